/*
 * Lets the user pick local images for a post: a background task loads image folders, the first
 * folder's images fill a three-column grid, and taps toggle image paths in the shared
 * SelectionManager instance. A camera cell launches a capture intent. The output path survives
 * fragment recreation, and after a successful capture that path is toggled into the selection
 * before the publish screen opens. Tapping the folder title opens a popup that swaps the grid's
 * contents, with a mask view shown until the popup is dismissed. Confirm either returns RESULT_OK
 * to a calling publish screen or starts publishing, while back clears the selection and resets the
 * selection mode.
 */
package com.milavia.joga.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milavia.components.entry.TRImageFolderEntry;
import com.milavia.components.entry.TRLocalImageEntry;
import com.milavia.components.net.ThreadPools;
import com.milavia.components.utils.CommonUtils;
import com.milavia.joga.R;
import com.milavia.joga.adapter.FolderAdapter;
import com.milavia.joga.adapter.LocalImageAdapter;
import com.milavia.joga.activity.TRPublishActivity;
import com.milavia.joga.analytics.events.UploadEvents;
import com.milavia.joga.callback.ImageLoadCallback;
import com.milavia.joga.dialog.ImageFolderPopup;
import com.milavia.joga.helper.LocalImageLoadTask;
import com.milavia.joga.manager.SelectionManager;
import com.milavia.joga.view.SpaceItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择
 */
public class TRPictureSelectionFragment extends TRBaseFragment
    implements View.OnClickListener, FolderAdapter.OnFolderClickListener, LocalImageAdapter.OnImageClickListener {

  private SelectionManager selectionManager;
  private View maskView;
  private ImageView backButton;
  private TextView confirmButton;
  private LocalImageAdapter adapter;
  private Context context;
  private boolean fromPublish;

  /**
   * Grid data: it is handed to the adapter on each refresh and read by clicked position in
   * onImageClick, and onFolderClick replaces its contents in place.
   */
  private List<TRLocalImageEntry> localImages = new ArrayList<>();
  /**
   * Created on the thread that constructs the fragment, so posts run on that looper; onDestroy
   * drops any that are still pending.
   */
  private Handler handler = new Handler();
  /**
   * Path of the pending camera capture. It is saved in onSaveInstanceState and restored in
   * onCreate, so onActivityResult still knows the file if the fragment was recreated while the
   * camera app was in front.
   */
  private String capturePath;

  private TextView folderNameView;
  private ImageFolderPopup folderPopup;
  private List<TRImageFolderEntry> folderEntries;

  private View anchorView;
  /**
   * Position of the last tapped non-camera image, or -1 before any tap; used to redraw the earlier
   * cell when a new image is added.
   */
  private int selectedIndex = -1;
  private String folderTitle = "All";
  private Drawable arrowDrawable;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    this.context = context;
  }

  public static TRPictureSelectionFragment newInstance() {
    return new TRPictureSelectionFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState != null) {
      capturePath = savedInstanceState.getString("capture_path");
    }
    if (getArguments() != null) {
      Intent args = getArguments().getParcelable("intent");
      if (args != null) {
        fromPublish = args.getBooleanExtra("from_publish", false);
      }
    }
    selectionManager = SelectionManager.getInstance();
    // Starts the folder scan before any view exists, using the context captured in onAttach.
    loadImageFolders();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("capture_path", capturePath);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.fragment_picture_selection, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initViews(view);
    initRecyclerView(view);
  }

  @Override
  public void onResume() {
    super.onResume();
    UploadEvents.logEvent("upload_choose_img_show");
  }

  private void initViews(View v) {
    folderTitle = getString(R.string.ab);
    arrowDrawable = getResources().getDrawable(R.drawable.lh);
    // Bounds must be set by hand because setCompoundDrawables, unlike
    // setCompoundDrawablesWithIntrinsicBounds, draws the drawable with its own bounds.
    arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
    anchorView = v.findViewById(R.id.h3);
    folderNameView = (TextView) v.findViewById(R.id.si);
    folderNameView.setOnClickListener(this);
    folderNameView.setText(folderTitle);
    folderNameView.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.e8));
    folderNameView.setCompoundDrawables(null, null, arrowDrawable, null);
    confirmButton = (TextView) v.findViewById(R.id.qw);
    confirmButton.setVisibility(View.VISIBLE);
    confirmButton.setText(getText(R.string.ch));
    // Half alpha marks confirm as inactive until something is selected; onImageClick switches it
    // between 0.5 and 1.
    confirmButton.setAlpha(0.5f);
    confirmButton.setOnClickListener(this);

    backButton = (ImageView) v.findViewById(R.id.hb);
    backButton.setOnClickListener(this);
  }

  private void initRecyclerView(View view) {
    maskView = view.findViewById(R.id.v6);
    RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.ne);
    GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
    recyclerView.addItemDecoration(new SpaceItemDecoration(3, CommonUtils.dpToPx(context, 5.0f), false));
    recyclerView.setLayoutManager(manager);
    adapter = new LocalImageAdapter(context);
    // The camera cell belongs to the initial all-images view; onFolderClick turns it off for other
    // folders.
    adapter.setShowCamera(true);
    adapter.setOnImageClickListener(this);
    recyclerView.setAdapter(adapter);
  }

  private void loadImageFolders() {
    LocalImageLoadTask loadTask =
        new LocalImageLoadTask(context, new ImageLoadCallback() {
          @Override
          public void onFoldersLoaded(List<TRImageFolderEntry> folderList) {
            // the first folder holds all images
            localImages.addAll(folderList.get(0).getImageList());
            refreshAdapter();

            // The copy is shared by the popup and onFolderClick, which indexes it by the tapped
            // popup position.
            folderEntries = new ArrayList<>(folderList);
            folderPopup = new ImageFolderPopup(context, folderEntries);
            folderPopup.getAdapter().setOnFolderClickListener(TRPictureSelectionFragment.this);
            folderPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
              @Override public void onDismiss() {
                maskView.setVisibility(View.GONE);
              }
            });
          }

          @Override
          public void onLoadFailed() {
            refreshAdapter();
          }
        });

    // Both callbacks route adapter work through refreshAdapter, which posts to the handler instead
    // of touching the adapter directly.
    ThreadPools.getPool(1).execute(loadTask);
  }

  private void refreshAdapter() {
    // Posting keeps adapter updates on the handler's thread whichever thread calls this.
    handler.post(new Runnable() {
      @Override
      public void run() {
        adapter.setImages(localImages);
        adapter.refreshData();
      }
    });
  }

  @Override
  public void onImageClick(View view, int position) {
    // The entry's camera flag decides between capturing and toggling a selection.
    TRLocalImageEntry entry = localImages.get(position);
    if (entry.isCamera()) {
      openCamera();
    } else {
      boolean added = selectionManager.toggleItem(entry.getImagePath());
      // Only an add redraws cells: the previous cell and this one both get the "fresh" payload.
      // selectedIndex moves to this position either way.
      if (added) {
        if (selectedIndex != -1) {
          adapter.refreshItem(selectedIndex, "fresh");
        }
        adapter.refreshItem(position, "fresh");
      }
      selectedIndex = position;
      // Example: the first toggled image leaves one item, so alpha becomes 1; toggling it again
      // empties the set and alpha returns to 0.5.
      if (selectionManager.getSelectedItems().isEmpty()) {
        confirmButton.setAlpha(0.5f);
      } else {
        confirmButton.setAlpha(1);
      }
    }
  }

  private void openCamera() {
    File dir = new File(Environment.getExternalStorageDirectory(), "Pictures");
    if (!dir.exists()) {
      // mkdir creates only this single level, inside the external storage root.
      dir.mkdir();
    }
    // A millisecond timestamp gives each capture its own file name.
    capturePath = dir.getAbsolutePath() + "/IMG_" + System.currentTimeMillis() + ".jpg";

    Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    Uri uri;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      String auth = context.getPackageName() + ".FileProvider";
      uri = FileProvider.getUriForFile(context, auth, new File(capturePath));
    } else {
      uri = Uri.fromFile(new File(capturePath));
    }
    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
    // Request code 1000 ties this launch to the check in onActivityResult.
    startActivityForResult(captureIntent, 1000);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // A cancelled capture leaves capturePath set but selects nothing.
    if (resultCode != Activity.RESULT_OK) {
      return;
    }

    if (requestCode == 1000) {
      // Asks the media scanner to index the new file so it appears in the device's media
      // collections.
      context.sendBroadcast(
          new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + capturePath)));
      // Publishing opens only when the toggle adds the path.
      boolean isAdded = selectionManager.toggleItem(capturePath);
      if (isAdded) {
        gotoPublish();
      }
    }
  }

  private void gotoPublish() {
    Intent publishIntent = new Intent(getActivity(), TRPublishActivity.class);
    publishIntent.putExtra("publish_tag", "local_picture");
    startActivity(publishIntent);
    // Passing false closes the activity but keeps the selection and selection mode.
    finishSelection(false);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    handler.removeCallbacksAndMessages(null);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.hb:
        finishSelection(true);
        break;
      case R.id.qw:
        UploadEvents.logEvent("upload_choose_img_next");
        // With nothing selected, a confirm tap only logs the event.
        if (!selectionManager.getSelectedItems().isEmpty()) {
          // fromPublish comes from the "intent" argument read in onCreate.
          if (fromPublish) {
            Activity activity = getActivity();
            if (activity != null) {
              activity.setResult(Activity.RESULT_OK);
              activity.finish();
            }
          } else {
            gotoPublish();
          }
        }
        break;
      case R.id.si:
        // The popup exists only after the folder load succeeds, so tapping the title before then,
        // or after a failed load, does nothing.
        if (folderPopup != null) {
          folderPopup.showAsDropDown(anchorView, 0, 0);
          maskView.setVisibility(View.VISIBLE);
        }
        break;
    }
  }

  private void finishSelection(boolean cancel) {
    if (cancel) {
      UploadEvents.logEvent("upload_choose_img_exit");
      selectionManager.getSelectedItems().clear();
      selectionManager.setSelectionMode(0);
    }
    Activity activity = getActivity();
    if (activity != null) {
      activity.finish();
    }
  }

  @Override
  public void onFolderClick(View view, int position) {
    // The folder position becomes the selection mode; cancelling through finishSelection resets it
    // to 0.
    selectionManager.setSelectionMode(position);
    TRImageFolderEntry entry = folderEntries.get(position);
    String folder = entry.getFolderName();
    if (!TextUtils.isEmpty(folder)) {
      folderNameView.setText(folder);
    }

    localImages.clear();
    localImages.addAll(entry.getImageList());
    // Only the folder flagged as holding all images shows the camera cell.
    if (!entry.isAll()) {
      adapter.setShowCamera(false);
    } else {
      adapter.setShowCamera(true);
    }
    refreshAdapter();
    folderPopup.dismiss();
  }
}
