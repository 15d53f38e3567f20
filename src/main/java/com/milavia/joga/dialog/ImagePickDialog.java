/*
 * Bottom sheet content that offers camera, album or cancel. DialogWindowManager attaches it for
 * type 9 and calls initViews, which wires all three options to onClick. Each option closes the
 * dialog through dismiss after starting its action. Results come back to the host activity's
 * onActivityResult, with request code 1003 for the camera and 1004 for the album.
 */
package com.milavia.joga.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.milavia.components.utils.CommonUtils;
import com.milavia.components.utils.FileUtils;
import com.milavia.components.utils.ToastUtils;
import com.milavia.joga.R;
import com.milavia.joga.activity.TRBaseActivity;
import com.milavia.joga.helper.PermissionHelper;
import com.milavia.joga.manager.CacheDirManager;

import java.io.File;

public class ImagePickDialog extends BaseDialog implements View.OnClickListener {
    private TRBaseActivity activity;

    private TextView cameraOption;
    private TextView cancelOption;
    /**
     * Target file for the camera output; it is kept here after the capture intent is sent.
     */
    private File photoFile;
    private TextView albumOption;

    public ImagePickDialog(TRBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void initViews() {
        cameraOption = contentView.findViewById(R.id.r_);
        cameraOption.setOnClickListener(this);
        albumOption = contentView.findViewById(R.id.r4);
        albumOption.setOnClickListener(this);
        cancelOption = (TextView) contentView.findViewById(R.id.qg);
        cancelOption.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.r_) {
            takePhoto();
            dismiss();
        } else if (view.getId() == R.id.r4) {
            pickFromAlbum();
            dismiss();
        } else if (view.getId() == R.id.qg) {
            dismiss();
        }
    }

    public void pickFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Any image MIME type is accepted from the picker.
        intent.setType("image/*");
        activity.startActivityForResult(intent, 1004);
    }

    public void takePhoto() {
        // Without camera permission a toast is shown and nothing starts. Without mounted external
        // storage nothing starts either, and no message is shown.
        if (!PermissionHelper.canOpenCamera()) {
            ToastUtils.showToast(activity, activity.getString(R.string.ht));
            return;
        }
        if (CommonUtils.isSdCardMounted()) {
            photoFile = FileUtils.ensureFile(CacheDirManager.getInstance().getPhotoDir(), true);
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                takePictureIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, PermissionHelper.getFileProviderAuthority(activity), photoFile));
            } else {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            }
            activity.startActivityForResult(takePictureIntent, 1003);
        }
    }
}
