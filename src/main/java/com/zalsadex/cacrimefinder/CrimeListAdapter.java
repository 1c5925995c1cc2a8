/*
 * Supplies the crime wheel's row views from a cursor, filling four text views in each crimerow
 * layout from fixed cursor columns. Until setCursor is called, the wheel has no items.
 */
package com.zalsadex.cacrimefinder;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class CrimeListAdapter extends AbstractWheelTextAdapter {

	/**
	 * Shared with CrimeListActivity, which repositions it before reading any row itself.
	 */
	public Cursor cursor;
	
	public Cursor getCursor() {
		return cursor;
	}

	public void setCursor(Cursor cursor) {
		this.cursor = cursor;
	}

	protected CrimeListAdapter(Context context) {
		super(context, R.layout.crimerow, AbstractWheelTextAdapter.NO_RESOURCE);
		setItemTextResource(R.id.textViewCode);
		setItemTextResource(R.id.textViewSection);
		setItemTextResource(R.id.textViewSev);
		setItemTextResource(R.id.textViewDescrip2);
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		View view = super.getItem(index, cachedView, parent);
		
		// Columns 2, 3, 4 and 8 depend on the select order of the activity's query; if that order
		// changes, these indexes must change with it.
		cursor.moveToPosition(index);
		
		 TextView textView = (TextView)view.findViewById(R.id.textViewCode); //code
		 textView.setText(cursor.getString(2));
		 
		 textView = (TextView)view.findViewById(R.id.textViewSection); //section
		 textView.setText(cursor.getString(3));
		 
		 textView = (TextView)view.findViewById(R.id.textViewSev); //severity
		 textView.setText(cursor.getString(4));
		 
		 textView = (TextView)view.findViewById(R.id.textViewDescrip2); //description2
		 textView.setText(cursor.getString(8));
	
		return view;
	}

	@Override
	public int getItemsCount() {
		// A null cursor is reported as zero items, so the wheel can be built before any data is
		// set.
		if (cursor == null) {
			return 0;
		} else {
			return cursor.getCount();
		}
	}

	
	@Override
	protected CharSequence getItemText(int index) {
		// The base text is left blank because getItem writes every visible text itself.
		return "";
	}

}
