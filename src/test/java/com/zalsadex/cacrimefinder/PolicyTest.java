/*
 * Tests the policy screen opened for accepting the terms. The page comes from the privacy policy
 * link in the background and is loaded into the WebView with that link as base URL. The Accept
 * button then returns a success result.
 */
package com.zalsadex.cacrimefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The privacy policy and terms. */
@RunWith(RobolectricTestRunner.class)
public class PolicyTest {
    @Before
    public void startService() {
        Service.start();
    }

    @Test
    public void termsShowTheFetchedPolicyAndAcceptReturns() throws Exception {
        PolicyDisclosureActivity policy = Robolectric.buildActivity(PolicyDisclosureActivity.class, terms()).setup().get();

        ShadowWebView web = shadowOf((WebView) policy.findViewById(R.id.webView));
        // The page arrives off the UI thread, so the test waits for the first load.
        Service.waitUntil(() -> web.getLastLoadDataWithBaseURL() != null);
        ShadowWebView.LoadDataWithBaseURL page = web.getLastLoadDataWithBaseURL();
        assertEquals(policy.getString(R.string.privacy_policy_link), page.baseUrl);
        assertTrue(page.data.contains("<div id=\"privacy\">"));
        assertTrue(page.data.contains("<div id=\"privacypolicycf\">"));
        // With the accept-terms title, the delete-history button is hidden.
        assertEquals(View.GONE, policy.findViewById(R.id.buttonDeleteHistory).getVisibility());

        Button accept = policy.findViewById(R.id.buttonReturn);
        assertEquals("Accept", accept.getText().toString());
        accept.performClick();
        // Accept returns RESULT_OK and finishes the screen.
        assertEquals(Activity.RESULT_OK, shadowOf(policy).getResultCode());
        assertTrue(policy.isFinishing());
    }

    @Test
    public void thePolicyIsFetchedOffTheUiThread() throws Exception {
        // The lambda cannot assign a local variable, so the screen is passed out through an array
        // slot.
        PolicyDisclosureActivity[] policy = new PolicyDisclosureActivity[1];
        // Building the screen while the service hangs takes less than 3 seconds, so the fetch does
        // not block it.
        assertTrue(Service.secondsHeldWhileTheServiceHangs(
                () -> policy[0] = Robolectric.buildActivity(PolicyDisclosureActivity.class, terms()).setup().get()) < 3);
        ShadowWebView web = shadowOf((WebView) policy[0].findViewById(R.id.webView));
        Service.waitUntil(() -> web.getLastLoadDataWithBaseURL() != null);
    }

    /**
     * The accept-terms title is what shows Accept and hides the delete-history button.
     */
    private static Intent terms() {
        return new Intent(RuntimeEnvironment.getApplication(), PolicyDisclosureActivity.class)
                .putExtra("termsPage", R.string.privacy_policy_link)
                .putExtra("titleResId", R.string.accept_terms);
    }
}
