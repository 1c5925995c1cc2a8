/*
 * Tests that drive the app's start and home menu in Robolectric against the local service from
 * Service.start(), which refuses every account and subscription call, so the app always stays
 * unverified and unpaid here. Each test first sets what it needs in the "CACFPrefs" preferences,
 * builds activities with Robolectric, and then reads back started intents, view texts and saved
 * preferences. Work the app does in the background is awaited through Service.waitUntil.
 * Service.secondsHeldWhileTheServiceHangs checks that a step hands its network call off the
 * calling thread.
 */
package com.zalsadex.cacrimefinder;

import static com.zalsadex.cacrimefinder.Service.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAccountManager;

import kankan.wheel.widget.WheelView;

/** The start, the home menu and its subscription gate. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Runs before each test; Service.start() starts the service only if it is not already running,
     * and it also blocks the billing bind on the application that Robolectric builds for this
     * test.
     */
    @Before
    public void startService() {
        Service.start();
    }

    @Test
    public void firstRunGoesFromSplashThroughTermsAndUserTypeToTheDeviceSync() throws Exception {
        Robolectric.buildActivity(BlankActivity.class).setup();
        Thread.sleep(3300);
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppSelector.class.getName(), home.getComponent().getClassName());

        AppSelector selector = Robolectric.buildActivity(AppSelector.class, home).setup().get();
        // The expected text has to match the version the app shows, so it needs updating whenever
        // the version changes.
        assertEquals("Version 2.99.78", ((TextView) selector.findViewById(R.id.textViewVersion)).getText().toString());

        // No terms flag is saved yet, so TermsConsentNeeded reads as its default true and the
        // terms screen is the first activity started for a result; an OK result clears the flag.
        Intent terms = shadowOf(selector).getNextStartedActivityForResult().intent;
        assertEquals(PolicyDisclosureActivity.class.getName(), terms.getComponent().getClassName());
        shadowOf(selector).receiveResult(terms, Activity.RESULT_OK, null);
        assertFalse(prefs().getBoolean("TermsConsentNeeded", true));

        // Only after the terms result does the user-type screen get started for a result; index 1
        // on its wheel is saved as "Prosecutor".
        Intent userType = shadowOf(selector).getNextStartedActivityForResult().intent;
        UserInfo userInfo = Robolectric.buildActivity(UserInfo.class, userType).setup().get();
        ((WheelView) userInfo.findViewById(R.id.userTypeList)).setCurrentItem(1);
        userInfo.PickType(null);
        assertEquals("Prosecutor", prefs().getString("UserType", ""));

        // the service refuses the account sync, so the device stays unverified
        shadowOf(selector).receiveResult(userType, Activity.RESULT_OK, null);
        // The wait ends once the app has logged the account sync call in ServerCalls; the service
        // answers that call with 403, so the device is never marked verified.
        Service.waitUntil(() -> prefs().getString("ServerCalls", "").contains("GetAndUpdateAndroidAccountInfo"));
        assertFalse(Service.app().getDeviceVerified());
    }

    @Test
    public void homeMenuOpensDatesAndSendsThePaidToolsToTheSubscription() {
        // Both gates are passed in advance, so building the menu starts no terms or user-type
        // screen ahead of the clicks below.
        prefs().edit().putBoolean("TermsConsentNeeded", false).putString("UserType", "Judge").apply();
        AppSelector selector = Robolectric.buildActivity(AppSelector.class).setup().get();

        assertEquals(DatesActivity.class.getName(), opened(selector, R.id.buttonDates));
        // The app is unpaid, so each of these four buttons opens the subscription screen and not
        // its tool.
        for (int paid : new int[] {R.id.buttonCrimeFinder, R.id.buttonCustodyCredits, R.id.buttonRelease, R.id.buttonDateCalc}) {
            assertEquals(SubscriptionActivity.class.getName(), opened(selector, paid));
        }
        assertNull(opened(selector, R.id.buttonEmail));
    }

    @Test
    public void theUserTypeWheelStartsOnTheSavedTypeAndThePickIsSentOffTheUiThread() throws Exception {
        prefs().edit().putString("UserType", "Defense Attorney").apply();
        UserInfo userInfo = Robolectric.buildActivity(UserInfo.class).setup().get();
        // Index 3 is where the wheel has to start for the saved "Defense Attorney" type.
        assertEquals(3, ((WheelView) userInfo.findViewById(R.id.userTypeList)).getCurrentItem());

        // Whole seconds are truncated, so the check passes for any hold under 3 seconds; it would
        // fail if the pick waited on the hung service on this thread.
        assertTrue(Service.secondsHeldWhileTheServiceHangs(() -> userInfo.PickType(null)) < 3);
        assertEquals("Defense Attorney", prefs().getString("UserType", ""));
        // By the time the screen finishes, the hung socket has been closed and the call fails,
        // which leaves the device unverified.
        Service.waitUntil(userInfo::isFinishing);
        assertFalse(Service.app().getDeviceVerified());
    }

    @Test
    public void theGoogleAccountPickedIsTheOneKept() {
        prefs().edit().putBoolean("TermsConsentNeeded", false).putString("UserType", "Judge").apply();
        ShadowAccountManager accounts = shadowOf(AccountManager.get(Service.app()));
        accounts.addAccount(new Account("first@example.com", "com.google"));
        accounts.addAccount(new Account("second@example.com", "com.google"));
        AppSelector selector = Robolectric.buildActivity(AppSelector.class).setup().get();

        // Each launch starts an account picker for a result; the reply below names the second of
        // the two Google accounts.
        selector.googleAccountActivityResultLauncher.launch(new Intent("pick an account"));
        Intent picker = shadowOf(selector).getNextStartedActivityForResult().intent;
        shadowOf(selector).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "second@example.com"));
        String kept = prefs().getString("UserAccount", "");
        Service.app().CacheUser("second@example.com");
        // The value stored from the picker result is compared with what CacheUser stores for the
        // same name, so this holds whatever form CacheUser saves it in.
        assertEquals(prefs().getString("UserAccount", ""), kept);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so every click is judged only by what
     * that click started; null means nothing was started.
     */
    private static String opened(AppSelector selector, int button) {
        selector.findViewById(button).performClick();
        Intent started = shadowOf(selector).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }
}
