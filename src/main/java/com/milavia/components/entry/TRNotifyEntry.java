/*
 * Holds what is needed to post one notification: its id, an optional icon bitmap, and an intent
 * together with how that intent is delivered. setNotifyData must be called before
 * getPendingIntent. getPendingIntent then wraps the stored intent as an activity, broadcast or
 * service PendingIntent, using the notification id as the request code.
 */
package com.milavia.components.entry;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * 通知消息实体
 */
public class TRNotifyEntry {

    /**
     * 通知ID
     */
    public static final int NOTIFY_NID = 1;
    /**
     * 推送视频
     */
    public static final int NID_PUSH_VIDEO = 2;
    /**
     * 推送声音
     */
    public static final int NID_PUSH_SOUND = 3;
    /**
     * 消息通知
     */
    public static final int NID_NOTICE_MESSAGE = 7;
    /**
     * These ids must stay distinct from the other NID values, because a shared id would make two
     * notifications reuse and overwrite one PendingIntent.
     */
    public static final int NID_NOTICE_FOLLOWED = 8;
    public static final int NID_NOTICE_FOLLOWER_POST_VIDEO = 9;
    public static final int NID_NOTICE_COINS_INVITE = 10;

    /**
     * 打开activity
     */
    public static final int OPT_TYPE_ACTIVITY = 0;
    /**
     * 发送广播
     */
    public static final int OPT_TYPE_BROADCAST = 1;
    /**
     * 打开service类型
     */
    public static final int OPT_TYPE_SERVICE = 2;

    /**
     * Serves both as the notification id and as the PendingIntent request code.
     */
    private int mNotifyId;
    private Bitmap mIconBitmap;
    private int mOptType;
    private Intent mOptIntent;

    /**
     * Independent of setNotifyData; the bitmap may stay null.
     */
    public void setIconBitmap(Bitmap iconBitmap) {
        this.mIconBitmap = iconBitmap;
    }

    public Bitmap getIconBitmap() {
        return mIconBitmap;
    }

    /**
     * All three values are replaced together, so a second call drops the earlier intent.
     */
    public void setNotifyData(int notifyId, int optType, Intent intent) {
        mNotifyId = notifyId;
        mOptType = optType;
        mOptIntent = intent;
    }

    public Intent getOptIntent() {
        return mOptIntent;
    }

    public int getNotifyId() {
        return mNotifyId;
    }

    public PendingIntent getPendingIntent(Context context) {
        // Precondition: setNotifyData must have supplied a non-null intent.
        if (null == mOptIntent) {
            throw new RuntimeException("show notification should set intent");
        }

        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK. setFlags
        // replaces any flags already on the stored intent, not just for activity delivery but also
        // for broadcast and service types.
        if (!(context instanceof Activity)) {
            mOptIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // The notify id is the request code, so each notification keeps its own PendingIntent and
        // extras; FLAG_UPDATE_CURRENT refreshes the extras of the same notification. Any optType
        // other than broadcast or service opens an activity.
        if (OPT_TYPE_BROADCAST == mOptType) {
            return PendingIntent.getBroadcast(context, mNotifyId, mOptIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else if (OPT_TYPE_SERVICE == mOptType) {
            return PendingIntent.getService(context, mNotifyId, mOptIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            return PendingIntent.getActivity(context, mNotifyId, mOptIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    /**
     * Prints the Bitmap and Intent through their own toString forms, for logging.
     */
    @Override
    public String toString() {
        return "TRNotifyEntry{" +
                "mNotifyId=" + mNotifyId +
                ", mIconBitmap=" + mIconBitmap +
                ", mOptType=" + mOptType +
                ", mOptIntent=" + mOptIntent +
                '}';
    }
}
