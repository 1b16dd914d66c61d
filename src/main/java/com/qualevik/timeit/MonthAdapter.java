/*
 * Shows Month objects as PeriodAdapter rows: the label and total come from each Month, and each
 * drawn row builds its own TaskByMonthAdapter on item_month, filled with task times that
 * PeriodAdapter has already turned from seconds into hours.
 */
package com.qualevik.timeit;

import android.content.Context;
import android.widget.ListAdapter;

import java.util.List;
import java.util.SortedMap;

/**
 * One row per Month with its tasks through TaskByMonthAdapter.
 */
public class MonthAdapter extends PeriodAdapter<Month> {

	public MonthAdapter(Context context, List<Month> months) {
		super(context, months);
	}

	public void setMonths(List<Month> months) {
		// This replaces the list without notifying, so the list view keeps its old rows until
		// notifyDataSetChanged runs.
		setPeriods(months);
	}

	@Override
	protected String getLabel(Month period) {
		return period.getMonth();
	}

	@Override
	protected double getTime(Month period) {
		return period.getTime();
	}

	@Override
	protected SortedMap<String, Double> getTasks(Month period) {
		return period.getListTask();
	}

	@Override
	protected ListAdapter getTaskAdapter(Context context, SortedMap<String, Double> hoursByTask) {
		TaskByMonthAdapter adapter = new TaskByMonthAdapter(context, R.layout.item_month, new String[0]);
		adapter.setTaskByMonth(hoursByTask);
		return adapter;
	}
}
