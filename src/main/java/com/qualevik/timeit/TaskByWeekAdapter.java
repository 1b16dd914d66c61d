/*
 * Shows a sorted map of names to numbers as list rows: each row has the key on one TextView and
 * the value plus "h" on the other. Views come from item_week and keep a ViewHolder in their tag,
 * so a recycled row skips the lookups. setTaskByWeek must be called before getCount or getView,
 * since both read the map.
 */
package com.qualevik.timeit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Set;
import java.util.SortedMap;

public class TaskByWeekAdapter extends ArrayAdapter<String>{
	
	private Context context;
	private SortedMap<String, Double> listTaskByWeek;
	private LayoutInflater inflater;
	
	public void setTaskByWeek(SortedMap<String, Double> listTaskByWeek) {
		this.listTaskByWeek = listTaskByWeek;
	}

	
	public TaskByWeekAdapter(Context context, int textViewResourceId, String[] objects) {
		super(context, textViewResourceId, objects);
		setContext(context);
		inflater = LayoutInflater.from(context);
	}
 
	/**
	 * The count is the map's size; the array given to the superclass is not consulted.
	 */
	public int getCount() {
		return listTaskByWeek.size();
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			
			holder = new ViewHolder();
			
			
			convertView = inflater.inflate(R.layout.item_week, null);
			holder.tvTaskWeek = (TextView) convertView.findViewById(R.id.textViewWeek);
			holder.tvHourWeek = (TextView) convertView.findViewById(R.id.textViewNbrWeek);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Set<String> set = listTaskByWeek.keySet();
		// Positions follow the map's key order. Row 0 shows the first key, and a value of 12.0 is
		// shown as "12.0h".
		String keyName[] = set.toArray(new String[set.size()]);
		
		holder.tvTaskWeek.setText(keyName[position]);
		holder.tvHourWeek.setText(String.valueOf(listTaskByWeek.get(keyName[position]))+"h");
		
		return convertView;
	}
	
	private class ViewHolder {
		public TextView tvTaskWeek;
		public TextView tvHourWeek;
	}
	
	public Context getContext() {
		return context;
	}
	
	public void setContext(Context context) {
		this.context = context;
	}

}
