package com.belvotia.database.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvotia.lib.network.packet.model.RegionInfo;

import java.util.ArrayList;
import java.util.Date;

/**
 * Keeps recent and favorite regions in one database file as two tables with the same columns,
 * except that only the recent table has MODIFY_TIMESTAMP. Call open() before any other method, or
 * dataBaseHelper is still null.
 */
public class RecentRegionDB {
	private Context context;
	private DataBaseHelper dataBaseHelper;
	public RecentRegionDB(Context context){
		this.context = context;
	}

	/**
	 * Each call creates a new helper and replaces the old one without closing it.
	 */
	public RecentRegionDB open() {
		dataBaseHelper = new DataBaseHelper(context, RecentRegionData.DB_NAME,
				null, RecentRegionData.DB_VERSION);
		return this;
	}

	public void close() {
		// getReadableDatabase() opens the file if it is not already open, so close() still works
		// after open() even when no query has run.
		SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
		db.close();
	}

	/**
	 * 최근 지역 정보 가져오는 메소드
	 */
	public Cursor getAllRecentRegion() {
		SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
		// Rows come back newest first. The caller owns the cursor and must close it.
		Cursor c = db.query(RecentRegionData.DB_TABLE_NAME, null,null,null,null,null,RecentRegionData.MODIFY_TIMESTAMP+" desc");
		return c;
	}

	/**
	 * 가장 최근에 수정된 지역 정보 하나를 가져오는 메소드
	 */
	public Cursor getLastItem() {
		SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
		// The limit "1" returns at most one row. The cursor is empty when the table has no rows.
		Cursor c = db.query(RecentRegionData.DB_TABLE_NAME, null,null,null,null,null,RecentRegionData.MODIFY_TIMESTAMP+" desc","1");
		return c;
	}

	/**
	 * 즐겨찾기 정보 가져오는 메소드
	 * @return 즐겨찾기 된 레코드 가져온다. 오류 시 null
	 */
	public Cursor getFavoriteRegions() {
		try {
			SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
			// The favorite table has no timestamp column, so row order is not defined. Any
			// exception returns null instead of a cursor.
			Cursor c = db.query(RecentRegionData.DB_TABLE_FAVORITE, null,null,null,null,null,null);
			return c;
		}catch (Exception e){
			return null;
		}

	}

	/**
	 * 최근 지역 작성 업데이트
	 */
	public void insertOrUpdateRecent(String CTPRVNCODE, String SIGCODE, String EMDCODE,
								   String CTPRVNNAME,String SIGNAME,String EMDNAME,
								   Integer SUBWAYIDX,String SUBWAYNAME,String SUBWAYLINE, String SUBWAYCOLORS,
								   Double LATITUDE, Double LONGTITUDE){
		insertOrUpdate(RecentRegionDB.RecentRegionData.DB_TABLE_NAME, CTPRVNCODE,SIGCODE,EMDCODE,CTPRVNNAME,SIGNAME,EMDNAME, SUBWAYIDX,SUBWAYNAME,SUBWAYLINE,SUBWAYCOLORS, LATITUDE,LONGTITUDE);
	}

	/**
	 * 즐겨 찾기 업데이트
	 */
	public void insertOrUpdateFavorite(String CTPRVNCODE, String SIGCODE, String EMDCODE,
									 String CTPRVNNAME,String SIGNAME,String EMDNAME,
									 Integer SUBWAYIDX,String SUBWAYNAME,String SUBWAYLINE, String SUBWAYCOLORS,
									 Double LATITUDE, Double LONGTITUDE){
		insertOrUpdate(RecentRegionDB.RecentRegionData.DB_TABLE_FAVORITE, CTPRVNCODE,SIGCODE,EMDCODE,CTPRVNNAME,SIGNAME,EMDNAME, SUBWAYIDX,SUBWAYNAME,SUBWAYLINE,SUBWAYCOLORS, LATITUDE,LONGTITUDE);
	}

	/**
	 * 주어진 지역 정보에 관한 레코드 업데이트 해준다.
	 * @param table 대상 테이블
	 */
	private void insertOrUpdate(String table, String CTPRVNCODE, String SIGCODE, String EMDCODE,
			String CTPRVNNAME,String SIGNAME,String EMDNAME,
			Integer SUBWAYIDX,String SUBWAYNAME,String SUBWAYLINE, String SUBWAYCOLORS, 
			Double LATITUDE, Double LONGITUDE){
		ContentValues cv = new ContentValues();
		// Only the recent table has MODIFY_TIMESTAMP. Putting it into a write on the favorite
		// table would fail on the missing column.
		if(table.equals(RecentRegionData.DB_TABLE_NAME))
			cv.put(RecentRegionData.MODIFY_TIMESTAMP, (new Date()).getTime());
		// A null argument is left out of cv, so an update keeps the stored value for that column
		// instead of clearing it.
		if(CTPRVNCODE!=null)
			cv.put(RecentRegionData.CTPRVNCODE,CTPRVNCODE);
		if(SIGCODE!=null)
			cv.put(RecentRegionData.SIGCODE,SIGCODE);
		if(EMDCODE!=null)
			cv.put(RecentRegionData.EMDCODE,EMDCODE);
		if(CTPRVNNAME!=null)
			cv.put(RecentRegionData.CTPRVNNAME,CTPRVNNAME);
		if(SIGNAME!=null)
			cv.put(RecentRegionData.SIGNAME,SIGNAME);
		if(EMDNAME!=null)
			cv.put(RecentRegionData.EMDNAME,EMDNAME);
		if(SUBWAYIDX!=null)
			cv.put(RecentRegionData.SUBWAYIDX,SUBWAYIDX);
		if(SUBWAYNAME!=null)
			cv.put(RecentRegionData.SUBWAYNAME,SUBWAYNAME);
		if(SUBWAYLINE!=null)
			cv.put(RecentRegionData.SUBWAYLINE,SUBWAYLINE);
		if(SUBWAYCOLORS!=null)
			cv.put(RecentRegionData.SUBWAYCOLORS,SUBWAYCOLORS);
		if(LATITUDE!=null)
			cv.put(RecentRegionData.LATITUDE,LATITUDE);
		if(LONGITUDE!=null)
			cv.put(RecentRegionData.LONGITUDE,LONGITUDE);
		// 해당 값이 널일 경우 처리를 해준다 => null 인 경우 is null을 사용해서 업데이트 처리를 해야함!!
		// where 절의 where 문을 만든다..
		String CTPRVNCODE_WHERE = " is null ";
		String SIGCODE_WHERE = " is null ";
		String EMDCODE_WHERE = " is null ";
		String SUBWAYNAME_WHERE = " is null ";
		// A row is identified by CTPRVNCODE, SIGCODE, EMDCODE and SUBWAYNAME. In SQL "= NULL"
		// never matches, so a null key must be tested with "is null".
		if(CTPRVNCODE!=null) CTPRVNCODE_WHERE = " = ? ";
		if(SIGCODE!=null) SIGCODE_WHERE = " = ? ";
		if(EMDCODE!=null) EMDCODE_WHERE = " = ? ";
		if(SUBWAYNAME!=null) SUBWAYNAME_WHERE = " = ? ";
		// where 절의  arg를 만들어준다.
		ArrayList<String> arrayWhere = new ArrayList<String>();
		// Arguments must be added in the same order as the "?" marks below. For example, with
		// SIGCODE and EMDCODE null the clause is "CTPRVNCODE = ? and SIGCODE is null and EMDCODE
		// is null and SUBWAYNAME = ?", with two arguments.
		if(CTPRVNCODE!=null) arrayWhere.add(CTPRVNCODE);
		if(SIGCODE!=null) arrayWhere.add(SIGCODE);
		if(EMDCODE!=null) arrayWhere.add(EMDCODE);
		if(SUBWAYNAME!=null) arrayWhere.add(SUBWAYNAME);
		String[] stringArray = new String[arrayWhere.size()];
		arrayWhere.toArray(stringArray);
		String whereClause = RecentRegionData.CTPRVNCODE+CTPRVNCODE_WHERE
				+" and "+RecentRegionData.SIGCODE+SIGCODE_WHERE
				+" and "+RecentRegionData.EMDCODE+EMDCODE_WHERE
				+" and "+RecentRegionData.SUBWAYNAME+SUBWAYNAME_WHERE;
		SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
		// The update changes every row that matches. An insert happens only when none matched, so
		// repeating a call with the same key updates the same row.
		int updateCount = db.update(table, cv, whereClause, stringArray);
		// 업데이트가 되지 않은 경우 새로 삽입해준다.
		if(updateCount<=0) db.insert(table, null, cv);
	}

	// 일단 일괄로 삭제를 해버린다. 
	public void deleteRecentRegion() {
		SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
		// Removes every row of the recent table. Favorites are not touched.
		db.delete(RecentRegionData.DB_TABLE_NAME, null,null);
	}

	// 일괄로 삭제 해버린다.
	public void deleteFavoriteRegion() {
		SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
		db.delete(RecentRegionData.DB_TABLE_FAVORITE, null,null);
	}

	/**
	 * RegionInfo를 갖고 있을 경우 해당 데이터 지워준다.
	 * @param deleteRegionInfo 지울 지역 정보
	 */
	public void delete(RegionInfo deleteRegionInfo) {
		// A null region does nothing.
		if(deleteRegionInfo==null)return;
		String CTPRVNCODE = deleteRegionInfo.ctprvnCode;
		String SIGCODE = deleteRegionInfo.sigCode;
		String EMDCODE = deleteRegionInfo.emdCode;
		String SUBWAYNAME = deleteRegionInfo.subWayName;
		String CTPRVNCODE_WHERE = " is null ";
		String SIGCODE_WHERE = " is null ";
		String EMDCODE_WHERE = " is null ";
		String SUBWAYNAME_WHERE = " is null ";
		if(CTPRVNCODE!=null) CTPRVNCODE_WHERE = " = ? ";
		if(SIGCODE!=null) SIGCODE_WHERE = " = ? ";
		if(EMDCODE!=null) EMDCODE_WHERE = " = ? ";
		if(SUBWAYNAME!=null) SUBWAYNAME_WHERE = " = ? ";
		// where 절의  arg를 만들어준다.
		ArrayList<String> arrayWhere = new ArrayList<String>();
		if(deleteRegionInfo.ctprvnCode!=null) arrayWhere.add(deleteRegionInfo.ctprvnCode);
		if(deleteRegionInfo.sigCode!=null) arrayWhere.add(deleteRegionInfo.sigCode);
		if(deleteRegionInfo.emdCode!=null) arrayWhere.add(deleteRegionInfo.emdCode);
		if(deleteRegionInfo.subWayName!=null) arrayWhere.add(deleteRegionInfo.subWayName);
		String[] stringArray = new String[arrayWhere.size()];
		arrayWhere.toArray(stringArray);
		String whereClause = RecentRegionData.CTPRVNCODE+CTPRVNCODE_WHERE
				+" and "+RecentRegionData.SIGCODE+SIGCODE_WHERE
				+" and "+RecentRegionData.EMDCODE+EMDCODE_WHERE
				+" and "+RecentRegionData.SUBWAYNAME+SUBWAYNAME_WHERE;
		SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
		// Only the recent table is searched. The key rule is the same as in insertOrUpdate, so any
		// row written there with the same four key values is matched.
		db.delete(RecentRegionData.DB_TABLE_NAME, whereClause,stringArray);
	}
	
	private static class RecentRegionData {
		/**
		 * Raising this number runs onUpgrade, which drops both tables and loses all stored rows.
		 */
		static final int DB_VERSION = 2;
		static final String DB_TABLE_NAME = "recent_region_info" ;
		static final String DB_TABLE_FAVORITE = "favorite_region" ;
		static final String DB_NAME = "recent_region_info.db" ;
		/**
		 * SUBWAYIDX, LATITUDE and LONGITUDE are declared text. Because of SQLite text affinity,
		 * the Integer and Double values put into them are stored as text.
		 */
		static final String RECENT_DB_CREATE = "create table "
				+ DB_TABLE_NAME
				+ "(_id integer primary key autoincrement,"
				+ "CTPRVNCODE  text" // 시도 코드
				
				+ ", "+"SIGCODE text" // 시군구 코드
				+ ", "+"EMDCODE text" // 읍면동 코드

				+ ", "+"CTPRVNNAME text" // 시도 이름
				+ ", "+"SIGNAME text" // 시군구 이름
				+ ", "+"EMDNAME text" // 읍면동 이름

				+ ", "+"SUBWAYIDX text" // 지하철 ID
				+ ", "+"SUBWAYNAME text" // 지하철 이름
				+ ", "+"SUBWAYLINE text" // 지하철 라인
				+ ", "+"SUBWAYCOLORS text" // 지하철 컬러
				+ ", "+"LATITUDE text" // 위도
				+ ", "+"LONGITUDE text" // 경도
				
				+ ", "+RecentRegionData.MODIFY_TIMESTAMP+" integer" // 최종 수정 시간
				+ ")";
		
		/**
		 * This table has no MODIFY_TIMESTAMP column. insertOrUpdate relies on that difference.
		 */
		static final String FAVORITE_DB_CREATE = "create table "
				+ DB_TABLE_FAVORITE
				+ "(_id integer primary key autoincrement,"
				+ "CTPRVNCODE  text" // 시도 코드
				
				+ ", "+"SIGCODE text" // 시군구 코드
				+ ", "+"EMDCODE text" // 읍면동 코드

				+ ", "+"CTPRVNNAME text" // 시도 이름
				+ ", "+"SIGNAME text" // 시군구 이름
				+ ", "+"EMDNAME text" // 읍면동 이름

				+ ", "+"SUBWAYIDX text" // 지하철 ID
				+ ", "+"SUBWAYNAME text" // 지하철 이름
				+ ", "+"SUBWAYLINE text" // 지하철 라인
				+ ", "+"SUBWAYCOLORS text" // 지하철 컬러
				+ ", "+"LATITUDE text" // 위도
				+ ", "+"LONGITUDE text" // 경도
				+ ")";
		static final String DROP_RECENT_TABLE = "drop table if exists "+DB_TABLE_NAME;
		static final String DROP_FAVORITE_TABLE = "drop table if exists "+DB_TABLE_FAVORITE;

		// 테이블 내 컬럼명 경기, 성남시 분당구도 같이 적용된다. 
		static final String CTPRVNCODE = "CTPRVNCODE"; // 시도 코드
		static final String SIGCODE = "SIGCODE"; // 시군구 코드
		static final String EMDCODE = "EMDCODE" ; // 읍면동 코드
		
		// 한글로 된 정보도 내려준다.
		static final String CTPRVNNAME = "CTPRVNNAME"; // 시도 명칭
		static final String SIGNAME = "SIGNAME"; // 시군구 명칭
		static final String EMDNAME = "EMDNAME"; // 읍면동 명칭
		
		// 시간 정보 => 업데이트가 될 때 업데이트 한다. 
		static final String MODIFY_TIMESTAMP = "MODIFY_TIMESTAMP" ;
		
		// 지하철 관련
		static final String SUBWAYIDX = "SUBWAYIDX"; // 지하철 ID
		static final String SUBWAYNAME = "SUBWAYNAME" ; // 지하철 명
		static final String SUBWAYLINE = "SUBWAYLINE" ; // 지하철 라인
		static final String SUBWAYCOLORS = "SUBWAYCOLORS" ; // 지하철 컬러
		
		// 지하철 위도 경도
		static final String LATITUDE = "LATITUDE" ;
		static final String LONGITUDE = "LONGITUDE" ;
	}
	private class DataBaseHelper extends SQLiteOpenHelper {
		/**
		 * @param context
		 *            : 현재 화면의 context
		 * @param name
		 *            : 데이터베이스 이름
		 * @param factory
		 *            : 커서 펙토리
		 * @param version
		 *            : 데이터 베이스 버전 , DB 업그레이드를 위해 버전코드를 부여 합니다.
		 */
		DataBaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		// Called when no database exists in disk and the helper class needs
		// to create a new one.
		@Override
		public void onCreate(SQLiteDatabase db) {
			try {
				// Any error is only printed, so a failed create is not reported to the caller.
				db.execSQL(RecentRegionData.RECENT_DB_CREATE);
				db.execSQL(RecentRegionData.FAVORITE_DB_CREATE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Called when there is a database version mismatch meaning that
		// the version of the database on disk needs to be upgraded to
		// the current version.
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// The simplest case is to drop the old table and create a new one.
			db.execSQL(RecentRegionData.DROP_RECENT_TABLE);
			// Both tables are dropped whatever oldVersion is, and then recreated empty.
			db.execSQL(RecentRegionData.DROP_FAVORITE_TABLE);
			// Create a new one.
			onCreate(db);
		}
	}
}
