/*
 * Keeps a fixed in-memory table of top-level regions and of Seoul sub-regions as RegionInfo
 * objects, turns RegionInfo into display labels, and reads and writes RegionInfo rows through two
 * database helpers held in static fields. Every database read rebuilds RegionInfo with
 * build(cursor), and every insert passes the same twelve fields in the order build reads columns 1
 * to 12, so the two must change together. Both helpers are shared process-wide. Methods that use a
 * helper without creating it return null or do nothing until openDB, openCategoryDB, openMyRegion
 * or a get...DB(Context) call has created the instance.
 */
package com.belvotia.app.sssd.fragments.location;

import android.content.Context;
import android.database.Cursor;

import com.belvotia.database.db.MyLocationRegionDB;
import com.belvotia.database.db.RecentRegionDB;
import com.belvotia.lib.network.packet.model.RegionInfo;

import java.util.ArrayList;
import java.util.List;

public class RegionInfoBuilder {

	/**
	 * Built once in the static initializer with 17 entries, each having only the ctprvn name and
	 * code set, so valid indexes run from 0 to getCtprvnSize()-1.
	 */
	private static ArrayList<RegionInfo> ctprnvnRegionList;
	/**
	 * Holds 25 entries built by makeSigRegionInfo, with only sigName and sigCode set and the
	 * ctprvn fields left null.
	 */
	private static ArrayList<RegionInfo> seoulSigRegionList;
	/**
	 * Null until openDB or getFavoriteRegionDB creates it. closeDB sets it back to null, and the
	 * recent/favorite methods below treat null as not available.
	 */
	private static RecentRegionDB recentRegionDB;
	/**
	 * Null until openCategoryDB, openMyRegion, closeMyRegion or getMyRegionDB creates it. Only
	 * closeCategoryDB clears it.
	 */
	private static MyLocationRegionDB myLocationRegionDB;

	static {
		// The static initializer runs before any static method of the class, so both lists are
		// filled whenever they are read.
		ctprnvnRegionList = new ArrayList<>();
		seoulSigRegionList = new ArrayList<>();

		ctprnvnRegionList.add(makeRegionInfo("서울특별시", "11"));
		ctprnvnRegionList.add(makeRegionInfo("부산광역시", "26"));
		ctprnvnRegionList.add(makeRegionInfo("대구광역시", "27"));
		ctprnvnRegionList.add(makeRegionInfo("인천광역시", "28"));
		ctprnvnRegionList.add(makeRegionInfo("광주광역시", "29"));
		ctprnvnRegionList.add(makeRegionInfo("대전광역시", "30"));
		ctprnvnRegionList.add(makeRegionInfo("울산광역시", "31"));
		ctprnvnRegionList.add(makeRegionInfo("세종특별자치시", "36"));
		ctprnvnRegionList.add(makeRegionInfo("경기도", "41"));
		ctprnvnRegionList.add(makeRegionInfo("강원도", "42"));
		ctprnvnRegionList.add(makeRegionInfo("충청북도", "43"));
		ctprnvnRegionList.add(makeRegionInfo("충청남도", "44"));
		ctprnvnRegionList.add(makeRegionInfo("전라북도", "45"));
		ctprnvnRegionList.add(makeRegionInfo("전라남도", "46"));
		ctprnvnRegionList.add(makeRegionInfo("경상북도", "47"));
		ctprnvnRegionList.add(makeRegionInfo("경상남도", "48"));
		ctprnvnRegionList.add(makeRegionInfo("제주특별자치도", "50"));

		seoulSigRegionList.add(makeSigRegionInfo("강남구", "11680"));
		seoulSigRegionList.add(makeSigRegionInfo("강동구", "11740"));
		seoulSigRegionList.add(makeSigRegionInfo("강북구", "11305"));
		seoulSigRegionList.add(makeSigRegionInfo("강서구", "11500"));
		seoulSigRegionList.add(makeSigRegionInfo("관악구", "11620"));
		seoulSigRegionList.add(makeSigRegionInfo("광진구", "11215"));
		seoulSigRegionList.add(makeSigRegionInfo("구로구", "11530"));
		seoulSigRegionList.add(makeSigRegionInfo("금천구", "11545"));
		seoulSigRegionList.add(makeSigRegionInfo("노원구", "11350"));
		seoulSigRegionList.add(makeSigRegionInfo("도봉구", "11320"));
		seoulSigRegionList.add(makeSigRegionInfo("동대문구", "11230"));
		seoulSigRegionList.add(makeSigRegionInfo("동작구", "11590"));
		seoulSigRegionList.add(makeSigRegionInfo("마포구", "11440"));
		seoulSigRegionList.add(makeSigRegionInfo("서대문구", "11410"));
		seoulSigRegionList.add(makeSigRegionInfo("서초구", "11650"));
		seoulSigRegionList.add(makeSigRegionInfo("성동구", "11200"));
		seoulSigRegionList.add(makeSigRegionInfo("성북구", "11290"));
		seoulSigRegionList.add(makeSigRegionInfo("송파구", "11710"));
		seoulSigRegionList.add(makeSigRegionInfo("양천구", "11470"));
		seoulSigRegionList.add(makeSigRegionInfo("영등포구", "11560"));
		seoulSigRegionList.add(makeSigRegionInfo("용산구", "11170"));
		seoulSigRegionList.add(makeSigRegionInfo("은평구", "11380"));
		seoulSigRegionList.add(makeSigRegionInfo("종로구", "11110"));
		seoulSigRegionList.add(makeSigRegionInfo("중구", "11140"));
		seoulSigRegionList.add(makeSigRegionInfo("중랑구", "11260"));
	}

	/**
	 * Indexes follow the insertion order of the static block, so 0 gives the first entry added. An
	 * index outside 0..16 throws IndexOutOfBoundsException.
	 */
	public static RegionInfo getStateRegionInfo(int idx) {
		return ctprnvnRegionList.get(idx);
	}

	/**
	 * Returns the shared list itself, not a copy, so a caller that modifies it changes what every
	 * later caller sees.
	 */
	public static List<RegionInfo> getSeoulSigRegionList() {
		return seoulSigRegionList;
	}

	public static int getCtprvnSize() {
		return ctprnvnRegionList.size();
	}

	/**
	 * Picks the most specific non-null name. A subway name wins outright. Otherwise each later
	 * check overwrites the earlier one, so emdName beats sigName, which beats ctprvnName. For
	 * example, with ctprvnName and sigName set and emdName null, the result is sigName. A null
	 * region, or a region with all names null, keeps the default label.
	 */
	public static String getLocationName(RegionInfo regionInfo) {
		String locationName = "전체지역";

		if (regionInfo != null) {
			if (regionInfo.subWayName != null) {
				locationName = regionInfo.subWayName;
			} else {
				if (regionInfo.ctprvnName != null)
					locationName = regionInfo.ctprvnName;
				if (regionInfo.sigName != null)
					locationName = regionInfo.sigName;
				if (regionInfo.emdName != null)
					locationName = regionInfo.emdName;
			}
		}

		return locationName;
	}

	//----------------------------------------------------------------------------------------------
	// RECENT REGION DB
	//----------------------------------------------------------------------------------------------

	public static void openDB(Context context) {
		// Reuses an existing instance, so calling openDB again just calls open() once more on the
		// same helper.
		if (recentRegionDB == null)
			recentRegionDB = new RecentRegionDB(context);
		recentRegionDB.open();
	}

	public static void closeDB() {
		if (recentRegionDB == null)
			return;

		// If close() throws, the exception is swallowed and the field is not cleared, so the
		// instance stays in place.
		try {
			recentRegionDB.close();
			recentRegionDB = null;
		} catch (Exception e) {
		}
	}

	public static void deleteRecentRegion() {
		if (recentRegionDB == null)
			return;
		recentRegionDB.deleteRecentRegion();
	}

	/**
	 * Returns null when no helper exists, but an empty list when the query yields no rows, so
	 * callers must handle both.
	 */
	public static ArrayList<RegionInfo> getAllRecentRegion() {

		if (recentRegionDB == null)
			return null;

		ArrayList<RegionInfo> recentList = new ArrayList<>();

		Cursor cursor = recentRegionDB.getAllRecentRegion();

		// Each row becomes one RegionInfo via build, in the cursor's order.
		while (cursor.moveToNext()) {
			recentList.add(build(cursor));
		}

		cursor.close();
		return recentList;
	}

	//----------------------------------------------------------------------------------------------
	// 최근지역
	//----------------------------------------------------------------------------------------------

	public static RegionInfo makeRegionInfo(String ctprvnName, String ctprvnCode) {
		RegionInfo regionInfo = new RegionInfo();
		regionInfo.ctprvnName = ctprvnName;
		regionInfo.ctprvnCode = ctprvnCode;
		return regionInfo;
	}

	public static RegionInfo makeSigRegionInfo(String sigName, String sigCode) {
		RegionInfo regionInfo = new RegionInfo();
		regionInfo.sigName = sigName;
		regionInfo.sigCode = sigCode;
		return regionInfo;
	}

	/**
	 * Reads only the first row of getLastItem(). The break leaves the loop after one build, and an
	 * empty cursor leaves the result null.
	 */
	public static RegionInfo getLastRecentRegion() {

		RegionInfo regionInfo = null;

		if (recentRegionDB == null)
			return regionInfo;

		Cursor cursor = recentRegionDB.getLastItem();
		while (cursor.moveToNext()) {
			regionInfo = build(cursor);
			break;
		}

		cursor.close();
		return regionInfo;
	}

	/**
	 * Same steps as getLastRecentRegion: it returns the first row of getLastItem(), or null when
	 * there are no rows or no helper.
	 */
	public static RegionInfo getRecentRegion() {

		RegionInfo regionInfo = null;

		if (recentRegionDB == null)
			return regionInfo;

		Cursor cursor = recentRegionDB.getLastItem();
		while (cursor.moveToNext()) {
			regionInfo = build(cursor);
			break;
		}

		cursor.close();
		return regionInfo;
	}

	//----------------------------------------------------------------------------------------------
	// FAVORITE REGION DB
	//----------------------------------------------------------------------------------------------

	// 자주보는 지역을 가져온다.
	public static RegionInfo[] getFavoriteRegionDB(Context context) {
		// Creates and opens the helper itself, so it works before openDB. On success it closes the
		// helper but keeps the instance in the field.
		try {

			if (recentRegionDB == null) {
				recentRegionDB = new RecentRegionDB(context);
			}

			recentRegionDB.open();

			Cursor cursor = recentRegionDB.getFavoriteRegions();

			if (cursor == null)
				return null;

			ArrayList<RegionInfo> regionInfoList = new ArrayList<RegionInfo>();

			try {
				while (cursor.moveToNext()) {
					RegionInfo regionInfo = build(cursor);
					regionInfoList.add(regionInfo);
				}
			} finally {
				cursor.close();
			}

			recentRegionDB.close();

			// Null covers three cases: a null cursor, no rows, or any exception. A returned array
			// always has at least one element.
			if (regionInfoList.isEmpty())
				return null;

			RegionInfo[] regionInfos = new RegionInfo[regionInfoList.size()];
			regionInfoList.toArray(regionInfos);

			return regionInfos;
		} catch (Exception e) {
			// close() reopens the file, so it can throw the same error again.
			try {
				if (recentRegionDB != null)
					recentRegionDB.close();
			} catch (Exception ignored) {
			}
			return null;
		}
	}

	/**
	 * Column 0 is not read. Columns 1 to 12 map to the fields below in the same order the insert
	 * methods pass them.
	 */
	public static RegionInfo build(Cursor cursor) {

		RegionInfo regionInfo = new RegionInfo();

		regionInfo.ctprvnCode = cursor.getString(1);
		regionInfo.sigCode = cursor.getString(2);
		regionInfo.emdCode = cursor.getString(3);

		regionInfo.ctprvnName = cursor.getString(4);
		regionInfo.sigName = cursor.getString(5);
		regionInfo.emdName = cursor.getString(6);

		String subwayIdx = cursor.getString(7);
		// Numbers arrive as text. A null column stays null, "3" becomes 3, and non-numeric text
		// throws NumberFormatException out of build.
		regionInfo.subwayIdx = (subwayIdx == null) ? null : Integer.parseInt(subwayIdx);

		regionInfo.subWayName = cursor.getString(8);
		regionInfo.subWayLine = cursor.getString(9);
		regionInfo.subWayColors = cursor.getString(10);

		String latitude = cursor.getString(11);
		// A null column stays null; otherwise the text is parsed, so "1.25" becomes 1.25.
		regionInfo.latitude = (latitude == null) ? null : Double.parseDouble(latitude);

		String longitude = cursor.getString(12);
		regionInfo.longitude = (longitude == null) ? null : Double.parseDouble(longitude);

		return regionInfo;
	}

	/**
	 * Requires a non-null regionInfo. For non-subway regions, each present name is followed by a
	 * space except emdName. With only ctprvnName and sigName set, the result ends in a space, as
	 * in "A B ".
	 */
	public static String getRegionFullName(RegionInfo regionInfo) {

		String location;

		if (regionInfo.subWayName != null) {
			location = regionInfo.subWayName;
		} else {
			location = (regionInfo.ctprvnName != null) ? regionInfo.ctprvnName + " " : "";
			location += (regionInfo.sigName != null) ? regionInfo.sigName + " " : "";
			location += (regionInfo.emdName != null) ? regionInfo.emdName : "";
		}

		return location;
	}

	/**
	 * Makes the same choice as getLocationName, but a null input or all-null names give an empty
	 * string instead of the default label.
	 */
	public static String getRegionCompactName(RegionInfo regionInfo) {

		if (regionInfo == null)
			return "";

		String location;

		if (regionInfo.subWayName != null)
			location = regionInfo.subWayName;
		else {
			location = (regionInfo.ctprvnName != null) ? regionInfo.ctprvnName : "";
			location = (regionInfo.sigName != null) ? regionInfo.sigName : location;
			location = (regionInfo.emdName != null) ? regionInfo.emdName : location;
		}

		return location;
	}

	/**
	 * Does nothing when no helper exists. The helper decides whether the row is inserted or
	 * updated.
	 */
	public static void insertRecentDB(RegionInfo regionInfo) {
		if (recentRegionDB == null)
			return;

		recentRegionDB.insertOrUpdateRecent(regionInfo.ctprvnCode, regionInfo.sigCode, regionInfo.emdCode,
				regionInfo.ctprvnName, regionInfo.sigName, regionInfo.emdName, regionInfo.subwayIdx, regionInfo.subWayName,
				regionInfo.subWayLine, regionInfo.subWayColors, regionInfo.latitude, regionInfo.longitude);
	}

	/**
	 * Sends the same argument list as insertRecentDB to the favorite insert of the same helper.
	 */
	public static void insertFavoriteRegionDB(RegionInfo regionInfo) {
		if (recentRegionDB == null)
			return;

		recentRegionDB.insertOrUpdateFavorite(regionInfo.ctprvnCode, regionInfo.sigCode, regionInfo.emdCode,
				regionInfo.ctprvnName, regionInfo.sigName, regionInfo.emdName, regionInfo.subwayIdx, regionInfo.subWayName,
				regionInfo.subWayLine, regionInfo.subWayColors, regionInfo.latitude, regionInfo.longitude);
	}

	public static void deleteFavoriteRegion() {

	}

	public static void deleteRegion(RegionInfo regionInfo) {
		if (recentRegionDB == null)
			return;

		recentRegionDB.delete(regionInfo);
	}

	//----------------------------------------------------------------------------------------------
	// MY LOCATION REGION
	//----------------------------------------------------------------------------------------------

	public static RegionInfo getMyRegion() {

		// Does not open the helper. It reads the first row of getLastItem() only once one of the
		// open methods has created it.
		RegionInfo regionInfo = null;

		if (myLocationRegionDB == null)
			return regionInfo;

		Cursor cursor = myLocationRegionDB.getLastItem();
		while (cursor.moveToNext()) {
			regionInfo = build(cursor);
			break;
		}

		cursor.close();
		return regionInfo;
	}

	public static void openCategoryDB(Context context) {
		if (myLocationRegionDB == null)
			myLocationRegionDB = new MyLocationRegionDB(context);
		myLocationRegionDB.open();
	}

	/**
	 * Clears the field, so later my-location methods return null or do nothing until the helper is
	 * created again.
	 */
	public static void closeCategoryDB() {
		if (myLocationRegionDB == null)
			return;
		myLocationRegionDB.close();
		myLocationRegionDB = null;
	}

	// 내 위치 지역 목록을 가져온다.
	public static RegionInfo[] getMyRegionDB(Context context) {
		// Mirrors getFavoriteRegionDB on the my-location helper. It creates the helper if needed,
		// opens it, reads every row and closes it. It returns null for a null cursor, no rows or
		// any exception.
		try {

			if (myLocationRegionDB == null) {
				myLocationRegionDB = new MyLocationRegionDB(context);
			}

			myLocationRegionDB.open();

			Cursor cursor = myLocationRegionDB.getFavoriteRegions();

			if (cursor == null)
				return null;

			ArrayList<RegionInfo> regionInfoList = new ArrayList<RegionInfo>();

			try {
				while (cursor.moveToNext()) {
					RegionInfo regionInfo = build(cursor);
					regionInfoList.add(regionInfo);
				}
			} finally {
				cursor.close();
			}

			myLocationRegionDB.close();

			if (regionInfoList.isEmpty())
				return null;

			RegionInfo[] regionInfos = new RegionInfo[regionInfoList.size()];
			regionInfoList.toArray(regionInfos);

			return regionInfos;
		} catch (Exception e) {
			// close() reopens the file, so it can throw the same error again.
			try {
				if (myLocationRegionDB != null)
					myLocationRegionDB.close();
			} catch (Exception ignored) {
			}
			return null;
		}
	}

	/**
	 * Needs the instance to exist already, but opens and closes around the delete, so it does not
	 * rely on the helper being left open.
	 */
	public static void deleteMyRegion() {
		if (myLocationRegionDB == null)
			return;

		myLocationRegionDB.open();

		myLocationRegionDB.deleteFavoriteRegion();

		myLocationRegionDB.close();
	}

	/**
	 * Opens, writes and closes around a single call. A null field, as after closeCategoryDB, makes
	 * it do nothing.
	 */
	public static void insertMyRegionDB(RegionInfo regionInfo) {
		if (myLocationRegionDB == null)
			return;

		myLocationRegionDB.open();

		myLocationRegionDB.insertOrUpdateFavorite(regionInfo.ctprvnCode, regionInfo.sigCode, regionInfo.emdCode,
				regionInfo.ctprvnName, regionInfo.sigName, regionInfo.emdName, regionInfo.subwayIdx, regionInfo.subWayName,
				regionInfo.subWayLine, regionInfo.subWayColors, regionInfo.latitude, regionInfo.longitude);

		myLocationRegionDB.close();
	}

	/**
	 * Same steps as openCategoryDB.
	 */
	public static void openMyRegion(Context context) {
		if (myLocationRegionDB == null)
			myLocationRegionDB = new MyLocationRegionDB(context);
		myLocationRegionDB.open();
	}

	/**
	 * Creates the helper first when none exists, then closes it, and the field keeps the instance
	 * afterwards.
	 */
	public static void closeMyRegion(Context context) {
		if (myLocationRegionDB == null)
			myLocationRegionDB = new MyLocationRegionDB(context);
		myLocationRegionDB.close();
	}
}
