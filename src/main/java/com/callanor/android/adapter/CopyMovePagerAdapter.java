/*
 * Supplies the pages of a category pager on the copy or move screen: page 0 is titled with the
 * "all" string and each later page stands for one category, read from the database once when the
 * adapter is built. The page views are list views owned by the activity, which the adapter adds,
 * asks to load and removes. No pager state is saved or restored.
 */
package com.callanor.android.adapter;

import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.RelativeLayout;

import com.callanor.android.CallaNor;
import com.callanor.android.activity.CopyMoveView;
import com.callanor.android.models.Category;
import com.gobynotefree.android.R;
import com.viewpagerindicator.TitleProvider;

import java.util.ArrayList;

public class CopyMovePagerAdapter extends PagerAdapter implements TitleProvider {
    String TAG = this.getClass().getSimpleName();
    private CopyMoveView cxt;
    ArrayList<Category> cats;

    public CopyMovePagerAdapter(CopyMoveView cxt) {
        this.cxt = cxt;
        cats = CallaNor.getDB(this.cxt).getAllCategory();
    }

    @Override
    public int getCount() {
        // One extra page comes before the categories: 3 categories give 4 pages, and a null list
        // still gives one.
        return cats == null ? 1 : cats.size() + 1;
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public Object instantiateItem(View collection, final int position) {

        ((ViewPager) collection).addView(this.cxt.getListView(position), 0);

        // Data loads after the view is added, and the view returned next serves as the page key
        // for isViewFromObject, so getListView must give the same instance for a position.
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
        // Titles are shifted by one to skip the leading page: page 2 uses cats.get(1).
        if (pos == 0)
            return this.cxt.getString(R.string.all);
        else
            return cats.get(pos - 1).getTitle();

    }

}
