package com.qualevik.timeit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Starts the app as the launcher does, and reaches its screens and data as a user would see them.
 */
final class TestSupport {

	private TestSupport() {
	}

	static MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return activity;
	}

	/** Today at the given time, in seconds. */
	static long todayAt(int hour, int minute) {
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.set(java.util.Calendar.HOUR_OF_DAY, hour);
		c.set(java.util.Calendar.MINUTE, minute);
		c.set(java.util.Calendar.SECOND, 0);
		c.set(java.util.Calendar.MILLISECOND, 0);
		return c.getTimeInMillis() / 1000;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	static void prefs(String key, Object value) {
		android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context()).edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else {
			editor.putString(key, (String) value);
		}
		editor.commit();
	}

	/** Stores tasks as the app does, before or after its start. */
	static void store(Task... tasks) {
		TaskRepository repository = new TaskRepository(context());
		repository.Open();
		for (Task task : tasks) {
			repository.Save(task);
		}
		repository.Close();
	}

	/** The stored tasks, newest first. */
	static List<Task> tasks() {
		TaskRepository repository = new TaskRepository(context());
		repository.Open();
		List<Task> tasks = repository.GetAll("DESC");
		repository.Close();
		return tasks;
	}

	/** The list of the screen that holds the given field or button. */
	static ListView list(Activity activity, int viewOnScreen) {
		View view = activity.findViewById(viewOnScreen);
		while (view.findViewById(android.R.id.list) == null) {
			view = (View) view.getParent();
		}
		return (ListView) view.findViewById(android.R.id.list);
	}

	/** The row on screen at the given position, once the list is laid out. */
	static View row(ListView list, int position) {
		idle();
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		return list.getChildAt(position);
	}

	/** Long-presses the row at the given position and chooses an item of its context menu. */
	static void chooseInContextMenu(ListView list, int position, int item) {
		list.showContextMenuForChild(row(list, position));
		shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).clickOnItem(item);
		idle();
	}

	/**
	 * Writes a comment through the first row's comment button, checking that the button turns
	 * from comment_add to comment_show and that the dialog opens again with the comment.
	 */
	static void commentFirstRow(ListView list, String comment) {
		View button = described(row(list, 0), R.string.txtAddComment);
		org.junit.Assert.assertEquals(R.drawable.comment_add, shadowOf(button.getBackground()).getCreatedFromResId());
		button.performClick();
		android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		((android.widget.EditText) dialog.findViewById(R.id.editCommentDialog)).setText(comment);
		dialog.getButton(android.app.Dialog.BUTTON_POSITIVE).performClick();
		idle();
		button = described(row(list, 0), R.string.txtAddComment);
		org.junit.Assert.assertEquals(R.drawable.comment_show, shadowOf(button.getBackground()).getCreatedFromResId());
		button.performClick();
		dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		org.junit.Assert.assertEquals(comment,
				((android.widget.EditText) dialog.findViewById(R.id.editCommentDialog)).getText().toString());
	}

	/** The view in a row whose content description is the given string. */
	static View described(View row, int description) {
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		row.findViewsWithText(found, row.getContext().getText(description), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		for (View view : found) {
			if (view != row) {
				return view;
			}
		}
		return null;
	}

	/** Every text shown under a view, one after the other. */
	static String texts(View view) {
		if (view instanceof android.widget.TextView) {
			return ((android.widget.TextView) view).getText() + " ";
		}
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString();
	}
}
