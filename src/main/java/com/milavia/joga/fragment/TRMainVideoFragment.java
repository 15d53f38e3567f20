/*
 * Hosts four swipeable pages, a personalised feed and three post lists told apart by a numeric
 * data type, under a clickable tab strip, and keeps the tab styling, first loads and show events
 * in step with the selected page. Logical tabs 0 to 3 are turned into pager positions through
 * activity.getRtlIndex, and the page list is built in reverse when the activity reports
 * right-to-left. Tab clicks and swipes both end in updateTabState, which restyles the tabs, loads
 * an empty list page, pauses the previously selected page's adapter and logs an event. Video views
 * inside the pages can switch pager swiping on or off through one shared listener.
 */
package com.milavia.joga.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavia.core.event.EventBus;
import com.milavia.joga.R;
import com.milavia.joga.adapter.TabFragmentAdapter;
import com.milavia.joga.activity.TRBaseActivity;
import com.milavia.joga.analytics.events.ActiveEvents;
import com.milavia.joga.callback.DebouncedClickListener;
import com.milavia.joga.view.TRPLVideoTextureView;
import com.milavia.joga.view.TRViewPager;

import java.util.ArrayList;
import java.util.List;

public class TRMainVideoFragment extends TRMainGroupFragment implements ViewPager.OnPageChangeListener {
    private TRMainForYouFragment forYouFragment;
    private TRMainPostListFragment imageFragment;
    private TRMainPostListFragment textFragment;
    private TRMainPostListFragment videoFragment;
    private TextView forYouTab;
    private View forYouIndicator;
    private TextView videoTab;
    private View videoIndicator;
    private TextView imageTab;
    private View imageIndicator;
    private TextView textTab;
    private View textIndicator;
    private int selectedColor;
    private int normalColor;
    private TRViewPager viewPager;
    private TabFragmentAdapter pagerAdapter;
    /**
     * Pager position last handled by updateTabState, or -1 before the first call;
     * notifyFragmentSelected reads it to find the page being left.
     */
    private int currentPosition = -1;
    private TRBaseActivity activity;

    /**
     * Ids map to logical tabs as is 0, iv 1, it 2, iu 3, which is not the order of the cases. Each
     * click becomes a pager position through getRtlIndex, and the pager's onPageSelected then
     * restyles the tabs.
     */
    private View.OnClickListener tabClickListener = new DebouncedClickListener(200) {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.is:
                    viewPager.setCurrentItem(activity.getRtlIndex(0));
                    break;
                case R.id.it:
                    viewPager.setCurrentItem(activity.getRtlIndex(2));
                    break;
                case R.id.iu:
                    viewPager.setCurrentItem(activity.getRtlIndex(3));
                    break;
                case R.id.iv:
                    viewPager.setCurrentItem(activity.getRtlIndex(1));
                    break;
            }
        }
    };
    /**
     * Every page gets this same instance, and the flag goes unchanged to setCanScroll, so a video
     * view can stop the pager from taking horizontal swipes.
     */
    private TRPLVideoTextureView.DisallowListener videoScrollListener = new TRPLVideoTextureView.DisallowListener() {
        @Override
        public void setDisallowIntercept(boolean disallow) {
            viewPager.setCanScroll(disallow);
        }
    };

    /**
     * pos is a logical tab from 0 to 3. ViewPager does not call onPageSelected when the item is
     * already current, so in that case updateTabState is called directly; this also repeats the
     * load check, adapter pause and show event.
     */
    public void selectTab(int pos) {
        boolean alreadySelected = viewPager.getCurrentItem() == activity.getRtlIndex(pos);
        viewPager.setCurrentItem(activity.getRtlIndex(pos));
        if (alreadySelected) {
            updateTabState(activity.getRtlIndex(pos));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getInstance().register(this);
        // The host must be a TRBaseActivity or this cast throws; the two tab colours are read once
        // here and reused on every tab change.
        activity = (TRBaseActivity) getActivity();
        selectedColor = getColorSafe(activity, R.color.ba);
        normalColor = getColorSafe(activity, R.color.cu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cv, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        forYouTab = (TextView) view.findViewById(R.id.p0);
        videoTab = (TextView) view.findViewById(R.id.p4);
        imageTab = (TextView) view.findViewById(R.id.p2);
        textTab = (TextView) view.findViewById(R.id.p3);
        forYouIndicator = view.findViewById(R.id.p5);
        videoIndicator = view.findViewById(R.id.p6);
        imageIndicator = view.findViewById(R.id.p7);
        textIndicator = view.findViewById(R.id.p8);

        viewPager = (TRViewPager) view.findViewById(R.id.v2);

        view.findViewById(R.id.is).setOnClickListener(tabClickListener);
        view.findViewById(R.id.iv).setOnClickListener(tabClickListener);
        view.findViewById(R.id.it).setOnClickListener(tabClickListener);
        view.findViewById(R.id.iu).setOnClickListener(tabClickListener);

        // The child fragment manager is used because the pages live inside this fragment.
        pagerAdapter = new TabFragmentAdapter(getChildFragmentManager(), createFragments());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 keeps the other three pages alive beside the current one, so no page is
        // destroyed while swiping across the four.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(activity.getRtlIndex(0));
        // The listener is added after the first setCurrentItem, so that first selection raises no
        // callback; the direct updateTabState call below styles the starting tab instead.
        viewPager.addOnPageChangeListener(this);
        updateTabState(activity.getRtlIndex(0));
    }

    /**
     * The pages are also kept in fields so updateTabState and notifyFragmentSelected can reach
     * them by logical tab. The list pages get data types 1, 2 and 3 for video, image and text.
     */
    private List<Fragment> createFragments() {
        forYouFragment = new TRMainForYouFragment();
        videoFragment = createPostListFragment(1);
        imageFragment = createPostListFragment(2);
        textFragment = createPostListFragment(3);

        forYouFragment.setVideoCallback(videoScrollListener);

        List<Fragment> fragments = new ArrayList<>();
        // Pages are added in reverse order for right-to-left layouts
        if (activity.isRtl()) {
            // With this order the feed sits at position 3, and tab handling only lines up if
            // getRtlIndex sends logical tab n to this same position.
            fragments.add(textFragment);
            fragments.add(imageFragment);
            fragments.add(videoFragment);
            fragments.add(forYouFragment);
        } else {
            fragments.add(forYouFragment);
            fragments.add(videoFragment);
            fragments.add(imageFragment);
            fragments.add(textFragment);
        }
        return fragments;
    }

    /**
     * Passes the data type to the new page under the "single_data_type" argument key and connects
     * the shared swipe-lock listener.
     */
    private TRMainPostListFragment createPostListFragment(int dataType) {
        TRMainPostListFragment fragment = new TRMainPostListFragment();
        fragment.setVideoCallback(videoScrollListener);
        Bundle args = new Bundle();
        args.putInt("single_data_type", dataType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean handleBackPress() {
        if (pagerAdapter != null) {
            // The current page is asked first; if it is intercepting back, the press is consumed
            // here. Each page must be a TRBaseFragment or the cast throws.
            TRBaseFragment fragment = (TRBaseFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
            if (fragment != null && fragment.isInterceptingBack()) {
                return true;
            }
        }
        return super.handleBackPress();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // viewPager is null if the view was never created.
        if (viewPager != null) {
            viewPager.clearOnPageChangeListeners();
        }
        EventBus.getInstance().unregister(this);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        updateTabState(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * position is a pager position, not a logical tab. Example: left-to-right, position 2 makes
     * the image tab bold with its indicator shown, and loads image posts from the network if that
     * page has none. Indicators become INVISIBLE, not GONE, so the strip keeps its layout.
     */
    public void updateTabState(int position) {
        // activity is null only before onCreate has run.
        if (activity == null) {
            return;
        }
        int forYouIndex = activity.getRtlIndex(0);
        int videoIndex = activity.getRtlIndex(1);
        int imageIndex = activity.getRtlIndex(2);
        int textIndex = activity.getRtlIndex(3);
        forYouTab.setTextColor(position == forYouIndex ? selectedColor : normalColor);
        videoTab.setTextColor(position == videoIndex ? selectedColor : normalColor);
        imageTab.setTextColor(position == imageIndex ? selectedColor : normalColor);
        textTab.setTextColor(position == textIndex ? selectedColor : normalColor);
        forYouTab.setTypeface(position == forYouIndex ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        videoTab.setTypeface(position == videoIndex ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        imageTab.setTypeface(position == imageIndex ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        textTab.setTypeface(position == textIndex ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        forYouIndicator.setVisibility(position == forYouIndex ? View.VISIBLE : View.INVISIBLE);
        videoIndicator.setVisibility(position == videoIndex ? View.VISIBLE : View.INVISIBLE);
        imageIndicator.setVisibility(position == imageIndex ? View.VISIBLE : View.INVISIBLE);
        textIndicator.setVisibility(position == textIndex ? View.VISIBLE : View.INVISIBLE);

        // Only the three list pages load on first show; the feed page is not asked here.
        if (position == videoIndex) {
            if (!videoFragment.hasContent()) {
                videoFragment.refreshOnNetwork();
            }
        } else if (position == imageIndex) {
            if (!imageFragment.hasContent()) {
                imageFragment.refreshOnNetwork();
            }
        } else if (position == textIndex) {
            if (!textFragment.hasContent()) {
                textFragment.refreshOnNetwork();
            }
        }

        // The page being left is paused before currentPosition moves on; in the other order the
        // newly selected page would be paused.
        notifyFragmentSelected(currentPosition);
        currentPosition = position;

        if (position == forYouIndex) {
            ActiveEvents.logEvent("hp_for_u_show");
        } else if (position == videoIndex) {
            ActiveEvents.logEvent("hp_vd_show");
        } else if (position == imageIndex) {
            ActiveEvents.logEvent("hp_img_show");
        } else if (position == textIndex) {
            ActiveEvents.logEvent("hp_tx_show");
        }
    }

    /**
     * index is a pager position, and -1 means the stored currentPosition. Example: moving
     * left-to-right from video (1) to text (3) passes 1, so the video page's adapter is paused. On
     * the very first call both are -1.
     */
    public void notifyFragmentSelected(int index) {
        if (index == -1) {
            index = currentPosition;
        }
        if (activity != null) {
            if (index == activity.getRtlIndex(0)) {
                forYouFragment.pauseAdapter();
            } else if (index == activity.getRtlIndex(1)) {
                videoFragment.pauseAdapter();
            } else if (index == activity.getRtlIndex(2)) {
                imageFragment.pauseAdapter();
            } else if (index == activity.getRtlIndex(3)) {
                textFragment.pauseAdapter();
            }
        }
    }

    public void scrollCurrentPageToTop() {
        // Casts the current page to TRBasePostFragment; pagerAdapter is not null-checked, so this
        // must only run after the view is created.
        TRBasePostFragment fragment = (TRBasePostFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
        if (fragment != null) {
            fragment.scrollToTop();
        }
    }

    /**
     * Unlike scrollCurrentPageToTop, this does nothing when the view or adapter does not exist
     * yet.
     */
    public void refreshCurrentPageIfNeeded() {
        TRBasePostFragment fragment = null;
        if (viewPager != null && pagerAdapter != null) {
            fragment = (TRBasePostFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
        }
        if (fragment != null) {
            fragment.refreshIfNeeded();
        }
    }
}
