/*
 * Checks the summaries page, whose list is reached through R.id.choice1, and the grouping queries
 * of TaskRepository, using tasks at fixed local times. Each list count subtracts one for the
 * footer row that loads more periods. The choice1, choice2 and choice3 buttons switch between
 * days, weeks and months; the chosen one is disabled and its select marker is shown.
 */
package com.qualevik.timeit;

import static com.qualevik.timeit.TestSupport.context;
import static com.qualevik.timeit.TestSupport.idle;
import static com.qualevik.timeit.TestSupport.list;
import static com.qualevik.timeit.TestSupport.row;
import static com.qualevik.timeit.TestSupport.start;
import static com.qualevik.timeit.TestSupport.store;
import static com.qualevik.timeit.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SummariesScreenTest {

	/**
	 * Parses in the default time zone, so at() gives the epoch seconds of a local wall-clock time.
	 */
	private static final SimpleDateFormat FORMAT = new SimpleDateFormat("dd.MM.yyyy HH:mm");

	private static long at(String date) throws Exception {
		return FORMAT.parse(date).getTime() / 1000;
	}

	private static String day(String date) throws Exception {
		// Builds a day label in the same pattern the day rows show.
		return new SimpleDateFormat("EEEE dd MMMM yyyy").format(FORMAT.parse(date));
	}

	/** "Run" 1h30 on Monday 2 March, "Write" 2h and "Run" 30 min on Thursday 5 March, "Read" 1h in April. */
	private static void storeWeekAndApril() throws Exception {
		store(new Task("Read", at("06.04.2026 08:00"), at("06.04.2026 09:00"), 1, "", ""),
				new Task("Run", at("02.03.2026 08:00"), at("02.03.2026 09:30"), 1, "", ""),
				new Task("Write", at("05.03.2026 10:00"), at("05.03.2026 12:00"), 1, "", ""),
				new Task("Run", at("05.03.2026 18:00"), at("05.03.2026 18:30"), 1, "", ""));
	}

	@Test
	public void summariesShowDaysWeeksAndMonthsWithTheirTasks() throws Exception {
		storeWeekAndApril();
		MainActivity activity = start();
		ListView list = list(activity, R.id.choice1);

		assertEquals(3, list.getAdapter().getCount() - 1);
		// 2.5h is Write's 2h plus Run's 0.5h. Task lines follow the name order of the sorted map,
		// so Run comes first.
		assertEquals(day("05.03.2026 00:00") + " 2.5h Run 0.5h Write 2.0h ", texts(row(list, 0)));
		assertEquals(day("02.03.2026 00:00") + " 1.5h Run 1.5h ", texts(row(list, 1)));

		Button weeks = (Button) activity.findViewById(R.id.choice2);
		weeks.performClick();
		assertFalse(weeks.isEnabled());
		assertTrue(activity.findViewById(R.id.choice1).isEnabled());
		assertEquals(activity.getResources().getColor(R.color.selected), weeks.getCurrentTextColor());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.select2).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.select1).getVisibility());
		// Two weeks: the Monday and Thursday tasks fall in one week and the April task in another.
		// Run totals 1.5h + 0.5h = 2.0h.
		assertEquals(2, list.getAdapter().getCount() - 1);
		assertTrue(texts(row(list, 0)).endsWith(" 4.0h Run 2.0h Write 2.0h "));

		activity.findViewById(R.id.choice3).performClick();
		// Months give the same two rows here, because March holds exactly that week's tasks.
		assertEquals(2, list.getAdapter().getCount() - 1);
		assertTrue(texts(row(list, 0)).endsWith(" 4.0h Run 2.0h Write 2.0h "));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.select3).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.select2).getVisibility());

		activity.findViewById(R.id.choice1).performClick();
		assertFalse(activity.findViewById(R.id.choice1).isEnabled());
		assertEquals(3, list.getAdapter().getCount() - 1);
	}

	@Test
	public void footerAddsAPageOfDaysAndHidesWhenAllAreShown() throws Exception {
		// One week per page, while the day page keeps its default of seven.
		TestSupport.prefs("nbWeeksVisible", 1);
		for (int day = 1; day <= 8; day++) {
			store(new Task("Run", at(day + ".02.2026 08:00"), at(day + ".02.2026 09:00"), 1, "", ""));
		}
		MainActivity activity = start();
		ListView list = list(activity, R.id.choice1);
		ListAdapter rows = list.getAdapter();
		// The footer view is kept and checked again after clicks, so the adapter must hand back
		// this same instance.
		View footer = rows.getView(rows.getCount() - 1, null, list);

		assertEquals(7, rows.getCount() - 1);
		assertEquals(View.VISIBLE, footer.getVisibility());
		footer.performClick();
		// Eight days: the footer added a page and hides once every day is shown.
		assertEquals(8, list.getAdapter().getCount() - 1);
		assertEquals(View.INVISIBLE, footer.getVisibility());

		activity.findViewById(R.id.choice2).performClick();
		// The weeks view starts again at one page of one week, with the footer visible because
		// more weeks exist.
		assertEquals(1, list.getAdapter().getCount() - 1);
		assertEquals(View.VISIBLE, footer.getVisibility());
	}

	@Test
	public void startingATaskRefreshesTheSummaries() throws Exception {
		storeWeekAndApril();
		MainActivity activity = start();
		((EditText) activity.findViewById(R.id.libact)).setText("Now");
		activity.findViewById(R.id.btstart).performClick();
		idle();

		ListView list = list(activity, R.id.choice1);
		// Today's row from the new task joins the three stored days.
		assertEquals(4, list.getAdapter().getCount() - 1);
		assertTrue(texts(row(list, 0)).startsWith(new SimpleDateFormat("EEEE dd MMMM yyyy").format(new Date())));
		assertTrue(texts(row(list, 0)).contains("Now"));
	}

	@Test
	public void tasksAreGroupedByDayWeekAndMonthUpToTheLimit() throws Exception {
		storeWeekAndApril();
		long midnight = TestSupport.todayAt(0, 0);
		store(new Task("Now", midnight, 0, 1, "", ""));
		TaskRepository repository = new TaskRepository(context());
		repository.Open();

		List<Day> days = repository.GetAllDays("DESC");
		assertEquals(4, days.size());
		// A running task counts up to now, checked to within 60 seconds.
		assertEquals(new Date().getTime() / 1000 - midnight, days.get(0).getTime(), 60);
		assertEquals(day("05.03.2026 00:00"), days.get(1).getDay());
		// 9000 = 7200 for Write + 1800 for Run; each task's value is its own seconds that day.
		assertEquals(9000, days.get(1).getTime(), 0);
		assertEquals(1800, days.get(1).getListTask().get("Run"), 0);
		assertEquals(7200, days.get(1).getListTask().get("Write"), 0);
		assertEquals(day("02.03.2026 00:00"), days.get(2).getDay());
		// The April day is expected last, after both March days.
		assertEquals(day("06.04.2026 00:00"), days.get(3).getDay());

		List<Week> weeks = repository.GetAllWeeks("DESC");
		assertEquals(new SimpleDateFormat("ww - yyyy").format(FORMAT.parse("02.03.2026 00:00")), weeks.get(1).getWeek());
		// 14400 = 5400 on the Monday + 9000 on the Thursday; Run's 7200 = 5400 + 1800.
		assertEquals(14400, weeks.get(1).getTime(), 0);
		assertEquals(7200, weeks.get(1).getListTask().get("Run"), 0);

		List<Month> months = repository.GetAllMonths("DESC");
		assertEquals("March - 2026", months.get(1).getMonth());
		assertEquals(14400, months.get(1).getTime(), 0);
		// Index 2 is April, holding Read's single hour.
		assertEquals(3600, months.get(2).getTime(), 0);

		// The limited overloads cap the count. A limit of 2 returns 2 of the 4 days, a limit of 3
		// returns 3 weeks, and a limit of 0 gives an empty list.
		assertEquals(2, repository.GetAllDays("DESC", 2).size());
		assertEquals(3, repository.GetAllWeeks("DESC", 3).size());
		assertEquals(0, repository.GetAllMonths("DESC", 0).size());
		repository.Close();
	}
}
