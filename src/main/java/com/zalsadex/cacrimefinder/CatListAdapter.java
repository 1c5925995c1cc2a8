/*
 * Supplies the rows of a database cursor to a wheel widget, one text row per cursor row. The owner
 * sets or swaps the cursor with setCursor. Each drawn row moves that shared cursor to its own
 * index and shows column 1.
 */
package com.zalsadex.cacrimefinder;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class CatListAdapter extends AbstractWheelTextAdapter
{
    /**
     * Returns the same cursor object the wheel reads from, so its current row is whichever row was
     * drawn last.
     */
    public Cursor getCursor()
    {
        return cursor;
    }

    public void setCursor(Cursor cursor)
    {
        this.cursor = cursor;
    }

    /**
     * Public and shared with the activity; any caller that reads this cursor must position it
     * first.
     */
    public Cursor cursor;

    /**
     * Constructor
     */
    protected CatListAdapter(Context context)
    {
        super(context, R.layout.catrow, NO_RESOURCE);
        setItemTextResource(R.id.textViewCat);
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent)
    {
        View view = super.getItem(index, convertView, parent);
        // Moves the shared cursor to this row before reading, which changes the position the
        // activity sees.
        cursor.moveToPosition(index);

        TextView textViewCat = (TextView) view.findViewById(R.id.textViewCat);
        // Column 1 is the second selected column; the activity's category queries select Id, name,
        // so this shows the name.
        textViewCat.setText(cursor.getString(1));

        return view;
    }

    @Override
    public int getItemsCount()
    {
        // With no cursor set yet the wheel has zero items rather than failing.
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    protected CharSequence getItemText(int index)
    {
        // Row text is set directly in getItem from the cursor, so the base class receives an empty
        // string here.
        return "";
    }
}
