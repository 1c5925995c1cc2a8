/*
 * Lets the user choose a user type on a wheel, starting from the type saved in the "CACFPrefs"
 * preferences. Scroll and change listeners keep currentType in step with the wheel. The pick
 * handler saves the type, then on a background thread calls the account and user services in turn.
 * It marks the device verified only when both replies are non-empty and neither starts with
 * "Error". The screen then returns RESULT_OK and closes, whether or not the calls succeeded.
 */
package com.zalsadex.cacrimefinder;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class UserInfo extends AppCompatActivity {

    protected WheelView typeList;
    /**
     * Type to be saved on pick; starts as the saved type, or "Rather not say" when none is saved.
     */
    protected String currentType;

    String[] userTypes = {
            "Judge",
            "Prosecutor",
            "Public Defender",
            "Defense Attorney",
            "Law Enforcement",
            "Justice Professional",
            "Civilian",
            "Rather not say"
    };

    protected App app;

    /**
     * True while the wheel is being scrolled, so item changes during a scroll are ignored until it
     * settles.
     */
    protected boolean scrolling;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);

        try {
            SharedPreferences sharedPref = getSharedPreferences("CACFPrefs", Context.MODE_PRIVATE);
            currentType = sharedPref.getString("UserType", "Rather not say");

            // wheel list adapter
            ArrayWheelAdapter adapter = new ArrayWheelAdapter(this, userTypes);

            typeList = (WheelView) findViewById(R.id.userTypeList);
            typeList.setVisibleItems(10);
            typeList.setViewAdapter(adapter);
            // The wheel starts on the saved type, the one a pick without scrolling keeps.
            typeList.setCurrentItem(Arrays.asList(userTypes).indexOf(currentType));

            adapter.setTextSize(16);

            // Changes outside a scroll update the type at once; during a scroll only the item
            // where it stops counts.
            typeList.addChangingListener((wheel, oldValue, newValue) -> {
                if (!scrolling) {
                    currentType = userTypes[typeList.getCurrentItem()];
                }
            });

            typeList.addScrollingListener(new OnWheelScrollListener() {
                @Override
                public void onScrollingStarted(WheelView wheel) {
                    scrolling = true;
                }

                @Override
                public void onScrollingFinished(WheelView wheel) {
                    scrolling = false;
                    currentType = userTypes[typeList.getCurrentItem()];
                }
            });

            StrictMode.enableDefaults();
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "User Type selection: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public void PickType(View v) {

        // save user type
        SharedPreferences sharedPref = getSharedPreferences( "CACFPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Clears the stored "ServerCalls" value while saving the new type; apply() writes in the
        // background.
        editor.putString("ServerCalls", "");
        editor.putString("UserType", currentType);
        editor.apply();

        // The service calls are waited for off the UI thread. The screen closes once both are done.
        new Thread(() -> {
            String accountInfo = "";
            String userInfo = "";

            app = (App) getApplicationContext();

            // Create the account info.
            AsyncCallTrialSvc svc = new AsyncCallTrialSvc();
            svc.app = app;

            try {
                // get() blocks this thread until the call returns, so the account call finishes
                // before the user call starts.
                String account = svc.execute("GetAndUpdateAndroidAccountInfo","").get(); accountInfo = account;
            } catch (Exception e) {
                runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Couldn't create account info: " + e.getMessage(), Toast.LENGTH_LONG).show());
            }

            // Create the android user record.
            AsyncCallTrialSvc svc2 = new AsyncCallTrialSvc();
            svc2.app = app;

            try {
                String user = svc2.execute("UpdateAndroidUser",  "", "").get(); userInfo = user;
            } catch (Exception e) {
                runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Couldn't create user info: " + e.getMessage(), Toast.LENGTH_LONG).show());
            }

            // A failed call leaves its reply empty, so any failure keeps the device unverified.
            if (!accountInfo.equals("") && !accountInfo.startsWith("Error") && !userInfo.equals("") && !userInfo.startsWith("Error"))
                app.setDeviceVerified(true);

            // RESULT_OK is returned whatever the outcome of the calls.
            setResult(Activity.RESULT_OK);
            runOnUiThread(this::finish);
        }).start();

    }
}
