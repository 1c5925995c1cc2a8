/*
 * Computes custody credit totals and displays them on this screen, keeping its working state in
 * the shared App object so it survives leaving and re-entering. Custody days come either from four
 * digit wheels (Days mode) or from five In/Out date pairs summed through app.calcDays (Dates
 * mode). A percentage-style ratio, read back from the ratio control's label, then adds earned
 * credits. Wheel moves and segment changes all funnel into CalcTotals. Date buttons open a wheel
 * picker panel through showDatePicker, and SelectDate writes the chosen date back. Leaving the
 * screen reports the seconds spent here through AsyncCallTrialSvc.
 */
package com.zalsadex.cacrimefinder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.prisavex.android.batsg.widget.SegmentedControlView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class CCActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener
{
	public ArrayList<CCTerm> terms;
	/**
	 * The In/Out button that opened the date picker; SelectDate writes the chosen text into it and
	 * derives the term index from its resource name.
	 */
	private Button dateButton;
	/**
	 * Local copy of the ratio; CalcTotals refreshes it from the checked segment's label and pushes
	 * it to App.
	 */
	private int jailRatio;
	/**
	 * Captured once; its year is the base for the year wheel index in SelectDate, and its date is
	 * the picker default for unset buttons.
	 */
	private Calendar cal = Calendar.getInstance(TimeZone.getDefault());
	private App app;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        setContentView(R.layout.activity_credits);
        
        // All persistent calculator state lives in the application object, so it outlasts this
        // activity.
        app = (App)getApplicationContext();
        app.setPage("Custody Credit Calculator");
    	// Starts the usage timer that the leave handlers turn into elapsed seconds; onResume
    	// restarts it.
    	app.setStartTimeCC(SystemClock.elapsedRealtime());
    	
		jailRatio = app.getJailRatio();

		// Setup for segmented controls
		SegmentedControlView segRatio = (SegmentedControlView)findViewById(R.id.segRatio);
		segRatio.setOnCheckedChangeListener(this);
        // Selects the segment matching the ratio stored in App; the same values appear as cases in
        // CalcTotals.
        switch (app.getJailRatio())
        {
	        case 0: { segRatio.check(R.id.buttonRatio0); break; }
	        case 15: { segRatio.check(R.id.buttonRatio15); break; }
	        case 20: { segRatio.check(R.id.buttonRatio20); break; }
	        case 33: { segRatio.check(R.id.buttonRatio33); break; }
	        case 50: { segRatio.check(R.id.buttonRatio50); break; }
	        case 67: { segRatio.check(R.id.buttonRatio67); break; }
        }
        SegmentedControlView segDaysDates = (SegmentedControlView)findViewById(R.id.segDaysDates);
        segDaysDates.setOnCheckedChangeListener(this);
        
        // Setup for date picker
        final Calendar calendar = Calendar.getInstance();
        final WheelView month = (WheelView) findViewById(R.id.pickMonth);
        final WheelView year = (WheelView) findViewById(R.id.pickYear);
        final WheelView day = (WheelView) findViewById(R.id.pickDay);
        // One listener serves all wheels. Date wheels re-limit the day wheel to the chosen month.
        // Digit wheels store their new digit in the matching App place value. Every change,
        // including a date wheel move, then recomputes totals.
        OnWheelChangedListener listener = (wheel, oldValue, newValue) ->
        {
            if (wheel == month || wheel == day || wheel == year)
                updateDays(year, month, day);
            else switch (wheel.getId())
            {
                case R.id.days1: app.setCred1(newValue); break;
                case R.id.days10: app.setCred10(newValue); break;
                case R.id.days100: app.setCred100(newValue); break;
                case R.id.days1000: app.setCred1000(newValue); break;
            }
            CalcTotals();
        };
        // A single 0–9 adapter is shared by the four digit wheels, so each wheel index equals its
        // digit.
        NumericWheelAdapter numberAdapter = new NumericWheelAdapter(this, 0, 9);

        // Set wheels
        WheelView wa = (WheelView) findViewById(R.id.days1);
        wa.setViewAdapter(numberAdapter);
        wa.addChangingListener(listener);
        wa = (WheelView) findViewById(R.id.days10);
        wa.setViewAdapter(numberAdapter);
        wa.addChangingListener(listener);
        wa = (WheelView) findViewById(R.id.days100);
        wa.setViewAdapter(numberAdapter);
        wa.addChangingListener(listener);
        wa = (WheelView) findViewById(R.id.days1000);
        wa.setViewAdapter(numberAdapter);
        wa.addChangingListener(listener);

        // Month
        int curMonth = calendar.get(Calendar.MONTH);
        String months[] = new String[] {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
        // The current month's row is highlighted by DateArrayAdapter, independent of which month
        // is selected later.
        month.setViewAdapter(new DateArrayAdapter(this, months, curMonth));
        month.setCurrentItem(curMonth);
        month.addChangingListener(listener);
        
        // Year
        int curYear = calendar.get(Calendar.YEAR);
        // Year range is 100 years back to 10 ahead, so index 100 is the current year;
        // showDatePicker and SelectDate rely on this offset of 100.
        year.setViewAdapter(new DateNumericAdapter(this, curYear - 100, curYear + 10, 0));
        year.setCurrentItem(100);
        year.addChangingListener(listener);

        // Day
        updateDays(year, month, day);
        // updateDays runs first so the day wheel already has an adapter sized to the month before
        // today's index (day minus one) is selected.
        day.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
        
        CalcTotals();
        ShowHide();
        	
        // Adjust height of scrolling list of boxes to the screen height
        Display display = getWindowManager().getDefaultDisplay(); 
        Point dimensions = new Point(); 
        display.getSize(dimensions); 
        float myHeight = dimensions.y;
        // Picks a dp height by raw pixel height, for example 1280 px gives 245, 600 px gives 200
        // and 480 px gives 160; the value is then converted from dp to pixels for this density.
        int h = 160;
        if (myHeight >= 801) h = 245;
        else if (myHeight >= 481) h = 200;
        h = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, h, getResources().getDisplayMetrics());
        ScrollView sv = (ScrollView)findViewById(R.id.scrollCredits);
        ViewGroup.LayoutParams lp = sv.getLayoutParams();
        lp.height = h;				// Set height chosen by screen size
    }

	/**
	 * Rebuilds all totals from App state on every call, resetting them first so no earlier result
	 * leaks in. Custody comes from the digit wheels or the date rows, depending on the units.
	 * Credits follow the ratio from the control, and the total is custody plus credits.
	 */
	public void CalcTotals()
	{
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
		// Group separators only, no decimals, so 12345 displays as "12,345".
		DecimalFormat df = new DecimalFormat("###,###,###,###");
		app.setTotCustody(0);
		app.setTotCredits(0);
		app.setTotalCredits(0);

		if (app.getCreditsUnits().equals("Days"))
		{
			// Place values rebuild the number, e.g. digits 1, 2, 3, 4 from thousands to ones give
			// 1234 days.
			app.setTotCustody(app.getCred1000() * 1000 + app.getCred100() * 100 + app.getCred10() * 10 + app.getCred1());
		}
		else
		{
			int custody, i;
			TextView tv;
			Button bi, bo;
			// Five term rows; each one adds its day count to custody and refreshes its own label
			// and both date buttons.
			for (i = 0; i < 5; i++)
			{
				custody = app.calcDays(i);
				app.setTotCustody(app.getTotCustody() + custody);
				switch (i)
				{
					case 0: tv = (TextView)findViewById(R.id.textViewDays0); bi = (Button)findViewById(R.id.buttonIn0); bo = (Button)findViewById(R.id.buttonOut0); break;
					case 1: tv = (TextView)findViewById(R.id.textViewDays1); bi = (Button)findViewById(R.id.buttonIn1); bo = (Button)findViewById(R.id.buttonOut1); break;
					case 2: tv = (TextView)findViewById(R.id.textViewDays2); bi = (Button)findViewById(R.id.buttonIn2); bo = (Button)findViewById(R.id.buttonOut2); break;
					case 3: tv = (TextView)findViewById(R.id.textViewDays3); bi = (Button)findViewById(R.id.buttonIn3); bo = (Button)findViewById(R.id.buttonOut3); break;
					default: tv = (TextView)findViewById(R.id.textViewDays4); bi = (Button)findViewById(R.id.buttonIn4); bo = (Button)findViewById(R.id.buttonOut4); break;
				}
				tv.setText(df.format(custody));
				// An unset date shows the "Begin"/"End" placeholder, which showDatePicker treats
				// as "no date yet".
				if (app.getInDate(i) == null)
					bi.setText("Begin");
				else
					bi.setText(sdf.format(app.getInDate(i)));
				if (app.getOutDate(i) == null)
					bo.setText("End");
				else
					bo.setText(sdf.format(app.getOutDate(i)));
			}	
		}

		// The ratio is taken from the checked segment's label rather than from App, then saved to
		// App so SetBackgroundVis and the next onCreate see it.
		jailRatio = getSegGroupValue(R.id.segRatio);
		app.setJailRatio(jailRatio);

		// With zero custody the credits stay at the 0 set above, whatever the ratio.
		if (app.getTotCustody() > 0)
		{
			// Each case turns custody days into credit days with integer truncation, e.g. 100 days
			// gives 15 at ratio 15 and 20 at ratio 20. An unlisted ratio falls to default and
			// keeps credits at 0.
			switch (jailRatio)
			{
				case 0: // No credits at this ratio
				{
					app.setTotCredits(0);
					break;
				}
		        case 15: // can earn credits by serving at least 1 day
		    	{
		    		app.setTotCredits((int)(app.getTotCustody() * .15));
		            break;
		        }
		        case 20: // can earn credits by serving at least 1 day
		        {
		        	app.setTotCredits((int)(app.getTotCustody() * .20));
		            break;
		        }
		        case 33: // can earn credits by serving at least 4 days 
		        {
	        		// Credits accrue in whole blocks of 4 days, 2 per block, e.g. 10 days → 10/4 =
	        		// 2 blocks → 4 credits; 3 days → 0.
	        		if (app.getTotCustody() < 4)
	        			app.setTotCredits(0);
	        		else
	        			app.setTotCredits(2 * (app.getTotCustody() / 4));
		            break;
				}
		        case 50: // can earn credits by serving at least 2 days 
				{
        			// Whole 2-day blocks earn 2 each, so an odd day is dropped, e.g. 7 days → 3
        			// blocks → 6 credits.
        			if (app.getTotCustody() < 2)
        				app.setTotCredits(0);
        			else
        				app.setTotCredits(2 * (app.getTotCustody() / 2));
		        	break;
				}
		        case 67: // can earn credits on any number of days served
				{
					// Every served day earns two credits, e.g. 10 days → 20 credits, 30 total.
					app.setTotCredits(2 * app.getTotCustody());
		        	break;
				}
				default:
				{
					break;	
				}
			}
		}

		app.setTotalCredits(app.getTotCustody() + app.getTotCredits());		// Calculate total credits
		
		// Put values for totals into their label text widgets
		TextView tv = (TextView)findViewById(R.id.textViewTotServed);
		tv.setText(df.format(app.getTotCustody()));
		tv = (TextView)findViewById(R.id.textViewTotCredit);
		tv.setText(df.format(app.getTotCredits()));
		tv = (TextView)findViewById(R.id.textViewTotal);
		tv.setText(df.format(app.getTotalCredits()));
	}
	
	/**
	 * Resets both input modes at once: date buttons to placeholders, row day labels to 0, digit
	 * wheels animated to 0, and the App terms and digits cleared.
	 */
	public void ClearCredits(View v) 
	{
		// Set widget values to initial
		Button b = (Button)findViewById(R.id.buttonIn0); b.setText("Begin");
		b = (Button)findViewById(R.id.buttonIn1); b.setText("Begin");
		b = (Button)findViewById(R.id.buttonIn2); b.setText("Begin");
		b = (Button)findViewById(R.id.buttonIn3); b.setText("Begin");
		b = (Button)findViewById(R.id.buttonIn4); b.setText("Begin");
		b = (Button)findViewById(R.id.buttonOut0); b.setText("End");
		b = (Button)findViewById(R.id.buttonOut1); b.setText("End");
		b = (Button)findViewById(R.id.buttonOut2); b.setText("End");
		b = (Button)findViewById(R.id.buttonOut3); b.setText("End");
		b = (Button)findViewById(R.id.buttonOut4); b.setText("End");
		TextView tv = (TextView)findViewById(R.id.textViewDays0); tv.setText("0");
		tv = (TextView)findViewById(R.id.textViewDays1); tv.setText("0");
		tv = (TextView)findViewById(R.id.textViewDays2); tv.setText("0");
		tv = (TextView)findViewById(R.id.textViewDays3); tv.setText("0");
		tv = (TextView)findViewById(R.id.textViewDays4); tv.setText("0");
		
		WheelView w = (WheelView)findViewById(R.id.days1); w.setCurrentItem(0, true);
		w = (WheelView)findViewById(R.id.days10); w.setCurrentItem(0, true);
		w = (WheelView)findViewById(R.id.days100); w.setCurrentItem(0, true);
		w = (WheelView)findViewById(R.id.days1000); w.setCurrentItem(0, true);

		// App state is cleared before CalcTotals, so the recomputed totals read zeros rather than
		// the old terms.
		app.clearTerms();
		app.setCred1(0);
		app.setCred10(0);
		app.setCred100(0);
		app.setCred1000(0);

		CalcTotals();
	}
    
	/**
	 * Parses the checked button's label with its final character dropped, e.g. a label "33%"
	 * becomes "33" and then 33. Labels must be digits plus exactly one trailing character, or
	 * parseInt throws NumberFormatException.
	 */
	protected int getSegGroupValue(int segGroup)
	{
		SegmentedControlView seg = (SegmentedControlView)findViewById(segGroup);
		RadioButton r = (RadioButton)findViewById(seg.getCheckedRadioButtonId());
		String txt = r.getText().toString();
		int l = txt.length();
		int i = Integer.parseInt(TextUtils.substring(txt, 0, l-1));
		return i;
	}

	/**
	 * Presets the month, day and year wheels from the tapped In/Out button, then shows the picker
	 * panel and hides the controls beneath it.
	 */
	public void showDatePicker(View v) 
	{
		int yr, mo, dy;
		
		// Set datepicker date values to dateButton date or current date if initial
		dateButton = (Button)v;
		// Placeholder labels, including "Today", start the picker at the date captured in cal.
		if (dateButton.getText().equals("Begin") || dateButton.getText().equals("End") || dateButton.getText().equals("Today"))
		{
			yr = cal.get(Calendar.YEAR);
			mo = cal.get(Calendar.MONTH);
			// Day wheel index 0 is day 1, hence the minus one; month is already zero-based from
			// Calendar.
			dy = cal.get(Calendar.DAY_OF_MONTH) - 1;
		}
		else
		{
			// Otherwise the button holds month/day/year separated by slashes, as written by
			// CalcTotals (zero-padded) or SelectDate (unpadded); both parse the same with
			// parseInt. Month and day are turned into zero-based wheel indexes.
			String btnDate = dateButton.getText().toString();
			int slash = btnDate.indexOf("/");
			mo = Integer.parseInt(btnDate.substring(0, slash)) - 1;
			int oldslash = slash + 1;
			slash = btnDate.indexOf("/", oldslash);
			dy = Integer.parseInt(btnDate.substring(oldslash, slash)) - 1;
			oldslash = slash + 1;
			yr = Integer.parseInt(btnDate.substring(oldslash));
		}
		WheelView month = (WheelView)findViewById(R.id.pickMonth);
		WheelView day = (WheelView)findViewById(R.id.pickDay);
		WheelView year = (WheelView)findViewById(R.id.pickYear);
		month.setCurrentItem(mo, true); 
		day.setCurrentItem(dy, true); 
		// Inverse of the year wheel mapping: the current year maps to index 100, one year earlier
		// to 99.
		year.setCurrentItem(yr - Calendar.getInstance().get(Calendar.YEAR) + 100);
		findViewById(R.id.datePickerPanel).setVisibility(View.VISIBLE);
		SetBackgroundVis(View.INVISIBLE);
	}
	/**
	 * Hiding hides every control under the picker. Showing restores the same controls, but only
	 * the explanation lines that match the current units and ratio, so at most one ratio line and
	 * one of LineDates/LineDays comes back.
	 */
	public void SetBackgroundVis(int vis)
	{
		// hide or show the controls below the datePickerPanel around selecting a date
		findViewById(R.id.scrollCredits).setVisibility(vis);	// scroll view
		findViewById(R.id.rowServed).setVisibility(vis); findViewById(R.id.rowCredit).setVisibility(vis); findViewById(R.id.rowTotCredit).setVisibility(vis);
		findViewById(R.id.textViewUnits).setVisibility(vis);
		findViewById(R.id.segDaysDates).setVisibility(vis);
		
		if (vis == View.INVISIBLE || (vis == View.VISIBLE && app.getCreditsUnits().equals("Dates"))) findViewById(R.id.LineDates).setVisibility(vis);
		if (vis == View.INVISIBLE || (vis == View.VISIBLE && app.getCreditsUnits().equals("Days"))) findViewById(R.id.LineDays).setVisibility(vis);
		findViewById(R.id.segRatio).setVisibility(vis);
		if (vis == View.INVISIBLE || (vis == View.VISIBLE && app.getJailRatio() == 0)) findViewById(R.id.LineRatio0).setVisibility(vis);
		if (vis == View.INVISIBLE || (vis == View.VISIBLE && app.getJailRatio() == 15)) findViewById(R.id.LineRatio15).setVisibility(vis);
		if (vis == View.INVISIBLE || (vis == View.VISIBLE && app.getJailRatio() == 20)) findViewById(R.id.LineRatio20).setVisibility(vis);
		if (vis == View.INVISIBLE || (vis == View.VISIBLE && app.getJailRatio() == 33)) findViewById(R.id.LineRatio33).setVisibility(vis);
		if (vis == View.INVISIBLE || (vis == View.VISIBLE && app.getJailRatio() == 50)) findViewById(R.id.LineRatio50).setVisibility(vis);
		if (vis == View.INVISIBLE || (vis == View.VISIBLE && app.getJailRatio() == 67)) findViewById(R.id.LineRatio67).setVisibility(vis);

		findViewById(R.id.layoutButtons).setVisibility(vis);
		findViewById(R.id.buttonMain).setVisibility(vis);
	}
	/**
	 * Handles the picker's buttons. Only buttonSelectDate saves a date; any other caller just
	 * closes the panel.
	 */
	public void SelectDate(View v) 
	{
		if (v.getId() == R.id.buttonSelectDate)
		{
			WheelView month = (WheelView)findViewById(R.id.pickMonth);
			WheelView day = (WheelView)findViewById(R.id.pickDay);
			WheelView year = (WheelView)findViewById(R.id.pickYear);

			// Unpadded M/D/YYYY built from wheel indexes, with the year index shifted back by the
			// same 100 offset against cal's year.
			String text = (month.getCurrentItem() + 1) + "/" + (day.getCurrentItem() + 1) + "/" + 
					(year.getCurrentItem() + cal.get(Calendar.YEAR) - 100);	// xx/xx/xxxx
			dateButton.setText(text);	// Update date in In/Out button text

			// The term is identified from the button's resource name, e.g. a name ending
			// "/buttonIn3" leaves "In3" (in-date of term 3), and "/buttonOut0" leaves "Out0"
			// (out-date of term 0).
			String buttonRName = dateButton.getResources().getResourceName(dateButton.getId());
			int offset = buttonRName.indexOf("/button") + 7;				// 7 = length of "/button"
			String In_Out = buttonRName.substring(offset);					// Should be one of "In#" or "Out#"
			
			// Validate date string, then save it in global term
			Date d = null;
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
			// A parse failure leaves d null, so nothing is stored in App and totals are not
			// recomputed.
			try { d = sdf.parse(text); } catch (ParseException e) {}
			if (d != null)
			{
				// Only the first two characters are compared, so any suffix not starting with "In"
				// is treated as an Out button with a three-letter prefix.
				if (In_Out.substring(0, 2).equals("In"))
				{
					offset = Integer.parseInt(In_Out.substring(2));
					app.setInDate(offset, d);
				}
				else
				{
					offset = Integer.parseInt(In_Out.substring(3));
					app.setOutDate(offset, d);
				}
				CalcTotals();
			}				
		}
		
		// Both the save and close paths fade the panel out and restore the background controls.
		RelativeLayout l = (RelativeLayout)findViewById(R.id.datePickerPanel);
		l.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fadeout));
		l.setVisibility(View.INVISIBLE);
		SetBackgroundVis(View.VISIBLE);
	}
	
	/**
	 * Moves each digit wheel to the digit stored in App, so Days mode shows the saved count again.
	 */
	public void SetSpinners(int days)
	{
		WheelView w = (WheelView)findViewById(R.id.days1); w.setCurrentItem(app.getCred1());
		w = (WheelView)findViewById(R.id.days10); w.setCurrentItem(app.getCred10());
		w = (WheelView)findViewById(R.id.days100); w.setCurrentItem(app.getCred100());
		w = (WheelView)findViewById(R.id.days1000); w.setCurrentItem(app.getCred1000());
	}
	
	/** Updates day wheel. Sets max days according to selected month and year */
	void updateDays(WheelView year, WheelView month, WheelView day) 
	{
        Calendar calendar = Calendar.getInstance();
        // Year wheel index 100 is the current year, so the index is shifted back by 100.
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 100 + year.getCurrentItem());
        // Set on the 1st, so that today's day can't roll the chosen month into the next.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, month.getCurrentItem());
        
        // The month's real length, e.g. 29 for February in a leap year or 30 for April.
        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // A fresh adapter sized to the month; the highlighted row is today's day-of-month index,
        // not the chosen day.
        day.setViewAdapter(new DateNumericAdapter(this, 1, maxDays, Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1));
        // Clamps the selection into the new month, e.g. day 31 (index 30) moved to a 30-day month
        // becomes index 29.
        int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
        day.setCurrentItem(curDay - 1, true);
    }

    /** One Numeric wheel adapter */
    private class DateNumericAdapter extends NumericWheelAdapter 
    {
    	/**
    	 * getItem sets this to the index being built just before the superclass creates the row,
    	 * so configureTextView can compare it with currentValue and color only that row.
    	 */
    	int currentItem;	// Index of current item
        int currentValue;	// Index of item to be highlighted
        
        /** Constructor */
        public DateNumericAdapter(Context context, int minValue, int maxValue, int current)
        {
            super(context, minValue, maxValue);
            this.currentValue = current;
            setTextSize(16);
        }
        @Override
		protected void configureTextView(TextView view) 
        {
            super.configureTextView(view);
            if (currentItem == currentValue)
            {
                view.setTextColor(0xFF0000F0);
            }
            view.setTypeface(Typeface.SANS_SERIF);
        }
        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) 
        {
            currentItem = index;
            return super.getItem(index, cachedView, parent);
        }
    }
    
    /** One Array wheel adapter */
    private class DateArrayAdapter extends ArrayWheelAdapter<String>
    {
    	// Index of current item
        int currentItem;
        
        // Index of item to be highlighted
        int currentValue;
       
        /** Constructor */
        public DateArrayAdapter(Context context, String[] items, int current) 
        {
            // Same highlight scheme as DateNumericAdapter, but for the month names array.
            super(context, items);
            this.currentValue = current;
            setTextSize(16);
        }
        @Override
		protected void configureTextView(TextView view) 
        {
            super.configureTextView(view);
            if (currentItem == currentValue)
            {
                view.setTextColor(0xFF0000F0);
            }
            view.setTypeface(Typeface.SANS_SERIF);
        }
        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) 
        {
            currentItem = index;
            return super.getItem(index, cachedView, parent);
        }
    }

    /**
     * Switches the visible input between the Days and Dates modes based on the units stored in
     * App, and checks the matching segment so the control agrees with App.
     */
    public void ShowHide()
    {
    	// Days mode shows the day wheels, Dates mode shows the In/Out rows
    	if (app.getCreditsUnits().equals("Days"))
    	{
        	// The wheels are restored from App digits; the argument passed here is not read by
        	// SetSpinners.
        	SetSpinners(app.getTotCustody());
    		((SegmentedControlView)findViewById(R.id.segDaysDates)).check(R.id.buttonDays);
    		findViewById(R.id.tableDays).setVisibility(View.VISIBLE);
    		findViewById(R.id.textViewSelectDays).setVisibility(View.VISIBLE);
			((TableRow)findViewById(R.id.rowHeader)).setVisibility(View.INVISIBLE);
			((TableRow)findViewById(R.id.row0)).setVisibility(View.INVISIBLE);
			((TableRow)findViewById(R.id.row1)).setVisibility(View.INVISIBLE);
			((TableRow)findViewById(R.id.row2)).setVisibility(View.INVISIBLE);
			((TableRow)findViewById(R.id.row3)).setVisibility(View.INVISIBLE);
			((TableRow)findViewById(R.id.row4)).setVisibility(View.INVISIBLE);
    	}
    	else
    	{
    		((SegmentedControlView)findViewById(R.id.segDaysDates)).check(R.id.buttonDates);
    		findViewById(R.id.tableDays).setVisibility(View.INVISIBLE);
    		findViewById(R.id.textViewSelectDays).setVisibility(View.INVISIBLE);
			((TableRow)findViewById(R.id.rowHeader)).setVisibility(View.VISIBLE);
			((TableRow)findViewById(R.id.row0)).setVisibility(View.VISIBLE);
			((TableRow)findViewById(R.id.row1)).setVisibility(View.VISIBLE);
			((TableRow)findViewById(R.id.row2)).setVisibility(View.VISIBLE);
			((TableRow)findViewById(R.id.row3)).setVisibility(View.VISIBLE);
			((TableRow)findViewById(R.id.row4)).setVisibility(View.VISIBLE);
    	}
    }	

	/**
	 * Stores the new units or shows the explanation line for the new ratio. The ratio value itself
	 * is not saved here, because CalcTotals reads it from the control and stores it.
	 */
	@Override
	public void onCheckedChanged(RadioGroup checkedRG, int checkedRB)
	{
		// Handle a selection change in either segmented control: days/dates units or jail ratio
		if (checkedRG.getId() == R.id.segDaysDates)
		{
			if (checkedRB == R.id.buttonDays)
			{
				app.setCreditsUnits("Days");
				findViewById(R.id.LineDates).setVisibility(View.INVISIBLE);
				findViewById(R.id.LineDays).setVisibility(View.VISIBLE);
			}
			else
			{
				app.setCreditsUnits("Dates");
				findViewById(R.id.LineDates).setVisibility(View.VISIBLE);
				findViewById(R.id.LineDays).setVisibility(View.INVISIBLE);
			}
		}
		if (checkedRG.getId() == R.id.segRatio)
		{
			findViewById(R.id.LineRatio0).setVisibility(View.INVISIBLE);
			findViewById(R.id.LineRatio15).setVisibility(View.INVISIBLE);
			findViewById(R.id.LineRatio20).setVisibility(View.INVISIBLE);
			findViewById(R.id.LineRatio33).setVisibility(View.INVISIBLE);
			findViewById(R.id.LineRatio50).setVisibility(View.INVISIBLE);
			findViewById(R.id.LineRatio67).setVisibility(View.INVISIBLE);
			switch (checkedRB)
			{
				case R.id.buttonRatio0: { findViewById(R.id.LineRatio0).setVisibility(View.VISIBLE); break; }
				case R.id.buttonRatio15: { findViewById(R.id.LineRatio15).setVisibility(View.VISIBLE); break; }
				case R.id.buttonRatio20: { findViewById(R.id.LineRatio20).setVisibility(View.VISIBLE); break; }
		        case R.id.buttonRatio33: { findViewById(R.id.LineRatio33).setVisibility(View.VISIBLE); break; }
		        case R.id.buttonRatio50: { findViewById(R.id.LineRatio50).setVisibility(View.VISIBLE); break; }
		        case R.id.buttonRatio67: { findViewById(R.id.LineRatio67).setVisibility(View.VISIBLE); break; }
		        default: break;
			}
		}
		
		// Update GUI
		ShowHide();
		CalcTotals();
	}

	/** Shows Release screen **/
	public void ShowRelease(View v)
	{
		// Update timer for leaving feature
		app.setEndTimeCC(SystemClock.elapsedRealtime());
		// Elapsed time in whole seconds, truncated, e.g. 95400 ms becomes 95.
		Long newTime = ((app.getEndTimeCC() - app.getStartTimeCC()) / 1000);
		// Sends the page name and seconds on this screen, tagged "Run App", before moving to
		// ReleaseActivity.
		AsyncCallTrialSvc svc = new AsyncCallTrialSvc();
		svc.app = (App)getApplicationContext();
		svc.execute("UpdateDetailedUsage", "Run App", app.getPage(), Long.toString(newTime));

		// start the activity
		Intent i = new Intent(this, ReleaseActivity.class);
		startActivity(i);
	}

	/** Overrides default back button behavior to update logger */
	@Override
	public void onBackPressed()
	{
		// Update timer
		app.setEndTimeCC(SystemClock.elapsedRealtime());
		Long newTime = ((app.getEndTimeCC() - app.getStartTimeCC()) / 1000);
		AsyncCallTrialSvc svc = new AsyncCallTrialSvc();
		svc.app = (App)getApplicationContext();
		// Same timing report tagged "Leave Page"; the fade is set after super so it applies to the
		// exit transition.
		svc.execute("UpdateDetailedUsage", "Leave Page", app.getPage(), Long.toString(newTime));
		
		// Allow normal backpress behavior
		super.onBackPressed();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}
	
	/** Returns to Main menu screen **/
	public void showMain(View v)
	{
		app.setEndTimeCC(SystemClock.elapsedRealtime());
		Long newTime = ((app.getEndTimeCC() - app.getStartTimeCC()) / 1000);
		AsyncCallTrialSvc svc = new AsyncCallTrialSvc();
		svc.app = (App)getApplicationContext();
		// Same timing report tagged "Start Over", then opens AppSelector.
		svc.execute("UpdateDetailedUsage", "Start Over", app.getPage(), Long.toString(newTime));

		// start the activity
		Intent i = new Intent(this, AppSelector.class);
		startActivity(i);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	    // The timer restarts on each resume, so a report covers time since the last return to this
	    // screen.
	    app.setStartTimeCC(SystemClock.elapsedRealtime());
	    app.setPage("Custody Credit Calculator");
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
}
