/*
 * Shows one designer's profile, identified by the "keyId" extra, and lets the user comment, book,
 * call, open the company page, list all cases or comments, and share the page.
 * getDesignerDetailsData posts a "GetDesignerDetails" request with tag 100. httpReqResult gets the
 * raw reply as message 100 and hands the JSON to jsonParseData. The parsed DesignerDetailsEntity
 * comes back as message 800, and setViewValue binds it to the views. setViewValue also stores the
 * phone, company id and share fields that the click handlers and shareTo read later.
 */
package com.miledex.sixteenhourapp.decoration;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miledex.sixteenhourapp.LoginActivity;
import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.adapter.AllCasesAdapter;
import com.miledex.sixteenhourapp.adapter.CommentListItemAdapter;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.dialog.ShowToastDialog;
import com.miledex.sixteenhourapp.entity.CaseEntity;
import com.miledex.sixteenhourapp.entity.DesignerDetailsEntity;
import com.miledex.sixteenhourapp.entity.EvaluateEntity;
import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.miledex.sixteenhourapp.utils.Utils;
import com.miledex.sixteenhourapp.view.MyGridView;
import com.miledex.sixteenhourapp.view.MyListView;
import com.miledex.sixteenhourapp.view.RoundImageView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

/**
 * 设计师详情页
 */
public class DesignerDetailActivity extends BaseActivity {
	
	private MyListView comment_listview;	//评论列表
	private AllCasesAdapter allCasesAdapter;  //全部案例列表
	private CommentListItemAdapter commentListItemAdapter;	//评论列表适配器
	private List<CaseEntity> caseList = new ArrayList<CaseEntity>();	//全部案例
	private List<EvaluateEntity> evaluateList = new ArrayList<EvaluateEntity>();
	private TextView style_name,job_time,style_price,textStyle,textCompany,textAddress,phone_consult,free_book,textcomment,textNoCase,comment_content;
	private RelativeLayout layout_stylist,layout_case,layout_comments;//跳转到公司主页、全部案例、全部点评
	/**
	 * Designer id from the launching intent; sent as "KeyId" in the request and passed on as
	 * "keyId" or "DesignerId" to the pages opened from here.
	 */
	private String keyId;  //ID
	/**
	 * callPhone and CompanyKeyId are filled only by setViewValue, so they stay null until the
	 * first reply has been bound.
	 */
	private String callPhone,userPic,CompanyKeyId;//拨打电话号码
	private ImageView HoursesImage;
	private RoundImageView account_roundImageView1; //头像
	private MyGridView company_listitem_gridview;//全部案例
	private String textContent="";//分享内容
	private String NewsKeyId;//页面的ID
	private String shareTitle="";//分享标题
	private String shareImageUrl;//分享图片
	private String shareWebUrl;//分享的链接
	/**
	 * Stays empty when no user is logged in, so the share link then carries an empty telephone
	 * parameter.
	 */
	private String telephone="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.designer_detail_activity);
		super.onCreate(savedInstanceState);
		initTitleViews();
		initUniversalImage(R.drawable.img_background2,R.drawable.img_background2,R.drawable.img_background2);
		initViews();
		initViewListener();
	}

	@Override
	public void initViews() {

		changeTitleBackgroundColor(R.color.color_f1f1f1);
		relativeLayout.setBackgroundColor(getResources().getColor(R.color.color_white));
		imageIcon1.setImageResource(R.drawable.black_back_icon);
		imageIcon2.setImageResource(R.drawable.shared_icon);
		imageIcon2.setVisibility(View.VISIBLE);
		rippleViewIcon2.setVisibility(View.VISIBLE);

		textTitle.setVisibility(View.VISIBLE);
		textTitle.setTextColor(getResources().getColor(R.color.color_black));
		textTitle.setText("设计师详情");
		keyId = getIntent().getStringExtra("keyId");
		NewsKeyId=keyId;


		// The logged-in user's phone has its digits 3, 0, 4 and 8 swapped for t, o, f and b before
		// it goes into the share link; for example "13048" becomes "1tofb".
		if(SixteenHourAppApplication.getInstance().isLoginState()){
			telephone = LoginAccount.getInstance().getLoginUserPhone();
			telephone=telephone.replaceAll("3", "t");
			telephone=telephone.replaceAll("0", "o");
			telephone=telephone.replaceAll("4", "f");
			telephone=telephone.replaceAll("8", "b");
		}


		HoursesImage = (ImageView) findViewById(R.id.HoursesImage);
		layout_stylist = (RelativeLayout) findViewById(R.id.layout_stylist);
		layout_case = (RelativeLayout) findViewById(R.id.layout_case);
		layout_comments = (RelativeLayout) findViewById(R.id.layout_comments);

		style_name = (TextView) findViewById(R.id.style_name);
		job_time = (TextView) findViewById(R.id.job_time);
		style_price = (TextView) findViewById(R.id.style_price);
		textStyle = (TextView) findViewById(R.id.textStyle);
		textCompany = (TextView) findViewById(R.id.textCompany);
		textcomment = (TextView) findViewById(R.id.textcomment);
		textAddress = (TextView) findViewById(R.id.textAddress);
		
		phone_consult = (TextView) findViewById(R.id.phone_consult);
		textNoCase = (TextView) findViewById(R.id.textNoCase);
		comment_listview = (MyListView) findViewById(R.id.comment_listview);
		free_book = (TextView) findViewById(R.id.free_book);
		comment_content = (TextView) findViewById(R.id.comment_content);
		account_roundImageView1=(RoundImageView) findViewById(R.id.account_roundImageView1);
		company_listitem_gridview=(MyGridView) findViewById(R.id.company_listitem_gridview);
		//全部案例列表适配器
		allCasesAdapter = new AllCasesAdapter(this, caseList,false,"2");
		//全部评论列表适配器
		commentListItemAdapter = new CommentListItemAdapter(this, evaluateList);
		comment_listview.setAdapter(commentListItemAdapter);
		company_listitem_gridview.setAdapter(allCasesAdapter);
		
		// First load of the page data, made once the views and adapters exist.
		getDesignerDetailsData();
	}

	@Override
	public void onResume() {
		// Reloads on every resume, the first one included, so a comment posted in
		// PublishCommentsActivity shows up on return.
		getDesignerDetailsData();
		super.onResume();
	}
	
	@Override
	public void initViewListener() {
		free_book.setOnClickListener(this);
		comment_content.setOnClickListener(this);
		layout_stylist.setOnClickListener(this);
		phone_consult.setOnClickListener(this);
		layout_comments.setOnClickListener(this);

		layout_case.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {


		// Share icon in the title bar.
		case R.id.rippleViewIcon2:
			shareTo();
			break;
		case R.id.rippleViewIcon1:
			finish();
			break;
		case R.id.comment_content://写评论
			// Writing a comment needs a login; otherwise the login screen opens, and the reload in
			// onResume refreshes the page on return.
			if(SixteenHourAppApplication.getInstance().isLoginState()){
				intent = new Intent(this, PublishCommentsActivity.class);
				intent.putExtra("keyId", keyId);
				startActivity(intent);
			}else{
				Intent intentLogin = new Intent(this, LoginActivity.class);
				startActivity(intentLogin);
			}
			break;
		case R.id.free_book:
			// Booking for this designer alone: CompanyId is sent empty and DesignerId carries
			// keyId.
			intent = new Intent(this, OrderDesignActivity.class);
			intent.putExtra("CompanyId", "");
			intent.putExtra("DesignerId", keyId);
			intent.putExtra("Type", "2");
			startActivity(intent);
			break;
		case R.id.phone_consult:
			// The call is placed only from the dialog's dismiss listener, and it uses whatever
			// callPhone holds at that moment.
			ShowToastDialog showToastDialog = new ShowToastDialog();
			showToastDialog.showCallPhoneDialog(callPhone, "呼叫", true, this);
			showToastDialog.setOnDialogDissmissListener(new ShowToastDialog.OnDialogDissmissListener() {
				@Override
				public void onDissmiss() {
					//系统拨打电话
					Intent intent = new Intent(Intent.ACTION_CALL);
					Uri data = Uri.parse("tel:" + callPhone);
					intent.setData(data);
					startActivity(intent);
				}
			});
			break;

		case R.id.layout_stylist://公司主页

			intent = new Intent(this, DecorationCompanyDetailActivity.class);
			// Company id taken from the last bound reply; it is null if the reply has not arrived
			// yet.
			intent.putExtra("keyId", CompanyKeyId);
			startActivity(intent);

			break;



		case R.id.layout_case://全部案例

			intent = new Intent(this, AllCasesActivity.class);
			intent.putExtra("type","2");
			intent.putExtra("DesignerId", keyId);
			intent.putExtra("CompanyId", "");
			// shareTitle holds the designer's name, so it also serves as the title for the case
			// list.
			intent.putExtra("name", shareTitle);
			startActivity(intent);

			break;

		case R.id.layout_comments: //全部评论
			intent = new Intent(this, AllCommentsActivity.class);
			intent.putExtra("keyId", keyId);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取数据结果回调
	 */
	@Override
	public void httpReqResult(Message msg) {

		switch (msg.what) {

		// Raw reply to the request tagged 100; the loading dialog opened by getDesignerDetailsData
		// is closed here, whatever the outcome.
		case 100:
			LoadingDialog.cancelDialog();
			Bundle bundle = msg.getData();
			if (bundle != null) {
				// Parsing happens only when req_state is "success", the body passes isSuccess and
				// the tag is 100; a failed request shows the network-error toast instead.
				if (bundle.getString("req_state").equals("success")) {
					int tag = bundle.getInt("tagId");

					String res = bundle.getString("req_msg");

					Log.e("DesignerListActivity", "res = " + res);
					// The body is dropped from the bundle and the bundle is then cleared, so the
					// reply text is not kept in the message after handling.
					bundle.remove("req_msg");

					if (this.isSuccess(res) && tag==100) {
						//JSON格式转实体类
						jsonParseData("parseDesignerDetails", 800, res);
					}
				} else {
					ToastUtils.showToast(getString(R.string.netError));
				}
			}
			if (bundle != null) {
				bundle.clear();
			}
			break;

		case 800: //设计师
			// jsonParseData was asked for result code 800, so the parsed entity arrives here in
			// msg.obj.
			DesignerDetailsEntity designerDetails =  (DesignerDetailsEntity) msg.obj;
			setViewValue(designerDetails);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Binds one reply to the views and keeps the phone, company id, image paths and share texts in
	 * fields for later clicks and sharing.
	 */
	private void setViewValue(DesignerDetailsEntity designerDetails) {
		style_name.setText(designerDetails.getDesignerName());
		job_time.setText(designerDetails.getEmploymentTime()+"年从业时间");
		style_price.setText(designerDetails.getPrice());
		callPhone = designerDetails.getDesignerAccount();
		CompanyKeyId = designerDetails.getCompanyKeyId();

		String style="擅长风格："+designerDetails.getGoodStyle();
		SpannableStringBuilder builder = new SpannableStringBuilder(style);
		ForegroundColorSpan redSpan = new ForegroundColorSpan(this.getResources().getColor(R.color.black));
		// Each label, such as "擅长风格：", is four characters plus a colon, so the span from 0 to 5
		// colors only the label and leaves the value after it.
		builder.setSpan(redSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textStyle.setText(builder);


		String company="所属公司："+designerDetails.getCorporateName();
		SpannableStringBuilder builder2 = new SpannableStringBuilder(company);
		ForegroundColorSpan redSpan2 = new ForegroundColorSpan(this.getResources().getColor(R.color.black));
		builder2.setSpan(redSpan2, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textCompany.setText(builder2);


		String address="公司地址："+designerDetails.getCompanyAddress();
		SpannableStringBuilder builder3 = new SpannableStringBuilder(address);
		ForegroundColorSpan redSpan3 = new ForegroundColorSpan(this.getResources().getColor(R.color.black));
		builder3.setSpan(redSpan3, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textAddress.setText(builder3);
		// userPic gets the full host prefix here, while shareImageUrl keeps the bare path and is
		// prefixed only when a share is built.
		userPic="http://static.app.example"+designerDetails.getAvatarPic();
		shareTitle=designerDetails.getDesignerName();
		shareImageUrl=designerDetails.getAvatarPic();
		textContent=designerDetails.getCorporateName();

		mImageLoader.displayImage("http://static.app.example"+designerDetails.getCoverPic()+ "?imageView2/1/220/120", HoursesImage, options);
		mImageLoader.displayImage(userPic+ "?imageView2/1/220/120", account_roundImageView1, options);


		// The fields now point at the entity's lists, which may be null; the empty-state texts are
		// shown for null as well as for empty lists.
		caseList = designerDetails.getCaseList();
		evaluateList = designerDetails.getEvaluateList();

		if (evaluateList == null || evaluateList.size() == 0) {
			textcomment.setVisibility(View.VISIBLE);
		} else {
			textcomment.setVisibility(View.GONE);
		}
		if (caseList == null || caseList.size() == 0 ) {
			textNoCase.setVisibility(View.VISIBLE);
		} else {
			textNoCase.setVisibility(View.GONE);
		}

		// The adapters get the same lists, so the list views refresh with the new data.
		commentListItemAdapter.updateList(evaluateList);
		allCasesAdapter.updateList(caseList);
		
		
	}
	
	/**
	 * 获取设计师详情页数据
	 */
	private void getDesignerDetailsData(){
		// map is a shared request field, so it is cleared first to keep parameters from an earlier
		// request out of this one.
		LoadingDialog.createLoadingDialog(DesignerDetailActivity.this,"正在获取数据...");

		map.clear();
		map.put("KeyId",keyId);
		createHttpReq(map, "GetDesignerDetails", 100);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool = false;
		// Back sets RESULT_OK with an empty intent before finishing, and the method returns false
		// for this key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			setResult(Activity.RESULT_OK, intent);
			finish();
			Utils.keyboardHide(this);
		} else {
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}

	private void shareTo() {

		// The link is rebuilt on each share from NewsKeyId and the encoded telephone; spaces in it
		// become %20 when the UMWeb is made.
		shareWebUrl = "http://service.app.example"+
				"/designer/designShared.html?ID="+NewsKeyId+"&plateID=6"+"&telephone="+telephone;

		mShareListener=  new CustomShareListener(this,NewsKeyId);
		mShareAction = new ShareAction(this)
				.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA,
						 SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE)
				.setShareboardclickCallback(new ShareBoardlistener() {
					@Override
					public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {


						// Runs once a platform is picked on the share board and builds the web
						// card for that platform alone.
						UMWeb web = new UMWeb(shareWebUrl.replace(" ","%20"));
						web.setTitle(shareTitle);

						// A null or empty company name gives an empty description.
						if (textContent!=null&&!textContent.equals("")){
							web.setDescription(textContent);
						}else {
							web.setDescription("");
						}


						// The thumbnail is the designer's avatar under the static host, or the app
						// icon when no avatar path is set.
						if (shareImageUrl != null && !"".equals(shareImageUrl)){
							web.setThumb(new UMImage(DesignerDetailActivity.this, "http://static.app.example" +shareImageUrl));
						}else{
							web.setThumb(new UMImage(DesignerDetailActivity.this, R.drawable.app_icon));
						}
						new ShareAction(DesignerDetailActivity.this).withMedia(web)
								.setPlatform(share_media)
								.setCallback(mShareListener)
								.share();
					}
				});
		// Shows the board with the five listed platforms; nothing is shared until one is picked.
		mShareAction.open();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Hands the result to UMShareAPI so that shares returning through another app's activity
		// reach mShareListener.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
