/*
 * Turns a vertical RecyclerView into a pager whose pages are each one view height tall. It tracks
 * the total scroll offset itself by adding up the onScrolled deltas. On any fling, or when
 * scrolling stops, it picks a target page and animates there with scrollBy, then reports the page
 * when the animation ends. Scrolling past the start of the second-to-last page calls a refresh
 * callback instead of snapping. Listeners are installed on attach and removed on detach, and an
 * optional frame scrolls in step with the list and resets after each snap.
 */
package com.milavia.joga.manager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.milavia.joga.view.TRRefreshRecycleView;

/**
 * 分页滚动的类
 */
public class TRPageScrollHelper extends LinearLayoutManager {
    private View.OnTouchListener userTouchListener;
    private int touchDownOffset = 0;
    /**
     * Total pixels scrolled from the top, built only by adding each dy. It stays correct only
     * while every scroll passes through onScrolled.
     */
    private int scrollOffset = 0;
    private RecyclerView recyclerView = null;
    private ScrollListener scrollListener = new ScrollListener();
    private FlingListener flingListener = new FlingListener();
    private ValueAnimator scrollAnimator = null;
    private TouchListener touchListener = new TouchListener();
    private FrameLayout contentFrame;

    private PageChangeListener pageChangeListener;


    private int pendingPages;
    /**
     * When set, pendingPages page heights are added to the offset once, on the next scroll
     * callback, before that callback's dy.
     */
    private boolean hasPendingOffset;
    private TRRefreshRecycleView.OnRefreshListener refreshCallback;
    private float overscrollThreshold;

    public TRPageScrollHelper(Context context) {
        super(context);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        this.recyclerView = view;
        view.addOnScrollListener(scrollListener);
        view.setOnFlingListener(flingListener);
        view.setOnTouchListener(touchListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeOnScrollListener(scrollListener);
        // The fling listener is removed only if it is still this one, so a listener installed
        // elsewhere stays in place.
        if (view.getOnFlingListener() == flingListener)
            view.setOnFlingListener(null);
        view.setOnTouchListener(null);
    }

    @Override
    public void setOrientation(int position) {
        // The argument is ignored. 1 is LinearLayoutManager.VERTICAL, so the layout stays vertical
        // whatever is requested.
        super.setOrientation(1);

    }

    private int currentPageIndex() {
        // Integer division gives the page that holds the top edge: with height 1000, offset 2500
        // gives page 2. This needs a laid-out view with a non-zero height.
        return this.scrollOffset / recyclerView.getHeight();
    }

    public class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // When scrolling settles, this sends a synthetic fling whose sign follows the drag
                // direction since touch down, so the list always snaps to a page. 1000 is below
                // the 7000 strong-fling level, so distance alone decides the target.
                int velocityY = 1000;
                if(TRPageScrollHelper.this.scrollOffset - TRPageScrollHelper.this.touchDownOffset < 0)
                    velocityY = -1000;

                flingListener.onFling(0, velocityY);
            }
        }

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            if(TRPageScrollHelper.this.hasPendingOffset){
                TRPageScrollHelper.this.scrollOffset += TRPageScrollHelper.this.pendingPages * view.getHeight();
                TRPageScrollHelper.this.hasPendingOffset = false;
            }
            TRPageScrollHelper.this.scrollOffset += dy;

            if(TRPageScrollHelper.this.contentFrame != null){
                // Moves the frame by the same amount as the list, so the two stay aligned until
                // the snap ends and resets the frame.
                TRPageScrollHelper.this.contentFrame.scrollBy(0, dy);
            }
        }

    }

    public class FlingListener extends RecyclerView.OnFlingListener {
        @Override
        public boolean onFling(int velocityX, int velocityY) {
            int index = currentPageIndex();
            int startOffset = TRPageScrollHelper.this.scrollOffset;
            // The start offset of the second-to-last item's page: five items of height 1000 give
            // 3000.
            float maxFootOffset = (TRPageScrollHelper.this.recyclerView.getAdapter().getItemCount() - 2) * TRPageScrollHelper.this.recyclerView.getHeight();
            //是否滑到最后的正限定区域
            boolean isHeadFootOverHeader = (TRPageScrollHelper.this.scrollOffset - maxFootOffset > TRPageScrollHelper.this.overscrollThreshold / 2F);

            // Past that point the refresh callback runs instead of snapping, and no animation
            // starts.
            if(isHeadFootOverHeader && refreshCallback != null  && velocityY != -1001){
                refreshCallback.onRefresh();
            } else {
                // snap to the current page, or to the next one on a strong fling or a far enough drag
                int distance = TRPageScrollHelper.this.scrollOffset % TRPageScrollHelper.this.recyclerView.getHeight();
                // With height 1000, offset 2250 at velocity 1000 is 250 into page 2, which is over
                // 200, so the target is 3000. Offset 2700 at velocity -1000 is 700 in, which is
                // not over 800, so the target is back at 2000. A forward fling above 7000 always
                // advances, and a backward one at or below -7000 never does.
                if (velocityY > 0 && (velocityY > 7000 || distance > TRPageScrollHelper.this.recyclerView.getHeight() / 5) ||
                        velocityY < 0 && velocityY > -7000 && distance > TRPageScrollHelper.this.recyclerView.getHeight() * 4 / 5) {
                    index++;
                }
                int endOffset = index * TRPageScrollHelper.this.recyclerView.getHeight();
                // A negative offset, from scrolling above the top, gives a negative index.
                // Clamping sends the list back to the first page.
                if (endOffset < 0)
                    endOffset = 0;

                if (endOffset != startOffset) {
                    // One animator is built lazily and reused, so its listeners are added only
                    // once.
                    if (scrollAnimator == null) {
                        scrollAnimator = ValueAnimator.ofInt(startOffset, endOffset);
                        scrollAnimator.setDuration(300);
                        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                // Scrolls by the gap between the animated value and the tracked
                                // offset. onScrolled then adds the distance actually moved, so the
                                // offset follows the animation even when frames are skipped.
                                int change = (Integer) animation.getAnimatedValue() - TRPageScrollHelper.this.scrollOffset;
                                TRPageScrollHelper.this.recyclerView.scrollBy(0, change);
                            }
                        });
                        scrollAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (TRPageScrollHelper.this.recyclerView != null)
                                    TRPageScrollHelper.this.recyclerView.stopScroll();
                                if (TRPageScrollHelper.this.contentFrame != null){
                                    TRPageScrollHelper.this.contentFrame.scrollTo(0, 0);
                                }
                                if (TRPageScrollHelper.this.pageChangeListener != null) {
                                    TRPageScrollHelper.this.pageChangeListener.onPageSelected(currentPageIndex());
                                }
                            }
                        });
                    } else {
                        // Cancelling a running animator also fires onAnimationEnd, so the page
                        // listener may be called for the interrupted position before the new run
                        // starts.
                        scrollAnimator.cancel();
                        scrollAnimator.setIntValues(startOffset, endOffset);
                    }

                    scrollAnimator.start();

                }
            }
            // Returning true consumes the fling, so the RecyclerView's own fling never runs and
            // only the snap animation moves the list.
            return true;
        }
    }

    public interface PageChangeListener {
        void onPageSelected(int position);
    }

     public class TouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent e) {
            if (e.getAction() == MotionEvent.ACTION_DOWN)
                TRPageScrollHelper.this.touchDownOffset = TRPageScrollHelper.this.scrollOffset;
            if (userTouchListener != null &&
                TRPageScrollHelper.this.recyclerView != null && TRPageScrollHelper.this.recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                userTouchListener.onTouch(v, e);
            }
            // Returning false leaves the event to the RecyclerView, so dragging still scrolls. The
            // user listener receives events only while the list is idle.
            return false;
        }
    }

}
