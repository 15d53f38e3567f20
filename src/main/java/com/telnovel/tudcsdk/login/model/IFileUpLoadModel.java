/*
 * Uploads a file by name and path with file_size, upload_type, witdh and high, reporting to
 * OnFileUpLoadListener.
 */
package com.telnovel.tudcsdk.login.model;

import com.telnovel.tudcsdk.login.model.listener.TudcInnerListener;

public interface IFileUpLoadModel {
    void upLoadFile(String fileName, String filePath, int file_size, int upload_type, Object userData, int witdh, int high, TudcInnerListener.OnFileUpLoadListener listener);
}
