/*
 * Shows recommended users as cards with avatar, name, description and follow button, and handles
 * each card's clicks in its holder. setUsers copies entries into the adapter's own list, so a
 * dismissed card is removed there only. When the last card goes, the listener gets onFollowEmpty
 * instead of a redraw. A follow tap sets the button from the stored status at once and then asks
 * FollowManager to follow; logged-out taps go to onLoginRequired.
 */
package com.milavia.joga.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.components.action.ActionCallback;
import com.milavia.components.net.ApiResponse;
import com.milavia.components.entry.TRBaseUserEntry;
import com.milavia.components.entry.TRRecommendEntry;
import com.milavia.components.utils.FollowManager;
import com.milavia.components.utils.ToastUtils;
import com.milavia.core.holder.BaseViewHolder;
import com.milavia.core.view.TRImageView;
import com.milavia.joga.R;
import com.milavia.joga.analytics.events.BasicEvents;
import com.milavia.joga.manager.UserSession;
import com.milavia.joga.helper.ActivityNavigator;
import com.milavia.joga.view.FollowButtonHelper;

import java.util.ArrayList;

public class RecommendUserAdapter extends RecyclerView.Adapter<RecommendUserAdapter.RecommendHolder> {

    private Context context;
    private ArrayList<TRRecommendEntry> users;
    private OnRecommendListener listener;

    public RecommendUserAdapter(Context context) {
        users = new ArrayList<>();
        this.context = context;
    }

    /**
     * Replaces the contents of the adapter's own list without notifying.
     */
    public void setUsers(ArrayList<TRRecommendEntry> users) {
        this.users.clear();
        this.users.addAll(users);
    }

    public void setOnRecommendListener(OnRecommendListener listener) {
        this.listener = listener;
    }

    @Override
    public RecommendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cl, parent, false);
        return new RecommendHolder(view);
    }

    @Override
    public void onBindViewHolder(RecommendHolder holder, int position) {
        TRRecommendEntry user = users.get(position);

        holder.nameView.setText(user.getUserName());
        // Empty descriptions clear the text so a reused card does not keep the previous user's.
        if (!TextUtils.isEmpty(user.getUserDescription())) {
            holder.descView.setText(user.getUserDescription());
        } else {
            holder.descView.setText("");
        }

        holder.avatarView.setDefaultImg(R.drawable.ne, R.drawable.ne);
        holder.avatarView.setCircle();
        holder.avatarView.setImageUrl(user.getUserAvatar());

        FollowButtonHelper.getInstance().setFollowState(FollowManager.getFollowedStatus(user.getUserId()), holder.followButton);
        // The holder keeps the bound entry so its clicks act on the user now shown.
        holder.bindUser(user);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public interface OnRecommendListener {
        void onFollowEmpty();

        void onLoginRequired();
    }

    /**
     * One click handler serves all five views and dispatches on the tapped view's id.
     */
    public class RecommendHolder extends BaseViewHolder implements View.OnClickListener {

        ImageView avatarIcon;
        TRImageView avatarView;
        TextView nameView;
        TextView descView;
        LinearLayout followButton;

        TRRecommendEntry user;

        public RecommendHolder(View itemView) {
            super(itemView);

            avatarIcon = itemView.findViewById(R.id.bt);
            avatarView = itemView.findViewById(R.id.u_);
            nameView = itemView.findViewById(R.id.ua);
            descView = itemView.findViewById(R.id.u9);
            followButton = itemView.findViewById(R.id.f3);

            avatarView.setOnClickListener(this);
            nameView.setOnClickListener(this);
            descView.setOnClickListener(this);

            avatarIcon.setOnClickListener(this);
            followButton.setOnClickListener(this);
        }

        public void bindUser(TRRecommendEntry user) {
            this.user = user;
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.bt:
                    // Removes the bound entry; the list redraws only while cards remain, otherwise
                    // the owner handles the empty strip.
                    users.remove(user);
                    if (users.size() > 0) {
                        notifyDataSetChanged();
                    } else {
                        if (listener != null) {
                            listener.onFollowEmpty();
                        }
                    }
                    break;

                case R.id.f3:
                    if (UserSession.isLoggedIn()) {
                        // log
                        BasicEvents.logEvent("explore_page_card_follow_click");

                        int status = FollowManager.getFollowedStatus(user.getUserId());

                        FollowManager.setMeFollowed(user.getUserId(), status);
                        // Shown state: status 2 becomes 1, 1 or 3 becomes 2, any other stays. For
                        // example, status 3 shows state 2 before the request answers.
                        int targetStatus = status == 2 ? 1 : status == 1 || status == 3 ? 2 : status;
                        FollowButtonHelper.getInstance().setFollowState(targetStatus, followButton);

                        // The request takes a TRBaseUserEntry built from the card's entry. Both
                        // callbacks re-enable the button, and the shown one toasts the response
                        // message, or string dn when the response is null.
                        FollowManager.followUser(v.getContext(), new TRBaseUserEntry(user), new ActionCallback(){
                            @Override
                            public void notifyShown(ApiResponse response) {
                                followButton.setEnabled(true);
                                ToastUtils.showToast(context, response != null ? response.getMessage() : followButton.getContext().getString(R.string.dn));
                            }

                            @Override
                            public void notifyHidden(ApiResponse response) {
                                followButton.setEnabled(true);
                            }
                        });
                    } else {
                       if (listener != null) {
                           listener.onLoginRequired();
                       }
                    }
                    break;

                case R.id.u_:
                case R.id.ua:
                case R.id.u9:
                    // The user id is turned into a string by concatenation.
                    ActivityNavigator.openPersonalPage(v.getContext(), "" + user.getUserId());
                    break;

                default:
                    break;
            }
        }
    }
}
