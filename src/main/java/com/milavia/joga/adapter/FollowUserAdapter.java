/*
 * Binds users into rows with avatar, name, description and follow button, and routes every click
 * to one View.OnClickListener that tells views apart by their tags. The avatar and row area carry
 * the user entry, and the follow button carries its row position as an Integer. Follow state comes
 * from FollowManager, and the button is hidden on the session user's own row.
 */
package com.milavia.joga.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavia.components.entry.TRBaseUserEntry;
import com.milavia.components.utils.FollowManager;
import com.milavia.core.adapter.BaseRecyclerAdapter;
import com.milavia.joga.R;
import com.milavia.joga.activity.TRBaseActivity;
import com.milavia.joga.holder.UserHolder;
import com.milavia.joga.manager.UserSession;
import com.milavia.joga.view.FollowButtonHelper;

import java.util.List;

public class FollowUserAdapter extends BaseRecyclerAdapter {
    private TRBaseActivity activity;
    private LayoutInflater inflater;
    private List<TRBaseUserEntry> users;
    private View.OnClickListener clickListener;

    public FollowUserAdapter(TRBaseActivity act) {
        super(act);
        inflater = LayoutInflater.from(act);
        activity = act;
    }

    /**
     * Kept by reference without notifying, so the caller refreshes the adapter after changing it.
     */
    public void setUsers(List<TRBaseUserEntry> users) {
        this.users = users;
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    protected int getDataCount() {
        return users != null ? users.size() : 0;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.cs, parent, false);
        return new UserHolder(itemView);
    }

    @Override
    protected void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
        TRBaseUserEntry user = users.get(position);

        UserHolder followUserHolder = (UserHolder) holder;
        // Placeholder ne serves as both default images; circle cropping is applied on every bind.
        followUserHolder.avatarView.setDefaultImg(R.drawable.ne, R.drawable.ne);
        followUserHolder.avatarView.setCircle();
        followUserHolder.avatarView.setImageUrl(user.getUserAvatar());
        followUserHolder.avatarView.setOnClickListener(clickListener);
        // The entry as tag lets the shared listener know which user's avatar was tapped.
        followUserHolder.avatarView.setTag(user);

        followUserHolder.avatarView.setOnClickListener(clickListener);

        followUserHolder.clickArea.setTag(user);
        followUserHolder.clickArea.setOnClickListener(clickListener);

        // Empty names fall back to string af.
        if (TextUtils.isEmpty(user.getUserName())) {
            followUserHolder.nameView.setText(activity.getResources().getText(R.string.af));
        } else {
            followUserHolder.nameView.setText(user.getUserName());
        }

        // An empty description hides the field, so the fallback text set first is not seen.
        if (TextUtils.isEmpty(user.getUserDesc())) {
            followUserHolder.descView.setText(activity.getResources().getText(R.string.af));
            followUserHolder.descView.setVisibility(View.GONE);
        } else {
            followUserHolder.descView.setVisibility(View.VISIBLE);
            followUserHolder.descView.setText(user.getUserDesc());
        }

        followUserHolder.followButton.setOnClickListener(clickListener);
        // The position tag lets the shared listener find the user in its own list.
        followUserHolder.followButton.setTag(Integer.valueOf(position));

        // The button reflects FollowManager's stored status for this user at bind time.
        FollowButtonHelper.getInstance().setFollowState(FollowManager.getFollowedStatus(user.getUserId()), followUserHolder.followButton);
        // Visibility is set in both branches because holders are reused across rows.
        if(user.getUserId().equals(UserSession.getUserId())) {
            followUserHolder.followButton.setVisibility(View.GONE);
        } else {
            followUserHolder.followButton.setVisibility(View.VISIBLE);
        }
    }
}
