/*
 * Runs a chat-style feedback screen: each submitted text is appended to the in-memory list as a
 * "custom" entry and shown at once, then sent as a "Feedback" request tagged 125. When the reply
 * for tag 125 reports success, a fixed acknowledgement is appended as a "server" entry. List
 * changes reach the ListView through the Handler: code 1 also resets the input box and send button
 * after a local post, and code 2 only refreshes after a reply.
 */
package com.miledex.sixteenhourapp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.adapter.FeedbackAdapter;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.httpReq.AsyncHttpReq;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.miledex.sixteenhourapp.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 
 * 功能说明：意见反馈
 */
public class FeedbackActivity extends BaseActivity {

	// 意见输入框
	private EditText opinion_operate_edit;
	private ListView opinion_show_listview;

	// 发送按钮
	private Button opinion_operate_send;
	// listview数据集合

	private ArrayList<Map<String, String>> data = new ArrayList<Map<String, String>>();

	// listview适配器
	private FeedbackAdapter adapter;
	// 留言内容
	private String opinionContent;
	private AsyncHttpReq asyncHttpReq;
	/**
	 * Fixed acknowledgement appended as the "server" entry after each successful submission; it is
	 * only shown locally and never sent.
	 */
	private String serverstring = "亲爱的用户,\n您的反馈我们已经收到了!\n如有疑问请咨询\n(000)55501234\n感谢您的支持!";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.opinion_activity);

		initTitleViews();
		// Must be created before initViews, which attaches it to the ListView; it shares the data
		// list, so additions appear once notifyDataSetChanged runs.
		adapter = new FeedbackAdapter(this, data);
		initViews();
		initViewListener();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this); // 友盟统计页面调用计时方法
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void initViews() {
		imageIcon2.setVisibility(View.GONE);
		imageTitle.setVisibility(View.GONE);
		textTitle.setVisibility(View.VISIBLE);
		textTitle.setText("意见反馈");
		imageIcon1.setVisibility(View.VISIBLE);
		imageIcon1.setImageResource(R.drawable.image_return);
		opinion_show_listview = (ListView) findViewById(R.id.opinion_show_listview);
		opinion_operate_edit = (EditText) findViewById(R.id.opinion_operate_edit);
		opinion_operate_send = (Button) findViewById(R.id.opinion_operate_send);

		opinion_show_listview.setAdapter(adapter);

	}

	@Override
	public void initViewListener() {

		opinion_operate_send.setOnClickListener(this);
	}

	@Override
	public void httpReqResult(Message msg) {
		// Only message code 100 is handled; the bundle's tagId tells which request the reply
		// belongs to, and only tag 125 is acted on.
		switch (msg.what) {
		case 100:
			LoadingDialog.cancelDialog();
			Bundle bundle = msg.getData();
			if (bundle != null) {
				String req_state = bundle.getString("req_state");
				if (req_state.equals("success")) {
					int tag = bundle.getInt("tagId");
					String res = bundle.getString("req_msg");
					if (isSuccess(res)) {
						if (tag == 125) {
							Map<String, String> datamap = new HashMap<String, String>();
							SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
							Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
							String str = formatter.format(curDate);
							datamap.put("datetime", str);

							datamap.put("content", serverstring);
							datamap.put("type", "server");
							data.add(datamap);
							// The refresh is posted to the handler; code 2 refreshes and scrolls
							// without touching the input box.
							handler.sendEmptyMessage(2);
						}
					} else {
						if (tag == 125) {
							ToastUtils.showToast("发送失败");
						}
					}

				} else {
					ToastUtils.showToast("网络故障");
				}
			}
			break;
		}
	}

	/**
	 * Created on the main thread during construction, so handleMessage runs there and may touch
	 * views. Both codes scroll to data.size() - 1, which is valid because an entry is always added
	 * before each message is sent.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg2) {
			super.handleMessage(msg2);
			if (msg2.what == 1) {

				// Re-enables the send button that onClick disabled; this happens right after the
				// local post, before the server replies.
				opinion_operate_send.setClickable(true);
				adapter.notifyDataSetChanged();
				opinion_show_listview.setSelection(data.size() - 1);
				opinion_operate_edit.setText("");
				opinion_operate_edit.setHint("输入您想要反馈的问题");

			} else if (msg2.what == 2) {
				adapter.notifyDataSetChanged();
				opinion_show_listview.setSelection(data.size() - 1);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.rippleViewIcon1:
			Utils.keyboardHide(this);
			finish();
			break;
		case R.id.opinion_operate_send:
			// Disabled first so a quick second tap cannot post the same text twice; both branches
			// below turn it back on.
			opinion_operate_send.setClickable(false);
			opinionContent = opinion_operate_edit.getText().toString();
			// Only exactly empty text is rejected; whitespace-only input is still sent.
			if (!opinionContent.equals("")) {
				Map<String, String> datamap = new HashMap<String, String>();
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
				String str = formatter.format(curDate);
				datamap.put("datetime", str);
				datamap.put("content", opinionContent);
				datamap.put("type", "custom");

				data.add(datamap);

				handler.sendEmptyMessage(1);

				// The request map is shared, so it is cleared to drop keys left by an earlier
				// request before the four feedback fields are added.
				map.clear();
				map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
				map.put("RealName", LoginAccount.getInstance().getLoginUserRealName());
				map.put("UserType", String.valueOf(loginAccount.getLoginUserType()));
				map.put("Content", opinionContent);
				this.createHttpReq(map, "Feedback", 125);
			} else {
				ToastUtils.showToast("请输入您想反馈的内容");
				opinion_operate_send.setClickable(true);
			}
			break;

		}
	}
}
