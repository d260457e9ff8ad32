/*
 * Lets the signed-in user change nickname, head picture and password, open the account screen, or
 * log out. Name and picture changes both go through modifyInfo, which stores the request in
 * pendingName and pendingHead. Only when the server accepts ModifyPersonalInfo does onInfoModified
 * write them into the stored login, update the screen and broadcast the picture. Requests use the
 * inherited shared map and come back to httpReqResult tagged by kind.
 */
package com.miledex.sixteenhourapp;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.dialog.SettingDialog;
import com.miledex.sixteenhourapp.dialog.ShowToastDialog;
import com.miledex.sixteenhourapp.preference.PreferenceUtils;
import com.miledex.sixteenhourapp.utils.NetworkUtil;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 个人设置: change head picture and nickname (ModifyPersonalInfo), change password
 * (ModifyPassword), open AccountActivity, log out.
 */
public class PersonSettingActivity extends BaseActivity {

	/**
	 * REQUEST_PICK_HEAD matches the picker result in onActivityResult. The two tags tell the
	 * ModifyPersonalInfo and ModifyPassword answers apart in httpReqResult.
	 */
	private static final int REQUEST_PICK_HEAD = 1;
	private static final int TAG_MODIFY_INFO = 100;
	private static final int TAG_MODIFY_PASSWORD = 101;
	/**
	 * Side in pixels of the square head picture that is uploaded. It is also the lower bound the
	 * sampling loop in loadHead keeps each side above.
	 */
	private static final int HEAD_SIZE = 200;
	/** Same host MainActivity prefixes the stored HeadUrl with. */
	private static final String HEAD_HOST = "http://static.newsportal.example";
	/** The nickname rule RegisterActivity applies. */
	private static final String NAME_FORBIDDEN = "[`～~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
	private ImageView settingHead;
	private TextView settingName;
	private RelativeLayout headLayout, nameLayout, passwordLayout, accountLayout;
	private Button btnLogout;
	/** What the pending ModifyPersonalInfo asks for; applied locally once the server agrees. */
	private String pendingName;
	/**
	 * Null when only the name changed. onInfoModified then broadcasts the picture already on
	 * screen instead.
	 */
	private Bitmap pendingHead;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_setting);
		initTitleViews();
		initUniversalImage(R.drawable.no_property, R.drawable.no_property, R.drawable.no_property);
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

	@Override
	public void initViews() {
		imageTitle.setVisibility(View.GONE);
		imageIcon2.setVisibility(View.GONE);
		textTitle.setVisibility(View.VISIBLE);
		textTitle.setText("个人设置");
		imageIcon1.setVisibility(View.VISIBLE);
		imageIcon1.setImageResource(R.drawable.image_return);
		settingHead = (ImageView) findViewById(R.id.person_setting_head);
		settingName = (TextView) findViewById(R.id.person_setting_name_text);
		headLayout = (RelativeLayout) findViewById(R.id.person_setting_head_layout);
		nameLayout = (RelativeLayout) findViewById(R.id.person_setting_name_layout);
		passwordLayout = (RelativeLayout) findViewById(R.id.person_setting_password_layout);
		accountLayout = (RelativeLayout) findViewById(R.id.person_setting_account_layout);
		btnLogout = (Button) findViewById(R.id.person_setting_logout);
		settingName.setText(loginAccount.getLoginUserRealName());
		String headUrl = loginAccount.getLoginUserHeadImg();
		// A stored HeadUrl is a path joined to HEAD_HOST. With none stored, the placeholder
		// picture is shown.
		if (headUrl != null && !"".equals(headUrl)) {
			mImageLoader.displayImage(HEAD_HOST + headUrl, settingHead, options);
		} else {
			settingHead.setImageResource(R.drawable.no_property);
		}
	}

	@Override
	public void initViewListener() {
		headLayout.setOnClickListener(this);
		nameLayout.setOnClickListener(this);
		passwordLayout.setOnClickListener(this);
		accountLayout.setOnClickListener(this);
		btnLogout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rippleViewIcon1:
			finish();
			break;
		case R.id.person_setting_head_layout:
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			// Without an app that can pick images, the start call throws, and a toast is shown
			// instead.
			try {
				startActivityForResult(pick, REQUEST_PICK_HEAD);
			} catch (ActivityNotFoundException e) {
				ToastUtils.showToast("没有可用的相册");
			}
			break;
		case R.id.person_setting_name_layout:
			showNameDialog();
			break;
		case R.id.person_setting_password_layout:
			showPasswordDialog();
			break;
		case R.id.person_setting_account_layout:
			startActivity(new Intent(this, AccountActivity.class));
			break;
		case R.id.person_setting_logout:
			ShowToastDialog showToastDialog = new ShowToastDialog();
			showToastDialog.showDialog("确定退出登录?", "确定", true, this, true);
			// Logout runs only after the user confirms in the dialog.
			showToastDialog.setOnDialogDissmissListener(new ShowToastDialog.OnDialogDissmissListener() {
				@Override
				public void onDissmiss() {
					logout();
				}
			});
			break;
		default:
			break;
		}
	}

	private void logout() {
		// Reset before the broadcast: MainActivity reads IsCashier when it hears the logout.
		PreferenceUtils.setPrefInt(this, "IsCashier", 0);
		loginAccount.clearLoginInfo();
		sendBroadcast(new Intent("action.user.exit.login"));
		finish();
	}

	private void showNameDialog() {
		final EditText editName = (EditText) LayoutInflater.from(this).inflate(R.layout.activity_person_setting_name, null);
		editName.setText(loginAccount.getLoginUserRealName());
		final SettingDialog dialog = new SettingDialog(this, editName);
		dialog.setOnSettingChinkListener(new SettingDialog.OnSettingChinkListener() {
			@Override
			public void onChickButton1() {
				// The name is trimmed, must not be empty, and is refused if it holds any character
				// in NAME_FORBIDDEN; for example, "Li.Lei" fails on the dot.
				String name = editName.getText().toString().trim();
				if ("".equals(name)) {
					ToastUtils.showToast("请输入昵称");
				} else if (Pattern.compile(NAME_FORBIDDEN).matcher(name).find()) {
					ToastUtils.showToast("昵称不能包含特殊符号");
				} else {
					// null keeps the current picture, because modifyInfo then sends an empty
					// HeadImg.
					modifyInfo(name, null);
				}
			}
		});
		dialog.createSettingDialog(true, false);
	}

	private void showPasswordDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.activity_person_setting_password, null);
		final EditText editOld = (EditText) view.findViewById(R.id.person_setting_edit_old_password);
		final EditText editNew = (EditText) view.findViewById(R.id.person_setting_edit_new_password);
		final EditText editAgain = (EditText) view.findViewById(R.id.person_setting_edit_new_password_again);
		SettingDialog dialog = new SettingDialog(this, view);
		dialog.setOnSettingChinkListener(new SettingDialog.OnSettingChinkListener() {
			@Override
			public void onChickButton1() {
				String oldPassword = editOld.getText().toString().trim();
				String newPassword = editNew.getText().toString().trim();
				String again = editAgain.getText().toString().trim();
				if ("".equals(oldPassword)) {
					ToastUtils.showToast("请输入原密码");
				} else if (newPassword.length() < 6 || newPassword.length() > 16) {
					ToastUtils.showToast("请输入6-16位 的密码");
				} else if (!newPassword.equals(again)) {
					ToastUtils.showToast("两次密码输入不一致");
				} else if (!NetworkUtil.isNetworkConnected(PersonSettingActivity.this)) {
					ToastUtils.showToast(getString(R.string.netError));
				} else {
					LoadingDialog.createLoadingDialog(PersonSettingActivity.this, "提交中...", false);
					map.clear();
					map.put("TelePhone", loginAccount.getLoginUserPhone());
					map.put("UserType", String.valueOf(loginAccount.getLoginUserType()));
					map.put("OldPassword", oldPassword);
					map.put("NewPassword", newPassword);
					createHttpReq(map, "ModifyPassword", TAG_MODIFY_PASSWORD);
				}
			}
		});
		dialog.createSettingDialog(true, false);
	}

	/**
	 * Sends the nickname and, when a new picture was picked, the picture as Base64 JPEG in
	 * HeadImg ("" keeps the current one).
	 */
	private void modifyInfo(String name, Bitmap head) {
		if (!NetworkUtil.isNetworkConnected(this)) {
			ToastUtils.showToast(getString(R.string.netError));
			return;
		}
		// Stored before the request so the result handler can apply them. A second submission
		// before the answer arrives overwrites them.
		pendingName = name;
		pendingHead = head;
		String headData = "";
		if (head != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// JPEG at quality 80, Base64-encoded without line breaks so the value stays one line
			// in the form field.
			head.compress(Bitmap.CompressFormat.JPEG, 80, out);
			headData = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		}
		LoadingDialog.createLoadingDialog(this, "提交中...", false);
		map.clear();
		map.put("TelePhone", loginAccount.getLoginUserPhone());
		map.put("UserType", String.valueOf(loginAccount.getLoginUserType()));
		map.put("UserName", name);
		map.put("HeadImg", headData);
		createHttpReq(map, "ModifyPersonalInfo", TAG_MODIFY_INFO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or one with no data Uri, does nothing.
		if (requestCode == REQUEST_PICK_HEAD && resultCode == RESULT_OK && data != null && data.getData() != null) {
			Bitmap head = loadHead(data.getData());
			if (head == null) {
				ToastUtils.showToast("图片读取失败");
			} else {
				// A new picture resends the current nickname, since the same request carries both.
				modifyInfo(loginAccount.getLoginUserRealName(), head);
			}
		}
	}

	/** Decodes the picked picture, cropped to the centre square and scaled to HEAD_SIZE. */
	private Bitmap loadHead(Uri uri) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass reads only the size, so the full image is not decoded just to pick
			// the sample rate.
			opts.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, opts);
			in.close();
			int sample = 1;
			// Doubles the sample while both halved sides stay at least HEAD_SIZE. For a 1600x1200
			// picture, 800x600 passes (sample 2) and 400x300 passes (sample 4), but 200x150 fails
			// on height, so it decodes at 400x300.
			while (opts.outWidth / (sample * 2) >= HEAD_SIZE && opts.outHeight / (sample * 2) >= HEAD_SIZE) {
				sample *= 2;
			}
			BitmapFactory.Options decode = new BitmapFactory.Options();
			decode.inSampleSize = sample;
			in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, decode);
			in.close();
			if (bitmap == null) {
				return null;
			}
			// Cuts the centred square the size of the shorter side; for example, 400x300 keeps x
			// 50 to 350, and the square is then scaled to 200x200.
			int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
			Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
					(bitmap.getHeight() - side) / 2, side, side);
			return Bitmap.createScaledBitmap(square, HEAD_SIZE, HEAD_SIZE, true);
		} catch (Exception e) {
			// Any read or decode failure returns null, which the caller reports with a toast.
			return null;
		}
	}

	/** The picture on screen, for the broadcast when only the name changed. */
	private Bitmap shownHead() {
		Drawable drawable = settingHead.getDrawable();
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// When the view holds no bitmap drawable, the placeholder resource is decoded instead for
		// the broadcast.
		return BitmapFactory.decodeResource(getResources(), R.drawable.no_property);
	}

	@Override
	public void httpReqResult(Message msg) {
		switch (msg.what) {
		case HTTP_REQ_RESULT:
			LoadingDialog.cancelDialog();
			Bundle bundle = msg.getData();
			if (bundle == null) {
				return;
			}
			// Network failures leave pendingName and pendingHead as they were, and nothing on
			// screen changes.
			if (!"success".equals(bundle.getString("req_state"))) {
				ToastUtils.showToast(getString(R.string.netError));
				return;
			}
			int tag = bundle.getInt("tagId");
			String res = bundle.getString("req_msg");
			// Nothing is applied locally when isSuccess rejects the answer.
			if (!isSuccess(res)) {
				return;
			}
			if (tag == TAG_MODIFY_INFO) {
				onInfoModified(res);
			} else if (tag == TAG_MODIFY_PASSWORD) {
				ToastUtils.showToast("密码修改成功");
			}
			break;
		default:
			break;
		}
	}

	private void onInfoModified(String res) {
		Map<String, String> info = new HashMap<String, String>();
		// The name is always written. HeadUrl is added only when the answer's data carries a
		// non-empty one.
		info.put("UserName", pendingName);
		try {
			String headUrl = new JSONObject(res).optJSONObject("data").optString("HeadUrl");
			if (!"".equals(headUrl)) {
				info.put("HeadUrl", headUrl);
			}
		} catch (Exception e) {
		}
		// Written into the stored login so the change survives a restart.
		loginAccount.setLoginInfo(info);
		settingName.setText(pendingName);
		if (pendingHead != null) {
			settingHead.setImageBitmap(pendingHead);
		}
		Bundle headBundle = new Bundle();
		// Listeners of this action receive a Bitmap in the "image" entry of a nested Bundle stored
		// under "bundle".
		headBundle.putParcelable("image", pendingHead != null ? pendingHead : shownHead());
		Intent intent = new Intent("action.user.modify.headimg");
		intent.putExtra("bundle", headBundle);
		sendBroadcast(intent);
		ToastUtils.showToast("修改成功");
	}
}
