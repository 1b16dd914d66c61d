package com.qualevik.timeit;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TodoRepository extends Repository<Todo> {

	private Context context;

	public TodoRepository(Context context) {
		sqLiteOpenHelper = new TodoOpenHelper(context, null);
		this.context = context;
	}

	@Override
	public void deleteAll() {
		maBDD.delete(TodoOpenHelper.TODO_TABLE_NAME, null, null);
	}

	@Override
	public String[] getAllNames() {
		String[] listName;
		// The distinct flag and NAME ordering return each name once, sorted. No rows yields an
		// empty array rather than null.
		Cursor c = maBDD.query(true, TodoOpenHelper.TODO_TABLE_NAME,
				new String[] { TodoOpenHelper.COLUMN_NAME }, null, null, null,
				null, TodoOpenHelper.COLUMN_NAME, null);
		if (c.getCount() > 0) {
			listName = new String[c.getCount()];
			int i = 0;
			while (c.moveToNext()) {
				listName[i] = c.getString(c
						.getColumnIndex(TodoOpenHelper.COLUMN_NAME));
				i++;
			}
		} else {
			listName = new String[0];
		}
		c.close();
		return listName;
	}

	@Override
	public List<Todo> GetAll(String inOut) {

		// inOut is appended to the ORDER BY clause, so "DESC" sorts by "ID DESC", highest id
		// first.
		Cursor c = maBDD.query(TodoOpenHelper.TODO_TABLE_NAME, new String[] {
				TodoOpenHelper.COLUMN_ID, TodoOpenHelper.COLUMN_NAME,
				TodoOpenHelper.COLUMN_CATEGORY, TodoOpenHelper.COLUMN_STATUT,
				TodoOpenHelper.COLUMN_COMMENT }, null, null, null, null,
				TodoOpenHelper.COLUMN_ID + " " + inOut);
		return ConvertCursorToListObject(c);
	}

	public List<Todo> GetAll(String inOut, int limite) {

		// The limit is carried inside the ORDER BY string: inOut "DESC" with limite 5 gives "ID
		// DESC limit 5", the five highest ids.
		Cursor c = maBDD.query(TodoOpenHelper.TODO_TABLE_NAME, new String[] {
				TodoOpenHelper.COLUMN_ID, TodoOpenHelper.COLUMN_NAME,
				TodoOpenHelper.COLUMN_CATEGORY, TodoOpenHelper.COLUMN_STATUT,
				TodoOpenHelper.COLUMN_COMMENT }, null, null, null, null,
				TodoOpenHelper.COLUMN_ID + " " + inOut + " limit " + limite);
		return ConvertCursorToListObject(c);
	}

	@Override
	public Todo GetById(int id) {
		Cursor c = maBDD.query(TodoOpenHelper.TODO_TABLE_NAME, new String[] {
				TodoOpenHelper.COLUMN_ID, TodoOpenHelper.COLUMN_NAME,
				TodoOpenHelper.COLUMN_CATEGORY, TodoOpenHelper.COLUMN_STATUT,
				TodoOpenHelper.COLUMN_COMMENT }, TodoOpenHelper.COLUMN_ID
				+ "=?", new String[] { String.valueOf(id) }, null, null, null);
		// Returns null when no row has that id. The cursor is closed either way.
		if (c.moveToFirst()) {
			return ConvertCursorToOneObject(c);
		}
		c.close();
		return null;
	}

	@Override
	public int GetCount() {
		Cursor mCount = maBDD.rawQuery("select count(*) from "
				+ TodoOpenHelper.TODO_TABLE_NAME, null);
		mCount.moveToFirst();
		int count = mCount.getInt(0);
		mCount.close();
		return count;
	}

	@Override
	public void Save(Todo entite) {
		// ID is left out so AUTOINCREMENT assigns it. Any exception from the insert is caught and
		// dropped, so the caller gets no signal of a failure.
		ContentValues values = new ContentValues();
		Utils.log("Entite getName : " + entite.getName());
		values.put(TodoOpenHelper.COLUMN_NAME,
				Utils.isUpperCase(context) ? Utils.upperCaseFirst(entite
						.getName()) : entite.getName());
		values.put(TodoOpenHelper.COLUMN_CATEGORY, entite.getCategory());
		values.put(TodoOpenHelper.COLUMN_STATUT, entite.getStatut());
		values.put(TodoOpenHelper.COLUMN_COMMENT, entite.getComment());
		try {
			maBDD.insert(TodoOpenHelper.TODO_TABLE_NAME, null, values);
		} catch (Exception ex) {

		}
	}

	public void SaveFull(Todo entite) {
		ContentValues values = new ContentValues();
		values.put(TodoOpenHelper.COLUMN_ID, entite.getId());
		values.put(TodoOpenHelper.COLUMN_NAME,
				Utils.isUpperCase(context) ? Utils.upperCaseFirst(entite
						.getName()) : entite.getName());
		values.put(TodoOpenHelper.COLUMN_CATEGORY, entite.getCategory());
		values.put(TodoOpenHelper.COLUMN_STATUT, entite.getStatut());
		values.put(TodoOpenHelper.COLUMN_COMMENT, entite.getComment());
		try {
			maBDD.insert(TodoOpenHelper.TODO_TABLE_NAME, null, values);
		} catch (Exception ex) {

		}
	}

	@Override
	public void Update(Todo entite) {
		ContentValues values = new ContentValues();
		values.put(TodoOpenHelper.COLUMN_NAME,
				Utils.isUpperCase(context) ? Utils.upperCaseFirst(entite
						.getName()) : entite.getName());
		values.put(TodoOpenHelper.COLUMN_CATEGORY, entite.getCategory());
		values.put(TodoOpenHelper.COLUMN_STATUT, entite.getStatut());
		values.put(TodoOpenHelper.COLUMN_COMMENT, entite.getComment());
		// Rows are matched by id. The name setting is applied again, so a name's first letter may
		// change case on update.
		maBDD.update(TodoOpenHelper.TODO_TABLE_NAME, values,
				TodoOpenHelper.COLUMN_ID + "=?",
				new String[] { String.valueOf(entite.getId()) });
	}

	public void insertListTodo(List<Todo> listTodo) {
		Iterator<Todo> i = listTodo.iterator();
		Todo todo;
		while (i.hasNext()) {
			todo = i.next();
			this.SaveFull(todo);
		}
	}

	@Override
	public void Delete(int id) {
		maBDD.delete(TodoOpenHelper.TODO_TABLE_NAME, TodoOpenHelper.COLUMN_ID
				+ " = ?", new String[] { String.valueOf(id) });
	}

	@Override
	public List<Todo> ConvertCursorToListObject(Cursor c) {
		List<Todo> liste = new ArrayList<Todo>();
		Todo todo;
		// The cursor is closed on both paths, and an empty list comes back when no rows match.
		int n = c.getCount();
		if (n == 0) {
			c.close();
		} else {
			c.moveToFirst();
			do {
				todo = ConvertCursorToObject(c);
				liste.add(todo);
			} while (c.moveToNext());
			c.close();
		}
		return liste;
	}

	@Override
	public Todo ConvertCursorToObject(Cursor c) {
		TaskRepository taskRepository = new TaskRepository(
				context.getApplicationContext());
		taskRepository.Open();
		// make new object
		Todo todo = new Todo(c.getString(TodoOpenHelper.NUM_COLUMN_NAME),
				c.getString(TodoOpenHelper.NUM_COLUMN_CATEGORY),
				c.getInt(TodoOpenHelper.NUM_COLUMN_STATUT),
				c.getString(TodoOpenHelper.NUM_COLUMN_COMMENT),
				taskRepository.GetCountByTaskName(c
						.getString(TodoOpenHelper.NUM_COLUMN_NAME)));
		taskRepository.Close();

		// The id is set after construction because the constructor takes none.
		todo.setId(c.getInt(TodoOpenHelper.NUM_COLUMN_ID));
		return todo;
	}

	@Override
	public Todo ConvertCursorToOneObject(Cursor c) {
		// Rewinds to the first row, so a cursor already moved elsewhere still yields its first
		// row. The cursor is closed before returning.
		c.moveToFirst();
		Todo todo = ConvertCursorToObject(c);
		c.close();
		return todo;
	}
}
