/*
 * Draws the widget_micro layout with the latest task's name, start and end time, plus an indicator
 * while that task has no end date. onUpdate builds the views for each instance and reads tasks
 * through a TaskRepository that it opens and closes. onReceive reruns onUpdate for all instances
 * of this provider when the "activity_change" broadcast arrives.
 */
package com.qualevik.timeit;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.List;

public class WidgetMicroProvider extends AppWidgetProvider {

	private static TaskRepository taskRepository;
	private static String UPDATE_ACTION = "activity_change";
	/**
	 * One formatter is shared by all calls and instances of this class.
	 */
	private static SimpleDateFormat mDateFormat = new SimpleDateFormat(
			"dd.MM.yy HH:mm");

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		final int N = appWidgetIds.length;

		String mNameAct = "";
		String mStart = "";
		String mEnd = "";

		// Perform this loop procedure for each App Widget that belongs to this
		// provider
		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];

			// Create an Intent to launch MainActivity
			Intent intent = new Intent(context, MainActivity.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
					intent, 0);
			// Get the layout for the App Widget and attach an on-click listener
			// to the header
			RemoteViews views = new RemoteViews(context.getPackageName(),
					R.layout.widget_micro);
			views.setOnClickPendingIntent(R.id.widgetCurrentHeader,
					pendingIntent);

			taskRepository = new TaskRepository(context.getApplicationContext());
			taskRepository.Open();
			// The last element of the list returned for "ASC" is shown. The repository is reopened
			// for each widget id in the loop.
			List<Task> entites = taskRepository.GetAll("ASC");
			int count = entites.size();
			if (count > 0) {

				mNameAct = entites.get(count - 1).getName();
				// Dates are multiplied by 1000 before formatting, so stored values are treated as
				// seconds since the epoch: 60 becomes 60000 milliseconds.
				mStart = mDateFormat.format(entites.get(count - 1)
						.getStartDate() * 1000L);
				mEnd = mDateFormat.format(entites.get(count - 1).getEndDate() * 1000L);

			}
			taskRepository.Close();

			views.setTextViewText(R.id.widgetCurrentTask, mNameAct);
			views.setTextViewText(R.id.widgetStart, mStart);

			if (count > 0) {
				// An end date of 0 marks a task still running, so the indicator shows and the end
				// text is blank.
				if (entites.get(count - 1).getEndDate() != 0) {
					views.setTextViewText(R.id.widgetEnd, mEnd);
					views.setViewVisibility(R.id.widgetImgCurrent, View.INVISIBLE);
				} else {
					views.setViewVisibility(R.id.widgetImgCurrent, View.VISIBLE);
					views.setTextViewText(R.id.widgetEnd, "");
				}
			} else {
				views.setTextViewText(R.id.widgetEnd, mEnd);
				views.setViewVisibility(R.id.widgetImgCurrent, View.INVISIBLE);

			}

			// Tell the AppWidgetManager to perform an update on the current app
			// widget
			appWidgetManager.updateAppWidget(appWidgetId, views);

		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);

		// Other actions are left to the base class. This one refreshes every instance registered
		// under this provider's component name.
		if (intent.getAction().equals(UPDATE_ACTION)) {
			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(context);

			ComponentName thisAppWidget = new ComponentName(context
					.getPackageName(), WidgetMicroProvider.class.getName());

			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);

			onUpdate(context, appWidgetManager, appWidgetIds);
		}
	}

}
