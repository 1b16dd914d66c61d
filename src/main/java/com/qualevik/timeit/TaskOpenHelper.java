/*
 * Creates and migrates the SQLite file that holds the Task table, and publishes its column names
 * and positions for query code. onCreate runs the one CREATE TABLE statement. onUpgrade either
 * adds CATEGORY to a table older than version 3 or, for a target above 3, drops the table and
 * recreates it empty.
 */
package com.qualevik.timeit;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TaskOpenHelper extends SQLiteOpenHelper {


	/**
	 * These positions follow the column order of the CREATE TABLE statement and of
	 * TaskRepository's projection, so cursors built from that projection can be read by index.
	 */
	public static final int NUM_COLUMN_ID = 0;
	public static final int NUM_COLUMN_NAME = 1;
	public static final int NUM_COLUMN_START = 2;
	public static final int NUM_COLUMN_END = 3;
	public static final int NUM_COLUMN_STATUT = 4;
	public static final int NUM_COLUMN_COMMENT = 5;
	public static final int NUM_COLUMN_CATEGORY = 6;

	public static final String COLUMN_ID = "ID";
	public static final String COLUMN_NAME = "NAME";
	public static final String COLUMN_START = "START";
	public static final String COLUMN_END = "END";
	public static final String COLUMN_STATUT = "STATUT";
	public static final String COLUMN_COMMENT = "COMMENT";
	public static final String COLUMN_CATEGORY = "CATEGORY";

	public static final String DEFAULT_COLUMN_CATEGORY = "";
	
	
	/**
	 * Raising this number makes Android call onUpgrade with the stored and new versions. For any
	 * target above 3, that path deletes every stored task.
	 */
	private static final int DATABASE_VERSION = 3;
	
	public static final String TASK_TABLE_NAME = "Task";
	
	private static final String TASK_BASE_NAME = "task.db";
	
	/**
	 * START and END are integers, which TaskRepository fills with seconds since the epoch; END may
	 * be null or 0.
	 */
	private static final String REQUETE_CREATION_BDD = "CREATE TABLE Task (ID INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT NOT NULL, START INTEGER NOT NULL, END INTEGER, STATUT INTEGER, COMMENT TEXT, CATEGORY TEXT DEFAULT '' )";

	public TaskOpenHelper(Context context, SQLiteDatabase.CursorFactory factory) {
		super(context, TASK_BASE_NAME, factory, DATABASE_VERSION);
		Utils.log("TaskOpenHelper");
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		Utils.log("onCreate table");
		db.execSQL(REQUETE_CREATION_BDD);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Utils.log("onUpgrade database : "+oldVersion+" : "+newVersion);
		
		// Versions before 3 lack CATEGORY, so it is added; existing rows are kept and get the same
		// '' default as a fresh table.
		if(oldVersion < 3 && newVersion == 3){
			Utils.log("alter table add column");
			String upgradeQuery = "ALTER TABLE "+TASK_TABLE_NAME+" ADD COLUMN "+COLUMN_CATEGORY+" TEXT DEFAULT '';";
			db.execSQL(upgradeQuery);
		}else if(newVersion>3){
			Utils.log("droptable");
			db.execSQL("DROP TABLE "+TASK_TABLE_NAME+";");
			onCreate(db);
		}

	}

}
