/*
 * Declares the data-access contract that each concrete repository fills in. The base class only
 * opens and closes the database through the subclass's helper; every query, write and
 * cursor-to-object conversion is left abstract.
 */
package com.qualevik.timeit;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * Base of the repositories: a subclass sets sqLiteOpenHelper, and Open must run before any query
 * on maBDD.
 */
public abstract class Repository<T> {

	/**
	 * Stays null until Open runs.
	 */
	protected SQLiteDatabase maBDD;
	protected SQLiteOpenHelper sqLiteOpenHelper;

	public void Open() {
		maBDD = sqLiteOpenHelper.getWritableDatabase();
	}

	public void Close() {
		// Closing the helper also closes maBDD, so Open must run again before the next query.
		sqLiteOpenHelper.close();
	}

	public abstract void deleteAll();

	public abstract String[] getAllNames();

	public abstract List<T> GetAll(String order);

	public abstract T GetById(int id);

	public abstract int GetCount();

	public abstract void Save(T entite);

	public abstract void Update(T entite);

	public abstract void Delete(int id);

	public abstract List<T> ConvertCursorToListObject(Cursor c);

	public abstract T ConvertCursorToObject(Cursor c);

	public abstract T ConvertCursorToOneObject(Cursor c);
}
