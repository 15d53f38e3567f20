/*
 * Lays out a post's image attachments as a grid of square thumbnails that does not scroll by
 * itself. setData picks two columns for up to four images and three otherwise, builds or reuses
 * the layout manager and GridAdapter, and passes the click listener down to the adapter.
 * GridAdapter binds each position to a TRSquareImageView, loading either a local file or the
 * attachment URL at a third of the screen width. It also shows a label on images whose height,
 * once fitted to the screen width, exceeds the screen height. The view refuses move events and its
 * layout manager reports that it cannot scroll vertically, so the grid never scrolls itself.
 */
package com.milavia.joga.view;

import android.content.Context;
import android.graphics.PointF;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.milavia.components.entry.TRImageTextEntry;
import com.milavia.components.entry.TRPostContentEntry;
import com.milavia.components.entry.TRSize;
import com.milavia.joga.R;
import com.milavia.joga.application.TRApplication;

import java.io.File;
import java.util.List;

public class TRPicGridView extends RecyclerView {
    private TRPostContentEntry postEntry;
    private GridLayoutManager layoutManager;
    private GridAdapter adapter;

    public TRPicGridView(Context context) {
        super(context);
    }

    public TRPicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TRPicGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * ACTION_MOVE returns false without reaching RecyclerView, so drags are not handled here;
     * down, up and other actions go through normally.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            return false;
        } else {
            return super.onTouchEvent(motionEvent);
        }
    }

    public void setData(DisplayMetrics mMetrics, TRPostContentEntry postEntry, ItemClickListener itemClickListener) {
        // The comparison is by reference; passing the same entry object again skips everything,
        // including the listener update.
        if (this.postEntry != postEntry) {
            this.postEntry = postEntry;
            List<TRImageTextEntry.Attachment> pics = this.postEntry.getImageTextEntry().getAttachments();
            // With a null attachment list, the new entry is stored but the adapter keeps showing
            // the previous one.
            if (pics == null) {
                return;
            }
            // For example, four images give a 2x2 grid and five give three columns over two rows.
            int columns = pics.size() <= 4 ? 2 : 3;
            // A layout manager is created only the first time or when the column count changes
            // between entries.
            if (layoutManager == null || layoutManager.getSpanCount() != columns) {
                layoutManager = new TRGridNoScrollLayoutManager(getContext(), columns);
                setLayoutManager(layoutManager);
            }
            // The adapter is created once; later entries reuse it and refresh every item.
            if (adapter == null) {
                adapter = new GridAdapter(mMetrics, this.postEntry);
                setAdapter(adapter);
            } else {
                adapter.setPostEntry(this.postEntry);
                adapter.notifyDataSetChanged();
            }
            // Called after the adapter exists, because setOnItemClickListener does nothing without
            // one.
            setOnItemClickListener(itemClickListener);
        }
    }


    /**
     * Has no effect before the first setData has created the adapter.
     */
    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        if (adapter != null) {
            adapter.setItemClickListener(itemClickListener);
        }
    }

    public interface ItemClickListener {
        void onItemClick(TRPostContentEntry postEntry, int position);
    }

    /**
     * FOCUS_CROP with focus point (0,0) keeps the top-left of the image when cropping it into the
     * square.
     */
    public static class PicViewHolder extends RecyclerView.ViewHolder {
        public TRSquareImageView image;
        public TextView label;

        public PicViewHolder(View view) {
            super(view);
            image = (TRSquareImageView) view.findViewById(R.id.fc);
            label = (TextView) view.findViewById(R.id.fd);
            image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
            image.getHierarchy().setActualImageFocusPoint(new PointF(0,0));
        }
    }

    /**
     * Holds the current entry, the display metrics used for thumbnail sizes and the click
     * listener; the list it binds is read from the entry on every call.
     */
    public static class GridAdapter extends RecyclerView.Adapter {
        private TRPostContentEntry postEntry;
        private DisplayMetrics mMetrics;
        private ItemClickListener itemClickListener;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindPicViewHolder((PicViewHolder) viewHolder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return createPicViewHolder(viewGroup, viewType);
        }

        public GridAdapter(DisplayMetrics mMetrics, TRPostContentEntry postContentEntry) {
            this.mMetrics = mMetrics;
            this.postEntry = postContentEntry;
        }

        public void setPostEntry(TRPostContentEntry postEntry) {
            this.postEntry = postEntry;
        }

        public void setItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        public PicViewHolder createPicViewHolder(ViewGroup viewGroup, int i) {
            return new PicViewHolder(LayoutInflater.from(TRApplication.getInstance()).inflate(R.layout.dn, viewGroup, false));
        }

        /**
         * Positions past the end of the attachment list hide both the image and the label.
         */
        public void bindPicViewHolder(final PicViewHolder viewHolder, final int position) {
            List<TRImageTextEntry.Attachment> attachments = postEntry.getImageTextEntry().getAttachments();
            if (attachments != null && attachments.size() > position) {
                viewHolder.image.setVisibility(View.VISIBLE);
                viewHolder.label.setVisibility(View.VISIBLE);
                TRImageTextEntry.Attachment attachment = attachments.get(position);
                // getLocalPicFile takes the post id and the position to locate a local copy of the
                // attachment.
                File filePath = attachment.getLocalPicFile(postEntry.getPostId(), position);
                // The local file is used only when it is non-null and the attachment URL equals
                // the URL the image view already holds; otherwise the image loads by URL. Both
                // paths decode at a third of the screen width square, so 1080 px gives 360x360.
                if (filePath != null && attachment.getUrl() != null && attachment.getUrl().equals(viewHolder.image.getUrl())) {
                    viewHolder.image.setDefaultImg(R.drawable.dp, R.drawable.dq);
                    viewHolder.image.setImagePath(new ResizeOptions(mMetrics.widthPixels / 3, mMetrics.widthPixels / 3), Uri.fromFile(filePath));
                } else {
                    viewHolder.image.setImageUrl(new ResizeOptions(mMetrics.widthPixels / 3, mMetrics.widthPixels / 3), attachment.getUrl(), R.drawable.dp, R.drawable.dq);
                }
                // The listener is read at click time, and each click reports the adapter's current
                // entry together with the position captured at bind.
                if (itemClickListener != null) {
                    viewHolder.image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(postEntry, position);
                            }
                        }
                    });
                }
                // Overrides the VISIBLE set above, so the label shows only on tall images.
                viewHolder.label.setVisibility(isTallImage(attachment)?View.VISIBLE:View.GONE);
            } else {
                viewHolder.image.setVisibility(View.GONE);
                viewHolder.label.setVisibility(View.GONE);
            }
        }

        /**
         * Reports 0 until an entry is set; otherwise it counts every attachment.
         */
        @Override
        public int getItemCount() {
            return postEntry != null ? postEntry.getImageTextEntry().getAttachments().size() : 0;
        }

        /**
         * Uses the same rule as TRLongImageView.isLongImage but with the display metrics; on a
         * 1080x1920 display a 2160x6000 image scales to 3000 px tall and is labelled.
         */
        private boolean isTallImage(TRImageTextEntry.Attachment attachment) {
            boolean ret = false;
            if (attachment != null && attachment.getImgSize() != null) {
                TRSize imgSize = attachment.getImgSize();
                if (imgSize.getWidth() > 0 && imgSize.getHeight() > 0) {
                    int tempHei = imgSize.getHeight();
                    if (imgSize.getWidth() > mMetrics.widthPixels) {
                        tempHei = mMetrics.widthPixels * imgSize.getHeight() / imgSize.getWidth();
                    }
                    if (tempHei > mMetrics.heightPixels) {
                        ret = true;
                    }
                }
            }
            return ret;
        }
    }

    /**
     * Disables vertical scrolling so the grid lays out all rows at once and leaves scrolling to
     * whatever contains it.
     */
    public static class TRGridNoScrollLayoutManager extends GridLayoutManager {

        public TRGridNoScrollLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        public TRGridNoScrollLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        public TRGridNoScrollLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
            super(context, spanCount, orientation, reverseLayout);
        }

        @Override
        public boolean canScrollVertically() {
            return false;
        }
    }

}
