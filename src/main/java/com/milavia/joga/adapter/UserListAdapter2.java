/*
 * Binds a list of users to rows showing avatar, name, description and a follow button. The avatar
 * and the click area carry the user entry as a tag, and the follow button carries the row
 * position, all sharing one click listener. Follow state comes from FollowManager, and the button
 * is hidden on the signed-in user's own row.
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

import java.util.List;

public class UserListAdapter2 extends BaseRecyclerAdapter {
    private List<TRBaseUserEntry> users;
    private View.OnClickListener onItemClickListener;
    private LayoutInflater inflater;
    private TRBaseActivity activity;

    public UserListAdapter2(TRBaseActivity activity) {
        super(activity);
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
    }

    /**
     * Stored by reference; a null list gives zero rows.
     */
    public void setUsers(List<TRBaseUserEntry> users) {
        this.users = users;
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected int getDataItemCount() {
        return users != null ? users.size() : 0;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cs, parent, false);
        return new UserHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {

        TRBaseUserEntry user = users.get(position);
        UserHolder userHolder = (UserHolder) holder;

        userHolder.avatarView.setDefaultImg(R.drawable.ne, R.drawable.ne);
        userHolder.avatarView.setCircle();
        userHolder.avatarView.setImageUrl(user.getUserAvatar());
        userHolder.avatarView.setOnClickListener(this.onItemClickListener);
        // Avatar and click area are tagged with the entry, while the follow button is tagged with
        // the position, so the listener reads a different tag type depending on the view.
        userHolder.avatarView.setTag(user);
        userHolder.avatarView.setOnClickListener(this.onItemClickListener);
        userHolder.clickArea.setTag(user);
        userHolder.clickArea.setOnClickListener(this.onItemClickListener);

        if (!TextUtils.isEmpty(user.getUserName())) {
            userHolder.nameView.setText(user.getUserName());
        } else {
            // Set explicitly so that a reused row does not keep the previous user's name.
            userHolder.nameView.setText("");
        }

        if (!TextUtils.isEmpty(user.getUserDesc())) {
            userHolder.descView.setVisibility(View.VISIBLE);
            userHolder.descView.setText(user.getUserDesc());
        } else {
            // Rows with no description collapse that line completely.
            userHolder.descView.setVisibility(View.GONE);
        }

        userHolder.followButton.setOnClickListener(this.onItemClickListener);
        userHolder.followButton.setTag(position);
        // Follow state comes from FollowManager by user id, not from the entry itself.
        com.milavia.joga.view.FollowButtonHelper.getInstance().setFollowState(FollowManager.getFollowedStatus(user.getUserId()), userHolder.followButton);


        // Comparing the user ID with the session's user ID keeps users from seeing a follow button
        // on their own row.
        if (user.getUserId().equals(UserSession.getUserId())) {
            userHolder.followButton.setVisibility(View.GONE);
        } else {
            userHolder.followButton.setVisibility(View.VISIBLE);
        }


    }
}
