/*
 * Shows one or more jury instructions, named by the instructionNumbers string array in the
 * launching intent, one at a time in a zoomable WebView. onCreate sets up the view and the
 * jury-instruction database helper and shows index 0; changeInstruction moves the index, then
 * updates nav buttons, title and HTML in that order. The HTML comes from the helper, built for the
 * current window width. Leaving through back or the home arrow reports time on the page and may
 * ask for a review.
 */
package com.zalsadex.cacrimefinder;

import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class JuryInstructionActivity extends AppCompatActivity {

    App app;
    WebView webView;
    String[] instructionList;
    /**
     * Index into instructionList; the nav buttons are hidden at each end, so clicks keep it within
     * the array.
     */
    int currentInstructionIndex;
    SQLiteHelper jiHelper;
    Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        setContentView(R.layout.activity_jury_instruction);
        // See if back button wanted
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        webView = (WebView) findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // Don't display toolbar and enable zooming
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(true);
        settings.setDefaultTextEncodingName("utf-8");
        webView.setBackgroundColor(Color.parseColor("#323232"));
        // See if back button wanted
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Set up DB
        jiHelper = new SQLiteHelper(this, SQLiteHelper.DataBase.JuryInstruction);
        app = (App) getApplicationContext();
        app.setPage("Jury Instruction");
        app.setStartTimeCF(SystemClock.elapsedRealtime());
        extras = getIntent().getExtras();
        // Without extras, or without the array, the page stays blank apart from a toast.
        if (extras == null) {
            Toast.makeText(getApplicationContext(), "No info given to display", Toast.LENGTH_LONG).show();
            return;
        }
        if (extras.getStringArray("instructionNumbers") == null) {
            Toast.makeText(getApplicationContext(), "No Jury Instruction was given to the page to display", Toast.LENGTH_LONG).show();
            return;
        } else {
            instructionList = extras.getStringArray("instructionNumbers");
        }
        currentInstructionIndex = 0;
        setNavButtonVisibilityStatus();
        ((TextView)findViewById(R.id.textViewTitle)).setText(instructionList[currentInstructionIndex]);
        displayJuryInstruction(instructionList[currentInstructionIndex]);
    }

    public void changeInstruction(View v) {
        if (v.getId() == R.id.buttonPrev) {
            // The prev button is hidden at index 0 and next at the last index, so a step never
            // leaves the array.
            currentInstructionIndex--;
        }
        if (v.getId() == R.id.buttonNext) {
            currentInstructionIndex++;
        }
        setNavButtonVisibilityStatus();
        ((TextView)findViewById(R.id.textViewTitle)).setText(instructionList[currentInstructionIndex]);
        displayJuryInstruction(instructionList[currentInstructionIndex]);
    }
    private void setNavButtonVisibilityStatus() {
        // One instruction hides both buttons; otherwise prev hides at index 0 and next at the last
        // index, so with 3 items index 2 shows only prev.
        if (instructionList.length == 1) {
            findViewById(R.id.buttonPrev).setVisibility(View.INVISIBLE);
            findViewById(R.id.buttonNext).setVisibility(View.INVISIBLE);
            return;
        }
        if (currentInstructionIndex == 0) {
            findViewById(R.id.buttonPrev).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.buttonPrev).setVisibility(View.VISIBLE);
        }
        if (currentInstructionIndex == (instructionList.length - 1)) {
            findViewById(R.id.buttonNext).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.buttonNext).setVisibility(View.VISIBLE);
        }
    }
    protected void displayJuryInstruction(String id) {
        int devWidth = getWindowManager().getCurrentWindowMetrics().getBounds().width();
        // HTML is requested for the window width in pixels; null signals a failed lookup, shown as
        // a toast.
        String result = jiHelper.getJuryInstruction(id, devWidth);
        if (result != null) {
            webView.loadDataWithBaseURL(null, result, null, "utf-8", null);
        } else {
            Toast.makeText(getApplicationContext(), "Empty result returned - check error log:",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        app.setEndTimeCF(SystemClock.elapsedRealtime());
        // Whole seconds spent, by integer division of the elapsed milliseconds.
        long differenceCF = (app.getEndTimeCF() - app.getStartTimeCF()) / 1000L;

        AsyncCallTrialSvc rpc = new AsyncCallTrialSvc();
        rpc.app = (App) getApplicationContext();
        rpc.execute("UpdateDetailedUsage", "Leave Page", app.getPage(), Long.toString(differenceCF));
        // A review prompt is attempted under the jury-instruction count before the activity
        // finishes.
        AttemptReviewRequest();
        super.onBackPressed();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // No items are added; returning true just lets the menu be shown.
        return true;
    }
    // Override the method which has the back button
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        // The home arrow goes through onBackPressed so its usage report and review attempt run
        // too.
        if (id == android.R.id.home) {
            // call the back button's method
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void AttemptReviewRequest() {
        ((App)getApplicationContext()).attemptReviewRequest(ReviewRequest.COUNT_JURYTYPE);
    }

}
