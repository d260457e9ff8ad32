/*
 * Binds a list of CommentList items to rows that show the author name, time, emoji-parsed content,
 * avatar, praise count and a nested list of replies. A tap on a row's praise area stores that
 * row's position in the "pos" preference and broadcasts "action.praisenum2"; startAnimation and
 * startAnimation2 later read that same preference to bump the count and animate the row, so the
 * position must be stored before either runs. A long press captures the pressed comment into
 * fields and opens a bottom popup. That popup's buttons go to this adapter's onClick, which reads
 * those fields. Reply and report actions require login and otherwise open LoginActivity.
 */
package com.miledex.sixteenhourapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.miledex.sixteenhourapp.LoginActivity;
import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.ReportActivity;
import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.bitmap.BitmapUtils;
import com.miledex.sixteenhourapp.emoji.EmojiParser;
import com.miledex.sixteenhourapp.emoji.ParseEmojiMsgUtil;
import com.miledex.sixteenhourapp.entity.CommentList;
import com.miledex.sixteenhourapp.preference.PreferenceUtils;
import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;
import com.miledex.sixteenhourapp.utils.Utils;
import com.miledex.sixteenhourapp.view.MyListView;

import java.util.List;

/**
 * 分享评论的适配器
 *
 */
public class ShareCommentAdapter2 extends BaseAdapter implements OnClickListener {

	/**
	 * Replaced as a whole by updateCommentData; getCount treats null as empty, but getItem and
	 * getView index it directly.
	 */
	private List<CommentList> mList;
	public ImageLoader mImageLoader;
	private Context context;
	public DisplayImageOptions options;
	/**
	 * A single shared holder, reassigned on every getView call; listeners that must refer to their
	 * own row capture the row's data rather than this field.
	 */
	private ViewHolder holder = null;
	private ShareCommentRepliesAdapter repliesAdapter;

	/**
	 * These fields are filled in the long-press handler and read later by onClick, so they always
	 * describe the most recently long-pressed comment.
	 */
	private String replyName;
	private String textContent;
	private String source;

	private boolean isSelfComment;
	private PopupWindow popupWindow;

	private String intent_keyID;
	private String intent_newsID;
	private String intent_parentID = "";
	private String intent_parentName = "";
	/**
	 * Overwritten with the current item's count on every getView call.
	 */
	private int praiseNum;
	
	public ShareCommentAdapter2(Context context, List<CommentList> list, ImageLoader imageLoader, DisplayImageOptions options, String source) {
		this.context = context;
		this.mList = list;
		this.mImageLoader = imageLoader;
		this.source = source;
		// The options argument is not stored; the field is built from BitmapUtils with
		// default_16img passed as all three arguments.
		this.options = BitmapUtils.initImageOptions(R.drawable.default_16img, R.drawable.default_16img, R.drawable.default_16img);
	}
	
	
	/*
	 * 用于处理点赞的动画
	 */
	public void startAnimation(ListView listView) {
		// The row's child index is its list position minus the first visible position. For
		// example, pos 7 with first visible 5 gives child 2. An off-screen row yields null here.
		final int firstPos = listView.getFirstVisiblePosition();
		int pos = PreferenceUtils.getPrefInt(context, "pos", 0);
		
		final View view = listView.getChildAt(pos - firstPos);
		final ViewHolder viewHolder = view == null ? null : (ViewHolder) view.getTag();
		
		// The count is raised in the data even when the row is not visible, so the next getView
		// for that row shows the new value.
		int praiseNum = mList.get(pos).getPraiseNum();
		praiseNum++;
		mList.get(pos).setPraiseNum(praiseNum);
		// With no visible row there is nothing to animate, but the data change above still stands.
		if (viewHolder == null) {
			return;
		}
		
		viewHolder.comment_num.setText(praiseNum+"");
		viewHolder.comment_anim.setVisibility(View.VISIBLE);
		Animation animator = AnimationUtils.loadAnimation(context, R.anim.praise_anim);
		viewHolder.comment_anim.setAnimation(animator);
		// When the animation ends the overlay view is hidden again, so it only shows while it
		// plays.
		animator.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {}
			@Override
			public void onAnimationRepeat(Animation arg0) {}
			
			@Override
			public void onAnimationEnd(Animation animator) {
				viewHolder.comment_anim.setVisibility(View.INVISIBLE);
				animator.cancel();
			}
		});
		
		animator.start();
	}
	
	/*
	 * 用于处理点赞的动画
	 */
	public void startAnimation2(ListView listView) {
		// Follows the same steps as startAnimation: locate the row from the stored "pos", raise
		// its praise count in the data, then animate it if it is on screen.
		final int firstPos = listView.getFirstVisiblePosition();
		int pos = PreferenceUtils.getPrefInt(context, "pos", 0);
		
		final View view = listView.getChildAt(pos - firstPos);
		final ViewHolder viewHolder = view == null ? null : (ViewHolder) view.getTag();

		int praiseNum = mList.get(pos).getPraiseNum();
		praiseNum++;
		
		mList.get(pos).setPraiseNum(praiseNum);
		if (viewHolder == null) {
			return;
		}
		viewHolder.comment_num.setText(praiseNum+"");
		viewHolder.comment_anim.setVisibility(View.VISIBLE);
		Animation animator = AnimationUtils.loadAnimation(context, R.anim.praise_anim);
		viewHolder.comment_anim.setAnimation(animator);
		animator.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {}
			@Override
			public void onAnimationRepeat(Animation arg0) {}
			
			@Override
			public void onAnimationEnd(Animation animator) {
				viewHolder.comment_anim.setVisibility(View.INVISIBLE);
				animator.cancel();
			}
		});
		
		animator.start();
	}
	
	@Override
	public int getCount() {
		// A null list reports zero rows instead of failing.
		return mList == null ? 0 : mList.size();
	}
	
	/*
	 * 刷新
	 */
	public void updateCommentData(List<CommentList> cList) {
		// The new list is used as given, and notifyDataSetChanged makes the ListView rebind its
		// visible rows from it.
		this.mList = cList;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions, so they change when the list is replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CommentList itemData = mList.get(position);
		// Recycled rows reuse the ViewHolder stored in the view's tag, which avoids repeated
		// findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.share_comment_adapter, null);
			holder.name = (TextView) convertView.findViewById(R.id.share_comment_adapter_name);
			holder.reply = (TextView) convertView.findViewById(R.id.share_comment_adapter_reply);
			holder.content = (TextView) convertView.findViewById(R.id.share_comment_adapter_content);
			holder.time = (TextView) convertView.findViewById(R.id.share_comment_adapter_time);
			holder.comment_num = ((TextView) convertView.findViewById(R.id.comment_num));
			holder.comment_anim = ((TextView) convertView.findViewById(R.id.comment_anim));
			holder.comment_layout = ((LinearLayout) convertView.findViewById(R.id.comment_layout));

			holder.headimg = (ImageView) convertView.findViewById(R.id.share_comment_adapter_img);
			holder.sumbitComment = (ImageView) convertView.findViewById(R.id.share_comment_adapter_icon);
			
			holder.repliesList = (MyListView) convertView.findViewById(R.id.share_comment_adapter_content_list);
			holder.share_comment_layout = (RelativeLayout) convertView.findViewById(R.id.share_comment_layout);
			holder.share_comment_adapter_mainlayout = (RelativeLayout) convertView.findViewById(R.id.share_comment_adapter_mainlayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String nickname = itemData.getRealName();
		String time = itemData.getAddTimeStr();
		String content = itemData.getContent();
		String imageurl = itemData.getHeadUrl();
		praiseNum = itemData.getPraiseNum();
		
		//IsDelete:0 显示, 1:隐藏
		if(1 == itemData.getIsDelete()){
			holder.share_comment_adapter_mainlayout.setVisibility(View.GONE);
		}else{
			holder.share_comment_adapter_mainlayout.setVisibility(View.VISIBLE);
		}
		
		// The raw text is kept as a tag, while the view itself shows the emoji-rendered version.
		holder.content.setTag(content);
		// Content goes through two stages: EmojiParser converts it to a unicode form, and
		// ParseEmojiMsgUtil turns that into a SpannableString for display.
		String unicode = EmojiParser.getInstance(context).parseEmoji(content);
		SpannableString spannableString = ParseEmojiMsgUtil.getExpressionString(context, unicode);
		holder.name.setText(nickname);
		holder.content.setText(spannableString);
		holder.time.setText(time);
		// The avatar URL is the item's head URL appended to a fixed host prefix.
		mImageLoader.displayImage("http://static.app.example"+imageurl, holder.headimg, options);
		
		/*
		 * adapter
		 */
		repliesAdapter = new ShareCommentRepliesAdapter(context, itemData.getSubComments(), itemData.getKeyID());
		holder.repliesList.setAdapter(repliesAdapter);
		
		// The position travels in the tag so the click listener can read which row was tapped,
		// even after the view is recycled.
		holder.comment_layout.setTag(position);
		holder.comment_num.setText(praiseNum+"");//显示点
		
		/*
		 * 点赞
		 */
		holder.comment_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				int pos = (Integer) view.getTag();
				// Saved to preferences so startAnimation can find the row again once the broadcast
				// has been handled.
				PreferenceUtils.setPrefInt(context, "pos", pos);
				
				/*
				 * 发送广播
				 */
				context.sendBroadcast(new Intent("action.praisenum2").putExtra("NewsID", itemData.getKeyID()));
			}
		});
		
		/*
		 * 复制,删除,回复功能
		 */
		holder.share_comment_layout.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// The comment is captured into fields because the popup buttons are all handled by
				// the shared onClick, which has no access to itemData.
				replyName = itemData.getRealName();
				textContent = itemData.getContent();
				intent_newsID = itemData.getNewsID();
				intent_keyID = itemData.getKeyID();
				intent_parentID = itemData.getKeyID();
				intent_parentName = itemData.getRealName();
				
				String phone = itemData.getTelePhone();
				// A comment counts as the user's own when its phone matches the logged-in user's
				// phone. This decides whether the popup offers delete or reply and report.
				if(phone.equals(LoginAccount.getInstance().getLoginUserPhone())){
					initPopWindow(true);
				}else{
					initPopWindow(false);
				}
				
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		
		
		/*
		 * 显示回复 删除
		 */
		String phone = itemData.getTelePhone();
		// The inline reply button is hidden on the user's own comments.
		if(phone.equals(LoginAccount.getInstance().getLoginUserPhone())){
			holder.reply.setVisibility(View.GONE);
		}else{
			holder.reply.setVisibility(View.VISIBLE);
		}
		
		holder.reply.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// If logged in, a reply request is broadcast with this comment as the parent;
				// otherwise the login screen opens.
				if(SixteenHourAppApplication.getInstance().isLoginState()){
					context.sendBroadcast(new Intent("action.edittext")
					.putExtra("reply_name", itemData.getRealName())
					.putExtra("NewsID", itemData.getNewsID())
					.putExtra("ParentID", itemData.getKeyID())
					.putExtra("ParentName", itemData.getRealName())
					);
				}else{
					Intent intent_headimg = new Intent(context, LoginActivity.class);
					context.startActivity(intent_headimg);
				}
			}
		});
		

		return convertView;
	}

	/**
	 * Builds a new popup on each call and replaces the popupWindow field that onClick later
	 * dismisses.
	 */
	private void initPopWindow(boolean isSelf) {
		this.isSelfComment = isSelf;
		View contentView = LayoutInflater.from(context).inflate(R.layout.comment_dialog, null);
		popupWindow = new PopupWindow(contentView.findViewById(R.id.comment_dialog_layout), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(contentView);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable, together with outside touch enabled, lets a tap outside the popup
		// close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		RelativeLayout comment_dialog_layout_report = (RelativeLayout) contentView.findViewById(R.id.comment_dialog_layout_report);
		RelativeLayout comment_dialog_layout_copy = (RelativeLayout) contentView.findViewById(R.id.comment_dialog_layout_copy);
		RelativeLayout comment_dialog_layout_reply = (RelativeLayout) contentView.findViewById(R.id.comment_dialog_layout_reply);
		RelativeLayout comment_dialog_layout_cancel = (RelativeLayout) contentView.findViewById(R.id.comment_dialog_layout_cancel);
		
		TextView comment_dialog_text_reply = (TextView) contentView.findViewById(R.id.comment_dialog_text_reply);
		
		// All four buttons share this adapter as their listener, and onClick tells them apart by
		// view id.
		comment_dialog_layout_report.setOnClickListener(this);
		comment_dialog_layout_copy.setOnClickListener(this);
		comment_dialog_layout_reply.setOnClickListener(this);
		comment_dialog_layout_cancel.setOnClickListener(this);
		
		// For the user's own comment, report is hidden and the reply button is relabelled as a red
		// delete action; onClick checks isSelfComment to decide which action to take.
		if(isSelf){
			comment_dialog_layout_report.setVisibility(View.GONE);
			comment_dialog_text_reply.setText("删除");
			comment_dialog_text_reply.setTextColor(context.getResources().getColor(R.color.color_red));
		}else{
			comment_dialog_layout_report.setVisibility(View.VISIBLE);
			comment_dialog_text_reply.setText("回复");
			comment_dialog_text_reply.setTextColor(context.getResources().getColor(R.color.color_black));
		}
	}

	class ViewHolder {
		TextView name, reply, content, time, comment_num, comment_anim;
		LinearLayout comment_layout;
		ImageView headimg, sumbitComment;
		MyListView repliesList;
		RelativeLayout share_comment_layout;
		RelativeLayout share_comment_adapter_mainlayout;
	}


	@Override
	public void onClick(View v) {
		// Every case except the reply case dismisses the popup after acting; the reply case
		// dismisses it first.
		switch (v.getId()) {
		case R.id.comment_dialog_layout_report:
			// 跳转举报界面
			if(SixteenHourAppApplication.getInstance().isLoginState()){
				Intent i = new Intent(context, ReportActivity.class);
				i.putExtra("report_name", replyName);
				i.putExtra("report_text", textContent);
				i.putExtra("report_id", intent_keyID);
				context.startActivity(i);
			}else{
				Intent intent_headimg = new Intent(context, LoginActivity.class);
				context.startActivity(intent_headimg);
			}
			
			popupWindow.dismiss();
			break;
		case R.id.comment_dialog_layout_copy:
			// Copies the raw content captured at long-press, not the emoji-rendered text.
			Utils.copyText(context, textContent);
			popupWindow.dismiss();
			break;
		case R.id.comment_dialog_layout_reply:
			popupWindow.dismiss();
			if(SixteenHourAppApplication.getInstance().isLoginState()){
				// The same button either replies or deletes: for others' comments it broadcasts a
				// reply request with the captured parent, and for the user's own comment it
				// broadcasts a delete request keyed by the comment's KeyID.
				if(!isSelfComment){
					context.sendBroadcast(new Intent("action.edittext")
					.putExtra("reply_name", replyName)
					.putExtra("NewsID", intent_newsID)
					.putExtra("ParentID", intent_parentID)
					.putExtra("ParentName", intent_parentName)
					);
				}else{
					context.sendBroadcast(
							new Intent("action.delete.comments").putExtra("keyID", intent_keyID)
							);
				}
			}else{
				Intent intent_headimg = new Intent(context, LoginActivity.class);
				context.startActivity(intent_headimg);
			}
			
			break;
		case R.id.comment_dialog_layout_cancel:
			popupWindow.dismiss();
			break;
		default:
			break;
		}

	}
}
