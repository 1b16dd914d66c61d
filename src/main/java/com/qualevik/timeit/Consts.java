package com.qualevik.timeit;

public class Consts {

	/**
	 * Column names of the CSV export, in the order of Task.toStringTab.
	 */
	public static final String[] HEADER_CSV = { "id", "name", "start_day", "end_day", "start_time", "end_time",
			"start", "end", "duration", "status", "comment", "category" };
}
