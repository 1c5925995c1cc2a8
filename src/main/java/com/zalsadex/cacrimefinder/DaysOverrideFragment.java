/*
 * Presents a bottom sheet for choosing a day count on three digit wheels: hundreds (0–1), tens
 * (0–9) and ones (0–9). A default count is split into digits, and each wheel's adapter paints the
 * matching digit in a highlight colour. A starting count is split the same way and sets each
 * wheel's initial position. The constructors store these digits in fields, and onViewCreated reads
 * them once the layout is inflated.
 */
package com.zalsadex.cacrimefinder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class DaysOverrideFragment extends BottomSheetDialogFragment
{
    private int oneValue = 0;
    private int tenValue = 0;
    private int hundredValue = 0;
    private int selectedOneValue = 0;
    private int selectedTenValue = 0;
    private int selectedHundredValue = 0;

    /**
     * The framework uses this no-argument constructor when it recreates the fragment; in that case
     * every digit is 0.
     */
    public DaysOverrideFragment()
    {
    }

    /**
     * With a single value, the highlighted digit and the initial position are the same on each
     * wheel.
     */
    public DaysOverrideFragment(int daysValue)
    {
        setDefaultValues(daysValue);
        selectedHundredValue = hundredValue;
        selectedTenValue = tenValue;
        selectedOneValue = oneValue;
    }

    /**
     * Lets the highlighted default differ from the initial position; for example, default 30 and
     * value 45 start the tens wheel on 4 while painting 3.
     */
    public DaysOverrideFragment(int daysDefault, int daysValue)
    {
        setDefaultValues(daysDefault);
        setStartingValues(daysValue);
    }

    @Override
    public void onCreate(@Nullable Bundle state)
    {
        super.onCreate(state);
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.bottom_sheet_days_selection, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        OnWheelChangedListener listener = (wheel, oldValue, newValue) -> {};

        // The hundreds wheel offers only 0 and 1, so it covers counts up to 199. A starting value
        // of 250 yields hundreds digit 2, beyond this wheel's items.
        NumericAdapter daysHundredAdapter = new NumericAdapter(getContext(), 0, 1, hundredValue);
        NumericAdapter daysTenAdapter = new NumericAdapter(getContext(), 0, 9, tenValue);
        NumericAdapter daysOneAdapter = new NumericAdapter(getContext(), 0, 9, oneValue);

        // set hundred view
        WheelView daysHundredWheel = view.findViewById(R.id.days100);
        daysHundredWheel.setViewAdapter(daysHundredAdapter);
        daysHundredWheel.addChangingListener(listener);
        daysHundredWheel.setCurrentItem(selectedHundredValue);

        // set tens view
        WheelView daysTenWheel = view.findViewById(R.id.days10);
        daysTenWheel.setViewAdapter(daysTenAdapter);
        daysTenWheel.addChangingListener(listener);
        daysTenWheel.setCurrentItem(selectedTenValue);

        // set single digits view
        WheelView daysOneWheel = view.findViewById(R.id.days1);
        daysOneWheel.setViewAdapter(daysOneAdapter);
        daysOneWheel.addChangingListener(listener);
        daysOneWheel.setCurrentItem(selectedOneValue);
    }

    /**
     * Sets only the highlight digits; the wheel positions come from the selected fields.
     */
    private void setDefaultValues(int daysValue)
    {
        // For 145 the digits are 1, 4 and 5. For 1234 the thousands are dropped, giving 2, 3 and 4.
        // A negative input gives negative digits.
        hundredValue = daysValue / 100 % 10;
        tenValue = daysValue / 10 % 10;
        oneValue = daysValue % 10;
    }


    /**
     * Same split as setDefaultValues, for example 37 gives 0, 3 and 7, but it sets the initial
     * wheel positions.
     */
    private void setStartingValues(int daysValue)
    {
        selectedHundredValue = daysValue / 100 % 10;
        selectedTenValue = daysValue / 10 % 10;
        selectedOneValue = daysValue % 10;
    }


    private class NumericAdapter extends NumericWheelAdapter
    {
        /**
         * Index of the item being built, set in getItem and read in configureTextView.
         */
        int currentItem;

        /**
         * The digit to highlight; because every wheel starts at 0, an item's index equals the
         * digit it shows.
         */
        int currentValue;

        public NumericAdapter(Context context, int minValue, int maxValue, int current)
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
                // Only the text view whose index matches the default digit gets this colour; all
                // others keep the superclass styling.
                view.setTextColor(Color.parseColor("#B63E01"));
            }
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent)
        {
            // Recorded before delegating, so that configureTextView, which the superclass calls
            // while building the item view, compares against this item's index.
            currentItem = index;
            return super.getItem(index, cachedView, parent);
        }
    }
}
