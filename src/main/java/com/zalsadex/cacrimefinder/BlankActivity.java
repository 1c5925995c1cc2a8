package com.zalsadex.cacrimefinder;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BlankActivity extends AppCompatActivity {
    App app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (App)getApplicationContext();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        setContentView(R.layout.activity_blank);
        // Sleeps off the main thread so the layout still draws.
        Thread t = new Thread(() -> {
            try {
                Thread.sleep(3000);  // Waits for 3 seconds
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs even if the sleep is interrupted, so the app moves on and resets
                // ServerCalls to empty on every launch.
                SharedPreferences prefs = getSharedPreferences("CACFPrefs", MODE_PRIVATE);
                SharedPreferences.Editor prefEdit = prefs.edit();
                prefEdit.putString("ServerCalls", "");
                prefEdit.apply();
                // A splash left by Back, or replaced on rotation, opens nothing.
                if (!isFinishing() && !isDestroyed())
                    startActivity(new Intent(this, AppSelector.class));
                // Ends this screen so Back does not return to it.
                finish();
            }
        });
        t.start();
    }
}
