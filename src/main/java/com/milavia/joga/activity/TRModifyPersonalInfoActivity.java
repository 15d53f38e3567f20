/*
 * Lets the user edit their profile name, description, sex and avatar, starting from values passed
 * as intent extras and returning the edited values to the caller. The avatar path runs from
 * pickImage (request 1004) to cropImage (request 1005). saveBitmap writes that crop result to the
 * shared cache path, and headChanged is then set; a camera result (1003) also feeds cropImage.
 * saveProfile then either uploads that cache file through MediaUploader, whose success callback
 * joins the CDN base and key into avatarUrl before calling submitProfile, or calls submitProfile
 * directly. The edited flag, set by the text watchers, decides whether leaving shows the
 * save-or-quit dialog.
 */
package com.milavia.joga.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.components.api.ApiRequests;
import com.milavia.components.action.ActionController;
import com.milavia.components.log.Logger;
import com.milavia.components.net.ApiResponse;
import com.milavia.components.utils.CommonUtils;
import com.milavia.components.utils.ErrorCodeUtils;
import com.milavia.components.utils.FileUtils;
import com.milavia.components.utils.KeyboardUtils;
import com.milavia.components.utils.SpUtils;
import com.milavia.components.utils.StringUtils2;
import com.milavia.components.utils.ToastUtils;
import com.milavia.core.event.BusEvent;
import com.milavia.core.event.EventBus;
import com.milavia.core.view.TRImageView;
import com.milavia.joga.R;
import com.milavia.joga.analytics.events.SettingEvents;
import com.milavia.joga.analytics.events.UploadEvents;
import com.milavia.joga.dialog.BaseDialog;
import com.milavia.joga.dialog.DialogWindowManager;
import com.milavia.joga.dialog.TRExitDialog;
import com.milavia.joga.helper.EmojiInputFilter;
import com.milavia.joga.helper.ErrorMessageHelper;
import com.milavia.joga.helper.PermissionHelper;
import com.milavia.joga.helper.UriPathResolver;
import com.milavia.joga.manager.CacheDirManager;
import com.milavia.joga.manager.MediaUploader;
import com.milavia.joga.manager.UserSession;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 修改个人信息
 */
public class TRModifyPersonalInfoActivity extends TRBaseActivity implements View.OnClickListener {
    private TRImageView avatarView;

    private TextView saveButton;

    private ImageView backButton;

    /**
     * Remote avatar address from the userImage extra; replaced by the joined CDN URL after a
     * successful upload and sent as the avatar in submitProfile.
     */
    private String avatarUrl;

    private EditText nameEdit;

    private EditText descEdit;

    private TextView titleView;

    /**
     * Original name from the extras; saveProfile compares its trimmed form with the field to
     * detect an unchanged profile.
     */
    private String userName;

    /**
     * Original description; saveProfile compares it with the field text to detect an unchanged
     * profile.
     */
    private String userDesc;

    /**
     * True once a crop result has been shown; it makes saveProfile upload the cache file first and
     * lets a blank name through.
     */
    private boolean headChanged = false;

    /**
     * From the fromGuide extra; a successful save then calls SpUtils.setModified(true).
     */
    private boolean fromGuide = false;

    /**
     * Set by saveBitmap whenever it receives a non-null bitmap, whatever the outcome of the write;
     * copied into headModified only after the server accepts the profile.
     */
    private boolean bitmapSaved = false;

    private boolean headModified = false;

    /**
     * Assigned per upload in uploadImage; uploadCallback reads its media entry for the key and CDN
     * base.
     */
    MediaUploader uploader;

    /**
     * Local copy of the cropped avatar; saveBitmap always recreates it on CacheDirManager's cache
     * path, the same path used as the crop output and as the upload source.
     */
    private File photoFile;
    private TextView nameCountView;
    private TextView descCountView;
    private TextView sexView;
    private RelativeLayout sexLayout;
    /**
     * Original sex from the extras, compared as "male" or "female" with the shown label to detect
     * a change.
     */
    private String sex;
    private View maskView;
    private DialogWindowManager pickerDialog;

    private InputMethodManager inputMethodManager;
    /**
     * Set by either text watcher after any edit; back navigation uses it to choose between the
     * exit dialog and finishing, then clears it.
     */
    private boolean edited = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarColor(true, ContextCompat.getColor(this, R.color.j4));
        super.onCreate(savedInstanceState);

        pickerDialog = new DialogWindowManager();
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        readIntentExtras();
        photoFile = FileUtils.getFileIfExists(CacheDirManager.getInstance().getCachePath());
        setContentView(R.layout.dm);
        maskView = findViewById(R.id.ve);
        titleView = (TextView) findViewById(R.id.si);
        titleView.setText(getString(R.string.hz));
        avatarView = (TRImageView) findViewById(R.id.gi);

        // With no remote avatar, the cached crop is shown only when the caller passed head=true;
        // otherwise the view keeps whatever the layout gives it.
        if (StringUtils2.isBlank(avatarUrl)) {
            Uri uri = Uri.fromFile(new File(CacheDirManager.getInstance().getCachePath()));
            if (uri == null) {
                avatarView.setImageUrl(avatarUrl, R.drawable.ne, R.drawable.ne);
            } else {
                if (getIntent().getBooleanExtra("head", false)) {
                    avatarView.setImageURI(uri);
                }
            }
        } else {
            avatarView.setImageUrl(avatarUrl, R.drawable.ne, R.drawable.ne);
        }

        avatarView.setCircle();
        sexLayout = (RelativeLayout) findViewById(R.id.fh);
        sexLayout.setOnClickListener(this);
        sexView = (TextView) findViewById(R.id.rz);
        // A missing or "male" sex shows R.string.g4; any other value shows R.string.de.
        if (TextUtils.isEmpty(sex) || sex.equals("male")) {
            sexView.setText(R.string.g4);
        } else {
            sexView.setText(R.string.de);
        }

        sexView.setOnClickListener(this);
        nameCountView = (TextView) findViewById(R.id.dl);
        descCountView = (TextView) findViewById(R.id.dq);
        saveButton = (TextView) findViewById(R.id.qw);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(this);
        saveButton.setText(getString(R.string.j6));
        backButton = (ImageView) findViewById(R.id.hb);
        backButton.setOnClickListener(this);
        nameEdit = (EditText) findViewById(R.id.dk);
        nameEdit.setText(userName);
        // Filters also apply to setText, so a name longer than 20 characters is cut when shown.
        nameEdit.setFilters(new InputFilter[]{new EmojiInputFilter(), new InputFilter.LengthFilter(20)});

        // The cursor moves to the end only for a non-blank name of at most 20 characters, because
        // the filtered text can be shorter than userName and setSelection past the end would
        // throw.
        if (!StringUtils2.isBlank(userName) && userName.length() <= 20) {
            nameEdit.setSelection(StringUtils2.isBlank(userName) ? 0 : userName.length());
        }

        findViewById(R.id.mq).setOnClickListener(this);
        findViewById(R.id.mx).setOnClickListener(this);
        findViewById(R.id.mm).setOnClickListener(this);
        // Keeps save usable only while the name is non-empty: 0 characters gives alpha 0.4 and
        // disabled, so saveProfile's first guard returns early.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && nameEdit != null) {
                    if (s.length() > 0) {  //昵称长度大于0
                        saveButton.setAlpha(1.0f);
                        saveButton.setEnabled(true);
                    } else {
                        saveButton.setAlpha(0.4f);
                        saveButton.setEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        descEdit = (EditText) findViewById(R.id.dp);
        descEdit.setText(userDesc);
        // The userDesc extra must be present, since its length is read directly; a 12-character
        // description shows 12/150.
        descCountView.setText(userDesc.length() + "/150");
        descEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    descCountView.setVisibility(View.VISIBLE);
                } else {
                    descCountView.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Added after descEdit.setText, so filling in the original description does not set
        // edited.
        descEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    descCountView.setText(s.length() + "/150");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                edited = true;
            }

        });

        nameCountView.setText(nameEdit.length() + "/20");
        nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    nameCountView.setVisibility(View.VISIBLE);
                } else {
                    nameCountView.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Registered after nameEdit.setText, so the initial name does not count as an edit; only
        // later changes set edited and update the n/20 counter.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    nameCountView.setText(s.length() + "/20");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                edited = true;
            }
        });
    }


    private void readIntentExtras() {
        userName = getIntent().getStringExtra("userName");
        avatarUrl = getIntent().getStringExtra("userImage");
        userDesc = getIntent().getStringExtra("userDesc");
        fromGuide = getIntent().getBooleanExtra("fromGuide", false);
        sex = getIntent().getStringExtra("sex");
    }

    @Override
    public void onClick(View view) {
        // With unsaved edits the exit dialog asks to save or quit; edited is cleared either way,
        // so a second press finishes directly.
        if (view.getId() == R.id.hb) {
            if (edited) {
                showExitDialog();
            } else {
                finish();
            }
            edited = false;

        } else if (view.getId() == R.id.qw) {
            saveProfile();
            SettingEvents.logEvent("me_profile_edit_save");
        } else if (view.getId() == R.id.fh) {
            // The sex row (R.id.fh) opens the gallery, not the sex picker, and only when the
            // storage permission check passes.
            if (PermissionHelper.checkStoragePermission(this)) {
                pickImage();
            }
        } else if (view.getId() == R.id.mq) {
            nameEdit.requestFocus();
            inputMethodManager.showSoftInput(nameEdit, InputMethodManager.SHOW_IMPLICIT);
        } else if (view.getId() == R.id.mx) {
            descEdit.requestFocus();
            inputMethodManager.showSoftInput(descEdit, InputMethodManager.SHOW_IMPLICIT);
        } else if (view.getId() == R.id.rz || view.getId() == R.id.mm) {
            //弹出弹窗
            pickerDialog.setListener(new BaseDialog.ResultListener() {
                @Override
                public void onResult(int type, int requestCode, final Object data) {
                    // Type 16 is the picker opened below; data is a string resource id, set on the
                    // UI thread. Because sex equal to "female" already makes the first clause
                    // true, this branch enables save only when the original sex is female and the
                    // new label is not R.string.e3.
                    if (type == 16) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sexView.setText((int) data);

                                if ((!sexView.getText().equals(getResources().getString(R.string.e4)) || !"male".equals(sex))
                                        && !sexView.getText().equals(getResources().getString(R.string.e3))
                                        && "female".equals(sex)) {
                                    saveButton.setEnabled(true);
                                }
                            }
                        });

                    }
                }
            });
            // Dims the mask while the picker is open; the dismiss listener restores its colour and
            // full alpha.
            maskView.setBackgroundResource(R.color.z);
            maskView.setAlpha(0.5f);
            pickerDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    maskView.setBackgroundResource(R.color.j4);
                    maskView.setAlpha(1.0f);
                }
            });
            pickerDialog.show(16, this, sexLayout, new Bundle(), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1003 is a camera result: the photo is expected at photoFile, recreated from the cache
        // path if null, and sent to crop as a FileProvider content URI from Android M on, as a
        // file URI before.
        if (requestCode == 1003) {
            if (resultCode == RESULT_OK) {
                if (photoFile == null) {
                    photoFile = new File(CacheDirManager.getInstance().getCachePath());
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    cropImage(FileProvider.getUriForFile(this, PermissionHelper.getFileProviderAuthority(getApplicationContext()), photoFile));
                } else {
                    cropImage(Uri.fromFile(photoFile));
                }
            }
        } else if (requestCode == 1004) {
            // 1004 comes from pickImage: the picked URI is resolved to a file path and, from
            // Android N on, wrapped in a FileProvider URI so the crop app can read it; a null
            // intent ends here.
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    return;
                }
                Uri uri = Uri.parse(UriPathResolver.resolveFilePath(this, data.getData()));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    cropImage(FileProvider.getUriForFile(this, PermissionHelper.getFileProviderAuthority(getApplicationContext()), new File(uri.getPath())));
                } else {
                    cropImage(uri);
                }
            }
        } else if (requestCode == 1005) {
            // 1005 is the crop result. With no intent the crop is read back from the cache path it
            // was told to write; otherwise the bitmap comes from the "data" extra or, failing
            // that, from the returned URI. The avatar view then shows photoFile and headChanged is
            // set.
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    Bitmap bitmap = BitmapFactory.decodeFile(CacheDirManager.getInstance().getCachePath());
                    saveBitmap(bitmap);
                    Uri uri = Uri.fromFile(photoFile);
                    avatarView.setImageURI(uri, true);
                    headChanged = true;
                } else {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap photo = extras.getParcelable("data");
                        saveBitmap(photo);
                    } else {
                        Uri uri = data.getData();
                        // No extras and no URI: nothing is shown and headChanged keeps its value.
                        if (uri == null) {
                            return;
                        }
                        Bitmap bitmap;
                        try {
                            bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                            saveBitmap(bitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    Uri uri = Uri.fromFile(photoFile);
                    avatarView.setImageURI(uri, true);
                    headChanged = true;
                }
            }
        }
    }

    /**
     * A null bitmap changes nothing. Otherwise an existing file is deleted and the bitmap is
     * written as JPEG at quality 100 to a fresh File on the cache path; a failed open is only
     * printed, and bitmapSaved is still set.
     */
    private void saveBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            if (photoFile == null) {
                photoFile = new File(CacheDirManager.getInstance().getCachePath());
            } else {
                if (photoFile.exists() && photoFile.isFile()) {
                    photoFile.delete();
                }
                photoFile = new File(CacheDirManager.getInstance().getCachePath());
            }

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(photoFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            bitmapSaved = true;
        }
    }

    /**
     * Asks an external crop activity for a square 1:1 crop scaled to 200×200, with read and write
     * grants on the source URI. The result is both written to the cache path and returned inline
     * as request 1005. If starting fails, for example with no matching activity, the exception is
     * logged and the avatar stays unchanged.
     */
    private void cropImage(Uri uri) {
        try {
            final Intent intent = new Intent("com.android.camera.action.CROP");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(CacheDirManager.getInstance().getCachePath())));
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("return-data", true);
            startActivityForResult(intent, 1005);
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    /**
     * Adds exactly one slash between base and key: ("host", "k1") and ("host/", "k1") both give
     * "host/k1".
     */
    private String joinUrl(String cdn, String url) {
        if (cdn.endsWith("/")) {
            return cdn + url;
        } else {
            return cdn + "/" + url;
        }
    }

    /**
     * Sends the name and description, each passed through StringUtils2.escapeUnicode, the gender
     * from the label (R.string.e4 means male, anything else female) and avatarUrl. A null response
     * does nothing, leaving the save button disabled with its busy text.
     */
    private void submitProfile() {
        String avatar = avatarUrl;
        String userGender = sexView.getText().equals(getResources().getString(R.string.e4)) ? "male" : "female";
        ApiRequests.updateUserProfile(this, nameEdit.getText() != null ? StringUtils2.escapeUnicode(nameEdit.getText().toString()) : "",
                descEdit.getText() != null ? StringUtils2.escapeUnicode(descEdit.getText().toString()) : "", userGender, avatar, new ActionController() {
                    @Override
                    public void notifyAndReport(ApiResponse response) {
                        if (response != null) {
                            // Code 1000 is success: the launching intent is reused as the result,
                            // carrying the edited name, description and both head flags, and
                            // BusEvent 119 is posted before finishing.
                            if (response.getCode() == 1000) {
                                ToastUtils.showToast(TRModifyPersonalInfoActivity.this, getString(R.string.ga));
                                if (fromGuide) {
                                    SpUtils.setModified(true);
                                }

                                if (bitmapSaved) {
                                    headModified = true;
                                }

                                Intent intent = getIntent();
                                if (intent != null) {
                                    intent.putExtra("name", nameEdit.getText() != null ? nameEdit.getText().toString() : "");
                                    intent.putExtra("headChange", headChanged);
                                    intent.putExtra("headModified", headModified);
                                    intent.putExtra("desc", descEdit.getText() != null ? descEdit.getText().toString() : "");

                                }
                                setResult(RESULT_OK, intent);
                                EventBus.getDefault().post(new BusEvent(119));
                                finish();
                            } else {
                                // Special error codes log the session out, 1203 shows its own
                                // message, other codes get a text from ErrorMessageHelper; the
                                // screen closes in each case.
                                if (ErrorCodeUtils.isSpecialErrorCode(response.getCode())) {
                                    UserSession.logout();
                                } else if (response.getCode() == 1203) {
                                    ToastUtils.showToast(TRModifyPersonalInfoActivity.this, getString(R.string.h2));
                                } else {
                                    ToastUtils.showToast(TRModifyPersonalInfoActivity.this, ErrorMessageHelper.getErrorMessage(response.getCode()));
                                }
                                finish();
                            }
                        }
                    }

                    @Override
                    public void report(ApiResponse response) {
                        // Request failure: shows the failure text and restores the button's label,
                        // alpha and enabled state, then finishes the activity.
                        ToastUtils.showToast(TRModifyPersonalInfoActivity.this, getString(R.string.g8));
                        saveButton.setText(getString(R.string.j6));
                        saveButton.setAlpha(1.0f);
                        saveButton.setEnabled(true);
                        finish();
                    }
                });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On touch down outside the focused EditText and not below descEdit, the keyboard is
        // hidden; the event is still dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (KeyboardUtils.isTouchOutsideEditText(v, ev)) {
                if (!CommonUtils.isTouchBelowView(ev, descEdit)) {
                    if (inputMethodManager.isActive()) {
                        inputMethodManager.hideSoftInputFromWindow(descEdit.getWindowToken(), 0);
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Any permission result, whatever its requestCode, opens the gallery when
        // CommonUtils.allZero accepts the grant results (0 is PackageManager.PERMISSION_GRANTED);
        // otherwise a refusal message is shown.
        if (CommonUtils.allZero(grantResults)) {
            pickImage();
        } else {
            ToastUtils.showToast(this, getString(R.string.he));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the picker's result listener, which refers to this activity's views.
        pickerDialog.setListener(null);
    }

    private void showExitDialog() {

        // Positive runs saveProfile, which can still finish at once if nothing changed; negative
        // discards the edits and finishes.
        TRExitDialog dialog = new TRExitDialog.Builder()
                .setTitle("")
                .setMessage(getString(R.string.cn))
                .setPositiveText(getString(R.string.j6))
                .setNegativeText(getString(R.string.ia))
                .setNegativeListener(new TRExitDialog.NegativeListener() {
                    @Override
                    public void onClick() {
                        finish();
                        SettingEvents.logEvent("me_profile_edit_quit");
                    }
                })
                .setPositiveListener(new TRExitDialog.PositiveListener() {
                    @Override
                    public void onClick() {
                        saveProfile();
                        SettingEvents.logEvent("me_profile_edit_save");
                    }
                })
                .build();
        dialog.show(getSupportFragmentManager(), "publish");
    }


    @Override
    public void onBackPressed() {
        // Same rule as the back button: dialog only with edits, and edited is cleared so a second
        // press leaves.
        if (edited) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
        edited = false;
    }

    private void saveProfile() {
        // A disabled button means an empty name or a save already running, so nothing is sent.
        if (!saveButton.isEnabled()) {
            return;
        }

        // A blank name is rejected unless a new avatar exists.
        if (nameEdit.getText() != null && StringUtils2.isBlank(nameEdit.getText().toString().trim())) {
            if (!headChanged) {
                ToastUtils.showToast(this, getString(R.string.gj));
                return;
            }
        }

        // Unchanged profile just finishes. An original name "Ann " with field "Ann" counts as
        // unchanged, because only userName is trimmed; a sex label that is neither e4 nor e3
        // always counts as a change.
        if (nameEdit.getText() != null && userName != null && userName.trim().equals(nameEdit.getText().toString())
                && descEdit.getText() != null && descEdit.getText().toString().equals(userDesc) && !headChanged
                && ((sexView.getText().equals(getResources().getString(R.string.e4)) && "male".equals(sex)) ||
                (sexView.getText().equals(getResources().getString(R.string.e3)) && "female".equals(sex)))) {
            finish();
            return;
        }

        // The busy, disabled state also blocks a second tap until report restores the button.
        saveButton.setText(getString(R.string.j_));
        saveButton.setAlpha(0.4f);
        saveButton.setEnabled(false);
        // With a new avatar the cache file is uploaded first and submitProfile runs from the
        // upload callback; otherwise the profile is sent at once.
        if (headChanged) {
            String path = CacheDirManager.getInstance().getCachePath();
            uploadImage(path);
        } else {
            submitProfile();
        }
    }

    /**
     * On success avatarUrl becomes the CDN base joined with the stored key, then the profile is
     * submitted; on failure the activity closes without sending the profile. Progress is ignored.
     */
    MediaUploader.UploadCallback uploadCallback = new MediaUploader.UploadCallback() {
        @Override
        public void onProgress(int percent) {

        }

        @Override
        public void onUploadSuccess(String url) {

            UploadEvents.logEvent("upload_success");
            String key = uploader.getMediaEntry().getQiniuKey();
            String cdn = uploader.getMediaEntry().getQiniuCdn();
            cdn = joinUrl(cdn, key);
            avatarUrl = cdn;
            submitProfile();
        }

        @Override
        public void onUploadFailure(String msg, int code) {

            UploadEvents.logEvent("upload_failed");
            TRModifyPersonalInfoActivity.this.finish();
        }
    };

    private void uploadImage(final String url) {
        // A new MediaUploader is created for each save and given uploadCallback before upload
        // starts, so the callback reads this uploader's entry.
        uploader = new MediaUploader();
        uploader.setCallback(uploadCallback);
        uploadFile(url);
    }

    private void uploadFile(String url) {
        uploader.upload(url, "avastar_upload_compress.webp");

    }

    /**
     * 调用系统相册选择图像
     */
    public void pickImage() {
        // Opens any app that can pick an image; the result comes back as request 1004.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 1004);
    }
}
