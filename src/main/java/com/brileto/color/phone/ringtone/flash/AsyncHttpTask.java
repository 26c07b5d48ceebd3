/*
 * Runs one HTTP request per instance and reports headers, body chunks, upload progress and the
 * outcome to listeners. Callbacks are posted to a Handler, or run inline in sync mode. There are
 * two parallel pipelines. The constructor taking HttpRequest.Method fills requestData; start,
 * startRequest and executeRequest then run it and report AdError. The constructor taking
 * HttpConnection2.HttpMethod fills requestConfig; execute or executeSync, executeInternal and
 * performRequest then run it and report DownloadError. Most setters choose the pipeline by whether
 * requestConfig is set. A task runs once from State.Init, and a delayed timeout runnable fails and
 * cancels it unless the worker removes that runnable first.
 */
package com.brileto.color.phone.ringtone.flash;

import android.os.Handler;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asynchronous IO task
 */
public class AsyncHttpTask {
	/**
	 * Init until a run begins and Running while in flight. Finished and Failed are set inside
	 * posted callbacks, so they appear only once the callback thread has run them. onTimeout also
	 * sets Failed directly. Canceled is set only by cancel().
	 */
	public static enum State {
		Init, Running, Finished, Failed, Canceled
	};

	// 进度回调，下载数据量增长时回调
	public static interface DataListener {
		/**
		 * data is a fresh copy holding only the bytes of this read. contentProgress is the running
		 * total. contentLength is the Content-Length header, or 0 when that header is absent or
		 * not a number.
		 */
		public void onData(AsyncHttpTask task, byte[] data, long contentProgress, long contentLength);
	}

	/**
	 * Fed by executeRequest only. For a single-file upload, uploadBytes is the size of the chunk
	 * just written. For multipart it is the cumulative count reported by HttpRequest's progress
	 * callback.
	 */
	public static interface UploadProgressListener {
		public void onProgress(AsyncHttpTask task, long uploadBytes);
	}

	/**
	 * Fired only by executeRequest, after the status line and responseHeaders have been read and
	 * before the body is read.
	 */
	public static interface HeaderListener {
		public void onHeaders(AsyncHttpTask task);
	}

	// 结果回调，通知成功或失败
	public static interface ResultListener {
		public void onSuccess(AsyncHttpTask task);

		/**
		 * onFailure is used by the requestData pipeline and onDownloadFailure by the requestConfig
		 * pipeline. onTimeout chooses between them by whether requestConfig is set.
		 */
		public void onFailure(AsyncHttpTask task, AdError error);

		void onDownloadFailure(AsyncHttpTask task, DownloadError error);
	}

	/**
	 * Held in uploadListener and fed by performRequest. As with UploadProgressListener, the value
	 * is per chunk for a stream upload and cumulative for form parts.
	 */
	public interface ProgressListener {
		void onProgress(AsyncHttpTask task, long currentLength);
	}

	/**
	 * Fired only by performRequest, after the response code and headers are read and before the
	 * body download starts.
	 */
	public interface StartListener {
		void onStart(AsyncHttpTask task);
	}

	/**
	 * One pool shared by every instance, created lazily in startRequest under the class lock. It
	 * has 1 core thread, at most 4 threads and a queue of 4. When 4 tasks are running and 4 are
	 * queued, a new submission evicts the oldest queued one. That evicted task never runs, so only
	 * its timeout ever reports on it.
	 */
	private static ThreadPoolExecutor EXECUTOR = null;

	/**
	 * Assigned inside executeRequest; its streams are closed in that method's finally block.
	 */
	private HttpRequest request;
	/**
	 * Picks inline or posted delivery for the requestData pipeline in startRequest and
	 * postToCallback; start(Handler) sets it to false.
	 */
	private boolean synchronous = false;
	// 请求配置
	protected RequestConfig2 requestConfig;
	// 先同步方式还是异步方式运行
	private boolean sync = false;

	// 是否取消，外部调用、任务执行、回调都会检查
	private volatile boolean canceled = false;// 请求的相关状态，调用cancel方法，马上返回

	// 回调接口
	protected HeaderListener headerListener;
	/**
	 * Every listener field is nulled by clearListeners on cancel or timeout, so a callback that
	 * runs afterwards finds null and does nothing.
	 */
	protected DataListener dataListener;
	protected UploadProgressListener uploadProgressListener;
	protected ProgressListener uploadListener;
	protected ResultListener resultListener;
	protected StartListener startListener;
	/**
	 * Last failure of the requestData pipeline; isSuccess requires it to be null.
	 */
	protected AdError error = null;
	// 任务状态
	protected State state = State.Init;
	/**
	 * Last failure of the requestConfig pipeline; isSuccessful requires it to be null, and
	 * executeInternal resets it on each call.
	 */
	protected DownloadError downloadError = null;
	protected RequestData requestData;
	private Runnable timeoutTask;// 处理超时任务

	// 异步回调handler，用来记录是哪个线程启动的
	private Handler handler;
	/**
	 * Disconnected in performRequest's finally block on every path that reaches the connection
	 * phase.
	 */
	private HttpConnection2 httpConnection;

	// http response
	private int responseCode = -1;

	/**
	 * Both response fields keep their initial values until a response is actually read.
	 */
	private String responseMessage = "";

	/**
	 * Filled only by executeRequest; getResponseBody, getResponseString and getJson read it.
	 */
	private byte[] responseBody = new byte[0];
	/**
	 * Filled only by performRequest; getResponseText reads it.
	 */
	private byte[] responseBytes = new byte[0];
	private JSONObject responseJson = null;

	/**
	 * Memo for getJson. A parse failure leaves it null, so the next call parses again.
	 */
	private JSONObject jsonCache = null;

	/**
	 * Replaced with a fresh map on each run; a header with several values is stored as one
	 * comma-joined string.
	 */
	private Map<String, String> responseHeaders = new HashMap<String, String>();

	/**
	 * Pool job for the requestData pipeline. It removes the timeout only after executeRequest
	 * returns, so the deadline covers connecting, uploading and downloading together.
	 */
	private Runnable executeTask = new Runnable() {

		public void run() {
			executeRequest();
			handler.removeCallbacks(timeoutTask);
		}

	};

	/**
	 * 创建一个GET任务
	 */
	public AsyncHttpTask(String url) {
		// Uses the requestData pipeline; requestConfig stays null, so setters route to
		// requestData.
		this(url, HttpRequest.Method.GET);
	}

	public AsyncHttpTask(String url, HttpRequest.Method method) {
		state = State.Init;
		requestData = new RequestData(url);
		requestData.setMethod(method);
	}

	/**
	 * 创建一个任务
	 */
	public AsyncHttpTask(String url, HttpConnection2.HttpMethod method) {
		// Uses the requestConfig pipeline; requestData stays null, so only the execute and
		// executeSync entry points apply.
		this.state = State.Init;
		requestConfig = new RequestConfig2(url);
		requestConfig.setMethod(method);
	}

	/**
	 * 设置重试次数
	 */
	public AsyncHttpTask setRetryCount(int count) {
		// Silently ignored on the requestData pipeline, which has no retry setting.
		if (requestConfig != null) {
			requestConfig.setRetryCount(count);
		}
		return this;
	}

	/**
	 * 设置上传文件
	 */
	public AsyncHttpTask setUploadFile(File file) {
		// Both upload setters write to requestConfig directly, so they need the
		// HttpConnection2.HttpMethod constructor.
		requestConfig.setUploadFile(file);
		return this;
	}

	public AsyncHttpTask setFormParts(List<FormPart2> parts) {
		requestConfig.setFormParts(parts);
		return this;
	}

	// 同步执行
	public void executeSync() {
		// Runs performRequest on the calling thread and delivers callbacks inline. No timeout
		// runnable is scheduled in this mode.
		this.sync = true;
		executeInternal();
	}

	// 异步执行
	public void execute() {
		// new Handler() binds callbacks to the calling thread's Looper, so this must be called on
		// a thread that has one.
		executeWithHandler(new Handler());
	}

	public void executeWithHandler(Handler handler) {
		this.sync = false;
		this.handler = handler;
		executeInternal();
	}

	public boolean isSuccessful() {

		// True only for a Finished run with no downloadError and a status from 200 to 399. For
		// example, 304 counts as success and 404 does not.
		return (state == State.Finished & downloadError == null & (responseCode >= 200 && responseCode < 400));
	}

	// 主动、被动取消 都调用这个
	private void cancelInternal() {
		// canceled is set first, so the worker loops and every queued callback wrapper see it
		// before the listeners are cleared.
		canceled = true;
		clearListeners();
		if (timeoutTask != null) {
			handler.removeCallbacks(timeoutTask);
		}
	}

	/**
	 * Runs on the handler thread. The failure is reported before cancelInternal, because
	 * cancelInternal clears resultListener. The timeout replaces whatever outcome the worker would
	 * have posted, since canceled then drops its callbacks.
	 * Calls onFailure directly before cancelInternal. cancelInternal sets canceled and clears the
	 * listeners, so a postCallback after it would be dropped.
	 */
	private void onTimeout() {
		state = State.Failed;
		if (requestConfig != null) {
			if (resultListener != null) {
				resultListener.onDownloadFailure(this, new DownloadError(-107,
						"Connect timeout"));
			}
			cancelInternal();
			return;
		}
		if (null != resultListener) {
			resultListener.onFailure(this,
					new AdError(-107, "Connect timeout"));
		}
		cancelInternal();
	}

	/**
	 * Returns the DownloadError only in sync mode or on a repeated call; an asynchronous start
	 * always returns null and reports through callbacks.
	 */
	private DownloadError executeInternal() {
		downloadError = null;
		// Guards against reuse: a second call finds the state past Init and reports -101 without
		// touching the network.
		if (state != State.Init) {
			downloadError = new DownloadError(-101, "Connection has run!");
			notifyFailure(downloadError);
			return downloadError;
		}
		state = State.Running;
		if (sync) {
			return performRequest();
		} else {
			// 超时任务
			timeoutTask = new Runnable() {
				@Override
				public void run() {
					onTimeout();
				}
			};
			handler.postDelayed(timeoutTask, requestConfig.timeout);

			// A new thread per request, unlike startRequest, which uses the shared EXECUTOR pool.
			new Thread(new Runnable() {
				@Override
				public void run() {
					performRequest();
					handler.removeCallbacks(timeoutTask);
				}
			}).start();
			return null;
		}
	}

	/**
	 * state becomes Failed only when the posted runnable runs, and not at all if the task was
	 * canceled first.
	 */
	protected void notifyFailure(final DownloadError error) {
		postCallback(new Runnable() {
			@Override
			public void run() {
				state = State.Failed;
				if (resultListener != null) {
					resultListener.onDownloadFailure(AsyncHttpTask.this, error);
				}
			}
		});
	}

	// 所有的的回调都应该使用它，包裹一层，来判断是否被cancel
	private void postCallback(final Runnable action) {
		// 取消后，后续任何的回调事件都不会执行
		if (canceled) {
			return;
		}
		// canceled is checked twice: once before posting, and again when the runnable runs,
		// because cancel can happen while it waits in the handler queue.
		Runnable r = new Runnable() {
			@Override
			public void run() {
				if (!canceled) {
					action.run();
				}
			}
		};
		// In sync mode the callback runs inline on the executing thread; in async mode with no
		// handler it is dropped.
		if (sync) {
			r.run();
		} else if (handler != null) {
			handler.post(r);
		}
	}

	/**
	 * Counterpart of executeInternal for the requestData pipeline; the timeout delay here is
	 * requestData.connectTimeout.
	 */
	private AdError startRequest() {
		error = null;
		if (state != State.Init) {
			error = new AdError(-101, "Connection has run!");
			notifyFailure(error);
			return error;
		}

		state = State.Running;
		if (synchronous) {
			return executeRequest();
		} else {
			timeoutTask = new Runnable() {
				public void run() {
					onTimeout();
				}
			};

			handler.postDelayed(timeoutTask, requestData.connectTimeout);

			// Class-level lock, so two tasks started at once cannot each create a pool.
			synchronized (AsyncHttpTask.class) {
				if (null == EXECUTOR) {// 创建一个线程池
					EXECUTOR = new ThreadPoolExecutor(1, 4, 1, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(
							4), new ThreadPoolExecutor.DiscardOldestPolicy());
				}
			}
			EXECUTOR.execute(executeTask);
		}
		return null;
	}

	/**
	 * Also runs on timeout, so a caller must set listeners again for any new task; this instance
	 * cannot be rerun.
	 */
	private void clearListeners() {
		Logger.log("SharpLog", "cleanListener");
		resultListener = null;
		uploadProgressListener = null;
		headerListener = null;
		dataListener = null;
		uploadListener = null;
		startListener = null;
	}

	/**
	 * Same double cancel check as postCallback, keyed on synchronous instead of sync.
	 */
	private void postToCallback(Runnable task) {
		if (!canceled) {
			final Runnable taskCallback = task;
			task = new Runnable() {
				public void run() {
					if (canceled) {
						return;
					}
					taskCallback.run();
				}
			};
			if (synchronous) {
				task.run();
			} else if (null != handler) {
				handler.post(task);
			}

		}
	}

	/**
	 * 返回当前请求的返回Header的key－value
	 */
	public Map<String, String> getResponseHeaders() {
		return responseHeaders;
	}

	/**
	 * 通过header key来取对应的value
	 */
	public String getResponseHeader(String key) {
		return responseHeaders.get(key);
	}

	public String getUrl() {
		if (requestConfig != null) {
			return requestConfig.url;
		}
		return requestData.url;
	}

	public String getResponseMessage() {
		return responseMessage;
	}

	public int getResponseCode() {
		return responseCode;
	}

	/**
	 * A missing header makes parseLong receive null and throw, so the result is 0. A value of
	 * "1024" yields 1024.
	 */
	public long getContentLength() {
		long length = 0;
		try {
			length = Long.parseLong(getResponseHeader("Content-Length"));
		} catch (Exception ex) {
			// ignore
		}
		return length;
	}

	public byte[] getResponseBody() {
		return responseBody;
	}

	public String getResponseText() {
		return new String(responseBytes);
	}

	public String getResponseString() {
		return new String(responseBody);
	}

	/**
	 * Parses responseBody as a JSON object on first use; a body that is not JSON returns null.
	 */
	public JSONObject getJson() {
		if (jsonCache == null && responseBody != null) {
			jsonCache = parseJson(responseBody);
		}
		return jsonCache;
	}

	public State getState() {
		return state;
	}

	/**
	 * Success test for the requestData pipeline: Finished, error is null, and the status is from
	 * 200 to 399.
	 */
	public boolean isSuccess() {
		return state == State.Finished & error == null & (responseCode >= 200 && responseCode < 400);
	}

	public AdError getError() {
		return error;
	}

	public DownloadError getDownloadError() {
		return downloadError;
	}

	/**
	 * 取消后，后续任何的回调事件都不会执行
	 */
	public void cancel() {
		Logger.log("SharpLog", "cancel has been invoked");
		// The state is set before cancelInternal. Any success callback already queued is dropped
		// by its wrapper, so the state stays Canceled.
		state = State.Canceled;
		cancelInternal();
	}

	/**
	 * 设置超时时间
	 */
	public AsyncHttpTask setTimeout(int timeout) {
		// On the requestConfig pipeline this value is both the connection timeout and the handler
		// deadline in executeInternal.
		if (requestConfig != null) {
			requestConfig.setTimeout(timeout);
			return this;
		}
		requestData.setConnectTimeout(timeout);
		return this;
	}

	public AsyncHttpTask setReadTimeout(int readTimeout) {
		if (requestConfig != null) {
			requestConfig.readTimeout = readTimeout;
			return this;
		}
		requestData.setReadTimeout(readTimeout);
		return this;
	}

	public AsyncHttpTask setDataListener(DataListener listener) {
		this.dataListener = listener;
		return this;
	}

	/**
	 * 设置回调
	 */
	public AsyncHttpTask setResultListener(ResultListener listener) {
		this.resultListener = listener;
		return this;
	}

	/**
	 * 设置请求的参数
	 * 设置请求参数,name-value对的形式
	 */
	public AsyncHttpTask setParams(Map<String, String> params) {
		if (requestConfig != null) {
			requestConfig.setParams(params);
			return this;
		}
		requestData.setParams(params);
		return this;
	}

	/**
	 * 设置body中的内容
	 * @param body 请求体字符串，按默认编码转为字节
	 */
	public AsyncHttpTask setBody(String body) {
		if (requestConfig != null) {
			requestConfig.setBody(body.getBytes());
			return this;
		}
		requestData.setBody(body.getBytes());
		return this;
	}

	/**
	 * 增加请求的Header
	 * 增加http请求头
	 */
	public AsyncHttpTask addHeader(String key, String value) {
		// Several values for one key are kept; at send time they are joined with ";", so "a" then
		// "b" becomes "a;b".
		if (requestConfig != null) {
			requestConfig.headers.add(key, value);
			return this;
		}
		requestData.headers.add(key, value);
		return this;
	}

	/**
	 * Multi Parts
	 */
	public AsyncHttpTask setMultiParts(List<MultiPart> parts) {
		requestData.setMultiParts(parts);
		return this;
	}

	/**
	 * 设置请求的所有Header
	 */
	public AsyncHttpTask setHeaders(Map<String, String> headers) {
		// On the requestConfig pipeline each entry is appended to any headers already added.
		if (requestConfig != null) {
			for (Map.Entry<String, String> h : headers.entrySet()) {
				requestConfig.headers.add(h.getKey(), h.getValue());
			}
			return this;
		}
		requestData.headers.setAll(headers);
		return this;
	}

	/**
	 * 将Body里的内容转化成json
	 */
	protected JSONObject parseJson(byte[] data) {
		// Decodes with the platform default charset; invalid JSON is logged when logging is
		// enabled, and null is returned.
		try {
			return new JSONObject(new String(data));
		} catch (JSONException e) {
			if (Logger.isLoggable()) {
				Logger.print(e.toString());
			}
		}
		return null;
	}

	/**
	 * 开始请求Task
	 */
	public void start() {
		start(new Handler());
	}

	/**
	 * 开始请求Task
	 */
	public void start(Handler handler) {
		synchronous = false;
		this.handler = handler;
		startRequest();
	}

	/**
	 * Failure path of the requestData pipeline; like the other overload, state changes only when
	 * the callback runs.
	 */
	protected void notifyFailure(final AdError error) {
		postToCallback(new Runnable() {
			public void run() {
				state = State.Failed;
				if (null != resultListener) {
					resultListener.onFailure(AsyncHttpTask.this, error);
				}
			}
		});
	}

	protected AdError executeRequest() {
		// Returns without a callback, because cancel has already cleared the listeners.
		if (canceled) {
			error = new AdError(-104, "connection is canceled");
			return error;
		}

		try {
			HttpRequest.toUrl(requestData.url);
		} catch (Exception e) {
			error = new AdError(-103, "URL is invalid:" + e.getMessage());
			notifyFailure(error);
			return error;
		}

		// The upload file is opened before any connection is made, so a missing file fails fast
		// with -102.
		if (requestData.uploadFile != null) {
			try {
				requestData.uploadStream = new BufferedInputStream(new FileInputStream(requestData.uploadFile));
			} catch (FileNotFoundException e) {
				error = new AdError(-102, "upload file not found");
				notifyFailure(error);
				return error;
			}
		}

		try {

			// / create request parameters
			if ((null != requestData.params) && (requestData.params.size() > 0)) {
				switch (requestData.method) {
				case GET:
					request = HttpRequest.get(requestData.url, requestData.params, true);
					break;
				case DELETE:
					request = HttpRequest.delete(requestData.url, requestData.params, true);
					break;
				case POST:
					request = HttpRequest.post(requestData.url, requestData.params, true);
					break;
				case PUT:
					request = HttpRequest.put(requestData.url, requestData.params, true);
					break;
				case HEAD:
					request = HttpRequest.head(requestData.url, requestData.params, true);
					break;
				}

			} else {
				request = new HttpRequest(requestData.url, requestData.method);
			}
			// Caching, both timeouts, redirects and accepted encoding all come from requestData
			// before headers and the body are written.
			request.useCaches(requestData.useCaches).connectTimeout(requestData.connectTimeout)
					.readTimeout(requestData.readTimeout).followRedirects(requestData.followRedirects);

			request.acceptEncoding(requestData.acceptEncoding);

			// add headers
			Map<String, ArrayList<String>> headers = requestData.headers.asMap();
			if (null != headers && !headers.isEmpty()) {
				for (Map.Entry<String, ArrayList<String>> h : headers.entrySet()) {
					List<String> values = h.getValue();
					if (values != null && values.size() > 0) {
						String key = h.getKey();
						if (key.equalsIgnoreCase("User-Agent")) {
							continue;
						}
						StringBuilder builder = new StringBuilder(values.get(0));
						for(int i = 1; i < values.size(); i++){
							builder.append(";").append(values.get(i));
						}
						request.header(key, builder.toString());
					}
				}// endfor(h)
			}// endif(!headers.isEmpty())

			// / upload body
			if (requestData.method == HttpRequest.Method.POST || requestData.method == HttpRequest.Method.PUT) {
				if (requestData.uploadStream != null) {// upload single file
					InputStream src = new BufferedInputStream(requestData.uploadStream, requestData.uploadBufferSize);
					try {
						// now read data from the file & dump to the socket
						request.prepareOutput();
						HttpRequest.RequestOutputStream dest = request.outputStream();
						byte[] buffer = new byte[requestData.uploadBufferSize];
						int count = -1;
						// Progress reports each chunk size, not a running total. For example, an
						// 8192-byte buffer and a 20000-byte file give 8192, 8192 and 3616.
						while (((count = src.read(buffer)) != -1) && !canceled) {
							dest.write(buffer, 0, count);
							final int c = count;
							postToCallback(new Runnable() {
								public void run() {
									if (null != uploadProgressListener) {
										uploadProgressListener.onProgress(AsyncHttpTask.this, c);
									}
								}
							});
						}
					} catch (IOException e) {
						error = new AdError(-105,
								"Upload File Exception:" + e.getMessage());
						notifyFailure(error);
						return error;
					} finally {
						try {
							src.close();
							requestData.uploadStream.close();
						} catch (IOException e) {
						}
					}
				} else if (requestData.method == HttpRequest.Method.POST && requestData.multiParts != null
						&& requestData.multiParts.size() > 0) {// upload multi-parts
					try {
						for (final MultiPart p : requestData.multiParts) {
							if (p.isFile()) {
								// The progress listener is installed again for each file part and
								// forwards HttpRequest's transferred count.
								request.progress(new HttpRequest.ProgressListener() {
									public void onProgress(final long transferred, long total) {
										postToCallback(new Runnable() {
											public void run() {
												if (null != uploadProgressListener) {
													uploadProgressListener.onProgress(AsyncHttpTask.this, transferred);
												}
											}
										});
									}
								});
								InputStream input = p.getInputStream();
								if (input == null) {
									try {
										input = new BufferedInputStream(new FileInputStream(p.getFile()));
									} catch (FileNotFoundException e) {
										error = new AdError(-102, "upload file not found");
										notifyFailure(error);
										return error;
									}
								}
								request.part(p.getName(), p.getFileName(), p.getContentType(), input);
							} else {
								request.field(p.getName(), p.getValue());
							}
						}
					} catch (IOException e) {
						error = new AdError(-105, "Upload Multi Parts IO Exception:"
								+ e.getMessage());
						notifyFailure(error);
						return error;
					}
				}
			}// endif(post)

			// A cancel during the upload stops here, before the response is requested.
			if (canceled) {
				error = new AdError(-104, "connection is canceled");
				return error;
			}

			// / 1.parse response code & header
			responseCode = request.code();
			responseMessage = request.message();

			// 解析返回的头部信息，保存进ResponHeas
			Map<String, List<String>> headersMap = request.headers();
			// Entries with a null key are skipped; the values for each key are joined with ",".
			responseHeaders = new HashMap<String, String>();
			for (Map.Entry<String, List<String>> enty : headersMap.entrySet()) {
				String value = TextUtils.join(",", enty.getValue());
				if (null != enty.getKey()) {
					responseHeaders.put(enty.getKey(), value);
				}
			}

			postToCallback(new Runnable() {
				public void run() {
					if (null != headerListener) {
						headerListener.onHeaders(AsyncHttpTask.this);
					}
				}
			});

			// 下载数据，存放到文件里
			if (requestData.downloadFile != null && responseCode < 400) {
				try {
					// A 206 response appends to the existing file to resume it. Any other 2xx or 3xx
					// code deletes the file and rewrites it from the start; an error code leaves it.
					if (responseCode != 206) {
						requestData.downloadFile.delete();
					}
					FileOutputStream fos = new FileOutputStream(requestData.downloadFile, responseCode == 206);
					requestData.downloadStream = new BufferedOutputStream(fos);
				} catch (Exception e) {
					error = new AdError(-102, "download file can't access");
					notifyFailure(error);
					return error;
				}
			}

			// Each read is copied into its own array, so a listener may keep the chunk while the
			// buffer is reused.
			InputStream input = new BufferedInputStream(request.stream(), requestData.downloadBufferSize);
			byte[] buffer = new byte[requestData.downloadBufferSize];
			long offset = 0;
			final long total = getContentLength();
			ByteArrayOutputStream oStream2 = new ByteArrayOutputStream();

			try {
				while (true) {
					int length = input.read(buffer);
					// After a cancel the loop ends early; the success callback below is then
					// dropped by postToCallback.
					if (length == -1 || canceled) {
						break;
					}
					byte[] data = new byte[length];
					System.arraycopy(buffer, 0, data, 0, length);
					offset += length;
					if (requestData.downloadStream == null) {
						oStream2.write(data);
					} else {// output file
						requestData.downloadStream.write(data);
					}
					final byte[] chunk = data;
					final long downloaded = offset;
					postToCallback(new Runnable() {
						public void run() {
							if (null != dataListener) {
								dataListener.onData(AsyncHttpTask.this, chunk, downloaded, total);
							}
						}
					});
				}// endwhile

				// When downloading to a file, responseBody stays an empty array unless the status
				// was an error.
				if (requestData.downloadStream == null) {// 非下载文件streaming存储时
					responseBody = oStream2.toByteArray();
				}
			} catch (IOException e) {
				error = new AdError(-105, "Get Response Data Bytes, Exception:"
						+ e.getMessage());
				notifyFailure(error);
				return error;
			} finally {
				try {
					input.close();
					oStream2.close();
					if (requestData.downloadStream != null) {
						requestData.downloadStream.flush();
						requestData.downloadStream.close();
					}
				} catch (IOException e) {
				}
			}

			// getState reports Running until this posted runnable executes on the callback thread.
			postToCallback(new Runnable() {
				public void run() {
					state = State.Finished;
					if (null != resultListener) {
						resultListener.onSuccess(AsyncHttpTask.this);
					}
				}
			});

		} catch (Exception e) {
			// Any other exception, including one from request setup, becomes error -1 with the
			// exception message.
			error = new AdError(-1, "Exception:" + e.getMessage());
			notifyFailure(error);
			return error;
		} finally {
			try {
				if (request != null)
					request.closeStreams();
			} catch (Exception e) {
			}
		}
		return null;
	}

	// 真正的执行任务
	protected DownloadError performRequest() {
		// 判断是否canceled状态
		if (canceled) {
			downloadError = new DownloadError(-104, "connection is canceled");
			return downloadError;
		}
		// 验证URL合法性
		try {
			HttpConnection2.checkUrl(requestConfig.url);
		} catch (Exception e) {
			downloadError = new DownloadError(-103, "URL is invalid:" + e.getMessage());
			notifyFailure(downloadError);
			return downloadError;
		}
		// 验证文件存在
		if (requestConfig.uploadFile != null) {
			try {
				requestConfig.uploadStream = new BufferedInputStream(new FileInputStream(requestConfig.uploadFile));
			} catch (FileNotFoundException e) {
				downloadError = new DownloadError(-102,
						"upload file not found");
				notifyFailure(downloadError);
				return downloadError;
			}
		}
		// 连接网络
		try {
			if (requestConfig.params != null && requestConfig.params.size() > 0) {
				switch (requestConfig.method) {
					case DELETE:
						httpConnection = HttpConnection2.createDelete(requestConfig.url,
								requestConfig.params, true);
						break;
					case GET:
						httpConnection = HttpConnection2.createGet(requestConfig.url,
								requestConfig.params, true);
						break;
					case HEAD:
						httpConnection = HttpConnection2.createHead(requestConfig.url,
								requestConfig.params, true);
						break;
					case POST:
						httpConnection = HttpConnection2.createPost(requestConfig.url,
								requestConfig.params, true);
						break;
					case PUT:
						httpConnection = HttpConnection2.createPut(requestConfig.url,
								requestConfig.params, true);
						break;
				}
			} else {
				httpConnection = new HttpConnection2(requestConfig.url,
						requestConfig.method);
			}

			httpConnection
					.setRetryCount(requestConfig.retryCount)
					.setTimeout(requestConfig.timeout)
					.setReadTimeout(requestConfig.readTimeout)
					.setFollowRedirects(requestConfig.followRedirects);
			// The body is passed for every method, even when it was never set.
			httpConnection.setBody(requestConfig.body);

			Map<String, ArrayList<String>> header = requestConfig.headers.getAll();
			if (header != null && !header.isEmpty()) {
				for (Map.Entry<String, ArrayList<String>> e : header.entrySet()) {
					List<String> v = e.getValue();
					if (v != null && v.size() > 0) {
						String k = e.getKey();
						if (k.equalsIgnoreCase("User-Agent"))
							continue;// 跳过 User-Agent
						StringBuilder sb = new StringBuilder(v.get(0));
						for (int i = 1; i < v.size(); i++) {
							sb.append(";").append(v.get(i));
						}
						httpConnection.setHeader(k, sb.toString());
					}
				}
			}

			// 数据流数据提交
			if (requestConfig.method == HttpConnection2.HttpMethod.POST || requestConfig.method == HttpConnection2.HttpMethod.PUT) {
				// connect() is called before getOutputSink. A chunk read after a cancel is
				// discarded without being written.
				if (requestConfig.uploadStream != null) {
					BufferedInputStream bis = new BufferedInputStream(
							requestConfig.uploadStream, requestConfig.uploadBufferSize);
					try {

						httpConnection.connect();
						HttpConnection2.OutputSink big = httpConnection.getOutputSink();
						byte[] buffer = new byte[requestConfig.uploadBufferSize];
						int readed = 0;
						while ((readed = bis.read(buffer)) != -1) {
							if (canceled) { // 防止提交数据阶段，被中断
								break;
							}
							big.write(buffer, 0, readed);
							final int count = readed;
							postCallback(new Runnable() {
								@Override
								public void run() {
									if (uploadListener != null) {
										uploadListener.onProgress(AsyncHttpTask.this, count);
									}
								}
							});
						}
					} catch (IOException e) {
						downloadError = new DownloadError(-105,
								"Upload File Exception:" + e.getMessage());
						notifyFailure(downloadError);
						return downloadError;
					} finally {
						try {
							bis.close();
							requestConfig.uploadStream.close();
						} catch (IOException e) {
						}
					}
				} else {
					// Multi part data
					if (requestConfig.method == HttpConnection2.HttpMethod.POST
							&& requestConfig.formParts != null && requestConfig.formParts.size() > 0) {
						try {
							for (FormPart2 part : requestConfig.formParts) {
								if (part.hasContent()) {
									// Write Multi parts Data
									httpConnection
											.setProgressCallback(new HttpConnection2.ProgressCallback() {

												@Override
												public void onProgress(final long written,
																   long max) {
													postCallback(new Runnable() {
														@Override
														public void run() {
															if (uploadListener != null) {
																uploadListener.onProgress(
																		AsyncHttpTask.this,
																		written);
															}
														}
													});
												}
											});
									InputStream in = part.getStream();
									if (in == null) {
										try {
											in = new BufferedInputStream(new FileInputStream(part.getFile()));
										} catch (FileNotFoundException e) {
											downloadError = new DownloadError(
													-102,
													"upload file not found");
											notifyFailure(downloadError);
											return downloadError;
										}
									}
									httpConnection.addFilePart(part.getName(),
											part.getContentType(), part.getFileName(), in);
								} else {
									httpConnection.addFormField(
											part.getName(), part.getValue());
								}
							}
						} catch (IOException e) {
							downloadError = new DownloadError(
									-105,
									"Upload Multi Parts IO Exception:"
											+ e.getMessage());
							notifyFailure(downloadError);
							return downloadError;
						}
					}
				}
			}
			if (canceled) { // 防止提交数据阶段，被中断
				downloadError = new DownloadError(-104, "connection is canceled");
				return downloadError;
			}
			// 取得响应
			responseCode = httpConnection.getResponseCode();
			responseMessage = httpConnection.getResponseMessage();
			Map<String, List<String>> headerMap = httpConnection.getHeaderFields();
			responseHeaders = new HashMap<String, String>();
			// Unlike executeRequest, a null header key is stored as well.
			for (Map.Entry<String, List<String>> entry : headerMap.entrySet()) {
				String headerValue = TextUtils.join(",", entry.getValue());
				responseHeaders.put(entry.getKey(), headerValue);
			}

			// 回调开始下载
			postCallback(new Runnable() {
				@Override
				public void run() {
					if (startListener != null) {
						startListener.onStart(AsyncHttpTask.this);
					}
				}
			});

			// 创建本地文件,根据http code来判定是否断点续传
			if (requestConfig.downloadFile != null && responseCode < 400) {
				try {
					// Range 方式
					if (responseCode != 206) {
						requestConfig.downloadFile.delete();
					}
					FileOutputStream fos = new FileOutputStream(
							requestConfig.downloadFile, responseCode == 206);
					requestConfig.downloadStream = new BufferedOutputStream(
							fos);
				} catch (Exception e) {
					downloadError = new DownloadError(-102,
							"download file can't access");
					notifyFailure(downloadError);
					return downloadError;
				}
			}
			// 取数据
			InputStream inputStream = new BufferedInputStream(
					httpConnection.getInputStream(),
					requestConfig.downloadBufferSize);
			ByteArrayOutputStream responseStream = null;
			byte[] tempBuffer = new byte[requestConfig.downloadBufferSize];
			long currentLength = 0;
			// http头中没设定，返回0
			final long totalLength = getContentLength();
			try {
				// 用户不设置文件，就搞个内存输出流来组装
				if (requestConfig.downloadStream == null) {
					responseStream = new ByteArrayOutputStream();
				}
				int readed = -1;
				while ((readed = inputStream.read(tempBuffer)) != -1) {
					if (canceled) {
						break;
					}
					byte[] bytes = new byte[readed];
					System.arraycopy(tempBuffer, 0, bytes, 0, readed);
					currentLength += readed;
					if (requestConfig.downloadStream == null) {
						responseStream.write(bytes);
					} else {
						requestConfig.downloadStream.write(bytes);
					}

					final byte[] finalBytes = bytes;
					final long finalCurrent = currentLength;
					postCallback(new Runnable() {
						@Override
						public void run() {
							if (dataListener != null) {
								dataListener.onData(AsyncHttpTask.this, finalBytes,
										finalCurrent, totalLength);
							}
						}
					});
				}

				// 没文件则设定响应内容
				if (requestConfig.downloadStream == null) {
					// With a download file, responseBytes stays empty and getResponseText returns
					// an empty string, unless the status was an error.
					responseBytes = responseStream.toByteArray();
				}
			} catch (IOException e) {
				downloadError = new DownloadError(-105,
						"Get Response Data Bytes, Exception:" + e.getMessage());
				notifyFailure(downloadError);
				return downloadError;
			} finally {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
				try {
					if (responseStream != null) {
						responseStream.close();
					}
				} catch (IOException e) {
				}
				// close runs even if flush throws. The write failure is recorded only when no
				// earlier error exists and is reported just below.
				if (requestConfig.downloadStream != null) {
					try {
						try {
							requestConfig.downloadStream.flush();
						} finally {
							requestConfig.downloadStream.close();
						}
					} catch (IOException e) {
						if (downloadError == null) {
							downloadError = new DownloadError(-105,
									"Write Download File, Exception:" + e.getMessage());
						}
					}
				}
			}
			// This catches a failure recorded while closing the download file, after the finally
			// block above has run.
			if (downloadError != null) {
				notifyFailure(downloadError);
				return downloadError;
			}
			// 回调完成
			postCallback(new Runnable() {
				@Override
				public void run() {
					state = State.Finished;
					if (resultListener != null) {
						resultListener.onSuccess(AsyncHttpTask.this);
					}
				}
			});
		} catch (Exception e) {
			downloadError = new DownloadError(-1,
					"Exception:" + e.getMessage());
			notifyFailure(downloadError);
			return downloadError;
		} finally {
			// Runs on every path, including early returns from upload or file failures.
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
		}
		return null;
	}
}
