/*
 * Handles broadcasts from the JPush SDK. Each call first flattens the notification's extra JSON
 * through printBundle and tries to read the push type, news id, title, content and optional media
 * fields into instance fields. For some types it also sets unread flags in preferences. It then
 * dispatches on the intent action: most actions are only logged, while an opened notification
 * starts an activity chosen by the push type, using the fields read in the first step. That parse
 * step must therefore run before the action dispatch.
 */
package com.miledex.sixteenhourapp.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.miledex.sixteenhourapp.MessageCommentActivity;
import com.miledex.sixteenhourapp.MessageListActivity;
import com.miledex.sixteenhourapp.NewsDetailWebActivity;
import com.miledex.sixteenhourapp.ShowMakeBrokeNewsDetailActivity;
import com.miledex.sixteenhourapp.preference.PreferenceUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceive extends BroadcastReceiver {
    private static final String TAG = "JPush";
    /**
     * Values of the Type field in the push extras; each one selects which activity an opened
     * notification starts, with 0 and 3 both leading to the message list.
     */
    private static final String NEWS_PUSH = "1";
    private static final String BROKE_PUSH = "2";
    private static final String SYSTEM_PUSH = "0";
    private static final String BROKE_PASS_PUSH = "3";
    private static final String COMMENT_TYPE = "4";
    /**
     * Stays null until a parse succeeds; while null, no type branch below matches.
     */
    private String pushType;
    private String pushNewsID;
    /**
     * Optional fields start empty and are overwritten only when their key is present and not JSON
     * null, so a missing key keeps the value this instance held before.
     */
    private String pushContent = "";
    private String pushTitle = "";
    private String pushImgUrl = "";
    private String pushDigest = "";
    private String pushTime = "";

    private String pushLeTvVid = "";
    private String pushSource = "";

    private String TencentVideoUrl = "";
    private String TencentVideoCoverUrl = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "<<<<<<<<<<<<<[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
        try {
            String reqResult = printBundle(bundle);
            // Parsing throws if the flattened string is not a JSON object or lacks Type, NewsID,
            // Title or Content; the empty catch then leaves every field not yet assigned at its
            // previous value, so pushType may already be updated while later fields are not.
            JSONObject json = new JSONObject(reqResult);
            pushType = json.getString("Type");
            pushNewsID = json.getString("NewsID");
            pushTitle = json.getString("Title");
            pushContent = json.getString("Content");
            if (!json.isNull("PicUrl")) pushImgUrl = json.getString("PicUrl");
            if (!json.isNull("Digest")) pushDigest = json.getString("Digest");
            if (!json.isNull("AddTime")) pushTime = json.getString("AddTime");
            if (!json.isNull("LeCloudID")) pushLeTvVid = json.getString("LeCloudID");

            if (!json.isNull("TencentVideoUrl")) TencentVideoUrl = json.getString("TencentVideoUrl");

            if (!json.isNull("TencentVideoCoverUrl"))
                TencentVideoCoverUrl = json.getString("TencentVideoCoverUrl");

            if (!json.isNull("Source")) pushSource = json.getString("Source");
            Log.d(TAG, ">>pushType:" + pushType + ">>pushNewsID:" + pushNewsID + ">>pushTitle:" + pushTitle + ">>pushContent:" + pushContent + ">>pushLeTvVid:" + pushLeTvVid+">>pushSource:"+pushSource);

            // Types 3 and 0 mark an unread message and send the action.rev.message broadcast; type
            // 4 only marks an unread comment.
            if (BROKE_PASS_PUSH.equals(pushType) || SYSTEM_PUSH.equals(pushType)) {
                PreferenceUtils.setPrefString(context, "hasUnReadMessage", "true");
                context.sendBroadcast(new Intent("action.rev.message"));
            }
            if (COMMENT_TYPE.equals(pushType)) {
                PreferenceUtils.setPrefString(context, "hasUnReadComment", "true");
            }
        } catch (Exception e) {
        }
        // Dispatch uses the intent action, independently of whether the parse above succeeded.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            processCustomMessage(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            // getInt yields 0 when the notification id key is absent.
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            Bundle mBundle = bundle;

            if (null != mBundle) {
                if (mBundle.containsKey(JPushInterface.EXTRA_EXTRA)) {
                    bundle.getString(JPushInterface.EXTRA_EXTRA);
                }

                if (mBundle.containsKey(JPushInterface.EXTRA_MESSAGE)) {
                    bundle.getString(JPushInterface.EXTRA_MESSAGE);
                }
            }
            // Each started activity gets FLAG_ACTIVITY_NEW_TASK because the context here is a
            // receiver context, not an activity.
            if (SYSTEM_PUSH.equals(pushType)) {
                Intent i = new Intent(context, MessageListActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else if (NEWS_PUSH.equals(pushType)) {
                Intent i = new Intent(context, NewsDetailWebActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("NewsKeyId", pushNewsID);
                i.putExtra("isFromNews", "false");
                i.putExtra("title", pushTitle);
                i.putExtra("imageUrl", pushImgUrl);
                // The detail page address is built from the news id, e.g. id 42 gives the query
                // ID=42.
                i.putExtra("url", "http://service.example/newDetail.html?ID=" + pushNewsID);
                i.putExtra("is_out_url", "no");
                i.putExtra("moduleId", "");
                i.putExtra("digest", pushDigest);
                i.putExtra("addtime", pushTime);

                // A non-empty Tencent video URL sets isLeTv to yes and passes the video and cover
                // URLs; the LeCloud id read earlier is not passed to the activity.
                if (null == TencentVideoUrl || "".equals(TencentVideoUrl)) {
                    i.putExtra("isLeTv", "no");
                } else {
                    i.putExtra("isLeTv", "yes");
                    i.putExtra("TencentVideoUrl", TencentVideoUrl);
                    i.putExtra("TencentVideoCoverUrl", TencentVideoCoverUrl);
                }

                i.putExtra("source", pushSource);
                context.startActivity(i);
            } else if (BROKE_PUSH.equals(pushType)) {
                Intent i = new Intent(context, ShowMakeBrokeNewsDetailActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("keyId", pushNewsID);
                context.startActivity(i);
            } else if (BROKE_PASS_PUSH.equals(pushType)) {
                Intent i = new Intent(context, MessageListActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else if (COMMENT_TYPE.equals(pushType)) {
                Intent i = new Intent(context, MessageCommentActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // Defaults to false when the extra is missing.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 拼接推送附加数据(EXTRA_EXTRA)中的所有值
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // Only the EXTRA_EXTRA entry gets through this filter.
            if (!key.equals(JPushInterface.EXTRA_NOTIFICATION_ID) && !key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)
                    && key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty extra is skipped, leaving the builder unchanged.
                if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    // Values, not keys, are appended back to back in the JSONObject's key order
                    // with no separator, so {"a":"x","b":"y"} yields xy; a nested object value is
                    // appended as its JSON text.
                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append(json.optString(myKey));
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Get message extra JSON error!");
                }

            }
        }
        // Returns an empty string when there is no usable extra, which makes the JSON parse in
        // onReceive throw and fall into its catch.
        return sb.toString();
    }

    private void processCustomMessage(Context context, Bundle bundle) {
        bundle.getString(JPushInterface.EXTRA_MESSAGE);
        bundle.getString(JPushInterface.EXTRA_EXTRA);
    }


}
