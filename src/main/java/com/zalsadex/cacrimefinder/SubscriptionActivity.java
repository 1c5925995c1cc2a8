/*
 * Displays the subscription state cached in App and keeps it current. On create it draws the
 * cached dates, checks account access through PermissionHelper, and starts a background server
 * sync; App's update listener then redraws the screen through showSub. BillingHelper events move a
 * progress spinner through receipt validation, and an updated subscription triggers another sync.
 * The subscribe button's label, set by showSub, decides whether a Billing purchase starts or the
 * Play subscriptions page opens. A support email collects device, server and Google Play
 * subscription data on a worker thread and may attach it as a shared log file.
 */
package com.zalsadex.cacrimefinder;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.gms.common.AccountPicker;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

// shows the subscription status and allows for renewal (which is handled by Google Play screens)
// and for verification including associating the device id with a google account.
public class SubscriptionActivity extends AppCompatActivity implements LifecycleObserver{
    /**
     * Application object holding the cached subscription dates and status, the progress spinner
     * and the server sync.
     */
    App app;
    /**
     * Computed once in onCreate from the cached expiration date.
     */
    Boolean expired;
    SharedPreferences settings;
    /**
     * Cached dates read in onCreate. strTrialExpDate stays empty, so the first showSub call gets
     * an empty trial date.
     */
    String strPurchDate = "";
    String strExpDate = "";
    String strTrialExpDate ="";

    /**
     * Created lazily by setupBillingHelper and closed in onDestroy.
     */
    BillingHelper billingHelper;

    private PermissionHelper permissionHelper;
    /**
     * Each launcher is registered at most once, guarded by a null check.
     */
    private ActivityResultLauncher<Intent> googleAccountActivityResultLauncher;
    private ActivityResultLauncher<Intent> privacyPolicyActivityResultLauncher;

    /**
     * Checked in onPermissionRequestCompleted to resume a pending email or purchase. Each flag is
     * cleared before its action runs, so a later permission result doesn't repeat it.
     */
    private boolean EMAIL_REQUEST_STARTED =  false;
    private boolean SUB_PURCHASE_STARTED =  false;

    /**
     * Debug switch: when true, toasts report billing and sync progress.
     */
    private boolean SHOW_BILLING_CONNECTION_STATUS_CHANGES = false;

    /**
     * Draws the cached dates first so the screen has content before any sync finishes. It then
     * registers launchers and runs the permission check, billing setup and an initial sync. The
     * launchers are registered here because registerForActivityResult must be called before the
     * activity is started.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = (App) getApplicationContext();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        setContentView(R.layout.activity_subscription);
        settings = getSharedPreferences("CACFPrefs", 0);
        strPurchDate = app.getPurchaseDate();
        strExpDate = app.getExpirationDate();

        showSub(strPurchDate, strTrialExpDate, strExpDate, false);

        expired = app.isSubExpired(strExpDate);

        if (privacyPolicyActivityResultLauncher == null){
            privacyPolicyActivityResultLauncher = registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        // nothing to do when returning from the privacy policy page
                    });
        }
        setupPermissionHelper();
        accountPermissionCheck();
        // Passing true means a sync triggered by a validated subscription is asked to delete the
        // device cache.
        setupBillingHelper( true);
        syncWithServer(false);
    }

    /**
     * Each time the screen returns, for example after the Play purchase sheet closes, it asks
     * billing to look for purchases and then redraws from the values cached in App.
     */
    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume(){
        super.onResume();
        if (billingHelper != null){
            billingHelper.CheckForPurchases();
        }
        showSub(app.getPurchaseDate(),app.getExpirationDate(),app.getExpirationDate(), false);
    }

    /**
     * Creates the helper once, and attaches a new listener only while the helper is missing or not
     * ready. The listener captures deleteCacheOnSync, so the flag from the call that last attached
     * it wins. Example: onCreate passes true. A later GetSubscription call passes false, but if
     * the helper is ready by then no listener is attached, so true still applies.
     */
    private void setupBillingHelper(boolean deleteCacheOnSync) {
        if (billingHelper == null || !billingHelper.isReady() ) {
            final App final_app = app; final Activity final_activity = this;
            if (billingHelper == null){
                billingHelper = new BillingHelper(this, (App)getApplicationContext());
            }
            billingHelper.setBillingHelperEventListener( new BillingHelper.BillingHelperEventListener() {
                @Override
                public void onStartedProcessingPurchase() {
                    // Prevents stacking a second spinner when one is already visible.
                    if (!final_app.progressSpinnerIsShowing()){
                        final_app.showProgressSpinner(final_activity, "Processing Purchase Receipt...");
                    }
                }
                @Override
                public void onFailedToStartPurchaseProcess() {
                    final_app.dismissProgressSpinner(final_activity);
                }
                @Override
                public void onRequestingValidation() {
                    final_app.updateProgressMessage(final_activity, "Validating Purchase reciept...");
                }

                @Override
                public void onValidationFailed() {
                    final_app.updateProgressMessage(final_activity, "Validation FAILED");
                    final_app.dismissProgressSpinner(final_activity);
                }
                @Override
                public void onSubscriptionUpdated(String purchaseDate, String trialExpirationDate, String expirationDate) {
                    if (SHOW_BILLING_CONNECTION_STATUS_CHANGES){ Toast.makeText(app, "Sub Updated - synching device", Toast.LENGTH_LONG).show(); }
                    final_app.updateProgressMessage(final_activity, "Subscription Validated");
                    // Posted through runOnUiThread, so the sync starts on the UI thread whichever
                    // thread delivered this callback.
                    final_activity.runOnUiThread(() -> syncWithServer(deleteCacheOnSync));
                }
                @Override
                public void onPurchasesFound() {
                    final_app.dismissProgressSpinner(final_activity);
                    // Redraws with dismissSpinner true, which closes the spinner once the tables
                    // are filled.
                    final_activity.runOnUiThread(() -> showSub(app.getPurchaseDate(),app.getTrialExpirationDate(),app.getExpirationDate(),true)); // update all the UI widgets
                }
            });
        }
    }

    /**
     * Wires the account picker launcher and a PermissionHelper whose listener resumes whichever
     * action was waiting on the account permission. If no account is cached yet, that is the
     * account picker.
     */
    private void setupPermissionHelper() {
        // register the activity result launchers, ready for some useful work
        if (googleAccountActivityResultLauncher ==  null){
            googleAccountActivityResultLauncher = registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        // after they accept a google account, or deny, either way re-get the account associated with this device, and map the app + device to it
                            Account[] accounts = AccountManager.get(SubscriptionActivity.this).getAccountsByType("com.google");
                            // A cancelled picker returns no data, so picked is null and no device
                            // account can match it.
                            String picked = result.getData() == null ? null : result.getData().getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                            // The Google account the user picked is cached. If the picker was
                            // cancelled, nothing is cached, but the sync still runs.
                            for (Account account : accounts) {
                                // Caches only an account that exists on the device and equals the
                                // pick. Blank names are skipped.
                                if (account.name.trim().length()>0 && account.name.equals(picked)){
                                    app.CacheUser(account.name);
                                    break;
                                }
                            }
                            // Runs whether or not an account was cached, so the screen still
                            // refreshes after a cancel.
                            syncWithServer(false);
                    });
        }
        // once the permissions are set, set the result callback
        if (permissionHelper == null){
            permissionHelper = new PermissionHelper(getActivityResultRegistry(), this);
            permissionHelper.setPermissionListener(new PermissionHelper.PermissionListener() {
                @Override
                public void onPermissionRequestCompleted(boolean permissionGranted) {
                    if (permissionGranted) {
                        // A missing UserAccount key reads as empty here, which means no account is
                        // cached yet.
                        if (getSharedPreferences("CACFPrefs", MODE_PRIVATE).getString("UserAccount","").equals("")){
                            // they approved the account permission request, but no account is cached yet
                            // they could do this by selecting 'None'
                            Intent chooseAccount = AccountPicker.newChooseAccountIntent(new AccountPicker.AccountChooserOptions.Builder()
                                    .setAllowableAccountsTypes(Arrays.asList("com.google"))
                                    .build());
                            // pop the account chooser so they can pick one
                            googleAccountActivityResultLauncher.launch(chooseAccount);
                        } else if (EMAIL_REQUEST_STARTED){
                            EMAIL_REQUEST_STARTED = false;
                            // The focused root view is used only as a non-null view, which tells
                            // CompleteEmailRequest to attach the log file.
                            View v = getWindow().getCurrentFocus().getRootView();
                            CompleteEmailRequest(v ); // finish with a log file attached
                        } else if (SUB_PURCHASE_STARTED){
                            SUB_PURCHASE_STARTED = false;
                            // false keeps the cached records when the purchase later syncs.
                            setupBillingHelper( false); // false = don't delete cached records
                            billingHelper.startSubscriptionPurchase();
                        } else {
                            syncWithServer(false);
                        }
                    } else {
                        // they don't want the app to see this or *any* google account on the device
                        new AlertDialog.Builder(SubscriptionActivity.this, R.style.CFDarkDialog)
                                .setTitle("Permission Denied")
                                .setMessage("You've denied Crime Finder access to your contacts. Your google account name is not visible to the app. Without permission your subscription information may not be accurate and won't be verifiable.")
                                .setPositiveButton("Ask Me Again", (dialog, whichButton) -> {
                                    dialog.dismiss();
                                    try {
                                        // re-try the permission request, the result is handled the same way
                                        permissionHelper.requestAccountPermission(SubscriptionActivity.this);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        Toast.makeText(getApplicationContext(), "SubscriptionActivity Re-request Account Permission Error: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }).setNegativeButton("Deny Anyway", (dialog, whichButton) -> {
                                    dialog.dismiss();
                                    // Even after a denial, a pending email is still completed,
                                    // otherwise the screen just syncs.
                                    if (EMAIL_REQUEST_STARTED){
                                        EMAIL_REQUEST_STARTED = false;
                                        View v = getWindow().getCurrentFocus().getRootView();
                                        CompleteEmailRequest(v ); // finish with a log file attached
                                    }
                                    else {
                                        syncWithServer(false);
                                    }
                                }).show();
                    }
                }
                @Override
                public void onPermissionHelperReady() {
                    // Once the helper is ready, the check runs again and now takes its sync
                    // branch.
                    accountPermissionCheck();
                }
            });
            // Lets the helper follow this activity's lifecycle.
            getLifecycle().addObserver(permissionHelper);
        }
    }

    /**
     * Replaces App's update listener on every call, so only the latest one redraws the screen. The
     * sync itself runs on a new thread; the listener posts the redraw back to the UI thread. Each
     * call starts its own thread.
     */
    private void syncWithServer(boolean deleteCacheOnSync) {
        // hook up the callback that refreshes the UI once the sync is done
        final App final_app = app; final Activity final_activity = this;
        app.setAppUpdatedListener( (str) -> {
            // for building and troubleshooting
            if (SHOW_BILLING_CONNECTION_STATUS_CHANGES){
                Toast.makeText(app, "All in Sync, updating UI", Toast.LENGTH_LONG).show();
            }
            final_app.updateProgressMessage(final_activity, "Updating Tables...");
            // Reads the dates from App after the sync, not from the captured strings, so the
            // redraw shows server results.
            final_activity.runOnUiThread(() -> showSub(final_app.getPurchaseDate(),final_app.getTrialExpirationDate(),final_app.getExpirationDate(),true));
        });
        app.updateProgressMessage(this, "Syncing with Verification Server...");
        new Thread( ()-> {final_app.syncDeviceCacheWithServer(deleteCacheOnSync, final_activity); }).start();
    }

    /**
     * If the helper isn't ready, reportWhenReady asks it to call onPermissionHelperReady, which
     * comes back here. Otherwise it syncs right away. A failure shows a toast rather than stopping
     * the screen.
     */
    private void accountPermissionCheck(){
        try {
            if (permissionHelper == null){
                setupPermissionHelper();
            }
            if (!permissionHelper.isReady()){
                permissionHelper.reportWhenReady = true;
            } else {
                syncWithServer(false);
            }
        } catch (Exception ex){
            ex.printStackTrace();
            Toast.makeText(getApplicationContext(), "SubscriptionActivity Account Permission Error: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Layout click handler. It compares the button text with the subnow string set by showSub when
     * no subscription is shown.
     */
    public void GetSubscription(View v) {
        CharSequence strSubButtonText =  ((TextView) findViewById(R.id.buttonSubscribe)).getText();
        // Treat the button 2 ways, 'SubNow' = 'use the Billing Library and show the Google Bottom Pay Sheet'
        //   otherwise = show the Play Store subscriptions management page.
        if (!strSubButtonText.equals(getResources().getString(R.string.subnow_string))) {
            ShowPlaySubscriptionPage(v);
        } else {
            setupBillingHelper( false); // false = don't delete cached records
            // Ensures a helper exists before the purchase starts; false keeps cached records on
            // the resulting sync.
            billingHelper.startSubscriptionPurchase();
        }
    }

    /**
     * A subscription is shown only when both the purchase and expiration strings are non-blank.
     * The trial date parameter is not read here. The four rows and separators share one
     * visibility, and INVISIBLE keeps their space in the layout.
     */
    public void showSub(String purchDate,String trialExpDate, String expDate, boolean dismissSpinner){
        int vis = View.INVISIBLE;
        TextView txtCur;
        if (!purchDate.trim().equals("") && (!expDate.trim().equals("")) ) {
            ((TextView) findViewById(R.id.buttonSubscribe)).setText("Subscription");

            txtCur = (TextView)findViewById(R.id.textViewSubType);
            app.getSubStatus();
            // A cancelled subscription shows the not-renewing text instead of the raw status.
            if (app.getSubStatus().equals(getString(R.string.sub_cancelled))){
                // cancelled subs show the active until status, with a little italic to the left of that
                // so here we just change the message
                txtCur.setText(R.string.sub_not_renewing);
            } else {
                txtCur.setText(app.getSubStatus());
            }

            // expDate must match MM/dd/yyyy. If parsing throws, expiresDate becomes a fresh Date
            // created just after nowDate. It is then not before nowDate, so the label reads renews
            // rather than expired.
            SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy",  Locale.US);
            txtCur = (TextView) findViewById(R.id.textViewPurchDate);
            txtCur.setText(purchDate);

            Date nowDate = new Date();
            Date expiresDate;
            try{
                expiresDate = formatter.parse(expDate);
            } catch(Exception exc){
                expiresDate = new Date();
            }

            TextView eLabel = (TextView)findViewById(R.id.textViewExpLabel);
            TextView expDate_txt = (TextView)findViewById(R.id.textViewExpiration);
            expDate_txt.setText(expDate);
            // Only a date strictly earlier than now counts as expired.
            if(expiresDate != null && expiresDate.before(nowDate))
            {
                eLabel.setText(R.string.sub_expired);
            }
            else {
                eLabel.setText(R.string.sub_renews);
            }

            // Reached only on the subscribed branch. Otherwise vis stays INVISIBLE.
            vis = View.VISIBLE;
        }else{
            ((TextView)findViewById(R.id.textViewSubType)).setText(R.string.sub_none);
            // Restores the subnow label that GetSubscription tests for to start a purchase.
            String subnow_str = getResources().getString(R.string.subnow_string);
            ((TextView)findViewById(R.id.buttonSubscribe)).setText(subnow_str);
        }
        ((TableRow)findViewById(R.id.rowPurchDate)).setVisibility(vis);
        ((TableRow)findViewById(R.id.rowExpDate)).setVisibility(vis);
        ((View)findViewById(R.id.sepPurchDate)).setVisibility(vis);
        ((View)findViewById(R.id.sepExpDate)).setVisibility(vis);
        // Callers pass true once a sync or purchase result is in, so an open spinner closes.
        if (dismissSpinner){
            app.dismissProgressSpinner(this); // if any
        }
        if (SHOW_BILLING_CONNECTION_STATUS_CHANGES){ Toast.makeText(app, "Finished diplaying Subscription", Toast.LENGTH_LONG).show(); }

    }

    /**
     * Applies the same fade on the way out as onCreate applies on the way in.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    @Override
    public void onDestroy() {

        // Closes the billing connection before the activity is torn down.
        if (billingHelper != null){
            billingHelper.endConnection();
        }

        super.onDestroy();
    }

    /**
     * Opens the Play Store subscriptions page for this package's annual subscription, in whatever
     * app handles the URL.
     */
    public void ShowPlaySubscriptionPage(View view) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/account/subscriptions?sku=sub1annual&package=com.zalsadex.cacrimefinder"));
        startActivity(browserIntent);
    }

    /**
     * The extras carry resource IDs, not the text itself.
     */
    public void ShowPrivacy(View view) {
        Intent browserIntent = new Intent(this, PolicyDisclosureActivity.class);
        browserIntent.putExtra("termsPage",R.string.privacy_policy_link);
        browserIntent.putExtra("titleResId",R.string.return_string);
        privacyPolicyActivityResultLauncher.launch(browserIntent);
    }

    /**
     * Starts AppSelector without finishing this screen.
     */
    public void showMain(View view) {
        startActivity(new Intent(this, AppSelector.class));
    }

    /**
     * Layout click entry. The clicked view is non-null, so a log file is attached.
     */
    public void SendEmail(View v){
        CompleteEmailRequest(v );
    }

    private void CompleteEmailRequest(View v) {
        /**
         * Builds a support email with the subscription details stored on the device, on the server
         * and at Google Play, plus the stored error and server call logs.
         * A non-null view attaches the details as a log file.
         */
        // The server and store lookups are waited for off the UI thread. The email opens on it.
        new Thread(() -> {
            // Runs on a worker thread, so the waits on the service tasks below don't block the UI
            // thread.
            App globals = (App) this.getApplicationContext();
            SharedPreferences settings = this.getSharedPreferences("CACFPrefs", MODE_PRIVATE);
            String strMsg="";
            String purchaseToken = settings.getString("PurchaseToken","");
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setData(Uri.parse("mailto:"));   // only email apps should handle this
            i.setType("text/plain");   //  only plain text apps can handle this
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@company.example"});
            i.putExtra(Intent.EXTRA_SUBJECT, "CA Android support request");
            // Device ID and purchase token lead the message, followed by the values cached on the
            // device.
            strMsg = "Device ID: " + globals.getDeviceID() + "\n\n" + "Token: " + purchaseToken;

            strMsg += "\n\n" + "Sub status: " + settings.getString("SubStatus","");
            strMsg += "\n\n" + "Stored on Device:";
            strMsg += "\n" + "Purchased: " + settings.getString("PurchaseDate","");
            strMsg += "\n" + "Next renewal: " + settings.getString("ExpirationDate","");

            AsyncCallTrialSvc getAcctTASK = new AsyncCallTrialSvc();
            getAcctTASK.app = (App)getApplicationContext();
            String strResult="";
            String srvPurchDate="";
            String srvExpDate="";
            try {
                // get() waits for the task's result. The first 10 characters are the purchase
                // date, and everything from index 20 is the next renewal. A short or failed result
                // ends in the toast and leaves both strings empty.
                strResult = (String) getAcctTASK.execute("GetAccountInfo", "AllDates").get();
                srvPurchDate = strResult.substring(0,10);
                srvExpDate = strResult.substring(20);
            } catch (Exception e) {
                runOnUiThread(() -> Toast.makeText(getApplicationContext(), "GetAccountInfo error: " + e.getMessage(), Toast.LENGTH_LONG).show());
            }
            strMsg += "\n\n" + "Northwind Server:";
            strMsg += "\n" + "Purchased: " + srvPurchDate;
            strMsg += "\n" + "Next renewal: " + srvExpDate;

            // A separate task instance is created for the second call.
            AsyncCallTrialSvc getGoogleSubTASK = new AsyncCallTrialSvc();
            getGoogleSubTASK.app = (App)getApplicationContext();
            strResult="";
            String googlePurchDate="";
            String googleExpDate="";
            String googleAutoRenRaw = "";
            try {
                // try to get google's response to this token and device
                strResult = (String) getGoogleSubTASK.execute("GetGoogleSub", "AllDates").get();
                // An error reply sets the flag to Error, so the email reports Auto-renews: No.
                if (strResult.startsWith("Error Code")){
                    googleAutoRenRaw = "Error";
                } else {
                    // Fixed-width reply: characters 0–10 are the purchase date, 10–20 the renewal
                    // date, and the rest is the auto-renew flag. Only an exact True yields Yes.
                    googlePurchDate = strResult.substring(0, 10);
                    googleExpDate = strResult.substring(10, 20);
                    googleAutoRenRaw = strResult.substring(20);
                }
            } catch (Exception e) {
                runOnUiThread(() -> Toast.makeText(getApplicationContext(), "GetGoogleSub error: " + e.getMessage(), Toast.LENGTH_LONG).show());
            }
            strMsg += "\n\n" + "Google Play:";
            strMsg += "\n" + "Purchased: " + googlePurchDate;
            strMsg += "\n" + "Next renewal: " + googleExpDate;

            if (googleAutoRenRaw.equals("True")){
                strMsg += "\n" + "Auto-renews: Yes";
            } else {
                strMsg += "\n" + "Auto-renews: No";
            }

            strMsg += "\n\n" + settings.getString("DBErrors","");
            // DBErrors is removed once read, so the next email carries only newer errors.
            // ServerCalls is left stored.
            settings.edit().remove("DBErrors").apply();
            strMsg += "\n\n" + settings.getString("ServerCalls","");

            // A null view sends the text in the body only. A non-null view also attaches it as a
            // file.
            if (v != null){
                // log file attachment
                Uri uri;
                try {
                    uri = createLogFile(strMsg);
                    // With no URI the thread ends and no email is opened.
                    if (uri == null) {
                        return;
                    }
                    // The grant flag lets the receiving mail app read the FileProvider URI.
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    i.putExtra(Intent.EXTRA_STREAM, uri);
                } catch (IOException e){
                    // On a write failure the email still opens, without the attachment.
                    runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Error creating attachment: " + e.getMessage(), Toast.LENGTH_SHORT).show());
                }
            }
            // END log file attachment

            runOnUiThread(() -> {
                try {
                    // Intents must start on the UI thread. If no app handles the send intent, a
                    // toast says so instead.
                    startActivity(i);

                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getApplicationContext(), "There is no email account installed on your device.", Toast.LENGTH_SHORT).show();
                }
            });
        }).start();
    }

    /**
     * Writes the message to attach.txt in the app-specific external Documents folder and returns a
     * content URI for it from FileProvider. FileWriter truncates, so each call replaces the
     * previous log. IOExceptions are passed on to the caller.
     */
    private Uri createLogFile(String strMsg) throws IOException {
        try {
            String strAppFolder = Objects.requireNonNull(getExternalFilesDir(null)).getAbsolutePath() + "/CrimeFinder/Log";

            // write file to /Android/data/[package_name]/files/Documents.
            File mydir = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);

            File logFile = new File(mydir, "attach.txt");
            if (!logFile.exists()){
                logFile.createNewFile();
            }
            // Owner-only readable. Other apps reach the file through the granted content URI
            // instead.
            logFile.setReadable(true, true);
            // write the message into the file
            try (FileWriter writer = new FileWriter(logFile)) {
                writer.append(strMsg);
                writer.flush();
            }
            // The authority string must match the FileProvider declared for this package.
            Uri contentUri = FileProvider.getUriForFile(this, "com.zalsadex.cacrimefinder.fileprovider", logFile);
            return contentUri;
        } catch(IOException ex){
            throw ex;
        }
    }

    /**
     * For request code 1, a grant sends the email with a throwaway Button so the view is non-null
     * and a log file is attached. A denial shows a toast and sends with null, so no attachment is
     * made.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                SendEmail(new Button(this)); // a non-null view requests the log file attachment
            } else {
                // Permission denied
                Toast.makeText(this, "The app needs storage permission to create a log file that can be sent in your email. Please consider giving your app storage permission.", Toast.LENGTH_LONG).show();
                SendEmail(null);
            }
        }
    }
}
