/*
 * Robolectric tests of simple and advanced crime search. Each test builds the search screen,
 * enters text or checks filter segments, clicks search, and builds the result list from the intent
 * that was started. Results are read from the list's wheel, its text views and the ids in its
 * cursor. One test also checks through the Service that leaving advanced search records the
 * seconds spent there.
 */
package com.zalsadex.cacrimefinder;

import static com.zalsadex.cacrimefinder.Service.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import kankan.wheel.widget.WheelView;

import servicehost.TrialDataServer;

/** Simple search and its results, and advanced search. */
@RunWith(RobolectricTestRunner.class)
public class CrimeSearchTest {
    @Before
    public void startService() {
        // Every test needs the Service running before any screen is built.
        Service.start();
    }

    @Test
    public void simpleSearchLandsOnTheFirstMatchAndStepsThroughTheMatches() {
        CrimeListActivity results = simpleSearch("1135");

        // A search for 1135 lands on index 11, the first match, rather than on the top of the
        // list.
        assertEquals(11, ((WheelView) results.findViewById(R.id.crimeList)).getCurrentItem());
        assertEquals("Possession of a controlled substance", text(results, R.id.textViewDesc2));
        assertEquals(View.VISIBLE, results.findViewById(R.id.textViewProp47).getVisibility());
        assertEquals("Misdemeanor", text(results, R.id.textViewSeverity));
        assertEquals("0d - 1y", text(results, R.id.textViewExposure));
        assertEquals("Wobbles: No", text(results, R.id.textViewWobbles));

        // Next moves to the following match at index 12; one more Next wraps back to the first
        // match, and Previous steps forward again.
        results.findViewById(R.id.nextButton).performClick();
        assertEquals(12, ((WheelView) results.findViewById(R.id.crimeList)).getCurrentItem());
        assertEquals("Possession of a controlled substance for sale", text(results, R.id.textViewDesc2));
        assertEquals("2-3-4y", text(results, R.id.textViewExposure));
        assertEquals("PC 1170(h): Yes", text(results, R.id.textView1170));

        results.findViewById(R.id.nextButton).performClick();
        assertEquals("Possession of a controlled substance", text(results, R.id.textViewDesc2));
        results.findViewById(R.id.previousButton).performClick();
        assertEquals("Possession of a controlled substance for sale", text(results, R.id.textViewDesc2));
    }

    @Test
    public void aMatchOnTheFirstRowIsShownAndNoMatchShowsTheNotFoundView() {
        CrimeListActivity first = simpleSearch("187");
        assertEquals(0, ((WheelView) first.findViewById(R.id.crimeList)).getCurrentItem());
        assertEquals("Murder", text(first, R.id.textViewDesc2));
        // A match on row 0 is still selected and shown, and for this search Next stays hidden.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.nextButton).getVisibility());

        CrimeListActivity none = simpleSearch("no such crime");
        // When nothing matches, the not-found view replaces the wheel and the search button stays
        // visible.
        assertEquals(View.VISIBLE, none.findViewById(R.id.textViewNotFound).getVisibility());
        assertEquals(View.INVISIBLE, none.findViewById(R.id.crimeList).getVisibility());
        assertEquals(View.VISIBLE, none.findViewById(R.id.searchButton).getVisibility());
    }

    @Test
    public void aSimpleListWithoutSearchTextOffersNoMatchesToStepThrough() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search.findViewById(R.id.simpleButton).performClick();
        // The started intent gets an empty searchtext extra before the list is built, so there are
        // no matches to step through and both arrows stay hidden.
        CrimeListActivity all = results(shadowOf(search).getNextStartedActivity().putExtra("searchtext", ""));
        assertEquals(View.INVISIBLE, all.findViewById(R.id.nextButton).getVisibility());
        assertEquals(View.INVISIBLE, all.findViewById(R.id.previousButton).getVisibility());
    }

    @Test
    public void advancedSearchListsOnlyTheCrimesThatPassTheFilters() {
        CrimeListActivity results = advancedSearch("", R.id.segStrike, "Yes", R.id.segWobble, "Yes");
        // Only crimes that pass both filters are listed, read by id from the result cursor; these
        // advanced results show no Next button.
        assertEquals(List.of(3, 8, 11), ids(results));
        assertEquals(View.INVISIBLE, results.findViewById(R.id.nextButton).getVisibility());

        assertEquals(List.of(6), ids(advancedSearch("", R.id.segSexReg, "Yes", R.id.segSexTerm, "Life")));
        // Choosing Any in a group leaves that filter open, so the list widens from one crime to
        // two.
        assertEquals(List.of(6, 7), ids(advancedSearch("", R.id.segSexReg, "Yes", R.id.segSev, "Any")));
        assertEquals(List.of(15), ids(advancedSearch("", R.id.segSev, "Inf", R.id.segGangReg, "No")));
    }

    @Test
    public void wordsOfTheLawTextFindTheirCrimesAndStepThroughThem() {
        CrimeListActivity results = advancedSearch("violates", R.id.segStrike, "Any", R.id.segSev, "Any");
        // Text search matches the wording of the law, and the screen opens on the first listed
        // crime.
        assertEquals(List.of(3, 4, 5, 6, 7, 9, 10, 11, 12, 13, 14, 15), ids(results));
        assertEquals("Assault with a deadly weapon", text(results, R.id.textViewDesc2));

        results.findViewById(R.id.nextButton).performClick();
        assertEquals("Battery on a spouse or dating partner", text(results, R.id.textViewDesc2));
    }

    @Test
    public void leavingAdvancedSearchReportsTheSecondsSpentThere() throws Exception {
        Service.app().setDeviceID("adv-device");
        AdvSearchActivity search = Robolectric.buildActivity(AdvSearchActivity.class).setup().get();
        // Five seconds of main-looper time pass before leaving, and the report is expected to
        // carry 5 as its value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        search.onBackPressed();

        Predicate<TrialDataServer.Record> leave = r -> r.action.equals("Leave Page") && r.page.equals("Crime Finder Adv Search");
        // Waits until the Service holds a Leave Page record for this page, then checks that
        // record's value.
        Service.waitUntil(() -> Service.records().stream().anyMatch(leave));
        assertEquals("5", Service.records().stream().filter(leave).findFirst().get().value);
    }

    private static CrimeListActivity simpleSearch(String words) {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((TextView) search.findViewById(R.id.searchText)).setText(words);
        search.findViewById(R.id.simpleButton).performClick();
        // Builds the result list from the intent that the simple search button started.
        return results(shadowOf(search).getNextStartedActivity());
    }

    /** Checks the segment labelled label1 in group1 and label2 in group2, then searches. */
    private static CrimeListActivity advancedSearch(String words, int group1, String label1, int group2, String label2) {
        AdvSearchActivity search = Robolectric.buildActivity(AdvSearchActivity.class).setup().get();
        ((TextView) search.findViewById(R.id.searchText)).setText(words);
        check(search.findViewById(group1), label1);
        check(search.findViewById(group2), label2);
        search.findViewById(R.id.advSearchButton).performClick();
        return results(shadowOf(search).getNextStartedActivity());
    }

    private static void check(RadioGroup group, String label) {
        // Clicks every child whose text equals the label; the cast requires every child of the
        // group to be a RadioButton.
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton segment = (RadioButton) group.getChildAt(i);
            if (segment.getText().toString().equals(label)) {
                segment.performClick();
            }
        }
    }

    private static CrimeListActivity results(Intent intent) {
        // Fails at once if the search started anything other than the result list.
        assertEquals(CrimeListActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CrimeListActivity.class, intent).setup().get();
    }

    private static List<Integer> ids(CrimeListActivity results) {
        List<Integer> ids = new ArrayList<>();
        // Walks the whole result cursor from its first row and collects column 0, in cursor order.
        for (results.cursor.moveToFirst(); !results.cursor.isAfterLast(); results.cursor.moveToNext()) {
            ids.add(results.cursor.getInt(0));
        }
        return ids;
    }

}
