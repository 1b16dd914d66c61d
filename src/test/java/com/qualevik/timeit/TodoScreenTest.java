/*
 * Drives the to-do list on the main screen through its field, its buttons, its row buttons and its
 * context menu, and checks both the rows on screen and the tasks the repository stores. Each test
 * stores finished tasks before the start, so some rows are expected to show a count other than 0.
 * The tests act only through views and read results back through TestSupport.
 */
package com.qualevik.timeit;

import static com.qualevik.timeit.TestSupport.chooseInContextMenu;
import static com.qualevik.timeit.TestSupport.commentFirstRow;
import static com.qualevik.timeit.TestSupport.idle;
import static com.qualevik.timeit.TestSupport.list;
import static com.qualevik.timeit.TestSupport.row;
import static com.qualevik.timeit.TestSupport.start;
import static com.qualevik.timeit.TestSupport.store;
import static com.qualevik.timeit.TestSupport.tasks;
import static com.qualevik.timeit.TestSupport.texts;
import static org.junit.Assert.assertEquals;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TodoScreenTest {

	/**
	 * Types a name into the to-do field and presses add; idle lets the main looper finish posted
	 * work before the list is read.
	 */
	private static void add(MainActivity activity, String name) {
		((EditText) activity.findViewById(R.id.libacttodo)).setText(name);
		activity.findViewById(R.id.btadd).performClick();
		idle();
	}

	@Test
	public void addedTodoCommentedThenStartedBecomesARunningTask() {
		// One finished task named Read is stored first, so its to-do row is expected to show 1
		// while the new name Write shows 0.
		store(new Task("Read", 1700000000, 1700000060, 1, "", ""));
		MainActivity activity = start();
		add(activity, "Write");
		((EditText) activity.findViewById(R.id.libacttodo)).setText("Read");
		((EditText) activity.findViewById(R.id.libacttodo)).onEditorAction(EditorInfo.IME_ACTION_GO);
		// Read is entered through the keyboard's Go action rather than the add button, so both
		// ways of adding are used.
		idle();
		ListView list = list(activity, R.id.libacttodo);
		assertEquals(" 1 Read Note Start ", texts(row(list, 0)));
		assertEquals(" 0 Write Note Start ", texts(row(list, 1)));

		commentFirstRow(list, "chapter 2");

		row(list, 0).findViewById(R.id.startActTodo).performClick();
		idle();
		// tasks() lists newest first, so index 0 is the task that Start just stored. It takes its
		// comment from the to-do row, and its end date of 0 marks it as running; the row count
		// rises from 1 to 2.
		Task started = tasks().get(0);
		assertEquals("Read", started.getName());
		assertEquals("chapter 2", started.getComment());
		assertEquals(0, started.getEndDate());
		assertEquals(" 2 Read Note Start ", texts(row(list, 0)));
		assertEquals("Read", texts(row(list(activity, R.id.libact), 0).findViewById(R.id.textViewNameTodo)).trim());
	}

	@Test
	public void deletingATodoThroughItsContextMenuLeavesTheTasks() {
		store(new Task("Read", 1700000000, 1700000060, 1, "", ""), new Task("Write", 1700000060, 1700000120, 1, "", ""));
		MainActivity activity = start();
		add(activity, "Keep");
		// An empty name is accepted too, and row 0 is expected to show it with no name and a count
		// of 0.
		add(activity, "");
		ListView list = list(activity, R.id.libacttodo);
		assertEquals(" 0  Note Start ", texts(row(list, 0)));

		// Item 1 of the context menu on row 1 (Keep) removes that to-do. One row remains, and both
		// stored tasks stay.
		chooseInContextMenu(list, 1, 1);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(" 0  Note Start ", texts(row(list, 0)));
		assertEquals(2, tasks().size());
	}
}
