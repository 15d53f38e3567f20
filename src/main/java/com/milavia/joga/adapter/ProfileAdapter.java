/*
 * Binds a profile screen laid out as one header, a list of setting items and one footer. The
 * header shows the user's avatar, name, counts and bio, or a reduced form when no user is set. In
 * mode 0 it also wires the edit controls, then passes four header views to the optional callback.
 * Each setting row takes its icon and title from its entry, stores the entry as a tag and shares
 * one click listener. The setters only store values; the caller rebinds the list to show changes.
 */
package com.milavia.joga.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavia.components.cache.BitmapCache;
import com.milavia.components.entry.TRSettingEntry;
import com.milavia.components.entry.TRUserEntry;
import com.milavia.components.utils.CommonUtils;
import com.milavia.components.utils.SpUtils;
import com.milavia.components.utils.StringUtils2;
import com.milavia.core.adapter.BaseRecyclerAdapter;
import com.milavia.core.holder.BaseViewHolder;
import com.milavia.core.view.TRImageView;
import com.milavia.joga.R;
import com.milavia.joga.activity.TRBaseActivity;
import com.milavia.joga.callback.ViewsReadyCallback;
import com.milavia.joga.holder.ProfileHolder;
import com.milavia.joga.holder.SettingItemHolder;
import com.transsion.updater.Updater;

import java.util.ArrayList;
import java.util.List;

public class ProfileAdapter extends BaseRecyclerAdapter {

    /**
     * Only 0 is tested; in mode 0 the header makes the avatar, name and edit button clickable.
     */
    private int mode = 0;
    private TRBaseActivity activity;
    private List<TRSettingEntry> settings = new ArrayList<>();
    private View.OnClickListener onItemClickListener;
    private TRUserEntry user;
    private ViewsReadyCallback callback;
    private LayoutInflater inflater;

    public ProfileAdapter(TRBaseActivity activity) {
        super(activity);
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSettings(List<TRSettingEntry> settings) {
        this.settings = settings;
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setCallback(ViewsReadyCallback callback) {
        this.callback = callback;
    }

    @Override
    protected int getDataItemCount() {
        return settings == null ? 0 : settings.size();
    }

    @Override
    protected int getHeaderCount() {
        return 1;
    }

    public void setUser(TRUserEntry user) {
        this.user = user;
    }

    private TRSettingEntry getSetting(int position) {
        return settings != null ? settings.get(position) : null;
    }

    @Override
    protected int getFooterCount() {
        return 1;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout's root layout_ attributes are not applied and the
        // layout manager supplies the item's params. The same holds for the header and data rows.
        final View inflate = inflater.inflate(
                R.layout.dl,
                null);
        return new BaseViewHolder(inflate);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        final View inflate = inflater.inflate(
                R.layout.de,
                null);
        return new ProfileHolder(inflate);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        final View inflate = inflater.inflate(
                R.layout.ce,
                null);
        return new SettingItemHolder(inflate);
    }

    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ProfileHolder profileHolder = (ProfileHolder) holder;

        // A user without an avatar URL gets the placeholder background straight away, because the
        // image-load listener below is the only other place that sets it.
        if (user != null && user.getUserAvatar() == null) {
            setPlaceholderBackground(profileHolder.avatarBackground, null);
        }

        profileHolder.settingsButton.setOnClickListener(onItemClickListener);
        profileHolder.followingArea.setOnClickListener(onItemClickListener);
        profileHolder.likesArea.setOnClickListener(onItemClickListener);

        profileHolder.avatar.setCircle();
        // The cj background marks an empty name and is cleared further down once a user is
        // present.
        profileHolder.nicknameText.setBackgroundResource(R.drawable.cj);

        if (user != null) {
            profileHolder.avatar.setImageUrl(user.getUserAvatar(), R.drawable.ne, R.drawable.ne);

            // When the avatar image finishes loading, the header background is updated through
            // loadAvatar.
            profileHolder.avatar.setListener(new TRImageView.ImageLoadListener() {
                @Override
                public void onImageLoaded(Bitmap bitmap) {
                    loadAvatar(user.getUserAvatar(), profileHolder.avatarBackground, bitmap);
                }
            });

            profileHolder.nicknameText.setText(user.getUserName());
            profileHolder.nicknameText.setBackground(null);

            // Counts are formatted by formatCountK, and the bio falls back to the ff string when
            // mIntroduce is blank.
            profileHolder.fansText.setText(StringUtils2.formatCountK(activity, user.mFansCount));
            profileHolder.followingText.setText(StringUtils2.formatCountK(activity, user.mFollowCount));
            profileHolder.likesText.setText(StringUtils2.formatCountK(activity, user.mTotalLikes));
            profileHolder.bioText.setText(
                    StringUtils2.isBlank(user.mIntroduce) ?
                            "Bio:" + activity.getString(R.string.ff)
                            : "Bio:" + user.mIntroduce);

            profileHolder.bioText.setVisibility(View.VISIBLE);
        } else {
            profileHolder.bioText.setVisibility(View.GONE);
        }

        if (mode == 0) {
            profileHolder.avatar.setOnClickListener(onItemClickListener);
            profileHolder.nicknameText.setOnClickListener(onItemClickListener);
            profileHolder.hintView.setVisibility(View.GONE);
            profileHolder.editButton.setOnClickListener(onItemClickListener);
            profileHolder.dividerView.setVisibility(View.INVISIBLE);
            // The edit button becomes visible only when a user is set; otherwise it keeps its
            // previous visibility.
            if (user != null)
                profileHolder.editButton.setVisibility(View.VISIBLE);

        }

        //回调
        if (callback != null) {
            // The views are handed over after every header bind, so the callback runs again on
            // each rebind.
            callback.onViewsBound(new View[]{profileHolder.avatar, profileHolder.nicknameText, profileHolder.bioText, profileHolder.avatarBackground});
        }
    }

    @Override
    protected void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SettingItemHolder item = (SettingItemHolder) holder;
        final TRSettingEntry setting = getSetting(position);
        if (setting != null) {
            // Every row gets 5 dp of start and top padding, and only positions where position % 3
            // == 2 get end padding. For example, positions 2 and 5 get it, while 0, 1, 3 and 4 do
            // not.
            final int p = CommonUtils.dpToPx(activity, 5.0F);
            item.root.setPaddingRelative(
                    p, p,
                    position % 3 == 2 ? p : 0,
                    0
            );
            item.icon.setImageResource(setting.mIcon);
            item.title.setText(setting.mTitle);
            // The tag is keyed by the root's own id, so a click handler can read the entry with
            // getTag(view.getId()).
            item.root.setTag(item.root.getId(), setting);


            // The red dot is shown only on the h1 row, and only while the updater setting is on
            // and Updater reports a new version.
            if (setting.mTitle == R.string.h1 && SpUtils.isSettingUpdater()) {
                item.redDot.setVisibility(Updater.hasNewVersion() ? View.VISIBLE : View.GONE);
            } else {
                item.redDot.setVisibility(View.GONE);
            }

            item.root.setOnClickListener(onItemClickListener);
        }
    }

    /**
     * Uses the freshly loaded bitmap when there is one, otherwise the cached bitmap for the URL.
     */
    private void loadAvatar(String url, View view, Bitmap bitmap) {
        final Bitmap imgBitmap = BitmapCache.getBitmap(url);
        if (bitmap != null) {
            setPlaceholderBackground(view, bitmap);
        } else {
            setPlaceholderBackground(view, imgBitmap);
        }
    }

    private void setPlaceholderBackground(View view, Bitmap placeHolderBitmap) {
        view.setBackgroundResource(R.drawable.d_);
    }
}
