/*
 * Acts as the app's home screen: it walks a first-run user through the terms disclosure, a
 * user-info screen and an account-permission step, then opens the chosen tool when a button is
 * tapped. The startup steps are chained through activity-result launchers: each callback reads the
 * shared preferences file "CACFPrefs" and either launches the next screen or continues to
 * CheckAccountPermissionsAndSync. That ends in CheckDevice, which syncs the device cache with the
 * server on a background thread. Billing events and permission results also feed into CheckDevice.
 * Subscription state is shared through the App object and "CACFPrefs", and CheckDates refreshes it
 * before any paid screen opens.
 */
package com.zalsadex.cacrimefinder;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.AccountPicker;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppSelector extends AppCompatActivity {
    public static final int PERMISSION_REQUEST_READ_CONTACTS = 1337;
    BillingHelper billingHelper;
    List prodList = new ArrayList<String>();
    App app;
    /**
     * Set only by CheckDates from the stored expiration date; it stays null until a gated button
     * is tapped.
     */
    Boolean expired;
    String subCode = "sub1annual";
    /**
     * Both date strings are reloaded from preferences on every CheckDates call, so they hold the
     * last values read, not live state.
     */
    String strPurchDate = "";
    String strExpDate = "";
    /**
     * Set to true once the user-info screen returns.
     */
    Boolean askForContactsPermission;
    PermissionHelper permissionHelper;
    /**
     * The three launchers must be registered before the activity reaches STARTED, as AndroidX
     * requires, which is why onCreate registers them up front.
     */
    ActivityResultLauncher<Intent> userTypeActivityResultLauncher;
    ActivityResultLauncher<Intent> disclosePolicyActivityResultLauncher;
    ActivityResultLauncher<Intent> googleAccountActivityResultLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = ((App)getApplicationContext());
        app.setPage("Application Selector");
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        setContentView(R.layout.activity_appselector);

        // Stores the platform ANDROID_ID on the shared App object.
        app.setDeviceID(Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID));

        final TextView textViewVersion = (TextView) findViewById(R.id.textViewVersion);
        textViewVersion.setText("Version " + BuildConfig.VERSION_NAME);
        askForContactsPermission = false;
        boolean googleAccountSet = false;

        if (billingHelper == null)
            billingHelper = new BillingHelper(AppSelector.this, (App) getApplicationContext());

        // Both non-empty callbacks lead into the device check; the other billing events are
        // ignored here.
        billingHelper.setBillingHelperEventListener(new BillingHelper.BillingHelperEventListener() {
            @Override
            public void onStartedProcessingPurchase() {

            }

            @Override
            public void onSubscriptionUpdated(String productId, String purchaseToken, String orderId) {
                // The verified flag is cleared first because CheckDevice returns without syncing
                // while the device is marked verified, so a changed subscription would otherwise
                // never reach the server.
                app.setDeviceVerified(false);
                CheckDevice();
            }

            @Override
            public void onRequestingValidation() {

            }

            @Override
            public void onFailedToStartPurchaseProcess() {

            }

            @Override
            public void onValidationFailed() {

            }

            @Override
            public void onPurchasesFound() {
                CheckDevice();
            }
        });

        // Registering here, inside onCreate, keeps within the registration deadline. The later
        // null-guarded calls to the same method then find every launcher already set and register
        // nothing twice.
        setupPermissionAndAccountLaunchers();

        boolean needsTerms = true;
        String userType = "";

        try {
            // The defaults "" and true mean a fresh install, with no stored preferences, goes to
            // the terms screen first.
            userType = getSharedPreferences("CACFPrefs", MODE_PRIVATE).getString("UserType", "");
            String subStatus = getSharedPreferences("CACFPrefs", 0).getString("SubStatus", "");
            needsTerms = getSharedPreferences("CACFPrefs", MODE_PRIVATE).getBoolean("TermsConsentNeeded", true);

            // An empty stored status marks a subscription as needed; any non-empty status leaves
            // the App flag as it is.
            if (subStatus.trim().equals("") || subStatus == null)
                app.setSubNeeded(true);

            // The order is terms, then user info, then the account check. Each later step is
            // reached from the previous screen's result callback, so only one screen is launched
            // here.
            if (needsTerms) {
                if (disclosePolicyActivityResultLauncher == null)
                    setupPermissionAndAccountLaunchers();

                Intent termsIntent = new Intent(AppSelector.this, PolicyDisclosureActivity.class);
                // The extras carry string resource ids as ints, not the text itself.
                termsIntent.putExtra("termsPage", R.string.privacy_policy_link);
                termsIntent.putExtra("titleResId", R.string.accept_terms);

                disclosePolicyActivityResultLauncher.launch(termsIntent);
            }
            else if (userType.equals("")) {
                if (userTypeActivityResultLauncher == null)
                    setupPermissionAndAccountLaunchers();

                Intent intent = new Intent(AppSelector.this, UserInfo.class);
                userTypeActivityResultLauncher.launch(intent);
            }
            else {
                CheckAccountPermissionsAndSync();
            }
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "AppSelector get user type: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void setupPermissionAndAccountLaunchers() {
        if (disclosePolicyActivityResultLauncher == null) {
            disclosePolicyActivityResultLauncher = registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        String userType = "";
                        userType = getSharedPreferences("CACFPrefs", MODE_PRIVATE).getString("UserType", "");
                        SharedPreferences.Editor spe = getSharedPreferences("CACFPrefs", MODE_PRIVATE).edit();
                        spe.putBoolean("TermsConsentNeeded", false);
                        spe.apply();

                        // Same branching as onCreate: a missing user type sends the user to
                        // UserInfo, otherwise the chain continues to the account check.
                        if (userType.equals("")) {
                            if (userTypeActivityResultLauncher == null)
                                setupPermissionAndAccountLaunchers();

                            Intent intent = new Intent(AppSelector.this, UserInfo.class);
                            userTypeActivityResultLauncher.launch(intent);
                        }
                        else {
                            CheckAccountPermissionsAndSync();
                        }
                    });
        }
        if (userTypeActivityResultLauncher == null) {
            userTypeActivityResultLauncher = registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        // After the user-info screen returns in any way, the chain continues to
                        // the account check.
                        askForContactsPermission = true;
                        CheckAccountPermissionsAndSync();
                    });
        }
        if (googleAccountActivityResultLauncher == null) {
            googleAccountActivityResultLauncher = registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        // Caches the Google account on the device that the user picked. If the
                        // picker was cancelled, nothing is cached and the device check still runs.
                        String gmail="";
                        String picked = result.getData() == null ? null : result.getData().getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                        AccountManager account_manager = AccountManager.get(this);
                        // Only a Google account that exists on this device and matches the picked
                        // name is cached. For example, if the picker returns "b" and the device
                        // holds "a" and "b", the loop stops at "b" and caches it; a cancelled pick
                        // gives null and matches nothing.
                        for (Account ac : account_manager.getAccountsByType("com.google")) {
                            gmail = ac.name;
                            if (gmail.trim().length()>0 && gmail.equals(picked)) {
                                app.CacheUser(gmail);
                                break;
                            }
                        }
                        // The device check runs whether or not an account was cached.
                        CheckDevice();
                    });
        }
        if (permissionHelper == null) {
            // The helper receives this activity's result registry and follows its lifecycle
            // through the observer added below.
            permissionHelper = new PermissionHelper(getActivityResultRegistry(), this);
            permissionHelper.setPermissionListener(new PermissionHelper.PermissionListener() {
                @Override
                public void onPermissionRequestCompleted(boolean isGranted) {
                    // On grant, a stored UserAccount skips the picker. When none is stored, the
                    // picker is shown, limited to Google accounts, and its result handler then
                    // runs the device check.
                    if (isGranted) {
                        String gmail = getSharedPreferences("CACFPrefs", MODE_PRIVATE).getString("UserAccount", "");
                        if (gmail.equals("")) {
                            Intent intent = AccountPicker.newChooseAccountIntent(new AccountPicker.AccountChooserOptions.Builder()
                                    .setAllowableAccountsTypes(Arrays.asList("com.google"))
                                    .build());
                            googleAccountActivityResultLauncher.launch(intent);
                        }
                        else {
                            CheckDevice();
                        }
                    } else {
                        // User denied permission to access device accounts

                        AlertDialog.Builder alert = new AlertDialog.Builder(AppSelector.this, R.style.CFDarkDialog);
                        alert.setTitle("Permission Denied");
                        alert.setMessage("You've denied Crime Finder access to your contacts. Your google account name is not visible to the app. Without permission your subscription information may not be accurate and won't be verifiable.");
                        alert.setPositiveButton("Ask Me Again", (dialog, which) -> {
                            dialog.dismiss();
                            try {
                                // A failure here is reported only as a toast, so the chain stops
                                // until something else calls CheckDevice.
                                permissionHelper.requestAccountPermission(AppSelector.this);
                            } catch (Exception e) {
                                Toast.makeText(getApplicationContext(), "Re-Asking Account Permission Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });
                        alert.setNegativeButton("Deny Anyway", (dialog, which) -> {
                            dialog.dismiss();
                            CheckDevice();
                        })
                        .show();
                    }
                }

                @Override
                public void onPermissionHelperReady() {
                    // Re-enters the account check once the helper is ready, so a check that was
                    // deferred by the reportWhenReady flag resumes.
                    CheckAccountPermissionsAndSync();
                }
            });
            getLifecycle().addObserver(permissionHelper);
        }
    }

    protected void CheckAccountPermissionsAndSync() {
        String gmail = getSharedPreferences("CACFPrefs", MODE_PRIVATE).getString("UserAccount", "");
        try {
            if (permissionHelper == null)
                setupPermissionAndAccountLaunchers();

            // When the helper is not ready yet, it sets the flag instead of checking now; its
            // ready callback then calls this method again.
            if (!permissionHelper.isReady())
                permissionHelper.reportWhenReady = true;
            else {
                CheckDevice();
            }
        } catch (Exception ex) {
            if (permissionHelper == null)
                Toast.makeText(getApplicationContext(), "AppSelector request account permission error (permission Helper is null): " + ex.getMessage(), Toast.LENGTH_LONG).show();
            else
                Toast.makeText(getApplicationContext(), "AppSelector request account permission error: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    protected void CheckDevice() {
        // Nothing is synced while the device is marked verified. Otherwise the sync runs on a new
        // thread, so callers on the main thread return without waiting, and this activity is
        // passed along with the call.
        if (!app.getDeviceVerified()) {
            AppSelector activity = this;
            new Thread(() -> {
                app.syncDeviceCacheWithServer(false, activity);
            }).start();
        }
    }

    protected void CheckDates() {
        // The trial lasts eight days from the purchase day, as returned by getDatePart. For a
        // purchase on the 1st of a month, the trial ends on the 9th: before that the status
        // becomes "Free Trial", and from then on "Purchased".
        int trialDaysEx = 8;

        strPurchDate = getSharedPreferences("CACFPrefs", 0).getString("PurchaseDate", "");
        strExpDate = getSharedPreferences("CACFPrefs", 0).getString("ExpirationDate", "");

        expired = app.isSubExpired(strExpDate);

        // The status is recomputed only when both dates are stored and the subscription is not
        // expired; otherwise the stored SubStatus is kept.
        if (!strPurchDate.isEmpty() && !strExpDate.isEmpty() && !expired ) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            SharedPreferences.Editor spe = getSharedPreferences("CACFPrefs", 0).edit();
            Date datePurchased, trialExpired, today_f;
            Calendar today;

            try {
                datePurchased = sdf.parse(strPurchDate);
                today = app.getDatePart(datePurchased);
                today.add(Calendar.DATE, trialDaysEx);
                trialExpired = today.getTime();

                today_f = new Date();
                if (today_f.before(trialExpired))
                    spe.putString("SubStatus", "Free Trial");
                else
                    spe.putString("SubStatus", "Purchased");
                // apply updates the in-memory preferences at once, so the re-read below sees the
                // new status even before it reaches disk.
                spe.apply();
            } catch (Exception ex) {
            }
        }

        String subStatus = getSharedPreferences("CACFPrefs", 0).getString("SubStatus", "");
        // Only "Expired" or "Not Purchased" require a subscription; any other value, including an
        // empty one, clears the flag here.
        app.setSubNeeded(subStatus.equals("Expired") || subStatus.equals("Not Purchased"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        app.setPage("Application Selector");

        // Closes any progress spinner still showing when this screen comes back to the front.
        if (app.progressSpinnerIsShowing())
            app.dismissProgressSpinner();

        // Purchases are re-queried on each resume; finding any leads to onPurchasesFound and so to
        // the device check.
        if (billingHelper != null)
            billingHelper.CheckForPurchases();

        // Exactly one of the two subscription buttons is shown, depending on whether the dates
        // have been verified.
        if (app.getDatesVerified()) {
            findViewById(R.id.buttonSubInfo).setVisibility(View.VISIBLE);
            findViewById(R.id.buttonSubscription).setVisibility(View.GONE);
        } else {
            findViewById(R.id.buttonSubInfo).setVisibility(View.GONE);
            findViewById(R.id.buttonSubscription).setVisibility(View.VISIBLE);
        }
    }

    public void SelectApp(View target) {
        Intent launchIntent = null;

        // The dates and subscription buttons open their screens directly. Every other button first
        // runs CheckDates and opens SubscriptionActivity instead of the tool when a subscription
        // is needed.
        if (target.getId() == R.id.buttonDates)
            launchIntent = new Intent(AppSelector.this, DatesActivity.class);
        else if (target.getId() == R.id.buttonDateCalc) {
            CheckDates();

            if (app.getSubNeeded())
                launchIntent = new Intent(AppSelector.this, SubscriptionActivity.class);
            else
                launchIntent = new Intent(AppSelector.this, DateCalcActivity.class);
        }
        else if (target.getId() == R.id.buttonSubscription || target.getId() == R.id.buttonSubInfo) {
            launchIntent = new Intent(AppSelector.this, SubscriptionActivity.class);
        }
        else if (target.getId() == R.id.buttonCrimeFinder) {
            CheckDates();

            if (app.getSubNeeded())
                launchIntent = new Intent(AppSelector.this, SubscriptionActivity.class);
            else
                launchIntent = new Intent(AppSelector.this, SearchActivity.class);
        }
        else if (target.getId() == R.id.buttonCustodyCredits) {
            CheckDates();

            if (app.getSubNeeded())
                launchIntent = new Intent(AppSelector.this, SubscriptionActivity.class);
            else
                launchIntent = new Intent(AppSelector.this, CCActivity.class);
        }
        else {
            CheckDates();

            if (app.getSubNeeded())
                launchIntent = new Intent(AppSelector.this, SubscriptionActivity.class);
            else
                launchIntent = new Intent(AppSelector.this, ReleaseActivity.class);
        }

        if (target.getId() != R.id.buttonEmail)
            startActivity(launchIntent);
    }

    /**
     * Clears the app's cache directory together with everything in it; any exception is only
     * logged.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception ex) {
            Log.d("AppSelector-deleteCache", ex.getMessage());
        }
    }

    /**
     * Deletes depth first: each child is removed before its parent directory. It returns false at
     * the first child that cannot be deleted and leaves the rest in place; a plain file skips the
     * loop and is deleted directly.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same fade transition as onCreate when leaving the screen.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    @Override
    public void onDestroy() {
        // The billing connection is closed before the superclass tears the activity down.
        if (billingHelper != null)
            billingHelper.endConnection();

        super.onDestroy();
    }
}
