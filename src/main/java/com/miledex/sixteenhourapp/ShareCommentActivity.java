/*
 * Shows a paged list of comments for the news item passed in as "news_id", and lets the user post,
 * reply to, praise and delete comments. Each server call here goes through createHttpReq with a
 * numeric tag, and httpReqResult branches on that tag: 100 loads a page, 400 screens text before
 * 200 posts it, 300 deletes and 102 praises. List rows reach the activity through broadcasts
 * handled by receiver, which fill the intent_* fields that a later submission reads. The handler's
 * message codes keep list updates and spinner shutdown on the UI thread. Leaving the screen
 * returns the loaded comment count with result code 212.
 */
package com.miledex.sixteenhourapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.swipeRefreshLayout.refresh.PullToRefreshView;
import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.adapter.CardsAnimationAdapter;
import com.miledex.sixteenhourapp.adapter.ShareCommentAdapter;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.CommentDialog;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.dialog.ShowAutoCancleDialog;
import com.miledex.sixteenhourapp.dialog.ShowToastDialog;
import com.miledex.sixteenhourapp.entity.CommentList;
import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.miledex.sixteenhourapp.utils.Utils;
import com.miledex.sixteenhourapp.view.MyList;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 分享-评论界面
 */

public class ShareCommentActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshView.PullToRefreshListener, PullToRefreshView.OnLoadListener, CommentDialog.OnCommentClickListener {

    private MyList listview;
    private View listViewHeadView = null;
    private ShareCommentAdapter adapter;
    private CardsAnimationAdapter animationAdapter;
    /**
     * Backing list shared with adapter: onRefresh clears it, each fetched page is appended, and
     * its size is returned as commentNum.
     */
    private List<CommentList> dataList = new ArrayList<CommentList>();

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    /**
     * 1-based page sent as PageIndex; onRefresh resets it to 1 and onLoad increments it before
     * fetching, and the 502 branch reads it to tell the first page from later ones.
     */
    private int currentPage = 1;
    private String news_id;
    private PullToRefreshView mPullListView;
    private TextView share_edit_content; //评论输入框
    private RelativeLayout share_edit_content_layout; //评论输入框布局
    /**
     * These three are set either by the "action.edittext" broadcast (a reply) or by the input box
     * click (a top-level comment with empty parent values), and are read only when the screened
     * comment is finally posted.
     */
    private String intent_newsID;  //intent 传过来的唯一ID
    private String intent_parentID;//intent 传过来的回复的ID
    private String intent_parentName; //intent 传过来的回复的用户名
    /**
     * Keeps the untrimmed text from onSend until the sensitive-word check answers, then it is sent
     * as Content.
     */
    private String commentContent;   //评论的内容
    private String NewsType = "1";   //新闻类型
    /**
     * Stored in a field because the delete request is built later, inside the confirm dialog's
     * dismiss callback.
     */
    private String intent_keyID; //intent 传过来删除消息的唯一ID
    private LinearLayout no_server_message; //没网络没服务器的界面
    

    /**
     * Created with no Looper argument while the activity is constructed, so messages run on the
     * main thread and may touch views.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 1:
                map.clear();
                // Fetches one page of 8; the reply comes back to httpReqResult with tag 100.
                map.put("NewsID", news_id);
                map.put("PageIndex", Integer.toString(currentPage));
                map.put("PageSize", "8");
                createHttpReq(map, "GetCommentsByID", 100);
                break;
            case 2:
                // Sent after a page is added, after a failed request and on result 321, so both
                // pull indicators are always stopped through messages 4 and 6.
                adapter.notifyDataSetChanged(); //刷新列表
                // 去掉footerview
                if(listview.getFooterViewsCount() > 0 && listViewHeadView != null){
                    listview.removeFooterView(listViewHeadView);
                }
                handler.sendEmptyMessage(4);
                handler.sendEmptyMessage(6);
                break;
            case 4:
                mPullListView.finishRefreshing();
                break;
            case 5: //网络错误的处理
                // Only ever hides the list; nothing in this branch shows it again.
                if(listview.getVisibility() == View.VISIBLE){
                    listview.setVisibility(View.GONE);
                }
                break;
            case 6:
               mPullListView.setLoading(false);
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        };
    };
    BroadcastReceiver receiver = new BroadcastReceiver() {  
        @Override  
        public void onReceive(Context context, Intent intent) {  
            // Each action fills fields or builds a request; the resulting HTTP reply is handled
            // later in httpReqResult.
            if (intent.getAction().equals("action.edittext")) { 
                 intent_newsID = intent.getStringExtra("NewsID");
                 intent_parentID = intent.getStringExtra("ParentID");
                 intent_parentName = intent.getStringExtra("ParentName");
                //弹出键盘并获取焦点
                CommentDialog commentDialog = new CommentDialog(ShareCommentActivity.this, true, "1");
                commentDialog.createCommentDialog();
                commentDialog.show();
                commentDialog.setOnCommentClickListener(ShareCommentActivity.this);
                // The label comes from the "reply_name" extra, not from ParentName.
                commentDialog.setReplyName("回复:"+intent.getStringExtra("reply_name"));
            }else if(intent.getAction().equals("action.praisenum")){  //点赞
                intent_newsID = intent.getStringExtra("NewsID");
                // Praise request with Type "4"; a successful tag 102 reply only plays the
                // adapter's animation, with no reload.
                map.clear();
                map.put("Type", "4");
                map.put("NewsID", intent_newsID);
                map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
                createHttpReq(map, "PraiseNewsByID", 102);
            }else if(intent.getAction().equals("action.delete.comments")){  //删除评论记录
                intent_keyID = intent.getStringExtra("keyID");
                ShowToastDialog showToastDialog = new ShowToastDialog();
                showToastDialog.showDialog("删除该条回复?", "确定", true, ShareCommentActivity.this, true);
                // Nothing is deleted until the confirm dialog reports dismissal; the reply is tag
                // 300, which toasts and reloads page 1.
                showToastDialog.setOnDialogDissmissListener(new ShowToastDialog.OnDialogDissmissListener() {
                    @Override
                    public void onDissmiss() {
                        LoadingDialog.createLoadingDialog(ShareCommentActivity.this, "正在删除...");
                        map.clear();
                        map.put("CommentID", intent_keyID);
                        createHttpReq(map, "DeleteExclusiveComment", 300);
                    }
                });
            }
        }  
    };  

    @Override
    public void onClick(View arg0) {
        switch(arg0.getId()){
        case R.id.rippleViewIcon1: //返回按钮
            // Same result as onBackPressed, so the caller gets commentNum whichever way the user
            // leaves.
            Intent intent = new Intent();
            intent.putExtra("commentNum", dataList.size());
            setResult(212, intent);
            finish();
            break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_comment_layout);
        initUniversalImage(R.drawable.default_16img, R.drawable.default_16img, R.drawable.default_16img);
        //初始化标题部分
        super.initTitleViews();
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
    
    //点击回退按钮
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("commentNum", dataList.size());
        setResult(212, intent);
        finish();
    };

    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
            long arg3) {
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from request 123 with result 321 only redraws the current rows via message 2;
        // it does not refetch.
        if(requestCode == 123){ //请求码
            switch(resultCode){
            case 321: //结果码
                handler.sendEmptyMessage(2);
                break;
            }
        }
    }
    
    @Override
    public void onRefresh() {
        // Clearing and notifying first removes old rows at once, before page 1 arrives; posting
        // (200) and deleting (300) also call this to reload.
        dataList.clear();
        adapter.notifyDataSetChanged();
        currentPage = 1;
        handler.sendEmptyMessage(1);
    }
    
    @Override
    public void onLoad() {
        // Each load advances the page; an empty reply adds nothing to dataList, but currentPage
        // keeps the advanced value.
        currentPage = currentPage + 1;
        handler.sendEmptyMessage(1);
    }
    
    @Override
    public void initViews() {
        imageTitle.setVisibility(View.GONE);
        textTitle.setVisibility(View.VISIBLE);
        textTitle.setText("评论");
        imageIcon2.setVisibility(View.GONE);
        imageIcon1.setImageResource(R.drawable.image_return);
        imageIcon1.setVisibility(View.VISIBLE);
        // Sent as NewsID in every page request; null if the extra is absent.
        news_id = getIntent().getStringExtra("news_id");
        //注册广播
        IntentFilter intentFilter = new IntentFilter();  
        intentFilter.addAction("action.edittext");
        intentFilter.addAction("action.praisenum");
        intentFilter.addAction("action.delete.comments"); 
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(receiver, intentFilter); 
        
        changeTitleBackgroundColor(R.color.color_f1f1f1);   //更改title背景颜色
        relativeLayout.setBackgroundColor(getResources().getColor(R.color.color_white));
        textTitle.setTextColor(getResources().getColor(R.color.color_black)); //标题的字体颜色
        imageIcon1.setImageResource(R.drawable.black_back_icon); //点击返回按钮的图片
        no_server_message = (LinearLayout) findViewById(R.id.share_comment_no_server_message);
        mPullListView = (PullToRefreshView) findViewById(R.id.share_comment_swipe_container);
        listview = (MyList) findViewById(R.id.share_comment_list);
        share_edit_content = (TextView) findViewById(R.id.share_edit_content);
        share_edit_content_layout = (RelativeLayout) findViewById(R.id.share_edit_content_layout);
        share_edit_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Top-level comment: parent values are set empty so a previous reply target is not
                // reused.
                intent_newsID = news_id;
                intent_parentID = "";
                intent_parentName = "";
                //弹出键盘并获取焦点
                CommentDialog commentDialog = new CommentDialog(ShareCommentActivity.this, true, "0");
                commentDialog.createCommentDialog();
                commentDialog.show();
                commentDialog.setOnCommentClickListener(ShareCommentActivity.this);
                commentDialog.setReplyName("");
            }
        });
        
        listViewHeadView = getLayoutInflater().inflate(R.layout.listview_header, null);
        dataList.clear();
        adapter = new ShareCommentAdapter(this, dataList, mImageLoader, options, NewsType);
        // Header is added before setAdapter; the list shows the animation wrapper while
        // notifyDataSetChanged goes to the inner adapter.
        listview.addHeaderView(listViewHeadView);
        animationAdapter = new CardsAnimationAdapter(adapter);
        animationAdapter.setAbsListView(listview);
        listview.setAdapter(animationAdapter);
        // 结束下拉刷新状态
        mPullListView.post(new Thread(new Runnable() {
            
            @Override
            public void run() {
                mPullListView.finishRefreshing();
            }
        }));
        
        // Initial load of page 1.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void initViewListener() {
        mPullListView.setOnRefreshListener(this, 0);
        mPullListView.setOnLoadListener(this);
        listview.setOnItemClickListener(this);
    }

    @Override
    public void httpReqResult(Message msg) {
        switch(msg.what){
        case HTTP_REQ_RESULT:
            LoadingDialog.cancelDialog();
            Bundle bundle = msg.getData();
            if(bundle != null){
                // Only the "success" state is parsed; any other state stops the spinners and shows
                // the network error toast.
                if(bundle.getString("req_state").equals("success")){
                    int tag = bundle.getInt("tagId");
                    String res = bundle.getString("req_msg");
                    Log.e("ShareCommentActivity", "res = " + res);
                    // Tag 400 is handled before the isSuccess check and breaks out of the switch
                    // itself; "data" is read as a string and reparsed, so it may arrive either as
                    // a nested object or as JSON text.
                    if((400  == tag)){
                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            JSONObject data = new JSONObject(jsonObject.getString("data"));
                            // Result:1 成功审核，非敏感
                            int result = data.getInt("Result");
                            // Result 1 posts the comment using the intent_* fields and
                            // commentContent; any other value shows a dialog that closes itself
                            // after 3000 ms and drops the submission.
                            if(result == 1){   //评论不含敏感词
                                LoadingDialog.createLoadingDialog(ShareCommentActivity.this, "正在提交...");
                                map.clear();
                                map.put("NewsType", NewsType);
                                map.put("NewsID", intent_newsID);
                                map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
                                map.put("RealName", LoginAccount.getInstance().getLoginUserRealName());
                                map.put("HeadUrl", LoginAccount.getInstance().getLoginUserHeadImg());
                                map.put("Content", commentContent);
                                map.put("ParentID", intent_parentID);
                                map.put("ParentName", intent_parentName);
                                createHttpReq(map, "CommentExclusive", 200);
                            }else{   //包含敏感词
                                ShowAutoCancleDialog autoDialog = new ShowAutoCancleDialog();
                                autoDialog.createLoadingDialog(ShareCommentActivity.this, "包含违规内容,请编辑后再试", false, 3000);
                            }
                        } catch (Exception e) {
                            // Any parse failure, including a missing "data" or "Result", ends here
                            // as a network error toast.
                            ToastUtils.showToast(getString(R.string.netError));
                        }
                        break;
                    }
                    if(isSuccess(res)){
                        if (100 == tag){        //评论列表     
                            // Parsing is handed off with code 502; the parsed list returns later
                            // through this method as message 502 with the list in msg.obj.
                            jsonParseData("parseCommentList", 502, res);
                        }else if(200 == tag){   //独家新闻评论
                            onRefresh();
                        }else if(300 == tag){
                            ToastUtils.showToast("删除成功");
                            onRefresh();
                        }else if(102 == tag){ //评论点赞
                            adapter.startAnimation(listview); //添加点赞动画
                        }
                    }
                }else{
                    handler.sendEmptyMessage(2);
                    ToastUtils.showToast(getString(R.string.netError));
                }
            }
            break;
        case 502:
            // Page 1 shows no_server_message when empty; later pages only append, so an empty
            // later page leaves the list and that view as they are.
            List<CommentList> msgLists = (List<CommentList>) msg.obj;
            if(1 ==  currentPage){
                for (int i = 0; i < msgLists.size(); i++) {
                    dataList.add(msgLists.get(i));
                }
                if(msgLists != null && msgLists.size() > 0){
                    if(msgLists.size() < 8){
                        no_server_message.setVisibility(View.GONE); //没网或者没服务器显示的View
                    }else{
                        no_server_message.setVisibility(View.GONE);
                    }
                }else{
                    no_server_message.setVisibility(View.VISIBLE);
                }
            }else{
                if(msgLists != null && msgLists.size() > 0){
                    no_server_message.setVisibility(View.GONE);
                    for (int i = 0; i < msgLists.size(); i++) {
                        dataList.add(msgLists.get(i));
                    }
                }
            }
            // Redraws the list and stops both indicators for every page, empty or not.
            handler.sendEmptyMessage(2);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        // Must match the registerReceiver call in initViews.
        unregisterReceiver(receiver);  //取消广播监听
        super.onDestroy();
    }
    
    @Override
    public void onCancel(String str) {
        // Cancelling a comment only toggles the soft keyboard.
        Utils.toggleInput(this);
    }

    @Override
    public void onSend(String str, String source) {
        // A logged-out user is sent to LoginActivity and the typed text is dropped.
        if(!SixteenHourAppApplication.getInstance().isLoginState()){    
        	Intent intent_headimg = new Intent(this, LoginActivity.class);
            startActivity(intent_headimg);
         }else{  
             // Only the exact empty string is rejected; the trimmed text is screened (tag 400),
             // while the untrimmed str is kept for posting.
             if(!"".equals(str)){ 
                 commentContent = str;
                 LoadingDialog.createLoadingDialog(this, "正在提交...");
                 map.clear();
                 map.put("Content", str.trim());
                 createHttpReq(map, "JudgeSensitiveWords", 400);
             }else{
                 ToastUtils.showToast("内容不能为空!");
             }
         }
    }
    
    /**
     * 检测是否有emoji字符
     * @param source
     * @return true 包含
     */
        public static  boolean containsEmoji(String source) {    
            // Returns true at the first char that isEmojiCharacter rejects; "abc" gives false, an
            // empty string gives false, and a supplementary character gives true because its first
            // UTF-16 half, such as 0xD83D, lies between 0xD7FF and 0xE000.
            int len = source.length();    
            for (int i = 0; i < len; i++) {           
                char codePoint = source.charAt(i);          
                if (!isEmojiCharacter(codePoint)) {               //如果不能匹配,则该字符是Emoji表情                
                    return true;           
                }       
            }        
            return false;
        }    
    /**   
    * 判断是否是Emoji   
    *     
    * @param codePoint  比较的单个字符  
    * @return   
    */    
    private static  boolean isEmojiCharacter(char codePoint) {
        // Accepts NUL, tab, LF, CR and the ranges 0x20–0xD7FF and 0xE000–0xFFFD; each UTF-16 unit
        // is tested on its own, so surrogate halves are rejected.
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||                 (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||                 ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)                        && (codePoint <= 0x10FFFF));   
    }
   
}
