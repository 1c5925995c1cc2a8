/*
 * Lets the user start a request to remove their history from the server. The delete button asks
 * for confirmation, and Ok starts RequestRemoval on a new thread. RequestRemoval fetches a removal
 * token from the trial service, stores it in CACFPrefs under RemovalToken and opens
 * ConfirmHistoryRemovalActivity, or shows a server-error dialog when the reply is a failure. UI
 * work from that thread is posted back with runOnUiThread.
 */
package com.zalsadex.cacrimefinder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class RemoveHistoryRequestActivity  extends AppCompatActivity {
    TextView summaryTextView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_removehistoryrequest);

        summaryTextView = findViewById(R.id.summaryTextView);
        summaryTextView.setText(R.string.history_removal_summary_string);
        // The summary colours are set in code as white text on a dark grey background.
        summaryTextView.setBackgroundColor(Color.parseColor("#323232"));
        summaryTextView.setTextColor(Color.parseColor("#FFFFFF"));
    }
    
    /**
     * get() blocks the calling thread, never the UI thread, until the service replies.
     */
    private void RequestRemoval() {
        AsyncCallTrialSvc asyncCallTrialSvc = new AsyncCallTrialSvc();
        asyncCallTrialSvc.app = (App) getApplicationContext();
        try {
            // Any exception from execute or get, such as an interrupted wait, goes to the catch
            // below and is shown as a toast on the UI thread.
            String returnValue = asyncCallTrialSvc.execute("RequestRemovalToken").get();
            runOnUiThread(() -> {
                // A screen left while the reply was awaited shows nothing of it.
                if (isDestroyed()) return;
                // Failures come back as a string starting "Error Code", or empty when the service
                // can't be reached, and any other string is taken as the token.
                if (returnValue.startsWith("Error Code") || returnValue.isEmpty()) {
                    // The dialog's Ok button only closes it; the user stays on this screen and can
                    // request again.
                    AlertDialog.Builder builder = new AlertDialog.Builder(RemoveHistoryRequestActivity.this, R.style.CFDarkDialog);
                    builder.setTitle("Server Not Responding");
                    builder.setMessage("The server we need to communicate with is either not responding or returning an error. Please try again later.");
                    builder.setPositiveButton("Ok", (dialog, which) -> {
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                else{
                    // Persist the token
                    SharedPreferences sharedPreferences = getSharedPreferences("CACFPrefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // The token is stored in the same CACFPrefs file the other classes use, under
                    // the RemovalToken key, before the confirmation screen is opened.
                    editor.putString("RemovalToken", returnValue);
                    editor.apply();

                    startActivity(new Intent(RemoveHistoryRequestActivity.this, ConfirmHistoryRemovalActivity.class));
                }
            });
        } catch (Exception e) {
            // The toast is posted with the application context, so it does not depend on this
            // activity still being shown.
            runOnUiThread(() -> Toast.makeText(getApplicationContext(), "RequestRemovalToken error: " + e.getMessage(), Toast.LENGTH_LONG).show());
        }
    }

    /**
     * Click handler for the delete request; Cancel closes the dialog with no further action.
     */
    public void RequestDelete_Click(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(RemoveHistoryRequestActivity.this, R.style.CFDarkDialog);
        builder.setTitle("Delete History");
        builder.setMessage("You are about request a removal of your information from our servers.  There are options as to how much information you wish to remove. There will be impacts to your use of the app as well. Going forward you will be given the different options and the impact they will have.  Do you wish to continue?");
        builder.setNegativeButton("Cancel", (dialog, which) ->{});
        // Removal starts only from the Ok button, and the token is waited for off the UI thread.
        builder.setPositiveButton("Ok", (dialog, which) ->{ new Thread(this::RequestRemoval).start(); });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Leaves the screen through the default back handling.
     */
    public void Cancel_Click(View view){
        super. onBackPressed();
    }
}
