package com.qualevik.timeit;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.IBinder;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxUnlinkedException;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;
import com.qualevik.timeit.io.Export;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Service use for save auto.
 */
public class SaveService extends Service {

	/** The m db api. */
	private DropboxAPI<AndroidAuthSession> mDBApi;

	// Android application specific property
	    /** The app key. */
	private static final String APP_KEY = "YOUR_DROPBOX_APP_KEY";
	
	    /** The app secret. */
	private static final String APP_SECRET = "YOUR_DROPBOX_APP_SECRET";

	    /** The access key name. */
	private static final String ACCESS_KEY_NAME = "ACCESS_KEY";
	
	    /** The access secret name. */
	private static final String ACCESS_SECRET_NAME = "ACCESS_SECRET";
	
	    /** The access type. */
	private static final Session.AccessType ACCESS_TYPE = Session.AccessType.APP_FOLDER;
	
	/**
	 * The time the current timer is scheduled for; onStartCommand compares the stored export time
	 * against these to decide whether to reschedule.
	 */
	private int hour;
	private int minute;
	
	/**
	 * Folder the upload reads the export from; the name returned by runExport is appended to it,
	 * so both must point at where Export writes the file.
	 */
	private String pathIO = Environment.getExternalStorageDirectory()
			.getAbsolutePath()
			+ "/"
			+ "TimeIt"
			+ "/";
	
	private String fileName;
	
	/** The stored access keys; null until a start with automatic upload finds both. */
	private String[] keys;
	
	private Timer timer;
	
	private static final String ACCOUNT_PREFS_NAME = "prefs";
	
	private static final String DROPBOX_AUTO_NAME = "DROPBOX_AUTO";

	
    /**
     * Builds a fresh task on each call because a TimerTask cannot be scheduled twice. It runs on
     * the Timer's background thread and writes the CSV before uploading, since the upload reads
     * the fileName the export sets.
     */
    private TimerTask runExportTask() {
		return new TimerTask() {
        	
        	@Override
			public void run() {
				fileName = runExport();
				if (withDropboxAuto()) {
					if(keys!=null){
						runExportDropBox();
					}
				}
			}
            
    		
        };
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		Utils.log("Service created...");

		if (withDropboxAuto()) {
			keys = getKeys();
			AndroidAuthSession session = buildSession();
		    if(session != null){
				mDBApi = new DropboxAPI<AndroidAuthSession>(session);
			}
		}
		// The first run is today at the configured time; if that time has already passed, Timer
		// runs the task at once and then every 24 hours.
		timer = new Timer();
		GregorianCalendar calendar = new GregorianCalendar();
		
		String mTime = Utils.getTimeExport(getApplicationContext());
		int mHour = Utils.getHour(mTime);
		int mMin = Utils.getMinute(mTime);
		Utils.log(mHour);
		Utils.log(mMin);
		
		setHour(mHour);
		setMinute(mMin);
		calendar.set(Calendar.HOUR_OF_DAY, mHour);
		calendar.set(Calendar.MINUTE, mMin);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		Date date = calendar.getTime();
		// 24 * 60 * 60 * 1000 = 86,400,000 ms, well inside int range.
		int delay = 24 * 60 * 60 * 1000; // (24h in ms)
		timer.schedule(runExportTask(), date, delay);
	}

	/**
	 * @param minute the minute to set
	 */
	private void setMinute(int minute) {
		this.minute = minute;
	}

	/**
	 * @param hour the hour to set
	 */
	private void setHour(int hour) {
		this.hour = hour;
	}
	
	/* (non-Javadoc)
	 * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

			Utils.log("Service started for android > v2.0");
			
			
			if (withDropboxAuto()) {
				keys = getKeys();
				AndroidAuthSession session = buildSession();
			    if(session != null){
					mDBApi = new DropboxAPI<AndroidAuthSession>(session);
				}
			}
			String mTime = Utils.getTimeExport(getApplicationContext());
			int mHour = Utils.getHour(mTime);
			int mMin = Utils.getMinute(mTime);
			
			// Only a changed time reschedules; repeated starts with the same time keep the running
			// timer.
			if(mHour!=hour || mMin!=minute){
				// change params and reset timer
				timer.cancel();
				setHour(mHour);
				setMinute(mMin);
				
				GregorianCalendar calendar = new GregorianCalendar();
				calendar.set(Calendar.HOUR_OF_DAY, mHour);
				calendar.set(Calendar.MINUTE, mMin);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				Date date = calendar.getTime();
				int delay = 24 * 60 * 60 * 1000; // (24h in ms)
				timer = new Timer();
				timer.schedule(runExportTask(), date, delay);
			}
		return super.onStartCommand(intent, flags, startId);
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Utils.log("Service destroyed...");
		// Cancel stops later runs; a run already in progress is left to finish.
		timer.cancel();
		timer = null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) {
		Utils.log("onBind...");
		// Returning null means the service can only be started, not bound.
		return null;
	}

	/**
	 * Run export.
	 *
	 * @return the name of the exported csv file
	 */
	public String runExport() {

		Utils.log("Run export");

		// Minute resolution: a run at 09:30 gives "export_<day>_0930", and two runs in the same
		// minute share a name.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd_HHmm");

		
		String fileName = "export_"
				+ df.format(new Date().getTime());
		
		TaskRepository taskRepository = new TaskRepository(getBaseContext());
		taskRepository.Open();
		List<Task> listTask = taskRepository.GetAll("DESC");
		taskRepository.Close();
		
		try {
			Export e = new Export(Consts.HEADER_CSV,
					"TimeIt", fileName, Export.TYPE_CSV, Utils.getDelimiter(getApplicationContext()), Utils.isQuote(getApplicationContext()));

			for (Task task : listTask) {
				e.addLineToFile(task.toStringTab(), true);			
			}
		} catch (Exception x) {
			taskRepository.Close();
		}
		// The upload appends this name to pathIO, so the extension added here must match the file
		// Export creates.
		return fileName + "." + Export.EXT_CSV;
	}

	
	/**
	 * Builds the Dropbox session from the stored access keys.
	 *
	 * @return the android auth session
	 */
	
	private AndroidAuthSession buildSession() {
		AppKeyPair appKeyPair = new AppKeyPair(APP_KEY, APP_SECRET);
		AndroidAuthSession session = null;
		// Check to see if we have access keys to re-authenticate
		// without having to go through the auth flow.
		String[] stored = keys;
		// Without both stored tokens no session is built, and the caller keeps its previous
		// mDBApi.
		if(stored != null){
			AccessTokenPair accessToken = new AccessTokenPair(stored[0],
						stored[1]);
			session = new AndroidAuthSession(appKeyPair, ACCESS_TYPE,
						accessToken);
		}
		return session;
	}
	
	/**
	 * run export dropbox.
	 * 
	 */
	private void runExportDropBox(){
		FileInputStream inputStream = null;
	    try {
	        File file = new File(pathIO + fileName);
	        inputStream = new FileInputStream(file);
	        // The path is relative to the app folder given by ACCESS_TYPE. Failures below are only
	        // logged; the next attempt is the next scheduled run.
	        DropboxAPI.Entry newEntry = mDBApi.putFile("/"+fileName, inputStream,
	                file.length(), null, null);
	        Utils.log(" file upload " + newEntry.fileName());
	    } catch (DropboxUnlinkedException e) {
	        // User has unlinked, ask them to link again here.
	        Utils.log("User has unlinked.");
	    } catch (DropboxException e) {
	        Utils.log("Something went wrong while uploading.");
	    } catch (FileNotFoundException e) {
	        Utils.log("File not found.");
	    } finally {
	        if (inputStream != null) {
	            try {
	                inputStream.close();
	            } catch (IOException e) {
	                Utils.log("Erreur");
	            }
	        }
	    }
	}

	/**
	 * Gets the keys.
	 *
	 * @return the keys
	 */
	private String[] getKeys() {
		SharedPreferences prefs = getSharedPreferences(ACCOUNT_PREFS_NAME, MODE_PRIVATE);
		String key = prefs.getString(ACCESS_KEY_NAME, null);
		String secret = prefs.getString(ACCESS_SECRET_NAME, null);
		String ret[] = null;
		// Null unless both key and secret are stored; a half-stored pair counts as none.
		if (key != null && secret != null) {
			ret = new String[2];
			ret[0] = key;
			ret[1] = secret;
		}
		return ret;
	}

	/**
	 * With dropbox auto.
	 *
	 * @return true, if successful
	 */
	private boolean withDropboxAuto() {
		// Read on every call, so toggling the preference takes effect at the next run; false when
		// never set.
		SharedPreferences prefs = getSharedPreferences(ACCOUNT_PREFS_NAME, MODE_PRIVATE);
		return prefs.getBoolean(DROPBOX_AUTO_NAME, false);
	}
}
