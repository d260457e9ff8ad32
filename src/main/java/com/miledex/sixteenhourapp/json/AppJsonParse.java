/*
 * Runs one JSON parse off the caller's thread: run() finds a JsonParse method of that name taking
 * one String, calls it on a new instance with the raw text, and posts the result to the Handler
 * with sendWhat as what and page as arg1.
 */
package com.miledex.sixteenhourapp.json;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * 此类专门用来解析JSON,分线程进行解析,不占用主界面操作
 */
public class AppJsonParse extends Thread{
	
	private String methodName;
	private Handler handler;
	private String con;
	private int sendWhat=101;
	private int page=1;//用来设置翻页参数
	public AppJsonParse(String methodName,String con,Handler handler){
		this.methodName=methodName;
		this.con=con;
		this.handler=handler;
		
	}
	public AppJsonParse(String methodName,String con,Handler handler,int page){
		this.methodName=methodName;
		this.con=con;
		this.handler=handler;
		this.page=page;
		
	}
	@Override
	public void run() {
		try {
			Class<? extends JsonParse> cls = JsonParse.class;
			Method method = cls.getDeclaredMethod(methodName,String.class);
			Object res=method.invoke(cls.newInstance(),con);
			Message message = new Message();
			message.what=sendWhat;		
			message.obj = res;
			message.arg1=page;
			handler.sendMessage(message);
		} catch (Exception e) {
			// Failures are only logged, and the handler gets no message.
			Log.i("json","解析JSON出错!方法名:"+methodName+"出错信息:"+e);
		}	
	}
	/**
	 * Takes effect only if called before start(), since run() reads sendWhat when it builds the
	 * message.
	 */
	public void setWhat(int what){
		this.sendWhat=what;
	}
}
