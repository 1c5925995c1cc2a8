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

/** J5 the privacy policy and terms. */
@RunWith(RobolectricTestRunner.class)
public class PolicyTest {
    @Before
    public void startService() {
        Service.start();
    }

    @Test
    public void termsShowTheFetchedPolicyAndAcceptReturns() {
        Intent terms = new Intent(RuntimeEnvironment.getApplication(), PolicyDisclosureActivity.class)
                .putExtra("termsPage", R.string.privacy_policy_link)
                .putExtra("titleResId", R.string.accept_terms);
        PolicyDisclosureActivity policy = Robolectric.buildActivity(PolicyDisclosureActivity.class, terms).setup().get();

        ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) policy.findViewById(R.id.webView)).getLastLoadDataWithBaseURL();
        assertEquals(policy.getString(R.string.privacy_policy_link), page.baseUrl);
        assertTrue(page.data.contains("<div id=\"privacy\">"));
        assertTrue(page.data.contains("<div id=\"privacypolicycf\">"));
        assertEquals(View.GONE, policy.findViewById(R.id.buttonDeleteHistory).getVisibility());

        Button accept = policy.findViewById(R.id.buttonReturn);
        assertEquals("Accept", accept.getText().toString());
        accept.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(policy).getResultCode());
        assertTrue(policy.isFinishing());
    }
}
