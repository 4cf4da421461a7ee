/*
 * Pages a ViewPager over categories, loaded once from the database when the adapter is made. Page
 * 0 shows all notes and page n shows the category at index n-1. Page views and their data come
 * from the hosting NoteFolderView: instantiateItem adds that view, asks the activity to load it,
 * and uses the view itself as the page key. isViewFromObject and destroyItem rely on that key.
 */
package com.callanor.android.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.callanor.android.CallaNor;
import com.callanor.android.activity.NoteFolderView;
import com.callanor.android.models.Category;
import com.gobynotefree.android.R;
import com.viewpagerindicator.TitleProvider;

import java.util.ArrayList;

public class NoteFolderPagerAdapter extends PagerAdapter implements TitleProvider {
	String TAG = getClass().getSimpleName();
	private NoteFolderView cxt;
	ArrayList<Category> cats;
	
	public NoteFolderPagerAdapter (NoteFolderView cxt) {
		this.cxt = cxt;
		cats = CallaNor.getDB(this.cxt).getAllCategory();
	}
	
	public int getCount() {
		// With no category list only the all page exists, so getTitle is asked only for position
		// 0.
		if (cats == null) {
			return 1;
		}
		return cats.size() + 1;
	}
	
	public Object instantiateItem(View collection, int position) {
		((ViewPager) collection).addView(cxt.getListView(position),0);
		cxt.loadData(position);
		return cxt.getListView(position);
	}

	public void destroyItem(View arg0, int arg1, Object arg2) {
		((ViewPager) arg0).removeView((RelativeLayout) arg2);
	}

	public void finishUpdate(View arg0) {
	}

	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == ((RelativeLayout) arg1);
	}

	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	/**
	 * Nothing is saved, so restoreState has nothing to restore.
	 */
	public Parcelable saveState() {
		return null;
	}

	public void startUpdate(View arg0) {
	}

	@Override
	public String getTitle(int position) {
		// Position 2, for example, gives the title of the second category.
		if (position == 0) {
			return cxt.getString(R.string.all);
		}
		return cats.get(position-1).getTitle();
	}
    
}
