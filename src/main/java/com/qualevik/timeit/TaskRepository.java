/*
 * Stores Task rows in the table defined by TaskOpenHelper, through the maBDD handle and the helper
 * field inherited from Repository. Writes may upper-case the name and pass start and end through
 * Utils.removeSeconds. Every read builds tasks with ConvertCursorToObject, which also splits a
 * still-running task that began on an earlier day, so reads can write to the database. The week,
 * day and month methods walk all tasks newest ID first and fold them into consecutive groups, each
 * with a total and per-name sums in seconds.
 */
package com.qualevik.timeit;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class TaskRepository extends Repository<Task>{

	/**
	 * This column order must match TaskOpenHelper's NUM_COLUMN_* indices, because
	 * ConvertCursorToObject reads fields by position.
	 */
	private String[] mcolumnrequest = { TaskOpenHelper.COLUMN_ID, TaskOpenHelper.COLUMN_NAME, TaskOpenHelper.COLUMN_START, TaskOpenHelper.COLUMN_END, TaskOpenHelper.COLUMN_STATUT, TaskOpenHelper.COLUMN_COMMENT, TaskOpenHelper.COLUMN_CATEGORY};
	private Context context;
	
	public TaskRepository(Context context) {
		super();
		Utils.log( "taskRepo");
		sqLiteOpenHelper =  new TaskOpenHelper(context, null);
		this.context=context;
	}
	
	@Override
	public void deleteAll() {
		// A null where-clause and null arguments delete every row.
		maBDD.delete(TaskOpenHelper.TASK_TABLE_NAME, null, null);
	}
	
	@Override
	public String[] getAllNames() {
		// A distinct query on NAME ordered by NAME, so each stored name appears once,
		// alphabetically; with no rows, a zero-length array is returned.
		Cursor c = maBDD.query(true, TaskOpenHelper.TASK_TABLE_NAME, new String[] {TaskOpenHelper.COLUMN_NAME}, null, null, null, null, TaskOpenHelper.COLUMN_NAME, null);
		if(c.getCount()>0){
			String tab[] = new String[c.getCount()];
			int i=0;
			while(c.moveToNext()){
				tab[i] = c.getString(c.getColumnIndex(TaskOpenHelper.COLUMN_NAME));
				i++;
			}
			c.close();
			return tab;
		}
		else{
			String tab[] = new String[0];
			c.close();
			return tab;
		}
		
		
	}
	
	@Override
	public List<Task> GetAll(String order){
		// The order word is appended after ID, so "DESC" lists the newest inserted rows first.
		Cursor c = maBDD.query(TaskOpenHelper.TASK_TABLE_NAME, mcolumnrequest, null, null, null, null, TaskOpenHelper.COLUMN_ID+" "+order);
		return ConvertCursorToListObject(c);      
	}
	
	public List<Task> GetAll(String order, int limit){
		Utils.log("limit : "+limit);
		// The limit rides inside the order-by string: order "DESC" with limit 5 yields "ID DESC
		// limit 5", which returns the five newest rows.
		Cursor c = maBDD.query(TaskOpenHelper.TASK_TABLE_NAME, mcolumnrequest, null, null, null, null, TaskOpenHelper.COLUMN_ID+" "+order+" limit "+limit);
		return ConvertCursorToListObject(c);      
	}
	
	/**
	 * Loading a running task here can also update and insert rows, through
	 * ConvertCursorToOneObject.
	 */
	@Override
	public Task GetById(int id) {
		//Récupère dans un Cursor les valeurs correspondant à une tâche grâce à son ID
		Cursor c = maBDD.query(TaskOpenHelper.TASK_TABLE_NAME, mcolumnrequest, TaskOpenHelper.COLUMN_ID + "=?", new String[] {String.valueOf(id)}, null, null, null);
		// Returns null when no row has this ID. The cursor is closed either way.
		if (c.moveToFirst())
			return ConvertCursorToOneObject(c);
		c.close();
		return null;
	}
	
	@Override
	public int GetCount() {
	    // count(*) always yields exactly one row, so moveToFirst needs no check, and an empty
	    // table gives 0.
	    Cursor mCount= maBDD.rawQuery("select count(*) from "+TaskOpenHelper.TASK_TABLE_NAME, null);
	    mCount.moveToFirst();
	    int count = mCount.getInt(0);
	    mCount.close();
	    return count;
	}
	
	public int GetCountByTaskName(String taskName) {
	    // The name is bound as an argument and compared exactly, case included.
	    Cursor mCount= maBDD.rawQuery("select count(*) from "+TaskOpenHelper.TASK_TABLE_NAME+" where "+TaskOpenHelper.COLUMN_NAME+" = ?", new String[] {taskName});
	    mCount.moveToFirst();
	    int count = mCount.getInt(0);
	    mCount.close();
	    return count;
	}

	/**
	 * The name gets its first letter upper-cased when that preference is on, and start and end go
	 * through removeSeconds. ID is left out so SQLite assigns the next AUTOINCREMENT value, which
	 * the task then carries.
	 */
	@Override
	public void Save(Task entite) {
		//Création d'un ContentValues (fonctionne comme une HashMap)
		ContentValues values = new ContentValues();
		//on lui ajoute une valeur associé à une clé (qui est le nom de la colonne dans laquelle se placera la valeur)
		values.put(TaskOpenHelper.COLUMN_NAME, Utils.isUpperCase(context) ? Utils.upperCaseFirst(entite.getName()) : entite.getName());
		values.put(TaskOpenHelper.COLUMN_START, Utils.removeSeconds(entite.getStartDate()));
		values.put(TaskOpenHelper.COLUMN_END, Utils.removeSeconds(entite.getEndDate()));
		values.put(TaskOpenHelper.COLUMN_STATUT, entite.getStatut());
		values.put(TaskOpenHelper.COLUMN_COMMENT, entite.getComment());
		values.put(TaskOpenHelper.COLUMN_CATEGORY, entite.getCategory());
		//on insère l'objet dans la BDD via le ContentValues

		try {
			// SQLiteDatabase.insert returns -1 when the insert fails, and that value becomes the
			// task's ID; if an exception is thrown instead, the ID is left as it was.
			entite.setId((int) maBDD.insert(TaskOpenHelper.TASK_TABLE_NAME, null, values));
		}
		catch(Exception ex) {
		}
	}
	
	/**
	 * Like Save, but it writes the task's own ID, so a list can be restored with its original IDs;
	 * a row whose ID already exists is not inserted.
	 */
	public void SaveFull(Task entite) {
		ContentValues values = new ContentValues();
		values.put(TaskOpenHelper.COLUMN_ID, entite.getId());
		values.put(TaskOpenHelper.COLUMN_NAME, Utils.isUpperCase(context) ? Utils.upperCaseFirst(entite.getName()) : entite.getName());
		values.put(TaskOpenHelper.COLUMN_START, Utils.removeSeconds(entite.getStartDate()));
		values.put(TaskOpenHelper.COLUMN_END, Utils.removeSeconds(entite.getEndDate()));
		values.put(TaskOpenHelper.COLUMN_STATUT, entite.getStatut());
		values.put(TaskOpenHelper.COLUMN_COMMENT, entite.getComment());
		values.put(TaskOpenHelper.COLUMN_CATEGORY, entite.getCategory());
		//on insère l'objet dans la BDD via le ContentValues

		try {
			maBDD.insert(TaskOpenHelper.TASK_TABLE_NAME, null, values);
		}
		catch(Exception ex) {
		}
	}
	
	@Override
	public void Update(Task entite) {
		//La mise à jour d'une tâche dans la BDD fonctionne plus ou moins comme une insertion
		//il faut simplement préciser quelle tâche on doit mettre à jour grâce à l'ID
		ContentValues values = new ContentValues();
		values.put(TaskOpenHelper.COLUMN_NAME, Utils.isUpperCase(context) ? Utils.upperCaseFirst(entite.getName()) : entite.getName());
		values.put(TaskOpenHelper.COLUMN_START, Utils.removeSeconds(entite.getStartDate()));
		values.put(TaskOpenHelper.COLUMN_END, Utils.removeSeconds(entite.getEndDate()));
		values.put(TaskOpenHelper.COLUMN_STATUT, entite.getStatut());
		values.put(TaskOpenHelper.COLUMN_COMMENT, entite.getComment());
		values.put(TaskOpenHelper.COLUMN_CATEGORY, entite.getCategory());
		// Only the row whose ID equals the task's ID changes, with the same name and time handling
		// as Save.
		maBDD.update(TaskOpenHelper.TASK_TABLE_NAME, values, TaskOpenHelper.COLUMN_ID +"=?" , new String[] {String.valueOf(entite.getId())});
	}

	public void insertListTask(List<Task> listTask) {

		// Tasks are inserted one at a time, in list order, each through SaveFull.
		Iterator<Task> i = listTask.iterator();
		
		while (i.hasNext()) {
			Task task = i.next();
			
			this.SaveFull(task);
			
		}
	    
	}

	/**
	 * An ID with no matching row deletes nothing.
	 */
	@Override
	public void Delete(int id) {
		//Suppression d'une tâche de la BDD grâce à l'ID
		maBDD.delete(TaskOpenHelper.TASK_TABLE_NAME, TaskOpenHelper.COLUMN_ID +"=?" ,  new String[] {String.valueOf(id)});
	}
	
	@Override
	public List<Task> ConvertCursorToListObject(Cursor c) {
		List<Task> liste = new ArrayList<Task>();
		
		//Si aucun enregistrement n'est retourné on renvoie une liste vide
		int n = c.getCount();
		// Both branches close the cursor, so callers must not use it afterwards.
		if (n==0) 
		{
			c.close();
		}
		else
		{
			c.moveToFirst();
			do {
				Task task = ConvertCursorToObject(c);
				
				liste.add(task);
			} while (c.moveToNext());
			c.close();
		}
		
		return liste;
	}

	@Override
	public Task ConvertCursorToObject(Cursor c) {
		// Fields are read by position in constructor order (name, start, end, statut, comment,
		// category), and the ID is set afterwards.
		Task task = new Task(c.getString(TaskOpenHelper.NUM_COLUMN_NAME),c.getInt(TaskOpenHelper.NUM_COLUMN_START),c.getInt(TaskOpenHelper.NUM_COLUMN_END),c.getInt(TaskOpenHelper.NUM_COLUMN_STATUT),c.getString(TaskOpenHelper.NUM_COLUMN_COMMENT),c.getString(TaskOpenHelper.NUM_COLUMN_CATEGORY));
		task.setId(c.getInt(TaskOpenHelper.NUM_COLUMN_ID));
		
		//Si je récupère une tache encours
		if(task.getEndDate()==0){
			SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
			SimpleDateFormat MMyyFormat = new SimpleDateFormat("MM.yy");
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yy");
			SimpleDateFormat completFormat = new SimpleDateFormat("dd.MM.yy HH:mm");
			
			// Stored times are in seconds, so they are multiplied by 1000 for the formatter; the
			// day strings use the default time zone.
			String dateStart = dateFormat.format(task.getStartDate()*1000);
			String dateEnd = dateFormat.format(new Date().getTime());
			
			//Si la tache ne se termine pas le jour de la date de démarrage
			if(!dateStart.equals(dateEnd)){
				
				// Example: a task started on day D at 23:30 and read two days later gets its end
				// set to D+1 00:00. That value is built by formatting start + 86400 seconds as day
				// and month.year, then parsing it with 00:00.
				try {
					//Fin à minuit le lendemain du démarrage, puis une nouvelle tâche en cours repart de ce minuit
					task.setEndDate(completFormat.parse( dayFormat.format((task.getStartDate()+86400)*1000) + "." + MMyyFormat.format((task.getStartDate()+86400)*1000) + " 00:00").getTime()/1000);
					
					// The old row is written with its new end before the start changes, because
					// Update stores whatever the task holds into the row with its ID.
					Update(task);
					
					task.setStartDate(completFormat.parse( dayFormat.format((task.getStartDate()+86400)*1000) + "." + MMyyFormat.format((task.getStartDate()+86400)*1000) + " 00:00").getTime()/1000);
					task.setEndDate(0);
					// Save inserts the continuation as a new row and gives the task the new ID, so
					// the returned Task is that running row. If it also began before today, it is
					// split again the next time it is read.
					Save(task);

					
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
			}
			
		}
		
		return task;
	}
	
	
	@Override
	public Task ConvertCursorToOneObject(Cursor c) {
		// Reads only the first row, then closes the cursor.
		c.moveToFirst();
		Task task = ConvertCursorToObject(c);
		c.close();
		return task;
	}

	public List<Week> GetAllWeeks(String order){
		// -1 means no limit; 0 returns an empty list without reading any task.
		return getAllWeeks(order,-1);
	}
	
	public List<Week> GetAllWeeks(String order,int nombre){
		return getAllWeeks(order,nombre);
	}
	
	private List<Week> getAllWeeks(String order, int nbr){
		List<Week> listWeek = new ArrayList<Week>();
		
		if(nbr!=0){
		
			SimpleDateFormat dateFormat = new SimpleDateFormat("ww - yyyy");
	
			// Groups follow ID order, not start order: a group closes whenever the week label
			// changes, so a week that appears again later forms a separate group.
			List<Task> listTask = GetAll("DESC");
			
			String weekTmp = "";
			double sommeTmp = 0;
			// Case-insensitive keys merge names that differ only in case, under the spelling seen
			// first.
			SortedMap<String, Double> listTaskByWeek = new TreeMap<String, Double>(String.CASE_INSENSITIVE_ORDER);
			
			Iterator<Task> i = listTask.iterator();
	
			while (i.hasNext()) {
				Task task = i.next();
				// Tasks with a start of 0 add nothing to any group.
				if(task.getStartDate()!=0){
					String week = dateFormat.format(task.getStartDate()*1000);
					String nameTask = task.getName();
					
					double dureeTask;
					
					if(task.getEndDate()!=0){
						// Durations are in seconds, and a running task counts up to now.
						dureeTask = task.getEndDate()-task.getStartDate();
					}
					else{
						dureeTask = (new Date().getTime()/1000)-task.getStartDate();
					}
					
					if(weekTmp.length()==0){
						weekTmp = week;
					}
					
					if(!weekTmp.equals(week)){
						listWeek.add(new Week( weekTmp, sommeTmp, listTaskByWeek));
						
						if(nbr!=-1){
							// With nbr 2, the change to a third label closes the second group and
							// returns at once, skipping the remaining tasks.
							if(listWeek.size() == nbr)
								return listWeek;
						}
						
						weekTmp = week;
						sommeTmp = 0;
						listTaskByWeek = new TreeMap<String, Double>(String.CASE_INSENSITIVE_ORDER);
					}
					
					sommeTmp = sommeTmp + dureeTask;
					
					// Together these branches either put a new name or add to its sum. For
					// example, 1800 and then 600 for one name leave 2400.
					if(listTaskByWeek.isEmpty()){
						listTaskByWeek.put(nameTask,dureeTask);
					}
					else{
						if(!listTaskByWeek.containsKey(nameTask)){
							listTaskByWeek.put(nameTask,dureeTask);
						}
						else{
							double hourTmp = listTaskByWeek.get(nameTask)+dureeTask;
							listTaskByWeek.put(nameTask,hourTmp);
						}
					}
						
					
				}
				
				// The last task flushes the group still being built, also when it has no start.
				if(!i.hasNext() && weekTmp.length()>0){
					listWeek.add(new Week( weekTmp, sommeTmp, listTaskByWeek));
					sommeTmp = 0;
					weekTmp = null;
				}
			}
			
		}
		
		return listWeek;
	}
	
	public List<Day> GetAllDays(String order){
		// -1 lifts the limit on how many days are returned.
		return getAllDays(order,-1);
	}
	
	public List<Day> GetAllDays(String order, int nombre){
		return getAllDays(order,nombre);
	}
	
	private List<Day> getAllDays(String order, int nbr){
		List<Day> listDay = new ArrayList<Day>();
		
		if(nbr!=0){
		
			// Same grouping as getAllWeeks, keyed by a full day label whose day and month names
			// follow the default locale.
			SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE dd MMMM yyyy");
	
			List<Task> listTask = GetAll("DESC");
			
			String dayTmp = "";
			double sommeTmp = 0;
			SortedMap<String, Double> listTaskByDay = new TreeMap<String, Double>(String.CASE_INSENSITIVE_ORDER);
			
			Iterator<Task> i = listTask.iterator();
	
			while (i.hasNext()) {
				Task task = i.next();
				if(task.getStartDate()!=0){
					String day = dateFormat.format(task.getStartDate()*1000);
					String nameTask = task.getName();
					
					double dureeTask;
					
					if(task.getEndDate()!=0){
						dureeTask = task.getEndDate()-task.getStartDate();
					}
					else{
						dureeTask = (new Date().getTime()/1000)-task.getStartDate();
					}
					
					if(dayTmp.length()==0){
						dayTmp = day;
					}
					
					// A day change closes the current group; when nbr is set, the list is returned
					// as soon as it holds nbr days.
					if(!dayTmp.equals(day)){
						
						listDay.add(new Day(dayTmp, sommeTmp, listTaskByDay));
						
						if(nbr!=-1){
							if(listDay.size() == nbr)
								return listDay;
						}
						
						dayTmp = day;
						sommeTmp = 0;
						listTaskByDay = new TreeMap<String, Double>(String.CASE_INSENSITIVE_ORDER);
					}
					
					sommeTmp = sommeTmp + dureeTask;
					
					if(listTaskByDay.isEmpty()){
						listTaskByDay.put(nameTask,dureeTask);
					}
					else{
						if(!listTaskByDay.containsKey(nameTask)){
							listTaskByDay.put(nameTask,dureeTask);
						}
						else{
							double hourTmp = listTaskByDay.get(nameTask)+dureeTask;
							listTaskByDay.put(nameTask,hourTmp);
						}
					}
						
					
				}
				
				// The last task closes the group in progress, even if that task itself adds
				// nothing.
				if(!i.hasNext() && dayTmp.length()>0){
					listDay.add(new Day( dayTmp, sommeTmp, listTaskByDay));
					sommeTmp = 0;
					dayTmp = null;
				}
			}
		}
		
		return listDay;
	}
	
	public List<Month> GetAllMonths(String order){
		// -1 returns every month group.
		return getAllMonths(order,-1);
	}

	public List<Month> GetAllMonths(String order, int nombre){
		return getAllMonths(order,nombre);
	}
	
	private List<Month> getAllMonths(String order, int nbr){
		List<Month> listMonth = new ArrayList<Month>();
		
		if(nbr!=0){
		
			// Groups are keyed by month name and year, so one month splits into several groups if
			// a task from another month has an ID between its tasks.
			SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM - yyyy");
	
			List<Task> listTask = GetAll("DESC");
			
			String monthTmp = "";
			double sommeTmp = 0;
			SortedMap<String, Double> listTaskByMonth = new TreeMap<String, Double>(String.CASE_INSENSITIVE_ORDER);
			
			Iterator<Task> i = listTask.iterator();
	
			while (i.hasNext()) {
				Task task = i.next();
				if(task.getStartDate()!=0){
					String month = dateFormat.format(task.getStartDate()*1000);
					String nameTask = task.getName();
					
					double dureeTask;
					
					if(task.getEndDate()!=0){
						dureeTask = task.getEndDate()-task.getStartDate();
					}
					else{
						// A running task counts up to the current time.
						dureeTask = (new Date().getTime()/1000)-task.getStartDate();
					}
					
					if(monthTmp.length()==0){
						monthTmp = month;
					}
					
					if(!monthTmp.equals(month)){
						listMonth.add(new Month( monthTmp, sommeTmp, listTaskByMonth));
						
						if(nbr!=-1){
							if(listMonth.size() == nbr)
								return listMonth;
						}
						
						monthTmp = month;
						sommeTmp = 0;
						listTaskByMonth = new TreeMap<String, Double>(String.CASE_INSENSITIVE_ORDER);
					}
					
					sommeTmp = sommeTmp + dureeTask;
					
					if(listTaskByMonth.isEmpty()){
						listTaskByMonth.put(nameTask,dureeTask);
					}
					else{
						if(!listTaskByMonth.containsKey(nameTask)){
							listTaskByMonth.put(nameTask,dureeTask);
						}
						else{
							double hourTmp = listTaskByMonth.get(nameTask)+dureeTask;
							listTaskByMonth.put(nameTask,hourTmp);
						}
					}
						
					
				}
				
				// Flushes the last open month group.
				if(!i.hasNext() && monthTmp.length()>0){
					listMonth.add(new Month( monthTmp, sommeTmp, listTaskByMonth));
					sommeTmp = 0;
					monthTmp = null;
				}
			}
		}
		
		return listMonth;
	}

}
