/*
 * Uploads each file of a list in turn as a POST to one URL on a background thread, and reports
 * progress, the combined returned names, errors and completion to a ProgressListener.
 * doInBackground builds a body for each file and wraps it so it publishes a percentage. It then
 * runs the call synchronously and merges each file's returned names. Any failure stops the loop
 * and yields null. Errors raised on the worker thread go through a main-looper Handler, so
 * listener callbacks run on the main thread.
 */
package com.norrivia.app.http;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.norrivia.Norrivia;
import com.norrivia.app.http.entity.UploadResponse;
import com.norrivia.app.utils.LogDebug;
import com.norrivia.app.utils.LogManager;
import com.norrivia.http.ProgressDetailListener;
import com.norrivia.http.ProgressResquestBody;
import com.norrivia.http.Request;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 
 * @ClassName: OrderFileUploadTask
 * @Description: 文件上传【参数统一用post发送】
 */
public class OrderFileUploadTask extends AsyncTask<List<File>, Integer, List<String>> {
	private String url;
	private String method;
	private String code;
	private List<File> list;
	private ProgressListener progressListener;
	// 回调客户端的错误信息
	private static final int ERROR = 1;
	/**
	 * Selects which Request helper builds each file's body in doInBackground.
	 */
	private boolean isNotImg = true;

	public OrderFileUploadTask(boolean isNotImg, String url, String method, String code, List<File> list, ProgressListener progressListener) {
		super();
		this.isNotImg = isNotImg;
		this.url = url;
		this.method = method;
		this.code = code;
		this.list = list;
		this.progressListener = progressListener;
	}

	/**
	 * Bound to the main looper, so messages sent from doInBackground are handled on the main
	 * thread rather than the worker.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case ERROR:
				LogDebug.d("ID:" + Thread.currentThread().getName());
				String msgString = (String) msg.obj;
				// 只在主线程中回调错误
				if (Looper.myLooper() == Looper.getMainLooper()) {
					progressListener.onError(msgString);
				} else {
					LogDebug.e("1,当前不是在主线程中;2," + msgString + Thread.currentThread().getName());
				}
				break;
			}
			return false;
		}
	});

	/**
	 * Can be called from any thread, including the worker; the error is queued to mHandler instead
	 * of calling the listener directly.
	 */
	private void onError(String error) {
		Message message = new Message();
		message.what = ERROR;
		message.obj = error;
		mHandler.sendMessage(message);
	}

	/**
	 * 后台进行任务处理 上传文件
	 * 
	 * @param params
	 * @return 上传返回的文件名集合，失败时为null
	 */
	@Override
	protected List<String> doInBackground(List<File>... params) {
		// Works from the list given to the constructor, and the varargs params are not read; a
		// null list reports REEOR_1 and returns null.
		if (list != null) {
			// 上传返回的对象集合数据
			List<String> pname = null;
			for (File file : list) {
				RequestBody body;
				if (isNotImg) {
					body = Request.getPostFileParamsContent(method, code, file);
				} else {
					body = Request.getPostFileParams(method, code, file);
				}
				ProgressResquestBody progressResquestBody = new ProgressResquestBody(body, new ProgressDetailListener() {
					@Override
					public void update(long bytesRead, long contentLength, boolean done) {
						// Each file's body has its own listener, so progress restarts from 0 per
						// file; long arithmetic with multiplication first gives, for 512 of 2048
						// bytes, 100*512/2048 = 25.
						int progress = (int) (100 * bytesRead / contentLength);
						publishProgress(progress);
					}
				});
				okhttp3.Request okHttpRequest = new okhttp3.Request.Builder().url(url).post(progressResquestBody).build();
				OkHttpClient okHttpClient = Norrivia.getInstance().getOkHttpClient();
				try {
					Response response = okHttpClient.newCall(okHttpRequest).execute();
					if (response.isSuccessful()) {
						String msg = response.body().string();
						// The body is parsed first into the shared Response wrapper, then its data
						// field is parsed again into UploadResponse to get the names.
						com.norrivia.http.Response newResponse = com.norrivia.http.Response.parseType(msg, com.norrivia.http.Response.class);
						Type type = new TypeToken<UploadResponse>() {
						}.getType();
						UploadResponse uploadResponse = com.norrivia.http.Response.parseType(newResponse.data, type);
						// Created lazily, so pname stays null until the first successful upload;
						// an empty input list skips the loop and returns null.
						if (pname == null) {
							pname = new ArrayList<String>();
						}
						pname.addAll(uploadResponse.getPname());
					}else{
						// A non-successful status closes the response, reports the code once
						// through onError and abandons the remaining files, dropping names already
						// collected.
						response.close();
						onError(ProgressListener.REEOR_3 + response.code());
						LogManager.log("oss upload http error " + response.code());
						return null;
					}

				} catch (IOException e) {
					e.printStackTrace();
					LogManager.log("oss upload error IO error");
					onError(ProgressListener.REEOR_2);
					return null;
				}
			}
			return pname;
		} else {
			onError(ProgressListener.REEOR_1);
			return null;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		progressListener.onProgressUpdate(values[0]);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressListener.onPreExecute();
	}

	@Override
	protected void onPostExecute(List<String> pname) {
		super.onPostExecute(pname);
		// Names present leads to onSuccess; an empty name list, or null from an empty input list,
		// leads to REEOR_4; null after a failure already reported adds nothing. onFinish runs in
		// all three cases.
		if (pname != null && !pname.isEmpty()) {
			progressListener.onSuccess(pname);
		} else if (pname != null || (list != null && list.isEmpty())) {
			// 失败时（null）错误已经由onError回调过一次
			progressListener.onError(ProgressListener.REEOR_4);
		}
		progressListener.onFinish();
	}

	/**
	 * AsyncTask calls this instead of onPostExecute after a cancel, so onFinish is not reached on
	 * that path.
	 */
	@Override
	protected void onCancelled(List<String> result) {
		super.onCancelled(result);
		onError(ProgressListener.REEOR_4 + ":" + result);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		onError(ProgressListener.REEOR_4);
	}

	/**
	 * 
	 * @ClassName: ProgressListener
	 * @Description: (回调接口)
	 */
	public interface ProgressListener {

		String REEOR_1 = "请输入上传文件的内容~";
		String REEOR_DOWN_1 = "请输入下载文件的URL地址~";
		String REEOR_2 = "上传文件服务器,IO等异常~";
		String REEOR_DOWN_2 = "下载文件服务器,IO等异常~";
		String REEOR_3 = "服务器异常~  状态code:";
		String REEOR_4 = "服务器Cancle";

		void onSuccess(List<String> pname);

		void onPreExecute();

		void onProgressUpdate(Integer progress);

		void onError(String msg);

		void onFinish();

	}

	/**
	 * Turns the list-based success callback into one receiving an UploadResponse whose pname is
	 * that list; subclasses implement that overload and the other callbacks.
	 */
	public static abstract class ProgressImageListener implements ProgressListener {

		@Override
		public void onSuccess(List<String> pname) {
			LogDebug.d("pname:" + pname);
			UploadResponse uploadResponse = new UploadResponse();
			uploadResponse.setPname(pname);
			onSuccess(uploadResponse);
		}

		public abstract void onSuccess(UploadResponse response);
	}

}
