/*
 * Shows one year's holidays in a list, merging rows from the Holiday table with user-added custom
 * holidays kept as a string set in shared preferences, and lets the user step between years and
 * add or delete custom entries. GetHolidays rebuilds holidayArrayList for a year and installs a
 * new HolidayArrayAdapter; the click listener and edit-mode toggle then change that same list and
 * call notifyDataSetChanged. In edit mode a placeholder row sits at index 0, so ToggleEditMode
 * adds and removes it in pairs and GetHolidays puts it back after a reload. Custom holidays are
 * stored as a yyyyMMdd date followed by the name. Time spent on the page is reported on leaving.
 */
package com.zalsadex.cacrimefinder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CalendarView;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

public class HolidaysActivity extends AppCompatActivity {
    Cursor cursorHolidays;
    Cursor cursorNextPrev;
    HolidayArrayAdapter arrayAdapter;
    HolidayAdapter adapter;
    SQLiteDatabase db;
    SQLiteHelper cfHelper;
    /**
     * True while custom holidays can be added or deleted; it controls the placeholder row, the
     * button sizes and which clicks do anything.
     */
    boolean editMode;
    App app;
    /**
     * Backing list shared by the adapter, GetHolidays, the add and delete paths and
     * ToggleEditMode; index 0 is the placeholder row while editMode is true.
     */
    ArrayList<Holiday> holidayArrayList = new ArrayList<>();
    /**
     * Year currently shown, as a four-digit string; prev/next arithmetic and the placeholder's
     * date are built from it, and it changes only when a load is accepted.
     */
    String currYear = "";

    /**
     * Renders each Holiday into a holidayrow view, showing and sizing the add and delete buttons
     * from editMode and the holiday's tag.
     */
    public class HolidayArrayAdapter extends ArrayAdapter<Holiday> {
        public int screenWidth = 0;
        public HolidayArrayAdapter(Context context, ArrayList<Holiday> holidays, int screenWidth) {
            super(context, 0, holidays);
            // The width comes from the activity's current window bounds, so the context must be an
            // Activity; button sizes in getView are fractions of it.
            this.screenWidth = ((Activity) context).getWindowManager().getCurrentWindowMetrics().getBounds().width();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holiday holiday = getItem(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.holidayrow, parent, false);
            }

            String dateStr = holiday.getDateString();
            // Date strings are yyyyMMdd, so 20240704 is shown as 07/04/2024.
            String fdate = dateStr.substring(4, 6) + "/" + dateStr.substring(6, 8) + "/" + dateStr.substring(0, 4);
            // Rows whose month-day part is 0000 are left unbound. The placeholder's date is 0000
            // plus the year, e.g. 00002024, whose characters 4 to 8 are the year, so it passes
            // this check and is drawn as row 0.
            if (!dateStr.substring(4, 8).equals("0000")) {
                if (editMode) {
                    ViewGroup.LayoutParams addButtonParams = convertView.findViewById(R.id.addRowButton).getLayoutParams();
                    // The add button is 1/18 of the screen width and the delete button a square of
                    // width/18.5; a 1080 px screen gives 60 px and 58 px.
                    addButtonParams.width = screenWidth / 18;
                    convertView.findViewById(R.id.addRowButton).setLayoutParams(addButtonParams);
                    ViewGroup.LayoutParams deleteButtonParams = convertView.findViewById(R.id.deleteRowButton).getLayoutParams();
                    deleteButtonParams.width = (int) (screenWidth / 18.5);
                    deleteButtonParams.height = (int) (screenWidth / 18.5);
                    convertView.findViewById(R.id.deleteRowButton).setLayoutParams(deleteButtonParams);
                    // Only row 0, the placeholder while editing, shows the add button, and its
                    // date text is blanked.
                    if (position == 0) {
                        convertView.findViewById(R.id.addRowButton).setVisibility(View.VISIBLE);
                        fdate = "";
                    } else {
                        convertView.findViewById(R.id.addRowButton).setVisibility(View.INVISIBLE);
                    }
                    // Only rows tagged custom get a delete button; rows loaded from the database
                    // are built without a tag.
                    if (holiday.getTag() != null && holiday.getTag().equals("custom")) {
                        convertView.findViewById(R.id.deleteRowButton).setVisibility(View.VISIBLE);
                    } else {
                        convertView.findViewById(R.id.deleteRowButton).setVisibility(View.INVISIBLE);
                    }
                } else {
                    // Outside edit mode both buttons are hidden and collapsed to zero width so the
                    // text fills the row; views are recycled, so each branch has to reset both
                    // buttons.
                    convertView.findViewById(R.id.addRowButton).setVisibility(View.INVISIBLE);
                    convertView.findViewById(R.id.deleteRowButton).setVisibility(View.INVISIBLE);
                    ViewGroup.LayoutParams addButtonParams = convertView.findViewById(R.id.addRowButton).getLayoutParams();
                    addButtonParams.width = 0;
                    convertView.findViewById(R.id.addRowButton).setLayoutParams(addButtonParams);
                    ViewGroup.LayoutParams deleteButtonParams = convertView.findViewById(R.id.deleteRowButton).getLayoutParams();
                    deleteButtonParams.width = 0;
                    convertView.findViewById(R.id.deleteRowButton).setLayoutParams(deleteButtonParams);
                }
                TextView textName = (TextView)convertView.findViewById(R.id.textViewName);
                textName.setText(holiday.getName());
                TextView textDate = (TextView)convertView.findViewById(R.id.textViewDate);
                textDate.setText(fdate);
            }
            return convertView;
        }
    }

    // Adds or deletes custom holidays when a row is clicked in edit mode
    AdapterView.OnItemClickListener listRowClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The top row is used to add holidays
            if (position == 0 && editMode) {
                // The dialog is opened on the shown year; on OK the calendar date and entered text
                // become a custom holiday, inserted in date order and saved to preferences before
                // the list is redrawn.
                final AddHolidayDialogActivity holidayDialog = new AddHolidayDialogActivity(Integer.parseInt(currYear), parent.getContext());
                View dialogContent = holidayDialog.GetDialogContentView();
                holidayDialog.SetPositiveOnClickListener((dialog, which) -> {
                    CalendarView cv = dialogContent.findViewById(R.id.calendarID);
                    // getDate returns epoch milliseconds, formatted here in the default time zone
                    // as yyyyMMdd.
                    String dateStr = new SimpleDateFormat("yyyyMMdd").format(cv.getDate());
                    TextView etxt = dialogContent.findViewById(R.id.holidayText);
                    String holidayTxt = etxt.getText().toString();
                    Holiday newHoliday;
                    newHoliday = new Holiday();
                    newHoliday.setName(holidayTxt);
                    newHoliday.setDateString(dateStr);
                    newHoliday.setTag("custom");
                    AddCustomHolidayToList(newHoliday, true);
                    ListView listView = findViewById(R.id.listViewHolidays);
                    HolidayArrayAdapter adapt = (HolidayArrayAdapter)listView.getAdapter();
                    adapt.notifyDataSetChanged();
                });
                holidayDialog.SetNegativeOnClickListener((dialog, which) -> {
                });
                holidayDialog.GetAlertDialog().show();
            }
            // A row counts as deletable only when its delete button is visible, meaning the
            // adapter saw the custom tag.
            if (position > 0 && editMode) {
                ImageButton btnDelete = view.findViewById(R.id.deleteRowButton);
                if (btnDelete.getVisibility() == View.VISIBLE) {
                    Holiday selectedHoliday;
                    String holidayName = ((TextView)view.findViewById(R.id.textViewName)).getText().toString();
                    // This is the displayed MM/dd/yyyy text, not the stored date string.
                    String dateStr = ((TextView)view.findViewById(R.id.textViewDate)).getText().toString();
                    selectedHoliday = new Holiday();

                    AlertDialog.Builder confirmDialog = new AlertDialog.Builder(parent.getContext(), R.style.CFDarkDialog);
                    confirmDialog.setTitle("Remove Holiday");
                    confirmDialog.setMessage("Are you sure you wish to delete " + holidayName + "?");
                    confirmDialog.setPositiveButton("Yes",
                            (dialog, which) -> {
                                // Yes
                                selectedHoliday.setName(holidayName);
                                // Converts MM/dd/yyyy back to yyyyMMdd, e.g. 07/04/2024 gives 2024
                                // + 07 + 04 = 20240704, so it can match the list entry and the
                                // preference key.
                                selectedHoliday.setDateString(dateStr.substring(6) + dateStr.substring(0, 2) + dateStr.substring(3, 5));
                                selectedHoliday.setTag("custom");
                                // Matching goes through Holiday.equals, so the rebuilt object
                                // carries name, date and the custom tag.
                                DeleteCustomHolidayFromList(selectedHoliday);
                                ListView listView = findViewById(R.id.listViewHolidays);
                                HolidayArrayAdapter adapt = (HolidayArrayAdapter) listView.getAdapter();
                                adapt.notifyDataSetChanged();
                            });
                    confirmDialog.setNegativeButton("No",
                            (dialog, which) -> {
                                // No
                            });
                    AlertDialog alert = confirmDialog.create();
                    alert.show();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        setContentView(R.layout.activity_holidays);
        app = (App) getApplicationContext();
        // Starts the page timer that onBackPressed turns into a usage report.
        app.setStartTimeDC(SystemClock.elapsedRealtime());
        app.setPage("Date Holidays");
        TimeZone tz = TimeZone.getDefault();
        Calendar calendar = Calendar.getInstance(tz);
        // The starting year comes from a calendar in the device's default time zone.
        currYear = Integer.toString(calendar.get(Calendar.YEAR));
        cfHelper = new SQLiteHelper(this);
        db = cfHelper.getReadableDatabase();
        // Id 0 marks the first load: the year is shown even with no database rows, with just its
        // custom holidays, and neither nav button is touched.
        GetHolidays(currYear, 0);
        // Set after the first load; the field already starts false, so GetHolidays adds no
        // placeholder then.
        editMode = false;
        ((ListView) findViewById(R.id.listViewHolidays)).setOnItemClickListener(listRowClicked);

        SharedPreferences prefs = getSharedPreferences("CACFPrefs", Context.MODE_PRIVATE);
        // The customization notice appears until its Ok button records HolidayCustomization as
        // true.
        boolean bDisplayedHolidayCustomization = prefs.getBoolean("HolidayCustomization", false);
        if (!bDisplayedHolidayCustomization) {
            DisplayHolidayEditNotice();
        }
    }

    /**
     * Closing the dialog any way other than Ok leaves the flag false, so the notice shows again on
     * the next visit.
     */
    private void DisplayHolidayEditNotice() {
        AlertDialog.Builder confirmDialog = new AlertDialog.Builder(this, R.style.CFDarkDialog);
        confirmDialog.setTitle("Add and remove custom holidays");
        confirmDialog.setMessage(R.string.holiday_customization_string);
        confirmDialog.setPositiveButton("Ok",
            (dialog, which) -> {
                // Yes
                SharedPreferences prefs = getSharedPreferences("CACFPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor e = prefs.edit();
                e.putBoolean("HolidayCustomization", true);
                e.apply();
            });
        AlertDialog alert = confirmDialog.create();
        alert.show();
    }

    // Moves to the previous/next year when the user clicks the prev/next buttons
    //  and displays its holidays.
    public void ChangeYear(View v) {
        String desiredYearStr = "";
        // Only the prev and next buttons set a target year; the view id is passed on so
        // GetHolidays knows which button to hide or keep visible.
        if (v.getId() == R.id.buttonPrev) {
            desiredYearStr = Integer.toString(Integer.parseInt(currYear) - 1);
        }
        if (v.getId() == R.id.buttonNext) {
            desiredYearStr = Integer.toString(Integer.parseInt(currYear) + 1);
        }
        GetHolidays(desiredYearStr, v.getId());
    }

    // Loads the holidays when the user navigates between prev/next years
    public void GetHolidays(String holYearStr, int id) {
        // dateString is aliased as _id and rows come back in date order; the year prefix with a
        // wildcard, e.g. 2024%, selects every date in that year.
        String sql = "SELECT dateString AS _id, name FROM Holiday WHERE dateString LIKE '" + holYearStr + "%' ORDER BY dateString";
        cursorHolidays = db.rawQuery(sql, null);
        // If not 0, then we have holiday records in the db for that year.
        int holidayCount = cursorHolidays.getCount();
        // A nav button toward a year with no database rows hides itself, and the year shown stays.
        if (holidayCount == 0 && id != 0) {
            cursorHolidays.close();
            findViewById(id).setVisibility(View.INVISIBLE);
            return;
        }
        // The year is committed only once the load is accepted.
        currYear = holYearStr;
        if (holidayCount > 0) {
            // The list is cleared only when database rows were found; a first load with none keeps
            // whatever the list already holds.
            holidayArrayList.clear();
            cursorHolidays.moveToFirst();
            while (cursorHolidays.isAfterLast() == false) {
                Holiday holiday = new Holiday();
                holiday.setName(cursorHolidays.getString(1));
                holiday.setDateString(cursorHolidays.getString(0));
                holidayArrayList.add(holiday);
                cursorHolidays.moveToNext();
            }
        }
        cursorHolidays.close();
        SharedPreferences prefs = getSharedPreferences("CACFPrefs", Context.MODE_PRIVATE);
        // Entries look like 20241231Party; those starting with the year are split at character 8
        // into date and name.
        Set<String> customHolidays = prefs.getStringSet("HolidayCache", new HashSet<>());
        for (String h : customHolidays) {
            if (h.startsWith(holYearStr)) {
                Holiday holiday = new Holiday();
                holiday.setDateString(h.substring(0,8));
                holiday.setName(h.substring(8));
                holiday.setTag("custom");
                // false, because these entries were just read from preferences and need no writing
                // back.
                AddCustomHolidayToList(holiday, false);
            }
        }
        String desiredYearStr = "";
        // After a step the opposite button reappears, since the year just left lies in that
        // direction, and the year beyond is probed next.
        if (id == R.id.buttonPrev) {
            findViewById(R.id.buttonNext).setVisibility(View.VISIBLE);
            desiredYearStr = Integer.toString(Integer.parseInt(holYearStr) - 1);
        }
        if (id == R.id.buttonNext) {
            findViewById(R.id.buttonPrev).setVisibility(View.VISIBLE);
            desiredYearStr = Integer.toString(Integer.parseInt(holYearStr) + 1);
        }
        // Probe for the year past the one just reached; its result is read only when a nav button
        // caused the load.
        String nextSql = "SELECT dateString AS _id, name FROM Holiday WHERE dateString LIKE '" + desiredYearStr + "%' ORDER BY dateString";
        // Every load but a refused nav step gets here; the first shows its year even with no
        // database rows, with just the custom holidays.
        ((TextView) findViewById(R.id.textViewTitle)).setText(holYearStr + " Holidays");

        // Use the HolidayArrayAdapter so we can do other customized things (color rows, add/delete)
        arrayAdapter = new HolidayArrayAdapter(this, holidayArrayList, 0);
        ((ListView)findViewById(R.id.listViewHolidays)).setAdapter(arrayAdapter);
        // The reload dropped edit mode's placeholder row, so it is put back.
        if (editMode) {
            // The flag is cleared first so ToggleEditMode flips it back to true and inserts the
            // placeholder at index 0.
            editMode = false;
            ToggleEditMode(null);
        }

        cursorNextPrev = db.rawQuery(nextSql, null);
        // The pressed button hides when the year beyond holds no database rows; since a step into
        // such a year is refused, a year with only custom holidays can't be reached with the
        // buttons.
        if (id == R.id.buttonNext) {
            if (cursorNextPrev.getCount() == 0) {
                findViewById(R.id.buttonNext).setVisibility(View.INVISIBLE);
            } else {
                findViewById(R.id.buttonNext).setVisibility(View.VISIBLE);
            }
        }
        if (id == R.id.buttonPrev) {
            if (cursorNextPrev.getCount() == 0) {
                findViewById(R.id.buttonPrev).setVisibility(View.INVISIBLE);
            } else {
                findViewById(R.id.buttonPrev).setVisibility(View.VISIBLE);
            }
        }
        cursorNextPrev.close();
    }

    // Toggles the edit mode to add/delete custom holidays to the list
    public void ToggleEditMode(View v) {
        // Called by the edit button and by GetHolidays with null; v is not read.
        editMode = !editMode;
        if (editMode != false) {
            Holiday newHoliday = new Holiday();
            newHoliday.setName("ADD NEW ROW");
            // Placeholder date is 0000 plus the year, e.g. 00002024, which the adapter draws as
            // the add row.
            newHoliday.setDateString("0000" + currYear);
            holidayArrayList.add(0, newHoliday);
            ImageButton button = (ImageButton) findViewById(R.id.buttonEdit);
            button.setImageResource(R.drawable.edit_cal_red);
        } else {
            // Removing index 0 relies on the placeholder still being first; it sorts before any
            // yyyyMMdd date, so AddCustomHolidayToList never inserts ahead of it.
            holidayArrayList.remove(0);
            ImageButton button = (ImageButton) findViewById(R.id.buttonEdit);
            button.setImageResource(R.drawable.edit_cal_orange);
        }
        ListView listView = findViewById(R.id.listViewHolidays);
        // Reuses the adapter installed by GetHolidays, so a load must have run before this.
        HolidayArrayAdapter adapt = (HolidayArrayAdapter)listView.getAdapter();
        adapt.notifyDataSetChanged();
        ((ListView) findViewById(R.id.listViewHolidays)).setOnItemClickListener(listRowClicked);
    }


    // Removes custom holidays from the holiday list and the saved shared preference.
    private void DeleteCustomHolidayFromList(Holiday holiday) {
        // Removes the first list entry equal to the given holiday; with no match the preferences
        // are left alone.
        int matchPos = -1;
        for (int j =0; j < holidayArrayList.size(); j++) {
            if (holidayArrayList.get(j).equals(holiday)) {
                matchPos = j;
                break;
            }
        }
        if (matchPos < 0) {
            //Item not found
            return;
        }
        //Remove item
        holidayArrayList.remove(matchPos);

        //Remove item from shared pref (copy the set; the returned instance must not be modified)
        SharedPreferences prefs = getSharedPreferences("CACFPrefs", Context.MODE_PRIVATE);
        Set<String> customHolidays = new HashSet<>(prefs.getStringSet("HolidayCache", new HashSet<>()));
        // The key is date plus name, e.g. 20240704Picnic; preferences are rewritten only when that
        // key was present.
        if (customHolidays.remove(holiday.getDateString() + holiday.getName())) {
            //Update the custom holidays to the shared prefs
            SharedPreferences.Editor e = prefs.edit();
            e.putStringSet("HolidayCache", customHolidays);
            e.apply();
        }
    }

    /**
     * Inserts before the first entry with a later date, keeping yyyyMMdd order; with [20240101,
     * 20241225] a new 20240704 goes to index 1, and an equal date goes after the existing one.
     * bUpdateCache also saves the holiday to preferences.
     */
    private void AddCustomHolidayToList(Holiday newHoliday, boolean bUpdateCache) {
        // Skip the new holiday if it is already in the list
        if (holidayArrayList.contains(newHoliday)) {
            return;
        }

        // Find the right place in the list to add the new holiday
        int insertIdx = -1;
        boolean bLooking = true;
        for (int j =0; bLooking && j < holidayArrayList.size(); j++) {
            //Date strings are yyyyMMdd, so string order is date order.
            if (holidayArrayList.get(j).getDateString().compareTo(newHoliday.getDateString()) > 0) {
                bLooking = false;
                insertIdx = j;
            }
        }
        //Add new holiday
        if (insertIdx >= 0) {
            //Insert new item in correct index
            holidayArrayList.add(insertIdx, newHoliday);
            if (bUpdateCache) {
                UpdateUserCacheWithNewHoliday(newHoliday);
            }
            return;
        }
        //Assume the new holiday is the last date of the year, so add to end of list
        holidayArrayList.add(newHoliday);
        if (bUpdateCache) {
            UpdateUserCacheWithNewHoliday(newHoliday);
        }
    }

    /**
     * Adds date plus name to the HolidayCache set; being a set, the same key stored twice is kept
     * once.
     */
    public void UpdateUserCacheWithNewHoliday(Holiday newHoliday) {
        SharedPreferences prefs = getSharedPreferences("CACFPrefs", Context.MODE_PRIVATE);
        // Copy the set; the returned instance must not be modified
        Set<String> customHolidays = new HashSet<>(prefs.getStringSet("HolidayCache", new HashSet<>()));
        customHolidays.add(newHoliday.getDateString() + newHoliday.getName());
        //Update the custom holidays to the shared prefs
        SharedPreferences.Editor e = prefs.edit();
        e.putStringSet("HolidayCache", customHolidays);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        e.apply();
    }

    /**
     * Binds rows straight from a cursor, reading the date from column 0 and the name from column
     * 1, the same layout as the holiday query.
     */
    public class HolidayAdapter extends CursorAdapter {
        public HolidayAdapter(Context context, Cursor cursor, int flags) {
            super(context, cursor, 0);
        }
        // The newView method is used to inflate a new view and return it,
        // you don't bind any data to the view at this point.
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.holidayrow, parent, false);
        }
        // The bindView method is used to bind all data to a given view
        // such as setting the text on a TextView.
        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            String dateStr = cursor.getString(0);
            if (!dateStr.substring(4, 8).equals("0000")) {
                if (editMode) {
                    ViewGroup.LayoutParams layoutParams = view.findViewById(R.id.addRowButton).getLayoutParams();
                    // A fixed 50 px add button here, where HolidayArrayAdapter sizes it from the
                    // screen width.
                    layoutParams.width = 50;
                    view.findViewById(R.id.addRowButton).setLayoutParams(layoutParams);
                    if (cursor.getPosition() == 0) {
                        view.findViewById(R.id.addRowButton).setVisibility(View.VISIBLE);
                    }
                } else {
                    view.findViewById(R.id.addRowButton).setVisibility(View.INVISIBLE);
                    ViewGroup.LayoutParams layoutParams = view.findViewById(R.id.addRowButton).getLayoutParams();
                    layoutParams.width = 0;
                    view.findViewById(R.id.addRowButton).setLayoutParams(layoutParams);
                }
                // Find fields to populate in inflated template
                String fdate = "";
                TextView textName = (TextView)view.findViewById(R.id.textViewName);
                textName.setText(cursor.getString(1));
                fdate = dateStr.substring(4, 6) + "/" + dateStr.substring(6, 8) + "/" + dateStr.substring(0, 4);
                TextView textDate = (TextView)view.findViewById(R.id.textViewDate);
                textDate.setText(fdate);
            }
        }
    }

    /**
     * Return button handler; it goes through onBackPressed so the usage report is sent.
     */
    public void ReturnToCalc(View v) {
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        app.setEndTimeDC(SystemClock.elapsedRealtime());
        // Whole seconds on the page by integer division, e.g. 95,400 ms gives 95.
        Long differenceDC = (app.getEndTimeDC() - app.getStartTimeDC()) / 1000L;
        AsyncCallTrialSvc rpc = new AsyncCallTrialSvc();
        rpc.app = (App) getApplicationContext();
        // Reports the page name and seconds spent through the UpdateDetailedUsage call.
        rpc.execute("UpdateDetailedUsage", "Leave Page", app.getPage(), Long.toString(differenceDC));
        super.onBackPressed();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //Start tracking activity performed on the different activities
        app.setStartTimeDC(SystemClock.elapsedRealtime());
        app.setPage("Date Holidays");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the helper whose database the holiday queries used.
        cfHelper.close();
    }
}
