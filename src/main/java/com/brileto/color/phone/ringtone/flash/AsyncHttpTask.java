package com.brileto.color.phone.ringtone.flash;

import android.os.Handler;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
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

public class AsyncHttpTask {
	public static enum Code {
		Init, Running, Finished, Failed, Canceled
	};

	public static interface DataListener {
		public void onData(AsyncHttpTask task, byte[] data, long contentProgress, long contentLength);
	}

	public static interface UploadProgressListener {
		public void onProgress(AsyncHttpTask task, long uploadBytes);
	}

	public static interface HeaderListener {
		public void onHeaders(AsyncHttpTask task);
	}

	public static interface ResultListener {
		public void onSuccess(AsyncHttpTask task);

		public void onFailure(AsyncHttpTask task, AdError error);
	}

	private static ThreadPoolExecutor EXECUTOR = null;

	private HttpRequest request;
	private boolean synchronous = false;

	private volatile boolean canceled = false;// 请求的相关状态，调用cancel方法，马上返回

	protected HeaderListener headerListener;
	protected DataListener dataListener;
	protected UploadProgressListener uploadProgressListener;
	protected ResultListener resultListener;
	protected AdError error = null;
	protected Code state = Code.Init;
	protected RequestData requestData;
	private Runnable timeoutTask;// 处理超时任务

	private Handler handler;

	private int responseCode = -1;

	private String responseMessage = "";

	private byte[] responseBody = new byte[0];

	private JSONObject jsonCache = null;

	private Map<String, String> responseHeaders = new HashMap<String, String>();

	private Runnable executeTask = new Runnable() {

		public void run() {
			executeRequest();
			// Without this removal, the timeout could still fire onFailure(-107) after a success
			// or failure was already posted.
			handler.removeCallbacks(timeoutTask);
		}

	};

	public AsyncHttpTask(String url) {
		this(url, HttpRequest.Method.GET);
	}

	public AsyncHttpTask(String url, HttpRequest.Method method) {
		state = Code.Init;
		requestData = new RequestData(url);
		requestData.setMethod(method);
	}

	private void cancelInternal() {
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
	 */
	private void onTimeout() {
		state = Code.Failed;
		if (null != resultListener) {
			resultListener.onFailure(this,
					new AdError(-107, "Connect timeout"));
		}
		cancelInternal();
	}

	private AdError startRequest() {
		error = null;
		// A task runs at most once. A second start() fails with -101 through the failure callback.
		if (state != Code.Init) {
			error = new AdError(-101, "Connection has run!");
			notifyFailure(error);
			return error;
		}

		state = Code.Running;
		if (synchronous) {
			return executeRequest();
		} else {
			timeoutTask = new Runnable() {
				public void run() {
					onTimeout();
				}
			};

			// The timeout counts from start(), not from connect, so it limits the whole request
			// including upload and download. The executeTask wrapper removes it once
			// executeRequest returns on any path.
			handler.postDelayed(timeoutTask, requestData.connectTimeout);

			synchronized (AsyncHttpTask.class) {
				if (null == EXECUTOR) {// 创建一个线程池
					// This is one pool shared by all tasks, created lazily under the class lock.
					// It has 1 core thread, up to 4 threads and a queue of 4. When 4 tasks are
					// running and 4 are queued, a new task evicts the oldest queued one, and that
					// task then ends only through its timeout.
					EXECUTOR = new ThreadPoolExecutor(1, 4, 1, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(
							4), new ThreadPoolExecutor.DiscardOldestPolicy());
				}
			}
			EXECUTOR.execute(executeTask);
		}
		return null;
	}

	private void clearListeners() {
		Logger.log("SharpLog", "cleanListener");
		resultListener = null;
		uploadProgressListener = null;
		headerListener = null;
		dataListener = null;
	}

	/**
	 * canceled is checked twice: before posting and again when the callback runs. Callbacks
	 * already queued when cancel() is called are dropped. If handler is null, nothing is
	 * delivered.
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
		return requestData.url;
	}

	public String getResponseMessage() {
		return responseMessage;
	}

	public int getResponseCode() {
		return responseCode;
	}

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

	public String getResponseString() {
		return new String(responseBody);
	}

	/**
	 * The parsed JSON is cached. A parse failure returns null and is retried on the next call.
	 */
	public JSONObject getJson() {
		if (jsonCache == null && responseBody != null) {
			jsonCache = parseJson(responseBody);
		}
		return jsonCache;
	}

	public Code getState() {
		return state;
	}

	public boolean isSuccess() {
		// isSuccess stays false until the posted success callback has run, because state becomes
		// Finished only inside it. Codes 200 to 399 count as success.
		return state == Code.Finished & error == null & (responseCode >= 200 && responseCode < 400);
	}

	public AdError getError() {
		return error;
	}

	public void cancel() {
		Logger.log("SharpLog", "cancel has been invoked");
		// No callback is fired. The worker stops at its next canceled check.
		state = Code.Canceled;
		cancelInternal();
	}

	public AsyncHttpTask setTimeout(int timeout) {
		requestData.setConnectTimeout(timeout);
		return this;
	}

	public AsyncHttpTask setReadTimeout(int readTimeout) {
		requestData.setReadTimeout(readTimeout);
		return this;
	}

	public AsyncHttpTask setDataListener(DataListener listener) {
		this.dataListener = listener;
		return this;
	}

	public AsyncHttpTask setResultListener(ResultListener listener) {
		this.resultListener = listener;
		return this;
	}

	/**
	 * 设置请求的参数
	 */
	public AsyncHttpTask setParams(Map<String, String> params) {
		requestData.setParams(params);
		return this;
	}

	/**
	 * 设置body中的内容
	 */
	public AsyncHttpTask setBody(String body) {
		// Both encoding here and decoding in getResponseString use the platform default charset.
		requestData.setBody(body.getBytes());
		return this;
	}

	/**
	 * 增加请求的Header
	 */
	public AsyncHttpTask addHeader(String key, String value) {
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
		requestData.headers.setAll(headers);
		return this;
	}

	/**
	 * 将Body里的内容转化成json
	 */
	protected JSONObject parseJson(byte[] data) {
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
		// new Handler() binds to the calling thread's Looper, so callbacks arrive on the thread
		// that called start(). That thread must have a Looper.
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

	protected void notifyFailure(final AdError error) {
		postToCallback(new Runnable() {
			public void run() {
				state = Code.Failed;
				if (null != resultListener) {
					resultListener.onFailure(AsyncHttpTask.this, error);
				}
			}
		});
	}

	/**
	 * Runs on a pool thread. Returns null on success, otherwise the error that was also sent to
	 * onFailure (except -104).
	 */
	protected AdError executeRequest() {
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
						// User-Agent entries are never sent from here. Several values under one
						// key are joined with ";", so "a" and "b" become "a;b".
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
				// A single upload stream takes precedence over multipart, and multipart is used
				// only with POST.
				if (requestData.uploadStream != null) {// upload single file
					InputStream src = new BufferedInputStream(requestData.uploadStream, requestData.uploadBufferSize);
					try {
						// now read data from the file & dump to the socket
						request.prepareOutput();
						HttpRequest.RequestOutputStream dest = request.outputStream();
						byte[] buffer = new byte[requestData.uploadBufferSize];
						int count = -1;
						// Each progress call carries the size of this chunk only. Multipart
						// progress below carries the running total instead.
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

			// Checked again here so a cancel during upload skips reading the response.
			if (canceled) {
				error = new AdError(-104, "connection is canceled");
				return error;
			}

			// / 1.parse response code & header
			responseCode = request.code();
			responseMessage = request.message();

			// 解析返回的头部信息，保存进ResponHeas
			Map<String, List<String>> headersMap = request.headers();
			responseHeaders = new HashMap<String, String>();
			for (Map.Entry<String, List<String>> enty : headersMap.entrySet()) {
				// Repeated response values are joined with ",". The null key, which
				// HttpURLConnection uses for the status line, is skipped.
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
			if (requestData.downloadFile != null) {
				try {
					// A 206 response appends to the existing file to resume it. Any other code
					// deletes the file and rewrites it from the start.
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

			InputStream input = new BufferedInputStream(request.stream(), requestData.downloadBufferSize);
			byte[] buffer = new byte[requestData.downloadBufferSize];
			long offset = 0;
			// This is 0 when Content-Length is missing or not a number, so listeners get total 0.
			final long total = getContentLength();
			ByteArrayOutputStream oStream2 = new ByteArrayOutputStream();

			try {
				while (true) {
					int length = input.read(buffer);
					if (length == -1 || canceled) {
						break;
					}
					// The chunk is copied because buffer is reused while callbacks run later on
					// the handler thread.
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

				// When downloading to a file, responseBody stays an empty array.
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

			postToCallback(new Runnable() {
				public void run() {
					state = Code.Finished;
					if (null != resultListener) {
						resultListener.onSuccess(AsyncHttpTask.this);
					}
				}
			});

		} catch (Exception e) {
			// Any other exception, including a bad status read, maps to -1.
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
}
