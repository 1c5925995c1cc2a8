/*
 * Tests that drive the subscription screen, the support email and the dates screen against the
 * local service, which refuses every subscription and licence call. The billing service can't be
 * bound here, so no purchase ever goes through and the app stays unpaid. Background work is
 * awaited through Service.waitUntil, and the email step is also checked for running off the UI
 * thread.
 */
package com.zalsadex.cacrimefinder;

import static com.zalsadex.cacrimefinder.Service.prefs;
import static com.zalsadex.cacrimefinder.Service.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The subscription screen and the subscription dates check. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {
    @Before
    public void startService() {
        Service.start();
    }

    @Test
    public void subscribeGoesThroughBillingWhichFindsNoStoreAndLeavesTheAppUnpaid() throws Exception {
        SubscriptionActivity subscription = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        // With empty preferences the screen shows no subscription and hides the expiry row.
        assertEquals(subscription.getString(R.string.sub_none), text(subscription, R.id.textViewSubType));
        assertEquals(View.INVISIBLE, subscription.findViewById(R.id.rowExpDate).getVisibility());

        subscription.findViewById(R.id.buttonSubscribe).performClick();
        // The store's billing bind was declared unbindable in Service.start, so setup fails and
        // the app logs "Billing Error" to ServerCalls; the test waits on that before reading the
        // toast and the status.
        Service.waitUntil(() -> prefs().getString("ServerCalls", "").contains("Billing Error"));
        assertEquals("Problem setting up purchase: Billing service unavailable on device.", ShadowToast.getTextOfLatestToast());
        assertEquals("Not Purchased", prefs().getString("SubStatus", ""));
        assertTrue(Service.app().getSubNeeded());
    }

    @Test
    public void supportEmailIsPutTogetherOffTheUiThreadAndSharesItsAttachmentThroughTheFileProvider() throws Exception {
        // The device id has to be set before the screen exists, since the attachment text is
        // expected to begin with it.
        Service.app().setDeviceID("email-device");
        SubscriptionActivity subscription = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();

        // The step has to return in under 3 whole seconds while the service hangs, so the email is
        // built in the background.
        assertTrue(Service.secondsHeldWhileTheServiceHangs(
                () -> subscription.SendEmail(subscription.findViewById(R.id.buttonSubscribe))) < 3);

        // peekNextStartedActivity leaves the intent in place, so the getNextStartedActivity call
        // that follows still returns it.
        Service.waitUntil(() -> shadowOf(subscription).peekNextStartedActivity() != null);
        Intent email = shadowOf(subscription).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        Uri attachment = email.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI maps the file provider's "documents" path to the Documents folder from
        // getExternalFilesDir, where the file is read back below.
        assertEquals("content://com.zalsadex.cacrimefinder.fileprovider/documents/attach.txt", attachment.toString());
        File file = new File(subscription.getExternalFilesDir("Documents"), "attach.txt");
        assertTrue(Files.readString(file.toPath()).startsWith("Device ID: email-device"));
    }

    @Test
    public void datesShowTheDeviceTheStoredDatesAndTheRefusedLookups() {
        Service.app().setDeviceID("dates-device");
        // Preferences are written before the screen is built, since the screen reads them during
        // setup.
        prefs().edit().putString("SubStatus", "Not Purchased").putString("PurchaseDate", "01/05/2026").apply();

        DatesActivity dates = Robolectric.buildActivity(DatesActivity.class).setup().get();

        assertEquals("Device ID: dates-device", text(dates, R.id.tvDeviceID));
        assertEquals("Sub status: Not Purchased", text(dates, R.id.tvSubStatus));
        assertEquals("01/05/2026", text(dates, R.id.tvDevPurch));
        // the service answers "Error Code: 403" to both lookups
        assertEquals("Error Code", text(dates, R.id.tvSQLPurch));
        assertEquals("", text(dates, R.id.tvSQLSubExp));
        assertEquals("", text(dates, R.id.tvGPPurch));
        assertEquals("No", text(dates, R.id.tvGPTrialExp));
    }
}
