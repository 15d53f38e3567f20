/*
 * Data holder for one update rule. Updater parses it from the "update_all" remote config JSON with
 * JsonMapper, sets the message text from a separate key, and reads the type, version range,
 * interval and per-version limit to decide whether and how to prompt. It has only getters and
 * setters, with no validation.
 */
package com.transsion.updater;

import android.support.annotation.Keep;

@Keep
public class UpdateInfo {
    /**
     * Updater overwrites this with the "update_content" value after parsing, whatever the JSON
     * held.
     */
    private String updateContent;

    //1 – 通知更新； 2- 弹窗更新；3 -强制更新
    private int updateType;

    //发版版本号
    private int updateLatestVer;
    //更新最小版本号
    private int updateMinVer;
    //更新最大版本号
    private int updateMaxVer;

    //更新间隔，单位为天
    private int updateInterval;

    //更新的版本号
    private int updateVer;
    //每个版本的最多更新次数
    private int updateFreq;

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public int getUpdateMinVer() {
        return updateMinVer;
    }

    public void setUpdateMinVer(int updateMinVer) {
        this.updateMinVer = updateMinVer;
    }

    public int getUpdateMaxVer() {
        return updateMaxVer;
    }

    public void setUpdateMaxVer(int updateMaxVer) {
        this.updateMaxVer = updateMaxVer;
    }

    public int getUpdateInterval() {
        return updateInterval;
    }

    public void setUpdateInterval(int updateInterval) {
        this.updateInterval = updateInterval;
    }

    public int getUpdateVer() {
        return updateVer;
    }

    public void setUpdateVer(int updateVer) {
        this.updateVer = updateVer;
    }

    public int getUpdateFreq() {
        return updateFreq;
    }

    public void setUpdateFreq(int updateFreq) {
        this.updateFreq = updateFreq;
    }

    public int getUpdateLatestVer() {
        return updateLatestVer;
    }

    public void setUpdateLatestVer(int updateLatestVer) {
        this.updateLatestVer = updateLatestVer;
    }
}
