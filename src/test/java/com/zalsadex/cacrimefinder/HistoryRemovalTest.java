/*
 * Runs the history removal flow of the policy, request and confirm screens against the web
 * service, with records counted per device ID through Service.recordsOf. A request stores a
 * removal token in preferences. Confirming sends it, and the chosen mode decides whose records go.
 * The service answers in the background, so results are awaited with Service.waitUntil.
 */
package com.zalsadex.cacrimefinder;

import static com.zalsadex.cacrimefinder.Service.app;
import static com.zalsadex.cacrimefinder.Service.prefs;
import static com.zalsadex.cacrimefinder.Service.text;
import static com.zalsadex.cacrimefinder.Service.recordsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** History removal through the web service. */
@RunWith(RobolectricTestRunner.class)
public class HistoryRemovalTest {
    @Before
    public void startService() {
        Service.start();
    }

    @Test
    public void removingThisDevicesHistoryLeavesTheOtherDevicesRecords() throws Exception {
        // get blocks until the call is done, so the other device has a record before this device
        // starts.
        AsyncCallTrialSvc other = new AsyncCallTrialSvc();
        other.app = app();
        // The device ID is set first, so the record is filed under it.
        app().setDeviceID("other-device");
        other.execute("UpdateDetailedActivity", "Run App", "Crime List", "").get();

        app().setDeviceID("this-device");
        Intent privacy = new Intent(RuntimeEnvironment.getApplication(), PolicyDisclosureActivity.class)
                .putExtra("termsPage", R.string.privacy_policy_link)
                .putExtra("titleResId", R.string.return_string);
        PolicyDisclosureActivity policy = Robolectric.buildActivity(PolicyDisclosureActivity.class, privacy).setup().get();
        // Opening the policy screen leaves a record for this device, which the removal must then
        // delete.
        Service.waitUntil(() -> !recordsOf("this-device").isEmpty());
        policy.findViewById(R.id.buttonDeleteHistory).performClick();

        RemoveHistoryRequestActivity request = Robolectric.buildActivity(RemoveHistoryRequestActivity.class,
                shadowOf(policy).getNextStartedActivity()).setup().get();
        request.RequestDelete_Click(null);
        ok();
        // The confirmed request stores a removal token once the service answers.
        Service.waitUntil(() -> !prefs().getString("RemovalToken", "").isEmpty());

        ConfirmHistoryRemovalActivity confirm = Robolectric.buildActivity(ConfirmHistoryRemovalActivity.class,
                shadowOf(request).getNextStartedActivity()).setup().get();
        RadioGroup mode = confirm.findViewById(R.id.segHistoryMode);
        // The current device is the default mode.
        assertEquals(R.id.segCurrentDevice, mode.getCheckedRadioButtonId());
        mode.getChildAt(1).performClick();
        // Each mode shows its own prompt or impact text.
        assertEquals(confirm.getString(R.string.history_removal_all_devices_prompt), text(confirm, R.id.modeSelectionTextView));
        mode.getChildAt(0).performClick();
        assertEquals(confirm.getString(R.string.history_removal_current_impact_string), text(confirm, R.id.impactTextView));

        confirm.RequestDelete_Click(null);
        ok();

        Service.waitUntil(() -> title().equals("Request Submitted"));
        // Only this device's records are removed, and a successful removal clears the token.
        assertTrue(recordsOf("this-device").isEmpty());
        assertFalse(recordsOf("other-device").isEmpty());
        assertEquals("", prefs().getString("RemovalToken", ""));
    }

    @Test
    public void aRefusedRemovalSaysTheServerIsNotRespondingAndKeepsTheToken() throws Exception {
        // The service does not know this token, so it refuses the removal.
        prefs().edit().putString("RemovalToken", "no-such-token").apply();
        ConfirmHistoryRemovalActivity confirm = Robolectric.buildActivity(ConfirmHistoryRemovalActivity.class).setup().get();

        confirm.RequestDelete_Click(null);
        ok();

        Service.waitUntil(() -> title().equals("Server Not Responding"));
        assertEquals("no-such-token", prefs().getString("RemovalToken", ""));
    }

    @Test
    public void theScreensWaitForTheServiceOffTheUiThreadAndAnUnreachableOneIsAFailure() throws Exception {
        RemoveHistoryRequestActivity request = Robolectric.buildActivity(RemoveHistoryRequestActivity.class).setup().get();
        request.RequestDelete_Click(null);
        // While the service hangs, the main thread is held for less than 3 seconds, which shows
        // the call runs off it.
        assertTrue(Service.secondsHeldWhileTheServiceHangs(HistoryRemovalTest::ok) < 3);
        Service.waitUntil(() -> title().equals("Server Not Responding"));
        assertEquals("", prefs().getString("RemovalToken", ""));
        // A failed request stores no token and opens no confirm screen.
        assertNull(shadowOf(request).getNextStartedActivity());

        prefs().edit().putString("RemovalToken", "a-token").apply();
        ConfirmHistoryRemovalActivity confirm = Robolectric.buildActivity(ConfirmHistoryRemovalActivity.class).setup().get();
        confirm.RequestDelete_Click(null);
        assertTrue(Service.secondsHeldWhileTheServiceHangs(HistoryRemovalTest::ok) < 3);
        Service.waitUntil(() -> title().equals("Server Not Responding"));
        // A failed confirmation keeps the token.
        assertEquals("a-token", prefs().getString("RemovalToken", ""));
    }

    private static String title() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    /**
     * Presses the positive button, then idles the looper so the click's work runs.
     */
    private static void ok() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

}
