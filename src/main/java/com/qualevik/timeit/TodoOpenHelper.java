package com.qualevik.timeit;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TodoOpenHelper extends SQLiteOpenHelper {
	private static final String TODO_BASE_NAME = "todo.db";
	private static final int DATABASE_VERSION = 2;

	public static final String TODO_TABLE_NAME = "Todo";
	public static final String COLUMN_ID = "ID";
	public static final int NUM_COLUMN_ID = 0;
	public static final String COLUMN_NAME = "NAME";
	public static final int NUM_COLUMN_NAME = 1;
	public static final String COLUMN_CATEGORY = "CATEGORY";
	public static final int NUM_COLUMN_CATEGORY = 2;
	public static final String COLUMN_STATUT = "STATUT";
	public static final int NUM_COLUMN_STATUT = 3;
	public static final String COLUMN_COMMENT = "COMMENT";
	public static final int NUM_COLUMN_COMMENT = 4;

	private static final String REQUETE_CREATION_BDD = "CREATE TABLE "
			+ TODO_TABLE_NAME + " (" + COLUMN_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_NAME
			+ " TEXT NOT NULL, " + COLUMN_CATEGORY + " TEXT, " + COLUMN_STATUT
			+ " INTEGER, " + COLUMN_COMMENT + " TEXT)";

	public TodoOpenHelper(Context context, SQLiteDatabase.CursorFactory factory) {
		super(context, TODO_BASE_NAME, factory, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(REQUETE_CREATION_BDD);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The table is dropped and recreated, losing all rows, only when the target version is
		// above 2. An upgrade to version 2 leaves it unchanged.
		if (newVersion > 2) {
			db.execSQL("DROP TABLE " + TODO_TABLE_NAME + ";");
			onCreate(db);
		}
	}

}
