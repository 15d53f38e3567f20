/*
 * Popup that lists image folders in a vertical RecyclerView fed by FolderAdapter. The constructor
 * stores the context and data, then initViews inflates the content, binds the adapter and hands
 * the view to setupWindow. setupWindow sizes the window to the full screen width and a fixed
 * dimension height, and makes it dismiss on outside touches. getAdapter lets the caller reach the
 * adapter built here.
 */
package com.milavia.joga.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.milavia.components.entry.TRImageFolderEntry;
import com.milavia.joga.R;
import com.milavia.joga.adapter.FolderAdapter;

import java.util.List;

public class ImageFolderPopup extends PopupWindow {
    private RecyclerView folderList;
    private FolderAdapter adapter;
    private List<TRImageFolderEntry> folders;
    private Context context;


    public ImageFolderPopup(Context context, List<TRImageFolderEntry> data) {
        this.context = context;
        this.folders = data;
        // context and folders must be set before this call, since initViews reads both.
        initViews();
    }

    private void initViews() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.ew, null);
        folderList = (RecyclerView) contentView.findViewById(R.id.nc);
        folderList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new FolderAdapter(context, folders);
        folderList.setAdapter(adapter);
        setupWindow(contentView);
    }

    private void setupWindow(View contentView) {
        setContentView(contentView);
        int[] roundScreenSize = getScreenSize(context);
        setWidth(roundScreenSize[0]);
        setHeight(context.getResources().getDimensionPixelOffset(R.dimen.fv));
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch to the window's normal handling after the
                // outside dismissal.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Reads the default display's metrics and returns width then height in pixels; only the width
     * is used.
     */
    private static int[] getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        Display defaultDisplay = windowManager.getDefaultDisplay();
        defaultDisplay.getMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public FolderAdapter getAdapter() {
        return adapter;
    }
}
