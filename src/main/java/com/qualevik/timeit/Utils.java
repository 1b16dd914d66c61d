/*
 * Stateless static helpers: getters that each read one key of the default preferences and fall
 * back to a default value, parsing of "HH:mm" texts into hour and minute, and thin wrappers over
 * Log, Toast and NotificationManager. Callers pass a Context or Activity on each call, and nothing
 * is cached between calls.
 */
package com.qualevik.timeit;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

/**
 * Shared helpers. Preferences come from the app's default SharedPreferences; each default shows
 * every control.
 */
public class Utils {

	/**
	 * Every log line goes out at debug level under this tag.
	 */
	private static final String TAG = "TimeIt";

	public static void log(Object message) {
		Log.d(TAG, String.valueOf(message));
	}

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static boolean isUpperCase(Context context) {
		return prefs(context).getBoolean("upperCase", false);
	}

	public static String upperCaseFirst(String name) {
		// Only the first character changes: "abc def" gives "Abc def". An empty name comes back as
		// it is, and null throws.
		return name.isEmpty() ? name : name.substring(0, 1).toUpperCase() + name.substring(1);
	}

	/**
	 * Rounds a time in seconds down to its minute.
	 */
	public static long removeSeconds(long time) {
		// 125 gives 120; a time already on a whole minute comes back unchanged.
		return time - time % 60;
	}

	public static int getNbTasksVisible(Context context) {
		return prefs(context).getInt("nbTasksVisible", 10);
	}

	public static int getNbDaysVisible(Context context) {
		return prefs(context).getInt("nbDaysVisible", 7);
	}

	public static int getNbWeeksVisible(Context context) {
		return prefs(context).getInt("nbWeeksVisible", 4);
	}

	public static int getNbMonthsVisible(Context context) {
		return prefs(context).getInt("nbMonthsVisible", 6);
	}

	public static void showToast(Activity activity, String text, int duration, int gravity) {
		Toast toast = Toast.makeText(activity, text, duration);
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}

	public static void createNotification(Context context, int icon, String title, String text, int id,
			PendingIntent pendingIntent, int flags) {
		Notification notification = new Notification.Builder(context).setSmallIcon(icon).setContentTitle(title)
				.setContentText(text).setContentIntent(pendingIntent).build();
		// OR-ing keeps whatever flags the builder set and adds the caller's flags.
		notification.flags |= flags;
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
	}

	/**
	 * Cancels the notification that createNotification posted under the same id.
	 */
	public static void deleteNotification(Context context, int id) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
	}

	public static boolean closeWhenStart(Context context) {
		return prefs(context).getBoolean("closeWhenStart", false);
	}

	public static boolean isCommentEnable(Context context) {
		return prefs(context).getBoolean("commentEnable", true);
	}

	public static boolean isRepeatEnable(Context context) {
		return prefs(context).getBoolean("repeatEnable", true);
	}

	/**
	 * A colour stored under key, else the colour resource given.
	 */
	public static int getColor(String key, int defaultColor, Context context) {
		// The resource colour is looked up on every call, even when the key is stored.
		return prefs(context).getInt(key, context.getResources().getColor(defaultColor));
	}

	/**
	 * Hour of a "HH:mm" text.
	 */
	public static int getHour(String time) {
		return getIntFromSplit(time, ":", 0);
	}

	public static int getMinute(String time) {
		return getIntFromSplit(time, ":", 1);
	}

	public static int getIntFromSplit(String text, String regex, int index) {
		// The separator is a regular expression, as String.split takes it. "09:05" split on ":"
		// gives "09" and "05", so index 1 yields 5. A missing part throws
		// ArrayIndexOutOfBoundsException, and a part that is not a number throws
		// NumberFormatException.
		return Integer.parseInt(text.split(regex)[index]);
	}

	/**
	 * Time of the daily export, as "HH:mm".
	 */
	public static String getTimeExport(Context context) {
		return prefs(context).getString("timeExport", "23:00");
	}

	public static String getDelimiter(Context context) {
		return prefs(context).getString("delimiter", ",");
	}

	public static boolean isQuote(Context context) {
		return prefs(context).getBoolean("quote", false);
	}
}
