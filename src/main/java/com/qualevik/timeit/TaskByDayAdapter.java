/*
 * Shows one row per entry of a sorted map from a label to a number of hours, the value printed
 * with an "h" suffix. The string array given to the constructor goes only to ArrayAdapter's
 * storage; getCount and getView read the map set by setTaskByDay. setTaskByDay must therefore run
 * before the list is drawn, because getCount dereferences the map.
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

public class TaskByDayAdapter extends ArrayAdapter<String>{

	private Context context;
	private LayoutInflater inflater;
	private SortedMap<String, Double> listTaskByDay;
	
	public TaskByDayAdapter(Context cont ,int res, String[] listTaskByDay) {
		
		super(cont, res, listTaskByDay);
		setContext(cont);
		inflater = LayoutInflater.from(cont);
	}

	@Override
	public int getCount() {
		Utils.log("count : " + listTaskByDay.size());
		return listTaskByDay.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if(convertView == null) //first init
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_day, null);
			holder.tvTask = (TextView) convertView.findViewById(R.id.textViewDay);
			holder.tvHour = (TextView) convertView.findViewById(R.id.textViewNbr);
			convertView.setTag(holder);
			
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// The key set is turned into an array on every bind. A SortedMap's key set iterates in
		// ascending key order, so position 0 is the smallest key; for keys "b" and "a", the array
		// is ["a", "b"].
		Set<String> keys = listTaskByDay.keySet();

		// Keys in sorted order, indexed by position
		String[] keysSorted = keys.toArray(new String[keys.size()]);

		holder.tvTask.setText(keysSorted[position]);
		// A Double is joined to the string in its default form, so 1.5 shows as "1.5h" and 2 as
		// "2.0h".
		holder.tvHour.setText(listTaskByDay.get(keysSorted[position]) + "h");

		return convertView;
	}

	@Override
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
	
	private class ViewHolder{
		public TextView tvTask;
		public TextView tvHour;
	}

	public void setTaskByDay(SortedMap<String, Double> listTaskByDay) {
		this.listTaskByDay = listTaskByDay;
	}
}
