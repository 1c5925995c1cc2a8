/*
 * Keeps app-wide state that every screen shares through one Application object. Search settings,
 * custody terms, sentence inputs, timers, location and screen size are held in memory and reset
 * when the process starts. Subscription, trial, token and account values live in the "CACFPrefs"
 * shared preferences; when one is missing, its getter asks the server through a blocking
 * AsyncCallTrialSvc request and stores the reply. A lifecycle callback counts started activities
 * to report each app run and the time spent, and it tracks the activity in front so toasts,
 * spinners and review prompts have a screen to use.
 */
package com.zalsadex.cacrimefinder;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.CursorWindow;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class App extends Application {
    /**
     * Action labels passed as request parameters. Within this class, ACTION_RUN_APP goes with each
     * run report and ACTION_APP_CLOSED with the time-spent report.
     */
    public static final String ACTION_RUN_APP = "Run App";
    public static final String ACTION_APP_CLOSED = "App Closed";
    public static final String ACTION_SHOW_PAGE = "Show Page";
    public static final String ACTION_LEAVE_PAGE = "Leave Page";
    public static final String ACTION_TAP_BUTTON = "Tap Button";
    public static final String ACTION_URL_ENTRY = "URL Entry";
    public static final String ACTION_START_OVER = "Start Over";

    /**
     * Descriptions paired with the actions above. DESCRIP_APP_TIME is the one used here, labelling
     * the seconds sent when the last activity stops.
     */
    public static final String DESCRIP_CRIME_AUTH = "Crime Authority";
    public static final String DESCRIP_CUST_CRED = "Custody Credit Calculator";
    public static final String DESCRIP_JURY_INSTRUCT = "Jury Instruction";
    public static final String DESCRIP_CRIME_DETAIL = "Crime Detail";
    public static final String DESCRIP_REL_DETAIL = "Release Detail";
    public static final String DESCRIP_CUST_RATIO = "Custody Ratio";

    public static final String DESCRIP_ADV_SEARCH = "Crime Finder Adv Search";
    public static final String DESCRIP_CAT_SEARCH = "Crime Finder Cat Search";
    public static final String DESCRIP_SMPL_SEARCH = "Crime Finder Simple Search";
    public static final String DESCRIP_SCN_SEARCH = "Crime Finder Scn Search";

    public static final String DESCRIP_Date_CALC = "Date Calculator";
    public static final String DESCRIP_DATE_CALC_DETAIL = "Date Calculator Detail";
    public static final String DESCRIP_DATE_HOLIDAY = "Date Holidays";

    public static final String DESCRIP_REL_DATE_CALC = "Release Date Calculator";

    public static final String DESCRIP_APP_TIME = "Time Spent In App";

    public static final String DEVICE_ANDROID_PHONE = "android phone";
    public static final String DEVICE_ANDROID_TABLET = "android tablet";

    public static final int STARTING_REQUEST = 1337;

    /**
     * Held only in memory, so each new process starts again from these values and a set call lasts
     * until the process ends.
     */
    private int dbVersion = 77;
    private int juryDBVersion = 2;
    private int scrnWidth = 0;
    private int scrnHeight = 0;
    /**
     * Both coordinates start at 0.0 because the chained assignment inside mLongitude's initializer
     * sets mLatitude and passes the same value on. onCreate sets both to 0.0 again.
     */
    private  Double mLatitude,mLongitude = mLatitude = 0.000000;
    private Boolean subNeeded = false;
    private String mSearchType, mSearchString, mCreditsUnits, mSentenceUnits;
    private int mCred1, mCred10, mCred100, mCred1000, mSent1, mSent10, mSent100, mSent1000;
    private long mStartTime, mEndTime, mStartTimeCF, mEndTimeCF, mStartTimeCC, mEndTimeCC,
            mStartTimeRel, mEndTimeRel, mStartTimeDC, mEndTimeDC, mLocTime;
    private int mSentenceYears, mSentenceMonths, mSentenceDays;
    private Date mStartSentence;
    private String mPage = "";
    private String mDeviceID;
    private String mButton = "";
    private int mTotCustody = 0;
    private int mTotCredits = 0;
    private int mTotalCredits = 0;
    /**
     * Both ratios default to 50 and are not reset by onCreate.
     */
    private int mJailRatio = 50;
    private int mPrisonRatio = 50;
    /**
     * Single listener slot: setAppUpdatedListener replaces any earlier listener, and
     * syncDeviceCacheWithServer skips the callback while the slot is null.
     */
    private AppUpdatedListener synchingListener;
    private boolean SHOW_BILLING_CONNECTION_STATUS_CHANGES = false;
    /**
     * Filled with five terms in onCreate and then reused, never replaced. Every index-based
     * accessor needs an index from 0 to 4, otherwise ArrayList.get throws.
     */
    private ArrayList<CCTerm> terms;
    /**
     * Queued run entries, read through their "page" and "timestamp" keys. The first activity start
     * sends them before its new run report, and an entry leaves the list once it is sent or when
     * sending it throws.
     */
    public ArrayList<Map<String, String>> activityCache;

    /**
     * Receives "" after a full success and also after a failed first request. After a failed
     * second request it receives that request's reply, and after a parsing or setup failure it
     * receives "Error: " plus the message. An empty value alone therefore does not prove success.
     */
    public interface AppUpdatedListener {
        void onDeviceSynchWithServerCompleted(String values);
    }

    /**
     * The activity in front, or null between a pause and the next resume. Toasts and review
     * prompts do nothing while it is null.
     */
    private Activity mCurrentActivity = null;

    public void setAppUpdatedListener(AppUpdatedListener synchingListener) {
        this.synchingListener = synchingListener;
    }

    /**
     * Runs once per process, before any activity. The CursorWindow size is raised through
     * reflection to 5 MB (5 × 1024 × 1024 = 5,242,880 bytes), so new cursors get larger windows.
     * If the private field is missing or blocked, the failure is logged to preferences and startup
     * goes on.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // getDeclaredField throws NoSuchFieldException on a platform without this private
            // field; the catch below absorbs it.
            Field field = CursorWindow.class.getDeclaredField("sCursorWindowSize");
            field.setAccessible(true);
            field.set(null, 5 * 1024 * 1024); //the 5MB is the new size

        } catch (Exception e) {
            // Each failure is appended to the existing "DBErrors" text rather than replacing it,
            // so the log grows across launches.
            String ErrLog =  getSharedPreferences("CACFPrefs", Context.MODE_PRIVATE).getString("DBErrors", "");
            SharedPreferences.Editor editor = getSharedPreferences("CACFPrefs", Context.MODE_PRIVATE).edit();
            // With no Locale given, day and month names follow the device's default locale.
            SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy, HH:mm");
            String strDate = sdf.format(Calendar.getInstance().getTime());
            ErrLog = ErrLog + "\n" + strDate + "  Error: " + e.getMessage() + "\n"
                    + "Localized Error: " + e.getLocalizedMessage();
            editor.putString("DBErrors", ErrLog);
            editor.apply();

            e.printStackTrace();
        }

        // The callbacks must be registered before any activity starts; otherwise the first start
        // would not be counted and no run report would be sent.
        setupLifecycleListener();
        mSearchType = "Simple";
        mSearchString = "";
        mPage = "";
        subNeeded = false;
        mLatitude = 0.0;
        mLongitude = 0.0;
        mTotCustody = 0;
        mTotCredits = 0;
        mTotalCredits = 0;
        mCreditsUnits = "Dates";
        mSentenceYears = 0;
        mSentenceMonths = 0;
        mSentenceDays = 0;
        mSent1 = 0;
        mSent10 = 0;
        mSent100 = 0;
        mSent1000 = 0;
        mSentenceUnits = "Years";
        mStartSentence = new Date();
        mLocTime = 0;

        // Exactly five empty terms. clearTerms loops over this count, and the index accessors rely
        // on it.
        terms = new ArrayList<CCTerm>();
        activityCache = new ArrayList<Map<String, String>>();
        for (int i = 0; i< 5; i++) {
            CCTerm term = new CCTerm(null, null, 0);
            terms.add(term);
        }

        // Read once per process. Later changes, such as rotation, appear only if a caller uses
        // setScrnWidth and setScrnHeight.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        scrnWidth = size.x;
        scrnHeight = size.y;

        // Created here so updateProgressMessage and dismissProgressSpinner(Activity) find an
        // object even before the first showProgressSpinner call.
        progressBarActivity = new ProgressBarActivity();
    }



    /**
     * Counts activities between onActivityStarted and onActivityStopped. A move from 0 to 1 marks
     * the app coming to the front and sends a run report; a return to 0 sends the seconds spent
     * since then. Switching between screens keeps the count above zero, because Android starts the
     * next activity before it stops the previous one.
     */
    private void setupLifecycleListener() {
        this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            // Starts at 0 with the callback object and lives as long as the process does.
            private int NumberOfActiveActivities = 0;
            private long appUsageStartTime;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (NumberOfActiveActivities == 0) {
                    App app = (App) getApplicationContext();
                    if (app.activityCache.isEmpty()){
                        AsyncCallTrialSvc requestTask = new AsyncCallTrialSvc();
                        requestTask.app = (App) getApplicationContext();
                        requestTask.app.setCurrentActivity(activity);
                        // The report carries the page last stored through setPage, which is "" in
                        // a fresh process.
                        requestTask.execute("UpdateDetailedActivity", ACTION_RUN_APP, requestTask.app.getPage(), "");
                        // onActivityStopped measures the time spent from this moment.
                        appUsageStartTime = System.currentTimeMillis();
                    } else {
                        app.setCurrentActivity(activity);
                        // Cached entries are sent before the new run entry. Each get() waits until
                        // its request finishes, so they are sent from a thread of their own.
                        new Thread(() -> {
                            // Walks activityCache itself and removes entries through the iterator,
                            // so the list shrinks as entries are handled.
                            Iterator<Map<String, String>> cachedActivityIterator = app.activityCache.iterator();
                            while (cachedActivityIterator.hasNext()) {
                                Map<String, String> cachedLog = cachedActivityIterator.next();
                                AsyncCallTrialSvc requestTask = new AsyncCallTrialSvc();
                                requestTask.app = app;
                                try {
                                    String responseText = requestTask.execute("UpdateDetailedCachedActivity",
                                            ACTION_RUN_APP, cachedLog.get("page"),
                                            cachedLog.get("timestamp")
                                    ).get();
                                    // A reply containing "error" or "exception" in any letter case
                                    // keeps the entry for the next return to the front. Any other
                                    // reply removes it.
                                    if (!responseText.toLowerCase().contains("error") &&
                                            !responseText.toLowerCase().contains("exception")) {
                                        cachedActivityIterator.remove();
                                    }
                                } catch (Exception e) {
                                    // A thrown exception, including one caused by a null reply,
                                    // also drops the entry, so that entry is not retried.
                                    cachedActivityIterator.remove();
                                }
                            }

                            // Sent only after every cached entry has been handled, because each
                            // get() above waited for its reply.
                            AsyncCallTrialSvc requestTask = new AsyncCallTrialSvc();
                            requestTask.app = (App) getApplicationContext();
                            requestTask.execute("UpdateDetailedActivity", ACTION_RUN_APP, requestTask.app.getPage(), "");
                        }).start();
                        // Set right away on the calling thread, not after the cached sends finish,
                        // so the measured time includes them.
                        appUsageStartTime = System.currentTimeMillis();
                    }
                }
                // Incremented after the zero check, so only the first of several starts triggers a
                // report.
                NumberOfActiveActivities++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                App app = (App) getApplicationContext();
                // Resume is when an activity comes to the front, so it becomes the target for
                // toasts and prompts.
                app.setCurrentActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Clears the reference only when the paused activity is still the current one, so
                // an activity that has already resumed is not wiped.
                clearActivityReferences(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                NumberOfActiveActivities--;
                if (NumberOfActiveActivities == 0) {
                    // Whole seconds by integer division: 95,400 ms becomes 95.
                    Long time = (System.currentTimeMillis() - appUsageStartTime) / 1000; //milliseconds converted to seconds
                    AsyncCallTrialSvc requestTask = new AsyncCallTrialSvc();
                    requestTask.app = (App) getApplicationContext();
                    // Sent on every drop from 1 to 0, so leaving and returning three times
                    // produces three reports.
                    requestTask.execute("UpdateDetailedUsage",
                            ACTION_APP_CLOSED, DESCRIP_APP_TIME, Integer.toString(time.intValue()));
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                clearActivityReferences(activity);
            }

            private void clearActivityReferences(Activity activity) {
                Activity currActivity = ((App) getApplicationContext()).getCurrentActivity();
                if (activity.equals(currActivity)) {
                    ((App) getApplicationContext()).setCurrentActivity(null);
                }
            }
        });
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
     * has one; the task then runs on that thread 1,500 ms later. ReviewRequestCountType picks
     * which counter goes up by one: COUNT_SEARCHTYPE raises the search count, COUNT_JURYTYPE the
     * jury count, and any other value neither.
     */
    public void attemptReviewRequest(int ReviewRequestCountType) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Built when the delayed task runs, from the application context. The counts are
                // read and set through its getters and setters.
                ReviewRequest request = new ReviewRequest(App.this);

                if (ReviewRequestCountType == ReviewRequest.COUNT_SEARCHTYPE)
                    request.setSearchCount(request.getSearchCount() + 1);
                else if (ReviewRequestCountType == ReviewRequest.COUNT_JURYTYPE)
                    request.setJuryCount(request.getJuryCount() + 1);

                // With no screen in front, as once the app has been left, nothing is shown.
                if(request.Ready() && getCurrentActivity() != null)
                    request.PresentRequest(getCurrentActivity());
            }
        }, 1500); //do it a second and a half from now
    }

    private ProgressBarActivity progressBarActivity;
    /**
     * Shows a new ProgressBarActivity for the given activity context.
     * Runs on the UI thread, since views may only be touched by the thread that created them.
     * @param context the activity to show the progress bar in
     * @param progressMessage the message shown with the progress bar
     */
    public void showProgressSpinner(final Context context, final String progressMessage) {
        ((Activity)(context)).runOnUiThread(()->{
            progressBarActivity = null;
            progressBarActivity = new ProgressBarActivity();
            // Each call builds a new spinner and points progressBarActivity at it, so later update
            // and dismiss calls act only on the latest one.
            progressBarActivity.showProgressBar(context, progressMessage,"Process Purchase", false);
        });
    }

    /**
     * Posted to the given activity's UI thread. It acts on whichever spinner progressBarActivity
     * points to when the posted task runs.
     */
    public void updateProgressMessage(Activity activity, String message){
        activity.runOnUiThread(()-> progressBarActivity.updateMessageTextOnProgressBar(message));
    }

    /**
     * Returns false when no spinner object exists; otherwise it defers to that spinner's own
     * state.
     */
    public boolean progressSpinnerIsShowing(){
        if (progressBarActivity != null){
            return progressBarActivity.isShowing();
        }
        return false;
    }

    /**
     * Posts the dismissal to the given activity's UI thread. The overload with no argument runs on
     * the calling thread instead and skips the call when no spinner exists.
     */
    public void dismissProgressSpinner(Activity activity){
        activity.runOnUiThread(()-> progressBarActivity.dismissProgressBar());
    }

    public void dismissProgressSpinner() {
        if (progressBarActivity != null) {
            progressBarActivity.dismissProgressBar();
        }
    }

    /**
     * Does nothing when no activity is in front. Otherwise it posts the toast to that activity's
     * UI thread, so background callbacks can call it.
     */
    private void toastOnUIThread(final String msg, final int duration_i) {
        if (mCurrentActivity != null) {
            mCurrentActivity.runOnUiThread(
                    ()-> Toast.makeText(mCurrentActivity.getApplicationContext(), msg, duration_i).show()
            );
        }
    }

    /**
     * Returns a Calendar set to local midnight of the given day. calcDays compares these values so
     * the time of day does not change the count.
     */
    public Calendar getDatePart(Date date) {
        Calendar cal       = Calendar.getInstance();    // get calendar instance
        cal.setTime(date);

        cal.set(Calendar.HOUR_OF_DAY, 0);           // set hour to midnight
        cal.set(Calendar.MINUTE, 0);                // set minute in hour
        cal.set(Calendar.SECOND, 0);                // set second in minute
        cal.set(Calendar.MILLISECOND, 0);           // set millis in second

        return  cal;                                // return the date part
    }

    /**
     * Counts the term's calendar days inclusively, counting both the in day and the out day. With
     * in on the 1st and out on the 3rd, the loop steps twice (1st→2nd→3rd) and the final increment
     * makes 3. Equal dates give 1, and an out date before the in date also gives 1 because the
     * loop never runs. With no in date, the term is left untouched and 0 is returned.
     */
    public int calcDays(int index){
        Calendar cal_in = null;
        Calendar cal_out = null;
        int days = 0;
        CCTerm term = terms.get(index);
        Date in_date = term.getInDate();
        if (in_date != null) {
            // A missing out date is filled with the current time and stored in the term, so later
            // reads see today as the out date.
            if (term.getOutDate() == null) {term.setOutDate(new Date()); }
            cal_in = getDatePart(term.getInDate());
            cal_out = getDatePart(term.getOutDate());
            // Stepping one calendar day at a time keeps the count right across daylight-saving
            // changes, where dividing a millisecond difference by a fixed day length could be off
            // by one.
            while (cal_in.before(cal_out)){
                cal_in.add(Calendar.DATE, 1);
                days++;
            }
            days++;
            term.setDays(days);
        }

        return days;
    }

    /**
     * Resets all five terms to no dates and zero days. The term objects themselves are kept.
     */
    public void clearTerms(){
        for (int i =0;i<5;i++){
            CCTerm term = terms.get(i);
            term.setInDate(null);
            term.setOutDate(null);
            term.setDays(0);
        }
    }

    /**
     * Rebuilds a fixed-position MM/DD/YYYY string as YYYY-MM-DD by slicing, with no validation:
     * characters 6–9 become the year, 0–1 the month and 3–4 the day. Input shorter than 10
     * characters throws inside the try, shows a long toast and returns "". Empty input returns ""
     * directly, and the input must not be null.
     */
    public String MDY2YMD(String strDate) {
        String strOut = "";

        if (!(strDate.equals(""))) {
            try {
                strOut = strDate.substring(6, 10) + "-" + strDate.substring(0, 2) + "-" + strDate.substring(3, 5);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

        return strOut;
    }

    /**
     * The reverse slice: month from characters 5–6, day from 8–9 and year from 0–3, turning
     * YYYY-MM-DD into MM/DD/YYYY. Empty and short input are handled the same way as in MDY2YMD.
     */
    public String YMD2MDY(String dateString) {
        String strOut = "";

        if (!(dateString.equals(""))) {
            try {
                strOut = dateString.substring(5, 7) + "/" + dateString.substring(8, 10) + "/" + dateString.substring(0, 4);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

        return strOut;
    }

    /**
     * Reads epoch milliseconds from text and keeps whole days (divides by 86,400,000). It adds
     * those days to 1 January 1970 on the local calendar and formats the result as MM/dd/yyyy.
     * "86400000" gives 01/02/1970, and "129600000" (a day and a half) gives the same. "" and
     * "null" return "", while other non-numeric text makes parseLong throw to the caller.
     */
    public String SQL2MDY(String strIn) {
        Long interval;
        String strOut = "";

        if (!(strIn.equals("")) && !(strIn.equals("null"))) {
            interval = Long.parseLong(strIn)/1000/3600/24;

            // getInstance keeps the current time of day. Only the date fields are set here, and
            // the output format drops the time.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR,1970);
            cal.set(Calendar.MONTH,0);
            cal.set(Calendar.DATE,1);
            cal.add(Calendar.DATE, interval.intValue());

            SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            strOut = df.format(cal.getTime());
        }

        return strOut;
    }

    /**
     * Returns the cached "PurchaseDate" preference. Only when it is empty does it ask the server
     * (GetAccountInfo, PurchaseDate), blocking on get() until the reply arrives, and whatever
     * string comes back is cached. A thrown failure returns "" and shows a toast if an activity is
     * in front.
     */
    public String getPurchaseDate() {
        SharedPreferences AppPrefs = getSharedPreferences("CACFPrefs", Context.MODE_PRIVATE);
        String PurchaseDate = AppPrefs.getString("PurchaseDate", "");
        if (PurchaseDate.equals("")) {
            AsyncCallTrialSvc requestTask = new AsyncCallTrialSvc();
            requestTask.app = (App) getApplicationContext();
            String[] params = new String[2];
            params[0] = "GetAccountInfo";
            params[1] = "PurchaseDate";

            try {
                PurchaseDate = (String) requestTask.execute(params).get();
                SharedPreferences.Editor editor = AppPrefs.edit();
                editor.putString("PurchaseDate", PurchaseDate);
                editor.apply();
            } catch (Exception e) {
                if (mCurrentActivity != null) {
                    String msg = "Look up purchase date: " + e.getMessage();
                    toastOnUIThread(msg, Toast.LENGTH_LONG);
                }
            }
        }

        return PurchaseDate;
    }

    /**
     * Appends one block to the end of the "ServerCalls" preference text: the parameter, a blank
     * line, "Result: " and the result. Entries stay in call order and the text keeps growing.
     */
    public void saveWebSvcCall(String param, String result){
        SharedPreferences AppPrefs = getSharedPreferences("CACFPrefs", Context.MODE_PRIVATE);
        String ErrLog = param + "\n\n";
        ErrLog = ErrLog + "Result: " + result + "\n\n";

        SharedPreferences.Editor editor = AppPrefs.edit();

        // Re-reads the stored log just before writing, so the new block lands after everything
        // already saved.
        ErrLog = getSharedPreferences("CACFPrefs", Context.MODE_PRIVATE).getString("ServerCalls", "") + ErrLog;
        editor.putString("ServerCalls", ErrLog);
        editor.apply();
    }

    /**
     * Follows the same cache-then-server pattern as getPurchaseDate, with one difference: a reply
     * starting with "Error" is not cached and becomes "", so the next call asks again. A thrown
     * failure also returns "", because Token was still empty when the request began.
     */
    public String getToken() {
        SharedPreferences AppPrefs = getSharedPreferences("CACFPrefs", Context.MODE_PRIVATE);
        String Token = AppPrefs.getString("PurchaseToken", "");
        if((Token!=null) && (Token.equals(""))) {
            AsyncCallTrialSvc requestTask = new AsyncCallTrialSvc();
            requestTask.app = (App) getApplicationContext();
            String[] params = new String[1];
            params[0] = "GetPurchaseToken";

            try {
                Token = (String) requestTask.execute(params).get();
                if (!Token.startsWith("Error")) {
                    AppPrefs = getSharedPreferences("CACFPrefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = AppPrefs.edit();
                    editor.putString("PurchaseToken", Token);
                    editor.apply();
                } else {
                    Token = "";
                }
            } catch (Exception e) {
                if (mCurrentActivity != null) {
                    toastOnUIThread("Look up purchase token: " + e.getMessage(), Toast.LENGTH_LONG);
                }
            }
        }

        return Token;
    }

    /**
     * Recomputes the status from "AutoRenew" and "ExpirationDate" alone, writes it back and
     * returns it; the stored "SubStatus" read first is replaced on every path. When AutoRenew is
     * "True", the result is "Expired" or "Purchased", decided by isSubExpired. Otherwise an empty
     * expiry gives "Not Purchased" when AutoRenew is empty and "Missing or Cancelled" when it
     * holds anything else, and a set expiry gives "Expired" or "Cancelled".
     */
    public String getSubStatus() {
        SharedPreferences AppPrefs = getSharedPreferences("CACFPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = getSharedPreferences("CACFPrefs", Context.MODE_PRIVATE).edit();
        String SubStatus = AppPrefs.getString("SubStatus", "");
        String ExpireDate = AppPrefs.getString("ExpirationDate", "");

        String AutoRenew = AppPrefs.getString("AutoRenew", "");

        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        if ((AutoRenew != null) && (AutoRenew.equals("True"))) {
            if (isSubExpired(ExpireDate)) {
                SubStatus = "Expired";
                // Once stored as "False", AutoRenew sends later calls to the else branch. From
                // then on the status is "Expired" or "Cancelled", decided by the stored date
                // alone.
                editor.putString("SubStatus", "Expired");
                editor.putString("AutoRenew", "False");
                editor.apply();
            } else {
                SubStatus = "Purchased";
                editor.putString("SubStatus", "Purchased");
                editor.putString("AutoRenew", "True");
                editor.apply();
            }
        } else {
            if ((ExpireDate != null) && (ExpireDate.equals(""))) {
                if (AutoRenew.equals("")) {
                    SubStatus = "Not Purchased";
                    editor.putString("SubStatus", SubStatus);
                    editor.apply();
                } else {
                    SubStatus = "Missing or Cancelled";
                    editor.putString("SubStatus", "Missing or Cancelled");
                    editor.putString("AutoRenew", "False");
                    editor.apply();
                }
            } else {
                if (isSubExpired(ExpireDate)) {
                    SubStatus = "Expired";
                    editor.putString("SubStatus", "Expired");
                    editor.putString("AutoRenew", "False");
                    editor.apply();
                } else {
                    SubStatus = "Cancelled";
                    editor.putString("SubStatus", "Cancelled");
                    editor.putString("AutoRenew", "False");
                    editor.apply();
                }
            }
        }

        return SubStatus;
    }
    /**
     * Same cache-then-server pattern, using GetAccountInfo with TrialExpire. Any reply is cached,
     * and a thrown failure returns "" with a toast only if an activity is in front.
     */
    public String getTrialExpirationDate() {
        SharedPreferences AppPrefs = getSharedPreferences("CACFPrefs", Context.MODE_PRIVATE);
        String TrialExpire = AppPrefs.getString("TrialExpirationDate", "");
        if (TrialExpire != null) {
            if ((TrialExpire.equals(""))) {
                AsyncCallTrialSvc requestTask = new AsyncCallTrialSvc();
                requestTask.app = (App) getApplicationContext();
                String[] params = new String[2];
                params[0] = "GetAccountInfo";
                params[1] = "TrialExpire";
                try {
                    TrialExpire = (String) requestTask.execute(params).get();
                    SharedPreferences.Editor editor = AppPrefs.edit();
                    editor.putString("TrialExpirationDate", TrialExpire);
                    editor.apply();
                } catch (Exception e) {
                    toastOnUIThread("Look up trial expiration date: " + e.getMessage(), Toast.LENGTH_LONG);
                }
            }
        }
        return TrialExpire;
    }

    /**
     * Returns the stored "ExpirationDate" text exactly as saved (MM/dd/yyyy when written by
     * saveJSONLongDateToCache), or "" when none is stored.
     */
    public String getExpirationDate() {
        SharedPreferences AppPrefs = getSharedPreferences("CACFPrefs", Context.MODE_PRIVATE);
        String ExpireDate = AppPrefs.getString("ExpirationDate", "");

        Boolean isExpired = false;
        if ((ExpireDate != null) && (!ExpireDate.equals(""))) {
            Date today = new Date();
            SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            try {
                Date exp_date = df.parse(ExpireDate);
                if ((exp_date != null) && (exp_date.before(today))) {
                    isExpired = true;
                }

            } catch (ParseException pe) {
            }
        }

        return ExpireDate;
    }

    /**
     * Expects MM/dd/yyyy in the US locale. Because of the trim, text made only of whitespace is
     * treated as missing.
     */
    public Boolean isSubExpired(String ExpireDate) {

        // a missing or unparseable expiration date counts as expired
        Boolean isExpired = true;
        if ((ExpireDate != null) && (!ExpireDate.trim().equals(""))) {
            SharedPreferences AppPrefs = getSharedPreferences("CACFPrefs", Context.MODE_PRIVATE);
            isExpired = true;
            Date today = new Date();

            Calendar cal       = Calendar.getInstance();    // get calendar instance
            cal.setTime(today);
            cal.set(Calendar.HOUR_OF_DAY, 0);           // set hour to midnight
            cal.set(Calendar.MINUTE, 0);                // set minute in hour
            cal.set(Calendar.SECOND, 0);                // set second in minute
            cal.set(Calendar.MILLISECOND, 0);           // set millis in second
            today = cal.getTime();
            SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            try {
                Date exp_date = df.parse(ExpireDate);
                // today holds local midnight. An expiry equal to today's date parses to that same
                // midnight, which is not before it, so the subscription counts as active through
                // that whole day and as expired from the next.
                if((exp_date != null) && (!exp_date.before(today)) ){
                    isExpired = false;
                }

            } catch (ParseException pe) {

            }
        }
        return isExpired;
    }
    /**
     * Returns false, and leaves preferences alone, unless both dates are non-empty. The trial
     * counts as expired when today is past its date while the stored status is "Free Trial". The
     * subscription counts as expired when today is past its date or the status is already
     * "Expired". A parse failure of either date also returns true, and a true result stores
     * "Expired" as the status.
     */
    public Boolean XisSubExpired(String expireTrial, String expireSub) {
        Boolean isExpired = false;

        if(!(expireTrial.equals("")) && !(expireSub.equals(""))) {
            SharedPreferences AppPrefs = getSharedPreferences("CACFPrefs", Context.MODE_PRIVATE);
            String SubStatus = AppPrefs.getString("SubStatus", "");
            Date today = new Date();

            SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            try {
                Date trialDate = df.parse(expireTrial);
                Date subDate = df.parse(expireSub);
                // Compares the current moment with midnight of each parsed date, so on the date
                // itself the check already reports it as passed, unlike isSubExpired.
                if ((today.after(trialDate)) && ((SubStatus != null) && (SubStatus.equals("Free Trial")))) {
                    isExpired = true;
                }
                if((today.after(subDate) || ((SubStatus != null) && (SubStatus.equals("Expired"))))) {
                    isExpired = true;
                }
            } catch (ParseException pe) {
                isExpired = true;
            }

            if (isExpired) {
                SharedPreferences.Editor editor = AppPrefs.edit();
                editor.putString("SubStatus", "Expired");
                editor.apply();
            }
        }
        return isExpired;
    }

    /**
     * Returns the cached "UserAccount" value. When that is empty, the name of the first
     * "com.google" account goes to CacheUser, which stores its MD5 hex, and the name itself is
     * returned for that call; later calls return the stored hex. With no such account, "" is
     * returned and nothing is cached.
     */
    public String getUserPayload() {
        SharedPreferences AppPrefs = getSharedPreferences("CACFPrefs", Context.MODE_PRIVATE);
        String AcctHash = AppPrefs.getString("UserAccount", "");
        if ((AcctHash != null) && (AcctHash.equals(""))) {
            Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
            String acct;
            if (accounts.length > 0) {
                acct = accounts[0].name;
                CacheUser(acct);

                AcctHash = acct;
            }
        }

        return AcctHash;
    }

    /**
     * Stores the MD5 of the account text under "UserAccount" as 32 lowercase hex characters: 16
     * digest bytes at two characters each.
     */
    public void CacheUser(String account) {
        try {
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(account.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i=0; i<messageDigest.length; i++) {
                // The 0xFF mask stops sign extension: byte -1 would otherwise print as ffffffff
                // and with the mask prints ff.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                // Pads single digits, so byte 10 becomes "0a" rather than "a" and every byte stays
                // two characters wide.
                while (h.length() < 2) { h = "0" + h; }
                hexString.append(h);
            }

            String acctMD5 = hexString.toString();
            SharedPreferences AppPrefs = getSharedPreferences("CACFPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = AppPrefs.edit();
            editor.putString("UserAccount", acctMD5);
            editor.apply();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the whole cache directory of the given context, including the directory itself.
     * Failures are only logged under the tag "App - deleteCache".
     */
    private static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception e) {
            Log.d("App - deleteCache", e.getMessage());
        }
    }

    /**
     * Deletes depth-first, children before their parent, and returns false at the first child that
     * cannot be removed, leaving the rest in place. A plain file skips the loop and is deleted
     * directly. The result is true only when dir itself was removed.
     */
    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        // The directory is now empty so delete it

        return dir != null && dir.delete();
    }

    /**
     * Chains two requests. GetAndUpdateAndroidAccountInfo replies with account JSON. If that reply
     * is non-empty and does not start with "Error", its dates are saved to preferences and
     * UpdateAndroidUser is sent. A successful reply to that second request marks both device and
     * dates as verified, and each handled outcome reports to the listener.
     */
    public void syncDeviceCacheWithServer(Boolean clearImageCache, Context context) {
        // When true, the context's entire cache directory is deleted before any request is made.
        if (clearImageCache) {
            deleteCache(context);
        }

        AsyncCallTrialSvc requestTask = new AsyncCallTrialSvc();
        requestTask.app = (App) getApplicationContext();
        try {
            if (SHOW_BILLING_CONNECTION_STATUS_CHANGES)
                toastOnUIThread("Syncing - update android account Info on server", Toast.LENGTH_SHORT);

            requestTask.setAsyncWebServiceCallFinishedListener(result -> {
                try{
                    // A null, empty or "Error"-prefixed reply skips the local update and the
                    // second request, and the listener receives "".
                    if ((result == null) || (result.equals("")) || (result.startsWith("Error"))) {
                        if (result == null) {
                            if (SHOW_BILLING_CONNECTION_STATUS_CHANGES)
                                toastOnUIThread("update account call returns NULL: " + result, Toast.LENGTH_SHORT);

                        } else {
                            if (SHOW_BILLING_CONNECTION_STATUS_CHANGES)
                                toastOnUIThread("update account call returns error or blank: " + result, Toast.LENGTH_SHORT);
                        }
                        if (synchingListener != null) synchingListener.onDeviceSynchWithServerCompleted("");
                    } else {

                        if (SHOW_BILLING_CONNECTION_STATUS_CHANGES)
                            toastOnUIThread("Server responded - updating local", Toast.LENGTH_SHORT);
                        // Throws JSONException when the reply is not a JSON object. The catch
                        // below passes "Error: " plus its message to the listener.
                        JSONObject jsonObj = new JSONObject(result);
                        // The dates are saved before the second request is sent, so preferences
                        // hold them even if that request fails.
                        updateLocalCacheFromJSON(jsonObj);
                        if (SHOW_BILLING_CONNECTION_STATUS_CHANGES)
                            toastOnUIThread("Local Updated - updateAndroidUser", Toast.LENGTH_SHORT);

                        AsyncCallTrialSvc requestTask_1 = new AsyncCallTrialSvc();
                        requestTask_1.app = (App) getApplicationContext();
                        requestTask_1.setAsyncWebServiceCallFinishedListener(respText -> {
                            if ((respText == null) || (respText.equals("")) || (respText.startsWith("Error"))) {
                                if (respText == null) {
                                    if (SHOW_BILLING_CONNECTION_STATUS_CHANGES)
                                        toastOnUIThread("Call returns NULL", Toast.LENGTH_SHORT);

                                } else {
                                    if (SHOW_BILLING_CONNECTION_STATUS_CHANGES)
                                        toastOnUIThread("Call returns error or blank: " + respText, Toast.LENGTH_SHORT);

                                }
                                // On failure the raw reply goes to the listener, so it may be
                                // null, "" or the error text.
                                if (synchingListener != null) synchingListener.onDeviceSynchWithServerCompleted(respText);
                            } else {
                                // Both flags are stored in preferences and stay true across
                                // launches until set otherwise.
                                setDeviceVerified(true);
                                setDatesVerified(true);
                                if (synchingListener != null) {
                                    if (SHOW_BILLING_CONNECTION_STATUS_CHANGES)
                                        toastOnUIThread("Android User updated - calling sync listener", Toast.LENGTH_SHORT);

                                    synchingListener.onDeviceSynchWithServerCompleted("");

                                }
                            }
                        });
                        requestTask_1.execute("UpdateAndroidUser", "", "");
                    }
                } catch (JSONException e) {
                    if (mCurrentActivity != null) {
                        String msg = "Couldn't create user info: " + e.getMessage();
                        toastOnUIThread(msg, Toast.LENGTH_LONG);
                    }
                    e.printStackTrace();
                    if (synchingListener != null) synchingListener.onDeviceSynchWithServerCompleted("Error: " + e.getMessage());
                }
            });
            // Starts the chain; the handlers above run only when the reply arrives.
            requestTask.execute("GetAndUpdateAndroidAccountInfo", "");

        } catch (Exception e) {
            // Catches failures raised while starting the first request, not failures inside the
            // reply handlers.
            if (mCurrentActivity != null) {
                String msg = "Couldn't create account info: " + e.getMessage();
                toastOnUIThread(msg, Toast.LENGTH_LONG);
            }
            if (synchingListener != null) synchingListener.onDeviceSynchWithServerCompleted("Error: " + e.getMessage());
        }
    }

    /**
     * Works on the local calendar, so the date changes only for times from 16:00 onward: 20:00
     * becomes 04:00 the next day, while 09:00 becomes 17:00 the same day.
     */
    private Date fixFalseUTCDateAdjustment(Date theDate) { // shifts the date forward by 8 hours
        Calendar cal = Calendar.getInstance();
        cal.setTime(theDate);
        cal.add(Calendar.HOUR, 8);
        return cal.getTime();
    }

    /**
     * Keeps only the digits of val and reads them as epoch milliseconds, so "(123)" becomes 123
     * and a minus sign is dropped too. After the eight-hour shift, the date is stored under tag as
     * MM/dd/yyyy, the format isSubExpired parses. Null, empty or digit-free values leave the
     * preference unchanged, and too many digits make parseLong throw to the caller.
     */
    private void saveJSONLongDateToCache(String tag, String val) {
        String lngDate = val;
        if (lngDate != null && lngDate.length() > 0) {
            lngDate = lngDate.replaceAll( "[^0-9]", "" );
            if (!lngDate.isEmpty()) {
                Date theDate = new Date(Long.parseLong(lngDate));
                theDate = fixFalseUTCDateAdjustment(theDate);
                SharedPreferences.Editor editor = getSharedPreferences("CACFPrefs", Context.MODE_PRIVATE).edit();
                SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                editor.putString(tag, df.format(theDate));
                editor.apply();
            }
        }
    }

    /**
     * The reply's "d" field holds the account object as a JSON string, so it is parsed a second
     * time. Both "PurchaseDate" and "SubExpire" are read before anything is saved, so if either
     * key is missing neither date is written; the failure shows a toast only when an activity is
     * in front.
     */
    private void updateLocalCacheFromJSON(JSONObject jsonObj) {
        try {
            String userInfo = jsonObj.getString("d");
            JSONObject AcctInfo = new JSONObject(userInfo);
            String PurchaseDate = AcctInfo.getString("PurchaseDate");
            String ExpirationDate = AcctInfo.getString("SubExpire");
            saveJSONLongDateToCache("PurchaseDate", PurchaseDate);
            saveJSONLongDateToCache("ExpirationDate", ExpirationDate);
        } catch (Exception e) {
            if (mCurrentActivity != null) {
                toastOnUIThread("Couldn't create account info: " + e.getMessage(), Toast.LENGTH_LONG);
            }
            e.printStackTrace();
        }
    }

    /**
     * The three verification flags live in preferences under "DeviceVerified", "TokenVerified" and
     * "DatesVerified", and each reads false until set.
     */
    public Boolean getDeviceVerified() {
        SharedPreferences prefs = getSharedPreferences("CACFPrefs", Context.MODE_PRIVATE);
        return prefs.getBoolean("DeviceVerified", false);
    }

    public void setDeviceVerified (Boolean devVer) {
        SharedPreferences prefs = getSharedPreferences("CACFPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("DeviceVerified", devVer);
        editor.apply();
    }

    public Boolean getTokenVerified() {
        SharedPreferences prefs = getSharedPreferences("CACFPrefs", Context.MODE_PRIVATE);
        return prefs.getBoolean("TokenVerified", false);
    }

    public void setTokenVerified (Boolean tokVer) {
        SharedPreferences prefs = getSharedPreferences("CACFPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("TokenVerified", tokVer);
        editor.apply();
    }


    public Boolean getDatesVerified() {
        SharedPreferences prefs = getSharedPreferences("CACFPrefs", Context.MODE_PRIVATE);
        return prefs.getBoolean("DatesVerified", false);
    }

    public void setDatesVerified (Boolean devVer) {
        SharedPreferences prefs = getSharedPreferences("CACFPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("DatesVerified", devVer);
        editor.apply();
    }

    /**
     * Follows the ContextWrapper chain through getBaseContext until it reaches an Activity. A null
     * context, or one that is not a wrapper, gives null.
     */
    private Activity getActivity(Context context) {
        if (context == null)
        {
            return null;
        }
        else if (context instanceof ContextWrapper)
        {
            if (context instanceof Activity)
            {
                return (Activity) context;
            }
            else
            {
                return getActivity(((ContextWrapper) context).getBaseContext());
            }
        }

        return null;
    }

    /**
     * Checks the permission for this app's own package through the application context.
     */
    private boolean hasPermission(String permission) {

        return checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;

    }

    public int getDbVersion() {
        return dbVersion;
    }

    public void setDbVersion(int dbVersion) {
        this.dbVersion = dbVersion;
    }

    public int getJuryDBVersion() {
        return juryDBVersion;
    }

    public void setJuryDBVersion(int juryDBVersion) {
        this.juryDBVersion = juryDBVersion;
    }

    public int getScrnWidth() {
        return scrnWidth;
    }

    public void setScrnWidth(int scrnWidth) {
        this.scrnWidth = scrnWidth;
    }

    public int getScrnHeight() {
        return scrnHeight;
    }

    public void setScrnHeight(int scrnHeight) {
        this.scrnHeight = scrnHeight;
    }

    /**
     * Recomputes on every call from the stored expiration date rather than reading the subNeeded
     * field, so a missing, unparseable or past date returns true.
     */
    public Boolean getSubNeeded() {
        Boolean subNeeded_b = false;
        subNeeded_b = isSubExpired(getExpirationDate());
        return subNeeded_b;
    }

    public void setSubNeeded(Boolean subNeeded) {
        this.subNeeded = subNeeded;
    }

    /**
     * The index must be 0 to 4. The term's day count is not updated until calcDays runs again.
     */
    public void setInDate( int index, Date in_date) {
        CCTerm term = terms.get(index);
        term.setInDate(in_date);
    }

    public void setOutDate( int index, Date out_date) {
        CCTerm term = terms.get(index);
        term.setOutDate(out_date);
    }

    public Date getInDate(int index) {
        return terms.get(index).getInDate();
    }

    public Date getOutDate(int index) {
        return terms.get(index).getOutDate();
    }


    public String getSearchType() {
        return mSearchType;
    }

    public void setSearchType(String mSearchType) {
        this.mSearchType = mSearchType;
    }

    public String getSearchString() {
        return mSearchString;
    }

    public void setSearchString(String mSearchString) {
        this.mSearchString = mSearchString;
    }

    public String getCreditsUnits() {
        return mCreditsUnits;
    }

    public void setCreditsUnits(String mCreditsUnits) {
        this.mCreditsUnits = mCreditsUnits;
    }

    public int getCred1() {
        return mCred1;
    }

    public void setCred1(int mCred1) {
        this.mCred1 = mCred1;
    }

    public int getCred10() {
        return mCred10;
    }

    public void setCred10(int mCred10) {
        this.mCred10 = mCred10;
    }

    public int getCred100() {
        return mCred100;
    }

    public void setCred100(int mCred100) {
        this.mCred100 = mCred100;
    }

    public int getCred1000() {
        return mCred1000;
    }

    public void setCred1000(int mCred1000) {
        this.mCred1000 = mCred1000;
    }

    public int getSent1() {
        return mSent1;
    }

    public void setSent1(int mSent1) {
        this.mSent1 = mSent1;
    }

    public int getSent10() {
        return mSent10;
    }

    public void setSent10(int mSent10) {
        this.mSent10 = mSent10;
    }

    public int getSent100() {
        return mSent100;
    }

    public void setSent100(int mSent100) {
        this.mSent100 = mSent100;
    }

    public int getSent1000() {
        return mSent1000;
    }

    public void setSent1000(int mSent1000) {
        this.mSent1000 = mSent1000;
    }

    public int getPrisonRatio() {
        return mPrisonRatio;
    }

    public void setPrisonRatio(int mPrisonRatio) {
        this.mPrisonRatio = mPrisonRatio;
    }

    public int getJailRatio() {
        return mJailRatio;
    }

    public void setJailRatio(int mJailRatio) {
        this.mJailRatio = mJailRatio;
    }

    public String getSentenceUnits() {
        return mSentenceUnits;
    }

    public void setSentenceUnits(String mSentenceUnits) {
        this.mSentenceUnits = mSentenceUnits;
    }

    /**
     * Defaults to the moment onCreate ran, time of day included.
     */
    public Date getStartSentence() {
        return mStartSentence;
    }

    public void setStartSentence(Date mStartSentence) {
        this.mStartSentence = mStartSentence;
    }

    public int getSentenceYears() {
        return mSentenceYears;
    }

    public void setSentenceYears(int mSentenceYears) {
        this.mSentenceYears = mSentenceYears;
    }

    public int getSentenceMonths() {
        return mSentenceMonths;
    }

    public void setSentenceMonths(int mSentenceMonths) {
        this.mSentenceMonths = mSentenceMonths;
    }

    public int getSentenceDays() {
        return mSentenceDays;
    }

    public void setSentenceDays(int mSentenceDays) {
        this.mSentenceDays = mSentenceDays;
    }

    public String getPage() { return mPage; }

    public void setPage(String mPage) { this.mPage = mPage; }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    /**
     * Set by the lifecycle callbacks on every resume and cleared on pause or destroy of the same
     * activity. A value set here lasts until the next such callback.
     */
    public void setCurrentActivity(Activity activity) {
        mCurrentActivity = activity;
    }

    public String getButton() { return mButton; }

    public void setButton(String mButton) { this.mButton = mButton; }

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long startTime) {
        this.mStartTime = startTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public void setEndTime(long endTime) {
        this.mEndTime = endTime;
    }

    public long getStartTimeCF() {
        return mStartTimeCF;
    }

    public void setStartTimeCF(long startTimeCF) {
        this.mStartTimeCF = startTimeCF;
    }

    public long getEndTimeCF() {
        return mEndTimeCF;
    }

    public void setEndTimeCF(long endTimeCF) {
        this.mEndTimeCF = endTimeCF;
    }

    public long getStartTimeCC() {
        return mStartTimeCC;
    }

    public void setStartTimeCC(long startTimeCC) {
        this.mStartTimeCC = startTimeCC;
    }

    public long getEndTimeCC() {
        return mEndTimeCC;
    }

    public void setEndTimeCC(long endTimeCC) {
        this.mEndTimeCC = endTimeCC;
    }

    public long getStartTimeRel() {
        return mStartTimeRel;
    }

    public void setStartTimeRel(long startTimeRel) {
        this.mStartTimeRel = startTimeRel;
    }

    public long getEndTimeRel() {
        return mEndTimeRel;
    }

    public void setEndTimeRel(long endTimeRel) {
        this.mEndTimeRel = endTimeRel;
    }

    public long getStartTimeDC() {
        return mStartTimeDC;
    }

    public void setStartTimeDC(long startTimeDC) {
        this.mStartTimeDC = startTimeDC;
    }

    public long getEndTimeDC() {
        return mEndTimeDC;
    }

    public void setEndTimeDC(long endTimeDC) {
        this.mEndTimeDC = endTimeDC;
    }

    public long getLocTime() {
        return mLocTime;
    }

    public void setLocTime(long locTime) {
        this.mLocTime = locTime;
    }

    public String getDeviceID() {
        return mDeviceID;
    }

    public void setDeviceID(String deviceID) {
        this.mDeviceID = deviceID;
    }

    public Double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(Double latitude) {
        this.mLatitude = latitude;
    }

    public Double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(Double longitude) {
        this.mLongitude = longitude;
    }

    public int getTotCustody() { return mTotCustody; }

    public void setTotCustody(int totCustody) { this.mTotCustody = totCustody; }

    public int getTotCredits() { return mTotCredits; }

    public void setTotCredits(int totCredits) { this.mTotCredits = totCredits; }

    public int getTotalCredits() { return mTotalCredits; }

    public void setTotalCredits(int totalCredits) { this.mTotalCredits = totalCredits; }
}
