/*
 * Lists cities in pinyin order with a letter sidebar and saves the chosen city to preferences.
 * initViews binds an empty adapter, opens a loading dialog and requests the list with tag 501. The
 * successful reply is handed to jsonParseData, which comes back as message 502 carrying a List of
 * names. Those names are turned into SortModels, sorted with PinyinComparator2 and pushed into the
 * adapter, and handler message 2 closes the dialog. A pick writes the city2, city3 and city
 * preferences, broadcasts action.change.city and finishes.
 */
package com.miledex.sixteenhourapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.preference.PreferenceUtils;
import com.miledex.sixteenhourapp.sort.PinyinComparator2;
import com.miledex.sixteenhourapp.sort.SideBar;
import com.miledex.sixteenhourapp.sort.SortAdapter;
import com.miledex.sixteenhourapp.sort.SortModel;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市列表
 */
public class CityListActivity extends BaseActivity {
	
	private SideBar city_sidebar;
	RelativeLayout citylist_back;// 返回
	TextView title;// 标题栏
	TextView city_list_dialog;
	private ListView city_list;
	private SortAdapter adapter;
	TextView city;
	LinearLayout layout_city;
	/**
	 * Replaced on each 502 result by a freshly built and sorted list. List positions therefore
	 * index into this list, not into cityNameList.
	 */
	private List<SortModel> SourceList = new ArrayList<SortModel>();
	/**
	 * Raw names from the server. Names are only ever appended, so each further 502 message adds to
	 * what is already here before filledData rebuilds the list from all of it.
	 */
	List<String> cityNameList = new ArrayList<String>();

	PinyinComparator2 pinyinComparator;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				LoadingDialog.cancelDialog();
				break;
			}
			super.handleMessage(msg);
		}

	};
	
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_list);
		initDBManage();
		initViews();
	}

	@Override
	protected void onStart() {		
		super.onStart();
		// Read in onStart so the title follows any change made while the screen was away. "成都市" is
		// shortened to "当前城市-成都"; any other value, even an empty one, is appended as it stands.
		String city2 = PreferenceUtils.getPrefString(CityListActivity.this,
				"city2", "");
		if (city2.equals("成都市")) {
			title.setText("当前城市-成都");
		} else {
			title.setText("当前城市-" + city2);
		}
		String cityName = PreferenceUtils.getPrefString(CityListActivity.this, "current_location_city", "");
		city.setText(cityName);
	}

	// 获取城市列表数据
	private void loadingData() {
		createHttpReq(null, "GetCityDistrict", 501);

	}

	@Override
	public void initViews() {
		citylist_back = (RelativeLayout) findViewById(R.id.citylist_back);
		title = (TextView) findViewById(R.id.title);
		city = (TextView) findViewById(R.id.city);
		layout_city = (LinearLayout) findViewById(R.id.layout_city);
		// The anonymous listener set below replaces this one. Clicks on the current-city row
		// therefore go to that listener, not to onClick.
		layout_city.setOnClickListener(this);
		citylist_back.setOnClickListener(this);
		// 选择当前定位城市
		layout_city.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The row is ignored while it shows the location-failed text. Otherwise its text
				// becomes all three of city3, city2 and city.
				if (!city.getText().toString().equals("定位失败")) {
					String City = city.getText().toString();
					PreferenceUtils.setPrefString(CityListActivity.this, "city3", City);
					PreferenceUtils.setPrefString(CityListActivity.this, "city2",
							City);
					PreferenceUtils.setPrefString(CityListActivity.this, "city",
							City);
					sendBroadcast(new Intent("action.change.city"));
					finish();
				}

			}
		});

		// 字母索引侧边栏
		city_sidebar = (SideBar) findViewById(R.id.city_sidebar);
		city_list_dialog = (TextView) findViewById(R.id.city_list_dialog);
		city_sidebar.setTextView(city_list_dialog);
		city_list = (ListView) findViewById(R.id.city_list);

		// 设置右侧触摸监听
		city_sidebar
				.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

					@Override
					public void onTouchingLetterChanged(String s) {
						// 该字母首次出现的位置
						int position = adapter.getPositionForSection(s
								.charAt(0));
						// -1 means no entry starts with that letter, so the list keeps its
						// position.
						if (position != -1) {
							city_list.setSelection(position);
						}

					}
				});

		city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表按拼音排序显示，需从排序后的数据中取值
				String city1 = SourceList.get(position).getName();
				// Names have the form "A|B". For "A|B", city2 gets "A", while city3 and city both
				// get "B".
				String City = city1.substring(city1.indexOf("|")+1, city1.length());
				PreferenceUtils.setPrefString(CityListActivity.this, "city3", City);
				String city2=city1.substring(0,city1.indexOf("|"));
				PreferenceUtils.setPrefString(CityListActivity.this, "city2",
						city2);
				PreferenceUtils.setPrefString(CityListActivity.this, "city",
						City);
				sendBroadcast(new Intent("action.change.city"));
				finish();
			}
		});
		adapter = new SortAdapter(this, SourceList);
		city_list.setAdapter(adapter);
		// Opened here and closed either by httpReqResult when the reply arrives or by handler
		// message 2 after the list is filled.
		LoadingDialog.createLoadingDialog(this, "正在获取数据", true);
		loadingData();
	}

	/**
	 * 为ListView填充数据
	 */
	private List<SortModel> filledData() {
		List<SortModel> mSortList = new ArrayList<SortModel>();
		for (String subitem : cityNameList) {
			SortModel sortModel = new SortModel();
			sortModel.setName(subitem);

			String pinyin;
			// An empty name falls back to a fixed string starting with "w", so its sort letter
			// becomes "W".
			if ((subitem.toString().equals("") || subitem.toString() == null)) {
				pinyin = "weimingmin";
			} else {
				pinyin = getStringPinYin(subitem.toString());
			}
			// The first letter of the pinyin, uppercased, is the section letter. For example,
			// "beijing" gives "B". Anything outside A–Z, such as a digit, gets "111" instead.
			String sortString = pinyin.substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("111");
			}
			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/**
	 * 汉字转换成拼音
	 */
	public String getStringPinYin(String str) {

		// Converts one character at a time and joins the results. Characters with no reading, such
		// as "|" or Latin letters, are copied as they are. A null input gives "111".
		StringBuilder sb = new StringBuilder();
		if (str != null) {
			String tempPinyin = null;

			for (int i = 0; i < str.length(); ++i) {
				tempPinyin = getCharacterPinYin(str.charAt(i));
				if (tempPinyin == null) {

					// 如果str.charAt(i)非汉字，则保持原样
					sb.append(str.charAt(i));
				} else {
					sb.append(tempPinyin);
				}
			}
		} else {
			return "111";
		}

		// Only this exact string is rewritten. Its first half reads "changsha", so the entry sorts
		// under C rather than Z.
		if (sb.toString().equals("zhangsha|zhangsha")) {
			return "changsha|zhangsha";
		} else {
			return sb.toString();
		}
	}

	/**
	 * 将单个汉字转化为拼音
	 */
	public String getCharacterPinYin(char ch) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

		// Tone marks are dropped so the result is plain letters that sort and match A–Z.
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

		String[] pinyin = null;

		try {
			pinyin = PinyinHelper.toHanyuPinyinStringArray(ch, format);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}

		// A failed conversion leaves pinyin null, and a non-Chinese character gives null or an
		// empty array. Both return null, and the caller then keeps the original character.
		if (pinyin == null || pinyin.length == 0)
			return null;

		// 只取一个发音，如果是多音字，仅取第一个发音
		return pinyin[0];
	}

	@Override
	public void initViewListener() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.citylist_back:
			finish();
			break;

		default:
			break;
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	public void httpReqResult(Message msg) {
		switch (msg.what) {
		case HTTP_REQ_RESULT:
			LoadingDialog.cancelDialog();
			Bundle bundle = msg.getData();
			if (bundle != null) {
				String req_state = bundle.getString("req_state");
				if (req_state.equals("success")) {
					int tag = bundle.getInt("tagId");
					String res = bundle.getString("req_msg");
					Log.d("news_detail", res);
					if (isSuccess(res)) {
						if (501 == tag) {
							try {
								// The parsed object is thrown away. Invalid JSON only prints a
								// stack trace, and parsing still goes on to jsonParseData.
								new JSONObject(res);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Hands the raw reply to the parser named parseCityList. Its result
							// comes back through this method as message 502.
							jsonParseData("parseCityList", 502, res);
						}
					} else {
						if (tag == 501) {
							ToastUtils.showToast("加载失败");
						}
					}
				} else {

					ToastUtils.showToast("网络不给力");
				}
			}
			break;
		case 502:
			List<String> msgLists = (List<String>) msg.obj;
			// Appends rather than replaces, so a repeated 502 message would list the same cities
			// twice.
			for (int i = 0; i < msgLists.size(); i++) {
				cityNameList.add(msgLists.get(i));
			}

			SourceList = filledData();
			pinyinComparator = new PinyinComparator2();
			Collections.sort(SourceList, pinyinComparator);
			adapter.updateListView(SourceList);
			// Closes the dialog again after the list is filled, in case it is still open.
			handler.sendEmptyMessage(2);
			break;

		}
	}
}
