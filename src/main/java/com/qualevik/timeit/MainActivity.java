package com.qualevik.timeit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * The app's start: the tasks, summaries and to-do screens in a ViewPager, all three created at
 * once since each calls the others' static UpdateAdapter, and the daily export service.
 */
public class MainActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setOffscreenPageLimit(2);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				switch (position) {
				case 0:
					return new ListActivitiesFragment();
				case 1:
					return new ListDaysFragment();
				default:
					return new ListTodoFragment();
				}
			}

			@Override
			public int getCount() {
				return 3;
			}
		});

		startService(new Intent(this, SaveService.class));
	}
}
