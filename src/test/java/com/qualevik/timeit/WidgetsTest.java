/*
 * Places one widget from each of the three widget providers and checks that all three follow a
 * task started and then stopped on the main screen. It then checks that tapping a widget's header
 * or icon opens MainActivity.
 */
package com.qualevik.timeit;

import static com.qualevik.timeit.TestSupport.context;
import static com.qualevik.timeit.TestSupport.idle;
import static com.qualevik.timeit.TestSupport.start;
import static com.qualevik.timeit.TestSupport.tasks;
import static com.qualevik.timeit.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	/**
	 * The widget's texts are joined as TestSupport.texts gives them and trimmed at both ends. The
	 * running image's visibility must equal the given View constant for every id.
	 */
	private static void assertShows(ShadowAppWidgetManager widgets, int[] ids, String texts, int running) {
		for (int id : ids) {
			View view = widgets.getViewFor(id);
			assertEquals(texts, texts(view).trim());
			assertEquals(running, view.findViewById(R.id.widgetImgCurrent).getVisibility());
		}
	}

	@Test
	public void theThreeWidgetsFollowTheTaskStartedAndStoppedInTheApp() {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context()));
		int[] ids = { widgets.createWidget(WidgetProvider.class, R.layout.widget),
				widgets.createWidget(WidgetMiniProvider.class, R.layout.widget_mini),
				widgets.createWidget(WidgetMicroProvider.class, R.layout.widget_micro) };
		// Before any task exists, each widget shows no text and hides the running image.
		assertShows(widgets, ids, "", View.INVISIBLE);

		MainActivity activity = start();
		((EditText) activity.findViewById(R.id.libact)).setText("Run");
		activity.findViewById(R.id.btstart).performClick();
		idle();
		// Stored dates are seconds, so they are multiplied by 1000 before formatting. The widgets
		// should show the name, then the start in this form.
		SimpleDateFormat format = new SimpleDateFormat("dd.MM.yy HH:mm");
		String started = format.format(tasks().get(0).getStartDate() * 1000);
		assertShows(widgets, ids, "Run " + started, View.VISIBLE);

		activity.findViewById(R.id.btstop).performClick();
		idle();
		// After stop, the end date follows the start and the running image is hidden again.
		assertShows(widgets, ids, "Run " + started + " " + format.format(tasks().get(0).getEndDate() * 1000), View.INVISIBLE);

		for (int id : new int[] { R.id.widgetCurrentHeader, R.id.widgetAppIcon }) {
			widgets.getViewFor(ids[0]).findViewById(id).performClick();
			// getNextStartedActivity takes the intent off the queue, so each check sees only the
			// start caused by the click just made.
			assertEquals(MainActivity.class.getName(), shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
		}
		// The micro widget's header is expected to open MainActivity as well.
		widgets.getViewFor(ids[2]).findViewById(R.id.widgetCurrentHeader).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}
}
