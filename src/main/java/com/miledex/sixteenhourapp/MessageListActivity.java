package com.miledex.sixteenhourapp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.entity.MessageDetailEntity;
import com.miledex.sixteenhourapp.entity.MessageList;
import com.miledex.sixteenhourapp.entity.MessagePersonalList;
import com.miledex.sixteenhourapp.entity.MessageSysList;
import com.miledex.sixteenhourapp.preference.PreferenceUtils;
import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息与通知分类列表页面 继承BaseActivity
 */
public class MessageListActivity extends  BaseActivity implements AdapterView.OnItemClickListener{

	private ListView listview;
	private MessageListAdapter adapter;
	private LinearLayout no_server_message;
	private MessageDetailEntity messageDetailEntity; 
	/**
	 * Backs the adapter. It is rebuilt on every 101 result and holds at most three rows, in this
	 * order: system, personal, comment reply.
	 */
	private List<MessageList> messageList = new ArrayList<MessageList>();
	private List<MessageSysList> messageSysList = new ArrayList<MessageSysList>();
	private List<MessagePersonalList> messagePersonalList = new ArrayList<MessagePersonalList>();
	/**
	 * True when dbManage reports at least one unread entry in messageSysList.
	 */
	private boolean haveSysMsg = false;
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rippleViewIcon1:
			this.finish();
			break;

		}

	}

	// 初始化控件
	@Override
	public void initViews() {
		
		imageTitle.setVisibility(View.GONE);
		
		textTitle.setVisibility(View.VISIBLE);
		textTitle.setText("消息与通知");
		
		imageIcon2.setVisibility(View.GONE);
		
		imageIcon1.setImageResource(R.drawable.image_return);
		imageIcon1.setVisibility(View.VISIBLE);
		
		no_server_message = (LinearLayout) this.findViewById(R.id.message_list_no_server_message);
		listview = (ListView) this.findViewById(R.id.message_list_list);
		adapter = new MessageListAdapter();
		listview.setAdapter(adapter);
		
	}

	// 初始化监听器
	@Override
	public void initViewListener() {

		listview.setOnItemClickListener(this);

	}

	// 设置内容
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// dbManage must exist before any response is handled, because the 101 branch of
		// httpReqResult uses it.
		initDBManage();
		setContentView(R.layout.message_list);
		// This must run after setContentView so the title views exist before initViews changes
		// them.
		super.initTitleViews();
		initViews();
		initViewListener();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {

		// The data is reloaded on every resume, so read states are refreshed when the user returns
		// from a detail screen.
		loadingData();
		MobclickAgent.onResume(this);
		super.onResume();
	}

	private class MessageListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return messageList.size();
		}

		@Override
		public Object getItem(int position) {
			// This returns the position, not the entry. Rows are read from messageList directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if(convertView==null){

				holder =new ViewHolder();

				convertView  =LayoutInflater.from(MessageListActivity.this).inflate(R.layout.show_message_list, null);
				holder.show_mssage_list_img  = (ImageView) convertView.findViewById(R.id.show_mssage_list_img);
				holder.show_mssage_list_prompt  = (TextView) convertView.findViewById(R.id.show_mssage_list_prompt);
				holder.show_mssage_list_title  = (TextView) convertView.findViewById(R.id.show_mssage_list_title);
				holder.show_mssage_list_time  = (TextView) convertView.findViewById(R.id.show_mssage_list_time);
				holder.show_mssage_list_content  = (TextView) convertView.findViewById(R.id.show_mssage_list_content);
				convertView.setTag(holder);
			}else{
				holder =(ViewHolder) convertView.getTag();
			}
			holder.show_mssage_list_content.setText(messageList.get(position).getContent());
			holder.show_mssage_list_time.setText(messageList.get(position).getPushTimeStr());
			holder.show_mssage_list_title.setText(messageList.get(position).getTitle());

			if(messageList.get(position).getPushType() == 0){
				holder.show_mssage_list_img.setBackground(getResources().getDrawable(R.drawable.message_xitong)); //根据pushType判断该图标显示系统消息或者 个人消息
			}else if(1 == messageList.get(position).getPushType()){
				holder.show_mssage_list_img.setBackground(getResources().getDrawable(R.drawable.message_baoliao)); //根据pushType判断该图标显示系统消息或者 个人消息
			}else if(2 == messageList.get(position).getPushType()){
				holder.show_mssage_list_img.setBackground(getResources().getDrawable(R.drawable.center_comment)); //根据pushType判断该图标显示系统消息或者 个人消息

			}
			
			// isRead here means "has unread": 1 shows the prompt dot and 0 hides it.
			if(messageList.get(position).getIsRead() == 0){
				holder.show_mssage_list_prompt.setVisibility(View.INVISIBLE);
			}else{
				holder.show_mssage_list_prompt.setVisibility(View.VISIBLE);
			}

			// A comment-reply row shows its dot only while the hasUnReadComment preference is
			// exactly "true". Any other stored value hides it.
			if(2 == messageList.get(position).getPushType()){
				String unReadCount = PreferenceUtils.getPrefString(MessageListActivity.this, "hasUnReadComment", "false");
				if("false".equals(unReadCount)){
					holder.show_mssage_list_prompt.setVisibility(View.INVISIBLE);
				}
			}

			return convertView;
		}

	}

	class ViewHolder{
		ImageView show_mssage_list_img;
		TextView show_mssage_list_prompt,show_mssage_list_title,show_mssage_list_time,show_mssage_list_content;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

		// position indexes messageList, and its pushType picks the target screen. Type 2 opens the
		// comment screen with no extras.
		int msgType = messageList.get(position).getPushType();
		Intent intent = new Intent();
		if(msgType == 0){
			//系统消息
			intent.setClass(this, MessageFromServerActivity.class);
			intent.putExtra("messageSysList", (Serializable)messageSysList);
		}else if(1 == msgType){
			intent.setClass(this, MessageFromServerActivity.class);
			intent.putExtra("messagePersonalList", (Serializable)messagePersonalList);
		}else if(2 == msgType){
			intent.setClass(this, MessageCommentActivity.class);
		}
		startActivity(intent);

	}
	
	private void loadingData(){
		String city = PreferenceUtils.getPrefString(this, "city", "");
		// Type is "0" when logged in and "1" otherwise. Both branches send tag 100, which
		// httpReqResult matches.
		if(SixteenHourAppApplication.getInstance().isLoginState()){
			map.clear();
			map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
			map.put("Type", "0");
			map.put("City", city);
			createHttpReq(map, "GetSysPushMessage", 100);
		}else{
			map.clear();
			map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
			map.put("Type", "1");
			map.put("City", city);
			createHttpReq(map, "GetSysPushMessage", 100);
		}
	}

	@Override
	public void httpReqResult(Message msg) {
		switch (msg.what) {
		case HTTP_REQ_RESULT:
			LoadingDialog.cancelDialog();
			Bundle bundle = msg.getData();
			if (bundle != null) {
				String state = bundle.getString("req_state");
				if (state.equals("success")) {
					int tag = bundle.getInt("tagId");
					String res = bundle.getString("req_msg");
					Log.e("MessageListActivity", "res = "+res);
					// The parsed entity comes back as message 101 in msg.obj.
					if(isSuccess(res) && 100 == tag){
						jsonParseData("parseMessageList", 101, res);
					}
				} else {
					// On failure the adapter is still refreshed, so it keeps showing the previous
					// list.
					handler.sendEmptyMessage(2);
					ToastUtils.showToast(getString(R.string.netError)); // 网络加载失败
				}
			}
			break;
		case 101:
			messageDetailEntity = (MessageDetailEntity) msg.obj;
			int sysUnread = 0;
			if(messageDetailEntity != null){
				List<MessageSysList> msl = new ArrayList<MessageSysList>();
				msl = messageDetailEntity.getMessageSysList();
				if(msl != null && msl.size()>0){
					// The old entries are cleared only when the response has some. A null or empty
					// list keeps the previous ones, so the counts below still include them.
					messageSysList.clear();
					for(MessageSysList mList:msl){
						messageSysList.add(mList);
					}
					//首先确保所有的消息都被添加进入到数据库
					try{
						for(MessageSysList mList:messageSysList){
							dbManage.queryAndInsert(mList.getKeyID());
						}
					}catch(Exception e){}
					for(MessageSysList mList:messageSysList){
						if (dbManage.queryUnSysMsg(mList.getKeyID()))
							sysUnread++;
					}
					if (sysUnread>0)
						haveSysMsg=true;
					else
						haveSysMsg=false;
				}else{
					haveSysMsg=false;
				}
				List<MessagePersonalList> mpl = new ArrayList<MessagePersonalList>();
				mpl = messageDetailEntity.getMessagePersonalList();
				if(mpl != null && mpl.size()>0){
					messagePersonalList.clear();
					for(MessagePersonalList mList:mpl){
						messagePersonalList.add(mList);
					}
				}

				int sysMsgCount = messageSysList.size();
				int personalMsgCount = messagePersonalList.size();
				// This is hidden first and shown again only in the branch where there is no
				// message of any kind.
				no_server_message.setVisibility(View.GONE);//隐藏暂无消息提示，如果所有条目都为空，显示暂无消息提示,否则隐藏
				messageList.clear();
				
				// Empty means no system messages, no personal messages and no reply message. With
				// only a reply, the list holds just the reply row.
				if(0==sysMsgCount&&0==personalMsgCount&&0==messageDetailEntity.getExistReplyMsg()){
					//没有任何消息
					no_server_message.setVisibility(View.VISIBLE);
				}else if(0==sysMsgCount&&0!=personalMsgCount){
					
					MessageList messageData = new MessageList();
					messageData.setContent(messagePersonalList.get(0).getTitle());
					messageData.setPushTimeStr(messagePersonalList.get(0).getPushTimeStr());
					messageData.setTitle("个人消息");
					// The unread count arrives as a string. A non-numeric value makes
					// Integer.valueOf throw NumberFormatException.
					if(0 == Integer.valueOf(messageDetailEntity.getUnReadPersonMsg())){
						messageData.setIsRead(0);
						PreferenceUtils.setPrefString(this, "hasUnReadMessage", "false");

					}else{
						messageData.setIsRead(1);
						PreferenceUtils.setPrefString(this, "hasUnReadMessage", "true");
					}
					// The count is capped for display: "150" shows "99+", while "99" shows "99".
					if(99<Integer.valueOf(messageDetailEntity.getUnReadPersonMsg())){
						messageData.setUnReadCount("99+");
					}else{
						messageData.setUnReadCount(messageDetailEntity.getUnReadPersonMsg());
					}
					messageData.setPushType(1);
					messageList.add(messageData);
				}else if(0!=sysMsgCount&&0==personalMsgCount){

					MessageList messageData = new MessageList();
					messageData.setContent(messageSysList.get(0).getTitle());
					messageData.setPushTimeStr(messageSysList.get(0).getPushTimeStr());
					messageData.setTitle("系统消息");
					if (haveSysMsg){
						messageData.setIsRead(1);
						// hasUnReadMessage mirrors whether the row shown here has its dot.
						PreferenceUtils.setPrefString(this, "hasUnReadMessage", "true");
					}else{
						messageData.setIsRead(0);
						PreferenceUtils.setPrefString(this, "hasUnReadMessage", "false");
					}
					// Unlike the personal count, the system unread count is not capped at 99.
					messageData.setUnReadCount(String.valueOf(sysUnread));
					messageData.setPushType(0);
					messageList.add(messageData);

				}else if(0!=sysMsgCount&&0!=personalMsgCount){

					MessageList messageData = new MessageList();
					messageData.setContent(messageSysList.get(0).getTitle());
					messageData.setPushTimeStr(messageSysList.get(0).getPushTimeStr());
					messageData.setTitle("系统消息");
					if (haveSysMsg)
						messageData.setIsRead(1);
					else
						messageData.setIsRead(0);
					messageData.setUnReadCount(String.valueOf(sysUnread));
					messageData.setPushType(0);
					messageList.add(messageData);

					messageData = new MessageList();
					messageData.setContent(messagePersonalList.get(0).getTitle());
					messageData.setPushTimeStr(messagePersonalList.get(0).getPushTimeStr());
					messageData.setTitle("个人消息");
					if(0 == Integer.valueOf(messageDetailEntity.getUnReadPersonMsg())){
						messageData.setIsRead(0);
					}else{
						messageData.setIsRead(1);
					}
					if(99<Integer.valueOf(messageDetailEntity.getUnReadPersonMsg())){
						messageData.setUnReadCount("99+");
					}else{
						messageData.setUnReadCount(messageDetailEntity.getUnReadPersonMsg());
					}
					messageData.setPushType(1);
					messageList.add(messageData);

					// The flag is "false" only when neither the system row nor the personal row
					// has unread items.
					if (!haveSysMsg &&0 == Integer.valueOf(messageDetailEntity.getUnReadPersonMsg())) {
						PreferenceUtils.setPrefString(this, "hasUnReadMessage", "false");

					} else {
						PreferenceUtils.setPrefString(this, "hasUnReadMessage", "true");

					}
				}
				// The reply row is always appended last. Its dot comes from the stored comment
				// flag, not from the response.
				if(messageDetailEntity.getExistReplyMsg()==1){
					String unReadCount = PreferenceUtils.getPrefString(this, "hasUnReadComment", "false");
					MessageList replyData = new MessageList();					
					replyData.setContent("您发布的评论收到一条新的回复 ");
					replyData.setPushTimeStr(messageDetailEntity.getReplyMsgDate());
					replyData.setTitle("评论回复");
					replyData.setPushType(2);
					if("true".equals(unReadCount)){
						replyData.setIsRead(1);
						replyData.setUnReadCount("");
					}else{
						replyData.setIsRead(0);
					}
					messageList.add(replyData);

				}
			}else{
				no_server_message.setVisibility(View.VISIBLE);
			}
			// Both a filled result and a null entity end with a list refresh.
			handler.sendEmptyMessage(2);
			break;

		}

	}
	/**
	 * Created as a field, so it binds to the looper of the thread that constructs the activity.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				adapter.notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		}
	};

}
