/*
 * Hosts four tab fragments in a pager whose page indexes match TAB_IDS, switches them from the tab
 * bar, and opens the publish dialog from a button or from an intent extra. selectTab holds the
 * current index and tells the Home video fragment when it is left, re-entered or tapped again.
 * Back presses go to the current tab's fragment first. A small thumbnail of a collected post can
 * be flashed on screen for one second.
 */
package com.milavia.joga.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.milavia.components.entry.TRPostContentEntry;
import com.milavia.core.view.TRImageView;
import com.milavia.joga.helper.ShareAppManager;
import com.milavia.joga.R;
import com.milavia.joga.adapter.TabFragmentAdapter;
import com.milavia.joga.dialog.TRPublishDialog;
import com.milavia.joga.fragment.TRBaseFragment;
import com.milavia.joga.fragment.TRMainExploreFragment;
import com.milavia.joga.fragment.TRMainGroupFragment;
import com.milavia.joga.fragment.TRMainVideoFragment;
import com.milavia.joga.fragment.TRMessageFragment;
import com.milavia.joga.fragment.TRNewUserAccountFragment;
import com.milavia.joga.view.TRViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen: Home, Explore, Messages and Me tabs, and the publish entry between them.
 */
public class TRMainActivity extends TRBaseActivity implements View.OnClickListener {
    /**
     * Order matters: position i here is page i of the pager and fragment i in fragments.
     */
    private static final int[] TAB_IDS = {R.id.main_tab_home, R.id.main_tab_explore, R.id.main_tab_message, R.id.main_tab_me};
    private TRMainVideoFragment videoFragment;
    private TRNewUserAccountFragment accountFragment;
    private final List<Fragment> fragments = new ArrayList<>();
    private TRViewPager viewPager;
    private FrameLayout container;
    private TRImageView collectThumb;
    /**
     * Stays -1 until the first selectTab, which lets that first call skip the Home hooks.
     */
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ShareAppManager.getInstance().refresh();
        container = (FrameLayout) findViewById(R.id.main_full_container);
        collectThumb = (TRImageView) findViewById(R.id.main_collect_thumb);
        viewPager = (TRViewPager) findViewById(R.id.main_pager);
        viewPager.setCanScroll(false);
        videoFragment = new TRMainVideoFragment();
        accountFragment = new TRNewUserAccountFragment();
        fragments.add(videoFragment);
        fragments.add(new TRMainExploreFragment());
        fragments.add(new TRMessageFragment());
        fragments.add(accountFragment);
        viewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), fragments));
        // A limit of size - 1, here 3, keeps every tab's fragment alive while another tab is
        // shown.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        for (int id : TAB_IDS) findViewById(id).setOnClickListener(this);
        findViewById(R.id.main_publish).setOnClickListener(this);
        selectTab(0);
        // Only on a fresh start, so recreating from saved state doesn't open the publish dialog
        // again.
        if (savedInstanceState == null) showPublishIfAsked(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so later getIntent calls see this intent instead of the one that started the
        // activity.
        setIntent(intent);
        showPublishIfAsked(intent);
    }

    private void showPublishIfAsked(Intent intent) {
        if (intent != null && intent.getBooleanExtra("extra_show_publish_dialog", false)) {
            new TRPublishDialog().show(getSupportFragmentManager(), "publish");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.main_publish) {
            new TRPublishDialog().show(getSupportFragmentManager(), "publish");
            return;
        }
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == v.getId()) selectTab(i);
        }
    }

    private void selectTab(int tab) {
        if (tab == currentTab) {
            // Tapping Home again brings the feed back to its top.
            if (tab == 0) videoFragment.scrollCurrentPageToTop();
            return;
        }
        // Leaving Home notifies the video fragment with -1, and coming back to Home from another
        // tab refreshes its page if needed. E.g. Home to Explore calls notifyFragmentSelected(-1),
        // Explore back to Home calls refreshCurrentPageIfNeeded, and the first selectTab(0) from
        // -1 calls neither.
        if (currentTab == 0) {
            videoFragment.notifyFragmentSelected(-1);
        } else if (tab == 0 && currentTab != -1) {
            videoFragment.refreshCurrentPageIfNeeded();
        }
        currentTab = tab;
        viewPager.setCurrentItem(tab, false);
        for (int i = 0; i < TAB_IDS.length; i++) {
            TextView tabView = (TextView) findViewById(TAB_IDS[i]);
            tabView.setSelected(i == tab);
            // The selected tab gets color ba, the others cu.
            tabView.setTextColor(getColorCompat(i == tab ? R.color.ba : R.color.cu));
        }
    }

    /**
     * Shows the collected post's picture over the Me tab for a moment.
     */
    public void showCollectThumb(TRPostContentEntry entry) {
        // A video thumbnail is preferred; an article thumbnail is used only when there is no video
        // info, and with neither, url stays null and nothing is shown.
        String url = null;
        if (entry.getVideoEntry() != null && entry.getVideoEntry().getVideoInfo() != null) {
            url = entry.getVideoEntry().getVideoInfo().getVideoThumbnail();
        } else if (entry.getImageTextEntry() != null && entry.getImageTextEntry().getArticleInfo() != null) {
            url = entry.getImageTextEntry().getArticleInfo().getArticleThumbnail();
        }
        if (TextUtils.isEmpty(url)) return;
        int size = getResources().getDimensionPixelOffset(R.dimen.main_collect_thumb);
        collectThumb.setImageUrl(new ResizeOptions(size, size), url);
        collectThumb.setVisibility(View.VISIBLE);
        // Dropping the pending hide first restarts the one-second timer: collects at 0 ms and 600
        // ms hide the picture at 1600 ms, not at 1000 ms.
        collectThumb.removeCallbacks(hideThumb);
        collectThumb.postDelayed(hideThumb, 1000);
    }

    /**
     * Declared after its use but set during construction, before onCreate can run.
     */
    private final Runnable hideThumb = new Runnable() {
        @Override
        public void run() {
            collectThumb.setVisibility(View.GONE);
        }
    };

    @Override
    public FrameLayout getContentContainer() {
        return container;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Started by the Me tab: 1012 opens the settings. A saved profile edit (1006) posts event
        // 119, which the tab already refreshes on.
        if (requestCode == 1012) {
            accountFragment.refreshPage();
        }
    }

    @Override
    public void onBackPressed() {
        // currentTab is already a valid index here because onCreate calls selectTab(0).
        Fragment tab = fragments.get(currentTab);
        // Group fragments decide through handleBackPress, the others through isInterceptingBack;
        // only when neither takes the press does the activity handle it.
        boolean handled = tab instanceof TRMainGroupFragment ? ((TRMainGroupFragment) tab).handleBackPress()
                : ((TRBaseFragment) tab).isInterceptingBack();
        if (!handled) {
            super.onBackPressed();
        }
    }
}
