/*
 * Lists image folders, each row showing name, image count, cover thumbnail and a check mark, and
 * reports row taps to an OnFolderClickListener. The constructor's list is kept by reference. The
 * check mark compares SelectionManager's selection mode with the row position.
 */
package com.milavia.joga.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavia.components.entry.TRImageFolderEntry;
import com.milavia.core.adapter.BaseRecyclerAdapter;
import com.milavia.joga.R;
import com.milavia.joga.holder.FolderHolder;
import com.milavia.joga.manager.SelectionManager;

import java.util.List;

/**
 * 文件夹列表的Adapter
 */
public class FolderAdapter extends BaseRecyclerAdapter {
    private Context context;
    private List<TRImageFolderEntry> folders;
    private OnFolderClickListener listener;

    public FolderAdapter(Context c, List<TRImageFolderEntry> folders) {
        super(c);
        context = c;
        this.folders = folders;
    }

    @Override
    protected int getDataCount() {
        // A null folder list counts as empty.
        return folders == null ? 0 : folders.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.ay, parent, false);
        return new FolderHolder(itemView);
    }

    @Override
    protected void onBindItemHolder(RecyclerView.ViewHolder holder, final int position) {
        FolderHolder folderHolder = (FolderHolder) holder;

        TRImageFolderEntry folder = folders.get(position);
        String folderCover = folder.getFolderCover();
        String folderName = folder.getFolderName();
        // The count is the size of the folder's image list, formatted into string resource f8.
        int size = folder.getImageList().size();

        String countFormat;
        // An empty folder name clears whatever text the holder already has.
        if (!TextUtils.isEmpty(folderName)) {
            folderHolder.nameView.setText(folderName);
        } else {
            folderHolder.nameView.setText("");
        }

        countFormat = String.format(context.getString(R.string.f8), size);
        folderHolder.countView.setText(countFormat);

        // 选中选中效果
        if (SelectionManager.getInstance().getSelectionMode() == position) {
            folderHolder.checkedView.setVisibility(View.VISIBLE);
        } else {
            folderHolder.checkedView.setVisibility(View.GONE);
        }

        // loading图片
        folderHolder.coverView.setImagePath(Uri.parse("file://" + folderCover),
                context.getResources().getDimensionPixelOffset(R.dimen.eg), context.getResources()
                        .getDimensionPixelOffset(R.dimen.ek));

        // 监听
        if (listener != null) {
            folderHolder.clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyDataSetChanged();
                    listener.onFolderClick(v, position);
                }
            });
        }
    }

    public void setOnFolderClickListener(OnFolderClickListener listener) {
        this.listener = listener;
    }

    public interface OnFolderClickListener {
        /**
         * 文件夹点击监听
         */
        void onFolderClick(View v, int position);
    }
}
