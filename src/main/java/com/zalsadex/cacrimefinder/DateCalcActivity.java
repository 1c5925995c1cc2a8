/*
 * Implements a date calculator for deadlines. It lists the calculations stored in the local SQLite
 * Grouping table on one wheel and takes a start date from month, day and year wheels. CalcDates
 * reads the chosen row's code string, which holds an interval and a rule, optionally with a second
 * pair. CalcOneDate then moves the date forward by calendar days or by court days, skipping
 * weekends and the holiday dates that LoadHolidays merges from the Holiday table and a preferences
 * cache. cursorCalcs stays open: pickCalc positions it on the chosen row, and the listeners,
 * CalcDates, CalcOneDate and ShowAuth read that row. Navigation handlers report the seconds spent
 * on the page through AsyncCallTrialSvc.
 */
package com.zalsadex.cacrimefinder;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class DateCalcActivity extends AppCompatActivity {

    /**
     * Numeric wheel adapter that draws one item in blue. getItem records the index being built
     * before delegating, so the configureTextView call made while that view is built can compare
     * it with currentValue.
     */
    private class DateNumericAdapter extends NumericWheelAdapter {
        // Index of current item

        int currentItem;

        /**
         * Zero-based wheel index to highlight, not the displayed number. For the year wheel, 2025
         * is passed as 2025 - 2014 = 11.
         */
        int currentValue;

        /**
         * Constructor
         */
        public DateNumericAdapter(Context context, int minValue, int maxValue, int current) {
            super(context, minValue, maxValue);
            this.currentValue = current;
            setTextSize(16);
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            if (currentItem == currentValue) {
                view.setTextColor(0xFF0000F0);
            }
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            currentItem = index;
            return super.getItem(index, cachedView, parent);
        }
    }

    /**
     * Same highlighting as DateNumericAdapter, applied to a wheel of strings; here it is used for
     * the month names.
     */
    private class DateArrayAdapter extends ArrayWheelAdapter<String> {
        // Index of current item

        int currentItem;

        int currentValue;

        /**
         * Constructor
         */
        public DateArrayAdapter(Context context, String[] items, int current) {
            super(context, items);
            this.currentValue = current;
            setTextSize(16);
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            if (currentItem == currentValue) {
                view.setTextColor(0xFF0000F0);
            }
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            currentItem = index;
            return super.getItem(index, cachedView, parent);
        }
    }

    protected WheelView dateList;
    /**
     * Kept open for the life of the activity. Its current row is the selected calculation, read by
     * column: 0 code, 1 code2, 2 descrip, 3 descrip2, 4 details, 5 details2.
     */
    protected Cursor cursorCalcs;
    /**
     * Used only inside LoadHolidays, which closes it once the dates are copied into holidays.
     */
    protected Cursor cursorHolidays;

    /**
     * True while dateList is being flung. Change events are ignored in that time, so pickCalc runs
     * once when scrolling finishes instead of on every step.
     */
    protected boolean scrolling;

    protected int currentCalcNum;

    Calendar cal;

    /**
     * Holiday dates as yyyyMMdd strings, matched exactly by isHoliday.
     */
    String[] holidays;

    //global vars to store various parts of calculation
    int calcMonth, calcDay, calcYear, interval, defaultFirstInterval, defaultSecondInterval, overrideFirstInterval, overrideSecondInterval;
    /**
     * currYear is the four-digit current year. LoadHolidays turns it into the lower bound
     * "YYYY0000".
     */
    String currYear, rule;
    App app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        setContentView(R.layout.activity_datecalc);

        app = (App) getApplicationContext();
        app.setPage("Date Calculator");
        // Start of the timing window. The navigation handlers subtract this value to report the
        // time spent on the page.
        app.setStartTimeDC(SystemClock.elapsedRealtime());

        Calendar mCalendar = Calendar.getInstance(TimeZone.getDefault());

        WheelView months = (WheelView) findViewById(R.id.pickMonth);
        WheelView years = (WheelView) findViewById(R.id.pickYear);
        WheelView days = (WheelView) findViewById(R.id.pickDay);

        //populate wheel with data
        SQLiteHelper myDbHelper = new SQLiteHelper(this);
        try {

            myDbHelper.createDataBase();

        } catch (IOException ioe) {

            // The screen cannot work without the database, so a failed copy ends the activity with
            // an Error.
            throw new Error("Unable to create database");

        }

        try {

            myDbHelper.openDataBase();

        } catch (SQLiteException sqle) {

            throw sqle;

        }

        SQLiteDatabase myDb = myDbHelper.getReadableDatabase();
        // Wheel position equals cursor position, because both come from this ordered result.
        // pickCalc depends on that when it moves the cursor to the selected wheel index.
        cursorCalcs = myDb.rawQuery("SELECT code, code2, descrip, descrip2, details, details2 FROM Grouping WHERE codetype = 'DTI' AND code2 <> '' ORDER BY code", null);
        String[] dataCalcs = new String[cursorCalcs.getCount()];
        cursorCalcs.moveToFirst();
        int i = 0;
        while (!cursorCalcs.isAfterLast()) {
            // Column 2 (descrip) is the label shown on the calculation wheel.
            dataCalcs[i] = cursorCalcs.getString(2);
            ++i;
            cursorCalcs.moveToNext();
        }

        // Calculation list adapter
        ArrayWheelAdapter<String> adapterListCal = new ArrayWheelAdapter<String>(this, dataCalcs);
        dateList = (WheelView) findViewById(R.id.dateList);
        dateList.setViewAdapter(adapterListCal);
        adapterListCal.setTextSize(16);

        // Must be set before LoadHolidays, because its query and cache filter use this year.
        currYear = Integer.toString(mCalendar.get(Calendar.YEAR));

        LoadHolidays();

        //recalculate when the calculation choice changes
        OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
            // Fires on each item change. Only taps and programmatic moves get through here; flings
            // are handled when scrolling finishes.
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (!scrolling) {
                    int idx = dateList.getCurrentItem(); //current calculation choice
                    pickCalc(idx);
                }
            }
        };

        dateList.addChangingListener(wheelListener);

        //scrolling listener
        OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
                scrolling = true;
            }

            public void onScrollingFinished(WheelView wheel) {
                scrolling = false;
                int idx = dateList.getCurrentItem(); //current calculation choice
                pickCalc(idx);
            }
        };

        dateList.addScrollingListener(scrollListener);

        // A new start date clears both results and rebuilds the day wheel for the new month
        // length. No recalculation happens here; the user presses the select-date button, which
        // runs SelectDate.
        OnWheelChangedListener changeDateListener = (wheel, oldValue, newValue) -> {
            // change date and associated options
            if (wheel == months || wheel == days || wheel == years) {
                TextView text = (TextView) findViewById(R.id.textViewCalcDate);
                text.setText("");
                text = (TextView) findViewById(R.id.textViewCalcDate2);
                text.setText("");
                text = (TextView) findViewById(R.id.textViewAuthority);
                // Reads the current row of cursorCalcs. pickCalc(99) positions the cursor before
                // it sets any date wheel, so this always has a row to read.
                String strAuth = cursorCalcs.getString(3);
                text.setText(HtmlCompat.fromHtml(strAuth, HtmlCompat.FROM_HTML_MODE_LEGACY));
                updateDays(years, months, days);
            }
        };
        months.addChangingListener(changeDateListener);
        years.addChangingListener(changeDateListener);
        days.addChangingListener(changeDateListener);

        // 99 is the first-time sentinel that pickCalc uses to build the date wheels.
        pickCalc(99);

        SharedPreferences prefs = this.getSharedPreferences("CACFPrefs", Context.MODE_PRIVATE);
        // The notice appears on each creation until Ok is pressed once. Dismissing the dialog any
        // other way leaves the flag false.
        if (!prefs.getBoolean("HolidayNotice", false)) {
            DisplayHolidayWarning();
        }
    }

    private void DisplayHolidayWarning() {
        AlertDialog.Builder holidayAlert = new AlertDialog.Builder(this, R.style.CFDarkDialog);
        holidayAlert.setTitle("Notice on Holidays");
        holidayAlert.setMessage(R.string.holiday_defaults_notice_string);
        holidayAlert.setPositiveButton("Ok", (dialog, which) -> {
            // Clicked Ok, set flag to not notify again
            SharedPreferences prefs = this.getSharedPreferences("CACFPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("HolidayNotice", true);
            editor.apply();
        });
        AlertDialog alertDialog = holidayAlert.create();
        alertDialog.show();
    }

    private void LoadHolidays() {
        //populate holidays string with info
        SQLiteHelper myDbHelper = new SQLiteHelper(this);
        SQLiteDatabase myDb = myDbHelper.getReadableDatabase();
        // Dates are compared as strings. For 2025 the bound is '20250000', so 20241231 is excluded
        // and 20250101 is kept.
        cursorHolidays = myDb.rawQuery("SELECT dateString, name FROM Holiday WHERE dateString >= '" + currYear + "0000' ORDER BY dateString", null);
        holidays = new String[cursorHolidays.getCount()];
        cursorHolidays.moveToFirst();
        int i = 0;
        while (!cursorHolidays.isAfterLast()) {
            holidays[i] = cursorHolidays.getString(0);
            ++i;
            cursorHolidays.moveToNext();
        }
        cursorHolidays.close();
        myDbHelper.close();

        //get any cached holidays
        SharedPreferences prefs = this.getSharedPreferences("CACFPrefs", Context.MODE_PRIVATE);
        // Each cached entry starts with an eight-digit yyyyMMdd date. Only those first eight
        // characters are used here.
        Set<String> holidayCache = prefs.getStringSet("HolidayCache", new HashSet<>());
        for (String nextHoliday : holidayCache) {
            String nextHolidayDate = (nextHoliday.substring(0, 8));
            // Compared as integers, for example 20250704 >= 20250000. Cached dates from earlier
            // years are skipped.
            if (Integer.parseInt(nextHolidayDate) >= Integer.parseInt(currYear + "0000")) { //check that it's >= curr year
                //first see if it's already in the array
                boolean bInArr = (Arrays.stream(holidays).anyMatch(nextHolidayDate::equals));
                if (!bInArr) {
                    //add to array
                    boolean bNewDate = false;
                    // Arrays.asList returns a fixed-size view, so it is copied to an ArrayList
                    // before anything is added.
                    List<String> currList = Arrays.asList(holidays);
                    // Inserts the date before the first later holiday, or appends it if none is
                    // later. With [20250101, 20250704], the date 20250527 goes in at index 1.
                    for (i = 0; i < holidays.length; ) {
                        if (Integer.parseInt(holidays[i]) > Integer.parseInt(nextHolidayDate)) {
                            bNewDate = true;
                            currList = new ArrayList<String>(currList);
                            currList.add(i, nextHolidayDate);
                            break;
                        }
                        i++;
                    }
                    if (!bNewDate) {
                        currList = new ArrayList<String>(currList);
                        currList.add(nextHolidayDate);
                    }
                    holidays = new String[currList.size()];
                    holidays = currList.toArray(holidays);
                }
            }
        }
    }

    void pickCalc(int idx) {
        //choose calculation
        overrideFirstInterval = 0;
        overrideSecondInterval = 0;
        // Sentinel path: sets the date wheels to today, then continues as index 0.
        if (idx == 99)
        {
            //set calculation to first one in list
            currentCalcNum = 0;
            // Positioned before the wheels are set, because setting them fires the date listener,
            // which reads this cursor.
            cursorCalcs.moveToPosition(0);

            cal = Calendar.getInstance();

            WheelView months = (WheelView) findViewById(R.id.pickMonth);
            WheelView years = (WheelView) findViewById(R.id.pickYear);
            WheelView days = (WheelView) findViewById(R.id.pickDay);

            //populate date wheel with info
            // Month
            int curMonth = cal.get(Calendar.MONTH);
            String months_str[] = new String[]{"January", "February", "March",
                    "April", "May", "June", "July", "August", "September",
                    "October", "November", "December"};
            DateArrayAdapter adaptMonths = new DateArrayAdapter(this, months_str, curMonth);
            months.setViewAdapter(adaptMonths);
            months.setCurrentItem(curMonth);

            // Year
            int curYear = cal.get(Calendar.YEAR);
            // Years 2014 through 2027. The wheel index is counted from 2014, so 2025 is index 11.
            DateNumericAdapter adaptYears = new DateNumericAdapter(this, 2014, 2027, curYear - 2014);
            years.setViewAdapter(adaptYears);
            years.setCurrentItem(curYear - 2014);

            // Days
            updateDays(years, months, days);
            // The day index is the day of the month minus one.
            days.setCurrentItem(cal.get(Calendar.DAY_OF_MONTH) - 1);

            idx = 0;
        }
        currentCalcNum = idx;
        cursorCalcs.moveToPosition(idx);
        TextView text = (TextView) findViewById(R.id.textViewChooseDate);
        // Column 1 (code2) is a short label, shown for example as "<label> date".
        String strAbbrev = cursorCalcs.getString(1);
        text.setText(strAbbrev + " date");

        CalcDates();
    }

    /**
     * Updates days according to given parameters
     */
    void updateDays(WheelView years, WheelView months, WheelView days) {
        Calendar calendar = Calendar.getInstance();
        // The year index is counted from 2014, matching the year wheel. getActualMaximum gives the
        // length of the chosen month; on the 1st, so that today's day can't roll it into the next.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, years.getCurrentItem() + 2014);
        calendar.set(Calendar.MONTH, months.getCurrentItem());
        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Highlights today's day index whichever month is shown.
        DateNumericAdapter adaptDays = new DateNumericAdapter(this, 1, maxDays, Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1);
        days.setViewAdapter(adaptDays);
        // Keeps the chosen day but clamps it to the new month length. Day 31 moved to February
        // 2024 (29 days) becomes 29, which is index 28.
        int curDay = Math.min(maxDays, days.getCurrentItem() + 1);
        days.setCurrentItem(curDay - 1, true);
    }

    // **** EVENTS FOR FORM OBJECTS ****

    public void SelectDate(View view) {
        // trigger after any change to calculation or date
        if (view.getId() == R.id.buttonSelectDate) {
            // Recalculates with the current wheels and any overrides.
            CalcDates();
        }
    }

    public void ShowCalendar(View view) {
        TextView viewHeading = (TextView) view;
        // The tapped view's text is passed to CalendarActivity as showDate.
        String date = viewHeading.getText().toString();
        Intent intent = new Intent(this, CalendarActivity.class);
        intent.putExtra("showDate", date);
        startActivity(intent);
    }

    /**
     * Opens a day-count override sheet for the first or second interval. It is seeded with the
     * default interval and with the current override when one is set. The caption stays
     * highlighted until the sheet closes.
     */
    public void ShowOverrideSelector(View view) {
        TextView viewHeading = (TextView) view;
        int prevHeadingColor = viewHeading.getCurrentTextColor();
        viewHeading.setTextColor(Color.parseColor("#B63E01"));
        DaysOverrideFragment bottomSheetDaysOverride;
        // View identity decides which interval is being overridden. Any other view returns without
        // opening a sheet.
        if (view == findViewById(R.id.textViewCalcCaption)) {
            if (overrideFirstInterval > 0)
                bottomSheetDaysOverride = new DaysOverrideFragment(defaultFirstInterval, overrideFirstInterval);
            else
                bottomSheetDaysOverride = new DaysOverrideFragment(defaultFirstInterval);
        } else if (view == findViewById(R.id.textViewCalcCaption2)) {
            if (overrideSecondInterval > 0)
                bottomSheetDaysOverride = new DaysOverrideFragment(defaultSecondInterval, overrideSecondInterval);
            else
                bottomSheetDaysOverride = new DaysOverrideFragment(defaultSecondInterval);
        } else
            return;
        // showNow commits the fragment synchronously, so getView and getDialog return values on
        // the lines that follow.
        bottomSheetDaysOverride.showNow(getSupportFragmentManager(), bottomSheetDaysOverride.getTag());

        bottomSheetDaysOverride.getView().findViewById(R.id.buttonSelectOverride).setOnClickListener(v -> {
            WheelView days1 = (WheelView) bottomSheetDaysOverride.getView().findViewById(R.id.days1);
            WheelView days10 = (WheelView) bottomSheetDaysOverride.getView().findViewById(R.id.days10);
            WheelView days100 = (WheelView) bottomSheetDaysOverride.getView().findViewById(R.id.days100);
            // Three digit wheels make up the count. Hundreds 1, tens 2 and ones 5 give 125. A
            // result of 0 means the default is used, because CalcDates tests for > 0.
            int daysOverride = days1.getCurrentItem();
            daysOverride += (days10.getCurrentItem() * 10);
            daysOverride += (days100.getCurrentItem() * 100);
            if (view == findViewById(R.id.textViewCalcCaption)) {
                overrideFirstInterval = daysOverride;
            } else if (view == findViewById(R.id.textViewCalcCaption2)) {
                overrideSecondInterval = daysOverride;
            }

            bottomSheetDaysOverride.getDialog().dismiss();
            CalcDates();
        });
        bottomSheetDaysOverride.getView().findViewById(R.id.buttonCancelOverride).setOnClickListener(v -> bottomSheetDaysOverride.getDialog().dismiss());

        // Restores the caption color on any dismissal. It forwards to the fragment's onDismiss,
        // since this listener replaces the dialog's own.
        bottomSheetDaysOverride.getDialog().setOnDismissListener(dialog -> {
            viewHeading.setTextColor(prevHeadingColor);
            bottomSheetDaysOverride.onDismiss(dialog);
        });
    }

    /**
     * Reads the start date from the wheels and parses the current calculation's code string. It
     * then fades the result table out, computes one or two dates, and fades the table back in.
     */
    public void CalcDates() {
        //initialization
        interval = 0;
        rule = "";

        //update calendar picker
        cal = Calendar.getInstance(TimeZone.getDefault());
        WheelView months = (WheelView) findViewById(R.id.pickMonth);
        WheelView days = (WheelView) findViewById(R.id.pickDay);
        WheelView years = (WheelView) findViewById(R.id.pickYear);
        // Wheel indexes are zero-based, so each is shifted to a real month, day and year.
        calcMonth = 1 + months.getCurrentItem(); //months are 0-11
        calcDay = 1 + days.getCurrentItem();
        calcYear = 2014 + years.getCurrentItem(); //first year of calendar is 2014

        //get interval and rule
        String calc;
        calc = cursorCalcs.getString(0);
        // Splits on whitespace: values[1] is the first interval and values[2] its rule (CAL or
        // CRT). values[3] and values[4], when present, give the second pair. values[0] is not used
        // here.
        String[] values = calc.split("\\s");
        defaultFirstInterval = Integer.parseInt(values[1]);
        // An override of 0 means none, so the default interval is used.
        interval = (overrideFirstInterval > 0) ? overrideFirstInterval : defaultFirstInterval;
        rule = values[2];

        TableLayout tbl = (TableLayout) findViewById(R.id.tableCalcs);
        // Computation runs in the fade-out end action, so the new dates are written as the table
        // fades back in. The second pair replaces interval and rule only after the first
        // CalcOneDate has finished with them.
        tbl.animate().alpha(0f).setDuration(350).setInterpolator(new DecelerateInterpolator()).withEndAction(() -> {
            tbl.animate().alpha(1f).setDuration(350).setInterpolator(new AccelerateInterpolator()).start();
            CalcOneDate((TextView) findViewById(R.id.textViewCalcCaption), (TextView) findViewById(R.id.textViewCalcDate));
            if (values.length > 3) {
                //second calculation
                defaultSecondInterval = Integer.parseInt(values[3]);
                interval = (overrideSecondInterval > 0) ? overrideSecondInterval : defaultSecondInterval;
                rule = values[4];
                CalcOneDate((TextView) findViewById(R.id.textViewCalcCaption2), (TextView) findViewById(R.id.textViewCalcDate2));
            } else {
                // With no second pair, the second caption and date are blanked so an earlier
                // result is not left showing.
                TextView text = (TextView) findViewById(R.id.textViewCalcCaption2);
                text.setText("");
                text = (TextView) findViewById(R.id.textViewCalcDate2);
                text.setText("");
            }
        }).start();

    }

    /**
     * Computes one deadline from the picked date using the shared interval and rule, and writes
     * the caption, date and authority text.
     */
    public void CalcOneDate(TextView textViewCaption, TextView textViewDate) {
        // Cal dates
        cal.set(calcYear, calcMonth - 1, calcDay); //cal months are 0-11
        SimpleDateFormat dateFmt = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        String type = "";
        //date text calculations for first date if calendar days and courtdays
        if (rule.equals("CAL")) {
            // Calendar days: adds the full interval, then rolls forward past weekends and
            // holidays. Friday + 1 is Saturday, which becomes Monday, or Tuesday if Monday is a
            // holiday.
            cal.add(Calendar.DAY_OF_YEAR, interval);
            while (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || isHoliday(cal.getTime())) {
                cal.add(Calendar.DAY_OF_YEAR, 1);
            }
            type = "calendar";
        }
        if (rule.equals("CRT")) {
            //court days can only move forward
            int counter = 0;
            // The start day itself is never counted. From a Friday, 2 court days land on Tuesday
            // (Monday counts 1, Tuesday counts 2). An interval of 0 leaves the start date
            // unchanged, even on a weekend.
            while (counter < interval) {
                cal.add(Calendar.DAY_OF_YEAR, 1);
                // Calendar numbers Sunday as 1 and Saturday as 7, so this range is Monday through
                // Friday.
                if ((cal.get(Calendar.DAY_OF_WEEK) > Calendar.SUNDAY) && (cal.get(Calendar.DAY_OF_WEEK) < Calendar.SATURDAY)) {
                    if (!isHoliday(cal.getTime())) {
                        ++counter;
                    }
                }
            }
            type = "court";
        }
        Date dateResult = cal.getTime();
        // If the rule is neither CAL nor CRT, the date shown is the start date and the type is
        // empty.
        String dispDays = Integer.toString(interval) + " " + type + " days:";
        textViewCaption.setText(dispDays);
        textViewDate.setText(" " + dateFmt.format(dateResult));

        //update authority info
        TextView text = (TextView) findViewById(R.id.textViewAuthority);
        // Column 3 (descrip2) is rendered as HTML in the authority line.
        String strAuth = cursorCalcs.getString(3);
        text.setText(HtmlCompat.fromHtml(strAuth, HtmlCompat.FROM_HTML_MODE_LEGACY));
    }

    /**
     * Formats the date as yyyyMMdd, the same form stored in holidays, and scans the array for an
     * exact match.
     */
    private Boolean isHoliday(Date date) {
        //check whether passed date is a holiday
        SimpleDateFormat dFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        String dateString = dFormat.format(date);
        for (String holiday : holidays) {
            if (holiday.equals(dateString))
                return true;
        }
        return false;
    }

    public void ShowAuth(View view) {
        app.setEndTimeDC(SystemClock.elapsedRealtime());
        // Elapsed milliseconds, truncated to whole seconds.
        long diff = (app.getEndTimeDC() - app.getStartTimeDC()) / 1000;
        AsyncCallTrialSvc tcs = new AsyncCallTrialSvc();
        tcs.app = (App) getApplicationContext();
        tcs.execute("UpdateDetailedUsage", "Run App", app.getPage(), Long.toString(diff));


        //load text page with authority info
        Intent intent = new Intent(this, TextActivity.class);
        //data includes html with details
        String resultHTML = cursorCalcs.getString(4);
        String resultHTML2 = cursorCalcs.getString(5);
        intent.putExtra("html", resultHTML); //html to be rendered on text page, part 1
        intent.putExtra("html2", resultHTML2); //part 2
        intent.putExtra("title", cursorCalcs.getString(3)); //this is title for text page
        startActivity(intent);
    }

    public void ShowHolidays(View view) {
        //show list of holidays
        app.setEndTimeDC(SystemClock.elapsedRealtime());
        long diff = (app.getEndTimeDC() - app.getStartTimeDC()) / 1000;
        AsyncCallTrialSvc tcs = new AsyncCallTrialSvc();
        tcs.app = (App) getApplicationContext();
        // Same usage report as ShowAuth before the holiday list opens.
        tcs.execute("UpdateDetailedUsage", "Run App", app.getPage(), Long.toString(diff));


        Intent intent = new Intent(this, HolidaysActivity.class);
        startActivity(intent);
    }

    public void showMain(View v) {
        app.setEndTimeDC(SystemClock.elapsedRealtime());
        long diff = (app.getEndTimeDC() - app.getStartTimeDC()) / 1000;
        AsyncCallTrialSvc tcs = new AsyncCallTrialSvc();
        tcs.app = (App) getApplicationContext();
        // Reported with the "Start Over" action before returning to the app selector.
        tcs.execute("UpdateDetailedUsage", "Start Over", app.getPage(), Long.toString(diff));

        Intent intent = new Intent(this, AppSelector.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        app.setEndTimeDC(SystemClock.elapsedRealtime());
        long diff = (app.getEndTimeDC() - app.getStartTimeDC()) / 1000;
        AsyncCallTrialSvc tcs = new AsyncCallTrialSvc();
        tcs.app = (App) getApplicationContext();
        // Reported with the "Leave Page" action, before the default back handling and the fade
        // transition.
        tcs.execute("UpdateDetailedUsage", "Leave Page", app.getPage(), Long.toString(diff));
        super.onBackPressed();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Reloads holidays and recalculates on return to this screen. Overrides and the selected
     * calculation are kept, because pickCalc is not called.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        LoadHolidays();
        CalcDates();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Runs after onCreate as well, restarting the timing window each time the page is shown.
        app.setPage("Date Calculator");
        app.setStartTimeDC(SystemClock.elapsedRealtime());
    }

    /**
     * Fades one view out and another in at the same time over the given duration. The outgoing
     * view becomes INVISIBLE when its fade ends, and the incoming view becomes VISIBLE when its
     * fade starts so the fade-in can be seen.
     */
    private void crossFadeAnimation(View fadeInView, final View fadeOutView, long duration) {
        AnimatorSet animSet = new AnimatorSet();

        // fade out animation
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(fadeOutView, View.ALPHA, 1f, 0f);
        fadeOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                fadeOutView.setVisibility(View.INVISIBLE);
            }
        });
        fadeOut.setInterpolator(new LinearInterpolator());

        // fade in animation
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(fadeInView, View.ALPHA, 0f, 1f);
        fadeIn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // set the view visible
                fadeInView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        fadeIn.setInterpolator(new LinearInterpolator());

        // add animations to the animatorset
        animSet.setDuration(duration);
        animSet.playTogether(fadeOut, fadeIn);
        animSet.start();
    }

    private View.OnClickListener bottomSheetClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ((BottomSheetDialogFragment) view.getParent()).getDialog().dismiss();
        }
    };
}
