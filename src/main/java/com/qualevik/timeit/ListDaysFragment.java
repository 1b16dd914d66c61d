/*
 * Shows recorded task time in a list grouped by day, week or month, with three tab buttons that
 * choose the grouping and a footer row that loads more rows. onActivityCreated reads each
 * grouping's row count from settings, wires the buttons, adds the footer and then loads days. Each
 * tab click restyles the tabs and reloads through loadData. State lives in static fields, so the
 * static UpdateAdapter can refresh the current grouping, but only after loadData has created the
 * repository and adapters. mSaveAggregate records the grouping on screen and drives both the
 * footer and the refresh.
 */
package com.qualevik.timeit;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockListFragment;

import java.util.List;

public class ListDaysFragment extends SherlockListFragment implements OnClickListener{
	/**
	 * Number of day rows currently requested; it starts at the settings value and grows by that
	 * value on each footer click.
	 */
	private static int nbDisplayDays = 0;
	/**
	 * Settings value for visible days as last read; UpdateAdapter compares it with the current
	 * setting to detect a change, and the week and month pairs below work the same way.
	 */
	private static int nbDisplayDaysOrigin = 0;
	private static int nbDisplayWeeks = 0;
	private static int nbDisplayWeeksOrigin = 0;
	private static int nbDisplayMonths = 0;
	private static int nbDisplayMonthsOrigin = 0;
	private static TaskRepository taskRepository;
	/**
	 * Index 0 selects days, 1 weeks and 2 months; the same indices address tabImgSelect.
	 */
	private Button[] tabButton = new Button[3];
	private ImageView[] tabImgSelect = new ImageView[3];
	private static DayAdapter daysAdapter;
	private static WeekAdapter weeksAdapter;
	private static MonthAdapter monthsAdapter;

	private static final  String AGGREGATEDAYS = "AGGREGATE_DAYS"; 
	private static final  String AGGREGATEWEEKS = "AGGREGATE_WEEKS";
	private static final  String AGGREGATEMONTHS = "AGGREGATE_MONTHS";
	private static int count;
	private static View footerView;
	private static Activity activity;
	/**
	 * Holds one of the three AGGREGATE constants once loadData has run, naming the grouping on
	 * screen.
	 */
	private static String mSaveAggregate;



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.list_days, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		nbDisplayDays = Utils.getNbDaysVisible(activity);
		nbDisplayDaysOrigin = nbDisplayDays;
		nbDisplayWeeks = Utils.getNbWeeksVisible(activity);
		nbDisplayWeeksOrigin = nbDisplayWeeks;
		nbDisplayMonths = Utils.getNbMonthsVisible(activity);
		nbDisplayMonthsOrigin = nbDisplayMonths;

		if (activity != null) {
			initButton();
			footer();
			registerForContextMenu(getListView());
			// Runs after footer() has added the footer view, because older ListView versions
			// reject addFooterView once an adapter is set. It also sets the footer's visibility.
			loadData(AGGREGATEDAYS);
		}
	}

	private void footer(){
		LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = layoutInflater.inflate(R.layout.listdays_footer, null, false);
		// Adds one settings step to the counter of the grouping on screen, then refreshes; with 7
		// days visible in settings, clicks take the days shown from 7 to 14 to 21.
		footerView.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				if (AGGREGATEDAYS.equals(mSaveAggregate)){
					nbDisplayDays = nbDisplayDays + Utils.getNbDaysVisible(activity);
				}
				if (AGGREGATEWEEKS.equals(mSaveAggregate)){
					nbDisplayWeeks = nbDisplayWeeks + Utils.getNbWeeksVisible(activity);
				}
				if (AGGREGATEMONTHS.equals(mSaveAggregate)){
					nbDisplayMonths = nbDisplayMonths + Utils.getNbMonthsVisible(activity);
				}
				UpdateAdapter();
			}
		});
		getListView().addFooterView(footerView);
	}

	private void loadData(String aggregate){
		// Each call opens a fresh repository and builds a new adapter, replacing the static ones
		// that UpdateAdapter uses.
		taskRepository = new TaskRepository(getActivity().getApplicationContext());
		taskRepository.Open();
		List<Day> listDays;
		List<Week> listWeeks;
		List<Month> listMonths;
		mSaveAggregate = aggregate;

		if (aggregate.equals(AGGREGATEDAYS)){
			// The full list is fetched only to count its rows; the second query is limited to
			// nbDisplayDays rows, and count later decides whether the footer shows.
			listDays = taskRepository.GetAllDays("DESC");
			count = listDays.size(); // total days
			listDays = taskRepository.GetAllDays("DESC", nbDisplayDays);
			daysAdapter = new DayAdapter ( activity.getApplicationContext(), listDays);
			taskRepository.Close();
			setListAdapter(daysAdapter);
		}

		if (aggregate.equals(AGGREGATEWEEKS)){
			listWeeks = taskRepository.GetAllWeeks("DESC");
			count = listWeeks.size(); // total weeks
			listWeeks = taskRepository.GetAllWeeks("DESC", nbDisplayWeeks);
			weeksAdapter = new WeekAdapter ( activity.getApplicationContext(), listWeeks);
			taskRepository.Close();
			setListAdapter(weeksAdapter);
		}

		if (aggregate.equals(AGGREGATEMONTHS)){
			listMonths = taskRepository.GetAllMonths("DESC");
			count = listMonths.size(); // total months
			listMonths = taskRepository.GetAllMonths("DESC", nbDisplayMonths);
			monthsAdapter = new MonthAdapter ( activity.getApplicationContext(), listMonths);
			taskRepository.Close();

			setListAdapter(monthsAdapter);
		}

		// Switching tabs keeps each grouping's counter, so a grouping expanded earlier reopens at
		// its larger size.
		showFooter(count);
	}

	public static void UpdateAdapter(){
		// This local count hides the static field of the same name, which keeps the value loadData
		// stored.
		int count = 0;
		List<Day> listDays;
		List<Week> listWeeks;
		List<Month> listMonths;
		taskRepository.Open();
		if (AGGREGATEDAYS.equals(mSaveAggregate)){
			// test if changes in settings
			if (Utils.getNbDaysVisible(activity) != nbDisplayDaysOrigin){
				nbDisplayDaysOrigin = Utils.getNbDaysVisible(activity);
				nbDisplayDays = nbDisplayDaysOrigin;
			}
			listDays = taskRepository.GetAllDays("DESC");
			count = listDays.size(); // total days
			// The existing adapter is updated in place rather than rebuilt, and
			// notifyDataSetChanged then redraws the list.
			daysAdapter.setDays(taskRepository.GetAllDays("DESC", nbDisplayDays) );
			taskRepository.Close();
			daysAdapter.notifyDataSetChanged(); 
		}
		
		if (AGGREGATEWEEKS.equals(mSaveAggregate)){
			if (Utils.getNbWeeksVisible(activity) != nbDisplayWeeksOrigin){
				nbDisplayWeeksOrigin = Utils.getNbWeeksVisible(activity);
				nbDisplayWeeks = nbDisplayWeeksOrigin;
			}
			listWeeks = taskRepository.GetAllWeeks("DESC");
			count = listWeeks.size(); // total weeks
			weeksAdapter.setWeeks(taskRepository.GetAllWeeks("DESC", nbDisplayWeeks));
			taskRepository.Close();
			weeksAdapter.notifyDataSetChanged(); 
		}
		
		if (AGGREGATEMONTHS.equals(mSaveAggregate)){
			if (Utils.getNbMonthsVisible(activity) != nbDisplayMonthsOrigin){
				nbDisplayMonthsOrigin = Utils.getNbMonthsVisible(activity);
				nbDisplayMonths = nbDisplayMonthsOrigin;
			}
			listMonths = taskRepository.GetAllMonths("DESC");
			count = listMonths.size(); // total months
			monthsAdapter.setMonths(taskRepository.GetAllMonths("DESC", nbDisplayMonths));
			taskRepository.Close();
			
			monthsAdapter.notifyDataSetChanged(); 
		}
		
				
		
		showFooter(count);
	}

	/**
	 * Hidden button addmore if not necessary: the footer shows only while count, the rows of the
	 * grouping on screen, exceeds the rows requested for it.
	 */
	private static void showFooter(int count){
		// The ternary picks the counter of the grouping on screen. With 20 days in total and 7
		// requested, 20 > 7 shows the footer; at 21 requested, 20 <= 21 hides it. INVISIBLE keeps
		// the footer's space in the list.
		if (count<=(AGGREGATEDAYS.equals(mSaveAggregate) ? nbDisplayDays : AGGREGATEWEEKS.equals(mSaveAggregate) ? nbDisplayWeeks : nbDisplayMonths)){
			footerView.setVisibility(View.INVISIBLE);
		}
		else{footerView.setVisibility(View.VISIBLE);}
	}
	
	private void initButton(){
		tabButton[0] = (Button)activity.findViewById(R.id.choice1);
		// Days is the grouping loaded first, so its tab starts disabled; a disabled tab marks the
		// current grouping and ignores clicks.
		tabButton[0].setEnabled(false);
		tabButton[0].setOnClickListener(this);
		tabButton[0].setClickable(true);

		tabButton[1] = (Button)activity.findViewById(R.id.choice2);
		tabButton[1].setEnabled(true);
		tabButton[1].setOnClickListener(this);
		tabButton[1].setClickable(true);

		tabButton[2] = (Button)activity.findViewById(R.id.choice3);
		tabButton[2].setEnabled(true);
		tabButton[2].setOnClickListener(this);
		tabButton[2].setClickable(true);

		tabImgSelect[0] = (ImageView)activity.findViewById(R.id.select1);
		tabImgSelect[1] = (ImageView)activity.findViewById(R.id.select2);
		tabImgSelect[2] = (ImageView)activity.findViewById(R.id.select3);
	}


		
	
	/**
	 * Disables the chosen tab, colours it with the selected colour and shows only its indicator
	 * image, while the other two tabs become enabled and white.
	 */
	private void toggleAggregate(String button){
		if (button.equals(AGGREGATEDAYS)){
			tabButton[0].setEnabled(false);
			tabButton[1].setEnabled(true);
			tabButton[2].setEnabled(true);
			tabButton[0].setTextColor(getResources().getColor(R.color.selected));
			tabButton[1].setTextColor(getResources().getColor(R.color.white));
			tabButton[2].setTextColor(getResources().getColor(R.color.white));

			tabImgSelect[0].setVisibility(View.VISIBLE);
			tabImgSelect[1].setVisibility(View.INVISIBLE);
			tabImgSelect[2].setVisibility(View.INVISIBLE);
		}
		if (button.equals(AGGREGATEWEEKS)){
			tabButton[0].setEnabled(true);
			tabButton[1].setEnabled(false);
			tabButton[2].setEnabled(true);
			tabButton[0].setTextColor(getResources().getColor(R.color.white));
			tabButton[1].setTextColor(getResources().getColor(R.color.selected));
			tabButton[2].setTextColor(getResources().getColor(R.color.white));

			tabImgSelect[0].setVisibility(View.INVISIBLE);
			tabImgSelect[1].setVisibility(View.VISIBLE);
			tabImgSelect[2].setVisibility(View.INVISIBLE);

		}
		if (button.equals(AGGREGATEMONTHS)){
			tabButton[0].setEnabled(true);
			tabButton[1].setEnabled(true);
			tabButton[2].setEnabled(false);
			tabButton[0].setTextColor(getResources().getColor(R.color.white));
			tabButton[1].setTextColor(getResources().getColor(R.color.white));
			tabButton[2].setTextColor(getResources().getColor(R.color.selected));

			tabImgSelect[0].setVisibility(View.INVISIBLE);
			tabImgSelect[1].setVisibility(View.INVISIBLE);
			tabImgSelect[2].setVisibility(View.VISIBLE);

		}


	}

	public void onClick(View v) {
		// Buttons are matched by identity, and the tabs are restyled before the data for the
		// chosen grouping loads.
		if (v==tabButton[0]) { 
			toggleAggregate(AGGREGATEDAYS);
			loadData(AGGREGATEDAYS);
		}
		if (v==tabButton[1]) { 
			toggleAggregate(AGGREGATEWEEKS);
			loadData(AGGREGATEWEEKS);
		}
		if (v==tabButton[2]) { 
			toggleAggregate(AGGREGATEMONTHS);
			loadData(AGGREGATEMONTHS);
		}

	}
}
