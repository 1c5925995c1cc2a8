/*
 * Confirms and sends a request to remove the user's stored history, either for this device only or
 * for all devices. A segment control sets the mode string and swaps the three explanatory texts to
 * match. The delete button asks for confirmation, and only then does a worker thread run
 * SendRequest. SendRequest passes the stored removal token and the mode to the background service
 * call and waits for the reply. It then shows the outcome on the UI thread, and on success it
 * clears the token and sends the user to the home screen.
 */
package com.zalsadex.cacrimefinder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.prisavex.android.batsg.widget.SegmentedControlView;

public class ConfirmHistoryRemovalActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {

    private TextView selectionTextView ;
    private TextView impactTextView ;
    private SegmentedControlView modeSegment;
    private TextView modeSelectionTextView;
    /**
     * Starts as "2", the value the current-device choice sets, so a request sent before the
     * segment ever changes uses it; the all-devices choice sets "4".
     */
    private String mode="2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmhistoryremoval);

        selectionTextView = (TextView) findViewById(R.id.selectionTextView);
        impactTextView = (TextView) findViewById(R.id.impactTextView);
        modeSegment = (SegmentedControlView)findViewById(R.id.segHistoryMode);
        modeSelectionTextView = (TextView)findViewById(R.id.modeSelectionTextView);

        // The activity itself receives segment changes through onCheckedChanged.
        modeSegment.setOnCheckedChangeListener(this);

        // Lets the long explanatory texts scroll inside their own views.
        selectionTextView.setMovementMethod(new ScrollingMovementMethod());
        impactTextView.setMovementMethod(new ScrollingMovementMethod());

        selectionTextView.setBackgroundColor(Color.parseColor("#323232"));
        impactTextView.setBackgroundColor(Color.parseColor("#323232"));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Only the history-mode segment is handled, and any other group is ignored. Within it,
        // only the current-device id sets "2", and every other checked id falls to the all-devices
        // branch with "4".
        if (group.getId() == R.id.segHistoryMode){
            if (checkedId == R.id.segCurrentDevice) {
                selectionTextView.setText(R.string.history_removal_current_device_string);
                impactTextView.setText(R.string.history_removal_current_impact_string);
                modeSelectionTextView.setText(R.string.history_removal_current_device_prompt);

                mode = "2";
            } else {
                selectionTextView.setText(R.string.history_removal_all_devices_string);
                impactTextView.setText(R.string.history_removal_all_impact_string);
                modeSelectionTextView.setText(R.string.history_removal_all_devices_prompt);

                mode = "4";
            }
        }
    }

    /**
     * Runs on the worker thread started from the confirmation dialog, so it may block while it
     * waits; every UI change it makes is posted with runOnUiThread.
     */
    private void SendRequest() {
        AsyncCallTrialSvc asyncThread = new AsyncCallTrialSvc();

        // The task is given the application object before it is started.
        asyncThread.app = (App) getApplicationContext();

        String encodedRemovalToken;
        SharedPreferences preferences = getSharedPreferences("CACFPrefs", Context.MODE_PRIVATE);
        // With no token stored, the empty string is sent as is.
        encodedRemovalToken = preferences.getString("RemovalToken", "");

        try {
            //Starts TrialService Thread passing a parameter
            AsyncTask<String, Void, String> removeTask = asyncThread.execute("RemoveHistory", encodedRemovalToken, mode);

            // get() blocks this thread, never the UI thread, until the background call returns. A
            // failed or interrupted task ends up in the catch below.
            String result = removeTask.get();

            runOnUiThread(() -> {
                // A screen left while the reply was awaited shows nothing of it.
                if (isDestroyed()) return;
                // A result starting with "Error Code", or an empty one when the service can't be
                // reached, counts as failure. Any other string is treated as success.
                if (result.startsWith("Error Code") || result.isEmpty()) {
                    AlertDialog.Builder adb = new AlertDialog.Builder(this, R.style.CFDarkDialog);
                    adb.setTitle("Server Not Responding");

                    adb.setMessage("The server we need to communicate with is either not responding or returning an error. Please try again later.");
                    adb.setPositiveButton("Ok", (dialog, which) -> {
                    });
                    adb.create().show();
                } else {
                    // The token is removed only after a success reply, so after a failure it stays
                    // stored for the next attempt.
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.remove("RemovalToken");
                    editor.apply();

                    AlertDialog.Builder adb = new AlertDialog.Builder(this, R.style.CFDarkDialog);
                    adb.setTitle("Request Submitted");

                    adb.setMessage("Your request has been submitted and will completed soon. It may take up to 72 hours.  Be aware that continuing to use the app will start saving some information on our server again.  Please remove the app from your phone if you wish to avoid this.");
                    adb.setPositiveButton("Ok", (dialog, which) -> {
                        // Ok goes to the home screen in a new task, clearing any existing task for
                        // it, so the user leaves the app.
                        Intent startMain = new Intent(Intent.ACTION_MAIN);
                        startMain.addCategory(Intent.CATEGORY_HOME);
                        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(startMain);
                    });
                    adb.create().show();
                }
            });
        } catch (Exception e) {
            // Any exception from starting or awaiting the task is shown as a toast with its
            // message. The toast is posted to the UI thread because this method runs on a worker.
            runOnUiThread(() -> Toast.makeText(getApplicationContext(), "ConfirmHistoryRemoval error: " + e.getMessage(), Toast.LENGTH_LONG).show());
        }
    }

    /**
     * Only shows the confirmation dialog; Cancel closes it and sends no request.
     */
    public void RequestDelete_Click(View view)
    {
        AlertDialog.Builder adb = new AlertDialog.Builder(this, R.style.CFDarkDialog);
        adb.setTitle("Delete History");

        adb.setMessage("You are about request a removal of your information from our servers.  Are you sure?");
        adb.setNegativeButton("Cancel", (dialog, which) -> {
        });
        // The request is sent only after the user confirms, and waited for off the UI thread.
        adb.setPositiveButton("Ok", (dialog, which) -> new Thread(this::SendRequest).start());

        adb.create().show();
    }

    /**
     * Leaves the screen as the back button would, with no request sent.
     */
    public void Cancel_Click(View view)
    {
        super.onBackPressed();
    }
}
