/*
 * Carries upload settings. Callers set the zone and the HTTPS flag, and fill the params map in
 * place through its getter. The chunk size, threshold and timeouts are fixed.
 */
package com.milavia.joga.upload.qiniu;

import com.qiniu.android.common.Zone;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings handed to Qiniu's Configuration and UploadOptions by VideoUploader.
 */
public class UploadConfig {
    private Zone zone;
    private boolean useHttps;
    private final Map<String, String> params = new HashMap<>();

    public Zone getZone() {
        return zone;
    }

    public void setZone(Zone zone) {
        this.zone = zone;
    }

    public boolean isUseHttps() {
        return useHttps;
    }

    public void setUseHttps(boolean useHttps) {
        this.useHttps = useHttps;
    }

    public int getChunkSize() {
        // 512 * 1024 = 524288 bytes.
        return 512 * 1024;
    }

    public int getPutThreshold() {
        // 1024 * 1024 = 1048576 bytes, twice the chunk size.
        return 1024 * 1024;
    }

    public int getConnectTimeout() {
        return 10;
    }

    public int getResponseTimeout() {
        return 60;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
