// Stand-in for the Alipay payment SDK's PayTask (billing). No payment can be made here, so every
// order is answered unpaid: resultStatus 6001, the user left the cashier. Only test code, which can
// live in this package, may set the answer to another status (e.g. "9000", paid).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
	/** The cashier's answer for a well-formed order; package-private so only tests in this package set it. */
	static volatile String answer = "6001";

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/** Blocks the calling (worker) thread like the cashier does and returns resultStatus, result and memo. */
	public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
		String status = orderInfo == null || orderInfo.trim().length() == 0 || activity == null ? "4000" : answer;
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", status);
		result.put("result", "9000".equals(status) ? orderInfo : "");
		result.put("memo", memo(status));
		return result;
	}

	private static String memo(String status) {
		if ("9000".equals(status)) return "";
		if ("8000".equals(status)) return "正在处理中";
		if ("6001".equals(status)) return "用户中途取消";
		if ("6002".equals(status)) return "网络连接出错";
		return "订单支付失败";
	}
}
