/*
 * Feeds an explore screen: one header row with recommended-user avatars and topic chips, then the
 * post feed from PostFeedAdapter, where every sixth post can carry a horizontal strip of
 * recommended-user cards. Callers add raw recommendations with setRecommendUsers and topics with
 * setTopics. Binding the header at position 0 filters recommendPage into recommendUsers and
 * refreshes exposureCount. The post slots then page through that filtered list six users at a
 * time. Card strips read whatever the last header bind left, and topic, more-row and card login
 * clicks go to the OnExploreListener.
 */
package com.milavia.joga.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.components.entry.TRRecommendEntry;
import com.milavia.components.entry.TRTopicEntry;
import com.milavia.components.utils.FollowManager;
import com.milavia.core.holder.BaseViewHolder;
import com.milavia.core.view.TRImageView;
import com.milavia.joga.R;
import com.milavia.joga.analytics.events.BasicEvents;
import com.milavia.joga.callback.DebouncedClickListener;
import com.milavia.joga.view.FlowLayout;
import com.milavia.joga.view.TRPLVideoTextureView;

import java.util.ArrayList;
import java.util.List;

public class ExplorePageAdapter extends PostFeedAdapter {

    /**
     * Topic chips for the header; setTopics replaces the contents and the next header bind redraws
     * them.
     */
    private ArrayList<TRTopicEntry> topics = new ArrayList<>();
    /**
     * Raw recommendations collected by setRecommendUsers; nothing reads this list for display
     * except through the filtering at header bind.
     */
    private ArrayList<TRRecommendEntry> recommendPage = new ArrayList<>();
    /**
     * Filtered copy of recommendPage, rebuilt on each header bind at position 0; it feeds the
     * avatar row, the more click and every card strip.
     */
    private ArrayList<TRRecommendEntry> recommendUsers = new ArrayList<>();

    private OnExploreListener listener;
    /**
     * Value of FollowManager.countMeFollowed() taken at the last header bind at position 0; at 5
     * or more every card strip stays hidden.
     */
    private int exposureCount;
    /**
     * Adapter position of the last post that showed the card list.
     */
    private int lastCardPosition = 0;
    /**
     * Index of the six-user page of recommendUsers to show; set from the slot's position before
     * each card list is bound.
     */
    private int cardPage = 0;

    public ExplorePageAdapter(DisplayMetrics displayMetrics, TRPLVideoTextureView.PlayerStatusListener videoListener) {
        super(displayMetrics, videoListener);
    }

    /**
     * Copies the given list's contents without notifying the adapter, so new chips appear only on
     * the next header bind.
     */
    public void setTopics(List<TRTopicEntry> topicList) {

        if (topics != null) {
            topics.clear();
            topics.addAll(topicList);
        }

    }

    /**
     * Appends a page of recommendations, or starts over when isReload is true; the shown users
     * change only at the next header bind.
     */
    public void setRecommendUsers(boolean isReload, List<TRRecommendEntry> recommendEntries) {
        if (isReload) {
            recommendPage.clear();
        }
        recommendPage.addAll(recommendEntries);
    }

    /**
     * Rebuilds recommendUsers from the given entries, keeping only those whose FollowManager
     * status for the user id is 2. All entries are added first and then removed one per
     * non-matching input entry, so an entry listed twice with another status is removed twice.
     */
    private void appendRecommendUsers(boolean isReload, List<TRRecommendEntry> recommendEntries) {
        if (isReload) {
            recommendUsers.clear();
        }

        if (recommendEntries != null) {
            recommendUsers.addAll(recommendEntries);

            for (TRRecommendEntry recommendEntry : recommendEntries) {
                if (FollowManager.getFollowedStatus(recommendEntry.getUserId()) != 2) {
                    recommendUsers.remove(recommendEntry);
                }
            }
        }
    }

    public void setOnExploreListener(OnExploreListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getHeaderCount() {
        return 1;
    }

    @Override
    protected int getDataCount() {
        return entries.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.cm, parent, false);

        return new HeaderHolder(view);
    }

    @Override
    protected void onBindHeaderHolder(final RecyclerView.ViewHolder holder, int position) {

        // Only the bind at position 0 refilters and rereads the follow count, so post rows bound
        // later see the state from that bind.
        if (recommendPage != null && position == 0) {
            exposureCount = FollowManager.countMeFollowed();
            appendRecommendUsers(true, recommendPage);
        }

        HeaderHolder headerHolder = (HeaderHolder) holder;
        // The avatar row and more link need at least eight filtered users; with seven, for
        // example, the row is hidden even though the page-0 card strip, which needs three, can
        // still show.
        if (recommendUsers != null && recommendUsers.size() >= 8) {
            headerHolder.moreLayout.setVisibility(View.VISIBLE);
            bindAvatars(headerHolder);

            BasicEvents.logEvent("explore_page_rec_list_show");
        } else {
            headerHolder.moreLayout.setVisibility(View.GONE);
        }

        // Attached whether or not the row is visible; it hands over the whole filtered list, not
        // just the three avatars.
        headerHolder.moreLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (listener != null) {
                    listener.onUsersClick(recommendUsers);
                }
            }
        });

        bindTopics(headerHolder.topicLayout, inflater);
    }

    /**
     * Fills the circular avatars from the head of recommendUsers: three or more users fill all
     * three in order, two hide avatarView1 and fill the other two, one hides the first two and
     * fills avatarView3, and none leaves the views untouched.
     */
    private void bindAvatars(HeaderHolder headerHolder) {
        if (recommendUsers.size() >= 3) {
            headerHolder.avatarView1.setVisibility(View.VISIBLE);
            headerHolder.avatarView2.setVisibility(View.VISIBLE);
            headerHolder.avatarView3.setVisibility(View.VISIBLE);

            headerHolder.avatarView1.setImageUrl(recommendUsers.get(0).getUserAvatar());
            headerHolder.avatarView2.setImageUrl(recommendUsers.get(1).getUserAvatar());
            headerHolder.avatarView3.setImageUrl(recommendUsers.get(2).getUserAvatar());

        } else if (recommendUsers.size() == 2) {
            headerHolder.avatarView1.setVisibility(View.GONE);

            headerHolder.avatarView2.setImageUrl(recommendUsers.get(0).getUserAvatar());
            headerHolder.avatarView3.setImageUrl(recommendUsers.get(1).getUserAvatar());
        } else if (recommendUsers.size() == 1) {
            headerHolder.avatarView1.setVisibility(View.GONE);
            headerHolder.avatarView2.setVisibility(View.GONE);

            headerHolder.avatarView3.setImageUrl(recommendUsers.get(0).getUserAvatar());
        }

    }

    private void bindTopics(FlowLayout topicLayout, LayoutInflater inflater) {
        // One params object with a 15-pixel margin on each side is shared by every chip.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(15, 15, 15, 15);

        // Cleared first so that rebinding the header does not add a second set of chips.
        topicLayout.removeAllViews();

        for (int i = 0; i < topics.size(); i++) {
            View view = inflater.inflate(R.layout.d4, null, false);
            TextView textView = view.findViewById(R.id.rk);
            // Each chip shows string resource l6 followed by the topic name.
            textView.setText(context.getString(R.string.l6) + topics.get(i).getTopicName());

            // Captured per chip; the click looks up topics at tap time, so it reads the list as it
            // is then.
            final int position = i;
            textView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View v) {

                    if (listener != null) {
                        BasicEvents.logEvent("explore_topic_click");
                        listener.onTopicClick(topics.get(position));
                    }
                }
            });

            topicLayout.addView(view, params);
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        // Every post row uses the card-list layout, so any post can host a card strip.
        return new CardListHolder(inflater.inflate(R.layout.d3, parent, false));
    }

    @Override
    protected void onBindItemHolder(final RecyclerView.ViewHolder holder, int position) {
        bindPost(holder, position);

        // The cast holds because onCreateItemHolder always builds a CardListHolder, which extends
        // PostViewHolder.
        PostViewHolder postViewHolder = (PostViewHolder) holder;
        postViewHolder.followView.setVisibility(View.VISIBLE);

        bindCardPage(holder, position);
    }

    private void bindCardPage(RecyclerView.ViewHolder holder, int position) {
        // No card strip decision runs for a position without an entry.
        if (getEntry(position) == null) {
            return;
        }

        bindCardSlot((CardListHolder) holder, position);
    }

    /**
     * Once exposureCount reaches 5, no card list is shown at all. Otherwise every sixth position
     * (0, 6, 12, ...) shows page position / 6, also when it is bound again after scrolling back.
     */
    private void bindCardSlot(CardListHolder listHolder, int position) {

        if (exposureCount >= 5) {
            hideCardList(listHolder);
        } else {
            // Position 0 is page 0; the branch below would give the same page but also rechecks
            // the entry.
            if (position == 0) {
                cardPage = 0;

                bindCardList(listHolder);
                lastCardPosition = position;
            } else {
                if (getEntry(position) == null) {
                    return;
                }
                // the card list comes back every six items
                if (position % 6 == 0) {
                    // Position 12, for example, binds page 2, starting at index 12 of
                    // recommendUsers. Positions 1 to 5 and 7 to 11 hide the strip.
                    cardPage = position / 6;
                    bindCardList(listHolder);
                    lastCardPosition = position;
                } else {
                    hideCardList(listHolder);
                }
            }

        }
    }

    private void bindCardList(final CardListHolder listHolder) {

        // Page p shows only if recommendUsers holds at least 6p + 3 entries, so each page gets at
        // least three users; page 1 needs 9.
        if (recommendUsers == null || recommendUsers.size() < (cardPage * 6 + 3)) {
            hideCardList(listHolder);
            return;
        } else {
            // log
            BasicEvents.logEvent("explore_page_card_show");
        }

        int size = recommendUsers.size();

        listHolder.titleView.setVisibility(View.VISIBLE);
        listHolder.cardList.setVisibility(View.VISIBLE);
        // The layout manager and inner adapter are built on each bind, so a reused holder shows
        // only the current page.
        listHolder.cardList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        listHolder.cardList.setHasFixedSize(false);

        RecommendUserAdapter adapter = new RecommendUserAdapter(context);
        int index = cardPage * 6;

        ArrayList<TRRecommendEntry> recommendList = new ArrayList<>();
        // A page takes six users unless fewer than three would remain after it, in which case it
        // also takes the tail. With 20 users, page 1 shows indexes 6 to 11. With 14 users, 14 <
        // 15, so it shows 6 to 13, which is eight users.
        if (size >= (cardPage + 1) * 6 + 3) {
            size = (cardPage + 1) * 6;
        }
        for (int i = index; i < size; i++) {
            recommendList.add(recommendUsers.get(i));
        }

        adapter.setUsers(recommendList);
        // Dismissing the strip's last card hides the strip, and a logged-out follow tap is passed
        // on as onMoreClick.
        adapter.setOnRecommendListener(new RecommendUserAdapter.OnRecommendListener() {
            @Override
            public void onFollowEmpty() {
                hideCardList(listHolder);
            }

            @Override
            public void onLoginRequired() {
                if (listener != null) {
                    listener.onMoreClick();
                }
            }
        });
        listHolder.cardList.setAdapter(adapter);

        // The page follows the slot's position (set in bindCardSlot), so this advance is replaced
        // before the next list is bound.
        cardPage++;
    }

    /**
     * Hides only the strip's title and list; the post in the same row stays visible.
     */
    private void hideCardList(CardListHolder listHolder) {
        listHolder.titleView.setVisibility(View.GONE);
        listHolder.cardList.setVisibility(View.GONE);
    }

    /**
     * Receives the screen's navigation: a tapped topic, the more row with all filtered users, and
     * a login request from a card's follow button.
     */
    public interface OnExploreListener {
        void onTopicClick(TRTopicEntry topicEntry);

        void onUsersClick(ArrayList<TRRecommendEntry> users);

        void onMoreClick();
    }

    /**
     * Finds the more row, the three avatars (made circular once here) and the topic flow layout.
     */
    public class HeaderHolder extends BaseViewHolder {

        RelativeLayout moreLayout;
        FlowLayout topicLayout;
        TRImageView avatarView1;
        TRImageView avatarView2;
        TRImageView avatarView3;

        public HeaderHolder(View itemView) {
            super(itemView);
            moreLayout = itemView.findViewById(R.id.m3);
            avatarView1 = itemView.findViewById(R.id.fr);
            avatarView2 = itemView.findViewById(R.id.fs);
            avatarView3 = itemView.findViewById(R.id.ft);

            avatarView1.setCircle();
            avatarView2.setCircle();
            avatarView3.setCircle();

            topicLayout = itemView.findViewById(R.id.fp);
        }
    }

    /**
     * Post row extended with the title and horizontal list that make up a card strip.
     */
    public class CardListHolder extends PostViewHolder {

        public TextView titleView;
        public RecyclerView cardList;

        public CardListHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.m6);
            cardList = itemView.findViewById(R.id.m4);
        }
    }
}
