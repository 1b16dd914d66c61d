/*
 * Builds MainActivity with a launcher intent through Robolectric's full setup. It checks the
 * pager's page count, that a key view of each page is attached and that SaveService was requested.
 * It then prints each page's adapter class and row count.
 */
package com.qualevik.timeit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the launcher does and prints what its three screens show; README's start
 * command.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startCreatesTheThreeScreensAndStartsSaveService() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();

		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		// All three ids resolve because the offscreen limit of 2 keeps every page created.
		for (int id : new int[] { R.id.libact, R.id.choice1, R.id.libacttodo }) {
			assertNotNull(activity.findViewById(id));
		}
		assertEquals(SaveService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());

		for (int page = 0; page < pager.getChildCount(); page++) {
			ListView list = (ListView) pager.getChildAt(page).findViewById(android.R.id.list);
			System.out.println("screen " + page + ": " + list.getAdapter().getClass().getSimpleName() + " with "
					+ (list.getCount() - list.getFooterViewsCount()) + " rows");
		}
		System.out.println("MainActivity started; SaveService started");
	}
}
