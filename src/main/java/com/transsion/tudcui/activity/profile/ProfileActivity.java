/*
 * Shows the signed-in user's cached profile (email, phone, gender, birthday, country, region and
 * avatar) and lets the user replace the avatar with a gallery image or a new photo, cropped to
 * 250x250 and uploaded. onCreate wires the views, registers the sync and logout listeners with
 * TUDCInternal and starts a profile sync. refreshProfile repaints from TUDCInternal's cached
 * Profile after a sync, an upload or a resume. The avatar flow is a chain of request codes handled
 * in onActivityResult (1 picker, 2 camera, 3 crop), and pendingPickMode carries the user's choice
 * across permission prompts. A membership card feature is reached only through classes loaded by
 * name, so each reflective call sits in a try/catch.
 */
package com.transsion.tudcui.activity.profile;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.tudcsdk.Tudcsdk;
import com.telnovel.tudcsdk.login.TUDCSdkInnerManager;
import com.telnovel.tudcsdk.login.model.listener.TudcInnerListener;
import com.telnovel.tudcsdk.utils.NetWorkUtil;
import com.andexert.library.RippleView;
import com.bumptech.glide.Glide;
import com.transsion.core.AppContextHolder;
import com.transsion.core.log.Log2;
import com.transsion.core.util.ToastUtil2;
import com.transsion.tudcui.ResourceIds;
import com.transsion.tudcui.TUDCInternal;
import com.transsion.tudcui.activity.BaseActivity;
import com.transsion.tudcui.activity.login.LoginActivity;
import com.transsion.tudcui.bean.Profile;
import com.transsion.tudcui.customview.CircleImageView;
import com.transsion.tudcui.listeners.LogoutListener;
import com.transsion.tudcui.listeners.ProfileSyncListener;
import com.transsion.tudcui.utils.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 个人资料页面
 */
public class ProfileActivity extends BaseActivity implements View.OnClickListener, RippleView.OnRippleCompleteListener {

    /**
     * Registered with TUDCInternal in onCreate and unregistered in onDestroy; a successful logout
     * closes this screen and a failed one does nothing.
     */
    private LogoutListener logoutListener;
    /**
     * Has the same registration lifetime as logoutListener; each finished sync closes
     * loadingDialog if one was shown, and a successful sync also repaints the profile.
     */
    private ProfileSyncListener profileSyncListener;

    /**
     * Membership row views; onResume shows or hides all three together from the reflective
     * supportCard result.
     */
    private RelativeLayout membershipLayout;
    private View membershipDivider;
    private RippleView membershipImage, membershipButton, backButton, modifyButton;
    private CircleImageView headPortraitView;
    private TextView emailText, phoneText, genderText, birthdayText, countryText, regionText;
    /**
     * Time in ms of the back press that armed the exit. Starting at 0 means the first press always
     * arms it, since the difference from the current time far exceeds 2000.
     */
    private long lastBackPressTime = 0;//记录第一次按下后退键的时间
    /**
     * Shows the exit prompt 500 ms after the arming press; a second press within 2 s cancels it
     * before finishing.
     */
    private Timer exitTimer;
    //用于裁切头像
    private String  capturePath;
    private Uri imageUri;
    private String imageUrl;
    /**
     * Ends with a separator, so storageDir + cropFileName is the full path of the crop output, the
     * same path the upload reads.
     */
    private String storageDir;
    private String cropFileName = "pic.jpg";
    private int cropWidth = 250;// 宽、高均为250
    private int cropHeight = 250;
    private final int galleryMode = 0;
    private final int cameraMode = 1;
    /**
     * -1 means no choice has been made yet; the picture dialog sets galleryMode or cameraMode
     * before any permission request, so the permission result can open the chosen source.
     */
    private int pendingPickMode = -1;
    /**
     * Created only when the sync starts with an empty cached phone, so it may stay null and both
     * sync callbacks check it first.
     */
    private Dialog loadingDialog;

    /**
     * Loaded by name in onCreate. If loading fails they stay null, and the later reflective calls
     * throw and are swallowed by their catch blocks, so the membership feature simply does
     * nothing.
     */
    private Class<?> cardInterfaceClass;
    private Class<?> cardCallbackClass;

    private Object cardInterface;
    /**
     * A dynamic implementation of the loaded callback interface that routes every call to
     * CardCallbackHandler. It is passed to both updateinformation and init.
     */
    private Object cardCallbackProxy;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera output path so that a camera result arriving after the activity was
        // recreated can still find the photo.
        if (savedInstanceState != null) {
            capturePath = savedInstanceState.getString("capture_path");
        }
        setContentView(ResourceIds.TudcuiLayoutRes.tudc_activity_profile);
        // Any failure here, whether a missing class, a missing constructor or a throwing
        // constructor, is ignored and leaves the card fields null.
        try {
            cardInterfaceClass = Class.forName("com.transsion.card_library.cache.CardInterface");
            Constructor<?> cardInterfaceConstructor = cardInterfaceClass.getConstructor(Context.class);
            cardInterface = cardInterfaceConstructor.newInstance(this);


            cardCallbackClass = Class.forName("com.transsion.card_library.model.CardCallback");
            CardCallbackHandler cardCallbackHandler = new CardCallbackHandler(cardInterface, ProfileActivity.this);
            // The proxy uses this class's loader, so the callback interface must be visible to it;
            // Proxy rejects the call otherwise, and that exception is also swallowed below.
            cardCallbackProxy = Proxy.newProxyInstance(ProfileActivity.class.getClassLoader(), new Class[]{cardCallbackClass}, cardCallbackHandler);

        } catch (ClassNotFoundException | InstantiationException e) {
        } catch (Exception e) {
        }
        //用于裁切头像
        storageDir  = Environment.getExternalStorageDirectory() + File.separator + "tudc" + File.separator;
        imageUrl="file://" + storageDir + cropFileName;
        imageUri=Uri.parse(imageUrl);

        // Creates the tudc folder up front so that cropImage's createNewFile has a parent
        // directory to write into.
        File file = new File(storageDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        headPortraitView = (CircleImageView) this.findViewById(ResourceIds.TudcuiIdRes.personal_info_headPortrait);
        headPortraitView.setOnClickListener(this);

        backButton = (RippleView) this.findViewById(ResourceIds.TudcuiIdRes.personal_info_back);
        backButton.setOnClickListener(this);

        modifyButton = (RippleView) this.findViewById(ResourceIds.TudcuiIdRes.personal_info_modify);
        modifyButton.setOnClickListener(this);

        View mSetButton = this.findViewById(ResourceIds.TudcuiIdRes.personal_info_setting);
        mSetButton.setOnClickListener(this);

        membershipImage = (RippleView) this.findViewById(ResourceIds.TudcuiIdRes.membership_img);
        membershipLayout = (RelativeLayout) this.findViewById(ResourceIds.TudcuiIdRes.personal_info_layout_membership);
        membershipButton = (RippleView) this.findViewById(ResourceIds.TudcuiIdRes.personal_info_membership);
        membershipDivider = (View) this.findViewById(ResourceIds.TudcuiIdRes.personal_info_divider_v2);
        membershipImage.setOnRippleCompleteListener(this);
        membershipButton.setOnRippleCompleteListener(this);


        emailText = (TextView) this.findViewById(ResourceIds.TudcuiIdRes.personal_info_email);
        phoneText = (TextView) this.findViewById(ResourceIds.TudcuiIdRes.personal_info_phone);
        genderText = (TextView) this.findViewById(ResourceIds.TudcuiIdRes.personal_info_gender);
        birthdayText = (TextView) this.findViewById(ResourceIds.TudcuiIdRes.personal_info_birthday);
        countryText = (TextView) this.findViewById(ResourceIds.TudcuiIdRes.personal_info_country);
        regionText = (TextView) this.findViewById(ResourceIds.TudcuiIdRes.personal_info_region);

        TextView membershipInfo = (TextView) this.findViewById(ResourceIds.TudcuiIdRes.tv_info_membership);
        ImageView navigationInfoMembership = (ImageView) this.findViewById(ResourceIds.TudcuiIdRes.navigation_info_membership);
        ImageView navigationSetting = (ImageView) this.findViewById(ResourceIds.TudcuiIdRes.navigation_setting);

        // Values are right-aligned by default. In RTL languages they switch to left, the
        // membership label moves to the right, and both arrows use the mirrored drawable.
        int gravityMode = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        if (CommonUtils.isRtlLanguage(this)) {
            gravityMode = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            membershipInfo.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            navigationInfoMembership.setImageResource(ResourceIds.TudcuiDrawableRes.could_press_ar);
            navigationSetting.setImageResource(ResourceIds.TudcuiDrawableRes.could_press_ar);
        }
        phoneText.setGravity(gravityMode);
        genderText.setGravity(gravityMode);
        birthdayText.setGravity(gravityMode);
        countryText.setGravity(gravityMode);
        regionText.setGravity(gravityMode);
        emailText.setGravity(gravityMode);


        //获取profile内容
        refreshProfile();
        //注册获取信息成功的监听器
        profileSyncListener = new ProfileSyncListener() {
            @Override
            public void onSuccess() {
                refreshProfile();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onFail(int code, String reason) {
                Log2.log("Get profile error:" + reason + " " + code);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        };

        logoutListener = new LogoutListener() {
            @Override
            public void onSuccess() {
                ProfileActivity.this.finish();
            }

            @Override
            public void onFail(int code, String reason) {

            }
        };

        // The listeners are registered before syncProfile is called below, so the sync result
        // cannot be missed.
        TUDCInternal.registerListener(profileSyncListener);
        TUDCInternal.registerListener(logoutListener);
        //先判断是否有网络
        if (!NetWorkUtil.isAvailable(this)) {
            // When offline, no sync starts and no spinner appears; the screen keeps whatever
            // refreshProfile drew from the cache.
            ToastUtil2.show(ResourceIds.TudcuiStringRes.network_unavailable);
        } else {
            Profile profile = TUDCInternal.getProfile();
            // The spinner appears only when the cached phone is null or empty. Otherwise the
            // cached values stay visible while the sync updates them in the background.
            if (profile.getPhone() == null || profile.getPhone().length() == 0) {
                loadingDialog = CommonUtils.createLoadingDialog(this, getString(ResourceIds.TudcuiStringRes.please_wait));
                loadingDialog.show();
            }
            TUDCInternal.syncProfile();
        }


    }

    /**
     * Reads TUDCInternal's cached Profile and does nothing if it is null. Null text fields become
     * empty strings. Gender shows female for "F" or null and male for any other value. The avatar
     * is loaded through Glide only when its URL is non-null, showing default_head while loading
     * and on error; a null avatar leaves the current image in place.
     */
    private void refreshProfile() {
        Profile profile = TUDCInternal.getProfile();
        if (profile != null) {
            emailText.setText(profile.getEmail() != null ? profile.getEmail() : "");
            phoneText.setText(profile.getPhone() != null ? profile.getPhone() : "");
            countryText.setText(profile.getCountry() != null ? profile.getCountry() : "");
            regionText.setText(profile.getState() != null ? profile.getState() : "");
            birthdayText.setText(profile.getBirthdate() != null ? profile.getBirthdate() : "");
            if (profile.getSex() != null) {
                genderText.setText(profile.getSex().equals("F") ? ResourceIds.TudcuiStringRes.female : ResourceIds.TudcuiStringRes.male);
            } else {
                genderText.setText(ResourceIds.TudcuiStringRes.female);
            }

            if (profile.getAvatar() != null) {
                Glide.with(this)
                        .load(profile.getAvatar())
                        .dontAnimate()
                        .placeholder(ResourceIds.TudcuiDrawableRes.default_head)
                        .error(ResourceIds.TudcuiDrawableRes.default_head)
                        .into(headPortraitView);
            }

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The only state kept across recreation is capturePath, which onCreate reads back.
        outState.putString("capture_path", capturePath);
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops TUDCInternal from calling back into a destroyed activity.
        TUDCInternal.unregisterListener(profileSyncListener);
        TUDCInternal.unregisterListener(logoutListener);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permissions and grantResults arrays are parallel. The camera opens when the last
        // choice was the camera and the permission just granted leaves both CAMERA and storage
        // granted. The gallery needs only storage. pendingPickMode keeps the user's choice across the
        // permission prompt.
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equals(Manifest.permission.CAMERA)) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    if (pendingPickMode == cameraMode) {
                        if (ActivityCompat.checkSelfPermission(AppContextHolder.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            openCamera();
                        }
                    }
                }
            }
            if (permissions[i]
                    .equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    if (pendingPickMode == galleryMode)
                        openGallery();
                    else if (pendingPickMode == cameraMode && ActivityCompat.checkSelfPermission(AppContextHolder.getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                        openCamera();
                }
            }
        }
        // Runs after every permission result, whatever the request code or outcome. Both callbacks
        // are empty, so the outcome of initialization is not acted on here.
        Tudcsdk.sdkInitialize(AppContextHolder.getContext(), new Tudcsdk.InitializeCallback() {
            @Override
            public void onInitialized() {
            }

            @Override
            public void onPermissionError(String[] permissions) {
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Two-press exit. For example, with lastBackPressTime 0, a press at t=10000 gives 10000 >
        // 2000, so it schedules the prompt and stores 10000. A second press at 11500 gives 1500 ≤
        // 2000, so it cancels the prompt and finishes. A press at 13000 instead would arm the exit
        // again. Every back key-down is consumed, so the default back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {//如果 两次按键时间间隔大于2秒，则不退出
                exitTimer = new Timer();
                exitTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        ToastUtil2.show(ResourceIds.TudcuiStringRes.exit_prompt);
                    }
                }, 500);
                lastBackPressTime = System.currentTimeMillis();//更新lastBackPressTime
            } else {//否则退出程序
                if (exitTimer != null) {
                    exitTimer.cancel();
                }
                finish();
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onResume() {
        try {
            // Visibility of the membership row is decided afresh on each resume from
            // supportCard(Context). If reflection fails, the views keep their current visibility.
            Class<?> imsiUtilsClass = Class.forName("com.transsion.card_library.utils.IMSIUtils");
            Object iMSIUtils = imsiUtilsClass.newInstance();
            Method supportCard = imsiUtilsClass.getDeclaredMethod("supportCard", Context.class);

            if ((Boolean) supportCard.invoke(iMSIUtils, this)) {
                membershipLayout.setVisibility(View.VISIBLE);
                membershipImage.setVisibility(View.VISIBLE);
                // The image is reset to the unlit drawable here, before updateinformation runs
                // below, so that a callback reporting an active card can switch it to the lit one.
                membershipImage.setBackground(getResources().getDrawable(ResourceIds.TudcuiDrawableRes.member_no_light_up));
                membershipDivider.setVisibility(View.VISIBLE);
            } else {
                membershipImage.setVisibility(View.GONE);
                membershipLayout.setVisibility(View.GONE);
                membershipDivider.setVisibility(View.GONE);
            }
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException | NoSuchMethodException e) {
        } catch (Exception e) {
        }

        try {
            // Asks the card object to refresh, passing the proxy; its reply reaches
            // CardCallbackHandler.invoke. If the classes failed to load, the null class throws and
            // is ignored.
            Method updateinformation_Method = cardInterfaceClass.getDeclaredMethod("updateinformation", cardCallbackClass);
            updateinformation_Method.invoke(cardInterface, cardCallbackProxy);
        } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
        } catch (Exception e) {
        }

        // With no ticket on a non-OS account, this screen closes and the login screen opens.
        // Otherwise the profile is repainted from the cache, so the screen matches the cache
        // whenever it returns to the foreground.
        if (!TUDCSdkInnerManager.getManager().isExistTgt() && !TUDCInternal.isOSAccount()) {
            Log2.log("Ticket is not exist, return to login");
            finish();
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            refreshProfile();
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    /**
     *  根据图片的URI和selection条件来获取路径
     * @param externalContentUri 图片在数据库存储的地址
     * @param selection  获取图片在数据库的唯一ID
     * @return 返回图片的真实路径
     */
    private String queryDataPath(Uri externalContentUri,String selection){
        // Reads the DATA column of the first matching row. It returns null when the query yields
        // no cursor or no rows, and it closes the cursor in both cases.
        Cursor cursor = getContentResolver().query(externalContentUri, null, selection, null, null);
        String imagePath = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return imagePath;
    }

    /**
     * Deletes and recreates pic.jpg so the crop output starts from an empty file; an IOException
     * is only logged and the crop request is still sent.
     */
    private void cropImage(Uri fromFile) {
        File cropFile = new File(storageDir, cropFileName);
        try {
            if (cropFile.exists()) {
                cropFile.delete();
            }
            cropFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        imageUri = Uri.fromFile(cropFile);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(fromFile, "image/*");
        // From API 24 on, the crop app is granted read access to the source uri through this flag.
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        // A 1:1 aspect with a 250x250 output gives a square avatar. With return-data false the
        // result is written to imageUri, which the upload then reads from disk.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是剪裁图片的宽高
        intent.putExtra("outputX", cropWidth);
        intent.putExtra("outputY", cropHeight);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        // Request code 3; onActivityResult uploads the file only when this returns RESULT_OK.
        startActivityForResult(intent, 3);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picker result. The picker result code is not checked; any non-null data goes on to
        // cropping.
        if (requestCode == 1 && data != null) {
            if (Build.VERSION.SDK_INT >= 19) {
                String imagePath = null;
                //4.4及以上系统使用这个方法处理图片
                Uri uri = data.getData();
                if (DocumentsContract.isDocumentUri(this, uri)) {
                    //如果是document类型的Uri，则通过document id处理
                    String docId = DocumentsContract.getDocumentId(uri);
                    if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                        //解析出数字格式的id
                        String id = docId.split(":")[1];
                        String selection = MediaStore.Images.Media._ID + "=" + id;
                        imagePath=queryDataPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,selection);
                    } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                        try {
                            // Download document ids are parsed as a long; a non-numeric id throws
                            // NumberFormatException, which is caught and leaves imagePath null.
                            Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                            imagePath=queryDataPath(contentUri,null);
                        } catch (NumberFormatException e) {
                        }
                    }
                } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                    //如果是content类型的Uri
                    imagePath=queryDataPath(uri,null);
                } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                    //如果是file类型的Uri,直接获取图片对应的路径
                    imagePath = uri.getPath();
                }
                // Cropping receives the picked uri itself, for every uri kind handled above.
                cropImage(uri);
            } else {
                //4.4以下系统使用这个方法处理图片
                Uri uri = data.getData();
                cropImage(uri);
            }
        }
        // Camera results are acted on only when data is null. The photo is read from capturePath,
        // which was set in createImageFile, and is cropped only if that file exists.
        if (requestCode == 2 && data == null) {
            File captureFile = new File(capturePath);
            if (captureFile.exists()) {
                cropImage(Uri.fromFile(captureFile));
            }
        }
        // After a successful crop, the file storageDir + pic.jpg is uploaded with its 250x250
        // size. The listener runs when the upload finishes or fails.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            //裁切后处理逻辑，上传图片到服务端，上传成功后更新用户头像

            TUDCSdkInnerManager.getManager().upLoadProfilePicture(cropFileName, storageDir + cropFileName, cropWidth, cropHeight, new TudcInnerListener.OnFileUpLoadListener() {
                @Override
                public void onProgress(Object o, int i) {
                    Log2.log("onProgress:" + i);
                }

                @Override
                public void onFileUpLoadCompleled(String s) {
                    Log2.log("onFileUpLoadCompleled:" + s);
                    // The returned string is stored as the avatar in the cache before the update
                    // is pushed, so the refreshProfile call below already shows the new avatar.
                    Profile userinfo=TUDCInternal.getProfile();
                    userinfo.setAvatar(s);
                    TUDCInternal.setProfile(userinfo);
                    TUDCInternal.updateProfile(userinfo, null);
                    refreshProfile();
                }

                @Override
                public void onFileUpLoadError(int i, String s) {
                    Log2.log("onFileUpLoadError:" + s);
                }
            });
        }
        //结束裁剪
    }

    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        // These are separate ifs rather than else-ifs; since the ids differ, at most one branch
        // matches a given view.
        if (viewID == ResourceIds.TudcuiIdRes.personal_info_back) {
            this.finish();
        }
        if (viewID == ResourceIds.TudcuiIdRes.personal_info_modify) {
            Intent mIntent = new Intent();
            mIntent.setClass(this, ProfileEditActivity.class);
            this.startActivity(mIntent);
        }
        if (viewID == ResourceIds.TudcuiIdRes.personal_info_setting) {
            Intent mIntent = new Intent();
            mIntent.setClass(this, SettingActivity.class);
            this.startActivity(mIntent);
        }
        if (viewID == ResourceIds.TudcuiIdRes.personal_info_headPortrait) {
            //如果是OS帐户不可以直接编辑头像，直接跳转到系统帐户页面
            if (TUDCInternal.isOSAccount()) {
                Intent mIntent = new Intent("com.velsatec.mi.ACCOUNT");
                startActivity(mIntent);
            } else {
                LayoutInflater inflater = LayoutInflater.from(this);
                View view = inflater.inflate(ResourceIds.TudcuiLayoutRes.tudc_dialog_title_view, null);
                TextView dialogTitle = (TextView) view.findViewById(ResourceIds.TudcuiIdRes.dialog_title_view);
                dialogTitle.setText(getString(ResourceIds.TudcuiStringRes.choose_picture));
                int dialogStyle = ResourceIds.TudcuiStyleRes.quick_option_dialog_normal;

                // Item index 0 is the gallery and index 1 is the camera, matching the cases in the
                // switch below; the cancel button just closes the dialog.
                AlertDialog selectPicDialog = new AlertDialog.Builder(this, dialogStyle).
                        setCustomTitle(view).
                        setItems(new String[]{
                                getString(ResourceIds.TudcuiStringRes.from_gallery),
                                getString(ResourceIds.TudcuiStringRes.take_photo),}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                switch (which) {
                                    case 0:
                                        // The mode is set before requesting any permission, so
                                        // onRequestPermissionsResult knows which source to open
                                        // once access is granted.
                                        pendingPickMode = galleryMode;
                                        if (ActivityCompat.checkSelfPermission(AppContextHolder.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                            ToastUtil2.show(getString(ResourceIds.TudcuiStringRes.storage_permissions));
                                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                                        } else {
                                            openGallery();
                                        }
                                        break;
                                    case 1:
                                        pendingPickMode = cameraMode;
                                        // The camera may issue two separate permission requests,
                                        // one for storage and one for the camera. It opens at once
                                        // only if both are already granted; otherwise
                                        // onRequestPermissionsResult opens it when the last needed
                                        // grant arrives.
                                        if (ActivityCompat.checkSelfPermission(AppContextHolder.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                            ToastUtil2.show(getString(ResourceIds.TudcuiStringRes.storage_permissions));
                                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                                        }
                                        if (ActivityCompat.checkSelfPermission(AppContextHolder.getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                            ToastUtil2.show(getString(ResourceIds.TudcuiStringRes.camera_permissions));
                                            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
                                        }
                                        if (ActivityCompat.checkSelfPermission(AppContextHolder.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                                                ActivityCompat.checkSelfPermission(AppContextHolder.getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                                            openCamera();
                                        }
                                        break;
                                    default:
                                        break;
                                }

                            }
                        }).setNegativeButton(ResourceIds.TudcuiStringRes.cancel, null).create();
                // 对话框显示在底部并占满宽度
                Window window = selectPicDialog.getWindow();
                WindowManager.LayoutParams lp;
                window.setGravity(Gravity.BOTTOM);
                lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
                selectPicDialog.show();

            }
        }
    }

    /**
     * Builds a path in the public Pictures folder named "JPEG_" + a yyyyMMdd_HHmmss timestamp +
     * "_.jpg" and records it in capturePath for the camera result. The file itself is not created
     * here; the camera app writes it.
     */
    private File createImageFile() throws Exception {

        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File image = new File(storageDir + "/" + imageFileName + ".jpg");
        capturePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Does nothing when no activity can handle image capture or when the file path cannot be
     * built. Otherwise it asks for a full-size photo written to that file, under request code 2.
     */
    private void openCamera() {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (captureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (Exception ex) {
                ex.printStackTrace();
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photoFile));
                startActivityForResult(captureIntent, 2);
            }
        }
    }

    private void openGallery() {
        // From Lollipop on, a GET_CONTENT chooser for images is used; earlier versions pick
        // directly from the media store. Both return under request code 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //利用系统自带的相册程序来获取图片
            Intent galleryIntent = new Intent();
            galleryIntent.setType("image/*");
            galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(galleryIntent, "Select Image "), 1);
        } else {
            Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(galleryIntent, 1);
        }

    }

    /**
     * Handles ripple completion. Of the views in this file, only the membership image and button
     * register this listener.
     */
    @Override
    public void onComplete(RippleView rippleView) {
        int viewID = rippleView.getId();
        if (viewID == ResourceIds.TudcuiIdRes.personal_info_back) {
            this.finish();
        }
        if (viewID == ResourceIds.TudcuiIdRes.personal_info_modify) {
            Intent mIntent = new Intent();
            mIntent.setClass(this, ProfileEditActivity.class);
            this.startActivity(mIntent);
        }
        if (viewID == ResourceIds.TudcuiIdRes.personal_info_setting) {
            Intent mIntent = new Intent();
            mIntent.setClass(this, SettingActivity.class);
            this.startActivity(mIntent);
        }
        if (viewID == ResourceIds.TudcuiIdRes.membership_img ||
                viewID == ResourceIds.TudcuiIdRes.personal_info_membership) {
            try {
                // Opens the card flow by reflectively calling init(long, String, callback) with
                // the account's open id, token and the proxy; any failure is only printed.
                Method init_Method = cardInterfaceClass.getMethod("init", long.class, String.class, cardCallbackClass);
                init_Method.invoke(cardInterface, TUDCInternal.getOpenId(), TUDCInternal.getToken(), cardCallbackProxy);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Receives every call made on the callback proxy. It holds the activity weakly, so a proxy
     * kept by the card object does not keep a finished activity from being collected; once the
     * activity is gone, calls are ignored.
     */
    private static final class CardCallbackHandler implements InvocationHandler {
        private Object cardObject = null;
        private final WeakReference<ProfileActivity> activityRef;

        public CardCallbackHandler(Object cardObject, ProfileActivity profileActivity) {
            this.cardObject = cardObject;
            this.activityRef = new WeakReference<>(profileActivity);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Log.i("lsm", "callback");
            Log.i("lsm", "method name: " + method.getName());
            ProfileActivity profileActivity = activityRef.get();
            if (profileActivity == null) {
                return null;
            }

            // Each callback method is handled the same way: the first argument is treated as a
            // CardInfo and its isActive() is called, lighting the membership image when it returns
            // true. Calls with no arguments change nothing, and every call returns null, which
            // suits void callback methods.
            if (null != args && args.length > 0 && (Boolean) Class.forName("com.transsion.card_library.model.CardInfo").getDeclaredMethod("isActive").invoke(args[0])) {
                profileActivity.membershipImage.setBackground(profileActivity.getResources().getDrawable(ResourceIds.TudcuiDrawableRes.member_light_up));
            }
            return null;
        }
    }

}
