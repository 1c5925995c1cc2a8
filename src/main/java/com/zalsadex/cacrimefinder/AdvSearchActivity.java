/*
 * Offers a search box and a set of segmented filters over a crime database, and turns them into an
 * SQL WHERE clause. That clause is sent with a fixed joined SELECT to CrimeListActivity through
 * Intent extras. The shared App object holds the current page name and a start time, set in
 * onCreate and onResume. Each way of leaving the page (search, category search, simple search,
 * back, start over) first stamps an end time. It then sends the page and elapsed seconds as a
 * usage event through AsyncCallTrialSvc. Choosing Yes for sex registration reveals the extra term
 * control.
 */
package com.zalsadex.cacrimefinder;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.prisavex.android.batsg.widget.SegmentedControlView;

public class AdvSearchActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener
{
    /**
     * Application object shared across screens; holds the page name, search state and timing used
     * for usage events.
     */
    private App app;
    /**
     * Sex-registration Yes/No/Any control; this activity listens to it to show or hide the term
     * control.
     */
    private SegmentedControlView sexRegSegment;
    /**
     * Term control used only when sex registration is Yes; hidden or shown by onCheckedChanged.
     */
    private SegmentedControlView sexTierSegment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        setContentView(R.layout.activity_advsearch);
        app = (App) getApplicationContext();
        app.setPage("Crime Finder Adv Search");
        app.setStartTimeCF(SystemClock.elapsedRealtime());
        app.setSearchString("");
        // Clears the stored search string so a new visit starts without the previous text.
        final TextView edittext = (TextView) findViewById(R.id.searchText);

        // Tapping the right-hand drawable clears the search text
        edittext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Raw x, in screen coordinates, is compared against the view's right edge
                    // minus the drawable's width. For example, a right edge of 700 and a 48-wide
                    // drawable count lifts at x 652 or more as taps on the clear icon.
                    if (event.getRawX() >= (edittext.getRight() - edittext.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        edittext.setText("");
                        v.performClick();
                        return true;
                    }
                }
                return false;
            }
        });

        edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's Search action runs the query; other actions return false so
                // the default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch(edittext);
                    handled = true;
                }

                return handled;
            }
        });

        sexTierSegment = (SegmentedControlView) findViewById(R.id.segSexTerm);
        sexRegSegment = (SegmentedControlView) findViewById(R.id.segSexReg);
        sexRegSegment.setOnCheckedChangeListener(this);
        // On screens wider than 350, the four navigation buttons share the display width less a
        // 20-pixel margin, e.g. 1080 - 20 = 1060 gives each 265.
        if (app.getScrnWidth() > 350) {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x - 20;
            Button simpleSearch = (Button) findViewById(R.id.simpleButton);
            Button catSearch = (Button) findViewById(R.id.catSearchButton);
            Button sceneSearch = (Button) findViewById(R.id.sceneSearchButton);
            Button advSearch = (Button) findViewById(R.id.advSearchButton);
            simpleSearch.setWidth(width / 4);
            catSearch.setWidth(width / 4);
            sceneSearch.setWidth(width / 4);
            advSearch.setWidth(width / 4);
        }
        // Keeps the soft keyboard hidden when the page opens, and leaves the layout unresized when
        // it appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

///////////////////////////////////////////////////////////Main ADvanced Search Routine
    public void advancedSearch() {
        // Builds the WHERE clause one condition at a time, each ending in " AND ". The last five
        // characters are trimmed at the end, or the clause stays empty when no filter applies.
        final TextView edittext = (TextView) findViewById(R.id.searchText);

        app.setSearchType("Advanced");
        app.setSearchString(edittext.getText().toString());
        String where = "";

        // Escape quotes so the search text stays inside its SQL literals
        String searchText = edittext.getText().toString().replace("'", "''");
        // Empty text adds no text condition. Otherwise section must start with the text, and the
        // description fields and law text only need to contain it. For example, O'Brien is escaped
        // to O''Brien first.
        if (!searchText.equals("")) {
            where += "(section LIKE '" + searchText + "%' OR description3 LIKE '%" + searchText + "%' OR description LIKE '%" + searchText + "%' OR description2 LIKE '%" + searchText + "%' OR lawtext LIKE '%" + searchText + "%') AND ";
        }
        // Each Yes/No filter is skipped on Any. Yes adds "= 1", and any other label adds "= 0".
        String strkParam = getSegGroupValue(R.id.segStrike);
        if (!strkParam.equals("Any")) {
            if (strkParam.equals("Yes")) {
                where += "(strike = 1) AND ";
            } else {
                where += "(strike = 0) AND ";
            }
        }

        String superParam = getSegGroupValue(R.id.segSuperStrike);
        if (!superParam.equals("Any")) {
            if (superParam.equals("Yes")) {
                where += "(superstrike = 1) AND ";
            } else {
                where += "(superstrike = 0) AND ";
            }
        }

        String violParam = getSegGroupValue(R.id.segViolent);
        if (!violParam.equals("Any")) {
            if (violParam.equals("Yes")) {
                where += "(violent = 1) AND ";
            } else {
                where += "(violent = 0) AND ";
            }
        }

        String serParam = getSegGroupValue(R.id.segSerious);
        if (!serParam.equals("Any")) {
            if (serParam.equals("Yes")) {
                where += "(serious = 1) AND ";
            } else {
                where += "(serious = 0) AND ";
            }
        }

        String aggParam = getSegGroupValue(R.id.seg1170);
        if (!aggParam.equals("Any")) {
            if (aggParam.equals("Yes")) {
                where += "(pc1170h = 1) AND ";
            } else {
                where += "(pc1170h = 0) AND ";
            }
        }

        // Only the labels Fel, Mis and Inf add a severity condition; any other label, such as Any,
        // leaves severity unfiltered.
        String sevParam = getSegGroupValue(R.id.segSev);
        if (sevParam.equals("Fel")) {
            where += "severity = 'Felony' AND ";
        }
        if (sevParam.equals("Mis")) {
            where += "severity = 'Misdemeanor' AND ";
        }
        if (sevParam.equals("Inf")) {
            where += "severity = 'Infraction' AND ";
        }

        // The wobble label text is compared directly against the wobbles column.
        String wobParam = getSegGroupValue(R.id.segWobble);
        if (!wobParam.equals("Any")) {
            where += "wobbles = '" + wobParam + "' AND ";
        }

        String sexParam = getSegGroupValue(R.id.segSexReg);
        String termParam = getSegGroupValue(R.id.segSexTerm);
        // For example, Yes with term Life adds (tierterm = "99") AND sexTier = 1. No adds sexTier
        // = 0 twice. Yes with any term other than All, Life or 20y falls to the "10" term.
        if (!sexParam.equals("Any")) {
            if (sexParam.equals("No")) {
                where += "(sexTier = 0) AND ";
            } else if (sexParam.equals("Yes") && termParam.equals("All")) {
                where += "(sexTier = 1) AND ";
            } else if (sexParam.equals("Yes") && termParam.equals("Life")) {
                where += "(tierterm = \"99\") AND ";
            } else if (sexParam.equals("Yes") && termParam.equals("20y")) {
                where += "(tierterm = \"20\") AND ";
            } else {
                where += "(tierterm = \"10\") AND ";
            }
            // This second condition depends only on whether registration is Yes, and is added
            // after any of the branches above.
            if (sexParam.equals("Yes")) {
                where += "sexTier = " + String.valueOf(1) + " AND ";
            } else {
                where += "sexTier = " + String.valueOf(0) + " AND ";
            }
        }

        String arsParam = getSegGroupValue(R.id.segArsonReg);
        if (!arsParam.equals("Any")) {
            if (arsParam.equals("Yes")) {
                where += "arsonReg = " + String.valueOf(1) + " AND ";
            } else {
                where += "arsonReg = " + String.valueOf(0) + " AND ";
            }
        }

        String gangParam = getSegGroupValue(R.id.segGangReg);
        if (!gangParam.equals("Any")) {
            if (gangParam.equals("Yes")) {
                where += "gangReg = " + String.valueOf(1) + " AND ";
            } else {
                where += "gangReg = " + String.valueOf(0) + " AND ";
            }
        }
        // Drop the trailing " AND "
        if (!where.equals("")) {
            where = "WHERE " + where.substring(0, where.length() - 5);
        }

        Intent intent = new Intent(this, CrimeListActivity.class);
        // The fixed query joins each crime to its collateral flags, its law text, and the
        // authority giving its sex-tier term. That exposes the strike, serious, tierterm and
        // lawtext names the WHERE clause filters on.
        intent.putExtra("searchquery", "SELECT c.Id, c.lawTextAuthority_Id, c.code, c.section, substr(c.severity,1,3) as sev, c.severity, c.description, c.description2, c.description3, c.lowTerm, c.midTerm,c.upTerm, c.exposure, c.probationMinJailTime, c.probationMaxJailTime, c.probationEligibility, cc.strike,cc.superstrike,cc.violent,cc.serious, c.wobbles, cc.pc1170h, cc.sexTier, sta.collateralValue as tierterm, cc.gangReg, cc.arsonReg, a.authorityText as lawtext FROM Crime c INNER JOIN CrimeCollaterals cc ON c.collaterals_Id = cc.Id INNER JOIN Authority a ON a.Id = c.lawTextAuthority_Id INNER JOIN Authority sta ON sta.Id = cc.sexTierAuthority_Id ");
        intent.putExtra("searchtext", edittext.getText().toString());
        intent.putExtra("searchtype", "Advanced");
        // Example: only Strike set to Yes yields "(strike = 1) AND ", trimmed to "WHERE (strike =
        // 1)"; with no filters this extra is an empty string.
        intent.putExtra("where", where);
        app.setEndTimeCF(SystemClock.elapsedRealtime());
        // Whole seconds on this page since the last start time, e.g. 7500 ms gives 7, because long
        // division drops the remainder.
        Long elapsed = (app.getEndTimeCF() - app.getStartTimeCF()) / 1000;
        AsyncCallTrialSvc eventUpdate = new AsyncCallTrialSvc();
        eventUpdate.app = (App) this.getApplicationContext();
        // The usage event records the page name followed by the search text, so each logged search
        // shows what was typed.
        eventUpdate.execute("UpdateDetailedUsage", "Run App", app.getPage() + " - " + edittext.getText().toString(), Long.toString(elapsed));


        startActivity(intent);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedID) {
        // Only the sex-registration group is handled. The term control and its label are visible
        // just while Yes is checked, and hidden (but still taking space) otherwise.
        if (radioGroup.getId() == R.id.segSexReg) {
            int newVis = View.INVISIBLE;
            String sexParam = getSegGroupValue(R.id.segSexReg);
            if (sexParam.equals("Yes")) {
                newVis = View.VISIBLE;
            }
            sexTierSegment.setVisibility(newVis);
            TextView tvSexTerm = (TextView) findViewById(R.id.sexTermTextView);
            tvSexTerm.setVisibility(newVis);

        }
    }

    /**
     * Logs time on this page and opens the category search, passing the tapped button's label as
     * the search type.
     */
    public void catSearch(View view) {
        app.setEndTimeCF(SystemClock.elapsedRealtime());
        Long elapsed = (app.getEndTimeCF() - app.getStartTimeCF()) / 1000;
        AsyncCallTrialSvc eventUpdate = new AsyncCallTrialSvc();

        eventUpdate.app = (App) this.getApplicationContext();
        eventUpdate.execute("UpdateDetailedUsage", "Run App", app.getPage(), Long.toString(elapsed));

        Button myButton = (Button) view;

        Intent intent = new Intent(this, CatSearchActivity.class);
        intent.putExtra("searchType", myButton.getText());
        startActivity(intent);
    }

    /**
     * Logs time on this page, then opens the simple search screen.
     */
    public void simpleSearch(View view) {
        app.setEndTimeCF(SystemClock.elapsedRealtime());
        Long elapsed = (app.getEndTimeCF() - app.getStartTimeCF()) / 1000;
        AsyncCallTrialSvc eventUpdate = new AsyncCallTrialSvc();
        eventUpdate.app = (App) this.getApplicationContext();
        eventUpdate.execute("UpdateDetailedUsage", "Run App", app.getPage(), Long.toString(elapsed));

        Intent intent = new Intent(this, SearchActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        app.setEndTimeCF(SystemClock.elapsedRealtime());
        Long elapsed = (app.getEndTimeCF() - app.getStartTimeCF()) / 1000;
        AsyncCallTrialSvc eventUpdate = new AsyncCallTrialSvc();
        eventUpdate.app = (App) this.getApplicationContext();
        // The event is sent before the activity finishes. The fade override follows
        // super.onBackPressed so it applies to the closing transition.
        eventUpdate.execute("UpdateDetailedUsage", "Leave Page", app.getPage(), Long.toString(elapsed));
        super.onBackPressed();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    /**
     * Logs a Start Over event and returns to the app selector screen.
     */
    public void showMain(View view) {
        app.setEndTimeCF(SystemClock.elapsedRealtime());
        Long elapsed = (app.getEndTimeCF() - app.getStartTimeCF()) / 1000;
        AsyncCallTrialSvc eventUpdate = new AsyncCallTrialSvc();
        eventUpdate.app = (App) this.getApplicationContext();
        eventUpdate.execute("UpdateDetailedUsage", "Start Over", app.getPage(), Long.toString(elapsed));
        Intent intent = new Intent(this, AppSelector.class);
        startActivity(intent);
    }

    /**
     * Handles both the search button and the keyboard Search action, which passes the text field
     * as the view.
     */
    public void doSearch(View view) {
        advancedSearch();
    }

    /**
     * Returns the label of the checked radio button in the given group. This assumes a button is
     * checked, since otherwise no button is found for the lookup.
     */
    protected String getSegGroupValue(int groupID) {
        SegmentedControlView currentGroup = findViewById(groupID);
        int currentRadioID = currentGroup.getCheckedRadioButtonId();
        RadioButton currentRadio = findViewById(currentRadioID);
        return currentRadio.getText().toString();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the page timer and restores the page name on each return, so elapsed time
        // counts only the current visit.
        app.setStartTimeCF(SystemClock.elapsedRealtime());
        app.setPage("Crime Finder Adv Search");

    }

}
