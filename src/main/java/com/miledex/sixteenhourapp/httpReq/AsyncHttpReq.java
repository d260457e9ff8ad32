/*
 * Sends one POST with a caller-supplied parameter string to a fixed service endpoint on a
 * background thread, then reports the outcome to a Handler on the main thread. doInBackground
 * returns a two-slot array holding a state (success or fail) and a payload. The payload is the raw
 * response, the result of a JsonParse method called by reflection, or the exception message.
 * onPostExecute turns that array into one Message: a parsed success carries the object under
 * parseTag, and every other case carries strings and ints in a Bundle under what 100.
 */
package com.miledex.sixteenhourapp.httpReq;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.miledex.sixteenhourapp.json.JsonParse;

import java.lang.reflect.Method;

/**
 * @Description:异步网络请求类
 */
public class AsyncHttpReq extends AsyncTask<String, String, Object[]> {

	/**
	 * Receives the one Message sent from onPostExecute, which uses it without a null check.
	 */
	private Handler handler = null;

	public static final String BUNDLE_REQ_MSG = "req_msg";
	public static final String BUNDLE_REQ_STATE = "req_state";
	public static final String BUNDLE_TAG = "tagId";
	public static final String BUNDLE_FLAG = "flag";
	public static final String BUNDLE_PAGE = "page";
	public static final String REQ_STATE_SUCCESS = "success";
	public static final String REQ_STATE_FAIL = "fail";
	public static final String REQ_URL = "url";

	private String param;
	private String url;
	private boolean isParse;// 是否在异步操作类中做解析工作
	private final int handleWhat = 100;
	/**
	 * Copied into the Bundle in onPostExecute, so setTagId, setFlag and setPage only take effect
	 * if called before the task finishes.
	 */
	private int tagId = 100;
	private int flag = 1;
	private int page = 1;
	/**
	 * Every constructor puts the URL here and onPostExecute adds the rest, so one task instance
	 * sends one Bundle.
	 */
	private Bundle bundle = new Bundle();
	private String parseName;

	private int parseTag = 101;

	private String reqType;

	/**
	 * 构造函数
	 * 
	 * @param param
	 *            请求参数的字符串
	 */
	public AsyncHttpReq(Handler handler, String param) {
		this.param = param;
		this.url = "https://service.example:29529/AppService.ashx";
		this.handler = handler;
		this.isParse = false;
		bundle.putString(REQ_URL, this.url);
	}

	/**
	 * 有参的构造函数，支持网络请求完成后最后数据的操作
	 * 
	 * @param param
	 *            请求参数的字符串
	 * @param parseName
	 *            所要执行的解析方法的名称
	 * @param parseTag
	 *            接下来handler接收数据要发送到那个case里面
	 */
	public AsyncHttpReq(Handler handler, String param, String parseName,
			int parseTag) {
		this.param = param;
		this.parseName = parseName;
		this.url = "https://service.example:29529/AppService.ashx";
		this.handler = handler;
		this.isParse = true;
		this.parseTag = parseTag;
		bundle.putString(REQ_URL, this.url);
	}

	/**
	 * 旧接口的构造函数
	 * 
	 * @param param
	 *            请求参数的字符串
	 */
	public AsyncHttpReq(Handler handler, String param, boolean isOld) {
		this.param = param;
		// The boolean only selects this overload and its value is never read; this constructor
		// targets the endpoint on port 29527 instead.
		this.url = "https://service.example:29527/AppInterface.ashx";
		this.handler = handler;
		this.isParse = false;
		bundle.putString(REQ_URL, this.url);
	}

	@Override
	protected Object[] doInBackground(String... params) {
		// 具体干耗时操作的地方
		Object[] mObjects = new Object[2];
		try {
			String result = HttpClientUtils.sendPost(url, param);
			// 如果获取数据成功，那么就标识成功
			mObjects[0] = REQ_STATE_SUCCESS;
			//这样判断，如果需要在异步操作里面解析json就在解析，否则就直接传结果到后面的
			//Hander区处理结果数据，然后再进行解析json
			if (isParse) {
				//开始构建json解析对象，准备使用反射，省去了每次在switch里都
				//需要进行解析
				Class<JsonParse> clazz = JsonParse.class;
				// Needs a JsonParse method with exactly one String parameter and a no-arg
				// JsonParse constructor; a wrong name, a failed instantiation or an exception
				// thrown inside the parser all land in the catch and report fail.
				Method method = clazz.getDeclaredMethod(parseName, String.class);
				Object res = method.invoke(clazz.newInstance(), result);
				mObjects[1] = res;
			} else {
				mObjects[1] = result;
			}
		
			// io的异常和，url的错误捕捉
		} catch (Exception e) {
			mObjects[0] = REQ_STATE_FAIL;
			mObjects[1] = e.getMessage();
			Log.e("login", "AsyncHttpReq请求类出错 ： " + e.getMessage());
			e.printStackTrace();// 错误处理
		}
		return mObjects;
	};

	@Override
	protected void onPostExecute(Object[] result) {
		// 得到Message对象
		Message message = new Message();

		// Example: with parseTag 7, a successful parse sends what 7 with the parsed object, while
		// a failed parse sends what 100 with the fail state in the Bundle.
		if (isParse && REQ_STATE_SUCCESS.equals(result[0])) {
			message.what = this.parseTag;
			// Only a successful parse is sent with parseTag; a failure goes out as handleWhat with
			// the fail state in the bundle.
			message.obj = result[1];
		} else {
			message.what = handleWhat;

			// 设置数据
			String state = (String)result[0];
			if(state.equals(REQ_STATE_FAIL)){
				Log.i("http", ("请求出错:"+result[1]));
			}
			// In this branch result[1] is always a String: either the raw body or the exception
			// message, which may be null.
			bundle.putString(BUNDLE_REQ_MSG, (String)result[1]);
			bundle.putString(BUNDLE_REQ_STATE,state);
			bundle.putInt(BUNDLE_TAG, tagId);
			bundle.putInt(BUNDLE_FLAG, flag);
			bundle.putInt(BUNDLE_PAGE, page);
			message.setData(bundle);
		}
		// 发送Message到主线程中处理
		handler.sendMessage(message);
		super.onPostExecute(result);
	}

	public void setTagId(int tagId) {
		this.tagId = tagId;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

}
