/*
 * Holds one to-do entry as plain fields (ID, name, category, status, comment and execution count),
 * with no logic beyond flattening them into strings.
 */
package com.qualevik.timeit;

public class Todo{

	private int id;
	private String name;
	private int statut;
	private String comment;
	private String category;
	private int nbExec;
	
	/**
	 * Leaves the ID at 0, for entries that have not been given one yet.
	 */
	public Todo(String name, String category, int statut, String comment, int nbExec){
		setName(name);
		setCategory(category);
		setStatut(statut);
		setComment(comment);
		setNbExec(nbExec);
	}
	
	public Todo(int id, String name, String category, int statut, String comment, int nbExec){
		setId(id);
		setName(name);
		setCategory(category);
		setStatut(statut);
		setComment(comment);
		setNbExec(nbExec);
	}

	public int getStatut() {
		return statut;
	}
	
	public void setStatut(int statut) {
		this.statut = statut;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
	
	public String[] toStringTab() {
		
		String lineSep = System.getProperty("line.separator");
		// Columns are ordered ID, name, category, status, comment, and the execution count is left
		// out. Line separators in the comment become spaces so the entry stays on one line, which
		// means the comment must not be null.
		String task[] = { this.getId()+"", this.getName(), this.getCategory()+"", this.getStatut()+"", this.getComment().replace(lineSep," ")};
		return task;
	}
	
	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public int getNbExec() {
		return nbExec;
	}

	public void setNbExec(int nbExec) {
		this.nbExec = nbExec;
	}
	
}
