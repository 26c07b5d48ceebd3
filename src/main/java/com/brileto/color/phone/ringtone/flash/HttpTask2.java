/*
 * Runs one HTTP request described by a RequestConfig4 and reports its outcome through optional
 * listeners. start() moves the task from Init to Running once; synchronous mode calls
 * executeRequest() on the caller's thread, while the other mode arms a timeout on the handler and
 * runs executeRequest() on a new thread. executeRequest() validates the URL, builds an
 * HttpRequest2, copies headers, uploads a stream or multipart parts for POST/PUT, then reads the
 * status and headers and streams the body into memory or into a download file. Every callback goes
 * through post(), which drops it once finish() has set the shared canceled flag.
 */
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONObject;

public class HttpTask2
{
	/**
	 * 回调状态，初始化/运行/完成/失败/取消
	 *
	 */
	public enum State
	{
		Init,Running,Finished,Failed,Canceled
	}

	/**
	 * 请求结果回调
	 *
	 */
	public interface ResultListener
	{
		/**
		 * 请求成功回调
		 */
		public void onSuccess(HttpTask2 task);
		
		/**
		 * 请求失败回调，错误信息查看code
		 * @param code 错误原因
		 */
		public void onFailure(HttpTask2 task,HttpError code);
	}
	
	/**
	 * 定义响应头回调
	 *
	 */
	public interface HeadersListener
	{
		/**
		 * 得到响应数据头
		 */
		public void onHeaders(HttpTask2 task);
	}
	
	/**
	 * 定义数据回调
	 *
	 */
	public interface DataListener
	{
		/**
		 * 文件下载数据回调
		 * @param data 当次下载完的数据块
		 * @param postion 当前下载的进度
		 * @param total 要下载的总大小
		 */
		public void onData(HttpTask2 task,byte[] data, long postion, long total);
	}
	
	/**
	 * 定义进度回调
	 *
	 */
	public interface UploadProgressListener
	{
		/**
		 * 请求进度回调
		 * @param sent 已发送的字节数
		 */
		public void onUploadProgress(HttpTask2 task,long sent);
	}
	
	/**
	 * Listeners are only invoked inside runnables passed to post(), so clearing them in finish()
	 * silences later callbacks.
	 */
	protected ResultListener listener;
	protected HeadersListener headersListener;
	protected DataListener dataListener;
	
	private Runnable timeoutTask;
	/**
	 * Set by execute(); post() uses it to run callbacks inline instead of on the handler.
	 */
	private boolean synchronous=false;//是否是同步操作
	private HttpRequest2 request;
	private Handler handler;
	/**
	 * Volatile because finish() can run on the handler thread while the worker thread's read loops
	 * poll it.
	 */
	private volatile boolean canceled=false;
	
	protected HttpError error=null;
	protected State state=State.Init;
	
	protected RequestConfig4 config;
	
	private int responseCode=-1;
	private String responseMessage="";
	/**
	 * Replaced in executeRequest() by a new map keyed as the request returned them; lookups are
	 * case-sensitive.
	 */
	private Map<String, String> responseHeaders=new HashMap<>();
	private byte[] responseBody=new byte[0];//用于body
	private JSONObject responseJson=null;
	
	protected UploadProgressListener uploadListener;

	public HttpTask2(String url,HttpRequest2.HttpMethod method)
	{
		state=State.Init;
		config=new RequestConfig4(url);
		config.setMethod(method);
	}
	
	public HttpTask2 setListener(ResultListener listener)
	{
		this.listener=listener;
		return this;
	}
	
	public HttpTask2 setBufferSize(int size)
	{
		config.setBufferSize(size);
		return this;
	}
	
	/**
	 * 设置超时毫秒
	 * @param timeout 超时毫秒
	 */
	public HttpTask2 setTimeout(int timeout)
	{
		config.setTimeout(timeout);
		return this;
	}
	
	public HttpTask2 addHeader(String name,String value)
	{
		config.headers.addHeader(name, value);
		return this;
	}
	
	public HttpTask2 setParams(Map<String,String> params)
	{
		config.setParams(params);
		return this;
	}
	
	public HttpTask2 setBody(String body)
	{
		// getBytes() with no argument encodes with the platform default charset.
		config.setBody(body.getBytes());
		return this;
	}
	
	public HttpTask2 setParts(List<FormPart5> parts)
	{
		config.setParts(parts);
		return this;
	}
	
	/**
	 * Callbacks run inline before this returns; afterwards, isSuccess() and getError() give the
	 * outcome.
	 */
	public void execute()
	{
		synchronous=true;
		start();
	}
	
	public boolean isSuccess()
	{
		// Non-short-circuit & evaluates all three tests; a Finished task with status 304 and no
		// error counts as success, while 404 does not.
		return (state==State.Finished)&(error==null)&(responseCode>=200&&responseCode<400);
	}
	
	public int getResponseCode()
	{
		return responseCode;
	}
	
	public String getResponseMessage()
	{
		return responseMessage;
	}
	
	public long getContentLength()
	{
		long len=0;
		try{
			// A missing header makes parseLong receive null and throw, as does a non-numeric
			// value, so either yields 0.
			len=Long.parseLong(getResponseHeader("Content-Length"));
		}catch(Exception e){}
		return len;
	}
	
	public String getResponseString()
	{
		return new String(responseBody);
	}
	
	public String getResponseHeader(String key)
	{
		return responseHeaders.get(key);
	}
	
	public HttpError getError()
	{
		return error;
	}

	/**
	 * 结束本次请求
	 */
	private void finish()
	{
		// Setting canceled stops the upload and download loops and makes post() drop every later
		// callback.
		canceled=true;
		clearListeners();
		if(timeoutTask!=null)
			handler.removeCallbacks(timeoutTask);
	}

	/**
	 * 请求超时回调
	 */
	private void onTimeout()
	{
		// Runs on the handler thread; the worker may still be reading, but its loops stop once
		// finish() sets canceled.
		state=State.Failed;
        if(listener!=null)
            listener.onFailure(this, new HttpError(-107,"Connect timeout"));
        finish();
	}
	
	private HttpError start()
	{
		error=null;
		// A task runs only once; a second start reports -101 without touching the running request.
		if(state!=State.Init)
		{
			error=new HttpError(-101,"Connection has run!");
			postError(error);
			return error;
		}
		state=State.Running;
		
		//同步操作
		if(synchronous)
		{
			//立即执行
			return executeRequest();
		}
		else
		{
			//异步执行
			//执行超时
			timeoutTask=new Runnable() {
				
				@Override
				public void run()
				{
					onTimeout();
				}
			};
			// The overall timeout reuses config.timeout, the same value given to the request as
			// its read timeout.
			handler.postDelayed(timeoutTask, config.timeout);
			//在线程中执行
			new Thread(new Runnable() {
				
				@Override
				public void run()
				{
					executeRequest();
					// Disarms the timeout once the worker finishes, whether it succeeded or
					// failed.
					handler.removeCallbacks(timeoutTask);
				}
			}).start();
			return null;
		}
	}
	
	protected void postError(final HttpError error)
	{
		post(new Runnable()
		{
			@Override
			public void run()
			{
				// State changes to Failed only when the runnable actually runs, so a canceled task
				// keeps its earlier state.
				state=State.Failed;
				if(listener!=null)
			    	listener.onFailure(HttpTask2.this, error);
			}
		});
	}

	/**
	 * 执行回调动作，同步时直接执行，否则投递到handler；已取消时忽略
	 * @param action
	 */
	private void post(Runnable action)
	{
		// Checked again inside the runnable because finish() may run between handler.post() and
		// execution.
		if(canceled)
			return;
		Runnable runnable=new Runnable() {
			
			@Override
			public void run()
			{
				if(canceled)
					return;
				//执行动作
				action.run();
			}
		};
		if(synchronous)
		{
			runnable.run();
		}
		else
		{
			// With no handler, asynchronous callbacks are not delivered at all.
			if(handler!=null)
				handler.post(runnable);
		}
	}
	
	/**
	 * 清除所有的回调
	 */
	private void clearListeners()
	{
		LogUtil.d("SharpLog","cleanListener");
		listener=null;
		uploadListener=null;
		headersListener=null;
		dataListener=null;
	}
	
	/**
	 * 开始请求服务器
	 */
	protected HttpError executeRequest()
	{
		if(canceled)
		{
			// Cancellation is reported only through the return value and error field, with no
			// listener call.
			error=new HttpError(-104,"connection is canceled");
			return error;
		}
		try {
			HttpRequest2.validateUrl(config.url);
		} catch (Exception e) {
			error=new HttpError(-103,"URL is invalid:"+e.getMessage());
			postError(error);
			return error;
		}
		if(config.uploadFile!=null)
		{
			try {
				// The opened file becomes uploadStream, so the stream branch below sends it in
				// preference to multipart parts.
				config.uploadStream = new BufferedInputStream(new FileInputStream(config.uploadFile));
			} catch (FileNotFoundException e) {
				error=new HttpError(-102, "upload file not found");
				postError(error);
				return error;
			}
		}
				
		try {
			//生成链接参数
			if(config.params!=null&&config.params.size()>0)
			{
				switch (config.method) {
				case GET:
					request=HttpRequest2.get(config.url, config.params, true);
					break;
				case POST:
					request=HttpRequest2.post(config.url, config.params, true);
					break;
				case PUT:
					request=HttpRequest2.put(config.url, config.params, true);
					break;
				case DELETE:
					request=HttpRequest2.delete(config.url, config.params, true);
					break;
				case HEAD:
					request=HttpRequest2.head(config.url, config.params, true);
					break;
				}
			}
			else
			{
				request=new HttpRequest2(config.url, config.method);
			}
			//设置超时
			request.setConnectTimeout(config.connectTimeout)
				.setReadTimeout(config.timeout)
				.setRetryCount(config.retryCount)
				.setMaxRedirects(config.maxRedirects);
			
			//上传body
			request.setBody(config.body);
			
			//设置头信息
			Map<String,ArrayList<String>> headers=config.headers.getHeaders();
			if(headers!=null&&!headers.isEmpty())
			{
				for(Entry<String, ArrayList<String>> header:headers.entrySet())
				{
					List<String> values=header.getValue();
					// Headers with no values are skipped rather than sent empty.
					if(values==null||values.size()<=0)
						continue;
					final String key=header.getKey();
					// User-Agent entries from the config are never copied onto the request.
					if(key.equalsIgnoreCase("User-Agent"))
						continue;
					// Multiple values are joined with semicolons, e.g. ["a","b"] becomes "a;b".
					StringBuilder sb=new StringBuilder(values.get(0));
					for(int i=1;i<values.size();i++)
						sb.append(";").append(values.get(i));
					request.addHeader(key, sb.toString());
				}
			}
			
			//执行上传
			if(config.method==HttpRequest2.HttpMethod.POST||config.method==HttpRequest2.HttpMethod.PUT)
			{
				//优先使用Stream
				if(config.uploadStream!=null)
				{
					final InputStream input=new BufferedInputStream(config.uploadStream, config.uploadBufferSize);
					try {
						request.startBody();
						HttpRequest2.RequestBodyStream output=request.openBody();
						byte[] bytes=new byte[config.uploadBufferSize];
						int read=0;
						long sent=0;
						// The read happens before the canceled check, so one more block may be
						// read after cancellation but is not written.
						while((read=input.read(bytes))!=-1&&!canceled)
						{
							output.write(bytes, 0, read);
							// Reports the running total of bytes sent. Three 4096-byte reads
							// report 4096, 8192, then 12288.
							sent+=read;
							final long text=sent;
							//执行进度
							post(new Runnable() {
								@Override
								public void run()
								{
									if(uploadListener!=null)
							    	    uploadListener.onUploadProgress(HttpTask2.this, text);
								}
							});
						}
					} catch (IOException e) {
						error=new HttpError(-105, "Upload File Exception:"+e.getMessage());
						postError(error);
						return error;
					}finally{
						try {
							// Closes both the buffering wrapper and the underlying config stream,
							// ignoring close errors.
							input.close();
							config.uploadStream.close();
						} catch (IOException e) {}
					}
				}
				else
				{
					// Multipart form data is used only for POST with a non-empty part list and no
					// upload stream.
					if (config.method==HttpRequest2.HttpMethod.POST&&config.parts!=null&&config.parts.size() > 0)
					{
						try {
							for (FormPart5 part : config.parts) {
								if (part.hasContent()) {
									// Each content part installs the same kind of progress
									// listener, forwarding the uploaded byte count through post().
									request.setProgressListener(new HttpRequest2.ProgressListener() {
										@Override
										public void onProgress(final long uploaded, long total) {
											post(new Runnable() {
												@Override
												public void run() {
													if(uploadListener!=null)
														uploadListener.onUploadProgress(HttpTask2.this, uploaded);
												}
											});
										}
									});
									InputStream inputStream = part.getStream();
									// A part's own stream takes precedence; its file is opened
									// only when no stream was given.
									if (inputStream == null) {
										try {
											inputStream = new BufferedInputStream(new FileInputStream(part.getFile()));
										} catch (FileNotFoundException e) {
											error = new HttpError(-102, "upload file not found");
											postError(error);
											return error;
										}
									}
									request.addPart(part.getName(), part.getFileName(), part.getContentType(), inputStream);
								} else {
									request.addField(part.getName(), part.getValue());
								}
							}
						} catch (IOException e) {
							error=new HttpError(-105, "Upload Multi Parts IO Exception:"+e.getMessage());
							postError(error);
							return error;
						}
					}
				}
			}
			
			//判断是否已经取消并退出
			if(canceled)
			{
				error=new HttpError(-104,"connection is canceled");
				return error;
			}
			
			// Reading the status code is the first response access after the body or parts have
			// been supplied.
			responseCode=request.getStatusCode();
			responseMessage=request.getStatusMessage();
			//得到响应的头信息
			final Map<String,List<String>> headerFields=request.getResponseHeaders();
			responseHeaders=new HashMap<>();
			Iterator<Entry<String, List<String>>> iterator=headerFields.entrySet().iterator();
			while(iterator.hasNext())
			{
				Entry<String,List<String>> entry=iterator.next();
				//转成逗号,分隔
				String value= TextUtils.join(",", entry.getValue());
				responseHeaders.put(entry.getKey(), value);
			}
			//回调响应头信息
			post(new Runnable() {
				@Override
				public void run()
				{
					if(headersListener!=null)
		        	    headersListener.onHeaders(HttpTask2.this);
				}
			});
			
			//判断是否要写入文件
			if(config.downloadFile!=null&&responseCode<400)
			{
				try {
					// Only a 206 partial response appends to the existing file. Any other 2xx or 3xx
					// code truncates it; an error code leaves the file alone.
					if(responseCode!=206)
						config.downloadFile.delete();
					FileOutputStream filestream=new FileOutputStream(config.downloadFile, responseCode==206);
					config.downloadStream=new BufferedOutputStream(filestream);
				} catch (Exception e) {
					error=new HttpError(-102, "download file can't access");
					postError(error);
					return error;
				}
			}
			InputStream inputStream=new BufferedInputStream(request.getResponseStream(), config.downloadBufferSize);
			byte[] bytes=new byte[config.downloadBufferSize];
			// totalLength is 0 when Content-Length is absent, so listeners receive 0 as the total.
			final long totalLength=getContentLength();
			long length=0;
			long begin=0;
			ByteArrayOutputStream os=new ByteArrayOutputStream();
			try {
				while((length=inputStream.read(bytes))!=-1&&!canceled)
				{
					//去掉多余的长度
					final byte[] chunk=new byte[(int)length];
					System.arraycopy(bytes, 0, chunk, 0, (int)length);
					
					long tempPos=begin+length;
					begin=tempPos;
					if(config.downloadStream==null)
					    os.write(chunk);
					else
					    config.downloadStream.write(chunk);
					final long position=begin;
					//回调传输进度
					post(new Runnable() {
						@Override
						public void run()
						{
							if(dataListener!=null)
						  		dataListener.onData(HttpTask2.this, chunk, position, totalLength);
						}
					});
				}
				// When downloading to a file, responseBody stays empty unless the status was an error.
				if(config.downloadStream==null)
				    responseBody=os.toByteArray();
				else
				    config.downloadStream.close();
			} catch (IOException e) {
				error=new HttpError(-105, "Get Response Data Bytes, Exception:"+e.getMessage());
				postError(error);
				return error;
			}finally{
				try {
					inputStream.close();
				} catch (IOException e) {}
				try {
					os.close();
					if(config.downloadStream!=null)
					{
						// The finally block flushes and closes the download stream again, ignoring
						// errors from an already closed stream.
						config.downloadStream.flush();
						config.downloadStream.close();
					}
				} catch (IOException e) {}
			}
			
			//回调成功数据
			post(new Runnable() {
				
				@Override
				public void run()
				{
					// Finished is set only when the success callback runs, so isSuccess() stays
					// false if the task was canceled first.
					state=State.Finished;
					if(listener!=null)
				    	listener.onSuccess(HttpTask2.this);
				}
			});
		}catch(Exception e)
		{
			// Any unexpected exception, including one from opening the request, is reported with
			// code -1.
			error=new HttpError(-1, "Exception:"+e.getMessage());
			postError(error);
			return error;
		}finally{
			if(request!=null)
				request.release();
		}
		// A null result means no error was recorded on this path.
		return null;
	}
}
