/*
 * Supplies the pages of a category pager for the mini folder selection screen: page 0 is titled
 * with the "all" string and each later page maps to one category, read from the database once in
 * the constructor. The page views belong to the activity, which builds and loads them while the
 * adapter only adds and removes them. No pager state is saved or restored.
 */
package com.callanor.android.adapter;

import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.RelativeLayout;

import com.callanor.android.CallaNor;
import com.callanor.android.activity.FolderMiniSelectFolderView;
import com.callanor.android.models.Category;
import com.gobynotefree.android.R;
import com.viewpagerindicator.TitleProvider;

import java.util.ArrayList;

public class FolderMiniFolderPagerAdapter extends PagerAdapter implements TitleProvider {
    String TAG = this.getClass().getSimpleName();
    private FolderMiniSelectFolderView cxt;
    ArrayList<Category> cats;

    public FolderMiniFolderPagerAdapter(FolderMiniSelectFolderView cxt) {
        this.cxt = cxt;
        cats = CallaNor.getDB(this.cxt).getAllCategory();
    }

    @Override
    public int getCount() {
        // One extra page leads the categories, so 5 categories give 6 pages and a null list gives
        // one page.
        return cats == null ? 1 : cats.size() + 1;
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public Object instantiateItem(View collection, final int position) {

        ((ViewPager) collection).addView(this.cxt.getListView(position), 0);

        // Loading happens after the view is attached, and the view returned next is the page key
        // compared by identity, so getListView must return that same instance.
        this.cxt.loadData(position);

        return this.cxt.getListView(position);
    }

    @Override
    public void destroyItem(View collection, int position, Object view) {
        ((ViewPager) collection).removeView((RelativeLayout) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((RelativeLayout) object);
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
    public String getTitle(int pos) {
        // Page numbers are shifted by one past the leading page, so page 1 uses cats.get(0).
        if (pos == 0)
            return this.cxt.getString(R.string.all);
        else
            return cats.get(pos - 1).getTitle();

    }

}
