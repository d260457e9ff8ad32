/*
 * Shows one coupon or exchange ticket passed in through intent extras and lets the user redeem it
 * by swiping the use area to the right. initViews sets labels, colours and backgrounds by ticket
 * type, picks the use area or a stamp image by status, and attaches the touch listener. A
 * rightward swipe tilts the card a few degrees about its top-right corner and, once it passes 200
 * px, sends a message to the handler, which posts the matching redeem request; httpReqResult
 * records whether that request succeeded. The redeemed and hideDue flags tie the 500 ms timer
 * started on release to that reply, and only then do the push-out and stamp animations run.
 */
package com.miledex.sixteenhourapp;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public class VerificationDetailActivity extends BaseActivity {

	private String verification_id;
	private String verification_name;
	private String verification_directions;
	private String verification_time;
	private String verification_status;
	private String verification_ticketType;
	private String verification_addr;
	private String verification_code;

	private TextView verification_detail_name;
	private TextView verification_detail_directions;
	private TextView verification_detail_time;
	private TextView verification_address;
	private TextView text1, text2, text3,text4,text5,text6;
	private View line_view;

	private LinearLayout verification_layout;

	private TextView verification_coupon_code;

	private RelativeLayout verification_detail_use;
	private ImageView verification_detail_zhang;// 印章

	private Animation mAnimation;
	private Animation hideAnimation;
	private Animation mRotateAnimation;

	private float mPosX;
	private float mPosY;
	private float mCurrentPosX;
	private float mCurrentPosY;
	/**
	 * X where the fourth forward tilt step happened, when p1 reached 355; moving left of it tilts
	 * the card back. It starts at 0 and is not reset between gestures.
	 */
	private float mPosX2;

	/**
	 * p1 is the angle a forward tilt step animates to and b1 the angle it starts from; they stay
	 * one apart. A swipe can lower p1 to 354 at most, so the card tips about six degrees from 360.
	 */
	private int p1 = 359;
	private int b1 = 360;
	/**
	 * Cleared on every touch-down and set once the redeem message is sent; while set, the gesture
	 * sends nothing more and does not tilt.
	 */
	private boolean isDown = true;
	// The swipe's delayed hide and stamp wait for a redeem reply that succeeded.
	private boolean redeemed, hideDue;

	
	@Override
	public void onBackPressed() {
		this.finish();
	}
	
	/**
	 * Turns the swipe's message into the redeem request: what 1 posts UseCoupons and what 2, for
	 * offline tickets, posts UseOfflineCoupon, each with the ticket id as KeyID and tag 100, the
	 * case httpReqResult handles. map is cleared first so keys from an earlier use of it are not
	 * sent along.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				map.clear();
				map.put("KeyID", verification_id);
				createHttpReq(map, "UseCoupons", 100);
				break;
			case 2:// 离线券
				map.clear();
				map.put("KeyID", verification_id);
				createHttpReq(map, "UseOfflineCoupon", 100);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rippleViewIcon1://点击返回
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verification_detail_activity);
		// 初始化图片加载
		initUniversalImage();
		initTitleViews();// 初始化标题栏布局
		initViews();// 初始化View控件
		initViewListener();// 初始化事件

	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
	 
	@SuppressLint("NewApi")
	@Override
	public void initViews() {
		imageTitle.setVisibility(View.GONE); // 隐藏图片标题
		textTitle.setVisibility(View.VISIBLE);
		imageIcon2.setVisibility(View.GONE);
		imageIcon1.setImageResource(R.drawable.image_return);
		imageIcon1.setVisibility(View.VISIBLE); // 显示返回按钮
		textTitle.setText("使用验证");

		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);
		text4 = (TextView) findViewById(R.id.text4);
		text5 = (TextView) findViewById(R.id.text5);
		text6 = (TextView) findViewById(R.id.text6);
		line_view = (View) findViewById(R.id.line_view);

		verification_layout = (LinearLayout) findViewById(R.id.verification_layout);
		verification_address = (TextView) findViewById(R.id.verification_address);
		verification_detail_name = (TextView) findViewById(R.id.verification_detail_name);// 标题
																							// 优惠券名称
																							// 兑换券名称
		verification_coupon_code = (TextView) findViewById(R.id.verification_coupon_code);
		verification_detail_directions = (TextView) findViewById(R.id.verification_detail_directions);// 说明
																										// 优惠券使用说明//
																										// 兑换券兑换说明
		verification_detail_time = (TextView) findViewById(R.id.verification_detail_time);// 使用期限
		verification_detail_use = (RelativeLayout) findViewById(R.id.verification_detail_use);
		verification_detail_zhang = (ImageView) findViewById(R.id.verification_detail_zhang);

		// Each value is read from the launching intent's extras under a verification_detail_ key;
		// a key that is absent leaves its field null.
		verification_id = getIntent().getExtras().getString("verification_detail_id");
		verification_name = getIntent().getExtras().getString("verification_detail_name");
		verification_directions = getIntent().getExtras().getString("verification_detail_directions");
		verification_time = getIntent().getExtras().getString("verification_detail_time");
		verification_status = getIntent().getExtras().getString("verification_detail_status");
		verification_ticketType = getIntent().getExtras().getString("verification_detail_TicketType");
		verification_addr = getIntent().getExtras().getString("verification_detail_addr");
		verification_code = getIntent().getExtras().getString("verification_detail_code");

		verification_address.setText(verification_addr);
		verification_coupon_code.setText(verification_code);

		// "0" is a coupon and "2" an offline coupon, which also restyles the header (title hidden,
		// dark back icon, white bar) and the text colours. Any other value, null included, is
		// treated as an exchange ticket, because the literal is compared against the value.
		if ("0".equals(verification_ticketType)) {// 代表优惠券
			text1.setText("优惠券");
			text2.setText("使用地址");
			text3.setText("优惠信息");
			verification_layout.setBackground(getResources().getDrawable(R.drawable.coupon_bg));
		} else if ("2".equals(verification_ticketType)) {// 离线券
			text1.setText("优惠券名称");
			text2.setText("使用地址");
			text3.setText("优惠说明");

			line_view.setVisibility(View.VISIBLE);
			text5.setVisibility(View.VISIBLE);
			textTitle.setVisibility(View.GONE);
			verification_coupon_code.setVisibility(View.VISIBLE);
			imageIcon1.setImageResource(R.drawable.black_back_icon);
			text1.setTextColor(Color.parseColor("#761900"));
			text2.setTextColor(Color.parseColor("#761900"));
			text3.setTextColor(Color.parseColor("#761900"));
			text6.setTextColor(Color.parseColor("#761900"));
			relativeLayout.setBackgroundColor(getResources().getColor(R.color.color_white));
			verification_detail_directions.setTextColor(Color.parseColor("#FFFFFF"));
			text4.setTextColor(Color.parseColor("#64b856"));

			verification_layout.setBackground(getResources().getDrawable(R.drawable.coupon_bg_green));
		} else {// 兑换券

			text1.setText("兑换券");
			text2.setText("兑换地址");
			text3.setText("兑换说明");
			verification_layout.setBackground(getResources().getDrawable(R.drawable.coupon_bg_green));
		}
		// Only status "0" leaves the swipeable use area showing; "1" replaces it with the yinzhang
		// image, and any other value, null included, uses the shixiao image.
		if ("0".equals(verification_status)) {// 正常

			verification_detail_zhang.setVisibility(View.GONE);
			verification_detail_use.setVisibility(View.VISIBLE);
		} else if ("1".equals(verification_status)) {
			verification_detail_zhang.setVisibility(View.VISIBLE);
			verification_detail_zhang.setBackground(getResources().getDrawable(R.drawable.yinzhang));
			verification_detail_use.setVisibility(View.GONE);
		} else {
			verification_detail_zhang.setVisibility(View.VISIBLE);
			verification_detail_zhang.setBackground(getResources().getDrawable(R.drawable.shixiao));
			verification_detail_use.setVisibility(View.GONE);
		}

		verification_detail_name.setText(verification_name);
		verification_detail_directions.setText(verification_directions);
		verification_detail_time.setText(verification_time);

		// This area is the only place the redeem gesture is picked up; initViewListener adds
		// nothing.
		verification_detail_use.setOnTouchListener(onTouchListener);

	}

	@Override
	public void initViewListener() {

	}

	@Override
	public void httpReqResult(Message msg) {
		// The loading dialog is dismissed on every reply. For tag 100, a transport success is
		// checked with isSuccess and stored in redeemed, and if the release timer has already
		// expired (hideDue), the hide starts here instead. Any other req_state only shows the
		// network error toast and leaves redeemed unchanged.
		LoadingDialog.cancelDialog();
		switch (msg.what) {
		case 100:
			Bundle bundle = msg.getData();
			if (bundle != null) {
				if (bundle.getString("req_state").equals("success")) {
					bundle.getInt("tagId");
					String res = bundle.getString("req_msg");
					Log.e("VerificationDetailActivity","res = "+res);
					redeemed = isSuccess(res);
					if (redeemed && hideDue) {
						HideView();
					}
				} else {
					ToastUtils.showToast(getString(R.string.netError));
				}
			}
			break;

		default:
			break;
		}
	}

	// 添加 覆盖一张印章 动画
	public void SlideView() {

		// Plays rotate_animation on the use area, held at its end state, then clears it and starts
		// HideView, which leads on to the stamp.
		mRotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_animation);
		mRotateAnimation.setFillAfter(true);
		mRotateAnimation.setFillEnabled(true);

		mRotateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				verification_detail_use.clearAnimation();
				HideView();// 收起优惠券
			}
		});

		verification_detail_use.startAnimation(mRotateAnimation);
	}

	// 盖章动画
	public void SealView() {
		// Plays verification_animation on the stamp image. The visibility swap below happens at
		// once rather than after the animation, which is cleared when it ends.
		mAnimation = AnimationUtils.loadAnimation(this, R.anim.verification_animation);
		mAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				verification_detail_zhang.clearAnimation();
			}
		});

		verification_detail_zhang.startAnimation(mAnimation);
		verification_detail_zhang.setVisibility(View.VISIBLE);
		verification_detail_use.setVisibility(View.GONE);
	}

	// 触摸事件
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Each touch-down records the start point and rearms the gesture: no redeem sent
				// yet and no hide pending.
				mPosX = event.getX();
				mPosY = event.getY();
				isDown = false;
				hideDue = false;
				break;
			case MotionEvent.ACTION_MOVE:
				mCurrentPosX = event.getX();
				mCurrentPosY = event.getY();
				Log.e("", "向右" + mCurrentPosX);
				
				// The first MOVE event 200 px or more right of the down point sends the message,
				// once a swipe.
				if((mCurrentPosX - mPosX) >= 200 && !isDown){
				// Offline tickets use message 2 and every other type uses 1, so the handler picks
				// the matching request.
				if ("2".equals(verification_ticketType)) {// 如果使用的是离线券
					handler.sendEmptyMessage(2);
				} else {
					handler.sendEmptyMessage(1);
				}
				isDown = true;
				}
				
				// Forward tilt. While the finger is 1 to 199 px right of the start, each MOVE
				// lowers p1 and b1 by one and animates from b1 to p1 over 500 ms: first 359 to
				// 358, then 358 to 357, down to 355 to 354. The break skips the back-tilt check
				// for this event.
				if ((mCurrentPosX - mPosX) < 200 && (mCurrentPosX - mPosX) > 0 && p1 >= 355 && !isDown) {
					p1--;
					b1--;
					float pos = p1;
					float b11 = b1;
					
					if(p1 == 355){
						mPosX2 = mCurrentPosX;
					}
					isDown = false;
					animatrShow(verification_detail_use, 500, b11, pos);
					break;
				}

				// Back tilt. Left of mPosX2, each MOVE raises both by one and animates from the
				// new p1 to the new b1, e.g. from p1 354 and b1 355 it animates 355 to 356. p1
				// stops at 360.
				if (mCurrentPosX < mPosX2 && p1 <= 359 && !isDown) {
					p1++;
					b1++;
					float pos = p1;
					float b11 = b1;
					isDown = false;
					animatrShow(verification_detail_use, 500, pos, b11);
				}
				break;
			case MotionEvent.ACTION_UP:
				Log.e("", "松手" + mCurrentPosX);
				// After a redeem swipe, the hide runs 500 ms later, or on the reply if that comes
				// later, and only if the redeem succeeded; otherwise the card springs back upright
				// and the counters reset for the next gesture.
				if (isDown) {// 已触发使用，延时收起优惠券
					// Each release replaces tc. Because the 1000 ms tick interval is longer than
					// the 500 ms total, only onFinish matters.
					tc = new TimeCount(500, 1000);
					tc.start();
				} else {
					// Returns the card upright from wherever p1 stopped, e.g. 354 to 360 over 500
					// ms.
					animatrShow2(verification_detail_use, 500, p1);
					p1 = 359;
					b1 = 360;
				}
				break;
			}
			// Returning true for every event keeps the rest of the gesture coming to this view.
			return true;
		}
	};
	TimeCount tc;

	/**
	 * Used only as a 500 ms delay: onTick does nothing.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// If a successful reply has already arrived, the hide starts now; otherwise hideDue
			// lets httpReqResult start it when a successful reply comes.
			if (redeemed) {
				HideView();
			} else {
				hideDue = true;
			}
			tc.cancel();
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
		}
	}

	// 以右上角为支点旋转 view
	public void animatrShow(View view, long durction, float fromP, float toP) {
		// Animates the view's rotation property in degrees, with the pivot at the top-right
		// corner. The pivot uses the current width, so a view not yet laid out (width 0) would
		// turn about its top-left corner.
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "rotation", fromP, toP);
		view.setPivotX(view.getWidth());
		view.setPivotY(0);
		objectAnimator.setDuration(durction).start();
	}

	// 以右上角为支点将 view 旋转回 360 度
	public void animatrShow2(View view, long durction, float fromP) {
		// With three values the keyframes are evenly spaced, so the first half of the duration
		// holds fromP and the second half turns to 360, which is the same as upright.
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "rotation", fromP, fromP, 360);
		view.setPivotX(view.getWidth());
		view.setPivotY(0);
		objectAnimator.setDuration(durction).start();
	}

	// 优惠券收起动画
	public void HideView() {
		// First snaps the card from 355 to 360 in 10 ms, then plays push_out held at its end. When
		// that ends, SealView shows the stamp.
		animatrShow2(verification_detail_use, 10, 355);
		hideAnimation = AnimationUtils.loadAnimation(this, R.anim.push_out);
		hideAnimation.setFillAfter(true);
		hideAnimation.setFillEnabled(true);

		hideAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				verification_detail_use.clearAnimation();
				SealView();
			}
		});

		verification_detail_use.startAnimation(hideAnimation);

	}

}
