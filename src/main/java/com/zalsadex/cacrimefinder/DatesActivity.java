/*
 * Shows subscription dates side by side from three sources: shared preferences, a "GetAccountInfo"
 * reply and a "GetGoogleSub" reply. onCreate fills each TextView in that order. Each request goes
 * through a fresh AsyncCallTrialSvc carrying the App context, and its reply string is cut into
 * fixed-width fields. Any exception during a request shows a toast, and the fields not yet parsed
 * stay blank.
 */
package com.zalsadex.cacrimefinder;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DatesActivity extends AppCompatActivity {
    App app;
    SharedPreferences settings;
    String subCode = "sub1annual";
    String base64EncodedPublicKey =  "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dates);
        String sqlPurchDate = "";
        String sqlSubExpDate = "";
        String gpPurchDate = "";
        String gpSubExpDate = "";
        String gpTrialUsed = "";
        app = ((App)getApplicationContext());
        // Missing keys read as empty strings, so an unset preference shows a blank label rather
        // than failing.
        settings = getSharedPreferences("CACFPrefs", MODE_PRIVATE);

        TextView et1 = findViewById(R.id.tvDeviceID);
        et1.setText("Device ID: " + app.getDeviceID());
        et1 = findViewById(R.id.tvSubStatus);
        et1.setText("Sub status: " + settings.getString("SubStatus", ""));

        // Locale.US keeps the date format independent of the device locale.
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        Date today = new Date();
        et1 = findViewById(R.id.tvToday);
        et1.setText("Today: " + formatter.format(today));
        et1 = findViewById(R.id.tvDevPurch);
        et1.setText(settings.getString("PurchaseDate",""));
        et1 = findViewById(R.id.tvDevSubExp);
        et1.setText(settings.getString("ExpirationDate",""));

        AsyncCallTrialSvc task = new AsyncCallTrialSvc();
        task.app = (App) getApplicationContext();
        try
        {
            // The reply is read as fixed-width fields, ten characters each, matching the
            // "MM/dd/yyyy" width: characters 0–9 are the purchase date and 20 onward the expiry.
            String asString = task.execute("GetAccountInfo", "AllDates").get();
            sqlPurchDate = asString.substring(0, 10);
            // fails on a reply shorter than 20 characters
            asString.substring(10, 20);
            sqlSubExpDate = asString.substring(20);
        }
        catch (Exception ex)
        {
            String errString = "GetAccountInfo error: " + ex.getMessage();
            Toast.makeText(getApplicationContext(), errString, Toast.LENGTH_LONG).show();
            // If the reply was long enough for substring(0, 10) but failed later, the purchase
            // date already parsed is still displayed while the expiry stays blank.
            sqlSubExpDate = "";
        }
        et1 = (TextView) findViewById(R.id.tvSQLPurch);
        et1.setText(sqlPurchDate);
        et1 = findViewById(R.id.tvSQLSubExp);
        et1.setText(sqlSubExpDate);

        task = new AsyncCallTrialSvc();
        task.app = (App) getApplicationContext();
        try
        {
            String asString = task.execute("GetGoogleSub", "AllDates").get();
            // An error reply leaves both dates blank, and "Error" never equals "True", so the
            // trial label becomes "No".
            if (asString.startsWith("Error Code"))
            {
                gpTrialUsed = "Error";
                gpSubExpDate = "";
            }
            else
            {
                gpPurchDate = asString.substring(0,10);
                gpSubExpDate = "";
                // Characters 10–19 are the expiry date and everything from 20 on is the trial flag
                // tested below.
                gpSubExpDate = asString.substring(10,20);
                gpTrialUsed = asString.substring(20);
            }
        }
        catch (Exception ex)
        {
            String errString = "GetGoogleSub error: " + ex.getMessage();
            Toast.makeText(getApplicationContext(), errString, Toast.LENGTH_LONG).show();
            gpTrialUsed = "";
        }
        et1 = findViewById(R.id.tvGPPurch);
        et1.setText(gpPurchDate);
        et1 = findViewById(R.id.tvGPSubExp);
        et1.setText(gpSubExpDate);
        et1 = findViewById(R.id.tvGPTrialExp);
        // Only an exact, case-sensitive "True" shows "Yes"; an error, an exception or any other
        // text shows "No".
        if (gpTrialUsed.equals("True"))
            et1.setText("Yes");
        else
            et1.setText("No");
   }

    /**
     * The View parameter lets this serve as a click handler. AppSelector starts on top and this
     * activity is not finished, so it stays on the back stack.
     */
    public void showMain(View v)
    {
        Intent myIntent = new Intent(DatesActivity.this, AppSelector.class);
        DatesActivity.this.startActivity(myIntent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after the back press starts closing the activity, so the fade applies to that
        // closing transition.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

}
