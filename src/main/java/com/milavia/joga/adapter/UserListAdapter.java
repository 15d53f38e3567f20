/*
 * Binds users into rows with avatar, name, description and follow button, all clicks going to one
 * shared View.OnClickListener. The avatar and row area are tagged with the user entry and the
 * follow button with its position, so the listener can find the user. Follow state comes from
 * FollowManager, and the button is hidden on the session user's own row.
 */
package com.milavia.joga.adapter;

import android.annotation.SuppressLint;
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

public class UserListAdapter extends BaseRecyclerAdapter {
    private TRBaseActivity activity;
    private LayoutInflater inflater;
    private List<TRBaseUserEntry> users;
    private View.OnClickListener clickListener;

    public UserListAdapter(TRBaseActivity act) {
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

    @SuppressLint("SetTextI18n")
    @Override
    protected void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
        TRBaseUserEntry user = users.get(position);

        UserHolder userHolder = (UserHolder) holder;
        // Placeholder ne serves as both default images; circle cropping is applied on every bind.
        userHolder.avatarView.setDefaultImg(R.drawable.ne, R.drawable.ne);
        userHolder.avatarView.setCircle();
        userHolder.avatarView.setImageUrl(user.getUserAvatar());
        userHolder.avatarView.setOnClickListener(clickListener);
        userHolder.avatarView.setTag(user);

        userHolder.avatarView.setOnClickListener(clickListener);

        userHolder.clickArea.setTag(user);
        userHolder.clickArea.setOnClickListener(clickListener);

        // Empty names fall back to string af.
        if (TextUtils.isEmpty(user.getUserName())) {
            userHolder.nameView.setText(activity.getResources().getText(R.string.af));
        } else {
            userHolder.nameView.setText(user.getUserName());
        }

        // An empty description only hides the view; its old text stays but is not seen.
        if (TextUtils.isEmpty(user.getUserDesc())) {
            userHolder.descView.setVisibility(View.GONE);
        } else {
            userHolder.descView.setVisibility(View.VISIBLE);
            userHolder.descView.setText(user.getUserDesc());
        }

        userHolder.followButton.setOnClickListener(clickListener);
        // The position is boxed to an Integer tag so the shared listener can map the tap back to a
        // user.
        userHolder.followButton.setTag(position);

        FollowButtonHelper.getInstance().setFollowState(FollowManager.getFollowedStatus(user.getUserId()), userHolder.followButton);
        // Visibility is set in both branches because holders are reused across rows.
        if(user.getUserId().equals(UserSession.getUserId())) {
            userHolder.followButton.setVisibility(View.GONE);
        } else {
            userHolder.followButton.setVisibility(View.VISIBLE);
        }
    }
}
