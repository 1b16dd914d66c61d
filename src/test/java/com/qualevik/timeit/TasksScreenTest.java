/*
 * Drives the tasks page through the running activity. It covers the name field with the start and
 * stop buttons and the Go key, and the notification and widget broadcasts that a start sends. It
 * also covers the upperCase, closeWhenStart and nbTasksVisible preferences, the paged list and its
 * row layout, and editing through the dialog with its date and time pickers. The context menu, the
 * comment and repeat buttons, the midnight split of a running task and the upgrade of an old
 * database are tested too. Tasks are read back with TestSupport.tasks, where the later-started or
 * later-stored task comes first in these assertions.
 */
package com.qualevik.timeit;

import static com.qualevik.timeit.TestSupport.chooseInContextMenu;
import static com.qualevik.timeit.TestSupport.commentFirstRow;
import static com.qualevik.timeit.TestSupport.described;
import static com.qualevik.timeit.TestSupport.idle;
import static com.qualevik.timeit.TestSupport.list;
import static com.qualevik.timeit.TestSupport.prefs;
import static com.qualevik.timeit.TestSupport.row;
import static com.qualevik.timeit.TestSupport.start;
import static com.qualevik.timeit.TestSupport.store;
import static com.qualevik.timeit.TestSupport.tasks;
import static com.qualevik.timeit.TestSupport.todayAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TasksScreenTest {

	private static void startTask(MainActivity activity, String name) {
		((EditText) activity.findViewById(R.id.libact)).setText(name);
		activity.findViewById(R.id.btstart).performClick();
		idle();
	}

	private static NotificationManager notifications(Context context) {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void startEndsTheRunningTaskAndTellsTheNotificationAndWidgets() {
		MainActivity activity = start();
		startTask(activity, "Run");
		((EditText) activity.findViewById(R.id.libact)).setText("Write");
		((EditText) activity.findViewById(R.id.libact)).onEditorAction(EditorInfo.IME_ACTION_GO);
		idle();

		List<Task> tasks = tasks();
		assertEquals(2, tasks.size());
		assertEquals("Write", tasks.get(0).getName());
		// Write is running (end 0), and Run ended at the exact second Write started, so no gap or
		// overlap is left.
		assertEquals(0, tasks.get(0).getEndDate());
		assertEquals(tasks.get(0).getStartDate(), tasks.get(1).getEndDate());
		assertEquals("Task started", ShadowToast.getTextOfLatestToast());

		Notification notification = shadowOf(notifications(activity)).getNotification(0);
		// The notification names the running task in quotes, and tapping it reopens MainActivity.
		assertTrue(notification.extras.getString(Notification.EXTRA_TEXT).contains("\"Write\""));
		Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());

		// Every broadcast with the action "activity_change" is collected by target class; each of
		// the three widget providers must have received one.
		List<String> widgets = new ArrayList<String>();
		for (Intent broadcast : shadowOf(activity.getApplication()).getBroadcastIntents()) {
			if ("activity_change".equals(broadcast.getAction())) {
				widgets.add(broadcast.getComponent().getShortClassName());
			}
		}
		assertTrue(widgets.containsAll(List.of(".WidgetProvider", ".WidgetMiniProvider", ".WidgetMicroProvider")));

		ListView list = list(activity, R.id.libact);
		// The list's first row already shows the new task.
		assertEquals("Write", ((TextView) row(list, 0).findViewById(R.id.textViewNameTodo)).getText().toString());
		// closeWhenStart defaults to false, so the activity stays open.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void emptyNameStartsATaskWithAnEmptyName() {
		prefs("upperCase", true);
		MainActivity activity = start();
		// Even with upperCase on, an empty name is kept empty rather than refused.
		startTask(activity, "");

		assertEquals(1, tasks().size());
		assertEquals("", tasks().get(0).getName());
	}

	@Test
	public void upperCaseAndCloseWhenStartPreferencesApplyOnStart() {
		prefs("upperCase", true);
		prefs("closeWhenStart", true);
		MainActivity activity = start();
		startTask(activity, "report");

		// upperCase raises only the first letter, so "report" becomes "Report"; closeWhenStart
		// then finishes the activity.
		assertEquals("Report", tasks().get(0).getName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void nameFieldAutocompletesNamesAlreadyUsed() {
		store(new Task("Run", todayAt(0, 0), todayAt(0, 1), 1, "", ""), new Task("Write", todayAt(0, 1), todayAt(0, 2), 1, "", ""));
		MainActivity activity = start();

		ListAdapter names = ((AutoCompleteTextView) activity.findViewById(R.id.libact)).getAdapter();
		// Each name used appears once, Run before Write.
		assertEquals(2, names.getCount());
		assertEquals("Run", names.getItem(0));
		assertEquals("Write", names.getItem(1));
	}

	@Test
	public void stopEndsTheRunningTaskAndRemovesTheNotification() {
		MainActivity activity = start();
		startTask(activity, "Run");
		activity.findViewById(R.id.btstop).performClick();
		idle();

		assertTrue(tasks().get(0).getEndDate() > 0);
		// Stopping cancels notification 0.
		assertNull(shadowOf(notifications(activity)).getNotification(0));
		// The task ran for under a minute, but the clock may cross a minute boundary, so both
		// "0h00" and "0h01" are accepted.
		assertTrue(((TextView) row(list(activity, R.id.libact), 0).findViewById(R.id.textViewNbr)).getText().toString().matches("0h0[01]"));
	}

	@Test
	public void stopWithNothingRunningChangesNoTask() {
		store(new Task("Run", todayAt(0, 0), todayAt(0, 30), 1, "", ""));
		MainActivity activity = start();
		activity.findViewById(R.id.btstop).performClick();
		idle();

		// Nothing was running, so the stored end stays at 00:30; the stop toast appears anyway.
		assertEquals(todayAt(0, 30), tasks().get(0).getEndDate());
		assertEquals("Task stopped", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void listShowsOnePageAtATimeAndTheRunningRow() {
		// Two rows per page for three tasks, so one task waits behind the footer.
		prefs("nbTasksVisible", 2);
		store(new Task("Old", todayAt(0, 0), todayAt(0, 1), 1, "", ""),
				new Task("Write the quarterly report for the board", todayAt(8, 0), todayAt(9, 31), 1, "", ""),
				new Task("Run", todayAt(0, 0), 0, 1, "", ""));
		MainActivity activity = start();
		ListView list = list(activity, R.id.libact);
		ListAdapter rows = list.getAdapter();

		assertEquals(2, rows.getCount() - 1);
		View running = row(list, 0);
		// The running task is listed first, marked by the imgCurrent icon, a blank end time and
		// the backgroundNumCurrent colour behind its number.
		assertEquals("Run", ((TextView) running.findViewById(R.id.textViewNameTodo)).getText().toString());
		assertEquals(View.VISIBLE, running.findViewById(R.id.imgCurrent).getVisibility());
		assertEquals("", ((TextView) running.findViewById(R.id.textViewEnd)).getText().toString());
		View finished = row(list, 1);
		assertEquals(View.INVISIBLE, finished.findViewById(R.id.imgCurrent).getVisibility());
		// 08:00 to 09:31 shows as "1h31", with minutes in two digits.
		assertEquals("1h31", ((TextView) finished.findViewById(R.id.textViewNbr)).getText().toString());
		assertEquals("09:31", ((TextView) finished.findViewById(R.id.textViewEnd)).getText().toString());
		assertEquals(activity.getResources().getColor(R.color.backgroundNumCurrent),
				((ColorDrawable) running.findViewById(R.id.textViewId).getBackground()).getColor());
		// For both rows, the number, name and duration views and the two controls found by their
		// descriptions must each lie inside the row and overlap none of the others, even with the
		// long task name.
		for (View row : new View[] {running, finished}) {
			List<Rect> boxes = new ArrayList<Rect>();
			for (View view : new View[] {row.findViewById(R.id.textViewId), row.findViewById(R.id.textViewNameTodo),
					row.findViewById(R.id.textViewNbr), described(row, R.string.txtAddComment), described(row, R.string.txtPrefResumeLabel)}) {
				Rect box = new Rect();
				view.getDrawingRect(box);
				((ViewGroup) row).offsetDescendantRectToMyCoords(view, box);
				assertTrue(new Rect(0, 0, row.getWidth(), row.getHeight()).contains(box));
				for (Rect other : boxes) {
					assertFalse(Rect.intersects(box, other));
				}
				boxes.add(box);
			}
		}

		View footer = rows.getView(rows.getCount() - 1, null, list);
		assertEquals(View.VISIBLE, footer.getVisibility());
		// One click loads the next page: all three tasks show and the footer hides.
		footer.performClick();
		assertEquals(3, list.getAdapter().getCount() - 1);
		assertEquals(View.INVISIBLE, footer.getVisibility());
	}

	/**
	 * Opens the date picker from dayButton and sets the given day in month index 0, the first
	 * month of the year. It then does the same for the time. Each picker's positive button sends
	 * its value back to the edit dialog.
	 */
	private static void pick(AlertDialog dialog, int dayButton, int timeButton, int day, int hour, int minute) {
		dialog.findViewById(dayButton).performClick();
		idle();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(2026, 0, day);
		date.getButton(Dialog.BUTTON_POSITIVE).performClick();
		dialog.findViewById(timeButton).performClick();
		idle();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(hour, minute);
		time.getButton(Dialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void tappingARowEditsTheTaskThroughTheDateAndTimePickers() throws Exception {
		store(new Task("Old", todayAt(0, 0), todayAt(0, 1), 1, "old", "sport"), new Task("Run", todayAt(0, 0), 0, 1, "", ""));
		MainActivity activity = start();
		ListView list = list(activity, R.id.libact);
		// Row 1 is the finished Old, listed under the running Run.
		row(list, 1).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText name = (EditText) dialog.findViewById(R.id.editTaskDialog);
		assertEquals("Old", name.getText().toString());
		assertEquals("old", ((EditText) dialog.findViewById(R.id.editCommentDialog)).getText().toString());
		assertEquals("sport", ((EditText) dialog.findViewById(R.id.editCategoryDialog)).getText().toString());
		assertEquals("00:01", ((Button) dialog.findViewById(R.id.endTimeBt)).getText().toString());

		// After both picks the buttons show the day as dd.MM.yyyy and the time as HH:mm, both
		// zero-padded.
		pick(dialog, R.id.startDayBt, R.id.startTimeBt, 3, 9, 5);
		pick(dialog, R.id.endDayBt, R.id.endTimeBt, 4, 10, 15);
		assertEquals("03.01.2026", ((Button) dialog.findViewById(R.id.startDayBt)).getText().toString());
		assertEquals("09:05", ((Button) dialog.findViewById(R.id.startTimeBt)).getText().toString());
		assertEquals("04.01.2026", ((Button) dialog.findViewById(R.id.endDayBt)).getText().toString());
		assertEquals("10:15", ((Button) dialog.findViewById(R.id.endTimeBt)).getText().toString());
		name.setText("Ride");
		((EditText) dialog.findViewById(R.id.editCommentDialog)).setText("hills");
		((EditText) dialog.findViewById(R.id.editCategoryDialog)).setText("bike");
		dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
		idle();

		Task task = tasks().get(1);
		SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm");
		assertEquals("Ride", task.getName());
		assertEquals("hills", task.getComment());
		assertEquals("bike", task.getCategory());
		// The saved times are the epoch seconds of the picked local times.
		assertEquals(format.parse("03.01.2026 09:05").getTime() / 1000, task.getStartDate());
		assertEquals(format.parse("04.01.2026 10:15").getTime() / 1000, task.getEndDate());
		assertEquals("Ride", ((TextView) row(list, 1).findViewById(R.id.textViewNameTodo)).getText().toString());

		row(list, 0).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A running task shows "--.--.----" for its missing end day; saving it untouched keeps end
		// 0 and the original start.
		assertEquals("--.--.----", ((Button) dialog.findViewById(R.id.endDayBt)).getText().toString());
		dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
		assertEquals(0, tasks().get(0).getEndDate());
		assertEquals(todayAt(0, 0), tasks().get(0).getStartDate());
	}

	@Test
	public void editUnderAThaiDeviceLocaleKeepsTheStoredTimes() {
		store(new Task("Old", todayAt(8, 0), todayAt(9, 0), 1, "", ""));
		MainActivity activity = start();
		Locale locale = Locale.getDefault();
		// Java's default calendar for th_TH is the Buddhist one, whose year numbers differ. Saving
		// the dialog unchanged must still leave both stored times exactly as they were.
		Locale.setDefault(new Locale("th", "TH"));
		try {
			row(list(activity, R.id.libact), 0).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
			idle();
		} finally {
			// Restored in finally so that the locale cannot leak into later tests in the same JVM.
			Locale.setDefault(locale);
		}
		assertEquals(todayAt(8, 0), tasks().get(0).getStartDate());
		assertEquals(todayAt(9, 0), tasks().get(0).getEndDate());
	}

	@Test
	public void contextMenuDeletesOrEditsTheTask() {
		store(new Task("Keep", todayAt(0, 0), todayAt(0, 1), 1, "", ""));
		MainActivity activity = start();
		startTask(activity, "Drop");
		ListView list = list(activity, R.id.libact);

		// Item 1 of row 0's menu deletes the running Drop; its notification goes with it, and Keep
		// moves up to row 0.
		chooseInContextMenu(list, 0, 1);
		assertEquals(1, tasks().size());
		assertEquals("Keep", tasks().get(0).getName());
		assertEquals(1, list.getAdapter().getCount() - 1);
		assertNull(shadowOf(notifications(activity)).getNotification(0));

		// Item 0 opens the edit dialog, filled from Keep.
		chooseInContextMenu(list, 0, 0);
		AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Keep", ((EditText) edit.findViewById(R.id.editTaskDialog)).getText().toString());
	}

	@Test
	public void commentButtonStoresTheCommentAndShowsIt() {
		store(new Task("Run", todayAt(0, 0), todayAt(0, 1), 1, "", ""));
		MainActivity activity = start();
		ListView list = list(activity, R.id.libact);
		commentFirstRow(list, "fast");

		// The comment is stored on the task itself, as the repository returns it.
		assertEquals("fast", tasks().get(0).getComment());
	}

	@Test
	public void repeatButtonStartsTheTaskAgain() {
		store(new Task("Run", todayAt(0, 0), todayAt(0, 1), 1, "fast", "sport"));
		MainActivity activity = start();
		// The repeat control starts a new running task with the finished task's name and category
		// and leaves the old row, so two tasks exist.
		described(row(list(activity, R.id.libact), 0), R.string.txtPrefResumeLabel).performClick();
		idle();

		List<Task> tasks = tasks();
		assertEquals(2, tasks.size());
		assertEquals("Run", tasks.get(0).getName());
		assertEquals("sport", tasks.get(0).getCategory());
		assertEquals(0, tasks.get(0).getEndDate());
	}

	@Test
	public void aTaskRunningSinceYesterdayIsSplitAtMidnightWhenRead() {
		long midnight = todayAt(0, 0);
		// Running since an hour before midnight, the task is split when read at start: the old row
		// ends at midnight and a new running row begins there.
		store(new Task("Night", midnight - 3600, 0, 1, "", ""));
		start();

		List<Task> tasks = tasks();
		assertEquals(2, tasks.size());
		assertEquals(midnight, tasks.get(1).getEndDate());
		assertEquals(midnight, tasks.get(0).getStartDate());
		assertEquals(0, tasks.get(0).getEndDate());
	}

	@Test
	public void aVersion1DatabaseGetsTheCategoryColumnAtStart() {
		// Builds a version 1 schema with no CATEGORY column and one finished row before the app
		// first opens the database.
		File file = TestSupport.context().getDatabasePath("task.db");
		file.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		old.execSQL("CREATE TABLE Task (ID INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT NOT NULL, START INTEGER NOT NULL, END INTEGER, STATUT INTEGER, COMMENT TEXT)");
		old.execSQL("INSERT INTO Task (NAME, START, END, STATUT, COMMENT) VALUES ('Old', " + todayAt(8, 0) + ", " + todayAt(9, 0) + ", 1, '')");
		old.setVersion(1);
		old.close();
		// Opening the database at start upgrades it; the old row is still listed and reads back
		// with an empty category.
		MainActivity activity = start();

		assertEquals("Old", ((TextView) row(list(activity, R.id.libact), 0).findViewById(R.id.textViewNameTodo)).getText().toString());
		assertEquals("", tasks().get(0).getCategory());
	}

	@Test
	public void stopAfterMidnightEndsTheRowSplitOffAtMidnight() {
		long midnight = todayAt(0, 0);
		MainActivity activity = start();
		// The task is stored only after start, so the startup read never saw it; the split here
		// comes from stop.
		store(new Task("Night", midnight - 7200, 0, 1, "", ""));
		activity.findViewById(R.id.btstop).performClick();
		idle();

		List<Task> tasks = tasks();
		assertEquals(2, tasks.size());
		assertEquals(midnight - 7200, tasks.get(1).getStartDate());
		assertEquals(midnight, tasks.get(1).getEndDate());
		assertEquals(midnight, tasks.get(0).getStartDate());
		// The new row runs from midnight to the stop time, which is now.
		assertTrue(tasks.get(0).getEndDate() >= midnight);
	}
}
