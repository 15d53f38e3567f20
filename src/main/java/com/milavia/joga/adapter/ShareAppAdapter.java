/*
 * Shows share targets as tiles a fifth of the screen's shorter side wide and, on tap, sends the
 * stored title and link as plain text directly to the chosen app's launcher component, then
 * reports the share to the server. Instances come from create; the entries, title, link, channel
 * and entry id should be set before the user taps, since the click handler reads those fields at
 * click time. The optional click listener hears the position first, and a BusEvent with code 113
 * is posted from the server callback's notifyAndReport.
 */
package com.milavia.joga.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavia.components.action.ActionController;
import com.milavia.components.net.ApiResponse;
import com.milavia.components.entry.TRShareAppEntry;
import com.milavia.components.log.Logger;
import com.milavia.components.api.ApiRequests;
import com.milavia.core.adapter.BaseRecyclerAdapter;
import com.milavia.core.event.BusEvent;
import com.milavia.core.event.EventBus;
import com.milavia.joga.R;
import com.milavia.joga.analytics.events.SimpleEvents;
import com.milavia.joga.holder.ShareAppViewHolder;

import java.util.List;

public class ShareAppAdapter  extends BaseRecyclerAdapter {
    /**
     * Defaults to showing names; when false the name view is hidden on bind.
     */
    private boolean showAppName=true;
    private List<TRShareAppEntry> entries;
    private int itemWidth;
    private ShareAppClickListener clickListener;
    private Context context;
    private long entryId;
    private String shareLink;
    private String shareTitle;
    private String channel;

    private ShareAppAdapter(Context context) {
        super(context);
        this.context = context;
        /**
         * 获取宽高
         */
        DisplayMetrics dm = context.getResources()
                .getDisplayMetrics();
        // The shorter screen side keeps tile width the same in portrait and landscape.
        itemWidth = Math.min(dm.widthPixels, dm.heightPixels);

    }
    public void setItemClickListener(ShareAppClickListener clickListener) {
        this.clickListener = clickListener;
    }


    public boolean isShowAppName() {
        return showAppName;
    }

    public void setShowAppName(boolean showAppName) {
        this.showAppName = showAppName;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public void setShareTitle(String text) {
        this.shareTitle = text;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setEntryId(long entryId) {
        this.entryId = entryId;
    }


    /**
     * 设置数据
     *
     * @param entries
     */
    public void setEntries(List<TRShareAppEntry> entries) {
        this.entries = entries;

    }

    /**
     * The constructor is private, so this is the only way to build the adapter.
     */
    public static ShareAppAdapter create(Context context) {
        return new ShareAppAdapter(context);
    }

    @Override
    protected int getDataCount() {
        return entries == null ? 0 : entries.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.e0, parent, false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Five tiles fit across the shorter side, e.g. 1080 by 1920 pixels gives 216-pixel tiles.
        layoutParams.width = itemWidth / 5;
        view.setLayoutParams(layoutParams);

          return new ShareAppViewHolder(view);
    }

    @Override
    protected void onBindItemHolder(RecyclerView.ViewHolder holder,
                                    final int position) {
        ShareAppViewHolder viewHolder = (ShareAppViewHolder) holder;

        if(isShowAppName()){
            viewHolder.appNameView.setText(entries.get(position).appName);

        }else{
            viewHolder.appNameView.setVisibility(View.GONE);
        }
        viewHolder.iconView
                .setImageDrawable(entries.get(position).icon);
        // The try covers only setting the listener; code inside onClick runs later, outside it.
        try {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(position);
                    }

                    // The entry is read again at click time from the current list using the
                    // captured position.
                    final TRShareAppEntry entry=entries.get(position);

                    SimpleEvents.logEventWithParam("share_click", "channel:" + entry.getAppName());
                    /**
                     * share to third party
                     */
                    final Intent share = new Intent(Intent.ACTION_SEND);
                    // An explicit component sends the intent straight to that app's activity
                    // rather than to a system picker.
                    share.setComponent(new ComponentName(entry.pkgName,
                            entry.appLauncherClassName));
                    share.setType("text/plain");
                    // Title and link are joined with a newline, e.g. "Watch" and a link L give
                    // "Watch\nL"; a null field appears as the text "null".
                    share.putExtra(Intent.EXTRA_TEXT,
                            shareTitle+ "\n" + shareLink);
                    Intent.createChooser(share, "title");
                    if (null != context) {
                        // The context may not be an activity, so the new-task flag is added before
                        // starting.
                        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(share);
                    }
                    // The server report runs right after the share is launched, whether or not the
                    // user completes it in the target app.
                    shareAndLog();

                }
            });
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private void shareAndLog() {
        // Reports the share with the stored entry id and channel; setChannel and setEntryId must
        // be called first or default values are sent.
        ApiRequests.fetchDetail(context, entryId,channel, new ActionController() {
            @Override
            public void report(ApiResponse response) {
                super.report(response);
            }

            @Override
            public void notifyAndReport(ApiResponse response) {
                super.notifyAndReport(response);
                // The bus event lets other screens react once the report's result is delivered
                // through notifyAndReport.
                EventBus.getInstance().post(new BusEvent(113));
            }
        });

    }

    /**
     * Called with the tapped position before the share intent is built, when a listener is set.
     */
    public interface ShareAppClickListener {

        void onItemClick(int position);
    }
}
