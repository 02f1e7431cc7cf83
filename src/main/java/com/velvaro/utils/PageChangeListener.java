/*
 * Implements every ViewPager page-change callback with an empty body, so an instance receives
 * scroll, selection and scroll-state events and ignores them all.
 */
package com.velvaro.utils;

import androidx.viewpager.widget.ViewPager;

/**
 * OnPageChange listener
 */
public class PageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(final int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
