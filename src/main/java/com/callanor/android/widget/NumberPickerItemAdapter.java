/*
 * Feeds the picker's grid with one cell per entry in its actionList. Each cell is built by the
 * picker with the entry's title and click listener, so a tap writes that number into the picker's
 * field.
 */
package com.callanor.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class NumberPickerItemAdapter extends BaseAdapter {
	private Context mContext;
	final NumberPicker picker;
	
	public NumberPickerItemAdapter(NumberPicker picker, Context context) {
		this.picker = picker;
		mContext = context;
	}
	
	@Override
	public int getCount() {
		// The count tracks the picker's list, so values added there appear on the grid's next
		// layout.
		return picker.actionList.size();
	}

	@Override
	public Object getItem(int position) {
		// There are no item objects or ids. The grid relies only on getView and the click listener
		// set on each cell.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {		
		View v = null;
		String title = picker.actionList.get(position).getTitle();
		Drawable icon = picker.actionList.get(position).getIcon();
		View.OnClickListener OCL = picker.actionList.get(position).getOnClickListener();
		// Each call asks the picker for a freshly inflated cell rather than reusing convertView.
		// The cell is made focusable and clickable so its listener receives taps.
		v = picker.getActionItem(position, title, icon, OCL);
		v.setFocusable(true);
		v.setClickable(true);		
		return v;
	}

}
