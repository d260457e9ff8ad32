/*
 * Shows the splash screen and, after a delay, sends the user to the guide, the main screen or the
 * ad screen. onCreate and processExtraData copy a VIEW link's query parameters into fields and
 * schedule run(). When the link's "from" is "8", they first ask for a building under tag 102 and
 * set buildingPending, so run() waits until httpReqResult has parsed the reply into propertyList.
 * httpReqResult also caches long replies, saves the ad's skip settings, picture path and show time
 * in preferences, and starts a download thread. That thread's handler starts a second thread,
 * which writes the picture to external storage.
 */
package com.miledex.sixteenhourapp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.miledex.sixteenhourapp.base.StartBaseActivity;
import com.miledex.sixteenhourapp.db.DBManage;
import com.miledex.sixteenhourapp.entity.HouseStyleInfo;
import com.miledex.sixteenhourapp.entity.PropertyList;
import com.miledex.sixteenhourapp.preference.PreferenceUtils;
import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;
import com.miledex.sixteenhourapp.utils.NetworkUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于展示16小时的图片
 */
public class StartActivity extends StartBaseActivity implements Runnable {

	/**
	 * Key for the home plate's cached JSON in dbManage. onCreate only shows the progress bar when
	 * this cache is empty and the network is up.
	 */
	private static final String HOME_FIRST_MODLE = "推荐";
	/**
	 * Folder that saveFile writes into; it ends in a slash, so the file name is appended directly.
	 */
	private static final String ALBUM_PATH = Environment
			.getExternalStorageDirectory() + "/download_test/";
	private String NewskeyID;
	private String ModuleIdID;
	private String PlateName;
	private String imageUrl;
	private String title;
	private String digest;
	private String type;
	private String companyId;
	private String designerId = "";
	private String addtime;
	private String LeTvVid;
	private String news_source;
	private String TencentVideoUrl;
	private String TencentVideoCoverUrl;
	/**
	 * Created in onCreate before any request is sent; httpReqResult still checks it for null
	 * before caching.
	 */
	private DBManage dbManage = null;
	private LinearLayout linearProgress;
	/**
	 * True only when the activity was started by a VIEW intent that carries data; run() uses it to
	 * pick MainActivity over AdvertisementActivity.
	 */
	private boolean ISFROMWEB = false;
	// 楼盘详情
	private PropertyList propertyList = new PropertyList();
	// Set while a from=8 link's building is asked for; run() then routes when the reply comes.
	private boolean buildingPending, routeWhenBuilt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dbManage = new DBManage(this);
		super.setContentView(R.layout.start);

		SixteenHourAppApplication.getInstance().addActivity(this);
		// 处理从web网站过来的数据,并且跳转到楼盘详情页
		Intent i_getvalue = getIntent();
		String action = i_getvalue.getAction();
		// Reset on each launch, so a plain launcher start never reuses link fields from an earlier
		// intent.
		ISFROMWEB = false;
		if (Intent.ACTION_VIEW.equals(action)) {
			Uri uri = i_getvalue.getData();
			if (uri != null) {
				System.out.println(">>>>>uri>>>>>>>" + uri.toString());
				ISFROMWEB = true;
				// getQueryParameter returns null for a missing key, so any of these fields,
				// designerId included, can be null when passed on as extras.
				NewskeyID = uri.getQueryParameter("name");
				ModuleIdID = uri.getQueryParameter("age");
				type = uri.getQueryParameter("type");
				companyId = uri.getQueryParameter("companyId");
				designerId = uri.getQueryParameter("designerId");
				PlateName = uri.getQueryParameter("from");
				imageUrl = uri.getQueryParameter("imageUrl");
				title = uri.getQueryParameter("title");
				digest = uri.getQueryParameter("digest");
				addtime = uri.getQueryParameter("addtime");
				LeTvVid = uri.getQueryParameter("LeTvVid");
				news_source = uri.getQueryParameter("source");
				TencentVideoUrl = uri.getQueryParameter("TencentVideoUrl");
				TencentVideoCoverUrl = uri
						.getQueryParameter("TencentVideoCoverUrl");
				// PlateName "8" asks for the building with KeyID NewskeyID under tag 102;
				// httpReqResult fills propertyList from the reply. run() fires on a fixed delay
				// and, while that reply is out, leaves the routing to it.
				if ("8".equals(PlateName)) {// 跳转到楼盘详情
					// A fresh object, so fields from an earlier building cannot leak into this one
					// if the reply fails part way.
					propertyList = new PropertyList();
					buildingPending = true;
					// The shared request map is cleared so that KeyID is the only parameter sent.
					map.clear();
					map.put("KeyID", NewskeyID);
					// 调用接口查询
					createOldHttpReq(map, "GetBuildingByID", 102);
				}
			}
		}
		linearProgress = (LinearLayout) findViewById(R.id.linearProgress);

		// 判断本地有无id为101的数据
		String cachedHomeJson = dbManage.queryNewsJson(HOME_FIRST_MODLE);
		// Both branches schedule run() after 2000 ms. The progress bar only appears when there is
		// no cached home data and a connection is available.
		if (cachedHomeJson.equals("") && NetworkUtil.isNetworkConnected(this)) {
			linearProgress.setVisibility(View.VISIBLE);
			handler.postDelayed(this, 2000);
		} else {
			handler.postDelayed(this, 2000);
		}

		// 活动
		createHttpReq(null, "GetActivity", 100);
	}

	// 当有新的Intent出现时，调用改方法
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent must come first, because processExtraData reads the link through getIntent().
		setIntent(intent);
		processExtraData();
	}

	/**
	 * Parses a link that arrives while this activity already exists, the same way onCreate does,
	 * then reschedules routing for 500 ms.
	 */
	private void processExtraData() {
		Intent i_getvalue = getIntent();
		String action = i_getvalue.getAction();
		ISFROMWEB = false;
		if (Intent.ACTION_VIEW.equals(action)) {
			Uri uri = i_getvalue.getData();

			if (uri != null) {
				ISFROMWEB = true;
				NewskeyID = uri.getQueryParameter("name");
				ModuleIdID = uri.getQueryParameter("age");
				PlateName = uri.getQueryParameter("from");
				imageUrl = uri.getQueryParameter("imageUrl");
				title = uri.getQueryParameter("title");
				type = uri.getQueryParameter("type");
				companyId = uri.getQueryParameter("companyId");
				designerId = uri.getQueryParameter("designerId");
				digest = uri.getQueryParameter("digest");
				addtime = uri.getQueryParameter("addtime");
				LeTvVid = uri.getQueryParameter("LeTvVid");
				news_source = uri.getQueryParameter("source");
				TencentVideoUrl = uri.getQueryParameter("TencentVideoUrl");
				TencentVideoCoverUrl = uri
						.getQueryParameter("TencentVideoCoverUrl");
				if ("8".equals(PlateName)) {// 跳转到楼盘详情
					propertyList = new PropertyList();
					buildingPending = true;
					map.clear();
					map.put("KeyID", NewskeyID);
					// 调用接口查询
					createOldHttpReq(map, "GetBuildingByID", 102);
				}
			}
		}
		// Drops any run() still pending from onCreate, so routing happens once, with the new
		// link's fields.
		handler.removeCallbacks(this);
		handler.postDelayed(this, 500);
	}

	@Override
	protected void onResume() {
		// Reports the resume and pause to the analytics agent, paired with onPause below.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	protected void onDestroy() {
		// Clears pending posts, so run() cannot start another screen after this one is destroyed.
		handler.removeCallbacksAndMessages(null);
		handler.removeCallbacks(this);
		super.onDestroy();
	}

	Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}
	};

	/**
	 * Handles no messages; it only delays run(). Being built with the activity on the main thread,
	 * it runs run() there.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
		}

	};

	/**
	 * Routing order: a launch count of "0" always goes to GuidanceActivity, even for a link.
	 * Otherwise a link goes to MainActivity with all link fields as extras and ISFROMWEB as the
	 * string "true". A plain start goes to AdvertisementActivity. This activity is not finished
	 * here.
	 */
	public void run() {
		// While the building reply is still out, routing is left to httpReqResult, which calls
		// run() again once tag 102 returns.
		if (buildingPending) {
			routeWhenBuilt = true;
			return;
		}
		Intent intent = new Intent();
		if (PreferenceUtils.getLaunchCount(StartActivity.this).equals("0")) {
			intent.setClass(StartActivity.this, GuidanceActivity.class);
		} else {
			if (ISFROMWEB) {
				intent.setClass(StartActivity.this, MainActivity.class);
				// NEW_TASK with CLEAR_TOP brings MainActivity to the top of its task, clearing
				// screens above an existing instance.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("NewskeyID", NewskeyID);
				intent.putExtra("ModuleIdID", ModuleIdID);
				intent.putExtra("PlateName", PlateName);
				intent.putExtra("ISFROMWEB", "true");
				intent.putExtra("imageUrl", imageUrl);
				intent.putExtra("title", title);
				intent.putExtra("digest", digest);
				intent.putExtra("type", type);
				intent.putExtra("designerId", designerId);
				intent.putExtra("companyId", companyId);
				intent.putExtra("addtime", addtime);
				intent.putExtra("LeTvVid", LeTvVid);
				intent.putExtra("news_source", news_source);
				intent.putExtra("TencentVideoUrl", TencentVideoUrl);
				intent.putExtra("TencentVideoCoverUrl", TencentVideoCoverUrl);
				if ("8".equals(PlateName)) {// 跳转到楼盘详情
					// Filled by the tag 102 reply. If that reply failed or parsed only in part,
					// the building is passed empty or partly set.
					intent.putExtra("hoursedetail", propertyList);
				}
			} else {
				intent.setClass(StartActivity.this, AdvertisementActivity.class);
			}
		}
		startActivity(intent);
	}

	@Override
	public void initViews() {

	}

	@Override
	public void initViewListener() {

	}

	@Override
	public void onClick(View v) {

	}

	public byte[] getImage(String path) throws Exception {
		// GET with a 5 second connect timeout. It returns the whole body for status 200 and null
		// for any other status. It is called from connectNet's worker thread.
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		if (conn.getResponseCode() == 200) {
			InputStream inStream = conn.getInputStream();
			return readStream(inStream);
		}
		return null;
	}

	/**
	 * 
	 * 根据URL获得输入流
	 * 
	 * @param path
	 * @return
	 * @throws Exception
	 */

	public InputStream getImageStream(String path) throws Exception {
		// Same request as getImage, but on 200 it returns the open stream, leaving reading and
		// closing to the caller; otherwise it returns null.
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		if (conn.getResponseCode() == 200) {
			return conn.getInputStream();
		}
		return null;
	}

	/**
	 * 
	 * 从输入流中获取数据
	 * 
	 * @param inStream
	 * 
	 * @return
	 * 
	 * @throws Exception
	 * 
	 */

	public static byte[] readStream(InputStream inStream) throws Exception {
		// Copies the stream in 1024-byte chunks until read returns -1, then closes both streams.
		// An empty stream gives an empty array.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}

	/**
	 * 
	 * 将Bitmap写入SD卡中的一个文件中
	 * 
	 * @param bm
	 * 
	 * @param fileName
	 * 
	 * @throws IOException
	 * 
	 */

	public void saveFile(Bitmap bm, String fileName) throws IOException {

		File dirFile = new File(ALBUM_PATH);

		if (!dirFile.exists()) {

			// mkdir creates only the last folder of ALBUM_PATH, and its result is not checked.
			dirFile.mkdir();

		}

		// With mFileName fixed to "test.jpg", each save replaces the earlier picture.
		File myCaptureFile = new File(ALBUM_PATH + fileName);

		BufferedOutputStream bos = null;
		try {

			bos = new BufferedOutputStream((new FileOutputStream(myCaptureFile)));

			// JPEG at quality 80 of 100.
			bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);

			bos.flush();

			bos.close();

		} catch (Exception e) {

			// Any failure, including one from compress, is rethrown as an IOException carrying the
			// cause.
			throw new IOException(e);

		} finally {

			if (bos != null) {
				bos.close();
			}

		}

	}

	/**
	 * Written by connectNet's thread, then read by connectHanlder and saveFileRunnable on other
	 * threads.
	 */
	public Bitmap mBitmap;
	private String mFileName;

	/**
	 * Downloads the picture whose URL httpReqResult saved under "picPath", and decodes it. It
	 * signals connectHanlder even when the download gave null. It sends nothing if an exception is
	 * thrown.
	 */
	private Runnable connectNet = new Runnable() {
		public void run() {

			try {

				String picPath = PreferenceUtils.getPrefString(
						getApplicationContext(), "picPath",
						"");

				mFileName = "test.jpg";

				byte[] data = getImage(picPath);

				if (data != null) {

					mBitmap = BitmapFactory.decodeByteArray(data, 0,
							data.length);

				}
				connectHanlder.sendEmptyMessage(0);

			} catch (Exception e) {

				e.printStackTrace();

			}

		}

	};

	/**
	 * Runs on the main thread, so the file write is handed to a new thread to keep I/O off it.
	 * Nothing is saved when decoding produced no bitmap.
	 */
	private Handler connectHanlder = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (mBitmap != null) {

				new Thread(saveFileRunnable).start();
			}

		}

	};

	private Runnable saveFileRunnable = new Runnable() {
		public void run() {

			try {

				saveFile(mBitmap, mFileName);

			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	};

	@Override
	public void httpReqResult(Message msg) {
		switch (msg.what) {
		case HTTP_REQ_RESULT:
			Bundle bundle = msg.getData();
			if (bundle != null) {
				String state = bundle.getString("req_state");
				// A failed request skips all parsing, but the tag 102 release below still runs.
				if (state.equals("success")) {
					int tag = bundle.getInt("tagId");
					String res = bundle.getString("req_msg");
					// Replies of 10 characters or fewer are not cached. Tag 100 (the splash ad) is stored
					// under "启动广告", apart from the home's plates, and tag 101 under HOME_FIRST_MODLE.
					if (dbManage != null && res.length() > 10) {
						if (tag == 100) {
							dbManage.saveNewsByNewsType("启动广告", res);
						}
						if (tag == 101) {
							dbManage.saveNewsByNewsType(HOME_FIRST_MODLE, res);
						}
					}

					// 楼盘详情
					if (tag == 102) {
						try {
							// The building lies at data.Building. Each getString or getInt throws
							// on a missing key. The catch then leaves propertyList with only the
							// fields set before that key.
							JSONObject jsonObject = new JSONObject(res);
							JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
							JSONObject jsonObject2 = new JSONObject(jsonObject1.getString("Building"));
							propertyList.setPropertyId(jsonObject2
									.getString("BuildingID"));
							propertyList.setPropertyName(jsonObject2
									.getString("BuildingName"));
							propertyList.setPropertyImage(jsonObject2
									.getString("BuildingPicUrl"));
							propertyList.setPropertyPreferential(jsonObject2
									.getString("PrivilegeInfo"));
							propertyList.setPropertyPrice(jsonObject2
									.getString("AvgPrice"));
							propertyList.setPropertyAddr(jsonObject2
									.getString("Address"));

							propertyList.setPropertyAreaLine(jsonObject2
									.getString("AreaLine"));
							propertyList.setPropertyHasBroker(jsonObject2
									.getInt("IsHasBroker"));
							propertyList.setPropertyLowPrice(jsonObject2
									.getString("LowestPrice"));
							propertyList.setPropertyHighPrice(jsonObject2
									.getString("HighestPrice"));
							propertyList.setPropertyToatlPrice(jsonObject2
									.getString("TotalPrice"));
							propertyList.setPropertyStyle(jsonObject2
									.getString("PropertyStyle"));
							propertyList.setDetailImageList(JSON
									.parseArray(jsonObject2
											.getString("Details"),
											String.class));
							propertyList.setBuildStyle(jsonObject2
									.getString("BuildStyle"));
							propertyList.setDecorateStatus(jsonObject2
									.getString("DecorateStatus"));
							// HouseholdNum arrives as an int and is stored as text, for example
							// 1200 becomes "1200".
							propertyList.setHouseholdNum(String
									.valueOf(jsonObject2.getInt("HouseholdNum")));
							propertyList.setPlotRatio(jsonObject2
									.getString("PlotRatio"));
							propertyList.setGreeningRate(jsonObject2
									.getString("GreeningRate"));
							propertyList.setParkingSpace(jsonObject2
									.getString("ParkingSpace"));
							propertyList.setProRightYears(jsonObject2
									.getString("ProRightYears"));

							propertyList.setDeveloper(jsonObject2
									.getString("Developer"));
							propertyList.setPropertyCompany(jsonObject2
									.getString("PropertyCompany"));
							propertyList.setPropertyFee(jsonObject2
									.getString("PropertyFee"));
							propertyList.setOpeningTime(jsonObject2
									.getString("OpeningTime"));
							// DiscountTag is the only optional field here; if it is absent or
							// null, it stays unset instead of aborting the parse.
							if (!jsonObject2.isNull("DiscountTag")) {
								propertyList.setDiscountTag(jsonObject2
										.getString("DiscountTag"));
							}
							propertyList.setBuildingIntroduction(jsonObject2
									.getString("BuildingIntroduction"));

							// 户型
							propertyList.setHouseStyleInfo(JSON.parseArray(
									jsonObject2.getString("HouseStyles"),
									HouseStyleInfo.class));
							// 楼盘标签
							propertyList.setBuildingLabels(JSON.parseArray(
									jsonObject2.getString("BuildingLabels"),
									String.class));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// Runs for every successful tag, not just 100. A reply without data.Pics, such
					// as the building reply, throws. The catch then skips the preference writes
					// and the download.
					try {

						JSONObject jsonObject = new JSONObject(res);

						String data = jsonObject.getString("data");

						JSONObject jsonObject2 = new JSONObject(data);

						List<String> PicList = new ArrayList<String>();

						String Pics = jsonObject2.getString("Pics");

						// Turns the array text into a comma list. For example,
						// ["\/a.jpg","\/b.jpg"] becomes /a.jpg,/b.jpg, then ["/a.jpg", "/b.jpg"].
						// An empty array "[]" leaves [""], so the path is just the host.
						Pics = Pics.replace("\"", "");

						Pics = Pics.replace("\\", "");

						Pics = Pics.replace("[", "");

						Pics = Pics.replace("]", "");

						String[] picArray = Pics.split(",");

						for (String pic : picArray) {
							PicList.add(pic);
						}

						int ShowTime = jsonObject2.getInt("ShowTime");

						String SkipUrl = jsonObject2.getString("SkipUrl");

						int IsSkipped = jsonObject2.getInt("IsSkipped");

						// Only the first picture is used, prefixed with the fixed host.
						String picPath = "http://static.photohost.example"
								+ PicList.get(0);

						// These preferences are written before the download starts, because
						// connectNet reads picPath back from preferences.
						PreferenceUtils.setPrefString(getApplicationContext(),
								"SkipUrl", SkipUrl);

						PreferenceUtils.setPrefInt(getApplicationContext(),
								"IsSkipped", IsSkipped);

						PreferenceUtils.setPrefString(getApplicationContext(),
								"picPath", picPath);

						PreferenceUtils.setPrefInt(getApplicationContext(),
								"ShowTime", ShowTime);

						new Thread(connectNet).start();

					} catch (JSONException e) {

						e.printStackTrace();

					}
				}
				// The building's reply, or its failure, routes a link that run() held for it.
				if (bundle.getInt("tagId") == 102) {
					// This check sits outside the success branch, so a failed building request
					// also clears the flag and lets the held route go ahead.
					buildingPending = false;
					if (routeWhenBuilt) {
						routeWhenBuilt = false;
						run();
					}
				}

			}
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so the splash cannot be left by hand before routing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
