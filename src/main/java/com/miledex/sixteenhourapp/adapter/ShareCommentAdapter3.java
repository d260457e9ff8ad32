/*
 * Binds top-level comments to a list. Each row shows the author, emoji-rendered text, time,
 * avatar, praise count and a nested replies list driven by its own ShareCommentRepliesAdapter. A
 * tap on the praise area saves the row position in preferences under "pos" and broadcasts
 * "action.praisenum3". startAnimation and startAnimation2 read that same "pos" back to raise the
 * count and play the praise animation. A long press copies the pressed comment's fields into
 * adapter fields and opens a bottom popup, and onClick reads those fields to report, copy, reply
 * or delete. The popup's actions therefore use whichever comment was long-pressed last.
 */
package com.miledex.sixteenhourapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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

public class ShareCommentAdapter3 extends BaseAdapter implements View.OnClickListener {

    /**
     * Reassigned on every getView call, so it only refers to the holder of the row being bound at
     * that moment.
     */
    private ViewHolder holder = null;
    private Context context;
    private List<CommentList> mList;
    /**
     * This field and the reply name and text fields are written by the long-press handler and read
     * by onClick when a popup entry is chosen.
     */
    private String intent_newsID;
    private String intent_keyID;
    private String source;
    public ImageLoader mImageLoader;
    /**
     * Built in the constructor by BitmapUtils.initImageOptions with default_16img for each of its
     * three drawables; the constructor's options argument is not stored.
     */
    public DisplayImageOptions options;
    /**
     * Overwritten for each row in getView, so it only holds the count of the row bound last.
     */
    private int praiseNum;
    private PopupWindow popupWindow;
    /**
     * Set by initPopWindow; when true, the popup's reply entry sends a delete broadcast instead of
     * opening a reply.
     */
    private boolean isSelfComment;
    private String replyName;
    private String textContent;

    private ShareCommentRepliesAdapter repliesAdapter;
    /**
     * Parent of a reply started from the popup; the long press sets it to the pressed comment's
     * own key, so the reply attaches to that comment.
     */
    private String intent_parentID = "";
    private String intent_parentName = "";

    public ShareCommentAdapter3(Context context, List<CommentList> list, ImageLoader imageLoader,
            DisplayImageOptions options, String source) {
        this.context = context;
        // The list is kept by reference, not copied, so later changes by the caller appear after
        // notifyDataSetChanged.
        this.mList = list;
        this.mImageLoader = imageLoader;
        this.source = source;
        this.options = BitmapUtils.initImageOptions(R.drawable.default_16img, R.drawable.default_16img,
                R.drawable.default_16img);
    }

    /**
     * Bumps the praise count of the row whose position the praise tap saved under "pos". Only a row
     * still on screen is animated, because getChildAt indexes only visible children and returns
     * null for others. For example, firstPos 3 and pos 5 give child index 2.
     */
    public void startAnimation(final ListView mListView) {
        int firstPos = mListView.getFirstVisiblePosition();
        int pos = PreferenceUtils.getPrefInt(context, "pos", 0);
        View view = mListView.getChildAt(pos - firstPos);
        final ViewHolder viewHolder = view == null ? null : (ViewHolder) view.getTag();
        // 更新赞数 +1
        int praiseNum = mList.get(pos).getPraiseNum() + 1;
        // The count in the data is raised even when the row is off screen, so the next getView for
        // that position shows the new number.
        mList.get(pos).setPraiseNum(praiseNum);
        if (viewHolder == null) {
            return;
        }
        // Only a visible row gets its text updated here; off-screen rows pick up the count from
        // mList when rebound.
        viewHolder.comment_num.setText("" + mList.get(pos).getPraiseNum());

        // 设置可见
        viewHolder.comment_anim.setVisibility(View.VISIBLE);
        //加载动画
        Animation animator = AnimationUtils.loadAnimation(context, R.anim.praise_anim);
        // The animation is attached to the label and then started explicitly on the next steps.
        viewHolder.comment_anim.setAnimation(animator);
        animator.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the floating label again once the animation finishes, so it is only
                // visible while it plays.
                viewHolder.comment_anim.setVisibility(View.INVISIBLE);
                animation.cancel();
            }
        });
        animator.start();//执行动画
    }

    /**
     * Runs the same steps as startAnimation: it reads "pos", raises that entry's praise count by
     * one, and plays praise_anim when the row is visible.
     */
    public void startAnimation2(final ListView mListView) {
        int firstPos = mListView.getFirstVisiblePosition();
        int pos = PreferenceUtils.getPrefInt(context, "pos", 0);
        View view = mListView.getChildAt(pos - firstPos);
        final ViewHolder viewHolder = view == null ? null : (ViewHolder) view.getTag();
        // 更新赞数 +1
        int praiseNum = mList.get(pos).getPraiseNum() + 1;
        mList.get(pos).setPraiseNum(praiseNum);
        if (viewHolder == null) {
            return;
        }
        viewHolder.comment_num.setText("" + mList.get(pos).getPraiseNum());

        // 设置可见
        viewHolder.comment_anim.setVisibility(View.VISIBLE);
        //加载动画
        Animation animator = AnimationUtils.loadAnimation(context, R.anim.praise_anim);
        viewHolder.comment_anim.setAnimation(animator);
        animator.setAnimationListener(new Animation.AnimationListener() {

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
        animator.start();//执行动画
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of an exception.
        return mList == null ? 0 : mList.size();
    }

    public void updateCommentData(List<CommentList> cList) {
        // Swaps in the new list by reference and redraws; the old list is no longer read.
        mList = cList;
        this.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        final CommentList itemData = mList.get(position);
        // Inflation and the findViewById lookups happen once per new row view; recycled views
        // reuse the holder stored in their tag.
        if (convertview == null) {
            holder = new ViewHolder();
            convertview = LayoutInflater.from(context).inflate(R.layout.share_comment_adapter, null);

            holder.name = (TextView) convertview.findViewById(R.id.share_comment_adapter_name);
            holder.reply = (TextView) convertview.findViewById(R.id.share_comment_adapter_reply);
            holder.content = (TextView) convertview.findViewById(R.id.share_comment_adapter_content);
            holder.time = (TextView) convertview.findViewById(R.id.share_comment_adapter_time);
            holder.comment_num = (TextView) convertview.findViewById(R.id.comment_num);
            holder.comment_anim = (TextView) convertview.findViewById(R.id.comment_anim);
            holder.comment_layout = (LinearLayout) convertview.findViewById(R.id.comment_layout);
            holder.headimg = (ImageView) convertview.findViewById(R.id.share_comment_adapter_img);
            holder.sumbitComment = (ImageView) convertview.findViewById(R.id.share_comment_adapter_icon);
            holder.repliesList = (MyListView) convertview.findViewById(R.id.share_comment_adapter_content_list);
            holder.share_comment_layout = (RelativeLayout) convertview.findViewById(R.id.share_comment_layout);
            holder.share_comment_adapter_mainlayout = (RelativeLayout) convertview.findViewById(R.id.share_comment_adapter_mainlayout);
            convertview.setTag(holder);
        } else {
            holder = (ViewHolder) convertview.getTag();
        }
        final String nickname = itemData.getRealName();
        final String time = itemData.getAddTimeStr();
        final String content = itemData.getContent();
        final String imageurl = itemData.getHeadUrl();
        praiseNum = itemData.getPraiseNum();
        // A deleted comment (IsDelete 1) keeps its slot in the list but hides its content, so
        // positions still match mList.
        if (1 == itemData.getIsDelete()) {
            holder.share_comment_adapter_mainlayout.setVisibility(View.GONE);
        } else {
            holder.share_comment_adapter_mainlayout.setVisibility(View.VISIBLE);
        }
        
        holder.content.setTag(content);
        // Emoji go through two steps: EmojiParser first rewrites the raw text, then
        // ParseEmojiMsgUtil turns that into the styled text shown.
        final String unicode = EmojiParser.getInstance(context).parseEmoji(content);
        SpannableString spannableString = ParseEmojiMsgUtil.getExpressionString(context, unicode);
        holder.name.setText(nickname);
        holder.content.setText(spannableString);
        holder.time.setText(time);
        // The avatar URL is formed by prefixing headUrl with a fixed host string, so headUrl must
        // be a path on that host.
        mImageLoader.displayImage("http://static.app-cdn.example" + imageurl, holder.headimg, options);
        // A fresh replies adapter is made on every bind, given this comment's sub-comments and its
        // key, which the replies adapter uses to decide whether to show the reply target's name.
        repliesAdapter = new ShareCommentRepliesAdapter(context, itemData.getSubComments(), itemData.getKeyID());
        holder.repliesList.setAdapter(repliesAdapter);

        // The current position is stored on the view so the click handler reads the right row even
        // after the view is recycled.
        holder.comment_layout.setTag(Integer.valueOf(position));
        holder.comment_num.setText(praiseNum + "");
        holder.comment_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int pos = (Integer) v.getTag();
                // Saving the position lets startAnimation find this row later; the broadcast sends
                // the comment's KeyID under the "NewsID" extra.
                PreferenceUtils.setPrefInt(context, "pos", pos);
                
                context.sendBroadcast(new Intent("action.praisenum3").putExtra("NewsID", itemData.getKeyID()));
            }
        });

        holder.share_comment_layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Copies this comment's fields into the adapter so the popup's actions, handled
                // later in onClick, know which comment they apply to.
                replyName = itemData.getRealName();
                textContent = itemData.getContent();
                intent_newsID = itemData.getNewsID();
                intent_keyID = itemData.getKeyID();
                
                intent_parentID = itemData.getKeyID();
                intent_parentName = itemData.getRealName();
                // A comment counts as the user's own when its phone matches the logged-in user's
                // phone; getTelePhone is dereferenced, so it must not be null.
                if (itemData.getTelePhone().equals(LoginAccount.getInstance().getLoginUserPhone())) {
                    initPopWindow(true);
                } else {
                    initPopWindow(false);
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        // The inline reply button is hidden on the user's own comments.
        if (itemData.getTelePhone().equals(LoginAccount.getInstance().getLoginUserPhone())) {
            holder.reply.setVisibility(View.GONE);
        } else {
            holder.reply.setVisibility(View.VISIBLE);
        }
        holder.reply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reply needs a login: logged-in users get an "action.edittext" broadcast naming
                // this comment as parent, others are sent to LoginActivity.
                if (SixteenHourAppApplication.getInstance().isLoginState()) {

                    context.sendBroadcast(new Intent("action.edittext").putExtra("reply_name", itemData.getRealName())
                            .putExtra("NewsID", itemData.getNewsID()).putExtra("ParentID", itemData.getKeyID())
                            .putExtra("ParentName", itemData.getRealName()));
                } else {
                    Intent intent_headimg = new Intent(context, LoginActivity.class);
                    context.startActivity(intent_headimg);
                }
            }
        });

        return convertview;
    }

    @Override
    public void onClick(View v) {
        // Dispatches taps from the popup built by initPopWindow, whose four entries register this
        // adapter as their listener.
        switch (v.getId()) {
        // 举报
            case R.id.comment_dialog_layout_report:
                if (SixteenHourAppApplication.getInstance().isLoginState()) {
                    Intent i = new Intent(context, ReportActivity.class);
                    i.putExtra("report_name", replyName);
                    i.putExtra("report_text", textContent);
                    i.putExtra("report_id", intent_keyID);
                    context.startActivity(i);
                } else {
                    Intent intent_headimg = new Intent(context, LoginActivity.class);
                    context.startActivity(intent_headimg);
                }
                // The popup is dismissed whether the report screen or the login screen was opened.
                popupWindow.dismiss();
                break;
            // 复制
            case R.id.comment_dialog_layout_copy:
                Utils.copyText(context, textContent);
                popupWindow.dismiss();
                break;
            // 回复
            case R.id.comment_dialog_layout_reply:
                // Dismissed before branching, so every outcome of this entry closes the popup.
                popupWindow.dismiss();
                if (SixteenHourAppApplication.getInstance().isLoginState()) {
                    // For the user's own comment this entry is labelled as delete by
                    // initPopWindow, so it broadcasts the key for deletion instead of opening a
                    // reply.
                    if (!isSelfComment) {
                        
                        context.sendBroadcast(new Intent("action.edittext").putExtra("reply_name", replyName)
                                .putExtra("NewsID", intent_newsID).putExtra("ParentID", intent_parentID).putExtra("ParentName", intent_parentName));
                    } else {
                        
                        context.sendBroadcast(new Intent("action.delete.comments").putExtra("keyID", intent_keyID));
                    }

                } else {
                    Intent intent_headimg = new Intent(context, LoginActivity.class);
                    context.startActivity(intent_headimg);
                }
                break;
            // 取消
            case R.id.comment_dialog_layout_cancel:
                popupWindow.dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * Inflates comment_dialog into a new popup on every long press and shows it at the bottom
     * centre of the screen. It records isSelf for onClick, wires the four entries to this adapter,
     * and on own comments hides report and relabels reply as delete in red.
     */
    private void initPopWindow(boolean isSelf) {
        isSelfComment = isSelf;
        View contentView = LayoutInflater.from(context).inflate(R.layout.comment_dialog, null);
        popupWindow = new PopupWindow(contentView.findViewById(R.id.comment_dialog_layout),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so the focusable, outside-touchable popup can be closed by
        // touching outside it.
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
        final TextView comment_dialog_text_reply = (TextView) contentView.findViewById(R.id.comment_dialog_text_reply);

        comment_dialog_layout_report.setOnClickListener(this);
        comment_dialog_layout_copy.setOnClickListener(this);
        comment_dialog_layout_reply.setOnClickListener(this);
        comment_dialog_layout_cancel.setOnClickListener(this);
        // On own comments, report is hidden and the reply entry becomes a red delete; on others,
        // report shows and the entry reads reply in black.
        if (isSelf) {
            comment_dialog_layout_report.setVisibility(View.GONE);
            comment_dialog_text_reply.setText("删除");
            comment_dialog_text_reply.setTextColor(context.getResources().getColor(R.color.color_red));

        } else {
            comment_dialog_layout_report.setVisibility(View.VISIBLE);
            comment_dialog_text_reply.setText("回复");
            comment_dialog_text_reply.setTextColor(context.getResources().getColor(R.color.color_black));
        }
    }

    /**
     * Caches the row's child views so getView only looks them up once per inflated row.
     */
    class ViewHolder {
        TextView name, reply, content, time, comment_num, comment_anim;
        LinearLayout comment_layout;
        ImageView headimg, sumbitComment;
        MyListView repliesList;
        RelativeLayout share_comment_layout ;
        RelativeLayout share_comment_adapter_mainlayout;
    }

}
