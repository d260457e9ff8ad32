/*
 * Turns the server's JSON response strings into the app's entity objects, with one public method
 * per response shape. Most methods expect an envelope whose "data" member holds the payload. They
 * either bind its named members straight to entity classes with fastjson's JSON.parseArray and
 * JSON.parseObject, or walk them with org.json and copy each field by hand; parseWeather reads a
 * "result" member instead, and parseItems takes a bare array. The parsing methods do not read the
 * envelope's status codes; the static isSuccess reads those codes on its own and shows toasts.
 * Several hand-written parsers prefix relative image paths with IMAGE_URL, and parseCityDistrict
 * stores its result in the CityDistrict singleton instead of returning it.
 */
package com.miledex.sixteenhourapp.json;

import com.alibaba.fastjson.JSON;
import com.miledex.sixteenhourapp.entity.AccountBillRecordEntity;
import com.miledex.sixteenhourapp.entity.AllIntegralStoreNewsEntity;
import com.miledex.sixteenhourapp.entity.AllNewsEntity;
import com.miledex.sixteenhourapp.entity.BrokeDetailEntity;
import com.miledex.sixteenhourapp.entity.BuildingLabels;
import com.miledex.sixteenhourapp.entity.Business;
import com.miledex.sixteenhourapp.entity.CaseEntity;
import com.miledex.sixteenhourapp.entity.CityDistrict;
import com.miledex.sixteenhourapp.entity.CommentList;
import com.miledex.sixteenhourapp.entity.CommentReply;
import com.miledex.sixteenhourapp.entity.CompanyDetailsEntity;
import com.miledex.sixteenhourapp.entity.CompanyList;
import com.miledex.sixteenhourapp.entity.DesignerDetailsEntity;
import com.miledex.sixteenhourapp.entity.DesignerList;
import com.miledex.sixteenhourapp.entity.DesignerListItem;
import com.miledex.sixteenhourapp.entity.EvaluateEntity;
import com.miledex.sixteenhourapp.entity.ExchangeRecord;
import com.miledex.sixteenhourapp.entity.ExclusiveComment;
import com.miledex.sixteenhourapp.entity.ExposureEntitiy;
import com.miledex.sixteenhourapp.entity.Food;
import com.miledex.sixteenhourapp.entity.FuliEntity;
import com.miledex.sixteenhourapp.entity.HourseOrderEntity;
import com.miledex.sixteenhourapp.entity.HouseStyleInfo;
import com.miledex.sixteenhourapp.entity.ImageGather;
import com.miledex.sixteenhourapp.entity.ImageGatherItem;
import com.miledex.sixteenhourapp.entity.IntegralEntity;
import com.miledex.sixteenhourapp.entity.IntegralStoreNewEntity;
import com.miledex.sixteenhourapp.entity.MExclusiveNews;
import com.miledex.sixteenhourapp.entity.MNewsInfo;
import com.miledex.sixteenhourapp.entity.MessageDetailEntity;
import com.miledex.sixteenhourapp.entity.MessageFromServerListEntity;
import com.miledex.sixteenhourapp.entity.MessagePersonalList;
import com.miledex.sixteenhourapp.entity.MessageSysList;
import com.miledex.sixteenhourapp.entity.NewItemIdEntity;
import com.miledex.sixteenhourapp.entity.PavilionUser;
import com.miledex.sixteenhourapp.entity.PayRecord;
import com.miledex.sixteenhourapp.entity.PaymentEntity;
import com.miledex.sixteenhourapp.entity.PropertyList;
import com.miledex.sixteenhourapp.entity.QuickPurchase;
import com.miledex.sixteenhourapp.entity.QuickPurchaseItem;
import com.miledex.sixteenhourapp.entity.RecommendDesigner;
import com.miledex.sixteenhourapp.entity.RecommendList;
import com.miledex.sixteenhourapp.entity.RefundRecord;
import com.miledex.sixteenhourapp.entity.SchoolAroundHouse;
import com.miledex.sixteenhourapp.entity.SearchCompanyList;
import com.miledex.sixteenhourapp.entity.SearchList;
import com.miledex.sixteenhourapp.entity.SportListEntity;
import com.miledex.sixteenhourapp.entity.SportPerferentialDetailEntity;
import com.miledex.sixteenhourapp.entity.SportPerferentialEntity;
import com.miledex.sixteenhourapp.entity.SportZoneEntity;
import com.miledex.sixteenhourapp.entity.SubComments;
import com.miledex.sixteenhourapp.entity.VipEntity;
import com.miledex.sixteenhourapp.entity.WeatherDataEntity;
import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;
import com.miledex.sixteenhourapp.utils.ToastUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no per-instance state. Apart from parseCityDistrict, which writes the CityDistrict
 * singleton, and isSuccess, which shows toasts, each method works only from its arguments, so an
 * instance can be created on demand or reused. A missing "data" object makes optJSONObject return
 * null, so most methods then fail with a NullPointerException that reaches the caller through the
 * throws clause.
 */
public class JsonParse {

	// 图片地址前缀
	private static final String IMAGE_URL = "http://static.media-cdn.example";

	/**
	 * Binds the array in data.CommentList to ExclusiveComment objects. The list returned is the
	 * one fastjson builds, so the ArrayList created first only fills the variable until that
	 * assignment; the same pattern recurs in the single-array methods below. When CommentList is
	 * absent, optString yields an empty string, and that text is what fastjson is asked to parse.
	 */
	public List<ExclusiveComment> parseExclusiveComment(String json) throws Exception {
		List<ExclusiveComment> CommentEntities = new ArrayList<ExclusiveComment>();
		JSONObject jsonObject;
		jsonObject = new JSONObject(json);
		CommentEntities = JSON.parseArray(jsonObject.optJSONObject("data")
				.optString("CommentList"), ExclusiveComment.class);
		return CommentEntities;
	}

	/**
	 * Reads the VIP list from data.List. parsePaymentRecord reads the same key, so which entity
	 * type comes back depends only on which of the two methods is called.
	 */
	public List<VipEntity> parseVipEntity(String json) throws Exception {
		List<VipEntity> mEntities = new ArrayList<VipEntity>();
		JSONObject jsonObject;
		jsonObject = new JSONObject(json);
		mEntities =JSON.parseArray(jsonObject.optJSONObject("data")
				.optString("List"), VipEntity.class);
		return mEntities;
	}

	/**
	 * Binds data.HouseList to SchoolAroundHouse entries with plain fastjson field matching; no
	 * field is converted or renamed here.
	 */
	public List<SchoolAroundHouse> parseSchoolAroundHouse(String json)
			throws Exception {
		List<SchoolAroundHouse> mSchoolTargetEntities = new ArrayList<SchoolAroundHouse>();
		JSONObject jsonObject;
		jsonObject = new JSONObject(json);

		mSchoolTargetEntities = JSON.parseArray(jsonObject.optJSONObject("data").optString("HouseList"), SchoolAroundHouse.class);
	
		return mSchoolTargetEntities;
	}

	public List<PaymentEntity> parsePaymentRecord(String json)
			throws Exception {
		List<PaymentEntity> mPaymentEntities = new ArrayList<PaymentEntity>();
		JSONObject jsonObject;
		
		jsonObject = new JSONObject(json);
		mPaymentEntities = JSON.parseArray(jsonObject.optJSONObject("data")
				.optString("List"), PaymentEntity.class);
		return mPaymentEntities;
	}

	/**
	 * Builds one detail object from two parts of the same payload: the single ExclusiveNews object
	 * and the CommentList array beside it. Unlike parseExposureList, no image prefixing or
	 * int-to-boolean conversion is applied, so the entities hold exactly what fastjson's field
	 * binding produced.
	 */
	public BrokeDetailEntity parseExposure(String json) throws Exception {
		List<ExclusiveComment> exList = new ArrayList<ExclusiveComment>();
		BrokeDetailEntity mBrokeDetailEntity = new BrokeDetailEntity();
		JSONObject jsonObject;
		jsonObject = new JSONObject(json);
		MExclusiveNews entity = JSON.parseObject(jsonObject
				.optJSONObject("data").optString("ExclusiveNews"),
				MExclusiveNews.class);
		exList = JSON.parseArray(jsonObject.optJSONObject("data")
				.optString("CommentList"), ExclusiveComment.class);
		mBrokeDetailEntity.setmMExclusiveNews(entity);
		mBrokeDetailEntity.setmExclusiveComment(exList);
		return mBrokeDetailEntity;
	}


	/**
	 * Parses the text of data.DesignerDetails again as its own JSONObject and copies eleven scalar
	 * fields with getString, so any one of them missing throws JSONException and no entity is
	 * returned. CaseList and EvaluateList are read with optString instead, which gives an empty
	 * string rather than throwing when the key is absent, and are then handed to fastjson.
	 */
	public DesignerDetailsEntity parseDesignerDetails(String json)throws Exception {
		DesignerDetailsEntity mEntity = new DesignerDetailsEntity();
		List<CaseEntity> caseList = new ArrayList<CaseEntity>();
		List<EvaluateEntity> evaList = new ArrayList<EvaluateEntity>();
		JSONObject jsonObject;
		jsonObject = new JSONObject(json);

		JSONObject mJsonObject = new JSONObject(jsonObject.optJSONObject(
				"data").optString("DesignerDetails"));
		mEntity.setKeyId(mJsonObject.getString("KeyId"));
		mEntity.setPrice(mJsonObject.getString("Price"));
		mEntity.setDesignerName(mJsonObject.getString("DesignerName"));
		mEntity.setCompanyKeyId(mJsonObject.getString("CompanyKeyId"));
		mEntity.setAvatarPic(mJsonObject.getString("AvatarPic"));
		mEntity.setCoverPic(mJsonObject.getString("CoverPic"));
		mEntity.setEmploymentTime(mJsonObject.getString("EmploymentTime"));
		mEntity.setDesignerAccount(mJsonObject.getString("DesignerAccount"));
		mEntity.setGoodStyle(mJsonObject.getString("GoodStyle"));
		mEntity.setCorporateName(mJsonObject.getString("CorporateName"));
		mEntity.setCompanyAddress(mJsonObject.getString("CompanyAddress"));		
		caseList  = JSON.parseArray(mJsonObject.optString("CaseList"), CaseEntity.class);
		evaList = JSON.parseArray(mJsonObject.optString("EvaluateList"), EvaluateEntity.class);
		mEntity.setCaseList(caseList);
		mEntity.setEvaluateList(evaList);
		return mEntity;
	}

	/**
	 * Reads only the evaluation array from data.EvaluateList, without the eleven required scalar
	 * fields that parseDesignerDetails insists on.
	 */
	public List<EvaluateEntity> parseEvaluateList(String json) throws Exception {
		JSONObject jsonObject = new JSONObject(json);
		List<EvaluateEntity> evaList = new ArrayList<EvaluateEntity>();
		evaList = JSON.parseArray(jsonObject.optJSONObject("data").optString("EvaluateList"), EvaluateEntity.class);
		return evaList;
	}

	/**
	 * Follows the same shape as parseDesignerDetails: CompanyDetails is parsed again, its scalar
	 * fields are required through getString, and the CaseList and DesignerList arrays are bound by
	 * fastjson. DesignerList becomes RecommendDesigner entries, the same type parseAllNews uses.
	 */
	public CompanyDetailsEntity parseCompanyDetails(String json)throws Exception {
		CompanyDetailsEntity mEntity = new CompanyDetailsEntity();
		List<CaseEntity> caseList = new ArrayList<CaseEntity>();
		List<RecommendDesigner> mList = new ArrayList<RecommendDesigner>();
		JSONObject jsonObject;
		jsonObject = new JSONObject(json);

		JSONObject mJsonObject = new JSONObject(jsonObject.optJSONObject(
				"data").optString("CompanyDetails"));

		mEntity.setKeyId(mJsonObject.getString("KeyId"));
		mEntity.setCoverPic(mJsonObject.getString("CoverPic"));
		mEntity.setCorporateName(mJsonObject.getString("CorporateName"));
		mEntity.setBusinessHours(mJsonObject.getString("BusinessHours"));
		mEntity.setAfterService(mJsonObject.getString("AfterService"));
		mEntity.setCompanyProfile(mJsonObject.getString("CompanyProfile"));
		mEntity.setCaseNumber(mJsonObject.getString("CaseNumber"));
		mEntity.setDesignerNumber(mJsonObject.getString("DesignerNumber"));
		mEntity.setCompanyPhone(mJsonObject.getString("CompanyPhone"));
		mEntity.setCorporateName(mJsonObject.getString("CorporateName"));
		mEntity.setCompanyAddress(mJsonObject.getString("CompanyAddress"));

		caseList  = JSON.parseArray(mJsonObject.optString("CaseList"), CaseEntity.class);
		mList = JSON.parseArray(mJsonObject.optString("DesignerList"), RecommendDesigner.class);
		mEntity.setCaseList(caseList);
		mEntity.setDesignerList(mList);
		return mEntity;
	}

	/**
	 * 解析曝光吧列表
	 * 
	 * @param json
	 * @return
	 * @throws Exception
	 */
	public List<ExposureEntitiy> parseExposureList(String json)
			throws Exception {

		// Walks data.ExclusiveNewsList by hand instead of binding it, because several fields need
		// converting: two int flags become booleans, the picture list is cleaned and prefixed, and
		// IsNewExclusive is optional. Every other key is read with getString, getInt or getDouble,
		// so one missing key or non-numeric value throws and the whole list is lost.
		JSONObject jsonObject = new JSONObject(json);
		List<ExposureEntitiy> mList = new ArrayList<ExposureEntitiy>();
		JSONObject mJsonObject = new JSONObject(jsonObject.getString("data"));
		String ExclusiveNewsList = mJsonObject.getString("ExclusiveNewsList");
		JSONArray jsonArray = new JSONArray(ExclusiveNewsList);
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject mObject = jsonArray.getJSONObject(i);
			ExposureEntitiy mEntitiy = new ExposureEntitiy();
			mEntitiy.setAddTime(mObject.getString("AddTimeStr"));
			int IsAnonymous = mObject.getInt("IsAnonymous");
			// Any non-zero IsAnonymous counts as anonymous; 0 is the only value that maps to
			// false, so 1 and 2 both give true.
			mEntitiy.setAnonymous(IsAnonymous == 0 ? false : true);
			mEntitiy.setCity(mObject.getString("City"));
			mEntitiy.setCommentNum(mObject.getInt("CommentNum"));
			mEntitiy.setContent(mObject.getString("Content"));
			mEntitiy.setHits(mObject.getInt("Hits"));
			mEntitiy.setKeyID(mObject.getString("KeyID"));
			mEntitiy.setLocation(mObject.getString("Location"));
			mEntitiy.setReleaseStatus(mObject.getInt("ReleaseStatus"));
			mEntitiy.setAllowEdit(mObject.getInt("AllowEdit"));
			// PicUrls holds a JSON array as text, which fastjson parses into a list. Empty entries
			// are dropped and the rest get IMAGE_URL in front, so ["", "/a.jpg"] becomes a
			// one-element list holding IMAGE_URL followed by "/a.jpg".
			List<String> imageList = (List<String>) JSON.parse(mObject
					.getString("PicUrls"));
			ArrayList<String> list = new ArrayList<String>();
			for (int j = 0; j < imageList.size(); j++) {
				if (!imageList.get(j).equals("")) {
					String image = IMAGE_URL + imageList.get(j);
					list.add(image);
				}
			}
			mEntitiy.setPicUrlsList(list);

			mEntitiy.setPraiseNum(mObject.getInt("PraiseNum"));
			mEntitiy.setPushPriority(mObject.getInt("PushPriority"));
			int PushStatus = mObject.getInt("PushStatus");
			mEntitiy.setPushStatus(PushStatus);
			mEntitiy.setRefuseReason(mObject.getString("RefuseReason"));
			mEntitiy.setRewardMoney(mObject.getDouble("RewardMoney"));
			int RewardStatus = mObject.getInt("RewardStatus");
			// RewardStatus follows the same rule as IsAnonymous: only 0 maps to false.
			mEntitiy.setRewardState(RewardStatus == 0 ? false : true);
			mEntitiy.setTelePhone(mObject.getString("TelePhone"));
			mEntitiy.setRealName(mObject.getString("RealName"));
			// isNull is true both when the key is absent and when it holds JSON null. In either
			// case the setter is skipped and the entity keeps its default value.
			if (!mObject.isNull("IsNewExclusive")) {
				mEntitiy.setIsNewExclusive(mObject.getInt("IsNewExclusive"));
			}
			mList.add(mEntitiy);
		}
		return mList;
	}

	/**
	 * Reads the gallery header (title, praise and comment counts, all as strings) from
	 * data.NewsInfo and turns each AtlasPicses element into an ImageGatherItem. PicUrl is stored
	 * exactly as sent, without the IMAGE_URL prefix that the exposure and sport parsers add.
	 */
	public ImageGather parseImageGather(String res) throws Exception {
		ImageGather mImageGather = new ImageGather();

		List<ImageGatherItem> list = new ArrayList<ImageGatherItem>();

		JSONObject jsonObject;
		jsonObject = new JSONObject(res);
		JSONObject gatherObject = new JSONObject(jsonObject.optJSONObject(
				"data").optString("NewsInfo"));

		mImageGather.setTitle(gatherObject.getString("Title"));
		mImageGather.setPraiseNum(gatherObject.getString("PraiseNum"));
		mImageGather.setCommentNum(gatherObject.getString("CommentNum"));
		// AtlasPicses comes through optString, so when it is absent the empty string reaches the
		// JSONArray constructor, which throws; an empty array "[]" gives a gallery with no items.
		String AtlasPicses = gatherObject.optString("AtlasPicses");
		JSONArray mArray = new JSONArray(AtlasPicses);
		for (int i = 0; i < mArray.length(); i++) {
			JSONObject mObject = mArray.getJSONObject(i);
			ImageGatherItem item = new ImageGatherItem();

			item.setContent(mObject.getString("Description"));
			item.setImagePath(mObject.getString("PicUrl"));
			item.setContentID(mObject.getString("ContentID"));
			item.setKeyID(mObject.getString("KeyID"));
			list.add(item);
		}
		mImageGather.setmGatherItems(list);

		return mImageGather;
	}
	
	/**
	 * Unlike the envelope-based methods, this one expects the whole response to be a bare JSON
	 * array. Both fields are read with optString, so an element lacking PlateName or KeyID still
	 * yields an item that holds an empty string for that field.
	 */
	public List<NewItemIdEntity> parseItems(String res)
			throws Exception {
		List<NewItemIdEntity> list = new ArrayList<NewItemIdEntity>();
		JSONArray mArray = new JSONArray(res);
		for(int  i=0;i<mArray.length();i++){
			JSONObject jsonObj = mArray.getJSONObject(i);
			 NewItemIdEntity item = new  NewItemIdEntity();
			
			String PlatFormName = jsonObj.optString("PlateName");
			String SigNum = jsonObj.optString("KeyID");
			
			item.setItemName(PlatFormName);
			item.setKeyId(SigNum);
			
			list.add(item);
		}
		return list;
		
	}
	

	/*
	 * 解析搜索新闻
	 */
	public List<MNewsInfo> parseSearchNews(String json) throws Exception {
		// Search results use the same ListNews key and MNewsInfo type as parseNewsList, so the two
		// methods differ only in which request produced the text.
		List<MNewsInfo> mData = new ArrayList<MNewsInfo>();
		JSONObject jsonObject;
		jsonObject = new JSONObject(json);
		mData = JSON.parseArray(jsonObject.optJSONObject("data").optString(
				"ListNews"), MNewsInfo.class);
		return mData;
	}

	/**
	 * Binds the single object in data.NewsInfo, the key parseImageGather also reads; here fastjson
	 * fills one MNewsInfo instead of walking a gallery.
	 */
	public MNewsInfo parseTopicNews(String json) throws Exception {
		MNewsInfo mData =null;
		JSONObject jsonObject;
		
		jsonObject = new JSONObject(json);
		mData = JSON.parseObject(jsonObject.optJSONObject("data").optString(
				"NewsInfo"), MNewsInfo.class);
		return mData;
	}

	/*
	 * 解析兑换记录
	 */
	public List<ExchangeRecord> parseExchangeRecord(String json)
			throws Exception {
		// Exchange records sit under data.GoodsList, the same key parseAllIntegralStoreNews binds
		// to IntegralStoreNewEntity; here that key becomes ExchangeRecord entries.
		JSONObject jsonObject = new JSONObject(json);
		List<ExchangeRecord> eList = new ArrayList<ExchangeRecord>();
		eList = JSON.parseArray(jsonObject.optJSONObject("data").optString(
				"GoodsList"), ExchangeRecord.class);
		return eList;
	}

	/*
	 * 解析途美食
	 */
	public List<Food> parseFood(String json) throws Exception {
		// Binds data.ActivityRecordList to Food entries.
		JSONObject jsonObject = new JSONObject(json);
		List<Food> eList = new ArrayList<Food>();
		eList = JSON.parseArray(jsonObject.optJSONObject("data").optString(
				"ActivityRecordList"), Food.class);
		return eList;

	}

	/*
	 * 解析所有新闻接口
	 */
	public boolean parseAllnewsOneWay(String json) throws Exception {
		// Reports whether the first two news sections are empty. org.json's optString turns an
		// empty array into the text "[]", so true comes back only when ShufflePicNews and ListNews
		// are both present and empty. A missing key gives the empty string, not "[]", and so
		// counts as not empty. This variant compares only those two sections.
		JSONObject jsonObject = new JSONObject(json);
		String ShufflePicNews = jsonObject.optJSONObject("data").optString(
				"ShufflePicNews");
		String ListNews = jsonObject.optJSONObject("data").optString("ListNews");
		String RecommendNews = jsonObject.optJSONObject("data").optString(
				"RecommendNews");
		if (ShufflePicNews.equals("[]") && ListNews.equals("[]")) {
			return true;
		} else
			return false;
	}

	public boolean parseAllnewsTwoWay(String json) throws Exception {
		// Stricter form of parseAllnewsOneWay: RecommendNews must also be the empty array. A
		// response with recommendations but no carousel or list items therefore returns false here
		// and true from parseAllnewsOneWay.
		JSONObject jsonObject = new JSONObject(json);
		String ShufflePicNews = jsonObject.optJSONObject("data").optString(
				"ShufflePicNews");
		String ListNews = jsonObject.optJSONObject("data").optString("ListNews");
		String RecommendNews = jsonObject.optJSONObject("data").optString(
				"RecommendNews");
		if (ShufflePicNews.equals("[]") && ListNews.equals("[]")
				&& RecommendNews.equals("[]")) {
			return true;
		} else
			return false;
	}

	/*
	 * app所有新闻接口
	 */
	public List<MNewsInfo> parseLunboNews(String json) throws Exception {
		// The carousel, list and recommendation methods here each bind one section of the all-news
		// payload, ShufflePicNews, ListNews and RecommendNews respectively; parseAllNews reads all
		// three plus DesignerList in one pass.
		JSONObject jsonObject = new JSONObject(json);
		List<MNewsInfo> mData = new ArrayList<MNewsInfo>();
		mData = JSON.parseArray(jsonObject.optJSONObject("data").optString(
				"ShufflePicNews"), com.miledex.sixteenhourapp.entity.MNewsInfo.class);
		return mData;
	}


	public List<MNewsInfo> parseNewsList(String json) throws Exception {
		JSONObject jsonObject = new JSONObject(json);
		List<MNewsInfo> mData = new ArrayList<MNewsInfo>();
		mData = JSON.parseArray(jsonObject.optJSONObject("data").optString(
				"ListNews"), MNewsInfo.class);
		return mData;

	}

	public List<MNewsInfo> parseLikeNewsList(String json) throws Exception {
		JSONObject jsonObject = new JSONObject(json);
		List<MNewsInfo> mData = new ArrayList<MNewsInfo>();
		mData = JSON.parseArray(jsonObject.optJSONObject("data").optString(
				"RecommendNews"), MNewsInfo.class);
		return mData;

	}

	/**
	 * Looks up data four times with optJSONObject on the same parsed object, so all four sections
	 * come from one payload. The results go to the carousel, tab, recommendation and designer
	 * setters, in that order.
	 */
	public AllNewsEntity parseAllNews(String json) throws Exception {

		AllNewsEntity mAllNewsEntity = new AllNewsEntity();

		JSONObject jsonObject = new JSONObject(json);

		List<MNewsInfo> lunboNewsEntity = new ArrayList<MNewsInfo>();
		lunboNewsEntity = JSON.parseArray(jsonObject.optJSONObject("data").optString("ShufflePicNews"),MNewsInfo.class);

		List<MNewsInfo> tabNewsEntity = new ArrayList<MNewsInfo>();
		tabNewsEntity = JSON.parseArray(jsonObject.optJSONObject("data").optString("ListNews"),MNewsInfo.class);

		List<MNewsInfo> likeNewsEntity = new ArrayList<MNewsInfo>();
		likeNewsEntity = JSON.parseArray(jsonObject.optJSONObject("data").optString("RecommendNews"),MNewsInfo.class);

		List<RecommendDesigner> designerEntity = new ArrayList<RecommendDesigner>();

		designerEntity = JSON.parseArray(jsonObject.optJSONObject("data").optString("DesignerList"), RecommendDesigner.class);

		mAllNewsEntity.setLunboList(lunboNewsEntity);
		mAllNewsEntity.setTabList(tabNewsEntity);
		mAllNewsEntity.setLikeList(likeNewsEntity);
		mAllNewsEntity.setDesignerList(designerEntity);

		return mAllNewsEntity;
	}

	/*
	 * 积分门户接口
	 */

	public AllIntegralStoreNewsEntity parseAllIntegralStoreNews(String json) throws Exception {
		// optInt returns 0 when Integral is missing or not a number, so the balance defaults to 0
		// instead of failing, and the explanation text defaults to the empty string. ShuffleList
		// and GoodsList both bind to IntegralStoreNewEntity: the first fills the carousel slot and
		// the second the tab list.
		AllIntegralStoreNewsEntity mAllNewsEntity = new AllIntegralStoreNewsEntity();

		JSONObject jsonObject = new JSONObject(json);
		

		List<IntegralStoreNewEntity> lunboNewsEntity = new ArrayList<IntegralStoreNewEntity>();
		
		int code = jsonObject.optJSONObject("data").optInt("Integral");
		String IntegralExplain = jsonObject.optJSONObject("data").optString("IntegralExplain");
		
		lunboNewsEntity = JSON.parseArray(
		jsonObject.optJSONObject("data").optString("ShuffleList"),IntegralStoreNewEntity.class);
		
		
		List<IntegralStoreNewEntity> tabNewsEntity = new ArrayList<IntegralStoreNewEntity>();
		tabNewsEntity = JSON.parseArray(
		jsonObject.optJSONObject("data").optString("GoodsList"),
		IntegralStoreNewEntity.class
		);

		mAllNewsEntity.setLunboList(lunboNewsEntity);
		mAllNewsEntity.setTabList(tabNewsEntity);
		mAllNewsEntity.setIntegral(code);
		mAllNewsEntity.setIntegralExplain(IntegralExplain);
		
		return mAllNewsEntity;

	}
	
	/*
	 * 快速购买接口
	 */
	public QuickPurchase parseQuickPurchase(String json) throws Exception {
		// CarouselList and CommodityInfoList share the QuickPurchaseItem type. The five scalar
		// fields are taken with optString, so any of them missing becomes an empty string in the
		// result instead of an exception. ServicePrice and Money stay text and are not parsed as
		// numbers here.
		QuickPurchase mQuickPurchase=new QuickPurchase();
		JSONObject jsonObject = new JSONObject(json);
		
		List<QuickPurchaseItem> lunboList = new ArrayList<QuickPurchaseItem>();
		lunboList = JSON.parseArray(
				jsonObject.optJSONObject("data").optString("CarouselList"),
				QuickPurchaseItem.class);
		
		List<QuickPurchaseItem> dataList = new ArrayList<QuickPurchaseItem>();
		dataList = JSON.parseArray(
				jsonObject.optJSONObject("data").optString("CommodityInfoList"),
				QuickPurchaseItem.class);
		String ActivityRule =jsonObject.optJSONObject("data").optString("ActivityRule");
		String ServicePrice =jsonObject.optJSONObject("data").optString("ServicePrice");
		String Money =jsonObject.optJSONObject("data").optString("Money");
		String UserProtocol =jsonObject.optJSONObject("data").optString("UserProtocol");
		String PayPicUrl =jsonObject.optJSONObject("data").optString("PayPicUrl");
		mQuickPurchase.setLunboList(lunboList);
		mQuickPurchase.setDataList(dataList);
		mQuickPurchase.setServicePrice(ServicePrice);
		mQuickPurchase.setActivityRule(ActivityRule);
		mQuickPurchase.setMoney(Money);
		mQuickPurchase.setUserProtocol(UserProtocol);
		mQuickPurchase.setPayPicUrl(PayPicUrl);
		return mQuickPurchase;

	}

	/**
	 * Reads data.NewsList, a different key from the ListNews that parseNewsList and
	 * parseSearchNews use.
	 */
	public List<MNewsInfo> parseReadNews(String json) throws Exception {
		JSONObject jsonObject = new JSONObject(json);
		List<MNewsInfo> eList = new ArrayList<MNewsInfo>();
		eList = JSON.parseArray(jsonObject.optJSONObject("data").optString(
				"NewsList"), MNewsInfo.class);

		return eList;

	}

	/**
	 * Flattens a weather response whose payload sits under "result" rather than "data". Current
	 * conditions come from result.realtime, which is read as text and parsed again, and then from
	 * its weather and wind objects. Air quality comes from the doubly nested result.pm25.pm25.
	 * Every nested lookup uses optJSONObject or optJSONArray, so a missing level yields null and
	 * the next call on it throws NullPointerException.
	 */
	public WeatherDataEntity parseWeather(String json) throws Exception {
		WeatherDataEntity weatherEntity = new WeatherDataEntity();
		JSONObject jsonObject = new JSONObject(json);
		JSONObject resultObj = jsonObject.optJSONObject("result");
		String realtime = resultObj.optString("realtime");
		JSONObject realObj = new JSONObject(realtime);
		String date = realObj.optString("date");
		String city_name = realObj.optString("city_name");
		String week = realObj.optString("week");
		JSONObject weatherObj = realObj.optJSONObject("weather");
		String info = weatherObj.optString("info");
		String temperature = weatherObj.optString("temperature");
		String humidity = weatherObj.optString("humidity");
		String img = weatherObj.optString("img");
		JSONObject windObj = realObj.optJSONObject("wind");
		String windspeed = windObj.optString("windspeed");// 风速
		String direct = windObj.optString("direct");// 风向
		String power = windObj.optString("power");// 风力
		JSONObject pmObj = resultObj.optJSONObject("pm25");
		JSONObject pm25Obj = pmObj.optJSONObject("pm25");
		String quality = pm25Obj.optString("quality");
		String level = pm25Obj.optString("level");

		String pm25 = pm25Obj.optString("pm25");
		// Takes the first element of result.weather and, from its info object, the element at
		// index 2 of the night and day arrays; optString returns an empty string when an array has
		// fewer than three entries. The two values are joined as night + "/" + day, so "18" and
		// "26" give "18/26", and two missing values give "/".
		JSONArray wereatherArray = resultObj.optJSONArray("weather");
		JSONObject array = wereatherArray.optJSONObject(0);
		JSONObject detailObject = array.optJSONObject("info");
		JSONArray nightArray = detailObject.optJSONArray("night");
		JSONArray dayArray = detailObject.optJSONArray("day");
		String night = nightArray.optString(2);
		String day = dayArray.optString(2);

		weatherEntity.setDate(date);
		weatherEntity.setCity_name(city_name);

		weatherEntity.setTemperature(temperature);
		weatherEntity.setTemperatureFanwei(night + "/" + day);
		weatherEntity.setQuality(quality);
		weatherEntity.setPm25(pm25);
		weatherEntity.setInfo(info);
		weatherEntity.setDirect(direct);
		weatherEntity.setPower(power);
		weatherEntity.setLevel(level);
		// img must be an integer string; any parse failure is swallowed and the entity keeps its
		// default image value.
		try {
			weatherEntity.setImg(Integer.parseInt(img));
		} catch (Exception e) {
		}

		// windInfo stays empty unless a branch below assigns it. It and the weekday are written to
		// the entity only inside this windspeed block.
		String windInfo = "";
		if (windspeed != null) {
			try {
				// A positive windspeed picks a label by speed band; zero or a negative value falls
				// back to the power text. A windspeed that is not a number throws inside the try
				// and leaves windInfo empty. For example, "4.2" is at least 3.4 and at most 5.4,
				// which gives 微风, and "0" with power "3级" also gives 微风.
				double windspeedFloat = Double.parseDouble(windspeed);
				if (windspeedFloat > 0) {
					if (windspeedFloat >= 0 && windspeedFloat <= 0.2) {
						windInfo = "无风";
					} else if (windspeedFloat >= 0.3 && windspeedFloat <= 1.5) {
						windInfo = "软风";

					} else if (windspeedFloat >= 1.6 && windspeedFloat <= 3.3) {
						windInfo = "轻风";

					} else if (windspeedFloat >= 3.4 && windspeedFloat <= 5.4) {
						windInfo = "微风";

					} else if (windspeedFloat >= 5.5 && windspeedFloat <= 7.9) {
						windInfo = "和风";

					} else if (windspeedFloat >= 8.0 && windspeedFloat <= 10.7) {
						windInfo = "劲风";

					} else if (windspeedFloat >= 10.8 && windspeedFloat <= 13.8) {
						windInfo = "强风";

					} else if (windspeedFloat >= 13.9 && windspeedFloat <= 17.1) {
						windInfo = "疾风";

					} else if (windspeedFloat >= 17.2 && windspeedFloat <= 20.7) {
						windInfo = "大风";

					} else if (windspeedFloat >= 20.8 && windspeedFloat <= 24.4) {
						windInfo = "烈风";

					} else if (windspeedFloat >= 24.5 && windspeedFloat <= 28.4) {
						windInfo = "狂风";

					} else if (windspeedFloat >= 28.5 && windspeedFloat <= 32.6) {
						windInfo = "暴风";

					} else if (windspeedFloat > 32.6) {
						windInfo = "飓风";
					}

				} else {
					// power must match one of the thirteen grade strings from 0级 to 12级 exactly.
					// Any other text, including one with extra spaces, leaves windInfo empty.
					if (power.equals("0级")) {
						windInfo = "无风";
					} else if (power.equals("1级")) {
						windInfo = "软风";

					} else if (power.equals("2级")) {
						windInfo = "轻风";

					} else if (power.equals("3级")) {
						windInfo = "微风";

					} else if (power.equals("4级")) {
						windInfo = "和风";

					} else if (power.equals("5级")) {
						windInfo = "劲风";

					} else if (power.equals("6级")) {
						windInfo = "强风";

					} else if (power.equals("7级")) {
						windInfo = "疾风";

					} else if (power.equals("8级")) {
						windInfo = "大风";

					} else if (power.equals("9级")) {
						windInfo = "烈风";

					} else if (power.equals("10级")) {
						windInfo = "狂风";

					} else if (power.equals("11级")) {
						windInfo = "暴风";

					} else if (power.equals("12级")) {
						windInfo = "飓风";
					}
				}
			} catch (Exception e1) {
			}
			String weekStr = "";
			// week is expected as 1 to 7, mapped in order from 星期一 to 星期日, so "3" gives 星期三. Any
			// other integer matches no case, and a non-numeric value is caught; both leave weekStr
			// empty.
			try {
				int weekInt = Integer.parseInt(week);
				switch (weekInt) {
				case 1:
					weekStr = "星期一";
					break;
				case 2:
					weekStr = "星期二";
					break;

				case 3:
					weekStr = "星期三";
					break;

				case 4:
					weekStr = "星期四";
					break;

				case 5:
					weekStr = "星期五";
					break;

				case 6:
					weekStr = "星期六";
					break;

				case 7:
					weekStr = "星期日";
					break;

				}
			} catch (Exception e) {
			}
			weatherEntity.setWeek(weekStr);
			weatherEntity.setWindInfo(windInfo);

		}
		return weatherEntity;

	}

	/**
	 * 判断返回数据解析是否成功
	 * 
	 * @param con
	 * @return
	 */
	public static boolean isSuccess(String con) {

		// Success needs two status codes that both equal 1: the outer result, read with optInt so
		// a missing one counts as 0, and data.Result. Every failure path shows a toast. It shows
		// data.ResultMsg when only the inner code fails, errMsg when the outer code fails and
		// errMsg is non-empty, and the exception's message when parsing throws, for example on
		// invalid JSON or a missing data, Result or ResultMsg member.
		try {
			JSONObject jsobj = new JSONObject(con);
			int result = jsobj.optInt("result");
			if (result == 1) {
				// data is read as text and parsed again, so it must hold a JSON object. getString
				// throws if the key is absent, and the catch below turns that into a toast and
				// false.
				JSONObject jsData = new JSONObject(jsobj.getString("data"));
				if (jsData.getInt("Result") == 1) {
					// On success, a non-empty Tips message is shown as a score toast, but only
					// while the application reports a logged-in state; the method returns true
					// either way.
					if(!jsData.isNull("Tips")){
						if(!"".equals(jsData.getString("Tips"))){
							if((SixteenHourAppApplication
									.getInstance().isLoginState()))
							ToastUtils.showScoreToast(SixteenHourAppApplication
									.getInstance().getContext(), jsData
									.getString("Tips"));
						}
					}
					
					return true;
				} else {
					String back = jsData.getString("ResultMsg");
					ToastUtils.showToast(back);
					return false;
				}
				
			} else {
				String error = jsobj.optString("errMsg");
				if(!error.equals("")){
					ToastUtils.showToast(error);
				}
				return false;
			}

		} catch (Exception e) {
			// The catch covers every Exception from the block above, including any thrown by the
			// toast calls, so no Exception escapes and every failure is reported as false.
			ToastUtils.showToast(e.getMessage());

			return false;
		}
	}

	// 解析服务器消息列表list信息
	public List<MessageFromServerListEntity> parseServerMessageList(String con)
			throws Exception {
		// Count is read from the top-level object, not from data, and optInt gives 0 when it is
		// absent; the same total is then copied into every message. MessageInfos must be JSON
		// array text. Each element needs all six keys, the int Status included, or getString or
		// getInt throws.
		List<MessageFromServerListEntity> mList = new ArrayList<MessageFromServerListEntity>();
		JSONObject jsbj = new JSONObject(con);
		String MessageInfos = jsbj.optJSONObject("data").optString(
				"MessageInfos");
		JSONArray mjsonArray = new JSONArray(MessageInfos);
		int total = jsbj.optInt("Count");

		for (int i = 0; i < mjsonArray.length(); i++) {
			JSONObject mJsonObject = mjsonArray.getJSONObject(i);
			MessageFromServerListEntity messageList = new MessageFromServerListEntity();

			messageList.setMessageKeyID(mJsonObject.getString("KeyID"));
			messageList.setMessageID(mJsonObject.getString("MessageID"));
			messageList.setMessageTitle(mJsonObject.getString("Title"));
			messageList.setMessageUserPhone(mJsonObject.getString("TelePhone"));
			messageList
					.setMessagePushTime(mJsonObject.getString("PushTime"));
			messageList.setMessageStatus(mJsonObject.getInt("Status"));
			
			messageList.setMessageCount(total);
			mList.add(messageList);

		}
		return mList;

	}

	// 解析地区和商圈数据
	public String parseCityDistrict(String con) throws Exception {
		// Stores the bound Cantons list in the CityDistrict singleton instead of returning it, so
		// callers read the data through CityDistrict.getInstance() afterwards. The returned
		// "success" is constant and failure shows only as a thrown exception; in that case setList
		// is never reached and the singleton keeps its previous list.
		List<CityDistrict> mList;
		JSONObject jsbj = new JSONObject(con);
		String Cantons = jsbj.optJSONObject("data").optString("Cantons");
		mList = JSON.parseArray(Cantons, CityDistrict.class);
		CityDistrict.getInstance().setList(mList);
		return "success";

	}

	
	/**
	 * Binds data.ProjectInfo to Business entries.
	 */
	public List<Business> parseBusiness(String json) throws Exception {
		JSONObject jsonObject = new JSONObject(json);
		List<Business> eList = new ArrayList<Business>();
		eList = JSON.parseArray(jsonObject.optJSONObject("data").optString(
				"ProjectInfo"), Business.class);
		return eList;
	}
	
	// 解析充值记录列表
	public List<PayRecord> parsePayRecord(String json) throws Exception {
		// Binds data.PayRecordList to PayRecord entries; parseRefundRecord below does the same for
		// RefundRecordList.
		List<PayRecord> mData = new ArrayList<PayRecord>();
		JSONObject jsonObject;
	
		jsonObject = new JSONObject(json);

		mData = JSON.parseArray(jsonObject.optJSONObject("data").optString(
				"PayRecordList"), PayRecord.class);

		return mData;

	}

	// 解析退款记录列表
	public List<RefundRecord> parseRefundRecord(String json) throws Exception {
		List<RefundRecord> mData = new ArrayList<RefundRecord>();
		JSONObject jsonObject;
		jsonObject = new JSONObject(json);
		mData = JSON.parseArray(
				jsonObject.optJSONObject("data").optString("RefundRecordList"),
				RefundRecord.class);
		return mData;
	}

	public List<MNewsInfo> parseSearchPropertyList(String con)
			throws Exception {
		// Reuses MNewsInfo as a building search hit, filling only the id, the title and a type
		// code from each BuildingInfos element, which must carry BuildingID and BuildingName. The
		// type code is 101 only when IsBusiness is present, not null and exactly the text "1". An
		// absent or null IsBusiness, "0", or any other value gives 11.
		List<MNewsInfo> mList = new ArrayList<MNewsInfo>();
		JSONObject jsbj = new JSONObject(con);
		String BuildingInfos = jsbj.optJSONObject("data").optString(
				"BuildingInfos");
		JSONArray mjsonArray = new JSONArray(BuildingInfos);
		
		for (int i = 0; i < mjsonArray.length(); i++) {
			
			MNewsInfo propertyList = new MNewsInfo();
			JSONObject mjBar = mjsonArray.getJSONObject(i);
			
			propertyList.setKeyID(mjBar.getString("BuildingID"));
			propertyList.setTitle(mjBar.getString("BuildingName"));
			if (!mjBar.isNull("IsBusiness") && "1".equals(mjBar.getString("IsBusiness"))) {

				propertyList.setNewsType(101);
			} else {

				propertyList.setNewsType(11);
			}
			
			mList.add(propertyList);
		}
		return mList;

	}

	/*
	 * 房产列表
	 */

	public List<PropertyList> parsePropertyList(String con) throws Exception {
		// Returns one mixed list. Entries built from data.BuildingLabels come first, each with
		// HourseType "2" and only a BuildingLabels object set, and the buildings from
		// BuildingInfos follow. With two labels and three buildings the list has five entries,
		// with labels at indexes 0 and 1. HourseType is the only field that marks label entries,
		// and this method leaves it unset on building entries.
		List<PropertyList> mList = new ArrayList<PropertyList>();
		JSONObject jsbj = new JSONObject(con);
		String BuildingInfos = jsbj.optJSONObject("data").optString(
				"BuildingInfos");
		
		JSONArray mjsonArray = new JSONArray(BuildingInfos);
		// data is fetched a second time as text and parsed into its own object only to check and
		// read the optional data-level BuildingLabels. When that key is absent or null, no label
		// entries are added.
		JSONObject mjInfo = new JSONObject(jsbj.optString("data"));
		if (!mjInfo.isNull("BuildingLabels")) {
			String BuildingLabels = mjInfo.optString("BuildingLabels");
			JSONArray mjBuildingLabelsArray = new JSONArray(BuildingLabels);
			for (int j = 0; j < mjBuildingLabelsArray.length(); j++) {

				JSONObject mjBar = mjBuildingLabelsArray.getJSONObject(j);
				PropertyList mPropertyList=new PropertyList();
				mPropertyList.setHourseType("2");
				BuildingLabels mBuildingLabels =new BuildingLabels();
				mBuildingLabels.setKeyID(mjBar.getString("KeyID"));
				mBuildingLabels.setLabelName(mjBar.getString("LabelName"));
				mPropertyList.setmBuildingLabels(mBuildingLabels);
				mList.add(mPropertyList);

			}
		}

		
		for (int i = 0; i < mjsonArray.length(); i++) {
			PropertyList propertyList = new PropertyList();
			JSONObject mjBar = mjsonArray.getJSONObject(i);

			// Required building fields use getString or getInt, so one missing key throws and the
			// whole list is lost. The six keys guarded with isNull below are optional, and the
			// entity keeps its defaults when they are absent or null.
			propertyList.setPropertyId(mjBar.getString("BuildingID"));
			propertyList.setPropertyName(mjBar.getString("BuildingName"));
			String BuildingPicUrl = mjBar.getString("BuildingPicUrl");
			propertyList.setPropertyImage(BuildingPicUrl);
			propertyList.setPropertyLat(mjBar.getString("Lat"));
			propertyList.setSale(mjBar.getString("Sale"));

			propertyList.setPropertyLon(mjBar.getString("Lon"));

			/* 优惠信息 */
			propertyList.setPropertyPreferential(mjBar
					.getString("PrivilegeInfo"));
			/* 房产价格信息 */
			propertyList.setPropertyPrice(mjBar.getString("AvgPrice"));
			propertyList.setPrice(mjBar.getString("Price"));
			/* 房产地址 */
			propertyList.setPropertyAddr(mjBar.getString("Address"));
			propertyList.setPropertyDistrict(mjBar.getString("District"));/* 商圈 */
			propertyList.setPropertyAreaLine(mjBar.getString("AreaLine"));

			propertyList.setPropertyHasBroker(mjBar.getInt("IsHasBroker"));

			/* 最低价 */
			propertyList.setPropertyLowPrice(mjBar.getString("LowestPrice"));
			/* 最高价 */
			propertyList.setPropertyHighPrice(mjBar.getString("HighestPrice"));
			/* 总价 */
			propertyList.setPropertyToatlPrice(mjBar.getString("TotalPrice"));

			if (!mjBar.isNull("BuyValue")) {
				propertyList.setBuyValue(mjBar.getString("BuyValue"));
			}
			if (!mjBar.isNull("IsBusiness")) {
				propertyList.setIsBusiness(mjBar.getString("IsBusiness"));
			}
			if (!mjBar.isNull("DiscountTag")) {
				propertyList.setDiscountTag(mjBar.getString("DiscountTag"));
			}
			if (!mjBar.isNull("BargainActivities")) {
				propertyList.setBargainActivities((mjBar.getString("BargainActivities")));
			}
			
			if (!mjBar.isNull("Memo")) {
				propertyList.setMemo(mjBar.getString("Memo"));
			}
			if (!mjBar.isNull("PeopleNumber")) {

				propertyList.setPeopleNumber(mjBar.getString("PeopleNumber"));
			}
			
			/* 房屋信息 */

			propertyList.setPropertyStyle(mjBar.getString("PropertyStyle"));
			propertyList.setBuildStyle(mjBar.getString("BuildStyle"));
			propertyList.setDecorateStatus(mjBar.getString("DecorateStatus"));
			propertyList.setHouseholdNum(mjBar.getString("HouseholdNum"));
			
			propertyList.setPlotRatio(mjBar.getString("PlotRatio"));
			propertyList.setGreeningRate(mjBar.getString("GreeningRate"));
			propertyList.setParkingSpace(mjBar.getString("ParkingSpace"));
			
			
			propertyList.setProRightYears(mjBar.getString("ProRightYears"));
			propertyList.setDeveloper(mjBar.getString("Developer"));
			propertyList.setPropertyCompany(mjBar.getString("PropertyCompany"));
			propertyList.setPropertyFee(mjBar.getString("PropertyFee"));
			propertyList.setOpeningTime(mjBar.getString("OpeningTime"));
			
			propertyList.setBuildingIntroduction(mjBar.getString("BuildingIntroduction"));// 楼盘介绍
			// The picture lists for each building are stored exactly as fastjson parses them, with
			// no empty-entry filtering and no IMAGE_URL prefix, unlike the exposure and sport
			// parsers.
			propertyList.setBuildingPicUrlList((List<String>) JSON.parse(mjBar
					.getString("BuildingPicUrlList")));
			
			
			List<HouseStyleInfo>mHouseStyleInfos=JSON.parseArray(mjBar.getString("HouseStyles"), HouseStyleInfo.class);
			propertyList.setHouseStyleInfo(mHouseStyleInfos);
			
			propertyList.setEnableCommission(mjBar.getString("EnableCommission"));
			// 取经纪人佣金信息
			String commission = mjBar.getString("CommissionInfo");
			// CommissionInfo is itself an object, read as text and parsed again. All six
			// commission fields inside it are required, so a building missing any of them fails
			// the whole parse.
			JSONObject jsonObject1 = new JSONObject(commission);
			propertyList.setComCommission(jsonObject1.getString("ComCommission"));
			propertyList.setComHouseResource(jsonObject1.getString("ComHouseResource"));
			propertyList.setComValidPeriod(jsonObject1.getString("ComValidPeriod"));
			propertyList.setComBuildingNote(jsonObject1.getString("ComBuildingNote"));
			propertyList.setComBalance(jsonObject1.getString("ComBalance"));
			propertyList.setComTakeSeeRule(jsonObject1.getString("ComTakeSeeRule"));

			// 房产标签
			propertyList.setBuildingLabels((List<String>) JSON.parse(mjBar
					.getString("BuildingLabels")));
			// 缩略图
			propertyList.setThumbnails((List<String>) JSON.parse(mjBar
					.getString("Thumbnails")));
			// 详情图片
			propertyList.setDetailImageList((List<String>) JSON.parse(mjBar
					.getString("Details")));

			mList.add(propertyList);
		}
		return mList;
	}



	/**
	 * Builds the filter options from five required members of data, all read with getString, so a
	 * missing one throws. Each DistrictList element contributes its Districts array as one inner
	 * list, in the same order, so inner list i belongs to DistrictList element i. BuildingLabels
	 * is set only when fastjson returns a non-null list; otherwise the entity keeps its default.
	 */
	public HourseOrderEntity parseOrderList(String con) throws Exception {
		HourseOrderEntity mHourseOrderEntity = new HourseOrderEntity();
		List<List<String>> mList = new ArrayList<List<String>>();
		
		JSONObject jsbj = new JSONObject(con);
		JSONObject mJsonObject = new JSONObject(jsbj.getString("data"));
		String DistrictList = mJsonObject.getString("DistrictList");
		String ServeCity = mJsonObject.getString("ServeCity");
		String BuildingTypeList = mJsonObject.getString("BuildingTypeList");
		String PriceList = mJsonObject.getString("PriceList");
		String BuildingLabels = mJsonObject.getString("BuildingLabels");
		JSONArray mArray = new JSONArray(DistrictList);
		for (int i = 0; i < mArray.length(); i++) {
			JSONObject mJObject = mArray.getJSONObject(i);
			String Districts = mJObject.getString("Districts");
			List<String> strings = (List<String>) JSON.parse(Districts);
			mList.add(strings);
		}

		mHourseOrderEntity.setHourseOrderEntities(mList);
		List<String> cityList = (List<String>) JSON.parse(ServeCity);
		mHourseOrderEntity.setCityList(cityList);
		List<String> BuildingTypelist = (List<String>) JSON
				.parse(BuildingTypeList);
		mHourseOrderEntity.setBuildingTypeList(BuildingTypelist);
		List<String> Pricelist = (List<String>) JSON.parse(PriceList);
		mHourseOrderEntity.setPriceList(Pricelist);
		List<BuildingLabels> mBuildingLabels = JSON.parseArray(BuildingLabels,
				BuildingLabels.class);
		if(mBuildingLabels!=null){
			mHourseOrderEntity.setBuildingLabels(mBuildingLabels);
		}
		return mHourseOrderEntity;
		
	}

	/**
	 * Maps each ListNews entry to a RecommendList by hand, copying KeyID, PicUrl, Title, AddTime
	 * and Digest into the recommendation fields. AddTime is kept as the server's text with no date
	 * parsing, and all five keys are required.
	 */
	public List<RecommendList> parseHouseMessageList(String con)
			throws Exception {
		List<RecommendList> mList = new ArrayList<RecommendList>();
		JSONObject jsbj = new JSONObject(con);
		String MessageInfolist = jsbj.optJSONObject("data").optString(
				"ListNews");

		JSONArray mjsonArray = new JSONArray(MessageInfolist);
		for (int i = 0; i < mjsonArray.length(); i++) {
			JSONObject mjBar = mjsonArray.getJSONObject(i);
			RecommendList houseList = new RecommendList();
			houseList.setRecommendId(mjBar.getString("KeyID"));
			houseList.setRecommendImg(mjBar.getString("PicUrl"));
			houseList.setRecommendTitle(mjBar.getString("Title"));
			String str = mjBar.getString("AddTime");
			houseList.setRecommendTime(str);
			houseList.setRecommendContent(mjBar.getString("Digest"));
			mList.add(houseList);
		}

		return mList;
	}

	/**
	 * Binds data.AccountBillRecords to AccountBillRecordEntity entries.
	 */
	public List<AccountBillRecordEntity> parseAccountBillRecord(String con)
			throws Exception {
		List<AccountBillRecordEntity> mList = new ArrayList<AccountBillRecordEntity>();
		JSONObject jsonObject = new JSONObject(con);
		String MessageInfolist = jsonObject.optJSONObject("data").optString(
				"AccountBillRecords");
		mList = JSON.parseArray(MessageInfolist,
				AccountBillRecordEntity.class);
		return mList;
	}

	/**
	 * Builds top-level comments by hand and attaches each one's replies through
	 * parseCommentReplyList. Each comment is added to the result before its replies are parsed.
	 * This works because the list holds the same object that parseCommentReplyList then fills.
	 */
	public List<CommentList> parseCommentList(String json) throws Exception {
		JSONObject jsonObject = new JSONObject(json);
		List<CommentList> mList = new ArrayList<CommentList>();
		JSONObject mJsonObject = new JSONObject(
				jsonObject.getString("data"));
		String CommentList = mJsonObject.getString("CommentList");
		JSONArray mArray = new JSONArray(CommentList);

		for (int i = 0; i < mArray.length(); i++) {
			JSONObject mObject = mArray.getJSONObject(i);
			CommentList commentData = new CommentList();
			commentData.setKeyID(mObject.getString("KeyID"));
			commentData.setNewsID(mObject.getString("NewsID"));
			commentData.setTelePhone(mObject.getString("TelePhone"));
			commentData.setRealName(mObject.getString("RealName"));
			commentData.setHeadUrl(mObject.getString("HeadUrl"));
			commentData.setContent(mObject.getString("Content"));
			commentData.setParentID(mObject.getString("ParentID"));
			commentData.setParentName(mObject.getString("ParentName"));
			commentData.setPraiseNum(mObject.getInt("PraiseNum"));
			commentData.setIsDelete(mObject.getInt("IsDelete"));
			commentData.setAddTimeStr(mObject.getString("AddTimeStr"));
			mList.add(commentData);

			// Every comment must carry SubComments. When its text is empty or "[]", no reply
			// parsing runs and the comment's reply list keeps the entity's default.
			String SubComments = mObject.getString("SubComments");
			if (SubComments != null && !"".equals(SubComments)
					&& !"[]".equals(SubComments)) {
				parseCommentReplyList(SubComments, commentData);
			}

		}
		return mList;
	}

	/**
	 * Each call collects one level of replies into its own list and recurses on the same
	 * commentData for deeper levels. Every call ends with setSubComments, so the value left on
	 * commentData comes from the call that returns last, the outermost one. parseCommentList uses
	 * parseCommentReplyList instead, which flattens every level into a single list.
	 */
	public void parseSubCommentList(String subcomments, CommentList commentData)
			throws Exception {
		JSONArray mArray = new JSONArray(subcomments);
		List<SubComments> mList = new ArrayList<SubComments>();
		for (int i = 0; i < mArray.length(); i++) {
			JSONObject mObject = mArray.getJSONObject(i);
			SubComments mSubComments = new SubComments();
			mSubComments.setKeyID(mObject.getString("KeyID"));
			mSubComments.setNewsID(mObject.getString("NewsID"));
			mSubComments.setTelePhone(mObject.getString("TelePhone"));
			mSubComments.setRealName(mObject.getString("RealName"));
			mSubComments.setHeadUrl(mObject.getString("HeadUrl"));
			mSubComments.setContent(mObject.getString("Content"));
			mSubComments.setParentID(mObject.getString("ParentID"));
			mSubComments.setParentName(mObject.getString("ParentName"));
			mSubComments.setIsDelete(mObject.getInt("IsDelete"));
			mSubComments.setAddTimeStr(mObject.getString("AddTimeStr"));
			if (!mObject.isNull("AddTimeStamp")) {
				mSubComments.setAddTimeStamp(mObject.getLong("AddTimeStamp"));
			}
			mList.add(mSubComments);
			String acomments = mObject.getString("SubComments");

			if (acomments != null && !"".equals(acomments)
					&& !"[]".equals(acomments)) {
				parseSubCommentList(acomments, commentData);
			}
		}
		commentData.setSubComments(mList);
	}

	/**
	 * Flattens a reply tree of any depth into one list on commentData, then orders that list by
	 * AddTimeStamp. First-level replies are taken in array order. When one of them has nested
	 * replies, the queue below drains all of them before the next first-level reply is read. Every
	 * reply object must carry SubComments, even as "[]", because getString throws on a missing
	 * key.
	 */
	public void parseCommentReplyList(String SubComments,
			CommentList commentData) throws Exception {
		List<SubComments> mList = new ArrayList<SubComments>();
		JSONArray mArray = new JSONArray(SubComments);

		for (int j = 0; j < mArray.length(); j++) {

			JSONObject mObject = mArray.getJSONObject(j);
			SubComments mSubComments = new SubComments();
			mSubComments.setKeyID(mObject.getString("KeyID"));
			mSubComments.setNewsID(mObject.getString("NewsID"));
			mSubComments.setTelePhone(mObject.getString("TelePhone"));
			mSubComments.setRealName(mObject.getString("RealName"));
			mSubComments.setHeadUrl(mObject.getString("HeadUrl"));
			mSubComments.setContent(mObject.getString("Content"));
			mSubComments.setParentID(mObject.getString("ParentID"));
			mSubComments.setParentName(mObject.getString("ParentName"));
			mSubComments.setIsDelete(mObject.getInt("IsDelete"));
			mSubComments.setAddTimeStr(mObject.getString("AddTimeStr"));
			// AddTimeStamp is optional; a reply without it keeps the entity's default timestamp
			// and sorts by that value.
			if (!mObject.isNull("AddTimeStamp")) {
				mSubComments.setAddTimeStamp(mObject.getLong("AddTimeStamp"));
			}
			String acomments = mObject.getString("SubComments");
			mList.add(mSubComments);
			if (acomments != null && !"".equals(acomments)
					&& !"[]".equals(acomments)) {

				// 逐层展开嵌套回复，全部平铺到同一列表
				List<String> pending = new ArrayList<String>();
				pending.add(acomments);
				do {
					// remove(0) takes the oldest queued text, so levels come out breadth-first:
					// all children of a reply, then all grandchildren, and so on.
					JSONArray sub = new JSONArray(pending.remove(0));

					for (int j2 = 0; j2 < sub.length(); j2++) {
						JSONObject mObject2 = sub.getJSONObject(j2);
						SubComments mSub = new SubComments();
						mSub.setKeyID(mObject2.getString("KeyID"));
						mSub.setNewsID(mObject2.getString("NewsID"));
						mSub.setTelePhone(mObject2.getString("TelePhone"));
						mSub.setRealName(mObject2.getString("RealName"));
						mSub.setHeadUrl(mObject2.getString("HeadUrl"));
						mSub.setContent(mObject2.getString("Content"));
						mSub.setParentID(mObject2.getString("ParentID"));
						mSub.setParentName(mObject2.getString("ParentName"));
						mSub.setIsDelete(mObject2.getInt("IsDelete"));
						mSub.setAddTimeStr(mObject2.getString("AddTimeStr"));
						if (!mObject2.isNull("AddTimeStamp")) {
							mSub.setAddTimeStamp(mObject2
									.getLong("AddTimeStamp"));
						}
						// Every entry with nested replies queues its SubComments for a later
						// pass of the loop. The loop ends when nothing is left in the queue.
						acomments = mObject2.getString("SubComments");
						if (acomments != null && !"".equals(acomments)
								&& !"[]".equals(acomments)) {
							pending.add(acomments);
						}
						mList.add(mSub);
					}

				} while (!pending.isEmpty());

			}

		}
		// 按时间戳升序排列
		Collections.sort(mList, new Comparator<SubComments>() {
			@Override
			public int compare(SubComments lhs, SubComments rhs) {
				// Returns 1, 0 or -1 by comparing the two timestamps directly, so timestamps 100
				// and 200 give -1 and put the first reply ahead. Collections.sort is stable, so
				// replies with equal timestamps keep the breadth-first order built above.
				return ((lhs.getAddTimeStamp() > rhs.getAddTimeStamp() ? 1
						: (lhs.getAddTimeStamp() == rhs.getAddTimeStamp() ? 0
								: -1)));
			}
		});
		commentData.setSubComments(mList);

	}

	/**
	 * Combines both message lists with four summary values from data. UnReadPersonMsg, Count and
	 * ReplyMsgDate come through optString and so default to empty text, while ExistReplyMsg uses
	 * optInt and defaults to 0.
	 */
	public MessageDetailEntity parseMessageList(String json)
			throws Exception {
		List<MessagePersonalList> mList = new ArrayList<MessagePersonalList>();
		List<MessageSysList> mList1 = new ArrayList<MessageSysList>();
		JSONObject jsonObject;

		MessageDetailEntity mEntity = new MessageDetailEntity();
		jsonObject = new JSONObject(json);

		mList = JSON.parseArray(jsonObject.optJSONObject("data").optString(
				"PersonalMsges"), MessagePersonalList.class);
		mList1 = JSON.parseArray(jsonObject.optJSONObject("data").optString(
				"SysMessages"), MessageSysList.class);

		mEntity.setMessagePersonalList(mList);
		mEntity.setMessageSysList(mList1);
		mEntity.setUnReadPersonMsg(jsonObject.optJSONObject("data").optString(
				"UnReadPersonMsg"));
		mEntity.setCount(jsonObject.optJSONObject("data").optString("Count"));
		mEntity.setExistReplyMsg(jsonObject.optJSONObject("data").optInt(
				"ExistReplyMsg"));
		mEntity.setReplyMsgDate(jsonObject.optJSONObject("data").optString(
				"ReplyMsgDate"));

		return mEntity;

	}

	/**
	 * Walks data.SysMessages by hand with six fields. parsePersonalMessageList below reads
	 * PersonalMsges with the same six keys and setters, so the two mappings match key for key.
	 */
	public List<MessageSysList> parseSysMessageList(String con)
			throws Exception {
		List<MessageSysList> mList = new ArrayList<MessageSysList>();

		JSONObject jsbj = new JSONObject(con);
		String MessageInfolist = jsbj.optJSONObject("data").optString(
				"SysMessages");

		JSONArray mjsonArray = new JSONArray(MessageInfolist);
		for (int i = 0; i < mjsonArray.length(); i++) {
			JSONObject mjBar = mjsonArray.getJSONObject(i);
			MessageSysList messageData = new MessageSysList();

			messageData.setKeyID(mjBar.getString("KeyID"));
			
			messageData.setContent(mjBar.getString("Content"));
			messageData.setPushTimeStr(mjBar.getString("PushTimeStr"));
			messageData.setTitle(mjBar.getString("Title"));

			messageData.setIsRead(mjBar.getInt("IsRead"));
			messageData.setPushType(mjBar.getInt("PushType"));

			mList.add(messageData);
		}
		return mList;

	}

	/**
	 * Applies the same mapping as parseSysMessageList to data.PersonalMsges. IsRead and PushType
	 * must be integers or getInt throws.
	 */
	public List<MessagePersonalList> parsePersonalMessageList(String con)
			throws Exception {
		List<MessagePersonalList> mList = new ArrayList<MessagePersonalList>();

		JSONObject jsbj = new JSONObject(con);
		String MessageInfolist = jsbj.optJSONObject("data").optString(
				"PersonalMsges");

		JSONArray mjsonArray = new JSONArray(MessageInfolist);
		for (int i = 0; i < mjsonArray.length(); i++) {
			JSONObject mjBar = mjsonArray.getJSONObject(i);
			MessagePersonalList messageData = new MessagePersonalList();

			messageData.setKeyID(mjBar.getString("KeyID"));
			messageData.setContent(mjBar.getString("Content"));
			messageData.setPushTimeStr(mjBar.getString("PushTimeStr"));
			messageData.setTitle(mjBar.getString("Title"));

			messageData.setIsRead(mjBar.getInt("IsRead"));
			messageData.setPushType(mjBar.getInt("PushType"));

			mList.add(messageData);
		}
		return mList;

	}

	/**
	 * Binds data.PavilionUsers to PavilionUser entries.
	 */
	public List<PavilionUser> parsePavilionUser(String json) throws Exception {
		JSONObject jsonObject = new JSONObject(json);
		List<PavilionUser> pList = new ArrayList<PavilionUser>();
		pList = JSON.parseArray(jsonObject.optJSONObject("data").optString("PavilionUsers"), PavilionUser.class);
		return pList;
	}

	/*
	 * 解析城市列表
	 */
	public List<String> parseCityList(String Json) throws Exception {

		// Handles the city array as raw text instead of parsing it. Every "[" and "]" is removed,
		// the text is split on commas, and each piece loses its first and last character, the
		// surrounding quotes. So ["A|B","C|D"] yields A|B and C|D, which are then ordered with a
		// Chinese-locale Collator.
		List<String> cityNameList = new ArrayList<String>();
		List<String> cityNameList2 = new ArrayList<String>();

		JSONObject object = new JSONObject(Json);
		// getJsonObject gives the empty string for a missing data key, so the JSONObject
		// constructor on the next step throws JSONException instead of producing an empty result.
		String data = getJsonObject(object, "data");

		JSONObject object2 = new JSONObject(data);

		String CityLists = getJsonObject(object2, "CityList");

		String CityList;

		CityList = CityLists.replace("[", "").replace("]", "");

		Collator com = Collator.getInstance(Locale.CHINA);

		String[] citys = CityList.split(",");
		for (String s : citys) {
			String cty = s.substring(1, s.length() - 1);
			if (cty.equals("长沙|长沙")) {// 排序前临时替换为常沙
				cty = "常沙|长沙";
			}

			cityNameList.add(cty);
		}

		// Collator.getInstance(Locale.CHINA) orders names by Chinese-locale collation rather than
		// by char codes. The substituted 常沙 text therefore lands where names starting with 常 fall,
		// and the restored 长沙 keeps that slot.
		Collections.sort(cityNameList, com);

		for (int i = 0; i < cityNameList.size(); i++) {

			String string = cityNameList.get(i);

			if (string.equals("常沙|长沙")) {// 排序后还原长沙
				string = "长沙|长沙";
			}
			cityNameList2.add(string);

		}

		return cityNameList2;
	}

	/**
	 * Returns the value under key as text, or the empty string when the key is missing. A
	 * JSONException from getString is printed and also yields the empty string, so callers get no
	 * JSONException from here.
	 */
	public static String getJsonObject(JSONObject json, String key) {
		String result = "";
		if (json.has(key)) {
			try {
				result = json.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/***
	 * 解析运动主页数据
	 * 
	 * @param json
	 * @return List<SportListEntity>
	 * @throws Exception
	 */
	public List<SportListEntity> parseSportMainList(String json)
			throws Exception {
		// Assembles the sport home page into a single SportListEntity and returns it as a
		// one-element list. Date fields, the sign-in count and HomePic come straight from data;
		// the one Pavilion object becomes a one-element promotion list; SportsManList becomes the
		// zone posts. NewsList and ShufflePicNews are bound by fastjson from a second parse of the
		// same json text. Every hand-read key is required, so a missing one throws and nothing is
		// returned.
		List<SportListEntity> mSportListEntity = new ArrayList<SportListEntity>();
		List<SportPerferentialEntity> sportPerferentialEntity = new ArrayList<SportPerferentialEntity>();
		List<SportZoneEntity> mSportZoneEntity = new ArrayList<SportZoneEntity>();
		
		List<MNewsInfo> mMNewsInfo = new ArrayList<MNewsInfo>();
		List<MNewsInfo> mMNewsInfo2 = new ArrayList<MNewsInfo>();

		JSONObject jsonObject = new JSONObject(json);

		JSONObject mJsonObject = new JSONObject(jsonObject.getString("data"));

		SportListEntity sportListEntity = new SportListEntity();
		sportListEntity.setDateDay(mJsonObject.getInt("DateDay"));
		sportListEntity.setDateMonth(mJsonObject.getInt("DateMonth"));
		sportListEntity.setDateWeek(mJsonObject.getString("DateWeek"));
		sportListEntity.setSignInNum(mJsonObject.getInt("SignInNum"));
		// HomePic gets the same treatment as the PicUrls lists in this method: empty strings are
		// dropped and the rest are prefixed with IMAGE_URL.
		List<String> imageList = (List<String>) JSON.parse(mJsonObject.getString("HomePic"));
		ArrayList<String> list = new ArrayList<String>();
		for (int j = 0; j < imageList.size(); j++) {
			if (!imageList.get(j).equals("")) {
				String image = IMAGE_URL + imageList.get(j);
				list.add(image);
			}
		}
		sportListEntity.setHomePic(list);
		
	
			// Pavilion holds one object, not an array, yet it is wrapped in a list of the same
			// type that parseSportPerferentialList returns. The field mapping here matches that
			// method's loop body field for field, including ReleaseTime going to setReleaseDate
			// and EndTime going to setEndDate.
			SportPerferentialEntity sportEntitiy= new SportPerferentialEntity();
			String pavilionList = mJsonObject.getString("Pavilion");
			JSONObject item = new JSONObject(pavilionList);
			
			List<String> imageList2 = (List<String>) JSON.parse(item.getString("PicUrls"));
			ArrayList<String> list2 = new ArrayList<String>();
			for (int j = 0; j < imageList2.size(); j++) {
				if (!imageList2.get(j).equals("")) {
					String image = IMAGE_URL + imageList2.get(j);
					list2.add(image);
				}
			}
			sportEntitiy.setPicUrls(list2);
			
			sportEntitiy.setKeyID(item.getString("KeyID"));
			sportEntitiy.setSponsor(item.getString("Sponsor"));
			sportEntitiy.setAddress(item.getString("Address"));
			sportEntitiy.setTelephone(item.getString("Telephone"));
			sportEntitiy.setFavourInfo(item.getString("FavourInfo"));
			sportEntitiy.setType(item.getInt("Type"));
			sportEntitiy.setLimitNum(item.getInt("LimitNum"));
			sportEntitiy.setActualNum(item.getInt("ActualNum"));
			sportEntitiy.setShowNum(item.getInt("ShowNum"));
			sportEntitiy.setHits(item.getInt("Hits"));
			sportEntitiy.setPviews(item.getInt("Pviews"));
			
			sportEntitiy.setCommentNum(item.getInt("CommentNum"));
			sportEntitiy.setReleaseDate(item.getString("ReleaseTime"));
			sportEntitiy.setEndDate(item.getString("EndTime"));
			sportEntitiy.setPriority(item.getInt("Priority"));
			
			sportEntitiy.setRules(item.getString("Rules"));
			sportEntitiy.setCountdownStr(item.getString("CountdownStr"));
			
			sportPerferentialEntity.add(sportEntitiy);
		sportListEntity.setmSportPerferentialEntity(sportPerferentialEntity);
		
		// Zone posts are mapped like those in parseSportKaList, except that HeadPic is not read
		// here.
		String sportZoneList = mJsonObject.getString("SportsManList");
		JSONArray mArray = new JSONArray(sportZoneList);
		for (int i = 0; i < mArray.length(); i++) {
			
			JSONObject item2 = mArray.getJSONObject(i);
			SportZoneEntity sportZoneEntity=new SportZoneEntity();
			List<String> imageZoneList = (List<String>) JSON.parse(item2.getString("PicUrls"));
			ArrayList<String> list3 = new ArrayList<String>();
			for (int j = 0; j < imageZoneList.size(); j++) {
				if (!imageZoneList.get(j).equals("")) {
					String image = IMAGE_URL + imageZoneList.get(j);
					list3.add(image);
				}
			}
			sportZoneEntity.setPicUrls(list3);
			sportZoneEntity.setAddTimeStr(item2.getString("AddTimeStr"));
			sportZoneEntity.setKeyID(item2.getString("KeyID"));
			sportZoneEntity.setTelePhone(item2.getString("TelePhone"));
			sportZoneEntity.setRealName(item2.getString("RealName"));
			sportZoneEntity.setContent(item2.getString("Content"));
			sportZoneEntity.setLocation(item2.getString("Location"));
			sportZoneEntity.setHits(item2.getInt("Hits"));
			sportZoneEntity.setPraiseNum(item2.getInt("PraiseNum"));
			sportZoneEntity.setCommentNum(item2.getInt("CommentNum"));
			sportZoneEntity.setPushPriority(item2.getInt("PushPriority"));
			
			mSportZoneEntity.add(sportZoneEntity);
		}
		sportListEntity.setmSportZoneEntity(mSportZoneEntity);
		// The whole response is parsed a second time so that data can be reached through
		// optJSONObject for the fastjson bindings; the content is the same data already read
		// above.
		JSONObject jsonObject2 = new JSONObject(json);
		mMNewsInfo = JSON.parseArray(jsonObject2.optJSONObject("data")
				.optString("NewsList"), MNewsInfo.class);
		sportListEntity.setNewsList(mMNewsInfo);

		mMNewsInfo2 = JSON.parseArray(jsonObject2.optJSONObject("data")
				.optString("ShufflePicNews"), MNewsInfo.class);
		sportListEntity.setShufflePicNews(mMNewsInfo2);

		mSportListEntity.add(sportListEntity);

		return mSportListEntity;
	}
	
	/**
	 * Maps every element of data.PavilionList with the same fields, types and image handling used
	 * for the single Pavilion in parseSportMainList. Each element needs all eighteen keys, PicUrls
	 * included, or getString or getInt throws.
	 */
	public List<SportPerferentialEntity> parseSportPerferentialList(String json) throws Exception {
		List<SportPerferentialEntity> sportPerferentialEntity = new ArrayList<SportPerferentialEntity>();
		JSONObject jsonObject = new JSONObject(json);
			String ExclusiveNewsList = new JSONObject(
					jsonObject.getString("data"))
					.getString("PavilionList");
			JSONArray jsonArray = new JSONArray(ExclusiveNewsList);
			for (int i = 0; i < jsonArray.length(); i++) {
				SportPerferentialEntity sportEntitiy= new SportPerferentialEntity();
				JSONObject item = jsonArray.getJSONObject(i);
				List<String> imageList2 = (List<String>) JSON.parse(item.getString("PicUrls"));
				ArrayList<String> list2 = new ArrayList<String>();
				for (int j = 0; j < imageList2.size(); j++) {
					if (!imageList2.get(j).equals("")) {
						String image = IMAGE_URL + imageList2.get(j);
						list2.add(image);
					}
				}
				sportEntitiy.setPicUrls(list2);
				
				sportEntitiy.setKeyID(item.getString("KeyID"));
				sportEntitiy.setSponsor(item.getString("Sponsor"));
				sportEntitiy.setAddress(item.getString("Address"));
				sportEntitiy.setTelephone(item.getString("Telephone"));
				sportEntitiy.setFavourInfo(item.getString("FavourInfo"));
				sportEntitiy.setType(item.getInt("Type"));
				sportEntitiy.setLimitNum(item.getInt("LimitNum"));
				sportEntitiy.setActualNum(item.getInt("ActualNum"));
				sportEntitiy.setShowNum(item.getInt("ShowNum"));
				sportEntitiy.setHits(item.getInt("Hits"));
				sportEntitiy.setPviews(item.getInt("Pviews"));
				
				sportEntitiy.setCommentNum(item.getInt("CommentNum"));
				sportEntitiy.setReleaseDate(item.getString("ReleaseTime"));
				sportEntitiy.setEndDate(item.getString("EndTime"));
				sportEntitiy.setPriority(item.getInt("Priority"));
				sportEntitiy.setRules(item.getString("Rules"));
				sportEntitiy.setCountdownStr(item.getString("CountdownStr"));
				sportPerferentialEntity.add(sportEntitiy);
			}
		return sportPerferentialEntity;
	}
	/**
	 * Builds the detail view of one promotion. Unlike the list methods, Pavilion is bound by
	 * fastjson field matching rather than by the hand mapping, alongside the PavilionUser object
	 * and the CommentList array, all read from the same data object.
	 */
	public SportPerferentialDetailEntity parseSportPerferential(String json) throws Exception {
		PavilionUser pavilionUser;
		List<ExclusiveComment> exList = new ArrayList<ExclusiveComment>();
		SportPerferentialDetailEntity mSportPerferentialDetailEntity = new SportPerferentialDetailEntity();
		JSONObject jsonObject = new JSONObject(json);
		SportPerferentialEntity entity = JSON.parseObject(jsonObject
				.optJSONObject("data").optString("Pavilion"),
				SportPerferentialEntity.class);
		 pavilionUser = JSON.parseObject(jsonObject
				.optJSONObject("data").optString("PavilionUser"),
				PavilionUser.class);
		 exList = JSON.parseArray(jsonObject.optJSONObject("data")
				.optString("CommentList"), ExclusiveComment.class);
		 mSportPerferentialDetailEntity.setSportPerferentialEntity(entity);
		 mSportPerferentialDetailEntity.setmExclusiveComment(exList);
		 mSportPerferentialDetailEntity.setPavilionUser(pavilionUser);
		return mSportPerferentialDetailEntity;
	}
	
	/**
	 * Uses the same post mapping as the SportsManList loop in parseSportMainList, plus a HeadPic
	 * field.
	 */
	public List<SportZoneEntity> parseSportKaList(String json) throws Exception {
		
		List<SportZoneEntity> mSportZoneEntity = new ArrayList<SportZoneEntity>();
		JSONObject jsonObject = new JSONObject(json);
		String sportZoneList = new JSONObject(jsonObject.getString("data"))
				.getString("SportsManList");
		JSONArray mArray = new JSONArray(sportZoneList);
		for (int i = 0; i < mArray.length(); i++) {
			
			JSONObject item2 = mArray.getJSONObject(i);
			SportZoneEntity sportZoneEntity=new SportZoneEntity();
			List<String> imageZoneList = (List<String>) JSON.parse(item2.getString("PicUrls"));
			ArrayList<String> list3 = new ArrayList<String>();
			for (int j = 0; j < imageZoneList.size(); j++) {
				if (!imageZoneList.get(j).equals("")) {
					
					String image = IMAGE_URL + imageZoneList.get(j);
					list3.add(image);
				}
			}
			String head= item2.getString("HeadPic");
			// HeadPic is kept as sent when it starts with "http", which covers both http and https
			// values, and otherwise gets IMAGE_URL in front, so "/h.png" becomes IMAGE_URL +
			// "/h.png". An empty HeadPic becomes IMAGE_URL alone, because it does not start with
			// "http".
			if(head.startsWith("http")){
				sportZoneEntity.setHeadPic(item2.getString("HeadPic"));
			}else{
				sportZoneEntity.setHeadPic(IMAGE_URL+item2.getString("HeadPic"));
			}
		
			sportZoneEntity.setPicUrls(list3);
			sportZoneEntity.setAddTimeStr(item2.getString("AddTimeStr"));
			sportZoneEntity.setKeyID(item2.getString("KeyID"));
			sportZoneEntity.setTelePhone(item2.getString("TelePhone"));
			sportZoneEntity.setRealName(item2.getString("RealName"));
			sportZoneEntity.setContent(item2.getString("Content"));
			sportZoneEntity.setLocation(item2.getString("Location"));
			sportZoneEntity.setHits(item2.getInt("Hits"));
			sportZoneEntity.setPraiseNum(item2.getInt("PraiseNum"));
			sportZoneEntity.setCommentNum(item2.getInt("CommentNum"));
			sportZoneEntity.setPushPriority(item2.getInt("PushPriority"));
			
			mSportZoneEntity.add(sportZoneEntity);
		}
		return mSportZoneEntity;
		
	}
	/**
	 * Maps data.IntegralStores by hand. The picture array here is under PicUrlsList rather than
	 * the PicUrls of the sport parsers, but it is filtered and prefixed the same way. NeedIntegral
	 * and Status must be integers.
	 */
	public List<IntegralEntity> parseIntegralList(String json) throws Exception {
		List<IntegralEntity> mIntegralEntity = new ArrayList<IntegralEntity>(); 
		JSONObject jsonObject = new JSONObject(json);
		String integralEntityList = new JSONObject(jsonObject.getString("data"))
				.getString("IntegralStores");
		JSONArray mArray = new JSONArray(integralEntityList);
		for (int i = 0; i < mArray.length(); i++) {
			
			JSONObject item2 = mArray.getJSONObject(i);
			IntegralEntity integralEntity=new IntegralEntity();
			List<String> imageZoneList = (List<String>) JSON.parse(item2.getString("PicUrlsList"));
			ArrayList<String> list3 = new ArrayList<String>();
			for (int j = 0; j < imageZoneList.size(); j++) {
				if (!imageZoneList.get(j).equals("")) {
					String image = IMAGE_URL + imageZoneList.get(j);
					list3.add(image);
				}
			}
			integralEntity.setPicUrls(list3);
			integralEntity.setKeyID(item2.getString("KeyID"));
			integralEntity.setSponsor(item2.getString("Sponsor"));
			integralEntity.setAddress(item2.getString("Address"));
			integralEntity.setFavourInfo(item2.getString("FavourInfo"));
			integralEntity.setType(item2.getInt("Type"));
			integralEntity.setLimitNum(item2.getInt("LimitNum"));
			integralEntity.setNeedIntegral(item2.getInt("NeedIntegral"));
			integralEntity.setStatus(item2.getInt("Status"));
			mIntegralEntity.add(integralEntity);
		}
		return mIntegralEntity;
		
	}
	/*
	 * 评论消息
	 */

	public List<CommentReply> parseCommentMsgList(String con) throws Exception {
		// Binds data.ReplyList to CommentReply entries.
		JSONObject jsbj = new JSONObject(con);

		List<CommentReply> Lists = new ArrayList<CommentReply>();
		Lists = JSON.parseArray(jsbj.optJSONObject("data").optString(
				"ReplyList"), CommentReply.class);

		return Lists;
	}
	
	/**
	 * 解析设计师列表
	 * @param json
	 * @return DesignerList
	 * @throws Exception 
	 */
	public DesignerList parseDesignerList(String json) throws Exception {
		// Pairs the designer array with a SearchList object from the same data; the SearchList
		// created here is replaced by the one fastjson returns.
		DesignerList mDesignerList = new DesignerList();
		JSONObject jsonObject = new JSONObject(json);
		List<DesignerListItem> mList = new ArrayList<DesignerListItem>();
		mList = JSON.parseArray(jsonObject.optJSONObject("data").optString("DesignerList"), DesignerListItem.class);
		mDesignerList.setDesignerBean(mList);
		
		SearchList mSearchList = new SearchList();
		mSearchList = JSON.parseObject(jsonObject.optJSONObject("data").optString("SearchList"), SearchList.class);
		mDesignerList.setSearchBean(mSearchList);
		return mDesignerList;
	}
	
	/*
	 * 解析公司列表
	 */
	public CompanyList parseCompanyList(String json) throws Exception {
		// The list part of the result holds cases from data.CaseList, and the SearchList member is
		// bound to SearchCompanyList rather than the SearchList type that parseDesignerList uses.
		CompanyList mCompanyList = new CompanyList();
		JSONObject jsonObject = new JSONObject(json);
		List<CaseEntity> caseLists = new ArrayList<CaseEntity>();
		caseLists = JSON.parseArray(jsonObject.optJSONObject("data")
				.optString("CaseList"), CaseEntity.class);
		mCompanyList.setCaseList(caseLists);
		SearchCompanyList mSearchCompanyList = new SearchCompanyList();
		mSearchCompanyList = JSON.parseObject(jsonObject.optJSONObject("data").optString("SearchList"), SearchCompanyList.class);
		mCompanyList.setSearchList(mSearchCompanyList);
		return mCompanyList;
		
	}
	/**
	 * 解析福利列表
	 * @param json
	 * @return List<FuliEntity>
	 * @throws Exception
	 */
	public List<FuliEntity> parseFuliList(String json) throws Exception {
		// Binds data.StoreList to FuliEntity entries.
		List<FuliEntity> mlist = new ArrayList<FuliEntity>();
		JSONObject jsonObject = new JSONObject(json);
		mlist = JSON.parseArray(jsonObject.optJSONObject("data").optString("StoreList"), FuliEntity.class);
		return mlist;
		
	}


}
