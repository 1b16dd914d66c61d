package com.qualevik.timeit;

import java.util.SortedMap;

/**
 * One day's label, its total time and the time of each task in it, as Week and Month hold them.
 */
public class Day {
	private String day;
	private double time;
	private SortedMap<String, Double> listTask;

	public Day(String day, double time, SortedMap<String, Double> listTaskByDay) {
		this.day = day;
		this.time = time;
		this.listTask = listTaskByDay;
	}

	public String getDay() {
		return day;
	}

	public double getTime() {
		return time;
	}

	public SortedMap<String, Double> getListTask() {
		return listTask;
	}
}
