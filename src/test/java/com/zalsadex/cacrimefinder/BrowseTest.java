/*
 * Robolectric tests of browsing crimes by category or by scene, of paging through the jury
 * instructions reached from a search result, and of matching instructions to crime sections. Each
 * test starts the Service first and then drives the screens by clicking their buttons. Each next
 * activity is built from the intent the last one started, so screen flow is checked as a chain of
 * intents.
 */
package com.zalsadex.cacrimefinder;

import static com.zalsadex.cacrimefinder.Service.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Browsing by category or scene, and the jury instructions. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    @Before
    public void startService() {
        // Every test needs the Service running before any screen is built.
        Service.start();
    }

    @Test
    public void categoriesAndScenesNarrowAndBroadenToTheirCrimes() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search.findViewById(R.id.catSearchButton).performClick();
        // The category screen is built from the exact intent the search screen started, so it
        // receives whatever extras that screen set.
        CatSearchActivity browse = Robolectric.buildActivity(CatSearchActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();

        assertEquals("Category Search", browse.getSupportActionBar().getTitle().toString());
        assertEquals("Crimes Against Person", selected(browse));
        assertEquals("Battery against a spouse, cohabitant or dating partner", text(browse, R.id.textViewDesc2));

        browse.findViewById(R.id.buttonNarrow).performClick();
        assertEquals("Robbery", selected(browse));
        assertEquals("Taking property from a person by force or fear", text(browse, R.id.textViewDesc2));
        assertEquals(View.VISIBLE, browse.findViewById(R.id.buttonBroaden).getVisibility());

        // With the wheel moved back to the first category, Narrow descends to Spouse or Partner
        // instead of Robbery, so the narrower level depends on the current selection.
        browse.catList.setCurrentItem(0);
        assertEquals("Assault and Battery", selected(browse));
        browse.findViewById(R.id.buttonNarrow).performClick();
        assertEquals("Spouse or Partner", selected(browse));
        assertEquals("Inflicting a traumatic injury on a spouse or cohabitant", text(browse, R.id.textViewDesc2));
        browse.findViewById(R.id.buttonBroaden).performClick();
        assertEquals("Assault and Battery", selected(browse));

        // After the switch to scene search the description stays on the crime last shown, while
        // the wheel moves to the scene.
        browse.findViewById(R.id.sceneSearchButton).performClick();
        assertEquals("Scene Search", browse.getSupportActionBar().getTitle().toString());
        assertEquals("Domestic Violence", selected(browse));
        assertEquals("Inflicting a traumatic injury on a spouse or cohabitant", text(browse, R.id.textViewDesc2));

        browse.findViewById(R.id.buttonDetails).performClick();
        // Details passes the shown crime's id as the crimeid extra; here that crime has id 5.
        assertEquals(5, shadowOf(browse).getNextStartedActivity().getIntExtra("crimeid", 0));
    }

    @Test
    public void aLevelWithNoCrimesCanBeLeftAndOffersNoDetailsAndEachLevelClosesTheLastOnesCrimes() throws Exception {
        new SQLiteHelper(Service.app()).createDataBase();
        // Removes every crime whose category2 is 12; the test then expects Robbery, reached by
        // Narrow, to be a level with no crimes.
        new SQLiteHelper(Service.app()).getWritableDatabase().execSQL("DELETE FROM Crime WHERE category2 = 12");
        CatSearchActivity browse = Robolectric.buildActivity(CatSearchActivity.class,
                new Intent(Service.app(), CatSearchActivity.class).putExtra("searchType", "Category")).setup().get();
        // The cursor is held from before narrowing so the test can check that moving to another
        // level closes both it and its database.
        Cursor personCrimes = browse.crimes;

        browse.findViewById(R.id.buttonNarrow).performClick();
        assertTrue(personCrimes.isClosed());
        assertFalse(((SQLiteCursor) personCrimes).getDatabase().isOpen());
        assertEquals("Robbery", selected(browse));
        assertEquals("There are no matching crimes", text(browse, R.id.textViewDesc2));
        // Details and Statute are both clicked on the empty level, and neither may start an
        // activity.
        browse.findViewById(R.id.buttonDetails).performClick();
        browse.findViewById(R.id.buttonStatute).performClick();
        assertNull(shadowOf(browse).getNextStartedActivity());

        browse.findViewById(R.id.sceneSearchButton).performClick();
        assertEquals("Domestic Violence", selected(browse));
    }

    @Test
    public void juryInstructionsPageThroughThoseOfTheCrimeOrSayThereAreNone() {
        // Searching section 459 reaches the burglary result, whose instructions are 104 and 105.
        CrimeListActivity burglary = results("459");
        burglary.findViewById(R.id.buttonJuryInstruction).performClick();
        Intent instructions = shadowOf(burglary).getNextStartedActivity();
        JuryInstructionActivity shown = Robolectric.buildActivity(JuryInstructionActivity.class, instructions).setup().get();

        assertEquals("104", text(shown, R.id.textViewTitle));
        // Prev is hidden on the first instruction and Next on the last, so paging stops at both
        // ends.
        assertEquals(View.INVISIBLE, shown.findViewById(R.id.buttonPrev).getVisibility());
        String page = shadowOf((WebView) shown.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        // The page is loaded as HTML data with a fixed viewport width of 500, and the instruction
        // heading must appear inside it.
        assertTrue(page, page.startsWith("<html><head><meta name=\"viewport\" content=\"width=500.0\""));
        assertTrue(page, page.contains("<h2>104. Burglary</h2>"));

        shown.findViewById(R.id.buttonNext).performClick();
        assertEquals("105", text(shown, R.id.textViewTitle));
        assertEquals(View.INVISIBLE, shown.findViewById(R.id.buttonNext).getVisibility());
        assertTrue(shadowOf((WebView) shown.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data
                .contains("<h2>105. Burglary: Intent Formed Before Entry</h2>"));

        CrimeListActivity rape = results("261");
        rape.findViewById(R.id.buttonJuryInstruction).performClick();
        // Section 261 has no instruction, so a dialog titled No Jury Instruction Found is expected
        // instead of a new screen.
        assertEquals("No Jury Instruction Found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void instructionsAreFoundUnderTheSectionOrItsShorterForms() throws Exception {
        new SQLiteHelper(Service.app()).createDataBase();
        SQLiteHelper crimes = new SQLiteHelper(Service.app());
        SQLiteHelper instructions = new SQLiteHelper(Service.app(), SQLiteHelper.DataBase.JuryInstruction);
        // Crimes come from the default database and instructions from the JuryInstruction one, and
        // each is prepared by its own create call.
        instructions.createJuryDataBase();
        String[][] expected = {{"103"}, {"101"}, {"106"}, {"104", "105"}, {"107"}, {}};
        // Crime ids pair by index with the expected instruction numbers; 459 gives two
        // instructions and 261(a)(2) gives none.
        int[] crimeIds = {3, 1, 5, 8, 12, 6};   // 245(a)(1), 187(a), 273.5(a), 459, HS 11350, 261(a)(2)
        for (int i = 0; i < crimeIds.length; i++) {
            assertArrayEquals(expected[i], instructions.getJuryInstructionsForCrime(crimes.getCrimeByID(crimeIds[i])));
        }
    }

    /**
     * Types the section into simple search and builds the result screen from the intent that the
     * search button started.
     */
    private static CrimeListActivity results(String section) {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((TextView) search.findViewById(R.id.searchText)).setText(section);
        search.findViewById(R.id.simpleButton).performClick();
        return Robolectric.buildActivity(CrimeListActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
    }

    /** The name of the category the category wheel is on. */
    private static String selected(CatSearchActivity browse) {
        // Moves the category cursor to the wheel's current index; column 1 holds the category
        // name.
        browse.cats.moveToPosition(browse.catList.getCurrentItem());
        return browse.cats.getString(1);
    }
}
