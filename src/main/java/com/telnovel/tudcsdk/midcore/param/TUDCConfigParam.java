/*
 * A plain holder of device, app, directory and flag settings. Its public fields stay null or false
 * until they are assigned.
 */
package com.telnovel.tudcsdk.midcore.param;

public class TUDCConfigParam {
    public String imei;
    public String mcc;
    public String os_version;
    public String language;
    public String ua;
    public String app_id;
    public String channel;
    public String timezone;
    public String network;
    public String work_dir;
    public boolean isdebug;
    public String work_external_dir;
    public String sdk_version;
    public boolean is_tudc;
    public boolean has_auth_ui;
    public String log_dir;
}
