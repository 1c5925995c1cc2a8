/*
 * Robolectric tests of the App rules, reached through the Service helpers. They cover subscription
 * expiry read from month/day/year strings, and the subscription status together with the
 * preferences it rewrites. They also cover custody days counted with both end days included, and
 * conversion between two date formats.
 */
package com.zalsadex.cacrimefinder;

import static com.zalsadex.cacrimefinder.Service.app;
import static com.zalsadex.cacrimefinder.Service.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** The subscription, date and custody-day rules in App that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppRulesTest {
    /**
     * Builds dates relative to the real clock, in MM/dd/yyyy with a fixed US locale, so the cases
     * hold on whatever day the tests run.
     */
    private static String day(int daysFromToday) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, daysFromToday);
        return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(calendar.getTime());
    }

    @Test
    public void aSubscriptionIsExpiredAfterItsDateAndWhenTheDateIsMissingOrUnreadable() {
        assertTrue(app().isSubExpired(""));
        assertTrue(app().isSubExpired("soon"));
        assertTrue(app().isSubExpired(day(-1)));
        // Today itself does not count as expired; expiry starts the day after the date.
        assertFalse(app().isSubExpired(day(0)));
        assertFalse(app().isSubExpired(day(30)));
    }

    @Test
    public void statusFollowsAutoRenewAndTheExpirationDate() {
        String[][] cases = {
                // AutoRenew, ExpirationDate, status, AutoRenew stored after
                {"", "", "Not Purchased", ""},
                {"False", "", "Missing or Cancelled", "False"},
                {"True", day(30), "Purchased", "True"},
                {"True", day(-1), "Expired", "False"},
                {"False", day(30), "Cancelled", "False"},
                {"False", day(-1), "Expired", "False"},
        };
        for (String[] c : cases) {
            // Both keys are rewritten on every row, so no case inherits values from the row before
            // it.
            prefs().edit().putString("AutoRenew", c[0]).putString("ExpirationDate", c[1]).apply();
            assertEquals(c[2], app().getSubStatus());
            assertEquals(c[2], prefs().getString("SubStatus", ""));
            // A renewing subscription that has expired is expected to have AutoRenew rewritten to
            // False, as the fourth row shows.
            assertEquals(c[3], prefs().getString("AutoRenew", ""));
        }
    }

    @Test
    public void custodyDaysCountBothEndDays() throws Exception {
        SimpleDateFormat mdy = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        app().setInDate(0, mdy.parse("03/01/2026"));
        app().setOutDate(0, mdy.parse("03/03/2026"));
        // March 1 to March 3 gives 3 because both ends count; an out date before the in date still
        // gives 1, not a negative or zero count.
        assertEquals(3, app().calcDays(0));
        app().setOutDate(0, mdy.parse("03/01/2026"));
        assertEquals(1, app().calcDays(0));
        app().setOutDate(0, mdy.parse("02/01/2026"));
        assertEquals(1, app().calcDays(0));
        // across the spring clock change, and a leap day
        app().setInDate(1, mdy.parse("02/28/2024"));
        app().setOutDate(1, mdy.parse("03/11/2024"));
        // February 28 to March 11, 2024 covers 2 February days, the 28th and the leap day, plus 11
        // March days, which makes 13; the hour lost to the clock change must not drop a day.
        assertEquals(13, app().calcDays(1));

        // no end date yet: it ends today, and today is stored
        app().setInDate(2, new Date());
        assertEquals(1, app().calcDays(2));
        assertNotNull(app().getOutDate(2));
        // no start date: nothing is counted
        assertEquals(0, app().calcDays(3));
    }

    @Test
    public void datesConvertBetweenMonthDayYearAndYearMonthDay() {
        assertEquals("1970-05-06", app().MDY2YMD("05/06/1970"));
        assertEquals("05/06/1970", app().YMD2MDY("1970-05-06"));
        assertEquals("", app().MDY2YMD(""));
        // Input that does not have the expected shape, such as a bare year, converts to an empty
        // string.
        assertEquals("", app().YMD2MDY("1970"));
    }
}
