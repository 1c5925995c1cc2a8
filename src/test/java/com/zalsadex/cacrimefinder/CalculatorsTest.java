/*
 * Robolectric tests that drive the custody credit and release date calculators through their
 * wheels and buttons and read back the totals the screens show. Helpers enter a day count one
 * digit wheel at a time and pick dates on year, month and day wheels, so each case follows what a
 * user would enter.
 */
package com.zalsadex.cacrimefinder;

import static com.zalsadex.cacrimefinder.Service.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import kankan.wheel.widget.WheelView;

/** The custody credit calculator and the release date calculator. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorsTest {
    @Before
    public void startService() {
        Service.start();
    }

    @Test
    public void custodyCreditsByDaysAndByDates() {
        CCActivity credits = Robolectric.buildActivity(CCActivity.class).setup().get();
        credits.findViewById(R.id.buttonDays).performClick();
        // Index 1 on the tens wheel enters 10 days; with the ratio the screen opens on, the credit
        // is also 10, for a total of 20.
        wheel(credits, R.id.days10).setCurrentItem(1);
        assertTotals(credits, "10", "10", "20");

        days(credits, 1234);
        credits.findViewById(R.id.buttonRatio33).performClick();
        // At 33 percent, credit comes as 2 days for each full 4 served: 1234 / 4 = 308 blocks, and
        // 308 × 2 = 616, for 1,850 in all. Totals are shown with grouping commas.
        assertTotals(credits, "1,234", "616", "1,850");

        credits.findViewById(R.id.buttonDates).performClick();
        pickDate(credits, R.id.buttonIn0, 3, 1, 2026);
        pickDate(credits, R.id.buttonOut0, 3, 10, 2026);
        // March 1 to March 10 counts both end days, so 10.
        assertEquals("10", text(credits, R.id.textViewDays0));
        // February has 29 days in the year chosen on the wheel
        pickDate(credits, R.id.buttonIn1, 2, 29, 2000);
        pickDate(credits, R.id.buttonOut1, 3, 1, 2000);
        assertEquals("02/29/2000", text(credits, R.id.buttonIn1));
        // The second term, February 29 to March 1, adds 2 days, making 12 served; with 33 percent
        // still chosen, 12 / 4 = 3 blocks, times 2 gives 6 credit and 18 in all.
        assertTotals(credits, "12", "6", "18");

        credits.findViewById(R.id.buttonMain).performClick();
        assertEquals(AppSelector.class.getName(), shadowOf(credits).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void creditNeedsFourDaysAt33PercentAndTwoAt50() {
        CCActivity credits = Robolectric.buildActivity(CCActivity.class).setup().get();
        credits.findViewById(R.id.buttonDays).performClick();
        int[][] cases = {  // ratio button, days, conduct credit
                {R.id.buttonRatio33, 3, 0}, {R.id.buttonRatio33, 4, 2}, {R.id.buttonRatio33, 7, 2},
                {R.id.buttonRatio50, 1, 0}, {R.id.buttonRatio50, 2, 2}, {R.id.buttonRatio50, 9, 8},
                {R.id.buttonRatio15, 10, 1}, {R.id.buttonRatio20, 10, 2}, {R.id.buttonRatio67, 10, 20}, {R.id.buttonRatio0, 10, 0}};
        for (int[] c : cases) {
            credits.findViewById(c[0]).performClick();
            days(credits, c[1]);
            // At 50 percent the credit is 2 for each full 2 days, so 9 days give 4 blocks, which
            // is 8; at 33 percent, 7 days hold one full block of 4 and give 2.
            assertEquals(c[2], Service.app().getTotCredits());
        }
    }

    @Test
    public void releaseDateFromSentenceStartAndCredits() {
        ReleaseActivity release = Robolectric.buildActivity(ReleaseActivity.class).setup().get();
        release.findViewById(R.id.buttonSentence).performClick();
        release.findViewById(R.id.buttonSentYears).performClick();
        wheel(release, R.id.yearsPicker).setCurrentItem(2);
        release.findViewById(R.id.buttonSelect).performClick();
        assertEquals("2 y ", text(release, R.id.textSentence));

        release.findViewById(R.id.buttonStart).performClick();
        // This index picks 2024 only if the release screen's year wheel starts at 1980; month and
        // day index 0 pick January 1.
        wheel(release, R.id.pickYear).setCurrentItem(2024 - 1980);
        wheel(release, R.id.pickMonth).setCurrentItem(0);
        wheel(release, R.id.pickDay).setCurrentItem(0);
        release.findViewById(R.id.buttonSelectDate).performClick();

        release.findViewById(R.id.textCredits).performClick();
        wheel(release, R.id.days100).setCurrentItem(1);
        release.findViewById(R.id.buttonSelectCredits).performClick();

        // 731 days less 100 credits leaves 631, of which 50% conduct credit leaves 316 to serve
        assertEquals("November 11, 2024", text(release, R.id.textViewLabelRelDate));
        // Two years from January 1, 2024 are 366 + 365 = 731 days. Counting January 1 as day 1,
        // day 316 of 2024 is November 11.
        assertEquals("(316 days)", text(release, R.id.textViewLabelDays));
        assertEquals("10 mos, 11 days", text(release, R.id.textViewLabelYMD));
        release.findViewById(R.id.detailButton).performClick();
        assertEquals(View.VISIBLE, release.findViewById(R.id.frameDetails).getVisibility());
        assertEquals("631", text(release, R.id.textViewRemaining));
        // The anticipated credit is 631 − 316 = 315, so the rounding of the half goes to the days
        // served.
        assertEquals("- 315", text(release, R.id.textViewAnticCredit));

        wheel(release, R.id.days100).setCurrentItem(9);
        release.findViewById(R.id.buttonSelectCredits).performClick();
        // Index 9 on the hundreds wheel gives 900 credits, more than the 731-day sentence, so
        // release is immediate.
        assertEquals("Immediate", text(release, R.id.textViewLabelRelDate));
    }

    private static WheelView wheel(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static void days(CCActivity credits, int days) {
        // Splits a count into thousands, hundreds, tens and ones for the four digit wheels; 1234
        // sets 1, 2, 3 and 4.
        wheel(credits, R.id.days1000).setCurrentItem(days / 1000);
        wheel(credits, R.id.days100).setCurrentItem(days / 100 % 10);
        wheel(credits, R.id.days10).setCurrentItem(days / 10 % 10);
        wheel(credits, R.id.days1).setCurrentItem(days % 10);
    }

    private static void pickDate(CCActivity credits, int button, int month, int day, int year) {
        credits.findViewById(button).performClick();
        // On this screen the year wheel is taken to start 100 years before the current year, so
        // the index is the year minus the current year plus 100.
        wheel(credits, R.id.pickYear).setCurrentItem(year - Calendar.getInstance().get(Calendar.YEAR) + 100);
        wheel(credits, R.id.pickMonth).setCurrentItem(month - 1);
        wheel(credits, R.id.pickDay).setCurrentItem(day - 1);
        credits.findViewById(R.id.buttonSelectDate).performClick();
    }

    private static void assertTotals(CCActivity credits, String served, String credit, String total) {
        assertEquals(served, text(credits, R.id.textViewTotServed));
        assertEquals(credit, text(credits, R.id.textViewTotCredit));
        assertEquals(total, text(credits, R.id.textViewTotal));
    }
}
