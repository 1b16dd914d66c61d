/*
 * Shows Week objects as PeriodAdapter rows: the label and total come from each Week, and each
 * drawn row gets a fresh TaskByWeekAdapter on item_week for its task lines, with times already in
 * hours.
 */
package com.qualevik.timeit;

import android.content.Context;
import android.widget.ListAdapter;

import java.util.List;
import java.util.SortedMap;

/**
 * One row per Week with its tasks through TaskByWeekAdapter.
 */
public class WeekAdapter extends PeriodAdapter<Week> {

	public WeekAdapter(Context context, List<Week> weeks) {
		super(context, weeks);
	}

	public void setWeeks(List<Week> weeks) {
		// This swaps the list only; the list view redraws once notifyDataSetChanged is called.
		setPeriods(weeks);
	}

	@Override
	protected String getLabel(Week period) {
		return period.getWeek();
	}

	@Override
	protected double getTime(Week period) {
		return period.getTime();
	}

	@Override
	protected SortedMap<String, Double> getTasks(Week period) {
		return period.getListTask();
	}

	@Override
	protected ListAdapter getTaskAdapter(Context context, SortedMap<String, Double> hoursByTask) {
		TaskByWeekAdapter adapter = new TaskByWeekAdapter(context, R.layout.item_week, new String[0]);
		adapter.setTaskByWeek(hoursByTask);
		return adapter;
	}
}
