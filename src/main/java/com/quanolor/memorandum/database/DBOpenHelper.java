/*
 * Creates the single notes table when the database file is first opened at version 1. COLUMNS
 * lists its columns in the order the queries fetch them.
 */
package com.quanolor.memorandum.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the notes table: _ID, the note's text and its time in ms.
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	public static final String[] COLUMNS = {"_ID", "column_note", "column_time"};

	public DBOpenHelper(Context context) {
		super(context, "memorandum.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// autoincrement keeps _ID rising and never reused, which the newest-first _ID DESC
		// ordering relies on.
		db.execSQL("create table notes(_ID integer primary key autoincrement,"
				+ " column_note text, column_time integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
