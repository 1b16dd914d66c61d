/*
 * Holds one week's label, total time and per-task times, the last as a map sorted by String key
 * with Double values.
 */
package com.qualevik.timeit;

import java.util.SortedMap;

public class Week {
	private int id;
	private String week;
	private double time;
	private SortedMap<String, Double> listTask;

	/**
	 * The id is not set here and stays 0 until setId is called. The map is stored by reference,
	 * not copied.
	 */
	public Week(String week, double time,
			SortedMap<String, Double> listTaskByWeek) {
		super();

		this.setWeek(week);
		this.setTime(time);
		this.setListTask(listTaskByWeek);

	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public double getTime() {
		return time;
	}

	public void setTime(double time) {
		this.time = time;
	}

	public SortedMap<String, Double> getListTask() {
		return listTask;
	}

	public void setListTask(SortedMap<String, Double> listTaskByWeek) {
		this.listTask = listTaskByWeek;
	}

}
