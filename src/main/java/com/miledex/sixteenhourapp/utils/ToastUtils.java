/*
 * Shows short, centered toasts in four styles: plain text on the application context, a reused
 * toast with a clear-done icon, a new toast with a score icon on each call, and a toast built from
 * the toast_view layout. Every method catches all exceptions, so a failure never reaches the
 * caller.
 */
package com.miledex.sixteenhourapp.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;

/**
 * 此类用来显示Toast信息显示
 *
 */
public class ToastUtils {
	/**
	 * myToast, toastView and imageCodeProject are created on the first showClearDataToast call and
	 * kept in static fields for later calls.
	 */
	private static Toast myToast;
	private static LinearLayout toastView;
	private static ImageView imageCodeProject;
	
	public static void showToast(String msg){
		try{
			Toast toast = Toast.makeText(SixteenHourAppApplication
					.getInstance().getContext(), msg, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}catch(Exception e){
			
		}

	}
	
	public static void showClearDataToast(String msg){
		try{
			if (myToast == null) {
				myToast = Toast.makeText(SixteenHourAppApplication.getInstance().getContext(), msg,
						Toast.LENGTH_SHORT);
				myToast.setGravity(Gravity.CENTER, 0, 0);
			} else {
				myToast.setText(msg);
			}
			
			if (imageCodeProject == null) {
				imageCodeProject = new ImageView(SixteenHourAppApplication.getInstance().getContext());
				imageCodeProject.setImageResource(R.drawable.clear_done);
			}

			// The icon is inserted at index 0 of the toast's default layout only once. Later calls
			// just replace the text, so the icon is never added twice.
			if (toastView == null) {
				// 获得myToast中的LinearLayout
				toastView = (LinearLayout) myToast.getView();
				// 向LinearLayout中添加ImageView
				toastView.addView(imageCodeProject, 0);
			}
			
			myToast.show();
			
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	
	/**
	 * Builds a new toast on every call and puts the score_toast icon before the text, which relies
	 * on the default toast view being a LinearLayout.
	 */
	public static void text(Context mContext,String text){ 
		 
		 try{
			 Toast toast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
			 
			 toast.setGravity(Gravity.CENTER, 0, 0);
			 
			 // 获得myToast中的LinearLayout
			 LinearLayout toastView = (LinearLayout) toast.getView();
			 // 创建ImageView
			 ImageView imageCodeProject = new ImageView(mContext);
			 imageCodeProject.setImageResource(R.drawable.score_toast);
			 // 向LinearLayout中添加ImageView
			 toastView.addView(imageCodeProject, 0);
			 toast.show();
		 }catch(Exception e){
			 
		 }

	}
	
	 /** 
     * 显示自定义Toast提示(来自String)   
     * @param text 
     */  
    public static void showScoreToast(Context mContext, String text){  
    	try{
    		   LayoutInflater inflater = LayoutInflater.from(mContext);  
               // Inflated without a parent; the message goes into the layout's toast_text view,
               // which becomes the whole toast view.
               View layout = inflater.inflate(R.layout.toast_view,null);  
               TextView title = (TextView) layout.findViewById(R.id.toast_text);  
               title.setText(text);  
               Toast toast = new Toast(mContext);  
               //setGravity方法用于设置位置，此处为居中  
               toast.setGravity(Gravity.CENTER, 0, 0);  
               toast.setDuration(Toast.LENGTH_SHORT);  
               //setView方法用于设置Toast显示的视图，传入的是View，此处则是layout  
               toast.setView(layout);  
               toast.show(); 
    	}catch(Exception e){
    		
    	}
           
    }  
}
