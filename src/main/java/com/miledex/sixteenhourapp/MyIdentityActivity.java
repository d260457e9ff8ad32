/*
 * Shows a QR code for the current user, or for a guest when nobody is logged in, and offers to
 * share it or save it. initViews fills in the name and avatar, then posts message 1 to the
 * handler. If the network is up, the handler puts phone, name and user type into the shared
 * request map and sends request tag 100. httpReqResult reads SpreadUrl from the reply, renders a
 * 400×400 QR bitmap into imageIdentity and keeps it in bitmap. The "more" icon opens a popup menu.
 * Its share and save entries both depend on that bitmap, which onDestroy recycles.
 */
package com.miledex.sixteenhourapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.bitmap.BitmapUtils;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;
import com.miledex.sixteenhourapp.utils.DisplayUtil;
import com.miledex.sixteenhourapp.utils.NetworkUtil;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.miledex.sixteenhourapp.view.CreateQRImage;
import com.miledex.sixteenhourapp.view.RoundImageView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.json.JSONObject;

public class MyIdentityActivity extends BaseActivity{
	
	Context mContext;
	private ImageView imageIdentity;
	
	private RoundImageView roundImageView;
	private TextView textName;
	private String QRCodeUrl;
	/**
	 * Null until a tag-100 reply is parsed successfully, and null again after onDestroy; share and
	 * save both check it.
	 */
	private Bitmap bitmap;
	/**
	 * A new popup is built on every tap of the "more" icon; the menu entries dismiss whichever one
	 * is current.
	 */
	private PopupWindow popupWindow;
	private Dialog mShareDialog;
	public static final String DESCRIPTOR = "com.umeng.share";
	private String[] items={"分享二维码","保存二维码到手机"};
    private AlertDialog.Builder dialog;
	private String defaultImageUrl="http://service.news-app.example:9527/Handles/GetNewSpreadUrlHandler.ashx?telePhone=10000000001&userType=0&realName=Android游客";
	
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this); 
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this); 
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		// Passes default_16img for all three image-loader arguments before the layout is set.
		initUniversalImage(R.drawable.default_16img, R.drawable.default_16img, R.drawable.default_16img);
		super.setContentView(R.layout.my_identity_activity);
		initViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rippleViewIcon1:
			finish();
			break;
		case R.id.rippleViewIcon2:
			initPopWindow();
			break;
		case R.id.share_cancel:
			//取消分享
			mShareDialog.dismiss();
			break;
		case R.id.identity_title_share:
			popupWindow.dismiss();
			shareImage();
			break;
		case R.id.identity_title_save:
			popupWindow.dismiss();
			if(bitmap!=null){
				String savePath = null;
				// Logged-in users save to Downloads/<phone>.jpg. Guests always target
				// Downloads/TouristIdentity.jpg, so every guest save uses the same file name.
				if(SixteenHourAppApplication.getInstance().isLoginState()){
					savePath=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/"+loginAccount.getLoginUserPhone()+".jpg";;
				}else{
					savePath=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/TouristIdentity.jpg";
				}
				BitmapUtils.saveFile(bitmap, savePath);
				ToastUtils.showToast("保存成功"+savePath);
			}else{
				ToastUtils.showToast("二维码不存在");
			}
			break;
		case R.id.identity_title_cancel:
			//关闭弹窗
			popupWindow.dismiss();
			break;
		}
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, so the
	 * request is started on the UI thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Without a network only a toast is shown, and bitmap stays null.
				if (!NetworkUtil.isNetworkConnected(MyIdentityActivity.this)) {
					ToastUtils.showToast(MyIdentityActivity.this.getString(R.string.netError));
				} else {
					if(SixteenHourAppApplication.getInstance().isLoginState()){
						LoadingDialog.createLoadingDialog(MyIdentityActivity.this, "正在生成二维码...", true);
						map.put("TelePhone", loginAccount.getLoginUserPhone());
						map.put("RealName", loginAccount.getLoginUserRealName());
						map.put("UserType", String.valueOf(loginAccount.getLoginUserType()));
						// Tag 100 comes back in the "tagId" bundle entry, which is how
						// httpReqResult recognises this reply.
						createHttpReq(map,"GetSpreadUrl",100);
					}else{
						// Guests send fixed placeholder values with user type "0" so the server
						// still returns a spread URL.
						LoadingDialog.createLoadingDialog(MyIdentityActivity.this, "正在生成二维码...", true);
						map.put("TelePhone", "10000000001");
						map.put("RealName", "Android游客");
						map.put("UserType", "0");
						createHttpReq(map,"GetSpreadUrl",100);
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onDestroy() {
		// Recycling frees the pixel memory; setting the field to null makes later checks treat the
		// QR code as missing.
		if(bitmap!=null){
			if(!bitmap.isRecycled()){
				bitmap.recycle();
			}
			bitmap=null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards activity results to the share SDK so results from the target app reach the
		// share callback.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Closes any open share panel when the configuration changes, for example on rotation.
		mShareAction.close();
	}
	
	/**
	 * 显示二维码操作菜单（分享、保存、取消）
	 */
	private void initPopWindow() {
		// The popup width is the display width minus 20dp. For example, if dip2px turns 20dp into
		// 60 px, a 1080 px display gives a 1020 px popup. It sits at the bottom centre, offset by
		// 10dp.
		LayoutInflater lay = LayoutInflater.from(getApplicationContext());
		View v = lay.inflate(R.layout.identity, null);
		v.setBackgroundResource(R.drawable.shape_identity_detail);
		// 取到点击事件的底部控件，这样showAtLocation的话，显示的是和该控件的位置关系为居中正下方
		popupWindow = new PopupWindow(findViewById(R.id.identity_title_layout),getWindowManager().getDefaultDisplay().getWidth()-DisplayUtil.dip2px(this, 20), LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(v);//将布局添加到PopupWindow上
		// Focusable plus outside-touchable with a background drawable lets a tap outside the popup
		// or the back key dismiss it.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(imageIcon2,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DisplayUtil.dip2px(this, 10));//设置显示方式
		RelativeLayout identity_title_share = (RelativeLayout) v.findViewById(R.id.identity_title_share);
		RelativeLayout identity_title_save = (RelativeLayout) v.findViewById(R.id.identity_title_save);
		RelativeLayout identity_title_cancel = (RelativeLayout) v.findViewById(R.id.identity_title_cancel);
		// All three menu rows route to onClick, which dismisses the popup before acting.
		identity_title_share.setOnClickListener(this);
		identity_title_save.setOnClickListener(this);
		identity_title_cancel.setOnClickListener(this);
	}

	@Override
	public void initViews() {
		super.initTitleViews();
		imageTitle.setVisibility(View.GONE);
		textTitle.setVisibility(View.VISIBLE);
		textTitle.setText("二维码");
		imageIcon1.setVisibility(View.VISIBLE);
		imageIcon2.setVisibility(View.VISIBLE);
		imageIcon2.setImageResource(R.drawable.more);
		imageIcon1.setImageResource(R.drawable.image_return);
		imageIdentity = (ImageView) findViewById(R.id.imageIdentity);
		textName = (TextView) findViewById(R.id.textName);
		roundImageView=(RoundImageView) findViewById(R.id.roundImageView1);
		if (SixteenHourAppApplication.getInstance().isLoginState()) {
			textName.setText(loginAccount.getLoginUserRealName());
			// The avatar URL is built by prefixing a fixed host to the stored head-image path. For
			// guests a null URL is passed, so the loader falls back to what options sets for empty
			// URIs.
			mImageLoader.displayImage("http://static.news-app.example" +loginAccount.getLoginUserHeadImg(), roundImageView, options);
		}else{
			textName.setText("游客");
			mImageLoader.displayImage(null, roundImageView, options);
		}
		handler.sendEmptyMessage(1);
		imageIcon2.setImageResource(R.drawable.more);
	}

	@Override
	public void initViewListener() {
		
	}

	@Override
	public void httpReqResult(Message msg) {
		// Cancelled first so the loading dialog closes on every reply, including failures.
		LoadingDialog.cancelDialog();
		Bundle bundle = msg.getData();
		if (bundle != null) {
			if(bundle.getString("req_state").equals("success")){
				int tag = bundle.getInt("tagId");
				String res = bundle.getString("req_msg");
				// When isSuccess rejects the reply, nothing is shown and bitmap stays null.
				if (isSuccess(res)) {
					try{
						if (tag == 100) {
							JSONObject json = new JSONObject(res);
							// If the data object is missing, this throws and the catch keeps
							// bitmap null. Share and save then show "二维码不存在".
							QRCodeUrl=json.optJSONObject("data").optString("SpreadUrl");
							CreateQRImage createQRImage=new CreateQRImage(imageIdentity);
							// The decoded app icon is passed as the fourth argument together with
							// the 400×400 size; the generator object is constructed with
							// imageIdentity.
							bitmap = createQRImage.createQRImage(QRCodeUrl, 400, 400, BitmapFactory.decodeResource(getResources(), R.drawable.app_icon));
						}
					}catch(Exception e){
						e.printStackTrace();
						ToastUtils.showToast("二维码不存在");
					}
				}
			}else{
				ToastUtils.showToast(getString(R.string.netError));
			}
		}
	}
	
	private void shareImage(){
		if(bitmap!=null){
			// A new listener is created for each share.
			mShareListener = new CustomShareListener(this, "");
			new ShareAction(this)
			.withMedia(new UMImage(this, bitmap))
			.setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.SINA,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE)
			.setCallback(mShareListener)
			.open();
		}else{
			ToastUtils.showToast("二维码不存在");
		}
	}
	
}
