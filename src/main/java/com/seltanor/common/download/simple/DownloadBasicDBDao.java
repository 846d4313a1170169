/*
 * Cursor and database helpers for download records. The column reads look up the index by name and
 * read it from the cursor's current row. The close helpers accept null arguments and skip a
 * database that is already closed.
 */
package com.seltanor.common.download.simple;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 下载文件数据库基本操作类
 */
public class DownloadBasicDBDao {
	
	public int getIntColumnValue(String columnName, Cursor cursor) {
		return cursor.getInt(cursor.getColumnIndex(columnName));
	}
    
	public String getStringColumnValue(String columnName, Cursor cursor) {
		return cursor.getString(cursor.getColumnIndex(columnName));
	}
	
	public void closeCursor(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}
	
	public void closeDatabase(Cursor cursor, SQLiteDatabase database) {
		if (cursor != null) {
			cursor.close();
		}
		if (database != null && database.isOpen()) {
			database.close();
		}
	}
	
}
