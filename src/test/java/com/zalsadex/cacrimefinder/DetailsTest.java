/*
 * Tests the crime details screen and the text screen that shows consequences, statutes and
 * definitions. The text screen takes HTML with markers in double angle brackets and fills them
 * from the flag value. It turns marked words into definition links and loads the result into a
 * WebView. The tests read back the last HTML loaded there.
 */
package com.zalsadex.cacrimefinder;

import static com.zalsadex.cacrimefinder.Service.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Crime details, collateral consequences and authority texts. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
    @Before
    public void startService() {
        Service.start();
    }

    @Test
    public void detailsShowTheConsequencesAndOpenTheirAuthorityTexts() {
        // Crime 6 is shown as the statute PC 261(a)(2).
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class).putExtra("crimeid", 6)).setup().get();
        assertEquals("PC 261(a)(2)", text(details, R.id.textViewSection));
        assertEquals("Yes", text(details, R.id.textViewSerious));
        assertEquals("Life", text(details, R.id.textViewRegSex2021));
        assertEquals("Maybe", text(details, R.id.textViewCast));
        assertEquals("No", text(details, R.id.textViewDom));
        assertEquals("Sex Offense finding", text(details, R.id.textViewProbation));

        // Each consequence button starts the text screen, which open builds from the started
        // intent.
        String serious = page(open(details, R.id.buttonSerious));
        assertTrue(serious, serious.contains("<center><h3>This felony is a \"serious felony\"</h3></center>"
                + "Conviction of this offense results in a serious felony conviction"));

        TextActivity statute = open(details, R.id.buttonStatute);
        assertEquals("Statute", statute.getTitle().toString());
        String law = page(statute);
        // The marker around "force" becomes a link to its definition.
        assertTrue(law, law.contains("by <a href='http://getdef=force' style='color:white'>force</a> or"));
        assertTrue(law, law.contains("violates section 261(a)(2)."));

        WebView web = statute.findViewById(R.id.webView);
        // Following a definition link replaces the page with the definition.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://getdef=force/");
        assertTrue(page(statute).contains("<h2>Force</h2>Physical force greater than what the act itself needs."));

        // Back from a definition brings the statute page back exactly.
        statute.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(law, page(statute));
    }

    @Test
    public void sentencesFollowTheFlagYesNoOrMay() {
        // Traced for "Yes": Level becomes "Conviction of this offense results in", Def "The
        // defendant", vic "the victim", and Section the 459 of the intent.
        String html = "<<Level>>registration. <<Def>> and <<vic>>, section <<Section>>.";
        String h1 = "This felony <<isnot>> a strike, does <<not>> <<require>>, <<result>>, <<qualify>>";
        // The heading goes in h3 and is closed with the center tag. With "Yes", isnot becomes "is"
        // and not drops out, so the text reads "does requires".
        assertTrue(page(show(html, h1, "Yes")).contains("<h3>This felony is a strike, does requires, results in, qualifies</h3>"
                + "</center>Conviction of this offense results in registration. The defendant and the victim, section 459."));
        // With "No", not becomes "does not" and require "does not require", so "does not does not
        // require" is expected as written.
        assertTrue(page(show(html, h1, "No")).contains("<h3>This felony is not a strike, does not does not require, does not result in, does not qualify</h3>"
                + "</center>Conviction of this offense does not result in registration."));
        // With "May", every marker takes "may": "may be", "may require", "may result in", "may
        // qualify".
        assertTrue(page(show(html, h1, "May")).contains("<h3>This felony may be a strike, does may require, may result in, may qualify</h3>"
                + "</center>Conviction of this offense may result in registration."));
    }

    @Test
    public void definitionsGoWithoutTheCrimesHeadingAndSearchMarksLeaveTheLinksWhole() {
        TextActivity text = show("Taken by <<force>>.", "This felony <<isnot>> a strike", "Yes");
        WebView web = text.findViewById(R.id.webView);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://getdef=force/");
        // The definition page has no h3, so the crime's heading is left out.
        assertTrue(page(text).contains("<h2>Force</h2>"));
        assertFalse(page(text), page(text).contains("<h3>"));

        // With an advanced search for "force", the word is marked inside the link text. The href
        // stays whole.
        Service.app().setSearchType("Advanced");
        Service.app().setSearchString("force");
        assertTrue(page(show("Taken by <<force>>.", "", "Yes")).contains("Taken by <a href='http://getdef=force' style='color:white'>"
                + "<span style=\"background-color: #fff; color: #000;\">force</span></a>."));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void theTextLeavesItsButtonsRoomAndBackNeedsNoExtras() {
        TextActivity text = show("Text", "", "Yes");
        Point screen = new Point();
        text.getWindowManager().getDefaultDisplay().getSize(screen);
        // At xxhdpi the density is 3, so the 85 dp kept for the buttons is 255 px off the screen
        // height.
        assertEquals(screen.y - 85 * 3, text.findViewById(R.id.webView).getLayoutParams().height);

        // Without extras the screen still opens, and back finishes it.
        TextActivity bare = Robolectric.buildActivity(TextActivity.class).setup().get();
        bare.onBackPressed();
        assertTrue(bare.isFinishing());
    }

    private static TextActivity show(String html, String h1, String flag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextActivity.class)
                .putExtra("html", html).putExtra("h1", h1).putExtra("flagvalue", flag).putExtra("section", "459");
        return Robolectric.buildActivity(TextActivity.class, intent).setup().get();
    }

    private static TextActivity open(DetailsActivity details, int button) {
        details.findViewById(button).performClick();
        return Robolectric.buildActivity(TextActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
    }

    /**
     * The HTML of the last page loaded into the WebView.
     */
    private static String page(TextActivity text) {
        return shadowOf((WebView) text.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
    }
}
