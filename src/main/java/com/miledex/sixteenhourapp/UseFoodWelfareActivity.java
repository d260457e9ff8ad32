/*
 * Shows one food coupon passed in the launching Intent and lets the user redeem it by swiping its
 * use button to the right. Each touch move tilts the button one degree around its top-right
 * corner. Releasing after a drag of at least 200 px starts a 500 ms timer, whose finish posts
 * message 1 to the handler. The handler sends the redeem request with the coupon's key. When
 * httpReqResult sees a successful reply, HideView pushes the button out and SealView shows the
 * stamp image in its place. The touch listener and the animation helpers share the angle fields
 * and the recorded touch coordinates.
 */
package com.miledex.sixteenhourapp;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.miledex.sixteenhourapp.entity.Food;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public class UseFoodWelfareActivity extends BaseActivity {
	private TextView verification_address, verification_detail_name, verification_coupon_code, verification_detail_directions, verification_detail_time;
	private RelativeLayout verification_detail_use;
	private ImageView verification_detail_zhang;
	private LinearLayout verification_layout;
	/**
	 * Coupon read once from the "foodList" extra in initViews; the handler later reads its key for
	 * the redeem request.
	 */
	private Food foodList;
	private Animation mAnimation;
	private Animation hideAnimation;
	/**
	 * Tilt target and the angle it is animated from, kept one degree apart; a drag lowers both
	 * from 359/360, and ACTION_UP puts these start values back.
	 */
	private int pAngle = 359;
	private int bAngle = 360;
	/**
	 * mPosX2 holds the x where the tilt reached 355, so dragging back left of it raises the angle
	 * again.
	 */
	private float mPosX, mPosY, mCurrentPosX, mCurrentPosY, mPosX2;
	/**
	 * Set when a move reaches 200 px right of the down point (a finished swipe); reset on each
	 * ACTION_DOWN, so a plain tap never uses the coupon.
	 */
	private boolean isDown = true;
	/**
	 * Delay timer, created anew on each completed swipe release.
	 */
	TimeCount tc;
	private View line_view;
	private TextView text1, text2, text3, text4, text5, text6;
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rippleViewIcon1:
			finish();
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
		setContentView(R.layout.use_food);
		initUniversalImage();
		initTitleViews();
		initViews();
		initViewListener();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();

	}

	@SuppressLint("NewApi")
	@Override
	public void initViews() {
		imageTitle.setVisibility(View.GONE);
		textTitle.setVisibility(View.VISIBLE);
		imageIcon2.setVisibility(View.GONE);
		imageIcon1.setImageResource(R.drawable.image_return);
		imageIcon1.setVisibility(View.VISIBLE);
		textTitle.setText("");
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);
		text4 = (TextView) findViewById(R.id.text4);
		text5 = (TextView) findViewById(R.id.text5);
		text6 = (TextView) findViewById(R.id.text6);
		line_view = (View) findViewById(R.id.line_view);
		verification_layout = (LinearLayout) findViewById(R.id.verification_layout);
		verification_address = (TextView) findViewById(R.id.verification_address);
		verification_detail_name = (TextView) findViewById(R.id.verification_detail_name);
		verification_coupon_code = (TextView) findViewById(R.id.verification_coupon_code);
		verification_detail_directions = (TextView) findViewById(R.id.verification_detail_directions);
		verification_detail_time = (TextView) findViewById(R.id.verification_detail_time);
		verification_detail_use = (RelativeLayout) findViewById(R.id.verification_detail_use);
		verification_detail_zhang = (ImageView) findViewById(R.id.verification_detail_zhang);
		// The caller must put a Food under this key, since every view below reads from it.
		foodList = (Food) getIntent().getSerializableExtra("foodList");

		verification_layout.setBackground(getResources().getDrawable(R.drawable.coupon_bg_green));
		verification_address.setText(foodList.getAddress());
		verification_coupon_code.setText(foodList.getPhone());
		// Three-way state choice: the first string shows the swipe button, the second shows the
		// stamp with the yinzhang drawable, and any other value shows the stamp with the shixiao
		// drawable. A null state also takes that last branch, because the literal is the receiver
		// of equals.
		if ("未使用".equals(foodList.getState())) {
			verification_detail_zhang.setVisibility(View.GONE);
			verification_detail_use.setVisibility(View.VISIBLE);
		} else if ("已使用".equals(foodList.getState())) {
			verification_detail_zhang.setVisibility(View.VISIBLE);
			verification_detail_zhang.setBackground(getResources().getDrawable(R.drawable.yinzhang));
			verification_detail_use.setVisibility(View.GONE);
		} else {
			verification_detail_zhang.setVisibility(View.VISIBLE);
			verification_detail_zhang.setBackground(getResources().getDrawable(R.drawable.shixiao));
			verification_detail_use.setVisibility(View.GONE);
		}
		verification_detail_name.setText(foodList.getStoreName());
		verification_detail_directions.setText(foodList.getAgio());
		verification_detail_time.setText(foodList.getExpiryDate());
		
		
		
		
		// Only the use button gets the swipe listener; onTouch returns true so it keeps receiving
		// the MOVE and UP events of each gesture.
		verification_detail_use.setOnTouchListener(onTouchListener);

	}

	@Override
	public void initViewListener() {
	}

	@Override
	public void httpReqResult(Message msg) {
		Bundle bundle;
		LoadingDialog.cancelDialog();
		String res;
		switch (msg.what) {
		// Reply to the redeem request the handler sends with tag 100: on success the button is
		// animated away and the stamp shown, otherwise a network-error toast appears.
		case 100:
			bundle = msg.getData();
			if (bundle != null) {
				if (bundle.getString("req_state").equals("success")) {
					bundle.getInt("tagId");
					res = bundle.getString("req_msg");
					Log.e("UseFoodWelfareActivity", "res = " + res);
					if (isSuccess(res)) {
						HideView();
					}
				} else {
					ToastUtils.showToast(getString(R.string.netError));
				}
			}
			break;
		}
	}

	Handler handler = new Handler() {

		// Message 1 comes only from TimeCount.onFinish; the shared map is cleared so only KeyId is
		// sent, and 100 is the what value httpReqResult handles for the reply.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				map.clear();
				map.put("KeyId", foodList.getKeyId());
				createHttpReq(map, "EmployActivity", 100);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	View.OnTouchListener onTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mPosX = event.getX(); // 获得按下坐标x
				mPosY = event.getY(); // 获得按下坐标y
				isDown = false;
				break;
			case MotionEvent.ACTION_MOVE:
				mCurrentPosX = event.getX(); // 获得拖动中坐标x
				mCurrentPosY = event.getY(); // 获得拖动中坐标y
				Log.e("", "向右" + mCurrentPosX);
				// A drag of 200 px or more right of the down point marks the swipe complete, e.g.
				// down at x=40 and move to x=245 gives 205, so releasing then redeems.
				if (mCurrentPosX - mPosX >= 200) {
					isDown = true;
				}
				// Within 0-200 px the button tilts one degree further per MOVE event until pAngle
				// drops below 355, so pAngle steps 359 to 354 in five events. Each step animates
				// from bAngle to pAngle, e.g. 359 to 358, and clears isDown, so a drag that falls
				// back under 200 px cancels the swipe.
				if (mCurrentPosX - mPosX < 200 && mCurrentPosX - mPosX > 0 && pAngle >= 355) {
					pAngle--;
					bAngle--;
					float pf = pAngle;
					float bf = bAngle;
					if (pAngle == 355) {
						mPosX2 = mCurrentPosX;
					}
					isDown = false;
					animatrShow(verification_detail_use, 500, bf, pf);
				} else if (mCurrentPosX < mPosX2 && pAngle <= 359) {
					pAngle++;
					bAngle++;
					float pf = pAngle;
					float bf = bAngle;
					isDown = false;
					animatrShow(verification_detail_use, 500, pf, bf);
				}
				break;
			case MotionEvent.ACTION_UP:
				Log.e("", "松手" + mCurrentPosX);
				// A completed swipe waits 500 ms before redeeming; otherwise the button swings
				// from its current tilt back to 360, and both angles return to their start values
				// for the next gesture.
				if (isDown) {
					// The 1000 ms tick interval exceeds the 500 ms duration, so only onFinish
					// matters here.
					tc = new TimeCount(500, 1000);// 构造CountDownTimer对象
					tc.start();// 开始计时
				} else {
					animatrShow2(verification_detail_use, 500, pAngle);
					pAngle = 359;
					bAngle = 360;
				}
			}
			return true;
		}
	};

	// 定义计时的类
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Hands off to the handler's case 1, which sends the redeem request.
			handler.sendEmptyMessage(1);
			tc.cancel();
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}

	// 显示已使用印章
	public void SealView() {
		// Plays the stamp animation on the stamp image, makes it visible and hides the use button;
		// the listener clears the animation once it ends.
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

	/**
	 * 以右上角为轴旋转视图
	 */
	public void animatrShow(View view, long durction, float y, float k) {
		// Rotates between the two given angles around the view's top-right corner; the pivot comes
		// from the current width, so the view must already be laid out.
		ObjectAnimator animatr = ObjectAnimator.ofFloat(view, "rotation", new float[] { y, k });
		view.setPivotX(view.getWidth());
		view.setPivotY(0);
		animatr.setDuration(durction).start();
	}

	public void animatrShow2(View view, long durction, float y) {
		// The repeated y keeps the view at that angle for the first half of the animation, then it
		// turns to 360 (upright), e.g. 355 held and then straightened.
		ObjectAnimator animatr = ObjectAnimator.ofFloat(view, "rotation", new float[] { y, y, 360 });
		view.setPivotX(view.getWidth());
		view.setPivotY(0);
		animatr.setDuration(durction).start();
	}

// 隐藏

	public void HideView() {
		// Straightens the button within 10 ms as the push-out animation starts.
		animatrShow2(verification_detail_use, 10, 355);
		hideAnimation = AnimationUtils.loadAnimation(this, R.anim.push_out);
		// Fill-after keeps the button at its pushed-out position until onAnimationEnd clears the
		// animation and SealView hides it.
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
