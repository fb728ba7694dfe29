/*
 * Three click handlers drive a ViewPager filled by MainPagerAdapter. Every page move is animated,
 * and when the help is done the screen simply finishes without setting a result.
 */
package com.zendeno.nfctools.views;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import unnamed.BaseActivity;
import unnamed.MainPagerAdapter;
import unnamed.R;

/**
 * The first-use help shown on the first start: MainPagerAdapter's pages in a pager, moved by the
 * pages' back/next buttons; skip (or next on the last page) closes it.
 */
public class HelpFirstUseActivity extends BaseActivity {

    public ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_first_use);

        viewPager = findViewById(R.id.help_pager);
        viewPager.setAdapter(new MainPagerAdapter(this, getSupportFragmentManager()));
    }

    public void onBackButtonClick(View view) {
        int current = viewPager.getCurrentItem();
        // On the first page, back does nothing.
        if (current > 0) {
            viewPager.setCurrentItem(current - 1, true);
        }
    }

    public void onNextButtonClick(View view) {
        int current = viewPager.getCurrentItem();
        // The last index is the count minus one: with three pages, next on page 2 finishes the
        // screen instead of moving on.
        if (current < viewPager.getAdapter().getCount() - 1) {
            viewPager.setCurrentItem(current + 1, true);
        } else {
            finish();
        }
    }

    public void onSkipButtonClick(View view) {
        finish();
    }
}
