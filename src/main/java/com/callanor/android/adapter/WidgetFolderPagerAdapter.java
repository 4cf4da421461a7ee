/*
 * Supplies pages for a ViewPager with a title strip. Page 0 is an "all" page, and each later page
 * maps to one category loaded from the database once, at construction. Page views belong to the
 * hosting WidgetFolderConfView: instantiateItem asks it for the list view at a position, inserts
 * that view, then triggers the host's data load. No pager state is saved or restored.
 */
package com.callanor.android.adapter;

import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.RelativeLayout;

import com.callanor.android.CallaNor;
import com.callanor.android.activity.WidgetFolderConfView;
import com.callanor.android.models.Category;
import com.gobynotefree.android.R;
import com.viewpagerindicator.TitleProvider;

import java.util.ArrayList;

public class WidgetFolderPagerAdapter extends PagerAdapter implements TitleProvider {
	String TAG = getClass().getSimpleName();

	ArrayList<Category> cats;
	private WidgetFolderConfView cxt;

	public WidgetFolderPagerAdapter(WidgetFolderConfView cxt) {
		super();
		this.cxt = cxt;

		cats = CallaNor.getDB(this.cxt).getAllCategory();
	}

	public int getCount() {
		// The count is the number of categories plus one for the leading "all" page, so 3
		// categories give 4 pages. A null list still yields that single page.
		return cats == null ? 1 : (cats.size() + 1);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((RelativeLayout) object);
	}

	@Override
	public void finishUpdate(View container) { }
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((RelativeLayout) object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(cxt.getListView(position), 0);
		cxt.loadData(position);
		
		// isViewFromObject compares this returned object to views by identity, so getListView must
		// hand back the same RelativeLayout instance for a position on both calls.
		return cxt.getListView(position);
	}

	@Override
	public void restoreState(Parcelable p, ClassLoader c) {	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) { }

	@Override
	public String getTitle(int pos) {
		// The position is shifted by one because page 0 is the "all" page; for example, pos 2
		// shows the title at cats index 1.
		return pos == 0 ? cxt.getString(R.string.all) : cats.get(pos - 1).getTitle();
	}

}
