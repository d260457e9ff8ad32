/*
 * Renders the replies under one top-level comment, each as a single line "name:text" or
 * "name回复name:text" with the names coloured. parentKeyID, the owning comment's key, decides
 * whether the target name is shown. A long press stores the reply's fields and opens the same
 * bottom popup as the top-level adapter. Its report, copy, reply and delete entries then start
 * activities or send broadcasts. deleteReply shows a loading dialog and posts a delete request on
 * a background thread.
 */
package com.miledex.sixteenhourapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miledex.sixteenhourapp.LoginActivity;
import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.ReportActivity;
import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.entity.SubComments;
import com.miledex.sixteenhourapp.httpReq.HttpClientUtils;
import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.miledex.sixteenhourapp.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ShareCommentRepliesAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Reassigned on each getView call; it only refers to the holder of the row being bound.
     */
    private ViewHolder holder = null;
    private Context context;
    private List<SubComments> mList;
    private PopupWindow popupWindow;
    private boolean isSelfComment;
    /**
     * This field and the other popup fields below are filled by the long-press handler and read in
     * onClick.
     */
    private String replyName;
    private String textContent;
    private String intent_parentID = "";
    private String intent_parentName = "";
    private String intent_keyID;
    private String intent_newsID;

    private static int tag = 0;
    /**
     * Key of the owning top-level comment; getView calls equals on it, so it must not be null.
     */
    private String parentKeyID;

    public ShareCommentRepliesAdapter(Context context, List<SubComments> list, String keyID) {
        this.context = context;
        this.mList = list;
        this.parentKeyID = keyID;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the SubComments entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup parent) {
        final SubComments itemData = mList.get(position);
        if (convertview == null) {
            holder = new ViewHolder();
            convertview = LayoutInflater.from(context).inflate(R.layout.share_replies_adapter, null);
            holder.share_replies_name1 = (TextView) convertview.findViewById(R.id.share_replies_name1);
            holder.share_replies_name2 = (TextView) convertview.findViewById(R.id.share_replies_name2);
            holder.share_replies_text = (TextView) convertview.findViewById(R.id.share_replies_text);
            holder.share_replies_content = (TextView) convertview.findViewById(R.id.share_replies_content);
            holder.share_replies_layout = (LinearLayout) convertview.findViewById(R.id.share_replies_layout);

            convertview.setTag(holder);
        } else {
            holder = (ViewHolder) convertview.getTag();
        }
        // A deleted reply (IsDelete 1) keeps its slot but hides its layout, so positions still
        // match mList.
        if (1 == itemData.getIsDelete()) {
            holder.share_replies_layout.setVisibility(View.GONE);
        } else {
            holder.share_replies_layout.setVisibility(View.VISIBLE);
        }
        //设置默认GONE
        holder.share_replies_name1.setVisibility(View.GONE);
        // The separate name and text views are hidden on every bind because the whole line is
        // drawn in share_replies_content.
        holder.share_replies_name2.setVisibility(View.GONE);
        holder.share_replies_text.setVisibility(View.GONE);

        final String nickname1 = itemData.getRealName();
        final String nickname2 = itemData.getParentName();
        
        String content = "";
        
        // Three cases: with an empty ParentName the line is "Ann:hi"; a reply whose ParentID
        // equals parentKeyID also gives "Ann:hi"; a reply to another reply by Bob gives
        // "Ann回复Bob:hi".
        if("".equals(nickname2)){
            content = nickname1 + nickname2+ ":" + itemData.getContent();
        }else{
            if(parentKeyID.equals(itemData.getParentID())){
                content = nickname1 + ":" + itemData.getContent();
            }else{
                content = nickname1 + "回复" +nickname2+ ":"+itemData.getContent();
            }
        }
        
        // Any exception while building the spans is printed, and the content text is not set for
        // this bind.
        try{
            SpannableStringBuilder style = new SpannableStringBuilder(content);
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_toolbar));
            ForegroundColorSpan blueSpan2 = new ForegroundColorSpan(context.getResources().getColor(R.color.color_toolbar));
            // The author name covers [0, length); for "Ann回复Bob:hi" that is 0 to 3, and since "回复"
            // is two characters the second span runs from 3+2=5 to 5+3=8, covering "Bob".
            style.setSpan(blueSpan, 0, nickname1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置指定位置文字颜色
            
            // The second name is coloured under the same condition that put it into the text, so
            // the offsets always point at it.
            if(!"".equals(nickname2) && !parentKeyID.equals(itemData.getParentID())){
                style.setSpan(blueSpan2, nickname1.length()+2, nickname1.length()+2+ nickname2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置指定位置文字颜色
            }
            
            holder.share_replies_content.setText(style);
        }catch(Exception e){
           e.printStackTrace(); 
        }

        holder.share_replies_layout.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                replyName = nickname1;
                textContent = itemData.getContent();
                intent_newsID = itemData.getNewsID();
                intent_keyID = itemData.getKeyID();

                // Replies started from the popup are parented to this reply's own key and author,
                // not to the top-level comment.
                intent_parentID = itemData.getKeyID();
                intent_parentName = itemData.getRealName();
                // A reply counts as the user's own when its phone equals the logged-in user's
                // phone; getTelePhone must not be null.
                if (itemData.getTelePhone().equals(LoginAccount.getInstance().getLoginUserPhone())) {
                    initPopWindow(true);
                } else {
                    initPopWindow(false);
                }
                return false;
            }
        });

        return convertview;
    }

    /**
     * Builds a new bottom popup on every long press, records isSelf for onClick, and wires its
     * four entries to this adapter. On own replies it hides report and turns the reply entry into
     * a red delete.
     */
    private void initPopWindow(boolean isSelf) {
        isSelfComment = isSelf;
        View contentView = LayoutInflater.from(context).inflate(R.layout.comment_dialog, null);
        popupWindow = new PopupWindow(contentView.findViewById(R.id.comment_dialog_layout),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 举报
            case R.id.comment_dialog_layout_report:
                if (SixteenHourAppApplication.getInstance().isLoginState()) {
                    Intent i = new Intent(context, ReportActivity.class);
                    // This report also carries a report_source extra along with the name, text and
                    // key.
                    i.putExtra("report_source", "sport_comment");
                    i.putExtra("report_name", replyName);
                    i.putExtra("report_text", textContent);
                    i.putExtra("report_id", intent_keyID);
                    context.startActivity(i);
                } else {
                    Intent intent_headimg = new Intent(context, LoginActivity.class);
                    context.startActivity(intent_headimg);
                }
                popupWindow.dismiss();
                break;
            // 复制
            case R.id.comment_dialog_layout_copy:
                Utils.copyText(context, textContent);
                popupWindow.dismiss();
                break;
            // 回复
            case R.id.comment_dialog_layout_reply:
                // Dismissed first, so every branch of this entry closes the popup.
                popupWindow.dismiss();
                if (SixteenHourAppApplication.getInstance().isLoginState()) {
                    // When isSelfComment is set, the entry broadcasts the reply's key for deletion
                    // instead of opening the reply editor.
                    if (!isSelfComment) {

                        context.sendBroadcast(new Intent("action.edittext").putExtra("reply_name", replyName)
                                .putExtra("NewsID", intent_newsID).putExtra("ParentID", intent_parentID)
                                .putExtra("ParentName", intent_parentName));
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

    class ViewHolder {
        TextView share_replies_name1, share_replies_name2, share_replies_text, share_replies_content;
        LinearLayout share_replies_layout;
    }
    
    /**
     * Shows a loading dialog, then on a new thread posts DeleteExclusiveComment and reads the
     * integer Result. Result 1 just closes the dialog; any other value also shows a failure toast.
     */
    private void deleteReply(){
        
        final Map<String,String> map = new HashMap<String,String>();
        LoadingDialog.createLoadingDialog(context, "正在删除,请稍候...");

        map.clear();
        map.put("CommentID", "CommentID");
        new Thread(){
            @Override
            public void run() {
                try {
                    String data = HttpClientUtils.post("DeleteExclusiveComment", map);
                    JSONObject jsonObj = new JSONObject(data);
                    int result = jsonObj.optInt("Result");
                    if (1 == result) {
                        // The worker thread gets a Looper so the dialog and toast calls can run on
                        // it; Looper.loop then keeps running this thread's message queue and does
                        // not return until that Looper quits.
                        Looper.prepare();
                        LoadingDialog.cancelDialog();
                        Looper.loop();
                    } else {
                        Looper.prepare();
                        LoadingDialog.cancelDialog();
                        ToastUtils.showToast("删除失败,请重试");
                        Looper.loop();
                    }
                } catch (Exception e) {
                    // Any network or JSON failure is printed and closes the dialog without a
                    // toast.
                    Looper.prepare();
                    e.printStackTrace();
                    LoadingDialog.cancelDialog();
                    Looper.loop();
                }
            }
        }.start();
    }
}
