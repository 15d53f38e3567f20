package com.milavia.joga.fragment;

import static com.milavia.joga.E2E.find;
import static com.milavia.joga.E2E.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.milavia.components.entry.TRPostContentEntry;
import com.milavia.joga.activity.TRMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

/** The Home feeds from the stand-in server: For You, Video, Image and Text; refresh and load more. */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest {

    static List<TRBasePostFragment> feeds(TRMainActivity main) {
        List<TRBasePostFragment> feeds = find(main.getSupportFragmentManager(), TRBasePostFragment.class);
        feeds.removeIf(f -> f instanceof TRMainExploreFragment);
        waitFor("the feeds", () -> feeds.stream().allMatch(f -> !f.loading && f.entries.size() > 0));
        return feeds;
    }

    /** The list settles after a fling: what the feed's scroll listener waits for. */
    static void fling(TRBasePostFragment feed) {
        RecyclerView list = ReflectionHelpers.getField(feed.recycleView, "recyclerView");
        ReflectionHelpers.callInstanceMethod(list, "setScrollState", ReflectionHelpers.ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_SETTLING));
    }

    @Test
    public void homeFeedsShowTheirTypesRefreshAndLoadMore() {
        TRMainActivity main = Robolectric.buildActivity(TRMainActivity.class).setup().visible().get();
        List<TRBasePostFragment> feeds = feeds(main);
        // For You mixes the three types; Video, Image and Text hold one each.
        TRBasePostFragment text = null;
        Set<Integer> single = new TreeSet<>();
        for (TRBasePostFragment f : feeds) {
            Set<Integer> types = f.entries.stream().map(e -> (int) e.getDataType()).collect(Collectors.toSet());
            assertEquals(f instanceof TRMainForYouFragment ? 3 : 1, types.size());
            if (!(f instanceof TRMainForYouFragment)) single.addAll(types);
            if (types.equals(Collections.singleton(3))) text = f;
        }
        assertEquals("[1, 2, 3]", single.toString());
        TRBasePostFragment textFeed = text;
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(text.recycleView, "mListener").onRefresh();
        assertTrue(text.loading);
        waitFor("the refresh", () -> !textFeed.loading);
        assertEquals(1, text.page);
        assertTrue(text.entries.size() > 0);

        // The seed holds fewer posts than a page: the next page is empty.
        fling(text);
        waitFor("the next page", () -> !textFeed.loading);
        assertTrue(text.noMore);
        assertEquals(main.getString(com.milavia.joga.R.string.fr), ShadowToast.getTextOfLatestToast());
    }
}
