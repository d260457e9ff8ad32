/*
 * Wraps the JPush SDK behind a factory-made instance. It starts or resumes, stops, and sets the
 * alias and tags of the push service. Start and stop use the application-wide context from
 * SixteenHourAppApplication, while tagging uses the caller's context.
 */
package com.miledex.sixteenhourapp.jpush;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;

import java.util.Set;

/**
 * 极光推送类
 *
 */
public class JPushManage {


    /**
     * 工厂方法
     */
    public static JPushManage newJPushManage() {
        return new JPushManage();
    }

    /**
     * 注册Jpush
     */
    public void registerJpush() {
        JPushInterface.init(SixteenHourAppApplication.getInstance().getApplicationContext());
        // init is followed by resumePush so that a service halted by stopJpush delivers again.
        JPushInterface.resumePush(SixteenHourAppApplication.getInstance().getApplicationContext());
    }

    /**
     * 结束推送
     */
    public void stopJpush(){
        JPushInterface.stopPush(SixteenHourAppApplication.getInstance().getApplicationContext());
    }


    /**
     * 推送服务设置标签,设置别名
     */
    public void setAliasAndTags(Context context,String alias,Set<String> mSet) {
        JPushInterface.setAliasAndTags(context, alias, mSet, new TagAliasCallback() {
            @Override
            public void gotResult(int arg0, String arg1, Set<String> arg2) {
                // Only the alias string in arg1 is logged; the result code arg0 and the returned
                // tag set are not read.
                Log.i("nnnnn","JPushInterface回调"+arg1);
            }
        });
    }

}
