/*
 * Hosts three swipeable tabs: a fragment pager adapter supplies the Home, Events and My Events
 * fragments, and a fixed tabs adapter supplies matching labels for a tab strip tied to the same
 * pager. onCreate sets the layout and then runs setupActivity, styleViews and bindContents in that
 * order, because bindContents uses the pager and tab views that setupActivity looks up.
 */
package com.dralatix.snap;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dralatix.ihg2012.R;
import com.dralatix.qmactivity.QMFragmentActivity;
import com.viewpagerindicator.swipey.FixedTabsView;
import com.viewpagerindicator.swipey.TabsAdapter;
import com.viewpagerindicator.swipey.ViewPagerTabButton;

public class SnapMainActivity extends QMFragmentActivity {
    protected SnapPagerAdapter mPagerAdapter;
    protected ViewPager mViewPager;
    
    private FixedTabsView mFixedTabs;
    private TabsAdapter mFixedTabsAdapter;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupActivity, since findViewById only finds views after
        // setContentView.
        setContentView(R.layout.tabs_fixed_pager);
        
        setupActivity();
        styleViews();
        bindContents();
    }
    
    
    @Override
    protected void setupActivity() {
    	super.setupActivity();
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mFixedTabs = (FixedTabsView) findViewById(R.id.fixed_tabs);
    }
    
    @Override
    protected void styleViews() {
    }

    @Override
    public void refresh() {
    }


    @Override
    protected void bindContents() {
    	// Hides the activity header so the fixed tabs sit at the top of the screen.
    	findViewById(R.id.headerBarLayout).setVisibility(View.GONE);
        mPagerAdapter = new SnapPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        
        mFixedTabsAdapter = new FixedTabsAdapter(this);
        mFixedTabs.setAdapter(mFixedTabsAdapter);
        // Ties the tab strip to the pager so it follows the pager's current page.
        mFixedTabs.setViewPager(mViewPager);
    }

    private class SnapPagerAdapter extends FragmentPagerAdapter {
        public SnapPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public int getCount() {
            // Must match the cases in getItem and in FixedTabsAdapter.getView; a position above 2
            // would give a null fragment and a tab with no label.
            return 3;
        }
        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when the FragmentManager holds no fragment
            // for that position yet, so each tab's fragment is usually created once.
            Fragment frag = null;
            switch(position) {
            case 0: frag = new HomeFragment();
                break;
            case 1: frag = new SnapEventsFragment();
                break;
            case 2: frag = new MyEventsFragment(); 
                break;
            }
            return frag;
        }
    }

    private class FixedTabsAdapter implements TabsAdapter {
        private Activity mContext;

        public FixedTabsAdapter(Activity ctx) {
            this.mContext = ctx;
        }

        @Override
        public View getView(int position) {
            // Each call inflates a new tab button with no parent view; the tab strip adds it to
            // its own layout.
            ViewPagerTabButton tab = (ViewPagerTabButton) mContext.getLayoutInflater().inflate(
                    R.layout.tab_fixed, null);
            // Labels follow the same position order as SnapPagerAdapter.getItem: Home, Events, My Events.
            switch (position) {
                case 0:
                    tab.setText("Home");
                    break;
                case 1:
                    tab.setText("Events");
                    break;
                case 2:
                    tab.setText("My Events");
                    break;
            }
            return tab;
        }
    }
    
}
