/*
 * Tests that check the usage reports activities send to the local service and the in-memory cache
 * the app keeps for reports that fail. Each test sets its own device id and filters records by it,
 * because the service, and so its records, can live past a single test. Reports are awaited
 * through Service.waitUntil, and sending cached reports is also checked for running off the UI
 * thread.
 */
package com.zalsadex.cacrimefinder;

import static com.zalsadex.cacrimefinder.Service.app;
import static com.zalsadex.cacrimefinder.Service.recordsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import servicehost.TrialDataServer;

/** Usage reporting. */
@RunWith(RobolectricTestRunner.class)
public class UsageTest {
    @Before
    public void startService() {
        Service.start();
    }

    @Test
    public void startAndLeaveReportsAreRecordedByTheService() throws Exception {
        // Set before any activity starts, so every report carries this id and the service records
        // it as the device.
        app().setDeviceID("usage-device");
        ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class).setup();
        Service.waitUntil(() -> !recordsOf("usage-device").isEmpty());
        TrialDataServer.Record run = recordsOf("usage-device").get(0);
        assertEquals("UpdateDetailedActivity", run.operation);
        assertEquals("Run App", run.action);
        assertEquals("Crime Finder Simple Search", run.page);

        // Leaving the page sends a "Leave Page" report, found here by action and page.
        search.get().onBackPressed();
        Service.waitUntil(() -> Service.records().stream().anyMatch(
                r -> r.action.equals("Leave Page") && r.page.equals("Crime Finder Simple Search")));
    }

    @Test
    public void aRunReportThatFailsIsCachedAndSentOnTheNextStart() throws Exception {
        app().setDeviceID("cache-device");
        // With the service down the run report fails and goes into activityCache; its timestamp is
        // kept to identify it once it is resent.
        TrialDataServer.stop();
        ActivityController<CalendarActivity> first = Robolectric.buildActivity(CalendarActivity.class).setup();
        Service.waitUntil(() -> !app().activityCache.isEmpty());
        String failedAt = app().activityCache.get(0).get("timestamp");
        first.pause().stop();

        // The restart brings up an empty service, so this device's two records are the resent
        // cached report followed by the new run report.
        Service.start();
        Robolectric.buildActivity(CalendarActivity.class).setup();
        Service.waitUntil(() -> recordsOf("cache-device").size() == 2);

        assertTrue(app().activityCache.isEmpty());
        List<TrialDataServer.Record> sent = recordsOf("cache-device");
        assertEquals(failedAt, sent.get(0).timestamp);
        assertEquals("Run App", sent.get(1).action);
    }

    @Test
    public void cachedReportsAreSentOffTheUiThread() throws Exception {
        // One report is cached beforehand, so starting the activity has one old report and one new
        // one to send.
        app().activityCache.add(new HashMap<>(Map.of("page", "Crime List", "timestamp", "2026-01-02 03:04:05")));
        // The activity's start has to return in under 3 whole seconds while the service hangs, so
        // cached reports are sent off the UI thread.
        assertTrue(Service.secondsHeldWhileTheServiceHangs(() -> Robolectric.buildActivity(CalendarActivity.class).setup()) < 3);
        // the service is gone: the cached report stays, and the new run report joins it
        Service.waitUntil(() -> app().activityCache.size() == 2);
    }
}
