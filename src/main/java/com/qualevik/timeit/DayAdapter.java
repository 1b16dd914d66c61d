/*
 * Shows Day objects as PeriodAdapter rows: the label and total come straight from each Day, and
 * each drawn row gets a new TaskByDayAdapter on item_day for its task lines, fed the map that
 * PeriodAdapter has already converted to hours.
 */
package com.qualevik.timeit;

import android.content.Context;
import android.widget.ListAdapter;

import java.util.List;
import java.util.SortedMap;

/**
 * One row per Day with its tasks through TaskByDayAdapter.
 */
public class DayAdapter extends PeriodAdapter<Day> {

	public DayAdapter(Context context, List<Day> days) {
		super(context, days);
	}

	public void setDays(List<Day> days) {
		// This only swaps the list; the rows redraw once notifyDataSetChanged is called.
		setPeriods(days);
	}

	@Override
	protected String getLabel(Day period) {
		return period.getDay();
	}

	@Override
	protected double getTime(Day period) {
		return period.getTime();
	}

	@Override
	protected SortedMap<String, Double> getTasks(Day period) {
		return period.getListTask();
	}

	@Override
	protected ListAdapter getTaskAdapter(Context context, SortedMap<String, Double> hoursByTask) {
		TaskByDayAdapter adapter = new TaskByDayAdapter(context, R.layout.item_day, new String[0]);
		adapter.setTaskByDay(hoursByTask);
		return adapter;
	}
}
