/*
 * Builds a horizontal strip of image tabs from a ViewPager's SamplePagerAdapter and keeps the two
 * in step. A tab click moves the pager, and a page change from any source recolors the tabs
 * through markSelected.
 */
package it.valvitra.android.dataonoff.components;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import it.valvitra.android.dataonoff.R;
import it.valvitra.android.dataonoff.adapters.SamplePagerAdapter;

/**
 * Row of tabs over a ViewPager: one icon a page, with the page title as its description. Tapping a
 * tab selects its page, and the selected page's tab is marked.
 */
public class SlidingTabLayout extends LinearLayout {

  private ViewPager mViewPager;

  public SlidingTabLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(HORIZONTAL);
  }

  public void setViewPager(ViewPager viewPager) {
    mViewPager = viewPager;
    removeAllViews();
    // The cast requires the pager's adapter to be a SamplePagerAdapter, because the icons come
    // from its getIcon; any other adapter throws ClassCastException here.
    SamplePagerAdapter adapter = (SamplePagerAdapter) viewPager.getAdapter();
    for (int i = 0; i < adapter.getCount(); i++) {
      // Copied into a final local so each click listener keeps its own index rather than the loop
      // variable.
      final int position = i;
      ImageView tab = new ImageView(getContext());
      tab.setImageResource(adapter.getIcon(i));
      tab.setContentDescription(adapter.getPageTitle(i));
      tab.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
      tab.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          mViewPager.setCurrentItem(position);
        }
      });
      // Zero width with weight 1 gives every tab an equal share of the row.
      addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }
    viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        markSelected(position);
      }
    });
    // The page listener fires only on later changes, so the page that is already current is marked
    // once here.
    markSelected(viewPager.getCurrentItem());
  }

  private void markSelected(int position) {
    for (int i = 0; i < getChildCount(); i++) {
      View tab = getChildAt(i);
      tab.setSelected(i == position);
      // Every other tab goes back to transparent, so only one tab is colored at a time.
      tab.setBackgroundColor(i == position ? getResources().getColor(R.color.tab_selected) : Color.TRANSPARENT);
    }
  }
}
