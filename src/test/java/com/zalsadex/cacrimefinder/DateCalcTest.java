/*
 * Tests the court date calculator screen, its calendar and authority screens, and the holiday
 * list. Deadlines count calendar or court days. Custom holidays are kept in the "HolidayCache"
 * preference, each as a yyyyMMdd date followed directly by its name. The list screen merges them
 * with the holidays stored in the database. Results are written only after the results table
 * fades, so the tests idle the main looper before reading them.
 */
package com.zalsadex.cacrimefinder;

import static com.zalsadex.cacrimefinder.Service.text;
import static com.zalsadex.cacrimefinder.Service.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CalendarView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kankan.wheel.widget.WheelView;

/** The court date calculator and the holidays. */
@RunWith(RobolectricTestRunner.class)
public class DateCalcTest {
    /**
     * Every test begins with Service.start, like the other tests of this package.
     */
    @Before
    public void startService() {
        Service.start();
    }

    @Test
    public void deadlinesCountCalendarOrCourtDaysPastWeekendsAndHolidays() {
        // this year's Wednesday before Thanksgiving, which with the Friday after it are court holidays
        LocalDate start = LocalDate.now().withMonth(11)
                .with(TemporalAdjusters.dayOfWeekInMonth(4, DayOfWeek.THURSDAY)).minusDays(1);
        // A custom holiday 20 days after the start, a Tuesday, so a 20-day deadline lands on it.
        String closed = start.plusDays(20).format(DateTimeFormatter.BASIC_ISO_DATE);
        prefs().edit().putStringSet("HolidayCache", Set.of(closed + "Court closed")).apply();
        DateCalcActivity calc = Robolectric.buildActivity(DateCalcActivity.class).setup().get();
        // Starting the calculator puts up the holiday notice dialog.
        assertEquals("Notice on Holidays", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("Arraignment date", text(calc, R.id.textViewChooseDate));

        // The year wheel begins at 2014, so the index is the year minus 2014. The month index 10
        // is November, counted from zero, and the day index is the day minus one.
        wheel(calc, R.id.pickYear).setCurrentItem(start.getYear() - 2014);
        wheel(calc, R.id.pickMonth).setCurrentItem(10);
        wheel(calc, R.id.pickDay).setCurrentItem(start.getDayOfMonth() - 1);
        calc.findViewById(R.id.buttonSelectDate).performClick();
        settle();
        // Ten court days from the Wednesday skip the Thursday and Friday holidays and two
        // weekends: Mon to Fri of the next week are days 1 to 5, and Mon to Fri of the week after
        // are days 6 to 10. That is the start plus 16.
        assertEquals("10 court days:", text(calc, R.id.textViewCalcCaption));
        assertEquals(shown(start.plusDays(16)), text(calc, R.id.textViewCalcDate));

        // The third rule of the list has two deadlines, of 30 and 45 calendar days, and its
        // authority.
        wheel(calc, R.id.dateList).setCurrentItem(2);
        settle();
        assertEquals("30 calendar days:", text(calc, R.id.textViewCalcCaption));
        assertEquals("45 calendar days:", text(calc, R.id.textViewCalcCaption2));
        assertEquals("PC 1382(a)(3)", text(calc, R.id.textViewAuthority));

        // 20 calendar days land on the custom holiday
        calc.findViewById(R.id.textViewCalcCaption).performClick();
        // The tap on the caption opens the override sheet as the only fragment. Its tens wheel at
        // 2 and its units wheel at 0 choose 20 days.
        View sheet = ((Fragment) calc.getSupportFragmentManager().getFragments().get(0)).getView();
        ((WheelView) sheet.findViewById(R.id.days10)).setCurrentItem(2);
        ((WheelView) sheet.findViewById(R.id.days1)).setCurrentItem(0);
        sheet.findViewById(R.id.buttonSelectOverride).performClick();
        settle();
        assertEquals("20 calendar days:", text(calc, R.id.textViewCalcCaption));
        // Twenty calendar days fall on the custom holiday, so the deadline rolls one day on, to
        // the Wednesday at the start plus 21.
        assertEquals(shown(start.plusDays(21)), text(calc, R.id.textViewCalcDate));

        calc.findViewById(R.id.textViewCalcDate).performClick();
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class,
                shadowOf(calc).getNextStartedActivity()).setup().get();
        // The calendar screen opens on the deadline, given as epoch milliseconds at local
        // midnight.
        assertEquals(start.plusDays(21).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                ((CalendarView) calendar.findViewById(R.id.calView)).getDate());

        // A null view is enough for ShowAuth, which starts the text screen with the rule's title
        // and its second HTML text.
        calc.ShowAuth(null);
        Intent authority = shadowOf(calc).getNextStartedActivity();
        assertEquals("PC 1382(a)(3)", authority.getStringExtra("title"));
        assertTrue(authority.getStringExtra("html2").contains("within 45 days for one who is not"));
    }

    @Test
    public void calendarDaysRollPastWeekendsAndHolidaysWhileCourtDaysSkipThem() {
        DateCalcActivity calc = Robolectric.buildActivity(DateCalcActivity.class).setup().get();
        // December 25, 2026 is a Friday, and it is the only holiday in these cases.
        calc.holidays = new String[] {"20261225"};
        // Traced: Fri 18 plus 1 calendar day is Saturday, which rolls to Mon 21. Wed 23 plus 2
        // calendar days is the holiday, which rolls past the weekend to Mon 28. Two court days
        // from Wed 23 are Thu 24 and Mon 28. Zero court days keep the start date.
        Object[][] cases = {  // start (December 2026), days, rule, deadline
                {18, 1, "CAL", "12/21/2026"}, {18, 1, "CRT", "12/21/2026"}, {23, 2, "CAL", "12/28/2026"},
                {23, 2, "CRT", "12/28/2026"}, {23, 1, "CRT", "12/24/2026"}, {24, 0, "CRT", "12/24/2026"}};
        TextView caption = new TextView(calc);
        TextView date = new TextView(calc);
        for (Object[] c : cases) {
            calc.calcYear = 2026;
            // Here the month is counted from one, so 12 is December.
            calc.calcMonth = 12;
            calc.calcDay = (Integer) c[0];
            calc.interval = (Integer) c[1];
            calc.rule = (String) c[2];
            calc.cal = Calendar.getInstance();
            calc.CalcOneDate(caption, date);
            // The expected date carries the leading space that the screen writes.
            assertEquals(c[0] + " + " + c[1] + " " + c[2], " " + c[3], date.getText().toString());
        }
    }

    @Test
    public void holidaysOfEachYearWithCustomOnesAddedAndDeleted() {
        DateCalcActivity calc = Robolectric.buildActivity(DateCalcActivity.class).setup().get();
        // ShowHolidays also accepts a null view and starts the holiday list for the current year.
        calc.ShowHolidays(null);
        HolidaysActivity holidays = Robolectric.buildActivity(HolidaysActivity.class,
                shadowOf(calc).getNextStartedActivity()).setup().get();
        ListView list = holidays.findViewById(R.id.listViewHolidays);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(year + " Holidays", text(holidays, R.id.textViewTitle));
        // Next and Prev move one year, and the count of rows is taken back on the current year
        // before edit mode.
        holidays.findViewById(R.id.buttonNext).performClick();
        assertEquals(year + 1 + " Holidays", text(holidays, R.id.textViewTitle));
        holidays.findViewById(R.id.buttonPrev).performClick();
        int listed = list.getAdapter().getCount();

        holidays.findViewById(R.id.buttonEdit).performClick();
        // In edit mode row 0 is the add row, and clicking it opens the add dialog.
        click(list, 0);
        AlertDialog add = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // a touch on the prompt hides the keyboard
        add.findViewById(R.id.textViewHolidayPrompt).dispatchTouchEvent(
                MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        add.<TextView>findViewById(R.id.holidayText).setText("Office party");
        yes(add);
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // The new holiday is stored under today's date as the yyyyMMdd date followed by its name.
        assertEquals(Set.of(today + "Office party"), prefs().getStringSet("HolidayCache", Set.of()));
        // Two more rows: the add row of edit mode and the new holiday.
        assertEquals(listed + 2, list.getAdapter().getCount());

        // a court holiday of the list can't be deleted; an own one can, after the question
        click(list, position(list, "Christmas Day"));
        // Clicking a court holiday opens no dialog, so the latest dialog is still the add dialog.
        assertSame(add, ShadowAlertDialog.getLatestAlertDialog());
        click(list, position(list, "Office party"));
        assertEquals("Remove Holiday", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        yes(ShadowAlertDialog.getLatestAlertDialog());
        // Confirming the removal empties the cache and takes the row off the list.
        assertEquals(Set.of(), prefs().getStringSet("HolidayCache", Set.of()));
        assertEquals(-1, position(list, "Office party"));
    }

    @Test
    public void editModeOutlastsAYearChangeAndYearsWithoutDatabaseRowsKeepToTheirOwnHolidays() {
        Robolectric.buildActivity(DateCalcActivity.class).setup();
        HolidaysActivity holidays = Robolectric.buildActivity(HolidaysActivity.class).setup().get();
        ListView list = holidays.findViewById(R.id.listViewHolidays);
        holidays.findViewById(R.id.buttonNext).performClick();
        // Counted outside edit mode, to compare after edit mode is left on that year.
        int nextYearsHolidays = list.getAdapter().getCount();
        holidays.findViewById(R.id.buttonPrev).performClick();

        holidays.findViewById(R.id.buttonEdit).performClick();
        holidays.findViewById(R.id.buttonNext).performClick();
        // Edit mode stays on after the year changes, so the add row is still first.
        assertEquals(0, position(list, "ADD NEW ROW"));
        holidays.findViewById(R.id.buttonEdit).performClick();
        assertEquals(nextYearsHolidays, list.getAdapter().getCount());

        // this year and the last have no rows in the database, only holidays of the user's own
        int year = Calendar.getInstance().get(Calendar.YEAR);
        new SQLiteHelper(Service.app()).getWritableDatabase().execSQL(
                "DELETE FROM Holiday WHERE dateString LIKE ? OR dateString LIKE ?", new Object[] {year + "%", year - 1 + "%"});
        // Each year gets one own holiday on June 10.
        prefs().edit().putStringSet("HolidayCache", Set.of(year + "0610Own day", year - 1 + "0610Last year's own day")).apply();
        HolidaysActivity own = Robolectric.buildActivity(HolidaysActivity.class).setup().get();
        ListView ownList = own.findViewById(R.id.listViewHolidays);
        assertEquals(year + " Holidays", text(own, R.id.textViewTitle));
        // Without database rows the list holds only the own holiday, which is row 0.
        assertEquals(0, position(ownList, "Own day"));
        own.findViewById(R.id.buttonEdit).performClick();
        assertEquals(0, position(ownList, "ADD NEW ROW"));

        own.findViewById(R.id.buttonPrev).performClick();
        assertEquals(year + " Holidays", text(own, R.id.textViewTitle));
        // Prev stays on this year and is hidden. The own holiday of last year is never shown,
        // because last year has no database rows.
        assertEquals(View.INVISIBLE, own.findViewById(R.id.buttonPrev).getVisibility());
        assertEquals(-1, position(ownList, "Last year's own day"));
        // The add row and the own day, since edit mode is still on.
        assertEquals(2, ownList.getAdapter().getCount());

        Holiday ownDay = (Holiday) ownList.getAdapter().getItem(1);
        Holiday same = new Holiday();
        same.setDateString(year + "0610");
        same.setName("Own day");
        // Two holidays with the same date and name count as one in a set.
        assertEquals(1, new HashSet<>(List.of(ownDay, same)).size());
    }

    /**
     * Presses the positive button, then runs the main looper so the work the click posted takes
     * effect.
     */
    private static void yes(DialogInterface dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Makes the row view through the adapter, since the list is never laid out, and idles the
     * looper after the click.
     */
    private static void click(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns -1 when no row has that name.
     */
    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Holiday) list.getAdapter().getItem(i)).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    private static String shown(LocalDate date) {
        // Adds the leading space that the screen's date text has.
        return " " + date.format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
    }

    private static WheelView wheel(DateCalcActivity calc, int id) {
        return calc.findViewById(id);
    }

    /** Lets the results table fade out and in, which is when the dates are written. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
