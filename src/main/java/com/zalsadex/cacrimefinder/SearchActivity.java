/*
 * Runs the simple crime search screen and records how long the user spends on it. onCreate stores
 * a start time and page name in the shared App object, sets up the search field so that tapping
 * its right icon clears it and the keyboard's search key runs a query, prepares the database
 * through SQLiteHelper, and widens the four search buttons on wide screens. Each way of leaving
 * the screen (advanced, category, back, start over) records an end time, turns the gap into whole
 * seconds and sends it with the page name through AsyncCallTrialSvc. simpleSearch hands a fixed
 * join query and the typed text to CrimeListActivity. onResume resets the start time, so timing
 * restarts after returning from another activity.
 */
package com.zalsadex.cacrimefinder;

import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.graphics.Point;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.prisavex.android.batsg.widget.SegmentedControlView;

import java.io.IOException;

public class SearchActivity extends AppCompatActivity {
    /**
     * The Application-wide App object holding the page name, start and end times and search state;
     * every handler below reads or writes it, so it must be set first in onCreate.
     */
    private App app;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TextView searchText;

        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        setContentView(R.layout.activity_search);
        app = ((App)getApplicationContext());
        // start performance measurement
        app.setPage("Crime Finder Simple Search");
        // The base time for the seconds that each exit handler later reports.
        app.setStartTimeCF(SystemClock.elapsedRealtime());
        app.setSearchString("");
        searchText = (TextView) findViewById(R.id.searchText);



        searchText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                TextView searchText = (TextView) findViewById(R.id.searchText);
                final int DRAWABLE_RIGHT = 2;

                // Tapping the right-hand drawable clears the search text
                if(event.getAction() == MotionEvent.ACTION_UP) {

                    // getCompoundDrawables returns left, top, right, bottom, so index 2 is the
                    // right-hand icon; with a view right edge of 400 and a 48-wide icon, any touch
                    // at x 352 or more clears the text.
                    if(event.getRawX() >= (searchText.getRight() - searchText.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {

                        searchText.setText("");
                        // Calling performClick keeps normal click handling when the touch is
                        // consumed here; returning true stops the field from also treating the tap
                        // as cursor placement.
                        v.performClick();
                        return true;
                    }
                }
                return false;
            }
        });


        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Only the keyboard's search action is handled; other actions return false so the
                // default editor behaviour still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch(v);
                    return true;
                }
                return false;
            }
        });

        SQLiteHelper myDbHelper = new SQLiteHelper(this);

        // Create database and open it
        try {
            myDbHelper.createDataBase();
        } catch (IOException ioe) {
            try {
                // If createDataBase throws IOException, the helper opens and closes the database
                // instead; when that succeeds onCreate returns here, before the button sizing
                // below.
                myDbHelper.openDataBase();
                myDbHelper.close();
                return;
            } catch(SQLiteException ex){
                Log.d(this.getLocalClassName(),"Error: " + ex.getMessage() + " -- " + ioe.getMessage());
            }
        }

        // Spread the four search buttons across the screen width on wider screens
        if (app.getScrnWidth()>350) {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int actionBarWidth = size.x;
            // A 20-pixel margin is split off and the rest divided by four, e.g. a 1080-wide
            // display gives (1080-20)/4 = 265 per button.
            int buttonLength = (int) ((actionBarWidth-20)/4);

            Button sb = (Button) findViewById(R.id.simpleButton);
            sb.setWidth(buttonLength);
            sb = (Button) findViewById(R.id.catSearchButton);
            sb.setWidth(buttonLength);
            sb = (Button) findViewById(R.id.sceneSearchButton);
            sb.setWidth(buttonLength);
            sb = (Button) findViewById(R.id.advSearchButton);
            sb.setWidth(buttonLength);
        }
    }

    public void advSearch(View view) {
        app.setEndTimeCF(SystemClock.elapsedRealtime());
        // Integer division truncates to whole seconds, so 4999 ms of elapsed time is reported as
        // 4.
        Long difference = (app.getEndTimeCF() - app.getStartTimeCF())/1000;
        AsyncCallTrialSvc ats = new AsyncCallTrialSvc();
        ats.app = (App)this.getApplicationContext();
        ats.execute("UpdateDetailedUsage","Run App", app.getPage(),Long.toString(difference));

        Intent intent = new Intent(this, AdvSearchActivity.class);
        startActivity(intent);
    }
    public void catSearch(View view) {
        app.setEndTimeCF(SystemClock.elapsedRealtime());
        Long difference = (app.getEndTimeCF() - app.getStartTimeCF())/1000;
        AsyncCallTrialSvc ats = new AsyncCallTrialSvc();
        ats.app = (App)this.getApplicationContext();
        ats.execute("UpdateDetailedUsage","Run App", app.getPage(),Long.toString(difference));

        Button button = (Button)view;
        Intent intent = new Intent(this, CatSearchActivity.class);
        // The tapped button's own label tells CatSearchActivity which kind of search to show.
        intent.putExtra("searchType", button.getText());
        startActivity(intent);
    }
    @Override
    public void onBackPressed() {
        AsyncCallTrialSvc ats = new AsyncCallTrialSvc();
        ats.app = (App)this.getApplicationContext();
        app.setEndTimeCF(SystemClock.elapsedRealtime());
        Long difference = (app.getEndTimeCF() - app.getStartTimeCF())/1000;
        // Logged as "Leave Page" before super.onBackPressed finishes the activity.
        ats.execute("UpdateDetailedUsage","Leave Page", app.getPage(),Long.toString(difference));
        super.onBackPressed();
        // Called after super.onBackPressed so that the fade animations apply to the closing
        // transition.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    public void showMain(View view) {
        AsyncCallTrialSvc ats = new AsyncCallTrialSvc();
        ats.app = (App)this.getApplicationContext();
        app.setEndTimeCF(SystemClock.elapsedRealtime());
        Long difference = (app.getEndTimeCF() - app.getStartTimeCF())/1000;
        ats.execute("UpdateDetailedUsage","Start Over", app.getPage(),Long.toString(difference));
        Intent intent = new Intent(this, AppSelector.class);
        startActivity(intent);
    }

    public void doSearch(View ignoredView) {
        simpleSearch();

    }

    public void simpleSearch() {
        TextView searchText = (TextView) findViewById(R.id.searchText);

        String where = "";
        String newSS = "";

        newSS = searchText.getText().toString();

        // Empty input is replaced by this fixed default, so the list screen never receives an
        // empty search string.
        if (newSS.equals("")) newSS = "11350";
        app.setSearchType("Simple");
        app.setSearchString(newSS);

        Intent intent = new Intent(this, CrimeListActivity.class);
        // The query has no WHERE clause; it pulls every crime joined to its collateral row, with
        // sev holding the first three characters of severity, and the search text and empty where
        // string travel as separate extras for CrimeListActivity to use.
        String searchQuery = "SELECT c.Id, c.lawTextAuthority_Id, c.code," +
                " c.section, substr(c.severity,1,3) as sev, c.severity," +
                " c.description, c.description2, c.description3, " +
                "c.lowTerm, c.midTerm," +
                "c.upTerm, c.exposure, c.probationMinJailTime, " +
                "c.probationMaxJailTime, c.probationEligibility, " +
                "c.wobbles, cc.pc1170h " +
                "FROM Crime c " +
                "INNER JOIN CrimeCollaterals cc " +
                "ON c.collaterals_Id = cc.Id ";
        intent.putExtra("searchquery", searchQuery);
        intent.putExtra("searchtext", newSS);
        intent.putExtra("searchtype", "Simple");
        intent.putExtra("where", where);
        AsyncCallTrialSvc ats = new AsyncCallTrialSvc();
        ats.app = (App)this.getApplicationContext();
        // The log uses the raw field text, not newSS, so an empty search is logged as empty, and
        // it reports "0" seconds instead of an elapsed time.
        ats.execute("UpdateDetailedUsage","Tap Button", app.getPage() + " - " + searchText.getText().toString(),"0");
        startActivity(intent);
    }

    /**
     * Returns the label of the checked radio button inside the segmented control whose view id is
     * segci.
     */
    protected String getSegGroupValue(int segci) {
        SegmentedControlView seg = (SegmentedControlView) findViewById(segci);
        RadioButton button = (RadioButton) findViewById(seg.getCheckedRadioButtonId());
        String term = button.getText().toString();
        return term;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarting the clock here keeps time spent in other activities out of this page's next
        // reported duration.
        app.setStartTimeCF(SystemClock.elapsedRealtime());
        app.setPage("Crime Finder Simple Search");

    }


}

//**************************************************
//**************************************************
//**************************************************
//	SystemClock.elapsedRealtime() - for resetting times
//	for when coming back from another activity
//**************************************************
//**************************************************
//**************************************************
//**************************************************
