/*
 * Keeps one static database handle and the application context for the favourite-category table.
 * openDB has to run once before any read or write, because getDB can only rebuild a handle when a
 * context has been stored. Writes replace the whole table, and reads turn each row back into a
 * ClassCategoryInfo.
 */
package com.belvotia.app.sssd.fragments.interests;

import android.content.Context;
import android.database.Cursor;

import com.belvotia.database.db.FavoriteClassCategoryInfoDB;
import com.belvotia.lib.network.packet.model.ClassCategoryInfo;

import java.util.ArrayList;

/**
 * 관심 분야(즐겨 찾는 클래스 카테고리)를 FavoriteClassCategoryInfoDB 에 저장하고 읽는다.
 * 한 번 openDB 로 Context 를 받은 뒤에는, 다른 화면이 closeDB 한 뒤에도 읽기/쓰기 때 다시 연다.
 */
public class FavoriteClassCategoryInfoBuilder {

	private static FavoriteClassCategoryInfoDB favoriteDB;
	private static Context sContext;

	public static void openDB(Context context) {
		// Only the application context is stored, so the static field does not keep the calling
		// screen alive.
		sContext = context.getApplicationContext();
		if (favoriteDB == null)
			favoriteDB = new FavoriteClassCategoryInfoDB(sContext);
		// open runs on every openDB call, including when the handle already exists.
		favoriteDB.open();
	}

	public static void closeDB() {
		if (favoriteDB == null)
			return;

		try {
			favoriteDB.close();
			// The handle is cleared only when close succeeds, and getDB then opens a new one on
			// the next access.
			favoriteDB = null;
		} catch (Exception e) {
		}
	}

	private static FavoriteClassCategoryInfoDB getDB() {
		if (favoriteDB == null && sContext != null) {
			favoriteDB = new FavoriteClassCategoryInfoDB(sContext);
			favoriteDB.open();
		}
		return favoriteDB;
	}

	/**
	 * 저장된 관심 분야를 모두 지우고 주어진 목록으로 바꾼다
	 */
	public static void insertFavorites(ClassCategoryInfo[] classCategoryInfos) {
		FavoriteClassCategoryInfoDB db = getDB();
		if (db == null)
			return;

		// The table is cleared before the null check, so passing null empties the favourites, and
		// getFavorites then returns null.
		db.delete();
		if (classCategoryInfos == null)
			return;

		for (ClassCategoryInfo info : classCategoryInfos) {
			if (info == null)
				continue;
			db.insertOrUpdate(info.mainCategoryName, info.mainCategoryId, info.subCategoryName, info.subCategoryId,
					info.subCategoryImgUrl, info.mainCategoryImgUrl);
		}
	}

	/**
	 * 저장된 관심 분야. 없거나 DB 를 연 적이 없으면 null.
	 */
	public static ClassCategoryInfo[] getFavorites() {
		FavoriteClassCategoryInfoDB db = getDB();
		if (db == null)
			return null;

		ArrayList<ClassCategoryInfo> list = new ArrayList<>();
		Cursor cursor = db.getAllCategoryInfo();
		while (cursor.moveToNext()) {
			list.add(build(cursor));
		}
		cursor.close();

		// An empty table is reported as null, not as an empty array.
		if (list.isEmpty())
			return null;

		return list.toArray(new ClassCategoryInfo[0]);
	}

	private static ClassCategoryInfo build(Cursor cursor) {
		ClassCategoryInfo info = new ClassCategoryInfo();
		info.mainCategoryName = cursor.getString(cursor.getColumnIndexOrThrow("mainCategoryName"));
		info.mainCategoryId = toInteger(cursor.getString(cursor.getColumnIndexOrThrow("mainCategoryId")));
		info.subCategoryName = cursor.getString(cursor.getColumnIndexOrThrow("subCategoryName"));
		info.subCategoryId = toInteger(cursor.getString(cursor.getColumnIndexOrThrow("subCategoryId")));
		info.subCategoryImgUrl = cursor.getString(cursor.getColumnIndexOrThrow("subCategoryImgUrl"));
		info.mainCategoryImgUrl = cursor.getString(cursor.getColumnIndexOrThrow("mainCategoryImgUrl"));
		return info;
	}

	private static Integer toInteger(String value) {
		// A null column stays null, for example a favourite with no sub-category; a non-numeric
		// stored id throws NumberFormatException.
		return value == null ? null : Integer.valueOf(value);
	}
}
