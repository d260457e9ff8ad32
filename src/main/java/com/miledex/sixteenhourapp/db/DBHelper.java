/*
 * Singleton SQLiteOpenHelper that creates the eight tables named by DBManage constants. Raising
 * the version drops every listed table and creates them again, so all stored rows are lost on
 * upgrade.
 */
package com.miledex.sixteenhourapp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：建立DBManage使用的全部表
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "sixteenhour.db";
	/**
	 * Raising this number makes onUpgrade run on existing installs, which erases all tables.
	 */
	private static final int DB_VERSION = 1;

	/**
	 * Column order here fixes the house-compare table's layout. Every column is declared TEXT.
	 */
	private static final String[] HOUSE_COMPARE_COLUMNS = { "KeyID", "ProjectName",
			"TradingAreaName", "IsChecked", "LoopPosition", "Address", "Developers",
			"FeatureLabels", "PlotRatio", "GreeningRate", "AreaCovered", "BuiltArea",
			"LaunchTime", "PropertyClass", "PropertyCompany", "DecorationSituation", "Storeys",
			"AreaInterval", "Bay", "Depth", "PropertyFee", "LeaseSituation", "HeatingMode",
			"HydropowerClass", "ParkingLotNumber", "ParkingLotFee", "TempStopFee",
			"ElevatorBrand", "ElevatorCof", "Line", "EDU", "Business", "MedicalCare", "Life",
			"Traffic", "dateTime" };

	private static DBHelper instance;

	public static synchronized DBHelper getInstance(Context context) {
		if (instance == null) {
			// Holding the application context keeps the singleton from pinning whichever Activity
			// asked first. synchronized keeps two threads from building two helpers.
			instance = new DBHelper(context.getApplicationContext());
		}
		return instance;
	}

	private DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + DBManage.SYSTEM_MESSAGE_TABLE
				+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, keyId TEXT, readState TEXT)");
		db.execSQL("CREATE TABLE " + DBManage.DRAFT_TABLE
				+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, textContent TEXT, pictureContent TEXT,"
				+ " isAnonymous TEXT, brokeState TEXT, source TEXT, dateTime TEXT)");
		// No key or uniqueness constraint, so the same newsId can be stored more than once.
		db.execSQL("CREATE TABLE " + DBManage.LAST_NEWS_TABLE + " (newsId TEXT, datetime TEXT)");
		db.execSQL("CREATE TABLE " + DBManage.LABELS_TABLE + " (label TEXT)");
		db.execSQL("CREATE TABLE " + DBManage.NEWS_TABLE
				+ " (tabName TEXT, newsJson TEXT, newsjsonLunbo TEXT, newsjsonNewslist TEXT)");
		db.execSQL("CREATE TABLE " + DBManage.COLLECT_TABLE
				+ " (KeyID TEXT, NewsType INTEGER, City TEXT, Title TEXT, Content TEXT, Tag TEXT,"
				+ " ContentPics TEXT, NewPicUrls TEXT, ShowMode INTEGER, Source TEXT,"
				+ " LeCloudThumbnailUrl TEXT, Category TEXT, TencentVideoUrl TEXT, Digest TEXT,"
				+ " LinkUrl TEXT, PicUrl TEXT, Hits TEXT, PraiseNum TEXT, AddTime TEXT,"
				+ " BuildId TEXT, CommentNum INTEGER, LeCloudID TEXT, LeCloudWhenLong TEXT,"
				+ " dateTime TEXT)");
		// The loop puts a comma only before the second and later columns, giving "(KeyID TEXT,
		// ProjectName TEXT, ..., dateTime TEXT)".
		StringBuilder sql = new StringBuilder("CREATE TABLE " + DBManage.HOUSE_COMPARE_TABLE + " (");
		for (int i = 0; i < HOUSE_COMPARE_COLUMNS.length; i++) {
			if (i > 0) {
				sql.append(", ");
			}
			sql.append(HOUSE_COMPARE_COLUMNS[i]).append(" TEXT");
		}
		db.execSQL(sql.append(")").toString());
		db.execSQL("CREATE TABLE " + DBManage.MESSAGE_FROM_SERVER
				+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, UserId TEXT, Title TEXT, Content TEXT,"
				+ " DateTime TEXT, UnRead TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// This list must match the tables onCreate makes. The CREATE statements have no IF NOT
		// EXISTS, so a table left out here would make onCreate fail on upgrade with a table-exists
		// error.
		String[] tables = { DBManage.SYSTEM_MESSAGE_TABLE, DBManage.DRAFT_TABLE,
				DBManage.LAST_NEWS_TABLE, DBManage.LABELS_TABLE, DBManage.NEWS_TABLE,
				DBManage.COLLECT_TABLE, DBManage.HOUSE_COMPARE_TABLE, DBManage.MESSAGE_FROM_SERVER };
		for (String table : tables) {
			db.execSQL("DROP TABLE IF EXISTS " + table);
		}
		// Rebuilds the schema inside the same upgrade transaction the helper opens.
		onCreate(db);
	}
}
