/*
 * Lets the user browse a category or scene tree up to three levels deep on one wheel and see the
 * matching crimes on a second wheel. The search type ("Category" or "Scene"), the current level
 * ("Cat", "Subcat", "Subsubcat") and the selected id at each level are shared fields.
 * setCurrentSearchType picks a default top-level entry and resets the level. showCatData reloads
 * the category wheel and selects a row, then setCurrentCat stores that row's id, updates the
 * narrow and broaden buttons and calls showCrimeData, which reloads the crime wheel. Leaving the
 * page or switching type sends the elapsed time through AsyncCallTrialSvc.
 */
package com.zalsadex.cacrimefinder;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

public class CatSearchActivity extends AppCompatActivity
{

    protected WheelView catList;
    protected WheelView crimeList;
    private App app;

    protected int currentCrimeID = 0;
    /**
     * Current depth in the tree: "Cat", "Subcat" or "Subsubcat"; each query branch compares
     * against these exact strings.
     */
    protected String currentSearch = "Cat";
    /**
     * Must be exactly "Category" or "Scene"; any other value matches no query branch in
     * showCatData or showCrimeData.
     */
    protected String currentSearchType = "Category";
    /**
     * Selected ids per level; 0 means nothing selected, and showCrimeData adds no filter for a
     * level whose id is 0.
     */
    protected int currentCat = 0;
    protected int currentSubcat = 0;
    protected int currentSubsubcat = 0;
    protected String currentCatCode = "";
    protected String currentSubcatCode = "";
    protected String currentSubsubcatCode = "";

    /**
     * Rows of the category wheel (Id, name). showCatData closes and replaces it, and the wheel
     * adapter moves its position while drawing.
     */
    protected Cursor cats;
    protected ListAdapter adapter;
    /**
     * Rows of the crime wheel; column 0 is the id, 1 and 16 are authority ids, 2 is the code, 3
     * the section and 7 description2.
     */
    protected Cursor crimes;
    /**
     * One flag for both wheels: while either wheel scrolls, change events are ignored and the
     * selection is read once when scrolling stops.
     */
    protected boolean scrolling;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        setContentView(R.layout.activity_catsearch);

        app = (App) this.getApplicationContext();

        Bundle extras = getIntent().getExtras();
        // The launching intent must carry "searchType"; without extras this throws.
        currentSearchType = extras.getString("searchType");

        // Set analytics information
        if (currentSearchType.equals("Category"))
        {
            app.setPage("Crime Finder Cat Search");
        }
        else
        {
            app.setPage("Crime Finder Scn Search");
        }
        // Starts the timer whose elapsed seconds are reported when the user leaves or switches
        // search type.
        app.setStartTimeCF(SystemClock.elapsedRealtime());

        final CatListAdapter adapter = new CatListAdapter(this);
        // cats is still null here, so the wheel shows no rows until showCatData supplies a cursor.
        adapter.setCursor(cats);

        catList = (WheelView) findViewById(R.id.catList);
        catList.setVisibleItems(10);
        catList.setViewAdapter(adapter);

        catList.addChangingListener(new OnWheelChangedListener()
        {
            public void onChanged(WheelView wheel, int oldValue, int newValue)
            {
                // During a fling, onChanged fires for each row passed; skipping them avoids a
                // crime query per row.
                if (!scrolling)
                {
                    // Repositions the cursor because drawing rows moves it; setCurrentCat reads
                    // the current row.
                    cats.moveToPosition(catList.getCurrentItem());
                    setCurrentCat();
                }
            }
        });

        catList.addScrollingListener(new OnWheelScrollListener()
        {
            public void onScrollingStarted(WheelView wheel)
            {
                scrolling = true;
            }

            public void onScrollingFinished(WheelView wheel)
            {
                scrolling = false;
                cats.moveToPosition(catList.getCurrentItem());
                setCurrentCat();
            }
        });

        // Handle user selection of crimes
        final CrimeListAdapter adapterCrime = new CrimeListAdapter(this);
        adapterCrime.setCursor(crimes);

        crimeList = (WheelView) findViewById(R.id.crimeList);
        crimeList.setVisibleItems(10);
        crimeList.setViewAdapter(adapterCrime);
        crimeList.addChangingListener(new OnWheelChangedListener()
        {
            public void onChanged(WheelView wheel, int oldValue, int newValue)
            {
                if (!scrolling)
                {
                    crimes.moveToPosition(crimeList.getCurrentItem());
                    // Column 0 is the crime id and column 7 is description2 in showCrimeData's
                    // select list.
                    currentCrimeID = crimes.getInt(0);
                    String desc = crimes.getString(7);
                    TextView t = (TextView) findViewById(R.id.textViewDesc2);
                    t.setText(desc);
                }
            }
        });

        crimeList.addScrollingListener(new OnWheelScrollListener()
        {
            public void onScrollingStarted(WheelView wheel)
            {
                scrolling = true;
            }

            public void onScrollingFinished(WheelView wheel)
            {
                scrolling = false;
                crimes.moveToPosition(crimeList.getCurrentItem());
                currentCrimeID = crimes.getInt(0);
                String desc = crimes.getString(7);
                // Unlike the change handler above, this path goes through showCurrentCrime, which
                // handles the "/dis47" marker.
                showCurrentCrime(desc);
            }
        });

        // adjust width of the search buttons based on screen size
        if (app.getScrnWidth() > 350)
        {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // Four buttons share the width less a 20 px margin: a 1080 px display gives (1080 -
            // 20) / 4 = 265 px each.
            int btnWidth = (size.x - 20) / 4;
            Button simpleButton = (Button) findViewById(R.id.simpleButton);
            simpleButton.setWidth(btnWidth);
            Button catSearchButton = (Button) findViewById(R.id.catSearchButton);
            catSearchButton.setWidth(btnWidth);
            Button sceneSearchButton = (Button) findViewById(R.id.sceneSearchButton);
            sceneSearchButton.setWidth(btnWidth);
            Button advSearchButton = (Button) findViewById(R.id.advSearchButton);
            advSearchButton.setWidth(btnWidth);
        }

        // Chooses the default top-level entry, resets the level to "Cat" and loads both wheels.
        setCurrentSearchType();
        // "105" is not the narrow tag "104", so at Subcat or Subsubcat level the current level's
        // own id is reselected.
        showCatData("105");
        showCrimeData();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Buttons have zero width before layout, so centerButton does nothing earlier; once the
        // window has focus the width is known.
        if (hasFocus)
        {
            // ensure narrow button is in center if broaden button is not visible
            Button btnNarrow = (Button) findViewById(R.id.buttonNarrow);
            Button btnBroaden = (Button) findViewById(R.id.buttonBroaden);
            if (btnBroaden.getVisibility() == View.INVISIBLE && btnNarrow.getVisibility() == View.VISIBLE)
            {
                centerButton(btnNarrow);
            }
        }
    }

    /**
     * Expects cats to be positioned on the selected row; stores that row's id at the current level
     * and chooses which buttons show.
     */
    protected void setCurrentCat()
    {
        Button button = (Button) findViewById(R.id.buttonBroaden);
        Button btnNarrow = (Button) findViewById(R.id.buttonNarrow);

        if (currentSearch.equals("Cat"))
        {
            currentCat = cats.getInt(0);
            if (checkSubs("sub") == 0)
            {
                // no further subcategories, narrow button invisible, broaden button centered
                btnNarrow.setVisibility(View.INVISIBLE);
                // Only narrowing is ruled out here; broaden stays at whatever visibility
                // narrowSearch gave it.
                centerButton(button);
            }
            else
            {
                // has subcategories, move broaden button to left and make narrow button visible
                moveButton(button, "left");
                btnNarrow.setVisibility(View.VISIBLE);
            }
        }

        if (currentSearch.equals("Subcat"))
        {
            currentSubcat = cats.getInt(0);
            if (checkSubs("subsub") == 0)
            {
                // no further subcategories, narrow button invisible, broaden button centered
                btnNarrow.setVisibility(View.INVISIBLE);
                centerButton(button);
            }
            else
            {
                // has subcategories, move broaden button to left and make narrow button visible
                moveButton(button, "left");
                btnNarrow.setVisibility(View.VISIBLE);
            }
        }
        // The third level has no deeper level, so no button changes are made.
        if (currentSearch.equals("Subsubcat")) currentSubsubcat = cats.getInt(0);

        showCrimeData();
    }

    /**
     * Returns how many categories have the selected top-level id as parent for "sub", or the
     * selected second-level id for any other argument.
     */
    public int checkSubs(String subLevel)
    {
        int c;
        String query;

        if (subLevel.equals("sub"))
        {
            query = "SELECT Id, name FROM Category WHERE parent_Id = " + currentCat;
        }
        else
        {
            query = "SELECT Id, name FROM Category WHERE parent_Id = " + currentSubcat;
        }

        SQLiteHelper dba = new SQLiteHelper(this);
        Cursor subList = dba.getCats(query);
        c = subList.getCount();
        // Only the count is needed, so the cursor is closed before returning.
        subList.close();
        return c;
    }

    /**
     * Sets the action bar title to the search type, picks a default top-level entry, and resets
     * the level to "Cat" with lower ids cleared.
     */
    public void setCurrentSearchType()
    {
        // set actionbar title
        ActionBar ab = getSupportActionBar();
        ab.setTitle(currentSearchType + " Search");

        String query = "";
        SQLiteDatabase db = new SQLiteHelper(this).getReadableDatabase();

        // Set search type to "Crimes Against Person" for category and "Domestic Violence" for scene
        if (currentSearchType.equals("Scene"))
        {
            query = "SELECT Id FROM Category WHERE parent_Id IS NULL AND type = 'Scene' AND name = 'Domestic Violence'";
            Cursor cursor = db.rawQuery(query, null);

            // When the named default entry is missing, the first row of the currently loaded cat
            // cursor is used instead.
            if (cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                currentCat = cursor.getInt(0);
            }
            else
            {
                cats.moveToFirst();
                currentCat = cats.getInt(0);
            }
            cursor.close();

            // Narrow screens below 400 get the shorter subtitle.
            if (app.getScrnWidth() < 400)
            {
                ab.setSubtitle("Crimes from specific scenes");
            }
            else
            {
                ab.setSubtitle("Crimes common to specific crime scenes");
            }
        }
        else
        {
            query = "SELECT Id FROM Category WHERE parent_Id IS NULL AND type = 'Category' AND name = 'Crimes Against Person'";
            Cursor cursor = db.rawQuery(query, null);

            if (cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                currentCat = cursor.getInt(0);
            }
            else
            {
                cats.moveToFirst();
                currentCat = cats.getInt(0);
            }
            cursor.close();
            ab.setSubtitle("");
        }
        db.close();

        // Lower-level ids are cleared so showCrimeData cannot combine them with the new top-level
        // id.
        currentSearch = "Cat";
        currentSubcat = 0;
        currentSubsubcat = 0;

        // reset narrow and broaden buttons
        Button broadenButton = (Button) findViewById(R.id.buttonBroaden);
        Button narrowButton = (Button) findViewById(R.id.buttonNarrow);
        broadenButton.setVisibility(View.INVISIBLE);
        narrowButton.setVisibility(View.INVISIBLE);
        // Positions the hidden narrow button in the centre so it appears there if setCurrentCat
        // makes it visible.
        centerButton(narrowButton);

        showCatData("105");
        showCrimeData();
    }

    // Event handlers

    public void setSearchType(View v)
    {
        // set analytics information
        if (currentSearchType.equals("Category"))
        {
            app.setEndTimeCF(SystemClock.elapsedRealtime());
            // Elapsed time is whole seconds: start 5,000 ms and end 12,500 ms give 7500 / 1000 =
            // 7.
            Long timeElapsed = (app.getEndTimeCF() - app.getStartTimeCF()) / 1000;
            AsyncCallTrialSvc caller = new AsyncCallTrialSvc();
            caller.app = (App) this.getApplicationContext();
            // Columns 1 and 2 are lawTextAuthority_Id and code, read at the crime cursor's current
            // row. A level with no crimes sends no details.
            String details = crimes.getCount() > 0 ? crimes.getString(1) + " " + crimes.getString(2) : "";
            caller.execute("UpdateDetailedUsage", "Run App", app.getPage() + " - " + details, Long.toString(timeElapsed));
            app.setStartTimeCF(SystemClock.elapsedRealtime());
            // The page name is flipped to the other type before the new type is read from the
            // button.
            app.setPage("Crime Finder Scn Search");
        }
        else
        {
            app.setEndTimeCF(SystemClock.elapsedRealtime());
            Long timeElapsed = (app.getEndTimeCF() - app.getStartTimeCF()) / 1000;
            AsyncCallTrialSvc caller = new AsyncCallTrialSvc();
            caller.app = (App) this.getApplicationContext();
            String details = crimes.getCount() > 0 ? crimes.getString(1) + " " + crimes.getString(2) : "";
            caller.execute("UpdateDetailedUsage", "Run App", app.getPage() + " - " + details, Long.toString(timeElapsed));
            app.setStartTimeCF(SystemClock.elapsedRealtime());
            app.setPage("Crime Finder Cat Search");
        }

        Button button = (Button) v;
        // The button text becomes the search type, so it must read exactly "Category" or "Scene".
        currentSearchType = button.getText().toString();
        setCurrentSearchType();
    }

    /**
     * Moves one level deeper when the clicked view's tag is "104", and one level up for any other
     * tag; the tag is then passed to showCatData.
     */
    public void narrowSearch(View v)
    {
        Button broadenButton = (Button) findViewById(R.id.buttonBroaden);
        Button narrowButton = (Button) findViewById(R.id.buttonNarrow);

        // Narrowing past "Subsubcat" or broadening above "Cat" changes no state, but both wheels
        // are still reloaded.
        if (v.getTag().equals("104"))
        { // narrow, go one level deeper

            if (currentSearch.equals("Cat"))
            {

                currentSearch = "Subcat";
                // With both buttons visible, narrow goes to the right edge and broaden to the left
                // edge.
                moveButton(narrowButton, "right");
                broadenButton.setVisibility(View.VISIBLE);
                moveButton(broadenButton, "left");
            }
            else if (currentSearch.equals("Subcat"))
            {
                currentSearch = "Subsubcat";
                narrowButton.setVisibility(View.INVISIBLE);
                centerButton(broadenButton);
            }
        }

        else
        { // broaden, go one level up

            if (currentSearch.equals("Subsubcat"))
            {
                currentSearch = "Subcat";
                moveButton(broadenButton, "left");
                narrowButton.setVisibility(View.VISIBLE);
            }
            else if (currentSearch.equals("Subcat"))
            {
                currentSearch = "Cat";
                broadenButton.setVisibility(View.INVISIBLE);
                centerButton(narrowButton);
            }
        }

        // The tag tells showCatData whether to reselect the parent's id or the current level's id.
        showCatData(v.getTag().toString());
        showCrimeData();
    }

    /**
     * Queries the categories at the current level, loads them into the wheel and selects one row,
     * which triggers setCurrentCat and a crime reload.
     */
    public void showCatData(String changeDirection)
    {

        int catParent = 0;
        String query = "";
        // If no type and level pair matches, query stays empty.
        if (currentSearchType.equals("Category") && currentSearch.equals("Cat"))
        {
            catParent = currentCat;
            query = "SELECT Id, name FROM Category WHERE parent_Id IS NULL AND type = 'Category' ORDER BY name";
        }
        if (currentSearchType.equals("Category") && currentSearch.equals("Subcat"))
        {
            // After narrowing, the parent id is sought among its own children, so it is normally
            // not found and the middle row is chosen; after broadening, the previous selection at
            // this level is found again.
            catParent = changeDirection.equals("104") ? currentCat : currentSubcat;
            query = "SELECT Id, name FROM Category WHERE parent_Id = " + currentCat + " ORDER BY name";
        }
        if (currentSearchType.equals("Category") && currentSearch.equals("Subsubcat"))
        {
            catParent = changeDirection.equals("104") ? currentSubcat : currentSubsubcat;
            query = "SELECT Id, name FROM Category WHERE parent_Id = " + currentSubcat + " ORDER BY name";
        }
        if (currentSearchType.equals("Scene") && currentSearch.equals("Cat"))
        {
            catParent = currentCat;
            query = "SELECT Id, name FROM Category WHERE parent_Id IS NULL AND type = 'Scene' ORDER BY name";
        }
        if (currentSearchType.equals("Scene") && currentSearch.equals("Subcat"))
        {
            catParent = changeDirection.equals("104") ? currentCat : currentSubcat;
            query = "SELECT Id, name FROM Category WHERE parent_Id = " + currentCat + " ORDER BY name";
        }
        if (currentSearchType.equals("Scene") && currentSearch.equals("Subsubcat"))
        {
            catParent = changeDirection.equals("104") ? currentSubcat : currentSubsubcat;
            query = "SELECT Id, name FROM Category WHERE parent_Id = " + currentSubcat + " ORDER BY name";
        }

        SQLiteHelper dba = new SQLiteHelper(this);
        SQLiteDatabase db = dba.getReadableDatabase();

        // The old cursor is closed before the wheel is given a new one.
        if (cats != null)
        {
            cats.close();
        }
        cats = dba.getCats(query);
        // A null cursor shows a toast and leaves the wheel on its previous adapter.
        if (cats == null)
        {
            Toast toast = Toast.makeText(getApplicationContext(), "Query error", Toast.LENGTH_LONG);
            toast.show();
        }
        else
        { // Load list view with categories or scenes
            CatListAdapter adapter = new CatListAdapter(this);
            adapter.setCursor(cats);
            catList = (WheelView) findViewById(R.id.catList);
            catList.setVisibleItems(10);
            // Resets the wheel to its first row before the new adapter and selection are applied.
            catList.setFirstItem(0);
            catList.setViewAdapter(adapter);

            int s = cats.getCount();

            // select most recent category or item
            if (s > 0)
            {
                int item = 0;

                cats.moveToFirst();
                Boolean catFound = false;
                // Linear search for the row whose id matches catParent; item counts rows passed.
                while (!cats.isAfterLast())
                {
                    if (cats.getInt(0) == catParent)
                    {
                        catFound = true;
                        break;
                    }
                    item += 1;
                    cats.moveToNext();
                }

                if (!catFound)
                {
                    // No match selects the middle row: 7 rows give 7 / 2 = 3, the fourth row.
                    item = s / 2;
                }

                catList.setCurrentItem(item);
                cats.moveToPosition(item);
                // When the query returns no rows this is skipped, so the stored ids and buttons
                // keep their previous values.
                setCurrentCat();
            }
        }
        dba.close();
        db.close();
    }

    /**
     * Builds a filter from the selected ids down to the current level, reloads the crime wheel,
     * and shows the middle crime's description.
     */
    public void showCrimeData()
    {
        int category = 0;
        String qs = "";

        // At most one branch matches, since type and level are single values; if the current
        // level's id is 0 none does, and every crime row is listed.
        if (currentSearchType.equals("Category") && currentSearch.equals("Cat") && currentCat != 0)
        {
            category = currentCat;
            qs = "WHERE (category = " + currentCat + ")";
        }
        if (currentSearchType.equals("Category") && currentSearch.equals("Subcat") && currentSubcat != 0)
        {
            category = currentSubcat;
            // Deeper levels also filter on every parent id, so a second-level id is only matched
            // under its own top-level id.
            qs = "WHERE (category = " + currentCat + " AND category2 = " + currentSubcat + ")";
        }
        if (currentSearchType.equals("Category") && currentSearch.equals("Subsubcat") && currentSubsubcat != 0)
        {
            category = currentSubsubcat;
            qs = "WHERE (category = " + currentCat + " AND category2 = " + currentSubcat + " AND category3 = " + currentSubsubcat + ")";
        }
        if (currentSearchType.equals("Scene") && currentSearch.equals("Cat") && currentCat != 0)
        {
            category = currentCat;
            qs = "WHERE (scene = " + currentCat + ")";
        }
        if (currentSearchType.equals("Scene") && currentSearch.equals("Subcat") && currentSubcat != 0)
        {
            category = currentSubcat;
            qs = "WHERE (scene = " + currentCat + " AND scene2 = " + currentSubcat + ")";
        }
        if (currentSearchType.equals("Scene") && currentSearch.equals("Subsubcat") && currentSubsubcat != 0)
        {
            category = currentSubsubcat;
            qs = "WHERE (scene = " + currentCat + " AND scene2 = " + currentSubcat + " AND scene3 = " + currentSubsubcat + ")";
        }

        int selectedItem = 0;

        // Load listview with crimes for selected category
        String sql = "SELECT Id AS _id, lawTextAuthority_Id, code, section, substr(severity, 1, 3) AS sev, severity, description, description2, description3, lowTerm, midTerm, upTerm, exposure, probationMinJailTime, probationMaxJailTime, probationEligibility, elementsAuthority_Id FROM Crime " + qs + "order by sortorder";
        // The previous level's crimes, and the database they were read from, are closed first.
        if (crimes != null)
        {
            crimes.close();
            ((SQLiteCursor) crimes).getDatabase().close();
        }
        SQLiteHelper helper = new SQLiteHelper(this);
        SQLiteDatabase qdb = helper.getReadableDatabase();
        // The new cursor keeps this database open; the next call closes both through the cursor.
        crimes = qdb.rawQuery(sql, null);

        CrimeListAdapter adapter = new CrimeListAdapter(this);
        adapter.setCursor(crimes);

        crimeList = (WheelView) findViewById(R.id.crimeList);
        crimeList.setVisibleItems(10);
        crimeList.setFirstItem(0);
        crimeList.setViewAdapter(adapter);

        // Look for specific crimes associated with selected category/scene in Grouping table
        String query = "SELECT code2 FROM Grouping WHERE codetype = 'DFC' AND code = '" + category + "'";
        Cursor cursor = qdb.rawQuery(query, null);

        // With no crimes the description area shows a message and currentCrimeID keeps its
        // previous value.
        if (crimes.getCount() == 0)
        {
            showCurrentCrime("There are no matching crimes");
        }
        else
        {
            if (cursor.getCount() != 0)
            {
                cursor.moveToFirst();
                String code2 = cursor.getString(0);
            }
            else
            {
                selectedItem = crimes.getCount() / 2;
            }

            crimes.moveToFirst();
            // The wheel starts on the middle crime: 9 rows give 9 / 2 = 4, the fifth row.
            selectedItem = crimes.getCount() / 2;

            crimeList.setCurrentItem(selectedItem);
            crimes.moveToPosition(selectedItem);
            // Records the selected crime's id for the Details screen.
            currentCrimeID = crimes.getInt(0);
            String desc = crimes.getString(7);
            showCurrentCrime(desc);
        }
        cursor.close();
    }

    /**
     * Shows a crime description; a "/dis47" marker after the first character is removed and the
     * textViewProp47 view is made visible.
     */
    private void showCurrentCrime(String desc)
    {
        String searchString = "/dis47";
        int pos = desc.indexOf(searchString);
        // indexOf returns -1 when absent and 0 when the text starts with the marker; neither shows
        // the extra view.
        if (pos > 0)
        {
            desc = desc.replace(searchString, "");
            (findViewById(R.id.textViewProp47)).setVisibility(View.VISIBLE);
        }
        else
        {
            (findViewById(R.id.textViewProp47)).setVisibility(View.INVISIBLE);
        }
        TextView textViewDesc2 = findViewById(R.id.textViewDesc2);
        textViewDesc2.setText(desc);
    }

    public void cancelCat(View v)
    {
        showHideCatList(View.INVISIBLE);
    }

    /**
     * Applies one visibility constant to the category wheel and its select and cancel buttons
     * together.
     */
    private void showHideCatList(int state)
    {
        catList = (WheelView) findViewById(R.id.catList);
        Button catSearchButton = (Button) findViewById(R.id.buttonSelect);
        Button cancelCatButton = (Button) findViewById(R.id.buttonCancel);
        catList.setVisibility(state);
        catSearchButton.setVisibility(state);
        cancelCatButton.setVisibility(state);
    }

    public void showDetail(View v)
    {
        // With no crimes listed there is no crime to show.
        if (crimes.getCount() == 0)
        {
            return;
        }

        // The wheel's current item and the cursor position can differ, so the cursor is realigned
        // before its columns are read.
        if (crimeList.getCurrentItem() != crimes.getPosition())
        {
            crimes.moveToPosition(crimeList.getCurrentItem());
        }

        String detailClicked = v.getResources().getResourceName(v.getId());
        // Resource names have the form package:id/name, so for buttonStatute the text after
        // "/button" (7 characters) is "Statute", used as the page title.
        String buttonTxt = detailClicked.substring(detailClicked.indexOf("/button") + 7);
        Intent i = null;
        SQLiteHelper dba = null;

        // Details sends only the crime id; the other buttons send authority HTML and the code and
        // section from the current row.
        if (v.getId() == R.id.buttonDetails)
        {
            i = new Intent(this, DetailsActivity.class);
            i.putExtra("crimeid", currentCrimeID);
        }
        else
        {
            dba = new SQLiteHelper(this);

            i = new Intent(this, TextActivity.class);

            if (v.getId() == R.id.buttonStatute)
            {
                // Column 1 is lawTextAuthority_Id for the statute button; every other button uses
                // column 16, elementsAuthority_Id.
                i.putExtra("html", dba.getAuthority("lawTextAuthority_Id", crimes.getInt(1)));
            }
            else
            {
                i.putExtra("html", dba.getAuthority("elementsAuthority_Id", crimes.getInt(16)));
            }
            i.putExtra("title", buttonTxt);
            i.putExtra("penalcode", crimes.getString(2));
            i.putExtra("section", crimes.getString(3));
        }

        // set analytics information
        app.setEndTimeCF(SystemClock.elapsedRealtime());
        // The timer is not restarted here; onResume restarts it when the user comes back.
        Long timeElapsed = (app.getEndTimeCF() - app.getStartTimeCF()) / 1000;
        AsyncCallTrialSvc caller = new AsyncCallTrialSvc();
        caller.app = (App) this.getApplicationContext();
        String details = crimes.getString(2) + " " + crimes.getString(3);
        caller.execute("UpdateDetailedUsage", "Run App", app.getPage() + " - " + details, Long.toString(timeElapsed));

        startActivity(i);
    }

    /**
     * Animates the button's X so it sits mid-screen: a 1080 px display and a 300 px button give
     * (1080 - 300) / 2 = 390.
     */
    public void centerButton(Button centerButton)
    {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int w = centerButton.getWidth();
        // A zero width means layout has not run yet, and the button is left where it is.
        if (w > 0)
        {
            ObjectAnimator.ofFloat(centerButton, "X", (size.x - w) / 2).start();
        }
    }

    /**
     * "left" places the button 20 px from the left edge; any other direction places it 20 px from
     * the right edge.
     */
    public void moveButton(Button moveButton, String direction)
    {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        if (direction.equals("left"))
        {
            ObjectAnimator.ofFloat(moveButton, "X", 20).start();
        }
        else
        {
            // With a 1080 px display and a 300 px button, X = 1080 - 300 - 20 = 760.
            ObjectAnimator.ofFloat(moveButton, "X", (size.x - moveButton.getWidth() - 20)).start();
        }
    }

    /**
     * Reports elapsed time for the current page without crime details, then opens advanced search
     * on top of this activity.
     */
    public void advSearch(View v)
    {
        // programatically call advanced search
        app.setEndTimeCF(SystemClock.elapsedRealtime());
        Long timeElapsed = (app.getEndTimeCF() - app.getStartTimeCF()) / 1000;
        AsyncCallTrialSvc caller = new AsyncCallTrialSvc();
        caller.app = (App) this.getApplicationContext();
        caller.execute("UpdateDetailedUsage", "Run App", app.getPage(), Long.toString(timeElapsed));

        Intent i = new Intent(this, AdvSearchActivity.class);
        startActivity(i);
    }

    /**
     * Same reporting as advSearch, then opens the simple search on top of this activity.
     */
    public void simpleSearch(View v)
    {
        // programatically call simple search
        app.setEndTimeCF(SystemClock.elapsedRealtime());
        Long timeElapsed = (app.getEndTimeCF() - app.getStartTimeCF()) / 1000;
        AsyncCallTrialSvc caller = new AsyncCallTrialSvc();
        caller.app = (App) this.getApplicationContext();
        caller.execute("UpdateDetailedUsage", "Run App", app.getPage(), Long.toString(timeElapsed));

        Intent i = new Intent(this, SearchActivity.class);
        startActivity(i);
    }

    @Override
    public void onBackPressed()
    {
        // send analytics
        app.setEndTimeCF(SystemClock.elapsedRealtime());
        Long timeElapsed = (app.getEndTimeCF() - app.getStartTimeCF()) / 1000;
        AsyncCallTrialSvc caller = new AsyncCallTrialSvc();
        caller.app = (App) this.getApplicationContext();
        // Sent as "Leave Page" before the activity is finished by the superclass.
        caller.execute("UpdateDetailedUsage", "Leave Page", app.getPage(), Long.toString(timeElapsed));

        super.onBackPressed();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    public void showMain(View v)
    { // return to main page

        // send analytics
        app.setEndTimeCF(SystemClock.elapsedRealtime());
        Long timeElapsed = (app.getEndTimeCF() - app.getStartTimeCF()) / 1000;
        AsyncCallTrialSvc caller = new AsyncCallTrialSvc();
        caller.app = (App) this.getApplicationContext();
        // Sent as "Start Over"; this activity stays on the back stack beneath the opened one.
        caller.execute("UpdateDetailedUsage", "Start Over", app.getPage(), Long.toString(timeElapsed));

        Intent i = new Intent(this, AppSelector.class);
        startActivity(i);
    }

    /**
     * Returns true without adding items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {

        return true;
    }

    // Handle pause events
    @Override
    public void onPause()
    {
        super.onPause();
    }

    // Handle resume events
    @Override
    protected void onResume()
    {
        super.onResume();

        // The timer and page name are reset on every resume, including the return from a detail or
        // text screen.
        app.setStartTimeCF(SystemClock.elapsedRealtime());
        if (currentSearchType.equals("Category"))
        {
            app.setPage("Crime Finder Cat Search");
        }
        else
        {
            app.setPage("Crime Finder Scn Search");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        int id = item.getItemId();
        if (id == android.R.id.home)
        {
            // The home button closes the activity directly; no usage event is sent on this path.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
