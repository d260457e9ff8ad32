/*
 * Every request goes through the inherited createHttpReq with a tag and comes back to
 * httpReqResult, which branches on that tag. A reply is a two-step chain: onSend sends the text
 * for a sensitive-word check, and only a Result of 1 sends CommentExclusive, built from fields set
 * when the reply broadcast arrived. A delete waits for the user to confirm, then reloads the list
 * on success. Parsed list data returns as a separate WHAT_PARSED message and replaces the shown
 * rows.
 */
package com.miledex.sixteenhourapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.adapter.CommentMsgAdapter;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.CommentDialog;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.dialog.ShowAutoCancleDialog;
import com.miledex.sixteenhourapp.dialog.ShowToastDialog;
import com.miledex.sixteenhourapp.entity.CommentReply;
import com.miledex.sixteenhourapp.preference.PreferenceUtils;
import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;
import com.miledex.sixteenhourapp.utils.NetworkUtil;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.miledex.sixteenhourapp.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 评论回复: replies to my comments (GetReplyMsg). CommentMsgAdapter's popup asks, by broadcast,
 * to reply to a row (JudgeSensitiveWords, then CommentExclusive) or to delete my comment
 * (DeleteExclusiveComment). Opening the screen clears the unread-comment flag.
 */
public class MessageCommentActivity extends BaseActivity implements CommentDialog.OnCommentClickListener {

	/**
	 * Tags label each request so the shared result handler can tell responses apart. WHAT_PARSED
	 * marks the parsed list handed back by jsonParseData.
	 */
	private static final int TAG_LIST = 100;
	private static final int TAG_REPLY = 200;
	private static final int TAG_DELETE = 300;
	private static final int TAG_JUDGE = 400;
	private static final int WHAT_PARSED = 500;
	private ListView commentList;
	private TextView emptyText;
	private CommentMsgAdapter adapter;
	private List<CommentReply> replyList = new ArrayList<CommentReply>();
	/**
	 * The reply target and text are held in fields between steps: the broadcast fills the ids,
	 * onSend fills the content, and the CommentExclusive request reads them after the
	 * sensitive-word check returns.
	 */
	private String replyNewsID, replyParentID, replyParentName, replyNewsType, commentContent, deleteID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_comment);
		initTitleViews();
		initUniversalImage(R.drawable.default_16img, R.drawable.default_16img, R.drawable.default_16img);
		initViews();
		initViewListener();
		// Cleared on open, before the list loads, so the flag is reset even when loading fails or
		// there is no network.
		PreferenceUtils.setPrefString(this, "hasUnReadComment", "false");
		addBroadcast("action.edittext.comment", "action.delete.comments.comment");
		loadReplies();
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
	public void initViews() {
		imageTitle.setVisibility(View.GONE);
		imageIcon2.setVisibility(View.GONE);
		textTitle.setVisibility(View.VISIBLE);
		textTitle.setText("评论回复");
		imageIcon1.setVisibility(View.VISIBLE);
		imageIcon1.setImageResource(R.drawable.image_return);
		commentList = (ListView) findViewById(R.id.message_comment_list);
		emptyText = (TextView) findViewById(R.id.message_comment_empty);
		adapter = new CommentMsgAdapter(this, replyList, mImageLoader, options);
		commentList.setAdapter(adapter);
	}

	@Override
	public void initViewListener() {
	}

	private void loadReplies() {
		// Without a network nothing is requested, and the list keeps whatever it showed before.
		if (!NetworkUtil.isNetworkConnected(this)) {
			ToastUtils.showToast(getString(R.string.netError));
			return;
		}
		LoadingDialog.createLoadingDialog(this, "加载中...");
		// map is shared by every request on this screen, so it is cleared before filling to drop
		// keys left by an earlier request.
		map.clear();
		map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
		createHttpReq(map, "GetReplyMsg", TAG_LIST);
	}

	@Override
	public void receiveBroadcast(Intent intent, String action) {
		if ("action.edittext.comment".equals(action)) {
			// Replying needs a login. A logged-out user is sent to LoginActivity, and the reply
			// dialog is not opened.
			if (!SixteenHourAppApplication.getInstance().isLoginState()) {
				startActivity(new Intent(this, LoginActivity.class));
				return;
			}
			replyNewsID = intent.getStringExtra("NewsID");
			replyParentID = intent.getStringExtra("ParentID");
			replyParentName = intent.getStringExtra("ParentName");
			replyNewsType = commentNewsType(replyNewsID, replyParentID);
			CommentDialog commentDialog = new CommentDialog(this, true, replyNewsType);
			commentDialog.createCommentDialog();
			commentDialog.show();
			commentDialog.setOnCommentClickListener(this);
			commentDialog.setReplyName("回复:" + intent.getStringExtra("reply_name"));
		} else if ("action.delete.comments.comment".equals(action)) {
			// Kept in a field because the confirmation listener runs later. A second delete
			// broadcast before confirming replaces it.
			deleteID = intent.getStringExtra("keyID");
			ShowToastDialog showToastDialog = new ShowToastDialog();
			showToastDialog.showDialog("删除该条评论?", "确定", true, this, true);
			showToastDialog.setOnDialogDissmissListener(new ShowToastDialog.OnDialogDissmissListener() {
				@Override
				public void onDissmiss() {
					LoadingDialog.createLoadingDialog(MessageCommentActivity.this, "正在删除...");
					map.clear();
					map.put("CommentID", deleteID);
					createHttpReq(map, "DeleteExclusiveComment", TAG_DELETE);
				}
			});
		}
	}

	/**
	 * The broadcast carries no type, so it is taken from the row being answered. Rows use 1 news,
	 * 2 sportsman, 3 pavilion; CommentExclusive takes "1" for news and "2" for both the sportsman
	 * and the pavilion pages (SportKaDetailActivity, TehuiDetailActivity).
	 */
	private String commentNewsType(String newsID, String replyID) {
		// A row matches only when both its news id and reply id equal the broadcast's. With no
		// match, or null ids, the type falls back to "1".
		for (CommentReply reply : replyList) {
			if (newsID != null && newsID.equals(reply.getNewsID()) && replyID != null
					&& replyID.equals(reply.getReplyID())) {
				return "1".equals(reply.getNewsType()) ? "1" : "2";
			}
		}
		return "1";
	}

	@Override
	public void onCancel(String text) {
		Utils.toggleInput(this);
	}

	@Override
	public void onSend(String comment, String source) {
		// Blank or spaces-only text is refused before any request. The trimmed text is what gets
		// checked and later sent.
		if ("".equals(comment.trim())) {
			ToastUtils.showToast("内容不能为空!");
			return;
		}
		commentContent = comment.trim();
		LoadingDialog.createLoadingDialog(this, "正在提交...");
		map.clear();
		map.put("Content", commentContent);
		createHttpReq(map, "JudgeSensitiveWords", TAG_JUDGE);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void httpReqResult(Message msg) {
		switch (msg.what) {
		case HTTP_REQ_RESULT:
			LoadingDialog.cancelDialog();
			Bundle bundle = msg.getData();
			if (bundle == null) {
				return;
			}
			// Any transport failure shows the network error and stops, whatever the tag.
			if (!"success".equals(bundle.getString("req_state"))) {
				ToastUtils.showToast(getString(R.string.netError));
				return;
			}
			int tag = bundle.getInt("tagId");
			String res = bundle.getString("req_msg");
			if (tag == TAG_LIST) {
				if (isSuccess(res)) {
					jsonParseData("parseCommentMsgList", WHAT_PARSED, res);
				} else {
					// A list request the server rejects shows an empty list with the empty-state
					// text.
					showList(new ArrayList<CommentReply>());
				}
			} else if (tag == TAG_JUDGE) {
				try {
					// The data field is itself a JSON string, so it is parsed twice. A Result of 1
					// means the text passed, and the reply is sent with the fields stored earlier.
					JSONObject data = new JSONObject(new JSONObject(res).getString("data"));
					if (data.getInt("Result") == 1) {
						LoadingDialog.createLoadingDialog(this, "正在提交...");
						map.clear();
						map.put("NewsType", replyNewsType);
						map.put("NewsID", replyNewsID);
						map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
						map.put("RealName", LoginAccount.getInstance().getLoginUserRealName());
						map.put("HeadUrl", LoginAccount.getInstance().getLoginUserHeadImg());
						map.put("Content", commentContent);
						map.put("ParentID", replyParentID);
						map.put("ParentName", replyParentName);
						createHttpReq(map, "CommentExclusive", TAG_REPLY);
					} else {
						ShowAutoCancleDialog autoDialog = new ShowAutoCancleDialog();
						autoDialog.createLoadingDialog(this, "包含违规内容,请编辑后再试", false, 3000);
					}
				} catch (Exception e) {
					// Malformed check output, including a missing Result, ends here with the
					// network error toast, and no reply is sent.
					ToastUtils.showToast(getString(R.string.netError));
				}
			} else if (tag == TAG_REPLY) {
				if (isSuccess(res)) {
					ToastUtils.showToast("回复成功");
				}
			} else if (tag == TAG_DELETE) {
				if (isSuccess(res)) {
					ToastUtils.showToast("删除成功");
					// After a delete the list is fetched again rather than the row being removed
					// locally.
					loadReplies();
				}
			}
			break;
		case WHAT_PARSED:
			List<CommentReply> list = (List<CommentReply>) msg.obj;
			// A null parse result is shown as an empty list.
			showList(list == null ? new ArrayList<CommentReply>() : list);
			break;
		default:
			break;
		}
	}

	private void showList(List<CommentReply> list) {
		// The field is replaced, not filled, so commentNewsType searches exactly the rows now on
		// screen.
		replyList = list;
		adapter.updataList(replyList);
		emptyText.setVisibility(replyList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rippleViewIcon1:
			finish();
			break;
		default:
			break;
		}
	}
}
