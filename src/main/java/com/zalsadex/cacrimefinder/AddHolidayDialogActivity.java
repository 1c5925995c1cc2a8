package com.zalsadex.cacrimefinder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.time.LocalDate;
import java.time.Year;
import java.time.ZoneId;
import java.util.Date;

/**
 * Builds the add-holiday AlertDialog from a Context passed to the constructor. It is created with
 * new, not started as an activity.
 */
public class AddHolidayDialogActivity extends AppCompatActivity
{

    private View contentView;
    private AlertDialog dialog;
    private AlertDialog.Builder dialogBuilder;

    public AddHolidayDialogActivity(int year, Context c)
    {
        SetupDialog(year, c);
    }

    public AddHolidayDialogActivity(Context c)
    {
        SetupDialog(Year.now().getValue(),c);
    }

    public View GetDialogContentView()
    {
        return contentView;
    }

    public AlertDialog GetAlertDialog()
    {
        // Each call creates a new dialog from the builder, so set the button listeners before
        // calling this.
        return dialogBuilder.create();
    }

    public void SetPositiveOnClickListener(DialogInterface.OnClickListener dialogClickListener)
    {
        dialogBuilder.setPositiveButton(R.string.bold_ok_button_text,dialogClickListener);
    }

    public void SetNegativeOnClickListener(DialogInterface.OnClickListener dialogClickListener)
    {
        dialogBuilder.setNegativeButton(R.string.bold_cancel_button_text,dialogClickListener);
    }

    /**
     * The builder must exist and the content view must be inflated before the setup helpers look
     * up views inside it.
     */
    private void SetupDialog(int year, Context context)
    {
        //Initialize the AlertDialog
        dialogBuilder = new AlertDialog.Builder(context, R.style.CFDarkDialog);

        //Get the holiday dialog
        contentView = LayoutInflater.from(context).inflate(R.layout.alert_add_holiday, null);

        //Hide the keyboard when the user touches the dialog contents
        contentView.setOnTouchListener(dismissKeyboardListener);

        SetupCalendar(year, contentView);
        SetupNamePrompt(contentView);
        SetupEditText(contentView);

        //Set the AlertDialog's content area and title
        dialogBuilder.setView(contentView);
        dialogBuilder.setTitle("Add a new holiday");
    }

    private void SetupEditText(View contents)
    {
        EditText editText = contents.findViewById(R.id.holidayText);
        editText.setOnTouchListener(clearHolidayTextListener);
    }

    //Initialize the holiday name prompt
    private void SetupNamePrompt(View contents)
    {
        TextView tvName = contents.findViewById(R.id.textViewHolidayPrompt);
        tvName.setText("Holiday Name:");
        tvName.setClickable(true);
        tvName.setOnTouchListener(dismissKeyboardListener);
    }

    //Initialize the calendar widget
    private void SetupCalendar(int year, View contents)
    {
        CalendarView calVw = contents.findViewById(R.id.calendarID);

        // The calendar is limited to one year, from midnight local time on January 1 to midnight
        // local time on December 31.
        LocalDate date1 = LocalDate.of(year, 1, 1);
        LocalDate date2 = LocalDate.of(year, 12, 31);

        Date startDate = Date.from(date1.atStartOfDay()
                .atZone(ZoneId.systemDefault())
                .toInstant());

        Date finalDate = Date.from(date2.atStartOfDay()
                .atZone(ZoneId.systemDefault())
                .toInstant());

        calVw.setMinDate(startDate.getTime());
        calVw.setMaxDate(finalDate.getTime());

        Date currentDate = new Date();
        calVw.setDate(currentDate.getTime());

        calVw.setClickable(true);
        calVw.setOnTouchListener(dismissKeyboardListener);

        calVw.setOnDateChangeListener(new CalendarView.OnDateChangeListener()
            {
                @Override
                public void onSelectedDayChange(CalendarView view, int year, int month, int day)
                {
                    //Months indexed from 0
                    Date d = Date.from(LocalDate.of(year, month + 1, day)
                            .atStartOfDay()
                            .atZone(ZoneId.systemDefault())
                            .toInstant());
                    view.setDate(d.getTime());
                }
            }
        );
    }

    //Declare a listener to hide the keyboard on touch events
    private View.OnTouchListener dismissKeyboardListener = (v, event) ->
    {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);

        // Looks for the holiday text field in the dialog's contents, which hold the touched view.
        View text = contentView.findViewById(R.id.holidayText);
        imm.hideSoftInputFromWindow(text.getWindowToken(), 0);

        // Returning true consumes the touch, so the touched view gets no further handling of it.
        return true;
    };

    //Clear the holiday text when the right-hand drawable is tapped
    private View.OnTouchListener clearHolidayTextListener = (v, event) ->
    {
        EditText et = (EditText) v;

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Index 2 of getCompoundDrawables is the right-hand drawable. A lift counts as tapping
            // it when x, within the view, is within the drawable's width of its right edge. For
            // example, width 500 and a 48-wide drawable mean x must be at least 452.
            if (event.getX() >= (et.getWidth() - et.getCompoundDrawables()[2].getBounds().width())) {

                et.setText("");
                v.performClick();
                return true;
            }
        }
        // Other touches return false so the EditText handles them normally.
        return false;
    };
}
