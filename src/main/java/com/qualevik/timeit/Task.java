package com.qualevik.timeit;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The class Task.
 */
public class Task {
	
	/** The id. */
	private int id;
	
	/** The name. */
	private String name;
	
	/** The start date. */
	private long startDate;
	
	/** The end date. */
	private long endDate;
	
	/** The statut. */
	private int statut;
	
	/** The comment. */
	private String comment;
	
	/** The category. */
	private String category;

	/**
	 * Instantiates a new task.
	 */
	public Task(String p_name, long p_StartDate, long p_EndDate, int p_Statut, String p_Comment, String p_Category)
	{
		// This constructor leaves id at 0.
		setName(p_name);
		setStartDate(p_StartDate);
		setEndDate(p_EndDate);
		setStatut(p_Statut);
		setComment(p_Comment);
		setCategory(p_Category);
	}
	
	/**
	 * Instantiates a new task.
	 */
	public Task(int p_id, String p_name, long p_StartDate, long p_EndDate, int p_Statut, String p_Comment, String p_Category)
	{
		setId(p_id);
		setName(p_name);
		setStartDate(p_StartDate);
		setEndDate(p_EndDate);
		setStatut(p_Statut);
		setComment(p_Comment);
		setCategory(p_Category);
	}
	

	/**
	 * Gets the statut.
	 *
	 * @return the statut
	 */
	public int getStatut() {
		return statut;
	}

	/**
	 * Sets the statut.
	 *
	 * @param statut the statut to set
	 */
	public void setStatut(int statut) {
		this.statut = statut;
	}

	/**
	 * Gets the nom.
	 *
	 * @return the nom
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the nom.
	 *
	 * @param nom the nom to set
	 */
	public void setName(String nom) {
		this.name = nom;
	}

	/**
	 * Gets the start date.
	 *
	 * @return the start date
	 */
	public long getStartDate() {
		return startDate;
	}

	/**
	 * Sets the start date.
	 *
	 * @param start_date the start date to set
	 */
	public void setStartDate(long start_date) {
		this.startDate = start_date;
	}

	/**
	 * Gets the end date.
	 *
	 * @return the end date
	 */
	public long getEndDate() {
		return endDate;
	}
	
	/**
	 * Sets the end date.
	 *
	 * @param end_date the endDate to set
	 */
	public void setEndDate(long end_date) {
		this.endDate = end_date;
	}

	/**
	 * Gets the id.
	 *
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * Sets the id.
	 *
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Gets the comment.
	 *
	 * @return the comment
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * Sets the comment.
	 *
	 * @param comment the comment to set
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}
	
	/**
	 * Gets the category.
	 *
	 * @return the category
	 */
	public String getCategory() {
	    return category;
	}
	
	/**
	 * Sets the category.
	 *
	 * @param category the category to set
	 */
	public void setCategory(String category) {
	    this.category = category;
	}
	
	/**
	 * To string tab.
	 *
	 * @return the string[]
	 */
	public String[] toStringTab(){
		// Builds one export row of 12 columns; their order is the column order of the file. Dates
		// are stored in seconds since the epoch and multiplied by 1000 because SimpleDateFormat
		// takes milliseconds.
		SimpleDateFormat dfDay = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat dfHour = new SimpleDateFormat("HH:mm");
        String line = System.getProperty("line.separator");
		String[] strTab = new String[12];
		strTab[0] = String.valueOf(this.getId());
		strTab[1] = this.getName();
		strTab[2] = dfDay.format(this.getStartDate() * 1000);
		// An end date of 0 or less marks a task still running; its end columns stay empty.
		strTab[3] = this.getEndDate() > 0 ? dfDay.format(this.getEndDate() * 1000) : "";
		strTab[4] = dfHour.format(this.getStartDate() * 1000);
		strTab[5] = this.getEndDate() > 0 ? dfHour.format(this.getEndDate() * 1000) : "";
		strTab[6] = String.valueOf(this.getStartDate());
		strTab[7] = this.getEndDate() > 0 ? String.valueOf(this.getEndDate()) : "";
		// Duration in seconds, measured to now while running: start 3600 and end 7200 give "3600".
		strTab[8] = String.valueOf((this.getEndDate() > 0 ? this.getEndDate() : new Date().getTime() / 1000) - this.getStartDate());
		strTab[9] = String.valueOf(this.getStatut());
		// Line separators become spaces so each task stays on one line of the file; a null comment
		// or category throws NullPointerException here.
		strTab[10] = this.getComment().replace(line, " ");		
		strTab[11] = this.getCategory().replace(line, " ");
		return strTab;
	}
}
