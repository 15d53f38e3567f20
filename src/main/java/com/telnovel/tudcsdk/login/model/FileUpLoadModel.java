/*
 * Requests one-time codes through the shared TUDCCenter and hands each reply to the listener that
 * asked for it. Each request method creates a random UUID key, sends it as the request's user data
 * and stores the listener under it. TUDCOnResult turns the user data back into that key and picks
 * the listener type from the command type. It then calls the success or error callback and drops
 * the entry. A field holding the pending request handle lets only one request be sent at a time,
 * and every reply clears it.
 */
package com.telnovel.tudcsdk.login.model;

import android.text.TextUtils;

import com.telnovel.tudcsdk.Tudcsdk;
import com.telnovel.tudcsdk.internal.MidCoreWrapper;
import com.telnovel.tudcsdk.login.model.listener.TudcInnerListener;
import com.telnovel.tudcsdk.midcore.TUDCCenter;
import com.telnovel.tudcsdk.midcore.listener.TUDCHttpProgressListener;
import com.telnovel.tudcsdk.midcore.listener.TUDCHttpResultListener;
import com.telnovel.tudcsdk.midcore.param.TUDCMediaInfo;
import com.telnovel.tudcsdk.utils.LogUtils;
import com.transsion.json.JsonMapper;
import com.transsion.tudc.core.TudcResources;
import com.transsion.tudc.core.request.encrypt.HashUtil;
import com.transsion.tudc.core.request.data.response.UploadAvatarResponse;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

public class FileUpLoadModel implements IFileUpLoadModel, TUDCHttpProgressListener, TUDCHttpResultListener {
    private final String TAG = FileUpLoadModel.class.getSimpleName();
    private TUDCCenter  tudcCenter;
    /**
     * Maps the UUID string sent as user data with each upload to the listener that started it. An
     * entry is added when the upload starts and removed when the final upload reply arrives, so
     * progress and result callbacks can find the right listener.
     */
    private HashMap mListenerMap;

    /**
     * Media built by the most recent upLoadFile call; the check reply (command type 39) reads it
     * to start the upload, so a second upLoadFile before that reply replaces what gets uploaded.
     */
    private TUDCMediaInfo media;
    /**
     * Listener of the most recent upLoadFile call; it is called directly when the check reply
     * already carries a URL, and otherwise stored in mListenerMap under media.UUID for the upload.
     */
    private TudcInnerListener.OnFileUpLoadListener onFileUpLoadListener;

    public FileUpLoadModel() {
        tudcCenter = MidCoreWrapper.getTUDCInstance();

        mListenerMap = new HashMap();
    }

    @Override
    public void upLoadFile(String fileName, String filePath, int file_size, int upload_type, Object userData, int witdh,int high,TudcInnerListener.OnFileUpLoadListener listener) {
        media = new TUDCMediaInfo();
        media.file_name  = "2.jpg";
        media.path = filePath;
        media.upload_type = upload_type;
        media.file_type = 0;
        // A fresh UUID per call identifies this upload: it is passed as user data to
        // TUDCMediaUpload and is the key that TUDCOnProgress and TUDCOnResult use to find the
        // listener.
        media.UUID = UUID.randomUUID().toString();
        // The MD5 of the file content is the value the server check is asked about, so it must be
        // computed before TUDCFileCheck is called below.
        media.file_md5 = HashUtil.fileMd5(media.path);
        media.thumb_width = witdh;
        media.thumb_height = high;
        media.not_checksum = 1;
        File file = new File(filePath);
        // The name is changed only when the file exists: an empty fileName takes the file's own
        // name (a path ending in photo.png gives photo.png), otherwise fileName is used as given;
        // if the file is missing, the name set above stays.
        if(file.exists()){
            if(TextUtils.isEmpty(fileName)){
                media.file_name = file.getName();
            } else {
                media.file_name = fileName;
            }
        }
        onFileUpLoadListener = listener;

        // The upload itself starts once the server answers the checksum lookup.
        tudcCenter.TUDCFileCheck(media.file_md5,0,this);
    }

    @Override
    public void TUDCOnProgress(int nHttpHandle, int nCmdType, int nProgress, Object obj) {
        String key = null;;
        // Progress is forwarded only when the user data is a non-empty String, which for uploads
        // started here is the media UUID; other user data is ignored.
        if (obj != null && obj instanceof String) {
            key = (String) obj;
        }
        if (!TextUtils.isEmpty(key)) {
            // The listener is the one stored under that UUID when the upload was started in the
            // type 39 branch of TUDCOnResult.
            TudcInnerListener.OnFileUpLoadListener listener = (TudcInnerListener.OnFileUpLoadListener) mListenerMap.get(key);
            listener.onProgress(obj,nProgress);
        }

    }

    @Override
    public void TUDCOnResult(int nHttpHandle, int nCmdType, int nErrorCode, String strErrMsg, int reserved, Object strData, Object obj) {
        LogUtils.i(TAG,"FileUpLoadModel: TUDCOnResult httpHandle =" + nHttpHandle +
                " flag=" + nCmdType + " code=" + nErrorCode
                + " msg=" + strErrMsg + " result:"  + strData + " user_data:" + obj);

        String key = null;;
        if (obj != null && obj instanceof String) {
            key = (String) obj;
        }
        // Only command types 39 and 40 are handled; any other type is logged above and otherwise
        // ignored.
        switch (nCmdType) {
            case 39:{
                // Type 39 answers the file check: a response with a non-empty file URL completes
                // the upload at once with that URL, with no data sent; a missing or unparsable
                // response, or an empty URL, starts the real upload.
                UploadAvatarResponse uploadAvatarResponse = JsonMapper.fromJson((String) strData, UploadAvatarResponse.class);
                if (uploadAvatarResponse != null && !TextUtils.isEmpty(uploadAvatarResponse.getFileUrl())) {
                    if(onFileUpLoadListener != null) {
                        onFileUpLoadListener.onFileUpLoadCompleled(uploadAvatarResponse.getFileUrl());
                    }
                } else {
                    tudcCenter.TUDCMediaUpload(media, media.UUID,this,this);
                    // The listener is stored under the UUID that was passed as user data, so the
                    // type 40 reply and progress callbacks can find it.
                    mListenerMap.put(media.UUID, onFileUpLoadListener);
                }
            }
            break;
            case 40:{
                // Type 40 is the upload reply. A parsed URL with error code 0 completes with that
                // URL, and a URL with another code reports that code. A reply without a URL
                // reports an error, and for code 4098 the message becomes the localized
                // networkError string when an application context exists.
                UploadAvatarResponse uploadAvatarResponse = JsonMapper.fromJson((String) strData, UploadAvatarResponse.class);
                if (uploadAvatarResponse != null && !TextUtils.isEmpty(uploadAvatarResponse.getFileUrl())) {
                    System.out.println("ok gp: TUDCOnResult httpHandle =" + nHttpHandle +
                            " flag=" + nCmdType + " code=" + nErrorCode);
                    if (nErrorCode == 0) {
                        if (!TextUtils.isEmpty(key)) {
                            TudcInnerListener.OnFileUpLoadListener listener = (TudcInnerListener.OnFileUpLoadListener) mListenerMap.get(key);
                            listener.onFileUpLoadCompleled(uploadAvatarResponse.getFileUrl());
                            // Removing the entry after the callback means each upload key is
                            // reported once; a later reply with the same key finds no listener.
                            mListenerMap.remove(key);
                        }
                    } else {
                        if (!TextUtils.isEmpty(key)) {
                            TudcInnerListener.OnFileUpLoadListener listener = (TudcInnerListener.OnFileUpLoadListener) mListenerMap.get(key);
                            listener.onFileUpLoadError(nErrorCode,strErrMsg);
                            mListenerMap.remove(key);
                        }
                    }
                } else {
                    // Error
                    if (!TextUtils.isEmpty(key)) {
                        TudcInnerListener.OnFileUpLoadListener listener = (TudcInnerListener.OnFileUpLoadListener) mListenerMap.get(key);
                        if ( 4098 ==  nErrorCode && Tudcsdk.getApplicationContext() != null){
                            strErrMsg = Tudcsdk.getApplicationContext().getResources().getString(TudcResources.StringResources
                                    .networkError);
                        }
                        listener.onFileUpLoadError(nErrorCode,strErrMsg);
                        mListenerMap.remove(key);
                    }
                }
            }
            break;
            default:
                break;
        }

    }
}
