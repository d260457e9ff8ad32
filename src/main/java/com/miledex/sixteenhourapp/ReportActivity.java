/*
 * Lets the user pick one reason from seven checkboxes and report either a comment or a post, which
 * the caller names through intent extras. initViews reads the extras (report_id, report_name,
 * report_text, report_source), fills the header and binds the views, and initViewListener sends
 * every checkbox and the submit button to onClick. onClick keeps the checkboxes acting as a single
 * choice, holds the chosen label in report_content and, on submit, posts it with request tag 100.
 * httpReqResult closes the loading dialog and thanks the user when the response passes isSuccess
 * for that tag.
 */
package com.miledex.sixteenhourapp;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.dialog.ShowToastDialog;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public class ReportActivity extends BaseActivity {
	private String report_name;
	private String report_id;
	private String report_text;
	/**
	 * The checked box's label, or "" when nothing is chosen; submit only sends a request when this
	 * is non-empty.
	 */
	private String report_content="";
	/**
	 * Replaced in initViews by the intent extra, which is null when absent; null fails the
	 * "is_report" test, so the comment branch is used.
	 */
	private String report_source="no_report";
	
	private TextView report_name1;
	private TextView report_name2;
	private TextView report_text_prompt;
	private TextView report_context;
	private CheckBox report_checkbox_advertisement;
	private CheckBox report_checkbox_sex;
	private CheckBox report_checkbox_illegal;
	private CheckBox report_checkbox_sensitive;
	private CheckBox report_checkbox_attack;
	private CheckBox report_checkbox_rumor;
	private CheckBox report_checkbox_other;
	private Button report_submit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.report_activity);		
		initTitleViews();
		initViews();
		initViewListener();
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
		// Runs before the switch, so unchecking any box clears the reason even though each case
		// below handles only the checked state; the submit button is not a CheckBox and keeps the
		// reason.
		if(v instanceof CheckBox && !((CheckBox)v).isChecked()) report_content="";
		switch(v.getId()){
		// Checking a box unchecks the others and takes its reason; unchecking a box clears the reason.
		case R.id.report_checkbox_advertisement:
			if(report_checkbox_advertisement.isChecked()){
				report_checkbox_sex.setChecked(false);
				report_checkbox_illegal.setChecked(false);
				report_checkbox_sensitive.setChecked(false);
				report_checkbox_attack.setChecked(false);
				report_checkbox_rumor.setChecked(false);
				report_checkbox_other.setChecked(false);
				report_content=report_checkbox_advertisement.getText().toString();
			}
			break;
		case R.id.report_checkbox_sex:
			if(report_checkbox_sex.isChecked()){
				report_checkbox_advertisement.setChecked(false);
				report_checkbox_illegal.setChecked(false);
				report_checkbox_sensitive.setChecked(false);
				report_checkbox_attack.setChecked(false);
				report_checkbox_rumor.setChecked(false);
				report_checkbox_other.setChecked(false);
				report_content=report_checkbox_sex.getText().toString();
			}
			break;	
		case R.id.report_checkbox_illegal:
			if(report_checkbox_illegal.isChecked()){
				report_checkbox_advertisement.setChecked(false);
				report_checkbox_sex.setChecked(false);
				report_checkbox_sensitive.setChecked(false);
				report_checkbox_attack.setChecked(false);
				report_checkbox_rumor.setChecked(false);
				report_checkbox_other.setChecked(false);
				report_content=report_checkbox_illegal.getText().toString();
			}
			break;	
		case R.id.report_checkbox_sensitive:
			if(report_checkbox_sensitive.isChecked()){
				report_checkbox_advertisement.setChecked(false);
				report_checkbox_sex.setChecked(false);
				report_checkbox_illegal.setChecked(false);
				report_checkbox_attack.setChecked(false);
				report_checkbox_rumor.setChecked(false);
				report_checkbox_other.setChecked(false);
				report_content=report_checkbox_sensitive.getText().toString();
			}
			break;	
		case R.id.report_checkbox_attack:
			if(report_checkbox_attack.isChecked()){
				report_checkbox_advertisement.setChecked(false);
				report_checkbox_sex.setChecked(false);
				report_checkbox_illegal.setChecked(false);
				report_checkbox_sensitive.setChecked(false);
				report_checkbox_rumor.setChecked(false);
				report_checkbox_other.setChecked(false);
				report_content=report_checkbox_attack.getText().toString();
			}
			break;	
		case R.id.report_checkbox_rumor:
			if(report_checkbox_rumor.isChecked()){
				report_checkbox_advertisement.setChecked(false);
				report_checkbox_sex.setChecked(false);
				report_checkbox_illegal.setChecked(false);
				report_checkbox_sensitive.setChecked(false);
				report_checkbox_attack.setChecked(false);
				report_checkbox_other.setChecked(false);
				report_content=report_checkbox_rumor.getText().toString();
			}
			break;	
		case R.id.report_checkbox_other:
			if(report_checkbox_other.isChecked()){
				report_checkbox_advertisement.setChecked(false);
				report_checkbox_sex.setChecked(false);
				report_checkbox_illegal.setChecked(false);
				report_checkbox_sensitive.setChecked(false);
				report_checkbox_attack.setChecked(false);
				report_checkbox_rumor.setChecked(false);
				report_content=report_checkbox_other.getText().toString();
			}
			break;	
		case R.id.report_submit:
			// A reason is required; without one a dialog asks for it and nothing is sent.
			if(!"".equals(report_content)){
				// The dialog stays up until httpReqResult cancels it.
				LoadingDialog.createLoadingDialog(this, "正在提交...", true);
				// "is_report" reports a post under KeyID through ReportSportsMan; any other value,
				// null included, reports a comment under CommentID through ReportExclusiveComment.
				if(!"is_report".equals(report_source)){
					// The request map belongs to the base class, so it is emptied first to keep
					// keys from an earlier request out of this one.
					map.clear();
					map.put("CommentID", report_id);
					map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
					map.put("Content", report_content.trim());	
					// Tag 100 is the value httpReqResult checks before it thanks the user.
					createHttpReq(map, "ReportExclusiveComment", 100);
				}else{
					map.clear();
					map.put("KeyID", report_id);
					map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
					map.put("Content", report_content.trim());	
					createHttpReq(map, "ReportSportsMan", 100);
				}
			}else{
				// The dismiss listener is empty, so closing the dialog just leaves the form as it
				// was.
				ShowToastDialog showToastDialog = new ShowToastDialog();
				showToastDialog.showDialog("请选择举报理由", "确定", true,
						ReportActivity.this, false);
				showToastDialog
						.setOnDialogDissmissListener(new ShowToastDialog.OnDialogDissmissListener() {
							@Override
							public void onDissmiss() {
								
							}
						});
			}
			break;	
		// Title-bar back icon closes the screen without reporting.
		case R.id.rippleViewIcon1:
			finish();
			break;
		}		
	}

	@Override
	public void initViews() {
		initTitleViews();
        imageIcon2.setVisibility(View.GONE);
        imageTitle.setVisibility(View.GONE);
        textTitle.setVisibility(View.VISIBLE);
        textTitle.setText("举报");
        imageIcon1.setVisibility(View.VISIBLE);
        imageIcon1.setImageResource(R.drawable.image_return);
		// All four extras come from the launching screen; report_name fills both name labels and
		// report_text is shown as the content being reported.
		report_id=getIntent().getStringExtra("report_id");
		report_name=getIntent().getStringExtra("report_name");
		report_text=getIntent().getStringExtra("report_text");
		report_source=getIntent().getStringExtra("report_source");
		report_name1=(TextView)findViewById(R.id.report_name1);
		report_name2=(TextView)findViewById(R.id.report_name2);
		report_text_prompt=(TextView)findViewById(R.id.report_text_prompt);
		report_context=(TextView)findViewById(R.id.report_content);
		report_checkbox_advertisement=(CheckBox)findViewById(R.id.report_checkbox_advertisement);
		report_checkbox_sex=(CheckBox)findViewById(R.id.report_checkbox_sex);
		report_checkbox_illegal=(CheckBox)findViewById(R.id.report_checkbox_illegal);
		report_checkbox_sensitive=(CheckBox)findViewById(R.id.report_checkbox_sensitive);
		report_checkbox_attack=(CheckBox)findViewById(R.id.report_checkbox_attack);
		report_checkbox_rumor=(CheckBox)findViewById(R.id.report_checkbox_rumor);
		report_checkbox_other=(CheckBox)findViewById(R.id.report_checkbox_other);
		report_submit=(Button)findViewById(R.id.report_submit);
		report_name1.setText(report_name);
		report_name2.setText(report_name);
		report_context.setText(report_text);
		// The prompt text follows report_source in the same way the submit branch does, so post
		// and comment reports are labelled differently.
		if("is_report".equals(report_source)){
			report_text_prompt.setText("的动态:");
		}else{
			report_text_prompt.setText("的评论:");
		}
	}

	@Override
	public void initViewListener() {
		report_checkbox_advertisement.setOnClickListener(this);
		report_checkbox_sex.setOnClickListener(this);
		report_checkbox_illegal.setOnClickListener(this);
		report_checkbox_sensitive.setOnClickListener(this);
		report_checkbox_attack.setOnClickListener(this);
		report_checkbox_rumor.setOnClickListener(this);
		report_checkbox_other.setOnClickListener(this);
		report_submit.setOnClickListener(this);
	}

	@Override
	public void httpReqResult(Message msg) {
		// Cancelled before the message is inspected, so the loading dialog closes whatever the
		// outcome.
		LoadingDialog.cancelDialog();
		switch (msg.what) {
		case HTTP_REQ_RESULT:	
			Bundle bundle = msg.getData();
			if (bundle != null) {
				String state = bundle.getString("req_state");
				if (state.equals("success")) {
					int tag = bundle.getInt("tagId");
					String res = bundle.getString("req_msg");
					Log.e("ReportActivity", "res = " + res);
					// A response that fails isSuccess, or has another tag, closes the dialog with
					// no toast; only a non-"success" request state shows the network error.
					if(isSuccess(res) && 100 == tag){	
						ToastUtils.showToast("感谢您的提交,谢谢！");
					}
				}else{
					ToastUtils.showToast(getString(R.string.netError));
				}
			}
			break;
		default:	
			break;
		}
	}

}
