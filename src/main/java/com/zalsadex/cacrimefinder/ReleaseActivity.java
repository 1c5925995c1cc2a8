/*
 * Runs a release-date calculator screen. Wheel pickers and segmented controls write a sentence
 * length, a start date, custody credits and a credit ratio into the shared App object, and
 * CalcRelease turns those values into an anticipated release date and time to serve. Each picker
 * panel is opened by a show method that hides the main controls through SetBackgroundVis. It is
 * closed by a Select method that recalculates only when its confirm button was pressed, then
 * restores the controls. The wheel listener and onCheckedChanged both push changes into App, and
 * the paths that change the result end in CalcRelease, which also re-syncs the date wheels and the
 * cal, day, month and year fields. Time spent on the page, measured with SystemClock timestamps
 * kept in App, is sent through AsyncCallTrialSvc when the user leaves the screen or closes the
 * detail panel.
 */
package com.zalsadex.cacrimefinder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.prisavex.android.batsg.widget.SegmentedControlView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * The activity is also the listener for both segmented controls, so onCheckedChanged tells them
 * apart by group id.
 */
public class ReleaseActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {

	private App app;
	/**
	 * These hold the date-wheel positions last taken from the start date. month is zero-based and
	 * year is the full year. day is the calendar day after CalcRelease, but the zero-based wheel
	 * index after showDatePicker.
	 */
	private int day;
	private int month;
	private int year;

	/**
	 * Scratch calendar that CalcRelease sets to the sentence start; showDatePicker reads it when
	 * the start label reads "Today".
	 */
	private Calendar cal = Calendar.getInstance(TimeZone.getDefault());


	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        setContentView(R.layout.activity_release);
		// App holds all calculator state, and the saved values are read back into the wheels
		// below.
		app = (App) getApplicationContext();
		app.setPage("Release Date Calculator");
		// Starts the page timer. ShowCredits, onBackPressed and showMain subtract it from a later
		// timestamp to get the seconds spent on the page.
		app.setStartTimeRel(SystemClock.elapsedRealtime());
		SegmentedControlView segRatio = (SegmentedControlView) findViewById(R.id.segRatio);
		segRatio.setOnCheckedChangeListener(this);
		// Restores the saved ratio. A value other than the six listed leaves no ratio button
		// checked here.
		switch (app.getPrisonRatio()) {
			case 0:  segRatio.check(R.id.buttonRatio0);
				break;
			case 15: segRatio.check(R.id.buttonRatio15);
				break;
			case 20: segRatio.check(R.id.buttonRatio20);
				break;
			case 33: segRatio.check(R.id.buttonRatio33);
				break;
			case 50: segRatio.check(R.id.buttonRatio50);
				break;
			case 67: segRatio.check(R.id.buttonRatio67);
				break;
			default:
		}
		SegmentedControlView segDaysYears = (SegmentedControlView) findViewById(R.id.segDaysYears);
		segDaysYears.setOnCheckedChangeListener(this);
		Calendar today = Calendar.getInstance();

		WheelView monthWheel = (WheelView) findViewById(R.id.pickMonth);
		WheelView yearWheel = (WheelView) findViewById(R.id.pickYear);
		WheelView dayWheel = (WheelView) findViewById(R.id.pickDay);

		// One listener serves every wheel. The three start-date wheels only rebuild the day wheel,
		// since a month or year change can change the number of valid days. Every other wheel
		// writes its new index into App; on the 0 to 9 digit wheels the index is the digit itself.
		final OnWheelChangedListener listener = (wheel, oldValue, newValue) -> {
            if (wheel == monthWheel || wheel == dayWheel || wheel == yearWheel) {
                updateDays(yearWheel, monthWheel, dayWheel);
            } else {
                switch (wheel.getId()) {
                    case R.id.days1:
                        app.setCred1(newValue);
                        break;
                    case R.id.days10:
                        app.setCred10(newValue);
                        break;
                    case R.id.days100:
                        app.setCred100(newValue);
                        break;
                    case R.id.days1000:
                        app.setCred1000(newValue);
                        break;
                    case R.id.sent1:
                        app.setSent1(newValue);
                        break;
                    case R.id.sent10:
                        app.setSent10(newValue);
                        break;
                    case R.id.sent100:
                        app.setSent100(newValue);
                        break;
                    case R.id.sent1000:
                        app.setSent1000(newValue);
                        break;
                    case R.id.monthsPicker:
                        app.setSentenceMonths(newValue);
                        break;
                    case R.id.yearsPicker:
                        app.setSentenceYears(newValue);
                        break;
                }
            }
        };

		WheelView yearsWheel = (WheelView) findViewById(R.id.yearsPicker);
		// For a NumericWheelAdapter starting at 0 the index equals the value, so the saved year
		// count is used directly as the item index.
		yearsWheel.setViewAdapter(new NumericWheelAdapter(this, 0, 999));
		yearsWheel.addChangingListener(listener);
		yearsWheel.setCurrentItem(app.getSentenceYears());

		WheelView monthsWheel = (WheelView) findViewById(R.id.monthsPicker);
		monthsWheel.setViewAdapter(new NumericWheelAdapter(this,0,11));
		monthsWheel.addChangingListener(listener);
		monthsWheel.setCurrentItem(app.getSentenceMonths());

		// One shared 0 to 9 adapter serves all eight digit wheels. The days wheels feed the credit
		// digits and the sent wheels feed the sentence-day digits.
		NumericWheelAdapter sentAdapter = new NumericWheelAdapter(this,0,9);
        // Unlike the sent wheels, the credit digit wheels are not positioned from App here.
        WheelView dayspicker1 = (WheelView) findViewById(R.id.days1);
		dayspicker1.setViewAdapter(sentAdapter);
		dayspicker1.addChangingListener(listener);
        WheelView dayspicker10 = (WheelView) findViewById(R.id.days10);
        dayspicker10.setViewAdapter(sentAdapter);
        dayspicker10.addChangingListener(listener);
        WheelView dayspicker100 = (WheelView) findViewById(R.id.days100);
        dayspicker100.setViewAdapter(sentAdapter);
        dayspicker100.addChangingListener(listener);
        WheelView dayspicker1000 = (WheelView) findViewById(R.id.days1000);
        dayspicker1000.setViewAdapter(sentAdapter);
        dayspicker1000.addChangingListener(listener);

		WheelView sentpicker1 = (WheelView) findViewById(R.id.sent1);
		sentpicker1.setViewAdapter(sentAdapter);
		sentpicker1.addChangingListener(listener);
		sentpicker1.setCurrentItem(app.getSent1());

		WheelView sentpicker10 = (WheelView) findViewById(R.id.sent10);
		sentpicker10.setViewAdapter(sentAdapter);
		sentpicker10.addChangingListener(listener);
		sentpicker10.setCurrentItem(app.getSent10());

		WheelView sentpicker100 = (WheelView) findViewById(R.id.sent100);
		sentpicker100.setViewAdapter(sentAdapter);
		sentpicker100.addChangingListener(listener);
		sentpicker100.setCurrentItem(app.getSent100());

		WheelView sentpicker1000 = (WheelView) findViewById(R.id.sent1000);
		sentpicker1000.setViewAdapter(sentAdapter);
		sentpicker1000.addChangingListener(listener);
		sentpicker1000.setCurrentItem(app.getSent1000());


		int curMonth = today.get(Calendar.MONTH);
		String[] monthly = new String[] {"January", "February", "March", "April", "May", "June", "July", "August",
				"September", "October", "November", "December"};
		// Highlights the current month; wheel index 0 is January, which matches Calendar.MONTH.
		monthWheel.setViewAdapter(new DateArrayAdapter(this, monthly, curMonth));
		monthWheel.setCurrentItem(curMonth);
		monthWheel.addChangingListener(listener);

		int curYear = today.get(Calendar.YEAR);
		// The year wheel spans 1980 through ten years ahead, so the index is year minus 1980; for
		// example, 2024 sits at index 44.
		yearWheel.setViewAdapter(new DateNumericAdapter(this, 1980, curYear + 10, 0));
		yearWheel.setCurrentItem(curYear - 1980);
		yearWheel.addChangingListener(listener);

		// updateDays installs a day adapter sized to the chosen month, so it must run before the
		// day wheel is positioned.
		updateDays(yearWheel, monthWheel, dayWheel);
		dayWheel.setCurrentItem(today.get(Calendar.DAY_OF_MONTH) - 1);

		// Fills every label and moves the date wheels to the stored start date, overriding the
		// today position set just above.
		CalcRelease();


    }
	/**
	 * Handles both segmented controls. For the units control it swaps the underline, replays the
	 * fade on the sentence panel, and lets ShowHideSent switch between the years/months wheels and
	 * the four-digit day wheels. For the ratio control it moves the underline to the chosen ratio.
	 * In every case the result is recomputed at the end.
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group.getId() == R.id.segDaysYears) {
			if (checkedId == R.id.buttonSentDays) {
				findViewById(R.id.LineYears).setVisibility(View.INVISIBLE);
				findViewById(R.id.LineDays).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.LineYears).setVisibility(View.VISIBLE);
				findViewById(R.id.LineDays).setVisibility(View.INVISIBLE);
			}
			RelativeLayout picker = (RelativeLayout) findViewById(R.id.sentencePickerPanel);
			Animation a = AnimationUtils.loadAnimation(this, R.anim.fadeoutpanel);
			picker.startAnimation(a);
			picker.setVisibility(View.INVISIBLE);
			ShowHideSent(checkedId);
			a = AnimationUtils.loadAnimation(this, R.anim.fadeinpanel);
			picker.startAnimation(a);
			// Must follow ShowHideSent, which leaves the panel GONE when Days is chosen; without
			// this the day wheels would stay hidden.
			picker.setVisibility(View.VISIBLE);
		}
		if (group.getId() == R.id.segRatio) {
			// this is a change in the ratio setting
			findViewById(R.id.LineRatio0).setVisibility(View.INVISIBLE);
			findViewById(R.id.LineRatio15).setVisibility(View.INVISIBLE);
			findViewById(R.id.LineRatio20).setVisibility(View.INVISIBLE);
			findViewById(R.id.LineRatio33).setVisibility(View.INVISIBLE);
			findViewById(R.id.LineRatio50).setVisibility(View.INVISIBLE);
			findViewById(R.id.LineRatio67).setVisibility(View.INVISIBLE);
			// All six underlines were hidden first, so at most one is shown, the one matching the
			// checked id; an unknown id leaves all of them hidden.
			switch (checkedId) {
                case R.id.buttonRatio0:
                    findViewById(R.id.LineRatio0).setVisibility(View.VISIBLE);
                    break;
                case R.id.buttonRatio15:
                    findViewById(R.id.LineRatio15).setVisibility(View.VISIBLE);
                    break;
                case R.id.buttonRatio20:
                    findViewById(R.id.LineRatio20).setVisibility(View.VISIBLE);
                    break;
                case R.id.buttonRatio33:
                    findViewById(R.id.LineRatio33).setVisibility(View.VISIBLE);
                    break;
                case R.id.buttonRatio50:
                    findViewById(R.id.LineRatio50).setVisibility(View.VISIBLE);
                    break;
                case R.id.buttonRatio67:
                    findViewById(R.id.LineRatio67).setVisibility(View.VISIBLE);
                    break;
            }

        }
		// Runs for either group, so a ratio change updates the release date at once. CalcRelease
		// also reads the ratio back from the control and stores it in App.
		CalcRelease();

	}

	
	/**
	 * Opens the sentence panel on the units stored in App.
	 */
	public void showSentencePicker(View v) {
		RadioGroup segDaysYears = (RadioGroup) findViewById(R.id.segDaysYears);
		segDaysYears.check(app.getSentenceUnits().equals("Days") ? R.id.buttonSentDays : R.id.buttonSentYears);
		// Called directly so the wheel visibility, the units and the recalculation run whether or
		// not check() raised a change event.
		onCheckedChanged(segDaysYears, app.getSentenceUnits().equals("Days") ? R.id.buttonSentDays : R.id.buttonSentYears);
		RelativeLayout picker = (RelativeLayout) findViewById(R.id.sentencePickerPanel);
		Animation a = AnimationUtils.loadAnimation(this, R.anim.fadein);
		picker.startAnimation(a);
		picker.setVisibility(View.VISIBLE);
		// Hides the main screen so only the panel shows.
		SetBackgroundVis(View.INVISIBLE);
	}
	
	/**
	 * Shows or hides the main screen controls behind the pickers. Hiding clears all six ratio
	 * underlines; showing reveals only the one matching the stored ratio, so an old underline
	 * never comes back. A value such as GONE meets neither condition and leaves the underlines as
	 * they were.
	 */
	public void SetBackgroundVis(int vis) {
		findViewById(R.id.rowSentence).setVisibility(vis);
		findViewById(R.id.rowStart).setVisibility(vis);
		findViewById(R.id.rowCredits).setVisibility(vis);
		findViewById(R.id.textViewLabelRelease).setVisibility(vis);
		findViewById(R.id.textViewLabelRelDate).setVisibility(vis);
		findViewById(R.id.buttonSentence).setVisibility(vis);
		findViewById(R.id.buttonStart).setVisibility(vis);
		findViewById(R.id.buttonCredits).setVisibility(vis);
		findViewById(R.id.clearButton).setVisibility(vis);
		findViewById(R.id.detailButton).setVisibility(vis);
		findViewById(R.id.segRatio).setVisibility(vis);
		if (((vis == View.INVISIBLE)) || ((vis == View.VISIBLE) && (app.getPrisonRatio() == 0))) findViewById(R.id.LineRatio0).setVisibility(vis);
		if (((vis == View.INVISIBLE)) || ((vis == View.VISIBLE) && (app.getPrisonRatio() == 15))) findViewById(R.id.LineRatio15).setVisibility(vis);
		if (((vis == View.INVISIBLE)) || ((vis == View.VISIBLE) && (app.getPrisonRatio() == 20))) findViewById(R.id.LineRatio20).setVisibility(vis);
		if (((vis == View.INVISIBLE)) || ((vis == View.VISIBLE) && (app.getPrisonRatio() == 33))) findViewById(R.id.LineRatio33).setVisibility(vis);
		if (((vis == View.INVISIBLE)) || ((vis == View.VISIBLE) && (app.getPrisonRatio() == 50))) findViewById(R.id.LineRatio50).setVisibility(vis);
		if (((vis == View.INVISIBLE)) || ((vis == View.VISIBLE) && (app.getPrisonRatio() == 67))) findViewById(R.id.LineRatio67).setVisibility(vis);

	}
	
	/**
	 * Works out the release date from App's sentence, start date, credits and ratio, and writes
	 * every result label and the detail table. The sentence length in days, minus credits, minus
	 * the ratio's share as anticipated credits, gives the days to serve. The release date is the
	 * start plus that count minus one, and the span from start to release is also shown as years,
	 * months and days.
	 */
	public void CalcRelease() {
		DecimalFormat formatter = new DecimalFormat("###,###,###,###");

		// get the date component of the sentence start
		Calendar endJail = app.getDatePart(app.getStartSentence());
		// In Years mode the end date comes from calendar arithmetic, then the days are counted one
		// by one, so leap days and month lengths are included. Example: a start of 1 Jan 2020 with
		// 2 years ends on 1 Jan 2022, which is 731 days; 3 months alone from that start give 91
		// days.
		if (app.getSentenceUnits().equals("Years")) {
			if (app.getSentenceYears() > 0) {
				if (app.getSentenceYears() == 1) {
					endJail.add(Calendar.DAY_OF_YEAR, 364);	// or one less than 365 so there is no day overlap
				} else {
					endJail.add(Calendar.YEAR, app.getSentenceYears());
				}
			}
			if (app.getSentenceMonths() > 0) {
				endJail.add(Calendar.MONTH, app.getSentenceMonths());
			}

            // count the days from the start of the sentence up to its end
            app.setSentenceDays(0);
            Calendar thisDay = app.getDatePart(app.getStartSentence());
            // Stepping one day at a time stops on the first day not before endJail, which gives
            // the day count; a zero-length term leaves the count at 0.
            while (thisDay.before(endJail)) {
                thisDay.add(Calendar.DAY_OF_MONTH, 1);
                app.setSentenceDays(app.getSentenceDays() + 1);
            }

		} else {
			// In Days mode the four digit wheels form the number; for example, digits 1, 2, 0, 5
			// give 1205 days.
			app.setSentenceDays(app.getSent1000() * 1000 + app.getSent100() * 100 + app.getSent10() * 10 + app.getSent1());
			if (app.getSentenceDays() > 0) {
				endJail.add(Calendar.DAY_OF_YEAR, app.getSentenceDays());
			}
		}
		TextView textCredits = (TextView) findViewById(R.id.textCredits);
		// Sentences under 4 days count only time in custody as credit; longer ones use the total
		// credits.
		if (app.getSentenceDays() < 4) {
			textCredits.setText(formatter.format(app.getTotCustody()));
		} else {
			textCredits.setText(formatter.format(app.getTotalCredits()));
		}
		int thisSentence;
		int credits;
		int anticipatedService;
		int anticipatedCredits;
		boolean illegalSentence;

		credits = (app.getSentenceDays() < 4) ? app.getTotCustody(): app.getTotalCredits();
		thisSentence = app.getSentenceDays() - credits;		  			 // this sentence is the total days minus the credits
		// A positive remainder has the ratio's share taken off, truncated toward zero. Example:
		// 365 days remaining at 50 gives 182 credits and 183 days to serve; at 67, the 0.6667
		// factor turns 300 remaining into 200 credits and 100 days.
		if (thisSentence > 0) {
			illegalSentence = false;
			// Needs a checked ratio button whose label parses to one of the case values; any other
			// number falls to the default of no credit.
			int thisPrisonRatio = getSegGroupValue(R.id.segRatio);
			app.setPrisonRatio(thisPrisonRatio);
			switch (thisPrisonRatio) {
				case 0:
					anticipatedCredits = 0;
				break;
				case 15:
					anticipatedCredits = (int)(thisSentence * 0.15);
				break;
				case 20:
					anticipatedCredits = (int)(thisSentence * 0.20);
				break;
				case 33:
					anticipatedCredits = (int)(thisSentence * 0.33);
				break;
				case 50:
					anticipatedCredits = (int)(thisSentence * 0.50);
				break;
				case 67:
					anticipatedCredits = (int)(thisSentence * 0.6667);
				break;
				default:
					anticipatedCredits = 0;
			}
			anticipatedService = thisSentence - anticipatedCredits;
		} else {
			app.getDatePart(app.getStartSentence());
			// Here the credits cover the whole term. All counts are zeroed, and the flag later
			// switches the display to "Immediate" when a sentence was chosen.
			illegalSentence = true;
			thisSentence = 0;
			anticipatedCredits = 0;
			anticipatedService = 0;
		}
		Calendar releaseDate = app.getDatePart(app.getStartSentence());
		// Subtracts one because the start day itself counts as served. Example: a start of 1 Jan
		// 2020 with 183 days to serve adds 182 days, giving 1 Jul 2020; with 0 days to serve the
		// result is the day before the start.
		releaseDate.add(Calendar.DAY_OF_YEAR, anticipatedService - 1);

		// Locale.US keeps the English month names whatever the device language.
		SimpleDateFormat readFormat = new SimpleDateFormat("MMMM d, yyyy", Locale.US);
	    TextView textViewReleaseDate = (TextView) findViewById(R.id.textViewLabelRelDate);
	    Date releaseDay = releaseDate.getTime();
		String reportDate = readFormat.format(releaseDay);
	    textViewReleaseDate.setText(reportDate);
	    TextView textViewSentDays = (TextView) findViewById(R.id.textViewLabelDays);
		textViewSentDays.setText("(" + formatter.format(anticipatedService) + " days)");

		TextView sentence = (TextView) findViewById(R.id.textSentence);
		String sent = showSentence();
		if (!sent.equals(""))
			sentence.setText(sent);

		// Compares with today's date part, so the start shows "Today" rather than a date when both
		// fall on the same day; currentDate is reused below for the span.
		Calendar currentDate = app.getDatePart(app.getStartSentence());
		TextView status = (TextView) findViewById(R.id.textStart);
		Calendar today = Calendar.getInstance();
		Calendar suppStartSentence = app.getDatePart(today.getTime());
		if (currentDate.equals(suppStartSentence)) {
			status.setText("Today");
		} else {
			// Writes MM/dd/yyyy so showDatePicker can split the text on its slashes.
			SimpleDateFormat sdi = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
			String currentStatus = sdi.format(app.getStartSentence());
			status.setText(currentStatus);
		}
		// reset the picker dates
		cal.setTime(app.getStartSentence());
		month = cal.get(Calendar.MONTH);
		day = cal.get(Calendar.DAY_OF_MONTH);
		year = cal.get(Calendar.YEAR);

		WheelView monthWheel = (WheelView) findViewById(R.id.pickMonth);
		WheelView dayWheel = (WheelView) findViewById(R.id.pickDay);
		WheelView yearWheel = (WheelView) findViewById(R.id.pickYear);

		// Month and day wheels are zero-based; the year wheel is offset from 1980.
		monthWheel.setCurrentItem(month, true);
		dayWheel.setCurrentItem(day - 1, true);
		yearWheel.setCurrentItem(year - 1980);		
		// include the release day itself when splitting into years, months and days
	    releaseDate.add(Calendar.DAY_OF_YEAR, 1);
		// Counts whole years by overshooting and stepping back one, then months the same way, then
		// the leftover days. Example: 1 Jan to 1 Jul 2020, with the end moved to 2 Jul, gives 0
		// years, 6 months and 1 day.
		int years = 0; 
		while (currentDate.before(releaseDate)) { 
				currentDate.add(Calendar.YEAR, 1); 
				years++; 
			} 
		if (years > 0) { 
			currentDate.add(Calendar.YEAR, -1); 
			years--; 
		} 
		 int months = 0; 
		 while (currentDate.before(releaseDate)) { 
			 currentDate.add(Calendar.MONTH, 1); 
			 months++; 
		 } 
		 if (months > 0) { 
			 currentDate.add(Calendar.MONTH, -1); 
			 months--; 
		 } 
		 int days = 0; 
		 while (currentDate.before(releaseDate)) { 
			 currentDate.add(Calendar.DATE, 1); 
			 days++; 
		 } 
		 String strMonth;
		 String strYear;
		// Narrow screens use shorter unit words.
		if (app.getScrnWidth() < 400) {
			strYear = "yr";
			strMonth = "mo";
		} else {
			strYear = "year";
			strMonth = "month";
		}
		 // Zero units are skipped. Each part ends in ", " and the last two characters are cut off
		 // afterwards, so "6 months, 1 day, " becomes "6 months, 1 day".
		 String YMD = "";
		 if (years > 0) {
			 if (years == 1) 
				 YMD += "1 " + strYear + ", "; 
			 else 
				 YMD += "" + years + " " + strYear + "s, "; 
		 }
		 if (months > 0) { 
			 if (months == 1) 
				 YMD += "1 " + strMonth + ", "; 
			 else 
				 YMD += "" + months + " " + strMonth + "s, "; 
		 }
		if (days > 0) { 
			if (days == 1)
				YMD += "1 day, "; 
			else 
				YMD += "" + days + " days, "; 
		}
		 if (!YMD.equals("")) { 
			 YMD = YMD.substring(0, YMD.length()-2);
		 }	 
		TextView DueToBeReleased = (TextView) findViewById(R.id.textViewLabelYMD);
		DueToBeReleased.setText(YMD);
		// There are three outcomes. A chosen sentence fully covered by credits shows "Immediate".
		// An empty span, meaning no time to serve, asks for a sentence. Otherwise the date, the
		// day count and the span are shown.
		if ((app.getSentenceDays() > 0) && illegalSentence) {
			((TextView) findViewById(R.id.textViewLabelAnticipated)).setText("");
			((TextView) findViewById(R.id.textViewLabelYMD)).setVisibility(View.INVISIBLE);
			((TextView) findViewById(R.id.textViewLabelDays)).setVisibility(View.INVISIBLE);
			((TextView) findViewById(R.id.textViewLabelRelDate)).setText("Immediate");
			((TextView) findViewById(R.id.textViewLabelRelease)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.textViewLabelRelDate)).setVisibility(View.VISIBLE);
		} else if (YMD.equals("")) {
			((TextView) findViewById(R.id.textViewLabelAnticipated)).setText("Select sentence above");
			((TextView) findViewById(R.id.textViewLabelRelease)).setVisibility(View.INVISIBLE);
			((TextView) findViewById(R.id.textViewLabelRelDate)).setVisibility(View.INVISIBLE);
			((TextView) findViewById(R.id.textViewLabelYMD)).setVisibility(View.INVISIBLE);
			((TextView) findViewById(R.id.textViewLabelDays)).setVisibility(View.INVISIBLE);
		} else {
			((TextView) findViewById(R.id.textViewLabelAnticipated)).setText("Anticipated to serve:");
			((TextView) findViewById(R.id.textViewLabelRelease)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.textViewLabelRelDate)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.textViewLabelYMD)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.textViewLabelDays)).setVisibility(View.VISIBLE);
		}
		// detail controls
		((TextView) findViewById(R.id.textViewSelSentence)).setText(formatter.format(app.getSentenceDays()));
		((TextView) findViewById(R.id.textViewServed)).setText(formatter.format(app.getTotCustody()));
		// The detail rows repeat the under-4-day rule: for such short terms the conduct credit
		// shows 0 and the total credit equals custody.
		if (app.getSentenceDays() < 4) {
			((TextView) findViewById(R.id.textViewConductCredit)).setText("0");
		} else {
			((TextView) findViewById(R.id.textViewConductCredit)).setText("+ " + formatter.format(app.getTotCredits()));
		}
		if (app.getSentenceDays() < 4) {
			((TextView) findViewById(R.id.textViewTotCredit)).setText("- " + formatter.format(app.getTotCustody()));
		} else {
			((TextView) findViewById(R.id.textViewTotCredit)).setText("- " + formatter.format(app.getTotalCredits()));
		}
		((TextView) findViewById(R.id.textViewRemaining)).setText(formatter.format(thisSentence));
		((TextView) findViewById(R.id.textViewAnticCredit)).setText("- " + formatter.format(anticipatedCredits));
		((TextView) findViewById(R.id.textViewAnticServe)).setText(formatter.format(anticipatedService));
		// An empty span means there is no release date to show, so the start and release rows show
		// fixed words.
		if (!YMD.equals("")) {
			((TextView) findViewById(R.id.textViewStartDate)).setText(readFormat.format(app.getStartSentence()));
			((TextView) findViewById(R.id.textViewReleaseDate)).setText(readFormat.format(releaseDay));
		} else {
			((TextView) findViewById(R.id.textViewStartDate)).setText("None");
			((TextView) findViewById(R.id.textViewReleaseDate)).setText("Immediate");
		}
	}
	
	/**
	 * Resets the sentence to nothing, the start to now and the ratio to 50, then moves the wheels
	 * to match before recomputing.
	 */
	public void ClearRelease(View v) {
		// clear all the local variables
		app.setSentenceYears(0);
		app.setSentenceMonths(0);
		app.setSentenceDays(0);
		app.setSent1(0);
		app.setSent10(0);
		app.setSent100(0);
		app.setSent1000(0);
		app.setStartSentence(new Date());
		((TextView) findViewById(R.id.textSentence)).setText("None");
		((TextView) findViewById(R.id.textStart)).setText("Today");
		RadioButton ratio50 = (RadioButton) findViewById(R.id.buttonRatio50);
		// Checking this button changes the ratio group's selection, so its onCheckedChanged
		// handler can also run CalcRelease.
		ratio50.setChecked(true);
		WheelView year = (WheelView) findViewById(R.id.yearsPicker);
		WheelView month = (WheelView) findViewById(R.id.monthsPicker);
		year.setCurrentItem(0, true);
		month.setCurrentItem(0, true);
		WheelView days1 = (WheelView) findViewById(R.id.sent1);
		days1.setCurrentItem(0, true);
		WheelView days10 = (WheelView) findViewById(R.id.sent10);
		days10.setCurrentItem(0, true);
		WheelView days100 = (WheelView) findViewById(R.id.sent100);
		days100.setCurrentItem(0, true);
		WheelView days1000 = (WheelView) findViewById(R.id.sent1000);
		days1000.setCurrentItem(0, true);
		CalcRelease();
	}
	
	/**
	 * Closes the start-date panel; only the confirm button applies the wheels' date. The text is
	 * built as month/day/year without padding, such as 3/7/2021, which the MM/dd/yyyy pattern
	 * still parses.
	 */
	public void SelectDate(View v) {
		if (v.getId() == R.id.buttonSelectDate) {
			WheelView mm = (WheelView) findViewById(R.id.pickMonth);
			WheelView dd = (WheelView) findViewById(R.id.pickDay);
			WheelView yy = (WheelView) findViewById(R.id.pickYear);
		    // I want to set this as a date format so I can compare
			String currentDate = (mm.getCurrentItem() + 1) + "/" + (dd.getCurrentItem() + 1) + "/" + (yy.getCurrentItem()+1980);
			TextView current = (TextView) findViewById(R.id.textStart);
			current.setText(currentDate);
			Date compareDate = null;
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            try {
            	compareDate = sdf.parse(currentDate);
    		} catch (ParseException e) {}
    		// A failed parse leaves the stored start unchanged and skips the recalculation.
    		if (compareDate != null) {
    			app.setStartSentence(compareDate);	
				CalcRelease();
    		}
			
		}
		RelativeLayout datePanel = (RelativeLayout) findViewById(R.id.datePickerPanel);
		Animation a = AnimationUtils.loadAnimation(this, R.anim.fadeout);
		datePanel.startAnimation(a);
		datePanel.setVisibility(View.INVISIBLE);
		// Runs for both buttons, so the main controls come back whether or not the date was
		// applied.
		SetBackgroundVis(View.VISIBLE);			
	}
	
	/**
	 * Only the confirm button applies the credit digits; for example, 0, 1, 2, 0 give 120 days. In
	 * either case the panel closes.
	 */
	public void SelectCredits(View v) {
		if (v.getId() == R.id.buttonSelectCredits) {
			app.setTotalCredits(app.getCred1000() * 1000 + app.getCred100() * 100 + app.getCred10() * 10 + app.getCred1());
			app.setCreditsUnits("Days");
			TextView text = (TextView) findViewById(R.id.textCredits);
			text.setText(Integer.toString(app.getTotalCredits()));
			CalcRelease();
		}
		RelativeLayout picker = (RelativeLayout) findViewById(R.id.creditsPickerPanel);
		picker.setVisibility(View.INVISIBLE);

	}

	/**
	 * Closes the sentence panel, and the confirm button also recomputes. It restores the buttons
	 * and the current ratio underline itself, then calls SetBackgroundVis for the rest.
	 */
	public void SelectSentence(View v) {
		if (v.getId() == R.id.buttonSelect) {
			CalcRelease();
		}
		RelativeLayout picker = (RelativeLayout) findViewById(R.id.sentencePickerPanel);
		Animation a = AnimationUtils.loadAnimation(this, R.anim.fadeout);
		picker.startAnimation(a);
		picker.setVisibility(View.INVISIBLE);
		findViewById(R.id.buttonSentence).setVisibility(View.VISIBLE);
		findViewById(R.id.buttonStart).setVisibility(View.VISIBLE);
		findViewById(R.id.buttonCredits).setVisibility(View.VISIBLE);
		findViewById(R.id.clearButton).setVisibility(View.VISIBLE);
		findViewById(R.id.detailButton).setVisibility(View.VISIBLE);
		findViewById(R.id.segRatio).setVisibility(View.VISIBLE);
		TextView sentence = (TextView) findViewById(R.id.textSentence);
		// In Days mode showSentence also refreshes the stored day count.
		String sent = showSentence();
		if (!sent.equals(""))
			sentence.setText(sent);
		switch (app.getPrisonRatio()) {
			case 0:  findViewById(R.id.LineRatio0).setVisibility(View.VISIBLE);
				break;
			case 15: findViewById(R.id.LineRatio15).setVisibility(View.VISIBLE);
				break;
			case 20: findViewById(R.id.LineRatio20).setVisibility(View.VISIBLE);
				break;
			case 33: findViewById(R.id.LineRatio33).setVisibility(View.VISIBLE);
				break;
			case 50: findViewById(R.id.LineRatio50).setVisibility(View.VISIBLE);
				break;
			case 67: findViewById(R.id.LineRatio67).setVisibility(View.VISIBLE);
				break;
			default:
		}
		SetBackgroundVis(View.VISIBLE);
		
	}
	
	/**
	 * Builds the short sentence label from App, such as "2 yrs 1 mo" on wide screens or "2 y 1 m"
	 * on narrow ones. In Days mode it first recomputes the day total from the four digit wheels
	 * and stores it. It returns "None" when nothing is set.
	 */
	public String showSentence() {
		String mo;
		String yr;
		String months;
		String years;
		// Narrow screens (width under 400) get one-letter units. mo and yr hold the singular labels,
		// months and years the plural ones.
		if (app.getScrnWidth() < 400) {
			months = "m";
			years = "y";
			mo = "m";
			yr = "y";
		} else {
			mo = "mo";
			years = "yrs";
			months = "mos";
			yr = "yr";
		}
		
		String sent = "";
		if (app.getSentenceUnits().equals("Years")) {
			if (app.getSentenceYears() > 0) {
				if (app.getSentenceYears() == 1) {
					sent = "1 " + yr + " ";
				} else {
					sent = app.getSentenceYears() + " " + years + " ";
				}
			}
			if (app.getSentenceMonths() > 0) {
				if (app.getSentenceMonths() == 1) {
					sent = sent + "1 " + mo;
				} else {
					sent = sent + app.getSentenceMonths() + " " + months;
				}
			}
		} else {
			app.setSentenceDays(app.getSent1000() * 1000 + app.getSent100() * 100 + app.getSent10() * 10 + app.getSent1());
			if (app.getSentenceDays() > 0) {
				if (app.getSentenceDays() == 1) {
					sent = "1 day";
				} else {
					sent = app.getSentenceDays() + " days";
				}
			}
		}
		
		if (sent.equals("")) {
			sent = "None";
		}

		return sent;
	}
	/**
	 * Records the chosen units in App, which CalcRelease and showSentence branch on, and shows
	 * only the wheels for that unit.
	 */
	public void ShowHideSent(int id) {
		int yearVisible;
		int dayVisible;
		if (id == R.id.buttonSentYears) {
			yearVisible = View.VISIBLE;
			dayVisible = View.GONE;
			app.setSentenceUnits("Years");
		} else {
			yearVisible = View.GONE;
			dayVisible = View.VISIBLE;
			app.setSentenceUnits("Days");
		}
		RelativeLayout picker = (RelativeLayout) findViewById(R.id.sentencePickerPanel);
		// The panel follows the years setting, so Days mode leaves it GONE until the caller shows
		// it again.
		picker.setVisibility(yearVisible);
		
		TextView years = (TextView) findViewById(R.id.textViewYears);
		years.setVisibility(yearVisible);
		TextView days = (TextView) findViewById(R.id.textViewDays);
		days.setVisibility(dayVisible);
		WheelView yyears = (WheelView) findViewById(R.id.yearsPicker);
		yyears.setVisibility(yearVisible);
		WheelView mmonths = (WheelView) findViewById(R.id.monthsPicker);
		mmonths.setVisibility(yearVisible);
		WheelView days1 = (WheelView) findViewById(R.id.sent1);
		days1.setVisibility(dayVisible);
		WheelView days10 = (WheelView) findViewById(R.id.sent10);
		days10.setVisibility(dayVisible);
		WheelView days100 = (WheelView) findViewById(R.id.sent100);
		days100.setVisibility(dayVisible);
		WheelView days1000 = (WheelView) findViewById(R.id.sent1000);
		days1000.setVisibility(dayVisible);
		// Animates the panel's alpha to fully opaque over 500 ms.
		picker.animate().alpha(1.0f).setDuration(500);
		
	}
	/**
	 * Unlike the other panels, this one appears without animation and leaves the main controls
	 * showing.
	 */
	public void showCreditsPicker(View v) {
		RelativeLayout picker = (RelativeLayout) findViewById(R.id.creditsPickerPanel);
		picker.setVisibility(View.VISIBLE);
	}
	/**
	 * Puts the date wheels on the shown start date before opening the panel. The text is either
	 * "Today", read from cal, or a month/day/year string split on its two slashes; "03/07/2021"
	 * gives month 2, day 6 and year wheel index 41.
	 */
	public void showDatePicker(View v) {
		TextView current = (TextView) findViewById(R.id.textStart);
		if (current.getText().equals("Today")) {
			year = cal.get(Calendar.YEAR);
			month = cal.get(Calendar.MONTH);
			// Here day is the zero-based wheel index, unlike the calendar day CalcRelease stores.
			day = cal.get(Calendar.DAY_OF_MONTH) - 1;
		} else {
			String currentDate = current.getText().toString();
			// parse this out
			int firstSeparator = currentDate.indexOf("/");
			month = Integer.parseInt(currentDate.substring(0, firstSeparator)) - 1;
			int secondSeparator = currentDate.indexOf("/",firstSeparator + 1);
			day = Integer.parseInt(currentDate.substring(firstSeparator + 1, secondSeparator)) - 1;
			year = Integer.parseInt(currentDate.substring(secondSeparator + 1));
		}

		WheelView monthWheel = (WheelView) findViewById(R.id.pickMonth);
		WheelView dayWheel = (WheelView) findViewById(R.id.pickDay);
		WheelView yearWheel = (WheelView) findViewById(R.id.pickYear);

		monthWheel.setCurrentItem(month, true);
		dayWheel.setCurrentItem(day, true);
		yearWheel.setCurrentItem(year-1980);		

		RelativeLayout datePanel = (RelativeLayout) findViewById(R.id.datePickerPanel);
		Animation a = AnimationUtils.loadAnimation(this, R.anim.fadein);
		datePanel.startAnimation(a);
		datePanel.setVisibility(View.VISIBLE);
		SetBackgroundVis(View.INVISIBLE);
	}
	
	/**
	 * Opens the subscription screen when App says one is needed, otherwise the credits calculator;
	 * the seconds spent on this page are reported first.
	 */
	public void ShowCredits(View v) {
		Long Duration;
		Intent ccact;
		if (app.getSubNeeded()) {
			ccact = new Intent(ReleaseActivity.this, SubscriptionActivity.class);		
		} else {
			ccact = new Intent(ReleaseActivity.this, CCActivity.class);
		}
		app.setEndTimeRel(SystemClock.elapsedRealtime());
		// Elapsed-realtime milliseconds divided by 1000, truncated to whole seconds.
		Duration = (app.getEndTimeRel() - app.getStartTimeRel()) / 1000;
		AsyncCallTrialSvc task = new AsyncCallTrialSvc();
		task.app = (App) getApplicationContext();
		task.execute("UpdateDetailedUsage", "Run App", app.getPage(), Long.toString(Duration));
		startActivity(ccact);
	}
	
	// Toggle the Detail Screen fade-in/out
	public void ShowDetail(View v) {
		// Shows the detail table and hides the main controls; HideDetail reads the timer started
		// here.
		ShowHideDetail(View.VISIBLE, View.INVISIBLE, AnimationUtils.loadAnimation(this, R.anim.fadein));
		app.setStartTime(SystemClock.elapsedRealtime());
		app.setButton("Release Calculation Detail");
	}
	
	/**
	 * Reverses ShowDetail and reports how many seconds the detail table stayed open.
	 */
	public void HideDetail(View v) {
		AsyncCallTrialSvc task = new AsyncCallTrialSvc();
		task.app = (App) getApplicationContext();
		ShowHideDetail(View.INVISIBLE, View.VISIBLE, AnimationUtils.loadAnimation(this, R.anim.fadeout));
		app.setEndTime(SystemClock.elapsedRealtime());
		Long Duration = (app.getEndTime() - app.getStartTime()) / 1000;
		task.execute("UpdateDetailedUsage", "Tap Button", "Release Detail", Long.toString(Duration));
	}

	/**
	 * viz applies to the detail frame and its close button, viz2 to the main controls, so callers
	 * pass opposite values to swap them.
	 */
	public void ShowHideDetail(int viz, int viz2, Animation anim) {
		RelativeLayout frame = (RelativeLayout) findViewById(R.id.frameDetails);
		frame.startAnimation(anim);
		frame.setVisibility(viz);
		Button close = (Button) findViewById(R.id.closeButton);
		close.setVisibility(viz);
		// not really details, but controls
		Button clearButton = (Button) findViewById(R.id.clearButton);
		clearButton.setVisibility(viz2);
		Button detailButton = (Button) findViewById(R.id.detailButton);
		detailButton.setVisibility(viz2);
		LinearLayout rowSentence = (LinearLayout) findViewById(R.id.rowSentence);
		rowSentence.setVisibility(viz2);
		LinearLayout rowStart = (LinearLayout) findViewById(R.id.rowStart);
		rowStart.setVisibility(viz2);
		LinearLayout rowCredits = (LinearLayout) findViewById(R.id.rowCredits);
		rowCredits.setVisibility(viz2);
	}
	
	/**
	 * Reads the checked button's label, drops its last character and parses the rest. A button
	 * must be checked, and its label must be digits plus exactly one trailing character, or
	 * parseInt throws.
	 */
	protected int getSegGroupValue(int ID) {
		SegmentedControlView group = (SegmentedControlView) findViewById(ID);
		RadioButton selection = (RadioButton) findViewById(group.getCheckedRadioButtonId());
		String toCheck = selection.getText().toString();
		return Integer.parseInt(TextUtils.substring(toCheck, 0, toCheck.length() - 1));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts both timers on every return, so each reported duration covers only the latest
		// visit.
		app.setStartTimeRel(SystemClock.elapsedRealtime());
		app.setStartTime(SystemClock.elapsedRealtime());
		app.setPage("Release Date Calculator");
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Reports the time on the page before leaving; the transition override comes after super so it
	 * applies to the closing animation.
	 */
	@Override
	public void onBackPressed() {
		Long Duration;
		// send timing to the usage service
		app.setEndTimeRel(SystemClock.elapsedRealtime());
		Duration = (app.getEndTimeRel() - app.getStartTimeRel()) / 1000;
		AsyncCallTrialSvc task = new AsyncCallTrialSvc();
		task.app = (App) getApplicationContext();
		task.execute("UpdateDetailedUsage", "Leave Page", app.getPage(), Long.toString(Duration));
		super.onBackPressed();
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);

	}

	/**
	 * Reports the visit as "Start Over" and opens the app selector.
	 */
	public void showMain(View v) {
		Intent i = new Intent(this, AppSelector.class);
		Long Duration;
		app.setEndTimeRel(SystemClock.elapsedRealtime());
		Duration = (app.getEndTimeRel() - app.getStartTimeRel()) / 1000;
		AsyncCallTrialSvc task = new AsyncCallTrialSvc();
		task.app = (App) getApplicationContext();
		task.execute("UpdateDetailedUsage", "Start Over", app.getPage(), Long.toString(Duration));
		startActivity(i);
	}

	/**
	 * Updates day wheel. Sets max days according to selected month and year
	 */
	void updateDays(WheelView year, WheelView month, WheelView day) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, 1980 + year.getCurrentItem());
		// Set on the 1st, so that today's day can't roll the chosen month into the next.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.MONTH, month.getCurrentItem());

		// For example, February 2024 gives 29 and April gives 30.
		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Highlights today's day-of-month index, whatever month is shown.
		int curDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1;
		day.setViewAdapter(new DateNumericAdapter(this, 1, maxDays, curDay));
		int curItem = day.getCurrentItem();
		// Clamps the previous selection to the new month; day 31 (index 30) in a 30-day month
		// becomes index 29, which is day 30.
		day.setCurrentItem(Math.min(maxDays, curItem + 1) - 1, true);
	}

	/**
	 * Adapter for numeric wheels. Highlights the current value.
	 */
	private class DateNumericAdapter extends NumericWheelAdapter {
		// Index of current item
		int currentItem;
		// Index of item to be highlighted
		int currentValue;

		public DateNumericAdapter(Context context, int minValue, int maxValue, int current) {
			super(context, minValue, maxValue);
			this.currentValue = current;
			setTextSize(16);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			// getItem set currentItem for the row being built, so only the highlighted index gets
			// the opaque blue ARGB colour.
			if (currentItem == currentValue) {
				view.setTextColor(0xFF0000F0);
			}
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// Stored before super.getItem, which builds the row's text, so configureTextView can
			// compare this index with currentValue.
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}

	/**
	 * Adapter for string based wheel. Highlights the current value.
	 */
	private class DateArrayAdapter extends ArrayWheelAdapter<String> {
		// Index of current item
		int currentItem;
		// Index of item to be highlighted
		int currentValue;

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
			// Same index handoff as in DateNumericAdapter, so configureTextView knows which row it
			// is styling.
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}

}
