/*
 * Holds one month's label, its total time and a sorted map of String keys to Double values, all
 * set through the constructor; the id stays 0 until setId is called.
 */
package com.qualevik.timeit;

import java.util.SortedMap;

public class Month {
	private int id;
	private String month;
	private double time;
	private SortedMap<String,Double> listTask;
	
	public Month(String month, double time, SortedMap<String,Double> list){
		setMonth(month);
		setTime(time);
		setListTask(list);
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getMonth() {
		return month;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	public double getTime() {
		return time;
	}
	public void setTime(double time) {
		this.time = time;
	}
	public SortedMap<String,Double> getListTask() {
		return listTask;
	}
	public void setListTask(SortedMap<String,Double> listTaskByMonth) {
		// Stores the given map reference itself, so later changes to that map show through
		// getListTask.
		this.listTask = listTaskByMonth;
	}
	
}
