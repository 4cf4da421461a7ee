/*
 * Supplies a ViewPager with an "all" page at position 0, followed by one page per category loaded
 * from the database when the adapter is built. Building each page's view and filling it with data
 * are both handed to the AgendaSelectFolderView activity, keyed by page position. Titles for the
 * page indicator use the same position scheme, so page n>0 shows category n-1.
 */
package com.callanor.android.adapter;

import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.RelativeLayout;

import com.callanor.android.CallaNor;
import com.callanor.android.activity.AgendaSelectFolderView;
import com.callanor.android.models.Category;
import com.gobynotefree.android.R;
import com.viewpagerindicator.TitleProvider;

import java.util.ArrayList;

public class AgendaFolderPagerAdapter extends PagerAdapter implements TitleProvider {
	private AgendaSelectFolderView cxt;
	String TAG = getClass().getSimpleName();

	ArrayList<Category> cats;

	public AgendaFolderPagerAdapter(AgendaSelectFolderView mContext) {
		cxt = mContext;
		cats = CallaNor.getDB(cxt).getAllCategory();
	}

	@Override
	public int getCount() {
		// Example: with 3 categories there are 4 pages; if the category list is null only the
		// "all" page exists.
		return cats==null? 1 : cats.size() + 1 ; // all categories + 1 for the "all" page
	}


	@Override
	public Object instantiateItem(View arg0, int arg1) {

		((ViewPager) arg0).addView(cxt.getListView(arg1), 0);
		cxt.loadData(arg1);
		return cxt.getListView(arg1);
	}

	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
		((ViewPager) arg0).removeView((RelativeLayout) arg2);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Pages are matched by identity because instantiateItem returns the page view itself as
		// its key.
		return arg0 == ((RelativeLayout) arg1);
	}

	@Override
	public void finishUpdate(View arg0) {
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
	}


	@Override
	public String getTitle(int position) {			
		// Example: position 2 maps to cats.get(1). When cats is null, getCount is 1, so only
		// position 0 is asked for.
		return position==0? cxt.getString(R.string.all): cats.get(position-1).getTitle();
	}

	

}
