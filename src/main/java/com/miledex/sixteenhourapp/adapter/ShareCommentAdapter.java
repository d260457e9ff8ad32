/*
 * Binds a list of comments to rows showing the author, emoji-parsed text, time, avatar, praise
 * count and a nested reply list that has its own adapter. Row actions leave through broadcasts. A
 * praise tap saves the row index under preference "pos" and sends "action.praisenum", and
 * startAnimation or startAnimation2 later read "pos" back to update that row. A long press copies
 * the comment's fields into adapter fields and opens a popup whose items this adapter handles in
 * onClick, so onClick depends on initPopWindow having run first. Reply and delete go out as
 * "action.edittext" and "action.delete.comments".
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
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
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

public class ShareCommentAdapter extends BaseAdapter implements OnClickListener{
	/**
	 * Shared by every getView call and reassigned on each one, so it only refers to the row
	 * currently being bound.
	 */
	private ViewHolder holder = null;
	private Context context;
	private List<CommentList> mList;
	/**
	 * Replaced on every getView, so it holds only the adapter of the last row bound.
	 */
	private ShareCommentRepliesAdapter repliesAdapter;
	public ImageLoader mImageLoader;
	public DisplayImageOptions options;
	/**
	 * These fields are written by the long-press listener and read by onClick, so they describe
	 * the most recently long-pressed comment.
	 */
	private String intent_newsID;
	private String intent_keyID;
	private String intent_parentID = "";
	private String intent_parentName = "";
	private boolean isSelfComment;
	private String replyName, textContent;

	/**
	 * Created in initPopWindow; each onClick branch dismisses it, so it must exist before a popup
	 * item is clicked.
	 */
	private PopupWindow popupWindow;
	private String source;

	/**
	 * Scratch value overwritten for each row in getView.
	 */
	private int praiseNum;

	/**
	 * The options field is built here from the default image for all three image states rather
	 * than taken from the options argument.
	 */
	public ShareCommentAdapter(Context context, List<CommentList> list, ImageLoader mImageLoader,DisplayImageOptions options,String source) {
		this.context = context;
		this.mList = list;
		this.mImageLoader = mImageLoader;
		this.source = source;
		this.options = BitmapUtils.initImageOptions(R.drawable.default_16img,
			      R.drawable.default_16img, R.drawable.default_16img);
	}
	
	/**
	 * Reads back the row index that the praise click saved under "pos". It bumps that comment's
	 * praise count and plays the praise animation on the row. A row that is no longer on screen
	 * only gets the new count, because getChildAt returns null for rows that are not laid out.
	 */
	public void startAnimation(final ListView listView){
		int firstPos = listView.getFirstVisiblePosition();
		int pos = PreferenceUtils.getPrefInt(context, "pos",0);
		// The child index is the adapter position minus the first visible position, plus one; for
		// pos 5 with first visible 3 this takes child 3.
		View view = listView.getChildAt(pos-firstPos+1);
		final ViewHolder viewHolder = view == null ? null : (ViewHolder) view.getTag();
		int praiseNum = mList.get(pos).getPraiseNum() ;
		praiseNum++;
		mList.get(pos).setPraiseNum(praiseNum);
		if (viewHolder == null) {
			return;
		}
		viewHolder.comment_num.setText(mList.get(pos).getPraiseNum() + "");
		viewHolder.comment_anim.setVisibility(View.VISIBLE);
		// A new animation is loaded on every call and attached to the row's anim label.
		Animation animator = AnimationUtils.loadAnimation(context, R.anim.praise_anim);
		viewHolder.comment_anim.setAnimation(animator);
		animator.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Hides the label again when the animation ends, so it is only visible while the
				// animation plays.
				viewHolder.comment_anim.setVisibility(View.INVISIBLE);
				animation.cancel();
			}
		});
		animator.start();
		
	}
	
	/**
	 * Same as startAnimation, except the child index has no +1 offset: for pos 5 with first
	 * visible 3 it takes child 2. "pos" must be a valid index into mList, because mList.get runs
	 * before the null check.
	 */
	public void startAnimation2(final ListView listView){
		int firstPos = listView.getFirstVisiblePosition();
		int pos = PreferenceUtils.getPrefInt(context, "pos",0);
		View view = listView.getChildAt(pos-firstPos);
		final ViewHolder viewHolder = view == null ? null : (ViewHolder) view.getTag();
		int praiseNum = mList.get(pos).getPraiseNum() ;
		praiseNum++;
		mList.get(pos).setPraiseNum(praiseNum);
		if (viewHolder == null) {
			return;
		}
		viewHolder.comment_num.setText(mList.get(pos).getPraiseNum() + "");
		viewHolder.comment_anim.setVisibility(View.VISIBLE);
		Animation animator = AnimationUtils.loadAnimation(context, R.anim.praise_anim);
		viewHolder.comment_anim.setAnimation(animator);
		animator.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				viewHolder.comment_anim.setVisibility(View.INVISIBLE);
				animation.cancel();
			}
		});
		animator.start();
		
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of throwing.
		return mList == null ? 0 : mList.size();
	}

	public void updateCommentData(List<CommentList> list) {
		// Keeps the given list reference and redraws all rows from it.
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row id is simply the position.
		return position;
	}

	@Override
	public View getView(final int position, View convertview, ViewGroup parent) {
		final CommentList itemData = mList.get(position);
		// Views are inflated and looked up only for a new row; a recycled row gets its holder back
		// from the tag set below.
		if (convertview == null) {
			holder = new ViewHolder();
			convertview = LayoutInflater.from(context).inflate(
					R.layout.share_comment_adapter, null);
			holder.name = (TextView) convertview
					.findViewById(R.id.share_comment_adapter_name);
			holder.reply = (TextView) convertview
					.findViewById(R.id.share_comment_adapter_reply);
			holder.content = (TextView) convertview
					.findViewById(R.id.share_comment_adapter_content);
			holder.time = (TextView) convertview
					.findViewById(R.id.share_comment_adapter_time);
			holder.comment_num = (TextView) convertview.findViewById(R.id.comment_num);
			holder.comment_anim = (TextView) convertview.findViewById(R.id.comment_anim);
			holder.comment_layout = (LinearLayout) convertview.findViewById(R.id.comment_layout);
			holder.headimg =  (ImageView) convertview.findViewById(R.id.share_comment_adapter_img);
			holder.sumbitComment = (ImageView)convertview.findViewById(R.id.share_comment_adapter_icon);
			holder.repliesList = (MyListView) convertview.findViewById(R.id.share_comment_adapter_content_list);
			holder.share_comment_layout = (RelativeLayout) convertview.findViewById(R.id.share_comment_layout);
			holder.share_comment_adapter_mainlayout = (RelativeLayout) convertview.findViewById(R.id.share_comment_adapter_mainlayout);
			convertview.setTag(holder);
		} else {
			holder = (ViewHolder) convertview.getTag();
		}
		
		final String nickname = itemData.getRealName();
		String time = itemData.getAddTimeStr();
		String content = itemData.getContent();
		String imageurl = itemData.getHeadUrl();
		// Overwrites the shared praiseNum for this row only.
		praiseNum = itemData.getPraiseNum();
		
		// A comment flagged 1 keeps its row, since it still counts in getCount, but its main
		// layout is collapsed.
		if (1==itemData.getIsDelete() ) {
			holder.share_comment_adapter_mainlayout.setVisibility(View.GONE);
		} else {
			holder.share_comment_adapter_mainlayout.setVisibility(View.VISIBLE);
		}
		
		holder.content.setTag(content);
		// The text goes through two steps: EmojiParser converts the raw content, and
		// ParseEmojiMsgUtil builds the spannable that is displayed.
		String unicode = EmojiParser.getInstance(context).parseEmoji(content);
		SpannableString spannableString = ParseEmojiMsgUtil.getExpressionString(
				context, unicode);
		holder.name.setText(nickname);
		holder.content.setText(spannableString);
		holder.time.setText(time);
		// The avatar address is a fixed host prefix joined directly to the item's head URL, with
		// no separator added.
		mImageLoader.displayImage("http://static.images.example" + imageurl,holder.headimg,options);

		// Each bind builds a fresh replies adapter over this comment's sub-comments, keyed by its
		// KeyID.
		repliesAdapter = new ShareCommentRepliesAdapter(context, itemData.getSubComments(),itemData.getKeyID());
		holder.repliesList.setAdapter(repliesAdapter);
		
		// The position is kept on the view so the click listener reads it from the tag rather than
		// from a captured variable.
		holder.comment_layout.setTag(position);
		holder.comment_num.setText(praiseNum +"");
		
		holder.comment_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int pos = (Integer) v.getTag();
				// Saved so startAnimation can find this row later. The "NewsID" extra carries the
				// comment's KeyID, not its NewsID.
				PreferenceUtils.setPrefInt(context, "pos", pos);
				context.sendBroadcast(new Intent("action.praisenum").putExtra("NewsID", itemData.getKeyID()));
			}
		});
		holder.share_comment_layout.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View view) {
				// keyID and parentID both receive this comment's KeyID, and parentName receives
				// its author name.
				replyName = itemData.getRealName();
				textContent = itemData.getContent();
				intent_newsID = itemData.getNewsID();
				// 当前评论或回复的ID
				intent_keyID = itemData.getKeyID();
				// 回掉参数
				intent_parentID = itemData.getKeyID();
				// 回掉参数
				intent_parentName = itemData.getRealName();

				// The comment counts as the user's own when its phone equals the logged-in user's
				// phone.
				if (itemData.getTelePhone().equals(LoginAccount.getInstance().getLoginUserPhone())) {
					initPopWindow(true);
				} else {
					initPopWindow(false);
				}
				// Returning false leaves the long press unconsumed, so the view may still handle
				// the release as a click.
				return false;
			}
		});

		// The inline reply button is hidden on the user's own comments.
		if (itemData.getTelePhone().equals(LoginAccount.getInstance().getLoginUserPhone())) {
			holder.reply.setVisibility(View.GONE);
		} else {
			holder.reply.setVisibility(View.VISIBLE);
		}

		holder.reply.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A user who is not logged in is sent to LoginActivity instead of the reply
				// broadcast.
				if (SixteenHourAppApplication.getInstance().isLoginState()) {
					context.sendBroadcast(new Intent("action.edittext").putExtra(
							"reply_name", itemData.getRealName()).putExtra(
							"NewsID", itemData.getNewsID()).putExtra(
							"ParentID", itemData.getKeyID()).putExtra(
							"ParentName", itemData.getRealName()));
					
				} else {
					Intent intent_headimg = new Intent(context,LoginActivity.class);
					context.startActivity(intent_headimg);
				}
			}
		});
		return convertview;
	}

	/**
	 * Shows the long-press popup for a comment.
	 *
	 * @param isSelf
	 *            whether the comment belongs to the logged-in user
	 */
	private void initPopWindow(boolean isSelf) {
		// Remembered so onClick can tell whether the reply item means reply or delete.
		isSelfComment = isSelf;
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.comment_dialog, null);
		// The window is built around a child view, and then setContentView below swaps in the
		// whole inflated layout.
		popupWindow = new PopupWindow(contentView
				.findViewById(R.id.comment_dialog_layout),
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(contentView);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set together with outside-touchable so that touching outside
		// the popup closes it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		RelativeLayout comment_dialog_layout_report = (RelativeLayout) contentView
				.findViewById(R.id.comment_dialog_layout_report);
		RelativeLayout comment_dialog_layout_copy = (RelativeLayout) contentView
				.findViewById(R.id.comment_dialog_layout_copy);
		RelativeLayout comment_dialog_layout_reply = (RelativeLayout) contentView
				.findViewById(R.id.comment_dialog_layout_reply);
		RelativeLayout comment_dialog_layout_cancel = (RelativeLayout) contentView
				.findViewById(R.id.comment_dialog_layout_cancel);
		TextView comment_dialog_text_reply = (TextView) contentView
				.findViewById(R.id.comment_dialog_text_reply);

		// All four items route to this adapter's own onClick, which dispatches on the view id.
		comment_dialog_layout_report.setOnClickListener(this);
		comment_dialog_layout_copy.setOnClickListener(this);
		comment_dialog_layout_reply.setOnClickListener(this);
		comment_dialog_layout_cancel.setOnClickListener(this);

		// For the user's own comment the report item is hidden, and the reply item is relabelled
		// and coloured red; onClick then treats it as delete.
		if (isSelf) {
			comment_dialog_layout_report.setVisibility(View.GONE);
			comment_dialog_text_reply.setText("\u5220\u9664");
			comment_dialog_text_reply.setTextColor(context.getResources()
					.getColor(R.color.color_red));
		} else {
			comment_dialog_layout_report.setVisibility(View.VISIBLE);
			comment_dialog_text_reply.setText("\u56de\u590d");
			comment_dialog_text_reply.setTextColor(context.getResources()
					.getColor(R.color.color_black));
		}
	}

	/**
	 * Caches the row's view lookups and is stored as the row view's tag.
	 */
	class ViewHolder {
		TextView name;
		TextView reply;
		TextView content;
		TextView time;
		TextView comment_num;
		TextView comment_anim;
		LinearLayout comment_layout;
		ImageView headimg;
		ImageView sumbitComment;
		MyListView repliesList;
		RelativeLayout share_comment_layout,share_comment_adapter_mainlayout;
	}

	@Override
	public void onClick(View v) {
		// Every branch uses the fields captured at the last long press, not the clicked row.
		switch (v.getId()) {
		case R.id.comment_dialog_layout_report:
			// Reporting needs a login; otherwise LoginActivity opens. The popup closes in both
			// cases.
			if (SixteenHourAppApplication.getInstance().isLoginState()) {
				Intent i = new Intent(context, ReportActivity.class);
				i.putExtra("report_name", replyName);
				i.putExtra("report_text", textContent);
				i.putExtra("report_id", intent_keyID);
				context.startActivity(i);
			}else {
				Intent intent_headimg = new Intent(context,LoginActivity.class);
				context.startActivity(intent_headimg);
			}
			popupWindow.dismiss();
			break;
		case R.id.comment_dialog_layout_copy:
			// Copies the text of the long-pressed comment.
			Utils.copyText(context, textContent);
			popupWindow.dismiss();
			break;
		case R.id.comment_dialog_layout_reply:
			// The popup closes before the login check, unlike report, which closes it afterwards.
			popupWindow.dismiss();
			if (SixteenHourAppApplication.getInstance().isLoginState()) {
				// Other users' comments get a reply broadcast with the saved parent data; the
				// user's own comment gets a delete broadcast carrying its KeyID.
				if (!isSelfComment) {
					context.sendBroadcast(new Intent("action.edittext").putExtra(
							"reply_name", replyName).putExtra("NewsID",
							intent_newsID).putExtra("ParentID", intent_parentID)
							.putExtra("ParentName", intent_parentName));
					
				} else {
					context.sendBroadcast(new Intent("action.delete.comments").putExtra("keyID",intent_keyID));
				}
			}else {
				Intent intent_headimg = new Intent(context,LoginActivity.class);
				context.startActivity(intent_headimg);
			}
			
			break;
		case R.id.comment_dialog_layout_cancel:
			popupWindow.dismiss();
			break;
		}

	}

}
