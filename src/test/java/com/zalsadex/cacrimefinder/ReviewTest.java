/*
 * Tests when the review prompt is asked for and what is recorded then. Searches are counted in
 * preferences. The 60th asks for a review and resets the count. Ready combines use, the requests
 * so far this year, the time since the last one and the version of the last prompt. Requests run
 * after a delay, so the tests idle the main looper for 1500 ms.
 */
package com.zalsadex.cacrimefinder;

import static com.zalsadex.cacrimefinder.Service.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** The review prompt, and the rule that decides when it is shown. */
@RunWith(RobolectricTestRunner.class)
public class ReviewTest {
    @Before
    public void startService() {
        Service.start();
    }

    @Test
    public void theSixtiethSearchAsksThePlayReviewLibraryAndTheAppGoesOn() {
        // From 58 two searches reach 60. The first only counts up to 59.
        prefs().edit().putInt("searchCount", 58).apply();
        CalendarActivity screen = Robolectric.buildActivity(CalendarActivity.class).setup().get();

        Service.app().attemptReviewRequest(ReviewRequest.COUNT_SEARCHTYPE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(59, prefs().getInt("searchCount", 0));

        Service.app().attemptReviewRequest(ReviewRequest.COUNT_SEARCHTYPE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // The extra idle runs the work the review flow posted after the delay.
        shadowOf(Looper.getMainLooper()).idle();

        // The prompt records the version, counts one request and resets the search count to 0.
        assertEquals("2.99.78", prefs().getString("appVersionOnLastPromptReview", ""));
        assertEquals(1, prefs().getInt("requestCount", 0));
        assertEquals(0, prefs().getInt("searchCount", -1));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aRequestDueAfterTheScreenWasLeftIsCountedAndTheScreenIsNotKept() {
        ActivityController<CalendarActivity> screen = Robolectric.buildActivity(CalendarActivity.class).setup();
        Service.app().attemptReviewRequest(ReviewRequest.COUNT_SEARCHTYPE);
        // The screen is gone before the delayed request runs, so no current activity is left to
        // hold.
        screen.pause().stop().destroy();
        assertNull(Service.app().getCurrentActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // The search is still counted without a screen.
        assertEquals(1, prefs().getInt("searchCount", 0));
    }

    @Test
    public void theDatesAreWrittenWithWesternDigitsInAnyLocale() {
        Locale before = Locale.getDefault();
        // The default locale switches to ar-EG, and the stored date must still match ASCII digits.
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        try {
            ReviewRequest request = new ReviewRequest(Service.app());
            request.setJuryCount(15);
            assertTrue(request.Ready());
            request.PresentRequest(Service.app());
            assertTrue(request.getLastRequestDate(), request.getLastRequestDate().matches("[0-9]{4}-[0-9]{2}-[0-9]{2}"));
            // Presenting a request makes Ready false at once.
            assertFalse(request.Ready());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void readyNeedsEnoughUseTimeAndFewRequestsAndNoPromptForThisVersion() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        ReviewRequest request = new ReviewRequest(Service.app());
        // A new request has too little use to be ready.
        assertFalse("too little use", request.Ready());

        request.setJuryCount(15);
        assertTrue("15 jury instructions, last asked last year", request.Ready());

        request.setRequestCount(3);
        // Three requests from an earlier year do not block a new one.
        assertTrue("a new year starts the count over", request.Ready());

        request.setLastRequestDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        request.setRequestCount(0);
        // A request dated today is too recent.
        assertFalse("asked this month", request.Ready());

        // asked in January: four months have passed from May on
        boolean fourMonthsAgo = Calendar.getInstance().get(Calendar.MONTH) >= Calendar.MAY;
        request.setLastRequestDate(year + "-01-01");
        request.setRequestCount(2);
        // Two requests this year still allow one more once four months have passed, which happens
        // only from May on.
        assertEquals("two requests this year", fourMonthsAgo, request.Ready());
        request.setRequestCount(3);
        assertFalse("three requests this year", request.Ready());

        request.setLastRequestDate(year - 1 + "-12-31");
        request.setAppVersionOnLastPromptReview("2.99.78");
        // A prompt already shown for this version blocks the request, even after a new year.
        assertFalse("already asked in this version", request.Ready());
    }
}
