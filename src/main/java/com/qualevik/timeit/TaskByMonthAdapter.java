/*
 * Shows a sorted map of names to numbers as list rows, each with a key and its value followed by
 * "h". Rows are inflated from item_month, and their two TextViews are kept in a ViewHolder stored
 * as the view's tag so a recycled row skips the lookups. setTaskByMonth must run before the list
 * asks for a count or a view, because both read the map.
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

public class TaskByMonthAdapter extends ArrayAdapter<String>{
	
	private Context context;
	private SortedMap<String, Double> listTaskByMonth;
	private LayoutInflater inflater;
	
	public void setTaskByMonth(SortedMap<String, Double> listTaskByMonth) {
		this.listTaskByMonth = listTaskByMonth;
	}

	
	public TaskByMonthAdapter(Context context, int textViewResourceId, String[] objects) {
		super(context, textViewResourceId, objects);
		setContext(context);
		inflater = LayoutInflater.from(context);
	}
 
	/**
	 * The row count comes from the map, not from the array handed to the superclass.
	 */
	public int getCount() {
		return listTaskByMonth.size();
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			
			holder = new ViewHolder();
			
			
			convertView = inflater.inflate(R.layout.item_month, null);
			holder.tvTaskMonth = (TextView) convertView.findViewById(R.id.textViewMonth);
			holder.tvHourMonth = (TextView) convertView.findViewById(R.id.textViewNbrMonth);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Set<String> set = listTaskByMonth.keySet();
		// A row's position indexes the keys in the map's sort order. For example, value 1.5 under
		// the second key fills row 1 with that key and "1.5h".
		String keyName[] = set.toArray(new String[set.size()]);
		
		holder.tvTaskMonth.setText(keyName[position]);
		holder.tvHourMonth.setText(String.valueOf(listTaskByMonth.get(keyName[position]))+"h");
		
		return convertView;
	}
	
	private class ViewHolder {
		public TextView tvTaskMonth;
		public TextView tvHourMonth;
	}
	
	public Context getContext() {
		return context;
	}
	
	public void setContext(Context context) {
		this.context = context;
	}

}
