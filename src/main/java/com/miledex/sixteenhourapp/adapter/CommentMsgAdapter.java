/*
 * Turns CommentReply records into rows. Each record pairs a source comment with a reply to it, and
 * each row shows the replier's avatar, time and name, the item the thread belongs to, and two
 * colored text lines. Tapping either text line first stores that row's name, text and IDs in
 * adapter fields, then opens a bottom popup. The popup's buttons all come back to this adapter's
 * onClick, which reads those fields to start a login or report screen, copy the text, or send a
 * delete or reply broadcast. The fields are shared by every row, so the popup acts on whichever
 * row was tapped last.
 */
package com.miledex.sixteenhourapp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.miledex.sixteenhourapp.LoginActivity;
import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.ReportActivity;
import com.miledex.sixteenhourapp.SportKaDetailActivity;
import com.miledex.sixteenhourapp.TehuiDetailActivity;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.CommentDialog;
import com.miledex.sixteenhourapp.entity.CommentReply;
import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;
import com.miledex.sixteenhourapp.utils.Utils;

import java.util.List;

public class CommentMsgAdapter extends BaseAdapter implements OnClickListener{

		private List<CommentReply> mList;
		private Activity context;
		private ImageLoader mImageLoader;
		private DisplayImageOptions options;
		private PopupWindow popupWindow;
		private CommentDialog commentDialog;
		/**
		 * replyName, textContent and the intent_* IDs are the context of the last tapped row,
		 * written by a row listener just before initPopWindow and read later by onClick.
		 */
		private String replyName;
		private String textContent;
		private String intent_newsID;
		private String intent_keyID;
		private String intent_parentID = "";
		private String intent_parentName = "";
		/**
		 * True when the popup was opened from the source-comment line; it hides the report button
		 * and turns the reply button into delete.
		 */
		private boolean isSelfComment;

		
		public CommentMsgAdapter(Activity context, List<CommentReply> list, 
					ImageLoader imageLoader, DisplayImageOptions opt) {
				this.context = context;
				this.mList = list;
				mImageLoader = imageLoader;
				this.options = opt;
			}
			
		/**
		 * A null list counts as empty, so the list can be shown before data arrives.
		 */
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}
		
		/**
		 * Returns the position itself rather than the CommentReply, so callers needing the record
		 * must index the list.
		 */
		public Object getItem(int position) {
			return position;
		}
		
		/**
		 * Swaps in the new list reference and redraws every visible row.
		 */
		public void updataList(List<CommentReply> list) {
			this.mList = list;
			notifyDataSetChanged();
		}

		public long getItemId(int position) {
			return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			final CommentReply itemData = mList.get(position);
			final ViewHolder holder;
			String content;
			// Rows are recycled: the child views are looked up once per inflated row and cached in
			// a ViewHolder tag, so later binds skip findViewById.
			if(convertView == null) {
				holder = new ViewHolder();
			
				convertView = LayoutInflater.from(context).inflate(R.layout.comment_msg, null);
				holder.rName = (TextView) convertView.findViewById(R.id.rName);
				holder.rTime = (TextView) convertView.findViewById(R.id.rTime);
				holder.rContent = (TextView) convertView.findViewById(R.id.rContent);
				holder.rReplyContent = (TextView) convertView.findViewById(R.id.rReplyContent);
				holder.rArticle = (TextView) convertView.findViewById(R.id.rArticle);
				holder.rHeadimg = (ImageView) convertView.findViewById(R.id.rHeadimg);
				holder.rContentLayout = (LinearLayout) convertView.findViewById(R.id.rContentLayout);
				holder.rReplyContentLayout = (LinearLayout) convertView.findViewById(R.id.rReplyContentLayout);
				
				
				convertView.setTag(holder);
				
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// A source delete flag of 0 shows the real text; any other value keeps the name but
			// replaces the text with a deleted-content notice, e.g. "Amy : 此内容已被删除".
			if(itemData.getSourceDelete()==0){
				content = itemData.getSourceName()+" : "+itemData.getSourceContent();
			}else{
				content = itemData.getSourceName()+" : "+"此内容已被删除";
			}
			
			String replyContent;
			// The reply line reads "<replier>回复<source> : <text>", with the same deleted notice
			// when the reply's flag is not 0.
			if(itemData.getReplyDelete() == 0){
				replyContent = itemData.getReplyName()+"回复"+itemData.getSourceName()+" : "+itemData.getReplyContent();
			}else{
				replyContent = itemData.getReplyName()+"回复"+itemData.getSourceName()+" : "+"此内容已被删除";
			}
			
			mImageLoader.displayImage(itemData.getReplyHeadUrl(), holder.rHeadimg, options);
			holder.rTime.setText(itemData.getAddTime());
			holder.rName.setText(itemData.getReplyName());
			
			// The news type picks which linked object supplies the title line; for any type other
			// than "1", "2" or "3", rArticle keeps whatever text it already had.
			if(itemData.getNewsType().equals("1")){
				holder.rArticle.setText(itemData.getNewsInfo().getTitle());
			}else if(itemData.getNewsType().equals("2")){
				holder.rArticle.setText(itemData.getSportsManInfo().getContent());
			}else if(itemData.getNewsType().equals("3")){
				holder.rArticle.setText(itemData.getPavilion().getSponsor());
			}
			
			
			SpannableStringBuilder builder = new SpannableStringBuilder(content);
			ForegroundColorSpan blueSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_toolbar));
			// The span covers the name plus " :", so for "Amy : hi" it runs from 0 to 3+2=5 and
			// colors "Amy :".
			builder.setSpan(blueSpan, 0, itemData.getSourceName().length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			holder.rContent.setText(builder);
			
			SpannableStringBuilder builder2 = new SpannableStringBuilder(replyContent); 
			ForegroundColorSpan blueSpan2 = new ForegroundColorSpan(context.getResources().getColor(R.color.color_toolbar));
			ForegroundColorSpan blueSpan3 = new ForegroundColorSpan(context.getResources().getColor(R.color.color_toolbar));
			builder2.setSpan(blueSpan2, 0, itemData.getReplyName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			// The second span skips the replier name and "回复", then covers the source name and "
			// :". For replier "Bob" and source "Amy" it runs from 3+2=5 to 5+3+2=10, coloring "Amy
			// :" in "Bob回复Amy : …".
			builder2.setSpan(blueSpan3, itemData.getReplyName().length()+"回复".length(), itemData.getReplyName().length()+"回复".length()+itemData.getSourceName().length()+" :".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			holder.rReplyContent.setText(builder2);
			
			// Listeners are set again on every bind and capture the final itemData, so a recycled
			// row acts on its current record, not the one it was first built for.
			holder.rReplyContentLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The reply area copies the reply's own text and ID. It opens the popup in
					// report/reply mode.
					replyName = itemData.getReplyName();
					textContent = itemData.getReplyContent();
					
					intent_newsID = itemData.getNewsID();
					intent_keyID = itemData.getReplyID();
					intent_parentID = itemData.getReplyID();
					intent_parentName = itemData.getReplyName();
					initPopWindow(false);

				}
			});
			
			// The source line uses the source comment's ID as keyID and its text for copy and
			// report, but keeps the reply's ID and name as parent. It opens the popup in delete
			// mode.
			holder.rContentLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					replyName = itemData.getReplyName();
					textContent = itemData.getSourceContent();
					
					intent_newsID = itemData.getNewsID();
					intent_keyID = itemData.getSourceID();
					intent_parentID = itemData.getReplyID();
					intent_parentName = itemData.getReplyName();
					
					initPopWindow(true);
					
				}
			});
			
			// Opens the detail screen that matches the news type: type 1 goes through
			// BaseActivity.intentNext, type 2 passes the sports item's key and an empty section
			// id, and type 3 passes the pavilion's key.
			holder.rArticle.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(itemData.getNewsType().equals("1")){
						BaseActivity.intentNext(itemData.getNewsInfo(), context, "");
					}else if(itemData.getNewsType().equals("2")){
						Intent i = new Intent(context, SportKaDetailActivity.class);
						i.putExtra("sport_ka_id", itemData.getSportsManInfo().getKeyID());
						i.putExtra("bankuai_id", "");
						context.startActivity(i);
					}else if(itemData.getNewsType().equals("3")){
						Intent i = new Intent(context, TehuiDetailActivity.class);
						i.putExtra("keyID", itemData.getPavilion().getKeyID());
						context.startActivity(i);
					}
					
				}
			});
			
			return convertView;
		}
		
		/**
		 * Inflates a fresh popup on each tap and stores it in popupWindow, which onClick later
		 * dismisses.
		 */
		private void initPopWindow(boolean isSelf) {

			isSelfComment = isSelf;
			View contentView =  LayoutInflater.from(context).inflate(R.layout.comment_dialog, null);
			
			// The window is built around the inner layout, but setContentView then replaces that
			// with the whole inflated view.
			popupWindow = new PopupWindow(contentView.findViewById(R.id.comment_dialog_layout), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// 弹窗外部可点击
			popupWindow.setContentView(contentView);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			// Focusable plus a background drawable let a touch outside the popup, or Back, close
			// it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			
			RelativeLayout comment_dialog_layout_report= (RelativeLayout) contentView.findViewById(R.id.comment_dialog_layout_report);
			RelativeLayout comment_dialog_layout_copy= (RelativeLayout) contentView.findViewById(R.id.comment_dialog_layout_copy);
			RelativeLayout comment_dialog_layout_reply= (RelativeLayout) contentView.findViewById(R.id.comment_dialog_layout_reply);
			RelativeLayout comment_dialog_layout_cancel= (RelativeLayout) contentView.findViewById(R.id.comment_dialog_layout_cancel);
			
			TextView comment_dialog_text_reply= (TextView) contentView.findViewById(R.id.comment_dialog_text_reply);

			// All four option rows share this adapter as their listener; onClick tells them apart
			// by view id.
			comment_dialog_layout_report.setOnClickListener(this);
			comment_dialog_layout_copy.setOnClickListener(this);
			comment_dialog_layout_reply.setOnClickListener(this);
			comment_dialog_layout_cancel.setOnClickListener(this);
			
			// The same reply slot serves two modes: red "删除" (delete) for the source line, and
			// black "回复" (reply) with the report row shown for the reply line.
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
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.comment_dialog_layout_report:
				// Reporting needs a logged-in user; otherwise the login screen opens instead. The
				// popup is dismissed in both cases.
				if(!SixteenHourAppApplication.getInstance().isLoginState()){
					Intent intent_headimg = new Intent(context, LoginActivity.class);
					context.startActivity(intent_headimg);
				}else{
					Intent i = new Intent(context,ReportActivity.class);
					i.putExtra("report_name", replyName);
					i.putExtra("report_text", textContent);
					i.putExtra("report_id", intent_keyID);
					context.startActivity(i);
				}
				
				popupWindow.dismiss();
				break;
			case R.id.comment_dialog_layout_copy:
				// Copies the text stored by the last row tap, which is the source or reply content
				// depending on which line was tapped.
				Utils.copyText(context, textContent);
				popupWindow.dismiss();
				break;
			case R.id.comment_dialog_layout_reply:
				popupWindow.dismiss();
				
				// Both actions go out as broadcasts for some other receiver to handle. Delete
				// carries only keyID, which here is the source comment's ID. Reply carries the
				// news ID and the parent's ID and name.
				if(isSelfComment){
					context.sendBroadcast(new Intent("action.delete.comments.comment").putExtra("keyID", intent_keyID));
				}else{
				
					context.sendBroadcast(new Intent("action.edittext.comment").putExtra("reply_name", replyName)
	        				.putExtra("NewsID", intent_newsID)
	        				.putExtra("ParentID", intent_parentID)
	        				.putExtra("ParentName", intent_parentName));
				}
				break;
			case R.id.comment_dialog_layout_cancel:
				popupWindow.dismiss();
				break;
			default:
				break;
			}
			
		}

	/**
	 * Caches one row's child views so recycled rows skip repeated findViewById calls.
	 */
	class ViewHolder {
		
		TextView rName;
		TextView rTime;
		TextView rContent;
		TextView rReplyContent;
		TextView rArticle;
		ImageView rHeadimg;
		LinearLayout rContentLayout;
		LinearLayout rReplyContentLayout;
		
		
	}
	
	
	
}
