/*
 * Shows a grid of local images, optionally led by a camera tile, with check boxes and masks read
 * from SelectionManager by image path. setShowCamera must come before setImages, which puts a
 * camera entry at index 0 of the given list; getItemViewType then maps position 0 to the camera
 * type. Full binds load thumbnails, while binds with payloads only refresh the selected state.
 * Taps on either kind of tile go to one OnImageClickListener with the position.
 */
package com.milavia.joga.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavia.components.entry.TRLocalImageEntry;
import com.milavia.core.adapter.BaseRecyclerAdapter;
import com.milavia.core.holder.BaseViewHolder;
import com.milavia.joga.R;
import com.milavia.joga.holder.ImageHolder;
import com.milavia.joga.holder.LocalCameraViewHolder;
import com.milavia.joga.manager.SelectionManager;

import java.util.List;

/**
 * 加载本地照片的Adapter
 */
public class LocalImageAdapter extends BaseRecyclerAdapter {

    private Context context;

    /**
     * Selection singleton read on every bind to check and mask images.
     */
    private SelectionManager imageManager;
    private List<TRLocalImageEntry> images;
    private OnImageClickListener listener;

    /**
     * Whether position 0 is the camera tile; read by setImages and getItemViewType.
     */
    private boolean showCamera;

    public LocalImageAdapter(Context context) {
        super(context);
        this.context = context;
        imageManager = SelectionManager.getInstance();
    }

    /**
     * 设置是否显示相机拍照按钮
     */
    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void setImages(List<TRLocalImageEntry> images) {
        if (showCamera) {
            // The marker entry only has its camera flag set. It is inserted into the caller's own
            // list, so each image shifts one position and the first photo moves to position 1.
            TRLocalImageEntry item = new TRLocalImageEntry();
            item.setCamera(true);
            this.images = images;
            this.images.add(0, item);
        } else {
            this.images = images;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the camera tile, type 2 every image.
        if (showCamera && (position == 0)) {
            // 显示相机
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    protected int getDataCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        if (viewType == 1) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.ax, parent, false);
            holder = new LocalCameraViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.az, parent, false);
            holder = new ImageHolder(itemView);
        }
        return holder;
    }

    @Override
    protected void onBindItemHolder(RecyclerView.ViewHolder holder, final int position) {
        // The stored type is read back relative to the base adapter's offset before comparing with
        // 1.
        if (getViewTypeAt(position) - getViewTypeOffset() == 1) {
            LocalCameraViewHolder cameraHolder = (LocalCameraViewHolder) holder;
            if (listener != null) {
                cameraHolder.clickArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The camera tile reports its own position, 0 when shown first.
                        listener.onImageClick(v, position);
                    }
                });
            }
        } else {
            ImageHolder imageHolder = (ImageHolder) holder;

            // Selection is keyed by path, so check box and mask follow SelectionManager whatever
            // position the image has.
            String imagePath = getImage(position).getImagePath();

            imageHolder.checkBox.setChecked(imageManager.isSelected(imagePath));
            imageHolder.imageView.setDefaultImg(R.drawable.d6, R.drawable.d6);
            // Thumbnails come from a file URI at the sizes in dimens eg and ek, with d6 as
            // placeholder.
            imageHolder.imageView.setImagePath(Uri.parse("file://" + imagePath),
                    context.getResources().getDimensionPixelOffset(R.dimen.eg), context.getResources()
                            .getDimensionPixelOffset(R.dimen.ek));

            imageHolder.maskView.setVisibility(imageManager.isSelected(imagePath) ? View.VISIBLE : View.GONE);

            if (listener != null) {
                imageHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onImageClick(v, position);
                    }
                });
            }
        }
    }

    private TRLocalImageEntry getImage(int position) {
        return images.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);

        int viewType = getViewTypeAt(position) - getViewTypeOffset();

        // With no payload the row is fully rebound. Any payload on an image row only updates the
        // check box and mask, skipping the thumbnail reload, and a camera row with a payload is
        // left as is.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else if (viewType == 2) {
            ImageHolder imageHolder = (ImageHolder) holder;

            String imagePath = getImage(position).getImagePath();
            imageHolder.checkBox.setChecked(imageManager.isSelected(imagePath));
            imageHolder.maskView.setVisibility(imageManager.isSelected(imagePath) ? View.VISIBLE : View.GONE);
        }
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    public interface OnImageClickListener {
        void onImageClick(View v, int position);
    }

}
