/*
 * Shows the app's version status. When the application object reports a newer version, it fills a
 * panel from that object's version info array and enables an update button; otherwise it shows the
 * installed version as current. The update button checks connectivity, stores update_prompt as
 * true in preferences and opens UpdateManger's download dialog with the first two array entries.
 */
package com.miledex.sixteenhourapp;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.preference.PreferenceUtils;
import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;
import com.miledex.sixteenhourapp.utils.NetworkUtil;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.miledex.sixteenhourapp.utils.UpdateManger;
import com.miledex.sixteenhourapp.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class VersionExplninActivity extends BaseActivity {

	private TextView textCurNewVersion;//当前版本提示
	private TextView textVersionName;//当前最新版本名称
	private TextView textFileSize;//文件大小
	private TextView textCreateTime;//文件创建时间
	private TextView textUPdateContent;//更新内容
	private LinearLayout  linearNewVersion;//有新版本
	private Button btnUPdate;//更新按钮
	private String[] versionInfo;//版本信息
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.version_explnin_activity);

		// 初始化View控件
		initViews();
	}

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
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.rippleViewIcon1:
			finish();
			break;
		case R.id.btnUPdate:
			// Without a network the update is not started and only a toast is shown.
			boolean isConnectNet = NetworkUtil.isNetworkConnected(this);
			if(isConnectNet){
				PreferenceUtils.setOtherPreferences(this, "update_prompt", "true");
				UpdateManger mUpdate = new UpdateManger(this, versionInfo[0],versionInfo[1]);
				mUpdate.showDownloadDialog();
			}else{
				ToastUtils.showToast("网络连接失败");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void initViews() {

		initTitleViews(); // 初始化顶部标题按钮
		imageIcon2.setVisibility(View.GONE);
		imageTitle.setVisibility(View.GONE);
		textTitle.setVisibility(View.VISIBLE);
		textTitle.setText("版本信息");
		imageIcon1.setVisibility(View.VISIBLE);
		imageIcon1.setImageResource(R.drawable.image_return);
		
		textCurNewVersion = (TextView) findViewById(R.id.textCurNewVersion);
		textVersionName = (TextView) findViewById(R.id.textVersionName);
		textFileSize = (TextView) findViewById(R.id.textFileSize);
		textCreateTime = (TextView) findViewById(R.id.textCreateTime);
	 	textUPdateContent = (TextView) findViewById(R.id.textUPdateContent);
 		btnUPdate = (Button) findViewById(R.id.btnUPdate);
	 
		linearNewVersion = (LinearLayout) findViewById(R.id.linearNewVersion);
		
		if(SixteenHourAppApplication.getInstance().isNewVersion()){
			// The update button gets its listener only in this branch, so versionInfo is always
			// set before a btnUPdate click reaches onClick.
			btnUPdate.setOnClickListener(this);
			linearNewVersion.setVisibility(View.VISIBLE);
			// Slots as used here: 0 is the update text, 2 the creation time, 3 the size in MB and
			// 4 the version name; slots 0 and 1 are also passed to UpdateManger.
			versionInfo = SixteenHourAppApplication.getInstance().getVersionInfo();	
			textUPdateContent.setText(versionInfo[0]);
			String createTime = versionInfo[2];
			// A creation time longer than four characters keeps only the part before its first
			// space, e.g. "ab-cd ef" becomes "ab-cd". Shorter or empty values are kept as they
			// are.
			if(!createTime.equals("") &&createTime.length()>4){
				createTime = createTime.split(" ")[0];
			}
			
			textVersionName.setText(versionInfo[4]);
			textFileSize.setText(versionInfo[3]+"MB");
			textCreateTime.setText(createTime+"发布");
			
		}else{
			textCurNewVersion.setVisibility(View.VISIBLE);
			textCurNewVersion.setText("当前版本:16HOUR "+Utils.getVersion()+"\n您的软件已是最新版本");
		}
	}

	@Override
	public void initViewListener() {

	}

	@Override
	public void httpReqResult(Message msg) {

	}

}
