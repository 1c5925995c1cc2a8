/*
 * Runs the READ_CONTACTS runtime request for one Activity and reports the outcome through
 * PermissionListener. The helper must be added as a lifecycle observer first, because onCreate
 * loads the CACFPrefs preferences and registers the permission launcher, and
 * requestAccountPermission relies on both. requestAccountPermission takes one of four paths:
 * already granted, an explanation dialog and then a launch, a settings dialog after an earlier
 * ask, or a direct launch that records the ask. The launcher callback then reports the result, and
 * a stored flag carries the earlier-ask state between runs.
 */
package com.zalsadex.cacrimefinder;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public class PermissionHelper implements DefaultLifecycleObserver {
    /**
     * Callers implement this to receive the result, which is true when the permission is granted
     * or already held, and to hear when registration has finished with reportWhenReady set.
     */
    public interface PermissionListener {
        void onPermissionRequestCompleted(boolean authorized);
        void onPermissionHelperReady();
    }

    public static final int PERMISSION_REQUEST_READ_CONTACTS = 1337;

    /**
     * Preference key that is set true after a direct launch and cleared again after a grant; a
     * true value selects the settings-dialog path.
     */
    private static final String USER_ASKED_PERMISSION_PREVIOUSLY = "PreviouslyRequested";

    private PermissionListener permissionListener;
    public void setPermissionListener(PermissionListener listener) {
        permissionListener = listener;
    }

    private ActivityResultLauncher<String> mRequestPermission;
    private SharedPreferences sharedPreferences;
    private final ActivityResultRegistry mRegistry;
    private Activity mActivity;

    /**
     * Set by the caller before onCreate to receive onPermissionHelperReady once registration is
     * done, and cleared after that single report.
     */
    public boolean reportWhenReady;
    public PermissionHelper(@NonNull ActivityResultRegistry registry, Activity activity) {
        mRegistry = registry;
        mActivity = activity;
        reportWhenReady = false;
    }

    /**
     * True only after onCreate has registered the launcher, so it tells callers whether
     * requestAccountPermission can reach the launcher yet.
     */
    public boolean isReady() {
        return mRequestPermission != null;
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        sharedPreferences = mActivity.getApplicationContext().getSharedPreferences("CACFPrefs", Context.MODE_PRIVATE);

        // The registry delivers the grant result to this callback, which is the only place where
        // the outcome of a launch reaches the listener.
        mRequestPermission = mRegistry.register(
                "PermissionHelper_key",
                owner,
                new ActivityResultContracts.RequestPermission(),
                isGranted -> {
                    if (isGranted) {
                        if (permissionListener != null) {
                            // When a listener is set, a grant clears the earlier-ask flag, so a
                            // later revocation starts again from the direct-launch path.
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean(USER_ASKED_PERMISSION_PREVIOUSLY, false);
                            editor.apply();

                            permissionListener.onPermissionRequestCompleted(true);
                        }
                    }
                    else {
                        if (permissionListener != null)
                            permissionListener.onPermissionRequestCompleted(false);
                    }
                });

        // Runs after registration, so a listener notified here can call requestAccountPermission
        // right away.
        if (reportWhenReady) {
            if (permissionListener != null) {
                permissionListener.onPermissionHelperReady();
            }

            reportWhenReady = false;
        }
    }

    /**
     * UI is shown or a launch made only while the permission is denied; a held permission reports
     * true at once. On the direct path, an exception from launch is shown as a toast and rethrown
     * to the caller.
     */
    public void requestAccountPermission(Context context) throws Exception {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_DENIED) {
            // The system asks for a rationale after an earlier plain denial, so the user sees the
            // explanation before the prompt appears again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    mActivity, Manifest.permission.READ_CONTACTS)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CFDarkDialog);
                builder.setTitle("Permission Required");
                builder.setMessage("'Contacts' READ permission is needed to access your account name in order to sync your subscription correctly.");
                // The launch waits for the Next button, so the system prompt appears only after
                // the explanation; a failure there is shown as a toast and rethrown from the click
                // handler.
                builder.setNeutralButton("Next", (dialog, which) ->{
                    dialog.dismiss();
                    if (mRequestPermission == null){
                        try {
                            throw new Exception("Activity Result Launcher for Permission Helper is null.");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        mRequestPermission.launch(Manifest.permission.READ_CONTACTS);
                    } catch (Exception e) {
                        Toast.makeText(context, "PermissionHelper ActivityResultLauncher error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        throw e;
                    }
                } ).show(); }
                else if (sharedPreferences.getBoolean(USER_ASKED_PERMISSION_PREVIOUSLY, false)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CFDarkDialog);
                    builder.setTitle("Permission Needed");
                    builder.setMessage("'Contacts' READ permission is needed to access your account name in order to sync your subscription correctly.");
                    builder.setPositiveButton("Open Setttings", (dialog, which) ->{
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A package URI carrying this app's name makes the details-settings action
                        // open this app's own page.
                        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                        intent.setData(uri);
                        context.startActivity(intent); });
                    builder.setNegativeButton("Cancel", (dialog, which) ->{ Log.d("Permission Requested After Denial", "onClick: Cancelling"); });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                else {
                    try {
                        // On a first ask, the code launches and then marks that an ask happened,
                        // so a later denial without a rationale takes the settings path.
                        mRequestPermission.launch(Manifest.permission.READ_CONTACTS);

                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean(USER_ASKED_PERMISSION_PREVIOUSLY, true);
                        editor.apply();
                    } catch (Exception e) {
                        Toast.makeText(context, "PermissionHelper ActivityResultLauncher error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        throw e;
                    }
                }
            }
        else if (permissionListener != null)
            permissionListener.onPermissionRequestCompleted(true);
    }
}
