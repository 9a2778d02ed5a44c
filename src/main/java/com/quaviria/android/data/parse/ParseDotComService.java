/*
 * IntentService that fills the local content provider in one of two ways: it parses a bundled JSON
 * asset when offline or when asked with ACTION_LOAD_LOCAL, or it runs a fixed list of Parse sync
 * actions in order. A failing action throws ParseServiceException, whose flags decide whether the
 * error goes to Mint, whether an AlarmManager retry or a connectivity-triggered retry is
 * scheduled, and whether the remaining actions are abandoned. Retry state is a random id plus a
 * counter in private SharedPreferences. While an id is stored, a network sync runs only for the
 * intent carrying that id or for KEY_FORCE_SYNC. A ParseActionCompleteEvent is posted on the
 * EventBus after each action that was attempted.
 */
package com.quaviria.android.data.parse;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.galrino.Logger;
import com.parse.ParseException;
import com.splunk.mint.Mint;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.data.Contract;
import com.quaviria.android.data.FileProvider;
import com.quaviria.android.events.ContentLoadedEvent;
import com.quaviria.android.events.LoadingComplete;
import com.quaviria.android.events.ParseActionCompleteEvent;
import com.quaviria.android.events.StopParseServiceEvent;
import com.quaviria.android.utils.Utils;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Semaphore;

public class ParseDotComService extends IntentService {
    public static final String LOG_TAG = ParseDotComService.class.getCanonicalName();

    /**
     * Boolean extra; when true on the local-load path, a LoadingComplete(true) event is posted
     * after loading finishes.
     */
    public static final String FIRST_TIME = "first_time";
    
    public static final String ACTION_SYNC = "com.quaviria.android.ACTION_SYNC";
    public static final String ACTION_LOAD_LOCAL = "com.quaviria.android.ACTION_LOAD_LOCAL";
    public static final String ACTION_RELOAD = "com.quaviria.android.ACTION_RELOAD";
    public static final String KEY_FORCE_SYNC = "com.quaviria.android.KEY_FORCE_SYNC";
    /**
     * The counter and the pending retry id below are the only entries kept in the
     * SHARED_PREFRENCES file.
     */
    private static final String KEY_RETRY_COUNTER = "com.quaviria.android.KEY_RETRY_COUNTER" ;
    private static final String KEY_RETRY_ID = "com.quaviria.android.KEY_RETRY_ID";
    /**
     * The counter starts at 0 and each scheduled retry adds 1. The 10th retry stores 10; the 11th
     * attempt computes 11 > 10, so it clears all retry state and schedules nothing.
     */
    private static final int RETRY_LIMIT = 10;
    /**
     * Used both after a failure and for the follow-up sync that is scheduled after a clean run.
     */
    private static final long RETRY_INTERVAL = AlarmManager.INTERVAL_HALF_DAY;
    public static final String SHARED_PREFRENCES = "com.quaviria.android.ParseDotComService";

    private boolean mIsRunning;
    private Semaphore mMutex;

    /**
     * Written by onEvent on the thread that posts the event and read by the sync loop on the
     * worker thread, so it must be volatile for the loop to see the change.
     */
    private volatile boolean mStopService;

    public ParseDotComService() {
        super("ParseDotComService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.mMutex = new Semaphore(1);
        mIsRunning = false;
        this.mStopService = false;

        // Paired with unregister in onDestroy so that StopParseServiceEvent reaches the live
        // instance.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Makes sync skip every action not yet started and asks the service to stop once pending work
     * is done.
     */
    public void onEvent(StopParseServiceEvent event)
    {
    	this.mStopService = true;
    	this.stopSelf();
    }
    
    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.d(LOG_TAG,"service received an intent");
        try {
            // The flag is set under the mutex while an intent is handled and cleared when it is done.
            mMutex.acquire();
            if (mIsRunning) {
                Logger.d(LOG_TAG,"service is already running");
                // The finally block still releases the mutex on this early return.
                return;
            }
            this.mIsRunning = true;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally {
            mMutex.release();
        }

        Logger.d(LOG_TAG,"continue onHandleIntent");
        // The local path does not look at retry ids or KEY_FORCE_SYNC, so it runs even while a
        // retry is pending.
        if (!Utils.internetConnectionAvailable(getApplicationContext()) || (intent.getAction() != null && intent.getAction().equals(ACTION_LOAD_LOCAL))) {
            long timeBefore = System.currentTimeMillis();
            //load data from local json files
            Logger.i(LOG_TAG,"local update requested, will load data from asset directory");
            loadLocal();
            Logger.i(LOG_TAG,"local update finished , total time: %d ms",
                    System.currentTimeMillis() - timeBefore);

            boolean firstLoading = intent.getBooleanExtra(FIRST_TIME,false);
            if (firstLoading) {
                LoadingComplete loadingComplete = new LoadingComplete(true);
                EventBus.getDefault().post(loadingComplete);
            }

            // Cleared here because this branch returns before the shared reset at the end of the
            // method.
            mIsRunning = false;
            return;
        }
        
        boolean forceSync = intent.getBooleanExtra(KEY_FORCE_SYNC, false);
        
        String expectedRetry = this.getExpectedRetryID();

        // Example: retryLater stored id "A". A plain ACTION_SYNC with no id is ignored, the alarm
        // intent carrying "A" runs the sync, and KEY_FORCE_SYNC=true runs it regardless. When no
        // id is stored, every network intent runs the sync.
        if (!forceSync && expectedRetry != null && !expectedRetry.equals(intent.getStringExtra(KEY_RETRY_ID))) {
            Logger.w(LOG_TAG,"service ignoring intent -- waiting for retry intent with id %s",expectedRetry);
        }
        else {
            Logger.i(LOG_TAG,"sync starting");
            long start = System.currentTimeMillis();
            boolean clearRetry = this.sync();
            Logger.i(LOG_TAG,"sync completed took %d ms",System.currentTimeMillis() - start);

            // True only when no action asked for a retry. The counter is reset and retryLater then
            // schedules the next sync half a day later with counter 1, so clean runs repeat
            // periodically.
            if (clearRetry)
            {
                Logger.d(LOG_TAG,"no retry was requested so shared preferences will be cleared");
                this.clearRetry();
                this.retryLater();
            }
            Logger.i(LOG_TAG,"finished onHandleIntent");
        }
        mIsRunning = false;

    }

    private void loadLocal() {
        // Any App row with a non-null update_timestamp counts as already loaded, and the asset is
        // then not parsed again.
        Cursor c = this.getContentResolver().query(Contract.App.CONTENT_URI, new String[]{"update_timestamp"}, "update_timestamp IS NOT NULL", null, null);
        boolean updated = false;
        if (c != null) {
            updated = c.moveToFirst();
            c.close();
        }

        if (updated) {
            Logger.w(LOG_TAG, "local update was requested but it is not needed");
        }
        else {
            try {
                InputStream file;


                // The tablet flag picks which bundled snapshot is parsed.
                if (!WeeksApp.isTablet())
                    file = getAssets().open("tp-international-vlogger-25-Feb-2014.json");
                else
                    file = getAssets().open("wp-tablet-19-Mar-2014.json");

                new ContentProcessor().parse(file, getContentResolver(), -1L);


                Logger.i(LOG_TAG,"local update completed succesfully");
            } catch (Exception ex) {
                Logger.e(LOG_TAG, "failed load data from local file", ex);
            }
        }
    }

    /**
     * Runs the actions in list order and returns true unless some action's exception set
     * retryLater or retryOnNetworkAvailable. Exceptions other than ParseServiceException are
     * printed and the loop moves on. Each attempted action gets postMethod and a completion event
     * in finally, including the one that stops the loop. Unused files are removed after every run.
     */
    private boolean sync() {
        Logger.i(LOG_TAG,"STARTING TO SYNC DB!");
        List<Action> toRun = new ArrayList<Action>();

        toRun.add(new ThemesHttp());
        toRun.add(new PromotionFilesHttp());
        toRun.add(new PremiumHttp());
        toRun.add(new UserTableV25((WeeksApp) getApplication()));
        toRun.add(new ContentHttp());
        toRun.add(new VideoBlogHttp());
        toRun.add(new ClassesHttp());
        toRun.add(new TermsHttp());
        toRun.add(new GetAppDataHttp());
        toRun.add(new SponsorsHttp());
        toRun.add(new ShopHttp());
        toRun.add(new ShopPromotionHttp());


        boolean clearRetry = true;

        for (Action action : toRun) {

            // Skipped actions continue before the try, so they get no postMethod and no completion
            // event. The loop still ends at removeUnusedFiles.
            if(this.mStopService){
            	continue;
            }
            try {
            	 
                Logger.d(LOG_TAG,"runnng action %s",action.getClass().getName());
                action.run(this.getContentResolver());
                Logger.d(LOG_TAG,"action %s completed",action.getClass().getName());
            }
            catch (ParseServiceException ex)
            {
                Logger.w(LOG_TAG,"action %s has thrown an exception %s",action.getClass().getName(),ex.toString());
                // The flags are checked independently. If both retry flags are set, the counter
                // rises twice and retryOnNetwork writes last, so its id is the one left stored.
                if (ex.notify)
                {
                    Mint.logException(ex);
                }
                if (ex.retryLater)
                {
                    this.retryLater();
                    clearRetry = false;
                }
                if (ex.retryOnNetworkAvailable)
                {
                    this.retryOnNetwork();
                    clearRetry = false;
                }
                // Java runs the finally block for the current action before this break takes
                // effect.
                if (ex.stop)
				{
					// A skipped ContentHttp still ends with its ContentLoadedEvent (not done), which
					// a reload in ChooseCountryActivity waits for.
					for (Action left : toRun.subList(toRun.indexOf(action) + 1, toRun.size()))
						if (left instanceof ContentHttp)
							EventBus.getDefault().post(new ContentLoadedEvent(false));
					break;
				}

            }
            catch (Exception e)
			{
                e.printStackTrace();
			}
            finally {

                action.postMethod();
                Logger.i(LOG_TAG, "sending ParseActionCompleteEvent " + action.getClass());
                ParseActionCompleteEvent event = new ParseActionCompleteEvent(action.getClass());
                EventBus.getDefault().post(event);
			}


        }
        // Runs after every sync, including a stopped or partly failed one.
        FileProvider.removeUnusedFiles(this.getApplicationContext());

        return clearRetry;
    }
    
    private int getRetryCount(){
    	SharedPreferences pref = this.getSharedPreferences(SHARED_PREFRENCES, MODE_PRIVATE);
    	return pref.getInt(KEY_RETRY_COUNTER, 0);
    }
    
    private String getExpectedRetryID(){
    	SharedPreferences pref = this.getSharedPreferences(SHARED_PREFRENCES, MODE_PRIVATE);
    	return pref.getString(KEY_RETRY_ID, null);
    }
    
    private void clearRetry(){
    	SharedPreferences pref = this.getSharedPreferences(SHARED_PREFRENCES, MODE_PRIVATE);
    	// Clears the whole preferences file, so the id and the counter are both removed.
    	pref.edit().clear().commit();
    }
    
    /**
     * Computes counter+1. Above RETRY_LIMIT it clears the state and gives up; otherwise it
     * schedules an ACTION_SYNC alarm with a fresh UUID and stores that id and counter. The
     * PendingIntent always uses request code 0 with FLAG_UPDATE_CURRENT, so setting it again
     * replaces any alarm already pending for it.
     */
    private void retryLater()
    {
        Logger.v(LOG_TAG,"registering a retry attempt to run later");
    	int retryCount = this.getRetryCount() + 1;
    	
    	if (retryCount > RETRY_LIMIT){
    		Logger.w(LOG_TAG,"reached retry limit %d - giving up",retryCount);
            this.clearRetry();
    	}
    	else{
	    	String retryID = UUID.randomUUID().toString();        
	        long retryTime = System.currentTimeMillis() + RETRY_INTERVAL;
	        Intent retryIntent = new Intent(this, ParseDotComService.class);
	        retryIntent.setAction(ACTION_SYNC);
	        retryIntent.putExtra(KEY_RETRY_ID, retryID);
	        PendingIntent pendingIntent = PendingIntent.getService(this, 0, retryIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	
	        // Schedule the alarm!
	        AlarmManager alarm = (AlarmManager)this.getSystemService(Context.ALARM_SERVICE);
	        // From KitKat on, set() is inexact, so setExact is used there to keep the time. RTC
	        // does not wake a sleeping device; the alarm fires once it wakes.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	            alarm.setExact(AlarmManager.RTC, retryTime, pendingIntent);
	        }
	        else
	        {
	            alarm.set(AlarmManager.RTC, retryTime, pendingIntent);
	        }

            Logger.i(LOG_TAG,"a retry will run @ %d with id %s",retryTime,retryID);

	        //set shared preferences
	        SharedPreferences pref = this.getSharedPreferences(SHARED_PREFRENCES, MODE_PRIVATE);

	        SharedPreferences.Editor prefWriter = pref.edit();
	        // onHandleIntent compares incoming intents against this id until a clean sync or the
	        // retry limit clears it.
	        prefWriter.putString(KEY_RETRY_ID, retryID);
	        prefWriter.putInt(KEY_RETRY_COUNTER, retryCount);
	        prefWriter.commit();
    	}
    }
    
    /**
     * Follows the same counter rule as retryLater but waits for connectivity instead of a timer.
     * Every call registers a new receiver on the application context with its own id, so several
     * receivers can exist at once.
     */
    private void retryOnNetwork()
    {
    	
    	int retryCount = this.getRetryCount() + 1;
    	
    	if (retryCount > RETRY_LIMIT){
    		Logger.w(LOG_TAG,"reached retry limit - giving up");
            this.clearRetry();
    	}
    	else{
	    	
    		String retryID = UUID.randomUUID().toString();

	        IntentFilter networkChanged = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
	        this.getApplicationContext().registerReceiver(new NetworkReciver(retryID), networkChanged);
            Logger.i(LOG_TAG,"a retry will run when network is available with id %s",retryID);
	        
	        //set shared preferences
	        SharedPreferences pref = this.getSharedPreferences(SHARED_PREFRENCES, MODE_PRIVATE);

	        SharedPreferences.Editor prefWriter = pref.edit();
	        prefWriter.putString(KEY_RETRY_ID, retryID);
	        prefWriter.putInt(KEY_RETRY_COUNTER, retryCount);
	        prefWriter.commit();
       }
    }
    
    
    /**
     * Contract for sync steps: run may throw ParseServiceException to steer retries or stop the
     * sync, and postMethod is called after every run that was attempted, whether it succeeded or
     * failed.
     */
    interface Action {
        public void run(ContentResolver db) throws ParseServiceException;
        public void postMethod();
    }
    
    /**
     * Receives every connectivity change. Only a connected state makes it start the service with
     * its stored id and unregister itself; disconnected broadcasts leave it registered.
     */
    private static class NetworkReciver extends BroadcastReceiver
    {

        private final String retryID;

        public NetworkReciver(String retryID)
        {
            super();
            this.retryID = retryID;
        }

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo connection = cm.getActiveNetworkInfo();

	        if ( connection != null && connection.isConnected() ) {
                Logger.i(ParseDotComService.LOG_TAG,"network is available , sending retry");
                Intent retryIntent = new Intent(context,ParseDotComService.class);
                retryIntent.setAction(ACTION_SYNC);
                retryIntent.putExtra(KEY_RETRY_ID, this.retryID);
                context.startService(retryIntent);
                context.unregisterReceiver(this);
	        } 
	        else {
                Logger.v(ParseDotComService.LOG_TAG,"network status has changed but it's not connected -- not doing anything");
	        }
			
		}
    }

    /**
     * Carries the four flags that sync reads. The ParseException constructor maps codes:
     * CONNECTION_FAILED stops the sync and waits for network, TIMEOUT schedules a timed retry and
     * lets later actions run, and any other code is reported to Mint with no retry. Example: a
     * TIMEOUT in ThemesHttp schedules the alarm, sets clearRetry to false, and PromotionFilesHttp
     * still runs. The second constructor sets the flags directly for non-Parse causes.
     */
    static class ParseServiceException extends Exception {

        private final boolean retryOnNetworkAvailable;
        private final boolean retryLater;
        private final boolean notify;
        private final boolean stop;

        public ParseServiceException(ParseException cause) {
            super(cause);
            int code = cause.getCode();
            switch (code) {

                //no connection - stop and retry once the network is back
                case ParseException.CONNECTION_FAILED: {
                	stop = true;
                    retryOnNetworkAvailable = true;
                    retryLater = false;
                    notify = false;
                    break;
                }

                //request timed out - will retry later
                case ParseException.TIMEOUT: {
                    stop = false;
                    retryLater = true;
                    retryOnNetworkAvailable = false;
                    notify = false;
                    break;
                }

                default: {
                    stop = false;
                    retryOnNetworkAvailable = false;
                    retryLater = false;
                    notify = true;
                    break;
                }
            }
        }

        public ParseServiceException(Exception cause, boolean stop,boolean retryLater,boolean retryOnNetworkAvailable,boolean notify) {
            super(cause);
            this.stop = stop;
            this.retryLater = retryLater;
            this.retryOnNetworkAvailable = retryOnNetworkAvailable;
            this.notify = notify;

        }
    }

}
