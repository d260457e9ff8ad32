/*
 * Shows the detail page for one points-redeemable goods item and lets the user exchange points for
 * it, use it as a coupon, share it, or open navigation to its address. The item key comes from the
 * launching Intent, and a loading dialog goes up while getGoodsData requests the item. Responses
 * arrive in httpReqResult, keyed by tag 200 for the detail load and 100 for an exchange. The
 * tag-200 branch copies the JSON into fields and calls showValue, which sets the labels, the
 * action button and the banner. onClick then reads those same fields to decide whether to
 * exchange, open the coupon screen or go home, so its checks depend on data having loaded.
 */
package com.miledex.sixteenhourapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.banner.CBViewHolderCreator;
import com.miledex.sixteenhourapp.banner.ConvenientBanner;
import com.miledex.sixteenhourapp.banner.NetworkImageHolderView;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.dialog.ShowToastDialog;
import com.miledex.sixteenhourapp.preference.PreferenceUtils;
import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.miledex.sixteenhourapp.view.MyWebView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @discription 积分详情
 */
public class ShopDetailActivity extends BaseActivity {

	/**
	 * Image carousel at the top of the page; its height is set to 9/16 of the display width in
	 * initViews.
	 */
	private ConvenientBanner mConvenientBanner;

	private RelativeLayout jifen_layout, layout_initiation2, layout_validity3;

	private TextView textGoodsName, text_integration, text_redeem_code,
			validity_times, validity_phone, validity_address, text_initiation,
			text_repertory;

	private MyWebView goods_favourInfo, goods_detail;

	private LinearLayout layout_redeem, layout_initiation, layout_validity,
			layout_line, layout_validity2;

	/**
	 * Filled from the tag-200 response; they stay 0 until that arrives, so onClick before loading
	 * sees no stock and no exchange.
	 */
	private int ExchangeID, NeedIntegral, IsUsed, Type, LimitNum, IsExchanged;

	/**
	 * keyID is overwritten with the server's KeyID after loading, while NewsKeyId keeps the key
	 * passed in the Intent and is what the share link uses.
	 */
	private String Sponsor, goodsDetail, keyID, CDKey, FavourInfo, TimeStr,
			phoneString, ReleaseTimeStr, EndTimeStr, addressString, NewsKeyId,shareTitle,shareWebUrl,shareImageUrl;

	/**
	 * Plain-text copy of the item detail with HTML tags and line breaks removed, used as the share
	 * description.
	 */
	private String textContent = "";

	/**
	 * isCompareDate is true when the release time is still ahead and isCompareEndDate is true when
	 * the end time has not passed; both come from compareDate and compareEndDate in showValue and
	 * stay false until then.
	 */
	private boolean isRecords, isCompareDate, isCompareEndDate;

	/**
	 * After showHeadPic this refers to the same list as PicUrlList, holding server image paths
	 * without the host prefix.
	 */
	ArrayList<String> imageList = new ArrayList<>();

	/**
	 * Stays empty unless the user is logged in; it becomes the telephone parameter of the share
	 * URL.
	 */
	private String telephone = "";

	private ArrayList<String> PicUrlList = new ArrayList<String>();

	/**
	 * Holds the "coupon_used" extra; only the exact string "true" switches the page into coupon
	 * mode, and a missing extra leaves it null, which means normal exchange mode.
	 */
	private String flag = "false";

	/**
	 * Views must be bound in initViews before initViewListener attaches the click handler, so the
	 * call order in onCreate matters.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the same placeholder drawable for the three image-loading states.
		initUniversalImage(R.drawable.no_property, R.drawable.no_property,
				R.drawable.no_property);
		super.setContentView(R.layout.shop_detail_activity);
		SixteenHourAppApplication.getInstance().addActivity(this);
		initTitleViews();
		initViews();
		initViewListener();
		super.initDBManage();
	}

	@Override
	public void initViews() {
		changeTitleBackgroundColor(R.color.color_f1f1f1);
		relativeLayout.setBackgroundColor(getResources().getColor(
				R.color.color_white));
		imageIcon1.setImageResource(R.drawable.black_back_icon);
		imageIcon2.setImageResource(R.drawable.shared_icon);
		imageIcon2.setVisibility(View.VISIBLE);
		rippleViewIcon2.setVisibility(View.VISIBLE);
		textTitle.setVisibility(View.GONE);
		// Reads the launch extras: "coupon_used", "KeyID" and, further down, "isRecords", which
		// marks an opening from the exchange records list.
		flag = getIntent().getStringExtra("coupon_used");
		keyID = getIntent().getStringExtra("KeyID");
		NewsKeyId = keyID;
		if (SixteenHourAppApplication.getInstance().isLoginState()) {
			telephone = LoginAccount.getInstance().getLoginUserPhone();
			// Replaces the digits 3, 0, 4 and 8 with t, o, f and b. For example "13048" becomes
			// "1tofb".
			telephone = telephone.replaceAll("3", "t");
			telephone = telephone.replaceAll("0", "o");
			telephone = telephone.replaceAll("4", "f");
			telephone = telephone.replaceAll("8", "b");
		}
		isRecords = getIntent().getBooleanExtra("isRecords", false);

		mConvenientBanner = (ConvenientBanner) findViewById(R.id.textHoursesImage);
		layout_redeem = (LinearLayout) findViewById(R.id.layout_redeem);
		layout_initiation = (LinearLayout) findViewById(R.id.layout_initiation);
		layout_validity = (LinearLayout) findViewById(R.id.layout_validity);
		layout_line = (LinearLayout) findViewById(R.id.layout_line);
		layout_validity2 = (LinearLayout) findViewById(R.id.layout_validity2);
		layout_validity3 = (RelativeLayout) findViewById(R.id.layout_validity3);
		layout_validity3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initMapPopWindow();
			}
		});
		layout_initiation2 = (RelativeLayout) findViewById(R.id.layout_initiation2);
		jifen_layout = (RelativeLayout) findViewById(R.id.jifen_layout);

		textGoodsName = (TextView) findViewById(R.id.textGoodsName);
		text_integration = (TextView) findViewById(R.id.text_integration);
		text_redeem_code = (TextView) findViewById(R.id.text_redeem_code);
		text_initiation = (TextView) findViewById(R.id.text_initiation);
		validity_times = (TextView) findViewById(R.id.validity_times);
		validity_phone = (TextView) findViewById(R.id.validity_phone);
		validity_address = (TextView) findViewById(R.id.validity_address);

		goods_favourInfo = (MyWebView) findViewById(R.id.goods_favourInfo);
		goods_detail = (MyWebView) findViewById(R.id.goods_detail);

		text_repertory = (TextView) findViewById(R.id.text_repertory);

		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);

		RelativeLayout.LayoutParams ps = (RelativeLayout.LayoutParams) mConvenientBanner
				.getLayoutParams();
		int width = wm.getDefaultDisplay().getWidth();
		// Integer 16:9 height; a 1080-pixel-wide display gives 1080 * 9 / 16 = 607.
		int height = width * 9 / 16;
		ps.width = wm.getDefaultDisplay().getWidth();
		ps.height = height;
		mConvenientBanner.setLayoutParams(ps);
		// The redeem-code row stays hidden until showValue knows whether this is a records view.
		layout_redeem.setVisibility(View.GONE);
		// Coupon mode hides the points block and the share button.
		if ("true".equals(flag)) {
			jifen_layout.setVisibility(View.GONE);
			imageIcon2.setVisibility(View.GONE);
			rippleViewIcon2.setVisibility(View.GONE);
		}
		// The loading dialog is cancelled in httpReqResult when any HTTP result arrives.
		LoadingDialog.createLoadingDialog(this, "正在获取数据", true);
		getGoodsData();
	}

	/**
	 * Lists every installed package and checks whether the given name is among them; a null list
	 * from the package manager gives false.
	 */
	public static boolean isAvilible(Context context, String packageName) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> packageInfos = packageManager
				.getInstalledPackages(0);// 获取所有已安装程序的包信息
		List<String> packageNames = new ArrayList<String>();// 用于存储所有已安装程序的包名
		// 从pinfo中将包名字逐一取出，压入pName list中
		if (packageInfos != null) {
			for (int i = 0; i < packageInfos.size(); i++) {
				String packName = packageInfos.get(i).packageName;
				packageNames.add(packName);
			}
		}
		return packageNames.contains(packageName);// 判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
	}

	/**
	 * Reuses the comment_dialog layout as a bottom sheet. Its first row opens one navigation app,
	 * its second row opens another, the reply row is hidden, and the cancel row closes the sheet.
	 */
	private void initMapPopWindow() {

		View contentView = LayoutInflater.from(this).inflate(
				R.layout.comment_dialog, null);

		// The window is built around a child view, then setContentView swaps in the whole inflated
		// layout.
		popupWindow = new PopupWindow(contentView
				.findViewById(R.id.comment_dialog_layout),
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		popupWindow.setContentView(contentView);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that outside touches and the back key can dismiss the
		// popup.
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

		TextView gaodeMap = (TextView) contentView
				.findViewById(R.id.comment_dialog_text_report);
		TextView baiduMap = (TextView) contentView
				.findViewById(R.id.comment_dialog_text_copy);

		comment_dialog_layout_reply.setVisibility(View.GONE);
		gaodeMap.setText("高德地图");
		baiduMap.setText("百度地图");

		// Builds a route URI with the text shown in validity_address as the destination. After
		// loading, that text includes the "地址：" label set in showValue. Nothing happens when the
		// text is empty, and any exception from parsing or starting the Intent is swallowed.
		comment_dialog_layout_report.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					String addr = validity_address.getText().toString();
					if (!"".equals(addr)) {
						if (isAvilible(ShopDetailActivity.this,
								"com.autonavi.minimap")) {
							// Intent.getIntent parses the URI string into an Intent; the app is
							// checked by package name first, and a toast is shown when it is
							// missing.
							Intent intent = Intent.getIntent("androidamap://route?sourceApplication=MALLAPP"
									+ "&sname=我的位置&dname="
									+ addr
									+ "&dev=0&m=0&t=0");
							startActivity(intent);
						} else {
							ToastUtils.showToast("未安装高德地图");
						}
					}
				} catch (Exception e) {
				}

			}
		});
		// Same flow as the first row, but with the other navigation app's package and an intent:
		// URI.
		comment_dialog_layout_copy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					String addr = validity_address.getText().toString();
					if (!"".equals(addr)) {
						if (isAvilible(ShopDetailActivity.this,
								"com.baidu.BaiduMap")) {
							Intent intent = Intent
									.getIntent("intent://map/direction?origin="
											+ "我的位置"
											+ "&destination="
											+ addr
											+ "&mode=driving&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
							startActivity(intent);
						} else {
							ToastUtils.showToast("未安装百度地图");
						}
					}
				} catch (Exception e) {
				}
			}
		});
		comment_dialog_layout_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		comment_dialog_layout_report.setVisibility(View.VISIBLE);
	}

	@Override
	public void initViewListener() {
		layout_initiation.setOnClickListener(this);
	}

	/**
	 * Handles the title-bar back and share icons and the main action button. The button has three
	 * branches: coupon mode, login prompt, or exchange.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Returns RESULT_OK, finishes, and broadcasts "action.shopdetail". The hardware back key
		// in onKeyDown does the first two but sends no broadcast.
		case R.id.rippleViewIcon1:
			Intent intent1 = new Intent();
			setResult(RESULT_OK, intent1);
			finish();
			sendBroadcast(new Intent("action.shopdetail"));
			break;
		case R.id.rippleViewIcon2:
			shareTo();
			break;
		case R.id.layout_initiation:
			if ("true".equals(flag)) {
				// FavourInfo is null until the detail loads, so taps before loading are ignored.
				if (FavourInfo == null) {
					return;
				}
				Intent i = new Intent(this, VerificationDetailActivity.class);
				i.putExtra("verification_detail_id", String.valueOf(ExchangeID));
				i.putExtra("verification_detail_name", Sponsor);
				// Tags are stripped as in textContent; for example "<p>Hi</p>\n" becomes "Hi". The
				// "2" ticket type is passed as a fixed value.
				i.putExtra("verification_detail_directions",
						FavourInfo.replaceAll("</?[^>]+>\\s*|\t|\r|\n", ""));
				i.putExtra("verification_detail_time", ReleaseTimeStr + " - "
						+ EndTimeStr);
				i.putExtra("verification_detail_status", String.valueOf(IsUsed));
				i.putExtra("verification_detail_TicketType", "2");
				i.putExtra("verification_detail_code", CDKey);
				i.putExtra("verification_detail_addr", addressString);
				startActivity(i);
			} else {

				// Logged-out users are sent to login and the exchange is not attempted.
				if (!SixteenHourAppApplication.getInstance().isLoginState()) {
					Intent intent_headimg = new Intent(this, LoginActivity.class);
					startActivity(intent_headimg);
					return;
				}
				// Exchange is offered only when the user has not exchanged, stock is not 0, the
				// release time has passed and the end time has not. Since isCompareEndDate is
				// false before loading, an early tap falls to the else branch.
				if (IsExchanged == 0 && LimitNum != 0 && !isCompareDate
						&& isCompareEndDate) {
					int integral = NeedIntegral;
					ShowToastDialog showToastDialog = new ShowToastDialog();
					showToastDialog.showDialog("确定使用" + NeedIntegral + "积分兑换？",
							"确定", true, this, true);
					// The balance check runs after the confirm dialog closes. It compares against
					// the locally cached "Integral" preference, default 0, so with no cached value
					// any positive cost reports insufficient points.
					showToastDialog.setOnDialogDissmissListener(new ShowToastDialog.OnDialogDissmissListener() {

						@Override
						public void onDissmiss() {
							int num = PreferenceUtils.getPrefInt(
									ShopDetailActivity.this, "Integral", 0);
							if (integral > num) {
								ShowToastDialog showToastDialog = new ShowToastDialog();
								showToastDialog.showDialog("积分不足", "确定", false,
										ShopDetailActivity.this, false);
							} else {
								exchangeGoodsData();
							}
						}
					});
				} else {
					// Any other state does nothing, except in records view, where the button opens
					// MainActivity (labelled "回到首页" when exchanged).
					if (isRecords) {
						Intent intent = new Intent(this, MainActivity.class);
						startActivity(intent);
					}
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Sends the exchange request for keyID, which by now holds the server's KeyID, with the
	 * logged-in user's details; the reply comes back under tag 100.
	 */
	private void exchangeGoodsData() {
		map.clear();
		map.put("PavilionID", keyID);
		map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
		map.put("RealName", LoginAccount.getInstance().getLoginUserRealName());
		map.put("UserType",
				String.valueOf(LoginAccount.getInstance().getLoginUserType()));
		createHttpReq(map, "ExchangeGoods", 100);
	}

	/**
	 * 获取积分数据
	 */
	private void getGoodsData() {
		// Requests the item by the key from the Intent together with the user's phone; the reply
		// comes back under tag 200.
		map.clear();
		map.put("KeyID", keyID);
		map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
		createHttpReq(map, "GetGoodsByID", 200);
	}

	/**
	 * Only HTTP_REQ_RESULT messages with req_state "success" and a response accepted by isSuccess
	 * reach the tag branches; any other result just closes the loading dialog.
	 */
	@Override
	public void httpReqResult(Message msg) {
		switch (msg.what) {
		case HTTP_REQ_RESULT:
			LoadingDialog.cancelDialog();
			Bundle bundle = msg.getData();
			if (bundle != null) {
				String state = bundle.getString("req_state");
				if (state.equals("success")) {
					int tag = bundle.getInt("tagId");
					String res = bundle.getString("req_msg");
					Log.e("TehuiDetailActivity", "res = " + res);
					bundle.remove("req_msg");
					if (isSuccess(res)) {
						// Marks the button as exchanged and lowers the shown stock before reading
						// Result. The success dialog and the "action.shopdetail" broadcast happen
						// only when Result is 1, and JSON errors are swallowed.
						if (tag == 100) {
							try {
								layout_initiation.setBackgroundColor(Color
										.parseColor("#8B8682"));
								text_initiation.setText("已兑换");
								IsExchanged = 1;
								// For example a stock of 5 shows "库存4件" after a successful
								// response.
								LimitNum = LimitNum - 1;
								text_repertory.setText("库存" + LimitNum + "件");
								JSONObject jsonObj = new JSONObject(res);
								JSONObject jsonObj1 = new JSONObject(
										jsonObj.getString("data"));
								int result = jsonObj1.getInt("Result");
								if (result == 1) {
									ShowToastDialog showToastDialog = new ShowToastDialog();
									showToastDialog
											.showDialog("恭喜您兑换成功\n请到 兑换记录 中查看",
													"确定", false, this, false);
									sendBroadcast(new Intent("action.shopdetail"));
								}
							} catch (Exception e1) {
							}
						} else if (tag == 200) {
							// "data" and "GoodsInfo" are read as strings and parsed again, so both
							// are expected as nested JSON text. getString and getInt throw
							// JSONException on a missing key, which skips showValue entirely.
							try {
								JSONObject jsonObj = new JSONObject(res);
								JSONObject jsonObj1 = new JSONObject(
										jsonObj.getString("data"));
								JSONObject jsonObj2 = new JSONObject(
										jsonObj1.getString("GoodsInfo"));
								keyID = jsonObj2.getString("KeyID");
								Sponsor = jsonObj2.getString("Sponsor");
								NeedIntegral = jsonObj2
										.getInt("NeedIntegral");
								Type = jsonObj2.getInt("Type");
								ExchangeID = jsonObj2.getInt("ExchangeID");
								IsUsed = jsonObj2.getInt("IsUsed");
								CDKey = jsonObj2.getString("CDKey");
								goodsDetail = jsonObj2.getString("Detail");
								FavourInfo = jsonObj2.getString("FavourInfo");
								phoneString = jsonObj2.getString("Phone");
								addressString = jsonObj2.getString("Address");
								ReleaseTimeStr = jsonObj2
										.getString("ReleaseTimeStr");
								EndTimeStr = jsonObj2.getString("EndTimeStr");
								TimeStr = ReleaseTimeStr + " 至 " + EndTimeStr;
								// fastjson parses the PicUrlList text into a list of strings,
								// which is then cast to ArrayList.
								PicUrlList = (ArrayList<String>) JSON
										.parseArray(
												jsonObj2.getString("PicUrlList"),
												String.class);
								LimitNum = jsonObj2.getInt("LimitNum");
								IsExchanged = jsonObj2.getInt("IsExchanged");
								textContent = goodsDetail.replaceAll(
										"</?[^>]+>\\s*|\t|\r|\n", "");
								shareTitle = Sponsor;
								showValue();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Later checks override earlier ones on the action button. The exchange state is set first,
	 * then not-started and ended, then sold out (outside records), and coupon mode last, so coupon
	 * mode always wins.
	 */
	private void showValue() {
		textGoodsName.setText(Sponsor);
		text_integration.setText(NeedIntegral + "");
		text_repertory.setText("库存" + LimitNum + "件");
		validity_times.setText("有效期：" + TimeStr);
		// Type 2 reveals the phone, address and navigation rows.
		if (Type == 2) {
			layout_validity
					.setBackgroundColor(getResources().getColor(R.color.color_white));
			layout_validity2.setVisibility(View.VISIBLE);
			layout_validity3.setVisibility(View.VISIBLE);
			layout_line.setVisibility(View.VISIBLE);
			validity_phone.setText("联系电话：" + phoneString);
			validity_address.setText("地址：" + addressString);
			validity_times.setTextColor(getResources().getColor(R.color.black));
		}
		// Records view shows the redeem code in place of the stock count.
		if (!isRecords) {
			layout_redeem.setVisibility(View.GONE);
		} else {
			layout_redeem.setVisibility(View.VISIBLE);
			text_repertory.setVisibility(View.GONE);
			text_redeem_code.setText(CDKey);
		}

		// When isRecords is true and IsExchanged is 0, none of these branches runs and the
		// layout's default button text stays.
		if (isRecords && IsExchanged == 1) {
			layout_initiation.setBackgroundColor(Color.parseColor("#17A0FF"));
			text_initiation.setText("回到首页");
		} else if (!isRecords && IsExchanged == 1) {
			layout_initiation.setBackgroundColor(Color.parseColor("#8B8682"));
			text_initiation.setText("已兑换");
		} else if (!isRecords && IsExchanged == 0) {
			layout_initiation.setBackgroundColor(Color.parseColor("#17A0FF"));
			text_initiation.setText("立即兑换");
		}
		// If either date fails to parse, the flags keep their earlier values and the remaining
		// button checks still run.
		try {
			isCompareDate = compareDate(ReleaseTimeStr);
			isCompareEndDate = compareEndDate(EndTimeStr);
			if (isCompareDate) {
				layout_initiation.setBackgroundColor(Color.parseColor("#9ACD32"));
				layout_initiation2.setBackgroundColor(Color
						.parseColor("#9ACD32"));
				text_initiation.setText("即将开始，" + ReleaseTimeStr + "开抢");
			}
			if (!isCompareEndDate) {
				layout_initiation.setBackgroundColor(Color.parseColor("#8B8682"));
				text_initiation.setText("已结束");
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Zero stock shows "已抢完" except in records view.
		if (LimitNum == 0 && !isRecords) {
			layout_initiation.setBackgroundColor(Color.parseColor("#8B8682"));
			layout_initiation2
					.setBackgroundColor(Color.parseColor("#FFFFFF"));
			text_initiation.setText("已抢完");
		}
		if ("true".equals(flag)) {
			layout_initiation.setBackgroundColor(Color.parseColor("#17A0FF"));
			layout_initiation2
					.setBackgroundColor(Color.parseColor("#FFFFFF"));
			text_initiation.setText("使用优惠券");
		}
		// A null base URL loads the HTML fragments with no page origin.
		goods_detail.loadDataWithBaseURL(null, goodsDetail, "text/html", "UTF-8", null);
		goods_favourInfo.loadDataWithBaseURL(null, FavourInfo, "text/html", "UTF-8", null);
		showHeadPic();
	}
	
	/**
	 * Builds the share link from NewsKeyId and the substituted telephone, then opens a share board
	 * with five targets. Choosing a target triggers a second ShareAction that sends the web card.
	 */
	private void shareTo() {
		shareImageUrl = "";
		// imageList holds server paths after showHeadPic, so the host is prepended; with no images
		// the app icon becomes the thumbnail.
		if (imageList != null && imageList.size() > 0) {
			shareImageUrl = "http://static.mall-app.example" + imageList.get(0);
		}
		shareWebUrl = "http://service.mall-app.example/mallShared.html?ID="
				+ NewsKeyId + "&plateID=17&telephone="
				+ telephone;
		mShareListener = new CustomShareListener(ShopDetailActivity.this, NewsKeyId);
		mShareAction = new ShareAction(ShopDetailActivity.this)
				.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
				.setShareboardclickCallback(new ShareBoardlistener() {
					@Override
					public void onclick(SnsPlatform snsPlatform,
							SHARE_MEDIA share_media) {

						// Spaces are encoded as %20 when the board item is clicked, so this uses
						// whatever the fields hold at that moment.
						UMWeb web = new UMWeb(shareWebUrl.replace(" ", "%20"));
						web.setTitle(shareTitle);// 标题
						// Both branches end with a description set; an empty or null textContent
						// becomes "".
						if(textContent != null && !textContent.equals("")){
							web.setDescription(textContent);//描述
						}else{
							web.setDescription("");//描述
						}
						if (shareImageUrl != null
								&& !"".equals(shareImageUrl)) {
							web.setThumb(new UMImage(ShopDetailActivity.this, shareImageUrl));  //缩略图
						} else {
							web.setThumb(new UMImage(ShopDetailActivity.this,
									R.drawable.app_icon));
						}
						new ShareAction(ShopDetailActivity.this)
								.withMedia(web)
								.setPlatform(share_media)
								.setCallback(mShareListener)
								.share();

					}
				});
		mShareAction.open();
	}

	/**
	 * 获取积分图片
	 */
	public ArrayList<String> getShopMallImageList() {
		// Each server path gets the static host prefix; for example "/a.jpg" becomes the host
		// followed by "/a.jpg".
		ArrayList<String> imageList = new ArrayList<String>();
		for (int i = 0; i < PicUrlList.size(); i++) {
			imageList.add("http://static.mall-app.example" + PicUrlList.get(i));
		}
		return imageList;
	}

	/**
	 * Turning is stopped before new pages are set. Nothing is shown for an empty or null list, and
	 * the page indicator is set in both branches.
	 */
	public void showHeadPic() {
		mConvenientBanner.stopTurning();
		// imageList now references PicUrlList, so shareTo reads the loaded images.
		imageList = PicUrlList;
		if (imageList != null && imageList.size() > 0) {
			mConvenientBanner.setPages(
					new CBViewHolderCreator<NetworkImageHolderView>() {
						@Override
						public NetworkImageHolderView createHolder() {
							return new NetworkImageHolderView(null,
									ShopDetailActivity.this, "");
						}
					}, imageList);

			// More than one image turns pages every 3500 ms; a single image has paging switched
			// off.
			if (imageList.size() > 1) {
				// 开始自动翻页
				mConvenientBanner.startTurning(3500);
				mConvenientBanner
						.setTHPageIndicator(new int[] {
								R.drawable.dot_focus_false,
								R.drawable.dot_focus_true }, imageList);

			} else {
				mConvenientBanner.setPagingEnabled(false);
				mConvenientBanner
						.setTHPageIndicator(new int[] {
								R.drawable.dot_focus_false,
								R.drawable.dot_focus_true }, imageList);
			}
			mConvenientBanner.setBackground();
		}
	}

	/**
	 * Returning false after finish means the key is not reported as consumed, and no
	 * "action.shopdetail" broadcast is sent here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean state;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
			state = false;
		} else {
			state = super.onKeyDown(keyCode, event);
		}
		return state;
	}
	
	

	/**
	 * The share library gets the result first so it can finish a share that returned through this
	 * activity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/** attention to this below ,must add this**/
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
}
