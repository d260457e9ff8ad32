/*
 * Stores and reads the app's local SQLite data: system-message read flags, post drafts, saved news
 * items, house-comparison rows, news-view history, labels, cached news JSON per tab, and messages
 * from the server for the logged-in user. Each method gets its database handle from the shared
 * DBHelper singleton and runs a single query, insert, update or delete, so no state is kept
 * between calls beyond the helper. Read methods turn cursor rows back into entity objects, maps or
 * strings. Write methods build ContentValues whose keys must match the column names that the read
 * methods later look up. Server-message methods scope every row to the user ID from LoginAccount
 * at call time.
 */
package com.miledex.sixteenhourapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.entity.Business;
import com.miledex.sixteenhourapp.entity.DraftEntity;
import com.miledex.sixteenhourapp.entity.MNewsInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wraps table-specific SQL for the app; callers create one per Context, and all instances share
 * the same DBHelper.
 */
public class DBManage {
	public static final String SYSTEM_MESSAGE_TABLE = "systemTable";
	public static final String DRAFT_TABLE = "draftTable" ;
	public static final String LAST_NEWS_TABLE = "historyTable";
	public static final String LABELS_TABLE = "labelsTable"	;
	public static final String NEWS_TABLE = "newsTable";
	public static final String COLLECT_TABLE = "collectTable";
	public static final String HOUSE_COMPARE_TABLE = "houseCompareTable";
	/**
	 * Table name for server messages; unlike the other table names it is not final.
	 */
	public static String MESSAGE_FROM_SERVER = "SMessage";

	private DBHelper dbHelper = null;

	private Context context;

	/**
	 * The Context is stored, but every database access goes through the DBHelper singleton fetched
	 * here.
	 */
	public DBManage(Context context) {
		this.context = context;
		dbHelper = DBHelper.getInstance(context);
	}


	/**
	 * Adds a system-message row marked unread (readState "0") only if no row with this keyId
	 * exists yet, so repeated calls for the same message leave the stored read state unchanged.
	 */
	public void queryAndInsert(String keyId) {

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = "select * from "+SYSTEM_MESSAGE_TABLE+" where keyId = ? ";
		Cursor cursor = db.rawQuery(sql, new String[] { keyId });
		boolean haveFlag = false;
		if (cursor != null) {
			// One matching row is enough to count the message as already known; the rest of the
			// result is not read.
			if (cursor.moveToNext()) {
				haveFlag = true;
			} else {
				haveFlag = false;
			}
		}
		cursor.close();
		if (!haveFlag) {
			ContentValues values = new ContentValues();
			values.put("keyId", keyId);
			values.put("readState", "0");
			db.insert(SYSTEM_MESSAGE_TABLE, null, values);
		}
	}

	/**
	 * Inserts without a duplicate check, so calling this for a keyId that already exists adds a
	 * second row; queryAndInsert is the variant that avoids duplicates.
	 */
	public void insertSysMsg(String keyId, String readState) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("keyId", keyId);
		values.put("readState", readState);
		db.insert(SYSTEM_MESSAGE_TABLE, null, values);
	}

	/**
	 * Returns true when a row for keyId still has readState "0" (unread) and false when none does.
	 * It also returns true if the cursor is null, because haveFlag starts as true.
	 */
	public boolean queryUnSysMsg(String keyId) {
		boolean haveFlag = true;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = "select * from "+SYSTEM_MESSAGE_TABLE+" where keyId = ? and readState = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { keyId, "0" });
		if (cursor != null) {
			if (cursor.moveToNext()) {
				haveFlag = true;
			} else {
				haveFlag = false;
			}
			cursor.close();
		}
		return haveFlag;
	}
	
	/**
	 * The where clause "id > 0" matches every row with a positive id, so this clears the
	 * system-message table rather than one entry.
	 */
	public void deleteSysMsg( ) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete(SYSTEM_MESSAGE_TABLE, "id > 0 ", null);
	}


	/**
	 * Marks every row for this keyId as read by setting readState to "1", the opposite of the "0"
	 * that the insert methods write.
	 */
	public void upDateSysMsg(String keyId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("readState", "1");
		db.update(SYSTEM_MESSAGE_TABLE, values, "keyId = ? ",
				new String[] { keyId });
	}

	/**
	 * Every new draft starts with brokeState "0". pictureContent is expected to hold several paths
	 * joined by "|", because queryDraft splits it on that character.
	 */
	public void insertDraft(String textContent, String pictureContent,
			String isAnonymous, String source, String dateTime) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("textContent", textContent);
		values.put("pictureContent", pictureContent);
		values.put("isAnonymous", isAnonymous);
		values.put("brokeState", "0");
		values.put("source",source);
		values.put("dateTime", dateTime);
		db.insert(DRAFT_TABLE, null, values);
	} 
	
	/**
	 * Flattens one project from a Business response into a single comparison row. IsChecked always
	 * starts as the text "true", and dateTime sets the row's place in queryHouseCompare's
	 * newest-first order.
	 */
	public void insertHouseCompareData( Business newsInfo ,String dateTime) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("KeyID",newsInfo.getData().getProjectInfo().getKeyId());
		values.put("ProjectName", newsInfo.getData().getProjectInfo().getProjectName());
		values.put("TradingAreaName", newsInfo.getData().getProjectInfo().getTradingAreaName());
		values.put("IsChecked","true");
		values.put("LoopPosition",newsInfo.getData().getProjectInfo().getLoopPosition());
		values.put("Address",newsInfo.getData().getProjectInfo().getAddress() );
		values.put("Developers",newsInfo.getData().getProjectInfo().getDevelopers());
		values.put("FeatureLabels",newsInfo.getData().getProjectInfo().getFeatureLabels());
		values.put("PlotRatio", newsInfo.getData().getProjectInfo().getPlotRatio());
		values.put("GreeningRate", newsInfo.getData().getProjectInfo().getGreeningRate());
		values.put("AreaCovered", newsInfo.getData().getProjectInfo().getAreaCovered());
		values.put("BuiltArea", newsInfo.getData().getProjectInfo().getBuiltArea());
		// Only the first entry of the opening-info list is stored, so the list must not be empty;
		// an empty list makes get(0) throw before anything is inserted.
		values.put("LaunchTime", newsInfo.getData().getProjectInfo().getOpeningInfoList().get(0).getLaunchTime()) ;
		values.put("PropertyClass",newsInfo.getData().getProjectInfo().getPropertyClass() ) ;
		// The property company, fees, heating, hydropower, parking and elevator values all come
		// from the first item of the project mating list, so that list must hold at least one
		// entry.
		values.put("PropertyCompany",newsInfo.getData().getProjectInfo().getProjectMatingList().get(0).getPropertyCompany()) ;
		values.put("DecorationSituation",newsInfo.getData().getProjectInfo().getDecorationSituation()) ;
		values.put("Storeys", newsInfo.getData().getProjectInfo().getStoreys()) ;
		values.put("AreaInterval",newsInfo.getData().getProjectInfo().getAreaInterval()) ;
		values.put("Bay",newsInfo.getData().getProjectInfo().getBay());
		values.put("Depth",newsInfo.getData().getProjectInfo().getDepth() ) ;
		values.put("PropertyFee",newsInfo.getData().getProjectInfo().getProjectMatingList().get(0).getPropertyFee());
		values.put("LeaseSituation",newsInfo.getData().getProjectInfo().getLeaseSituation())  ;
		values.put("HeatingMode",newsInfo.getData().getProjectInfo().getProjectMatingList().get(0).getHeatingMode() )  ;
		values.put("HydropowerClass", newsInfo.getData().getProjectInfo().getProjectMatingList().get(0).getHydropowerClass())  ;
		values.put("ParkingLotNumber",newsInfo.getData().getProjectInfo().getProjectMatingList().get(0).getParkingLotNumber()) ;
		values.put("ParkingLotFee",newsInfo.getData().getProjectInfo().getProjectMatingList().get(0).getParkingLotFee())   ;
		values.put("TempStopFee", newsInfo.getData().getProjectInfo().getProjectMatingList().get(0).getTempStopFee())  ;
		values.put("ElevatorBrand",newsInfo.getData().getProjectInfo().getProjectMatingList().get(0).getElevatorBrand()) ;
		values.put("ElevatorCof", newsInfo.getData().getProjectInfo().getProjectMatingList().get(0).getElevatorCof())  ;
		// Builds one "line-site" text from all metro entries, each followed by two spaces; for
		// example, entries (2, X) and (5, Y) give "2-X  5-Y  ". With no entries the Line column is
		// not set, and queryHouseCompare reads it back as null.
		if(newsInfo.getData().getProjectInfo().getMetroList().size()>0){
			StringBuffer str = new StringBuffer();
			for (int i = 0; i < newsInfo.getData().getProjectInfo().getMetroList().size(); i++) {
				str.append(newsInfo.getData().getProjectInfo().getMetroList().get(i).getLine()+"-"+newsInfo.getData().getProjectInfo().getMetroList().get(i).getSite()+"  ");
			}
			values.put("Line",str.toString()); 
		}
		// The five periphery values come only from the first periphery-mating entry, which must
		// exist.
		values.put("EDU",newsInfo.getData().getProjectInfo().getProjectPeripheryMatingList().get(0).getEDU());
		values.put("Business",newsInfo.getData().getProjectInfo().getProjectPeripheryMatingList().get(0).getBusiness())  ;
		values.put("MedicalCare", newsInfo.getData().getProjectInfo().getProjectPeripheryMatingList().get(0).getMedicalCare())  ;
		values.put("Life",newsInfo.getData().getProjectInfo().getProjectPeripheryMatingList().get(0).getLife())   ;
		values.put("Traffic",newsInfo.getData().getProjectInfo().getProjectPeripheryMatingList().get(0).getTraffic())    ;
		values.put("dateTime", dateTime);
		db.insert(HOUSE_COMPARE_TABLE, null, values);
	}
	
	
	// 更新 楼盘对比
		public void upDateHouseComp(String KeyID, String IsChecked ) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("IsChecked", IsChecked);
			db.update(HOUSE_COMPARE_TABLE, values, "KeyID = ? ",
					new String[] { KeyID });

	}
 
	
	// 插入收藏 
	public void insertCollect( MNewsInfo newsInfo ,String dateTime) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		
		values.put("KeyID",newsInfo.getKeyID());
		values.put("NewsType", newsInfo.getNewsType());
		values.put("City",newsInfo.getCity());
		values.put("Title",newsInfo.getTitle());
		values.put("Content",newsInfo.getContent());
		values.put("Tag", newsInfo.getTag());
		values.put("ContentPics", newsInfo.getContentPics().toString());
		values.put("NewPicUrls",newsInfo.getNewPicUrls().toString());
		values.put("ShowMode",newsInfo.getShowMode());
		values.put("Source",newsInfo.getSource());
		values.put("LeCloudThumbnailUrl",newsInfo.getTencentVideoCoverUrl());
		values.put("Category",newsInfo.getCategory());
		values.put("TencentVideoUrl",newsInfo.getTencentVideoUrl());
		values.put("Digest",newsInfo.getDigest());
		values.put("LinkUrl",newsInfo.getLinkUrl());
		values.put("PicUrl",newsInfo.getPicUrl());
		values.put("Hits",newsInfo.getHits());
		values.put("PraiseNum",newsInfo.getPraiseNum());
		values.put("AddTime",newsInfo.getAddTime());
		values.put("BuildId",newsInfo.getBuildId());
		values.put("CommentNum",newsInfo.getCommentNum()) ;
		values.put("dateTime", dateTime);
		db.insert(COLLECT_TABLE, null, values);
	}
	
	// 更新
		public void updateDraft(String id, String textContent,
				String pictureContent, String isAnonymous, String source,String dateTime) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("textContent", textContent);
			values.put("pictureContent", pictureContent);
			values.put("isAnonymous", isAnonymous);
			values.put("brokeState", "0");
			values.put("source",source);
			values.put("dateTime", dateTime);
			db.update(DRAFT_TABLE, values, "id = ? ",
					new String[] { id });

	}
	


	/**
	 * Deletes by timestamp rather than id, so all drafts saved with the same dateTime are removed
	 * together. Returns the number of rows deleted, which is 0 when none match.
	 */
	public int deleteDraft(String dateTime) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		return db.delete(DRAFT_TABLE, "dateTime = ? ",
				new String[] { dateTime });
	}

	/**
	 * Returns the number of rows removed, 0 if no draft has this id.
	 */
	public int deleteDraftById(String id) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		return db.delete(DRAFT_TABLE, "id = ? ", new String[] { id });
	}
	
	// 删除一条 我的收藏
	public int deleteCollectById(String KeyID) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		return db.delete(COLLECT_TABLE, "KeyID = ? ", new String[] { KeyID });
	}
	
	// 删除一条 楼盘对比
	public int deleteHouseCompareById(String KeyID) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		return db.delete(HOUSE_COMPARE_TABLE, "KeyID = ? ", new String[] { KeyID });
	}
	
	
	/**
	 * Returns one map per comparison row, newest dateTime first, keyed by the same names used as
	 * columns in insertHouseCompareData. Columns that were never set come back as null values in
	 * the map, and an empty table gives an empty list.
	 */
	public ArrayList<HashMap<String, String>> queryHouseCompare() {
		ArrayList<HashMap<String, String>> houseList = new ArrayList<HashMap<String, String>>() ;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// SQLite column names are case-insensitive, so "datetime" here orders by the dateTime
		// column that the insert writes.
		String sql = "select * from  "+ HOUSE_COMPARE_TABLE + " order by datetime desc";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				HashMap<String , String> houseComp =  new HashMap<String, String>() ;
				String KeyID = cursor.getString(cursor.getColumnIndex("KeyID")) ; 
				String ProjectName = cursor.getString(cursor
						.getColumnIndex("ProjectName"));
				String TradingAreaName = cursor.getString(cursor
						.getColumnIndex("TradingAreaName")); 
				String LoopPosition = cursor.getString(cursor
						.getColumnIndex("LoopPosition"));
				String Address = cursor.getString(cursor
						.getColumnIndex("Address"));  
				String Developers = cursor.getString(cursor
						.getColumnIndex("Developers")); 
				String IsChecked = cursor.getString(cursor.getColumnIndex("IsChecked")) ; 
				String FeatureLabels = cursor.getString(cursor
						.getColumnIndex("FeatureLabels"));  
				String PlotRatio = cursor.getString(cursor
						.getColumnIndex("PlotRatio")); 
				String GreeningRate = cursor.getString(cursor
						.getColumnIndex("GreeningRate"));  
				String AreaCovered = cursor.getString(cursor
						.getColumnIndex("AreaCovered")); 
				String BuiltArea = cursor.getString(cursor
						.getColumnIndex("BuiltArea"));  
				String LaunchTime = cursor.getString(cursor
						.getColumnIndex("LaunchTime")); 
				String PropertyClass = cursor.getString(cursor
						.getColumnIndex("PropertyClass"));  
				String PropertyCompany = cursor.getString(cursor
						.getColumnIndex("PropertyCompany")); 
				
				String DecorationSituation = cursor.getString(cursor
						.getColumnIndex("DecorationSituation"));  
				String Storeys = cursor.getString(cursor
						.getColumnIndex("Storeys")); 
				String AreaInterval = cursor.getString(cursor
						.getColumnIndex("AreaInterval"));  
				String Bay = cursor.getString(cursor
						.getColumnIndex("Bay")); 
				String Depth = cursor.getString(cursor
						.getColumnIndex("Depth"));  
				String PropertyFee = cursor.getString(cursor
						.getColumnIndex("PropertyFee")); 
				String LeaseSituation = cursor.getString(cursor
						.getColumnIndex("LeaseSituation"));  
				String HeatingMode = cursor.getString(cursor
						.getColumnIndex("HeatingMode")); 
				String HydropowerClass = cursor.getString(cursor
						.getColumnIndex("HydropowerClass"));  
				String ParkingLotNumber = cursor.getString(cursor
						.getColumnIndex("ParkingLotNumber")); 
				String ParkingLotFee = cursor.getString(cursor
						.getColumnIndex("ParkingLotFee"));   
				String TempStopFee = cursor.getString(cursor
						.getColumnIndex("TempStopFee")); 
				String ElevatorBrand = cursor.getString(cursor
						.getColumnIndex("ElevatorBrand"));  
				String ElevatorCof = cursor.getString(cursor
						.getColumnIndex("ElevatorCof")); 
				String Line = cursor.getString(cursor
						.getColumnIndex("Line"));  
				String EDU = cursor.getString(cursor
						.getColumnIndex("EDU")); 
				String Business = cursor.getString(cursor
						.getColumnIndex("Business"));  
				String MedicalCare = cursor.getString(cursor
						.getColumnIndex("MedicalCare")); 
				String Life = cursor.getString(cursor
						.getColumnIndex("Life"));  
				String Traffic = cursor.getString(cursor
						.getColumnIndex("Traffic")); 
				
				
				 
				houseComp.put("KeyID", KeyID) ;
				houseComp.put("ProjectName", ProjectName) ;
				houseComp.put("TradingAreaName", TradingAreaName) ;
				houseComp.put("IsChecked", IsChecked) ;
				houseComp.put("LoopPosition", LoopPosition) ;
				houseComp.put("Address", Address) ;
				houseComp.put("Developers", Developers) ;
				houseComp.put("FeatureLabels", FeatureLabels) ;
				houseComp.put("PlotRatio", PlotRatio) ;
				houseComp.put("GreeningRate", GreeningRate) ;
				houseComp.put("AreaCovered", AreaCovered) ;
				houseComp.put("BuiltArea", BuiltArea) ;
				houseComp.put("LaunchTime", LaunchTime) ;
				houseComp.put("PropertyClass", PropertyClass) ;
				houseComp.put("PropertyCompany", PropertyCompany) ;
				houseComp.put("DecorationSituation", DecorationSituation) ;
				houseComp.put("Storeys", Storeys) ;
				houseComp.put("AreaInterval", AreaInterval) ;
				houseComp.put("Bay",  Bay ) ;
				houseComp.put("Depth", Depth) ;
				houseComp.put("PropertyFee", PropertyFee) ;
				houseComp.put("LeaseSituation", LeaseSituation) ;
				houseComp.put("HeatingMode", HeatingMode) ;
				houseComp.put("HydropowerClass",  HydropowerClass ) ;
				houseComp.put("ParkingLotNumber", ParkingLotNumber) ;
				houseComp.put("ParkingLotFee", ParkingLotFee) ;
				houseComp.put("TempStopFee", TempStopFee) ;
				houseComp.put("ElevatorBrand", ElevatorBrand ) ;
				houseComp.put("ElevatorCof", ElevatorCof) ;
				houseComp.put("Line", Line) ;
				houseComp.put("EDU", EDU) ;
				houseComp.put("Business", Business) ;
				houseComp.put("MedicalCare", MedicalCare) ;
				houseComp.put("Life", Life) ;
				houseComp.put("Traffic", Traffic) ;
				
				houseList.add(houseComp);
			} // while结束
			cursor.close();

			return houseList;
		}	else {
			return houseList;
		}
	}
	
	/**
	 * Rebuilds MNewsInfo objects from saved rows, newest first. The picture lists are parsed back
	 * from their stored toString() form, and the atlas and topic fields are always set to null
	 * because they are not stored.
	 */
	public ArrayList<MNewsInfo> queryCollect() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		MNewsInfo entity;
		ArrayList<MNewsInfo> mNewsInfos = new ArrayList<MNewsInfo>();
		ArrayList<String> path;
		ArrayList<String> path2;
		String sql = "select * from  "+ COLLECT_TABLE + " order by datetime desc";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				entity =  new MNewsInfo();
				path = new ArrayList<String>();
				path2 = new ArrayList<String>();
				String key =cursor.getString(cursor
						.getColumnIndex("KeyID")) ; 
				// NewsType, ShowMode and CommentNum are read as ints; the other columns are read
				// as strings.
				int NewsType = cursor.getInt(cursor.getColumnIndex("NewsType"));
				
				String Title = cursor.getString(cursor
						.getColumnIndex("Title"));
				String Content = cursor.getString(cursor
						.getColumnIndex("Content")); 
				String Tag = cursor.getString(cursor
						.getColumnIndex("Tag"));
				String pics = cursor.getString(cursor
						.getColumnIndex("ContentPics"));
				
				
				String newpics = cursor.getString(cursor
						.getColumnIndex("NewPicUrls"));
				int ShowMode = cursor.getInt(cursor.getColumnIndex("ShowMode"));
				
				String Source = cursor.getString(cursor
						.getColumnIndex("Source"));
				
				String LeCloudThumbnailUrl = cursor.getString(cursor
						.getColumnIndex("LeCloudThumbnailUrl"));
				
				String TencentVideoUrl = cursor.getString(cursor
						.getColumnIndex("TencentVideoUrl"));
				String Category = cursor.getString(cursor
						.getColumnIndex("Category"));
				String PicUrl = cursor.getString(cursor
						.getColumnIndex("PicUrl"));
				String Digest = cursor.getString(cursor
						.getColumnIndex("Digest"));
				String LinkUrl = cursor.getString(cursor
						.getColumnIndex("LinkUrl"));
				
				String Hits = cursor.getString(cursor
						.getColumnIndex("Hits"));
				String PraiseNum = cursor.getString(cursor
						.getColumnIndex("PraiseNum"));
				String LeCloudID = cursor.getString(cursor
						.getColumnIndex("LeCloudID"));
				String AddTime = cursor.getString(cursor
						.getColumnIndex("AddTime"));
				String BuildId = cursor.getString(cursor
						.getColumnIndex("BuildId"));
				 int CommentNum = cursor.getInt(cursor.getColumnIndex("CommentNum"));
				String City = cursor.getString(cursor
						.getColumnIndex("City")); 
				String LeCloudWhenLong = cursor.getString(cursor
						.getColumnIndex("LeCloudWhenLong"));
				
				
			
				// Turns stored text such as "[a.jpg, b.jpg]" back into a list: the brackets and
				// all spaces are removed, giving "a.jpg,b.jpg", which is then split on commas into
				// a.jpg and b.jpg. Spaces inside an entry are removed as well.
				if(!pics.equals("[]")) 
				{
					pics=pics.replace("[", "");
					pics =pics.replace("]", "");
					pics =pics.replace(" ", "");
					String[] sum = pics.split(",");
					for (int i = 0; i < sum.length; i++) {
						path.add(sum[i]);
					}
					entity.setContentPics(path);
				}else{
					entity.setContentPics(null);
				}
				// Same parsing as ContentPics; "[]" again becomes null.
				if (!newpics.equals("[]")) {
					newpics=newpics.replace("[", "");
					newpics =newpics.replace("]", "");
					newpics =newpics.replace(" ", "");
					String[] sum2 = newpics.split(",");
					for (int i = 0; i < sum2.length; i++) {
						path2.add(sum2[i]);
					}
					entity.setNewPicUrls(path2);
				}else{
					entity.setNewPicUrls(null);
				}
				entity.setKeyID(key); 
				entity.setNewsType(NewsType);
				entity.setTitle(Title);
				entity.setContent(Content);
				entity.setTag(Tag);
				entity.setShowMode(ShowMode);
				entity.setSource(Source);
				entity.setTencentVideoCoverUrl(LeCloudThumbnailUrl);
				entity.setTencentVideoUrl(TencentVideoUrl);
				entity.setCategory(Category);
				entity.setCity(City);
				entity.setDigest(Digest);
				entity.setPicUrl(PicUrl);
				entity.setLinkUrl(LinkUrl);
				entity.setHits(Hits);
				entity.setPraiseNum(PraiseNum);
				entity.setAtlasPicses(null);
				entity.setTopicNews(null);
				entity.setAddTime(AddTime);
				entity.setBuildId(BuildId);
				entity.setCommentNum(CommentNum);
				
				mNewsInfos.add(entity);
			} // while结束
			cursor.close();
			return mNewsInfos;
		} else {
			return mNewsInfos;
		}
		
	}

	/**
	 * Rebuilds drafts newest first. pictureContent is split on the literal "|" (escaped, since
	 * split takes a regular expression); for example, "p1|p2" gives [p1, p2].
	 */
	public ArrayList<DraftEntity> queryDraft() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		DraftEntity entity;
		ArrayList<DraftEntity> draftEntity = new ArrayList<DraftEntity>();
		ArrayList<String> path;
		String source ;
		String sql = "select * from  "+ DRAFT_TABLE + " order by datetime desc";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				entity = new DraftEntity();
				path = new ArrayList<String>();
				String textContent = cursor.getString(cursor
						.getColumnIndex("textContent"));
				String pictureContent = cursor.getString(cursor
						.getColumnIndex("pictureContent"));
				String isAnonymous = cursor.getString(cursor
						.getColumnIndex("isAnonymous"));
				String dateTime = cursor.getString(cursor
						.getColumnIndex("dateTime"));
				String id = cursor.getString(cursor.getColumnIndex("id"));
				source = cursor.getString(cursor.getColumnIndex("source"));
				// An empty pictureContent still yields a one-element list containing "", because
				// splitting an empty string returns one empty piece.
				String[] sum = pictureContent.split("\\|");
				for(int i = 0;i<sum.length;i++)
				{
					path.add(sum[i]);
				}
				entity.setTextContent(textContent);
				entity.setPictureContent(path);
				entity.setIsAnonymous(isAnonymous);
				entity.setSouceFrom(source);
				entity.setDataTime(dateTime);
				entity.setId(id);
				draftEntity.add(entity);
			} // while结束
			cursor.close();
			return draftEntity;
		} else {
			return draftEntity;
		}
	}
	
    /**
     * Records that a news item was viewed: if a row for newsId already exists, only its datetime
     * is updated; otherwise a new row is inserted. This keeps one row per newsId for
     * queryHistoryNewsId. An empty newsId writes nothing.
     */
    public void insertNewsId(String newsId, String datetime){
        if(!newsId.equals("")){
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String sql = "select * from "+LAST_NEWS_TABLE +" where newsId = ? ";
            Cursor cursor = db.rawQuery(sql, new String[]{newsId});
            if (cursor != null) {
                // Any existing row for this newsId means an update, so repeated views move the
                // item forward in the history order without adding rows.
                if(cursor.moveToFirst()){
                    ContentValues value = new ContentValues();
                    value.put("datetime", datetime);
                    db.update(LAST_NEWS_TABLE, value, " newsId = ?", new String[]{newsId});
                }else{
                    ContentValues values = new ContentValues();
                    values.put("newsId", newsId);
                    values.put("datetime", datetime);
                    db.insert(LAST_NEWS_TABLE, null, values);
                }
                cursor.close();   
            }
        }else{
            System.out.println("d");
        }
        
    }
    
    /**
     * 插入我的标签
     */
    public void insertLabels(String label){
    	  SQLiteDatabase db = dbHelper.getWritableDatabase();
          ContentValues values = new ContentValues();
          values.put("label", label);
          db.insert(LABELS_TABLE, null, values);
    }
 
    
    /**
     * Returns up to num newsIds, most recent datetime first; "limit 0, num" skips nothing and
     * takes num rows. The order depends on how the datetime strings compare, since SQLite sorts
     * text values by comparing them.
     */
    public List<String> queryHistoryNewsId(int num){
        List<String> idList = new ArrayList<String>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "select * from "+LAST_NEWS_TABLE +" order by datetime desc limit 0 , "+num;
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
              idList.add(cursor.getString(cursor.getColumnIndex("newsId"))); 
            } // while结束
            cursor.close();
            
            return idList;
        } else {
            return idList;
        }

    }
    
    /**
     * Returns up to num labels in the table's own order, because there is no order-by clause.
     */
    public List<String> queryLabelsId(int num){
        List<String> idList = new ArrayList<String>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "select * from "+LABELS_TABLE + " limit 0 , "+ num ;
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
              idList.add(cursor.getString(cursor.getColumnIndex("label"))); 
            } // while结束
            cursor.close();
            
            return idList;
        } else {
            return idList;
        }

    }
       
	/**
	 * Keeps at most one cached JSON row per tabName by deleting the old row before inserting the
	 * new one. The two steps are not wrapped in a transaction.
	 */
	public void saveNewsByNewsType(String tabName, String newsjson) { // tabName为tab标识 为栏目id
		delNewsJson(tabName);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("tabName", tabName);
		values.put("newsJson", newsjson);
		db.insert(NEWS_TABLE, null, values);
	}
	
	
	/**
	 * Returns the cached JSON for tabName, or "" when there is none. If no row matches,
	 * moveToFirst leaves the cursor with no row, getString throws, and the catch block keeps the
	 * initial "".
	 */
	public String queryNewsJson(String tabName){ 
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String jsonString = "";
		Cursor cursor = null;
		try{
			 String sql = "select * from " + NEWS_TABLE + " where tabName = ?";
			 cursor = db.rawQuery(sql, new String[] { tabName });
			 cursor.moveToFirst();
			 jsonString = cursor.getString(cursor.getColumnIndex("newsJson"));
		}catch(Exception e){
		}finally{
			// The finally block closes the cursor even when reading the row throws.
			if (cursor != null) {
				cursor.close();
			}
		}
		return jsonString;
	}
	
	public void delNewsJson(String tabName){
		SQLiteDatabase db = dbHelper.getWritableDatabase(); 
		db.delete(NEWS_TABLE, "tabName=?", new String[] { tabName });
	}


	/**
	 * Deletes cached rows whose tabName is the decimal text of type, for example 3 becomes "3",
	 * and then closes the database handle obtained from the helper.
	 */
	public void deleteNewsByNewsType(int type) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String whereClause = "tabName = ?";
		String[] whereArgs = { Integer.toString(type) };
		db.delete(NEWS_TABLE, whereClause, whereArgs);
		db.close();
	}

	/**
	 * Reads the newsjsonLunbo column for tab type. If several rows match, the loop overwrites
	 * jsonStr each time, so the last row wins; no match returns "".
	 */
	public String queryLunboNewsByType(int type) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String jsonStr = "";
		String sql = "select * from  "+NEWS_TABLE + " where tabName = ? ";
		String[] selectionArgs = { Integer.toString(type) };
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		if (cursor != null) {
			while (cursor.moveToNext()) {
			jsonStr =cursor.getString(cursor.getColumnIndex("newsjsonLunbo"));
			} // while结束
			cursor.close();
			return jsonStr;
		} else {
			return jsonStr;
		}
	}

	/**
	 * Same lookup as queryLunboNewsByType, but it reads the newsjsonNewslist column; again the
	 * last matching row wins, and no match gives "".
	 */
	public String queryNewsListNewsByType(int type) {  
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String jsonStr = "";
		String sql = "select * from  "+NEWS_TABLE + " where tabName = ?";
		String[] selectionArgs = { Integer.toString(type) };
		Cursor cursor = db.rawQuery(sql, selectionArgs); 
		if (cursor != null) {
			while (cursor.moveToNext()) {
			 
				jsonStr = cursor
						.getString(cursor.getColumnIndex("newsjsonNewslist"));
			} // while结束
			cursor.close();
			return jsonStr;
		} else {
			return jsonStr;
		}
	}
 
	/**
	 * Stores one server message for the current login user. The map is read by the lowercase keys
	 * title, content, datetime and unread, and a missing key stores null in that column.
	 */
	public void insertServerMessage(Map<String,String> map){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("UserId", LoginAccount.getInstance().getLoginUserID());
		contentValues.put("Title",map.get("title"));
		contentValues.put("Content",map.get("content"));
		contentValues.put("DateTime", map.get("datetime"));
		contentValues.put("UnRead",map.get("unread"));
		db.insert(MESSAGE_FROM_SERVER,null,contentValues);
	}
	
	/**
	 * Deletes the current user's messages whose title matches exactly, so several messages with
	 * the same title are removed together.
	 */
	public void deleteServerMessage(String title){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete(MESSAGE_FROM_SERVER,
				"UserId = ? and Title = ? ",
				new String[] {LoginAccount.getInstance().getLoginUserID(),title});
	}
	
	/**
	 * Returns the current user's messages, newest id first, as an open cursor. The caller owns the
	 * cursor and must close it.
	 */
	public Cursor queryAllServerMessage(){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = "select * from "+MESSAGE_FROM_SERVER +" where id >= 0 and UserId = ?  order by id desc ";
		return db.rawQuery(sql,new String[]{LoginAccount.getInstance().getLoginUserID()});
	}

	/**
	 * Counts the current user's messages whose UnRead value is "2", the value treated here as
	 * unread. The count comes from the cursor's row count, and the cursor is closed before
	 * returning.
	 */
	public int queryUnreadServerMessage(){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = "select * from "+MESSAGE_FROM_SERVER +" where id >= 0 and UserId = ? and UnRead = ? ";
		Cursor cursor = db.rawQuery(sql,new String[]{LoginAccount.getInstance().getLoginUserID(),"2"});
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * Sets UnRead to "1" on all of the current user's messages, after which
	 * queryUnreadServerMessage returns 0 until messages marked "2" are inserted again.
	 */
	public void updateUnreadServerMessage(){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("UnRead", "1");
		db.update(MESSAGE_FROM_SERVER, values, "UserId = ? ",new String[] { LoginAccount.getInstance().getLoginUserID() });
	}
}
