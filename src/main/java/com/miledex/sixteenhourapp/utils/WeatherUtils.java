/*
 * Fetches the weather for the saved city over HTTP and hands back the raw JSON text only when it
 * contains a result object.
 */
package com.miledex.sixteenhourapp.utils;

import android.content.Context;

import com.miledex.sixteenhourapp.httpReq.HttpClientUtils;
import com.miledex.sixteenhourapp.preference.PreferenceUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取当前城市的天气（阻塞调用，需在子线程中执行）
 */
public class WeatherUtils {

	private static final String WEATHER_URL = "http://service.example:9529/Handles/Weather.ashx";

	/**
	 * 按已保存的城市(pref "city")查询天气，返回接口的JSON文本；失败或没有天气数据时返回null
	 */
	public static String getResult(Context context) {
		// Without a network no request is made.
		if (context == null || !NetworkUtil.isNetworkConnected(context)) {
			return null;
		}
		Map<String, String> params = new HashMap<String, String>();
		// Falls back to "成都市" when no city has been saved.
		params.put("cityName", PreferenceUtils.getPrefString(context, "city", "成都市"));
		try {
			String res = HttpClientUtils.net(WEATHER_URL, params, "GET");
			// 没有result对象（如城市不支持）时视为无天气数据
			return new JSONObject(res).optJSONObject("result") == null ? null : res;
		} catch (Exception e) {
			// A network failure, a parse error or any other exception gives null, the same as a
			// reply without result.
			return null;
		}
	}
}
