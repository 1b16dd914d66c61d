package com.qualevik.timeit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * One row per day, week or month: its label, its total and one line per task drawn by the
 * period's TaskBy*Adapter. Times are stored in seconds and shown in hours, e.g. "1.5h".
 */
public abstract class PeriodAdapter<T> extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<T> periods;

	public PeriodAdapter(Context context, List<T> periods) {
		this.context = context;
		this.periods = periods;
		inflater = LayoutInflater.from(context);
	}

	protected void setPeriods(List<T> periods) {
		this.periods = periods;
	}

	protected abstract String getLabel(T period);

	protected abstract double getTime(T period);

	protected abstract SortedMap<String, Double> getTasks(T period);

	/**
	 * An adapter giving one line per task of the map, whose values are hours.
	 */
	protected abstract ListAdapter getTaskAdapter(Context context, SortedMap<String, Double> hoursByTask);

	public int getCount() {
		return periods.size();
	}

	public Object getItem(int position) {
		return periods.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_period, null);
		}
		T period = periods.get(position);
		((TextView) convertView.findViewById(R.id.textViewPeriod)).setText(getLabel(period));
		((TextView) convertView.findViewById(R.id.textViewPeriodTime)).setText(hours(getTime(period)) + "h");

		SortedMap<String, Double> hoursByTask = new TreeMap<String, Double>(getTasks(period).comparator());
		for (Map.Entry<String, Double> task : getTasks(period).entrySet()) {
			hoursByTask.put(task.getKey(), hours(task.getValue()));
		}
		ListAdapter taskAdapter = getTaskAdapter(context, hoursByTask);
		LinearLayout tasks = (LinearLayout) convertView.findViewById(R.id.layoutPeriodTasks);
		tasks.removeAllViews();
		for (int i = 0; i < taskAdapter.getCount(); i++) {
			tasks.addView(taskAdapter.getView(i, null, tasks));
		}
		return convertView;
	}

	/**
	 * Seconds to hours, to two decimals: 5400 gives 1.5.
	 */
	private static double hours(double seconds) {
		return Math.round(seconds / 36) / 100.0;
	}
}
