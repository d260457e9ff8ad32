/*
 * Lets the user enter a purchase total and an optional amount excluded from the store discount,
 * shows the payable amount and the discount, and submits them as an order. initViews shows a
 * loading dialog and starts MyAsyncTask, which stores the store name, ids and discount rate and
 * asks mHandler (message 103) to display them. The two text watchers and the toggles in onClick
 * recompute num and discount through calculateData or calculateData2, and keep flag (coupon on)
 * and flag2 (excluded amount on) in step with the check icons. The confirm button posts message
 * 101, which runs PayCreateOrderAsyncTask. Errors travel through err_msg and message 102, and an
 * "action.finish" broadcast closes the screen.
 */
package com.miledex.sixteenhourapp;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.account.UserRole;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.httpReq.HttpClientUtils;
import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;
import com.miledex.sixteenhourapp.utils.NetworkUtil;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class ConfirmReceiptActivity extends BaseActivity {
	private Button btnLogin = null;                //确认收款
	private String storeId,storeName,err_msg;
	private TextView text_discount;                //商户优惠信息文本框
	private TextView text_discount2;               //折扣信息文本框
	private TextView actual_amount;                //实收金额文本框  
	private EditText text_price;                   //消费总额输入框
	private EditText text_price2;                  //不参与优惠金额输入框
	private RelativeLayout layout_money = null;    //不参与优惠金额项
	private RelativeLayout layout_discount = null; //优惠券开关
	private TextView text_content = null;          //不参与优惠金额
	private Drawable drawableLeft = null;          //显示是否开启不参与优惠金额
	private Drawable drawableRight = null;         //显示是否开启优惠
	/**
	 * Payable amount last computed; it is kept while the coupon is switched off, so switching it
	 * back on can show it again without recomputing.
	 */
	private double num=0.00;                       //实收金额
	private int flag=0;                            //开启优惠
	private int flag2=0;                           //开启不参与优惠
	private double discount=0.00;
	/**
	 * Fraction of the price that is paid, e.g. 0.8 means the customer pays 80%; it stays 1 (no
	 * discount) until the store response arrives.
	 */
	private double discount_value=1;     //商户设置折扣
	private String activityId;
	/**
	 * Guards against double submission: cleared when an order request starts and set again once it
	 * finishes.
	 */
	private boolean isClicked=true;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_content://是否开启不参与优惠金额项
			// Turning the excluded section on only recalculates when both fields hold text; the
			// coupon stays usable only if the total is strictly larger than the excluded amount.
			if (flag2 == 0) {
				drawableLeft = getResources().getDrawable(R.drawable.img_gou);  
				flag2 = 1;                                
				layout_money.setVisibility(View.VISIBLE);
				if (!text_price2.getText().toString().equals("") && !text_price.getText().toString().equals("")) {
					if (Double.parseDouble(text_price.getText().toString()) > 
							Double.parseDouble(text_price2.getText().toString())) {
						calculateData2(text_price2.getText().toString());
						text_discount.setClickable(true);
						drawableRight = getResources().getDrawable(R.drawable.img_gou);                                                       
						flag = 1;
						text_discount.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);//使图标在文字右侧显示
						text_discount.setTextColor(getResources().getColor(R.color.black));
					} else {
						// Excluded amount at or above the total: the full total is payable and the
						// coupon is shown as unavailable.
						num = Double.parseDouble(text_price.getText().toString());
						actual_amount.setText("¥"+formatTest(num));                                                            //显示为¥X.XX格式
						btnLogin.setText(formatTest(num)+"元  确认收款");
						text_discount.setText("不可用");
						text_discount.setClickable(false);
						drawableRight = getResources().getDrawable(R.drawable.img_nogou);                                                       
						flag = 0;
						text_discount.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);//使图标在文字右侧显示
						text_discount.setTextColor(getResources().getColor(R.color.color_gray4));//设置文本颜色
					}
				}
			} else if (flag2 == 1) {
				drawableLeft = getResources().getDrawable(R.drawable.img_nogou);
				flag2 = 0;
				// Turning the section off drops the excluded amount, so the discount is recomputed
				// on the whole total and the coupon becomes usable again.
				layout_money.setVisibility(View.GONE);
				if (!text_price.getText().toString().equals("")) {
					calculateData(text_price.getText().toString());
				}
				text_discount.setClickable(true);
				drawableRight = getResources().getDrawable(R.drawable.img_gou);                                                       
				flag = 1;
				text_discount.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);//使图标在文字右侧显示
				text_discount.setTextColor(getResources().getColor(R.color.black));//设置文本颜色
			}
			text_content.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);//使图标在文字前面显示
			break;
		case R.id.layout_discount://是否开启优惠券选项
			// The coupon shown as 不可用 leaves text_discount unclickable, and then stays off.
			if (flag == 0 && text_discount.isClickable()) {
				drawableRight = getResources().getDrawable(R.drawable.img_gou);
				flag = 1;
				// Reuses num and discount left by the last calculation rather than recomputing
				// them.
				actual_amount.setText("¥"+formatTest(num));
				text_discount.setText("- ¥"+formatTest2(discount));
				btnLogin.setText(formatTest(num)+"元  确认收款");
			} else if (flag == 1) {
				drawableRight = getResources().getDrawable(R.drawable.img_nogou);
				flag=0;
				text_discount.setText("");
				// With the coupon off the raw field text is shown as payable, unformatted, e.g.
				// "100" gives "¥100".
				btnLogin.setText(text_price.getText().toString()+"元  确认收款");
				actual_amount.setText("¥"+text_price.getText().toString());
			}
			text_discount.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
			break;
		case R.id.btnLogin://确认收款btn
			if (isClicked) {
				if (!text_price.getText().toString().equals("")) {//如果总金额不为空          
					// Submission passes when the excluded section is off, empty, or not above the
					// total; equal amounts pass here even though the watchers mark the coupon
					// unavailable in that case.
					if ((!(flag2 == 1))
							||                                    //或不参与优惠金额未开启
							(flag2 == 1 && 
							text_price2.getText().toString().equals("")) 
							||                                             //或不参与优惠金额没输入
							(flag2 == 1 && (!text_price2.getText().toString().equals("")) &&
							Double.parseDouble(text_price2.getText().toString()) <= 
							Double.parseDouble(text_price.getText().toString()))) {                     //或不参与优惠金额不大于总金额
						// The network check comes before isClicked is cleared, so a failed check
						// leaves the button usable.
						if (NetworkUtil.isNetworkConnected(this)) {
							isClicked=false;
							mHandler.sendEmptyMessage(101);
						} else {
							ToastUtils.showToast(getString(R.string.netError));
						}
					} else {
						ToastUtils.showToast("您输入的总金额小于不参与优惠金额，请确认输入");
					}
				} else {
					ToastUtils.showToast("请输入消费总额");
				}
			}
			break;
		case R.id.rippleViewIcon1://自定义TopMenu
			// 发送一个销毁广播
			sendBroadcast(new Intent("action.finish"));
			finish();
			break;
		case R.id.text_drag_send://进入收款记录页面
			Intent i=new Intent(ConfirmReceiptActivity.this,CollectionRecordActivity.class);
			startActivity(i);
			break;
		default:
			break;
		}
	}

	/**
	 * Created on the main thread, so the background tasks post here to touch views; 101 starts an
	 * order, 102 shows err_msg, 103 shows the store name and rate.
	 */
	Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 101:
				PayCreateOrderAsyncTask PayCreateOrder = new PayCreateOrderAsyncTask();
				// Each task runs on its own new cached pool instead of AsyncTask's default serial
				// executor.
				PayCreateOrder.executeOnExecutor(Executors.newCachedThreadPool());
				break;
			case 102:
				ToastUtils.showToast(err_msg);
				break;
			case 103:
				textTitle.setText(storeName);
				// Multiplying decimal strings turns the rate into the label value, e.g. 0.85
				// becomes 8.5 and is shown as "8.5折".
				BigDecimal b1=new BigDecimal(Double.toString(discount_value));
				BigDecimal b2=new BigDecimal("10");
				double disc_num=b1.multiply(b2).doubleValue();
				text_discount2.setText(Double.toString(disc_num)+"折");    //显示折扣
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * @Description 获取优惠信息
	 */
	private class MyAsyncTask extends AsyncTask<Void, Integer, Void> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			// map is shared by both tasks in this class and is cleared before each request, so its
			// parameters from a previous call do not leak in.
			map.clear();
			map.put("eId",LoginAccount.getInstance().getLoginUserID());
			try {
				String res=HttpClientUtils.net("https://pay.gateway.example/api/store", map, "POST");
				System.out.println(">>>>>>>ee>>"+res);
				JSONObject jsonObject=new JSONObject(res);
				// The loading dialog is closed once the response parses, on both the success and
				// the error path; a failed request closes it in the catch below.
				LoadingDialog.cancelDialog();
				// When isOk is false the server's "error" text is shown through message 102.
				if (jsonObject.getBoolean("isOk")) { 
					JSONObject jsonObject1=new JSONObject(jsonObject.getString("Store"));
					storeName=jsonObject1.getString("storeName");
					storeId=jsonObject1.getString("storeId");
					// Also copied into the static UserRole.storeId so it can be read outside this
					// screen.
					UserRole.storeId=storeId;
					activityId=jsonObject1.getString("activityId");
					// Stored before message 103 is sent, so the handler reads the new rate.
					discount_value=jsonObject1.getDouble("discount");
					mHandler.sendEmptyMessage(103);
				} else {
					err_msg=jsonObject.getString("error");
					mHandler.sendEmptyMessage(102);
				}
			} catch (Exception e) {
				e.printStackTrace();
				LoadingDialog.cancelDialog();
				err_msg=getString(R.string.netError);
				mHandler.sendEmptyMessage(102);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(Void result) {
		}

	}
	
	/**
	 * @Description 生成订单
	 */
	private class PayCreateOrderAsyncTask extends AsyncTask<Void, Integer, Void> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			map.clear();
			// storeId and activityId are only set once MyAsyncTask has succeeded.
			map.put("sId",storeId);
			map.put("eId",LoginAccount.getInstance().getLoginUserID());
			map.put("aId",activityId);
			// The non-discounted amount counts only while its section is on, as in the payable amount.
			map.put("nodisc",flag2==1 ? text_price2.getText().toString() : "");
			map.put("tl",text_price.getText().toString());
			// cpn tells the server whether the coupon toggle is on when the button is pressed.
			if (flag==1) {
				map.put("cpn","true");
			} else {
				map.put("cpn","false");
			}
			try {
				String res=HttpClientUtils.net("https://pay.gateway.example/api/pay/create", map, "POST");
				System.out.println(">>>>>>>ee>>"+res);
				JSONObject jsonObject=new JSONObject(res);
				if (jsonObject.getBoolean("isOk")) { 
					Intent intent=new Intent(ConfirmReceiptActivity.this,CollectionMethodActivity.class);
	        		// substring(1) drops the leading "¥" from the displayed payable amount, e.g.
	        		// "¥86.0" becomes "86.0".
	        		intent.putExtra("price",actual_amount.getText().toString().substring(1));
	        		intent.putExtra("storeName",storeName);
	        		intent.putExtra("storeId",storeId);
	        		// The order id from the response is kept in the static UserRole.pId.
	        		UserRole.pId=jsonObject.getString("pId");
	        		startActivity(intent);
				} else {
					err_msg=jsonObject.getString("error");
					mHandler.sendEmptyMessage(102);
				}
				// Reached when the response parses. If the request or parsing throws, the catch
				// below shows the error and sets it back too.
				isClicked=true;
			} catch (Exception e) {
				e.printStackTrace();
				err_msg=getString(R.string.netError);
				mHandler.sendEmptyMessage(102);
				isClicked=true;
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(Void result) {
		}

	}
	
	/**
	 * 计算实付金额的方法
	 */
	private void calculateData(String price) {
		// price must be a numeric string; callers skip empty text and a lone ".". Example with
		// discount_value 0.8 and price "100": num is 80.0.
		BigDecimal b1=new BigDecimal(price);    //消费总额
		BigDecimal b2=new BigDecimal(Double.toString(discount_value));    //折扣
		// 1 - 0.8 is 0.19999999999999996 as a double, so for 100 the discount is
		// 19.999999999999996 until formatTest2 rounds it to 20.0.
		BigDecimal b3=new BigDecimal(Double.toString(1-discount_value));
		num=b1.multiply(b2).doubleValue();
		discount=b1.multiply(b3).doubleValue();
		actual_amount.setText("¥"+formatTest(num));
		text_discount.setText("- ¥"+formatTest2(discount));
		btnLogin.setText(formatTest(num)+"元  确认收款");
	}
	
	private void calculateData2(String price2) {                          //参与优惠金额
		// Does nothing while the total is empty; the total watcher recalculates once it is typed.
		if (!text_price.getText().toString().equals("")) {
			BigDecimal b_no=new BigDecimal(price2);                       //不参与优惠金额
			BigDecimal b_new=new BigDecimal(text_price.getText().toString());    //消费总额
			BigDecimal b3=new BigDecimal(b_new.subtract(b_no).toString());       //总额-不参与优惠金额
			BigDecimal b4=new BigDecimal(Double.toString(discount_value));    //折扣
			BigDecimal b5=new BigDecimal(Double.toString(1-discount_value));
			// Only the part above the excluded amount is discounted. Example: total 100, excluded
			// 30, rate 0.8 gives 70 × 0.8 + 30 = 86.0 payable and a discount of 14.
			num=b3.multiply(b4).doubleValue()+b_no.doubleValue();
			discount=b3.multiply(b5).doubleValue();
			actual_amount.setText("¥"+formatTest(num));
			text_discount.setText("- ¥"+formatTest2(discount));
			btnLogin.setText(formatTest(num)+"元  确认收款");
		}
	}

	
	/**
	 * Rounds to two decimals, half up, but returns a double, so trailing zeros drop when
	 * concatenated: 80.00 prints as "80.0", 12.345 as 12.35.
	 */
	private double formatTest(double d) {
	        BigDecimal b=new BigDecimal(Double.toString(d)); 
	        double   f1   =   b.setScale(2,   BigDecimal.ROUND_HALF_UP).doubleValue();  
	        return f1;  
	}
	
	/**
	 * Same as formatTest but half down, so an exact half rounds toward zero: 12.345 gives 12.34.
	 */
	private double formatTest2(double d) {
		BigDecimal b=new BigDecimal(Double.toString(d)); 
		double   f1   =   b.setScale(2,   BigDecimal.ROUND_HALF_DOWN).doubleValue();  
		return f1;  
	}
	
	@Override
	protected void onResume() {
		// Umeng analytics session tracking, paired with the onPause call.
		MobclickAgent.onResume(this);
		isClicked=true;
		// Each time the screen is shown the inputs are cleared; the empty text goes through the
		// watchers, which reset the amounts and switch the coupon off.
		text_price.setText("");
		text_price2.setText("");
		actual_amount.setText("¥0.0");
		text_discount.setText("- ¥0.0");
		btnLogin.setText("0.0元  确认收款");
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Matches the registerReceiver call in initViews.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_receipt);
		SixteenHourAppApplication.getInstance().addActivity(this);
		super.initTitleViews();
		initDBManage();
		initUniversalImage();
		// initViewListener needs btnLogin, text_content and layout_discount found in initViews, so
		// the order matters.
		initViews();
		initViewListener();
	}

	@Override
	public void initViews() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.setPriority(1000);// 优先级
		intentFilter.addAction("action.finish");
		// Registered here and removed in onDestroy; the receiver closes this screen when another
		// sends "action.finish".
		registerReceiver(receiver, intentFilter);
		// 初始化View
		imageTitle.setVisibility(View.GONE);
		textTitle.setVisibility(View.VISIBLE);
		imageIcon2.setVisibility(View.GONE);
		textRight.setVisibility(View.VISIBLE);
		textRight.setText("收款记录");
		textRight.setTextSize(16);
		textRight.setTextColor(Color.parseColor("#ffffff"));
		imageIcon1.setVisibility(View.VISIBLE);
		imageIcon1.setImageResource(R.drawable.image_return);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		layout_money = (RelativeLayout) this.findViewById(R.id.layout_money);
		layout_discount = (RelativeLayout) this.findViewById(R.id.layout_discount);
		actual_amount = (TextView) this.findViewById(R.id.actual_amount);
		text_discount = (TextView) this.findViewById(R.id.text_discount);
		text_discount2 = (TextView) this.findViewById(R.id.text_discount2);
		text_content = (TextView) this.findViewById(R.id.text_content);
		text_price = (EditText) this.findViewById(R.id.text_price);
		text_price2 = (EditText) this.findViewById(R.id.text_price2);
		//开始加载进度对话框
		LoadingDialog.createLoadingDialog(this, "加载中...", true);
		MyAsyncTask mAsyncTask = new MyAsyncTask();
		mAsyncTask.executeOnExecutor(Executors.newCachedThreadPool());
		text_price.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// 输入的字符串长度在改变的过程中
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// An empty total resets the display to zero and switches the coupon off.
				if (s.toString().equals("") || s == null) {
					actual_amount.setText("¥0.0");
					text_discount.setText("- ¥0.0");
					text_price.setHint("请输入金额");
					num=0;
					drawableRight = getResources().getDrawable(R.drawable.img_nogou);                                                       
					flag = 0;
					text_discount.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);//使图标在文字右侧显示
					btnLogin.setText(formatTest(num)+"元  确认收款");
				} else {
					// A lone "." cannot be parsed, so it is skipped here and cleared in
					// afterTextChanged.
					if (!s.toString().equals(".")) {               //输入不为点号
						text_price.setHint("");
						if (!text_price2.getText().toString().equals("")) {
							// The coupon applies only when the total is strictly larger than the
							// excluded amount; then only the difference is discounted.
							if (Double.parseDouble(s.toString()) > Double.parseDouble(text_price2.getText().toString())) {
								calculateData2(text_price2.getText().toString());
								drawableRight = getResources().getDrawable(R.drawable.img_gou);                                                       
								flag = 1;
								text_discount.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);//使图标在文字右侧显示
								text_discount.setClickable(true);
								text_discount.setTextColor(getResources().getColor(R.color.black));//设置文本颜色
							} else {
								num = Double.parseDouble(text_price.getText().toString());
								actual_amount.setText("¥"+formatTest(num));//显示为¥X.XX格式
								btnLogin.setText(formatTest(num)+"元  确认收款");
								text_discount.setText("不可用");
								drawableRight = getResources().getDrawable(R.drawable.img_nogou);                                                       
								flag = 0;
								text_discount.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);//使图标在文字右侧显示
								text_discount.setClickable(false);
								text_discount.setTextColor(getResources().getColor(R.color.color_gray4));//设置文本颜色
							}
						} else {
							// No excluded amount: the whole total is discounted.
							calculateData(s.toString());
							drawableRight = getResources().getDrawable(R.drawable.img_gou);                                                       
							flag = 1;
							text_discount.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);//使图标在文字右侧显示
							text_discount.setClickable(true);
							text_discount.setTextColor(getResources().getColor(R.color.black));//设置文本颜色
						}
					}
				}
			}

			// 编辑框的内容发生改变之后
			@Override
			public void afterTextChanged(Editable edt) {
				String temp = edt.toString();

				int len = temp.toString().length();
				// Strips a leading zero from whole numbers, e.g. "05" becomes "5"; "0.5" is kept.
				if (len > 1 && temp.startsWith("0") && !temp.contains(".")) {
					edt.replace(0, 1, "");
				}
				// Values above 50000 lose their last typed character, e.g. "500001" becomes
				// "50000".
				if (len > 1 && (Double.parseDouble(temp) > 50000.0)) {
					edt.replace(len - 1, len, "");
				}
				if (temp.equals(".")) { //只输入了点号则置为空
					text_price.setText("");
					text_price.setHint("请输入金额");
				} else {
					int posDot = temp.indexOf(".");//取第一个点号的下标
					// posDot is -1 with no dot and 0 when the dot comes first; both leave the text
					// as is.
					if (posDot <= 0)
						return;
					else if ((temp.length() - posDot - 1) > 2) {//如果长度不符合，进行删除操作
						// Keeps at most two decimals: "12.345" has three after the dot at index 2,
						// so the character at index 5 is removed, giving "12.34".
						edt.delete(posDot + 3, posDot + 4);
					}
				}
			}
		});
		// Same input rules for the excluded amount, but its value is checked against the total.
		text_price2.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Clearing the excluded amount falls back to discounting the whole total.
				if (s.toString().equals("") || s == null) {
					text_price2.setHint("请输入金额");
					if (!text_price.getText().toString().equals("")) {
						calculateData(text_price.getText().toString());
					}
				} else {
					if (!s.toString().equals(".") && !text_price.getText().toString().equals("")) {
						text_price2.setHint("");
						// An excluded amount above the total makes the coupon unavailable and the
						// full total payable.
						if (Double.parseDouble(s.toString()) > Double.parseDouble(text_price.getText().toString())) {
							num = Double.parseDouble(text_price.getText().toString());
							actual_amount.setText("¥"+formatTest(num));                               //显示为¥X.XX格式
							btnLogin.setText(formatTest(num)+"元  确认收款");
							text_discount.setText("不可用");
							text_discount.setClickable(false);
							drawableRight = getResources().getDrawable(R.drawable.img_nogou);                                                       
							flag = 0;
							text_discount.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);//使图标在文字右侧显示
							text_discount.setTextColor(getResources().getColor(R.color.color_gray4));//设置文本颜色
						} else {
							calculateData2(s.toString());
							drawableRight = getResources().getDrawable(R.drawable.img_gou);
							flag = 1;
							text_discount.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);//使图标在文字右侧显示
							text_discount.setClickable(true);
							text_discount.setTextColor(getResources().getColor(R.color.black));//设置文本颜色
						}
					} else if (!s.toString().equals(".") && text_price.getText().toString().equals("")) {
						text_price2.setHint("");
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable edt) {
				String temp = edt.toString();

				int len = temp.toString().length();
				// Same leading-zero, 50000 and two-decimal limits as the total field.
				if (len > 1 && temp.startsWith("0") && !temp.contains(".")) {
					edt.replace(0, 1, "");
				}
				if (len > 1 && (Double.parseDouble(temp) > 50000.0)) {
					edt.replace(len - 1, len, "");
				}
				if (temp.equals(".")) { //只输入了点号则置为空
					text_price2.setText("");
					text_price2.setHint("请输入金额");
				} else {
					int posDot = temp.indexOf(".");//取第一个点号的下标
					if (posDot <= 0)
						return;
					else if ((temp.length() - posDot - 1) > 2) {//如果长度不符合，进行删除
						edt.delete(posDot + 3, posDot + 4);
					}
				}
			}
		});
	}

	@Override
	public void initViewListener() {
		// Clicks from these views all go to onClick, which tells them apart by view id.
		btnLogin.setOnClickListener(this);
		textRight.setOnClickListener(this);
		text_content.setOnClickListener(this);
		layout_discount.setOnClickListener(this);
	}

	@Override
	public void httpReqResult(Message msg) {
	}
	/**
	 * Any "action.finish" broadcast, including one sent by this screen, closes the activity.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action.finish")) {
				finish();
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// The broadcast closes every screen listening for "action.finish", not just this one;
			// returning true stops the default back handling.
			sendBroadcast(new Intent("action.finish"));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}	 
}
