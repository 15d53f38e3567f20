/*
 * Public fields that describe one file to upload: name, path, types, ids, checksum and thumbnail
 * size.
 */
package com.telnovel.tudcsdk.midcore.param;

public class TUDCMediaInfo {
    public String file_name;
    public String path;
    public int upload_type;
    public int file_type;
    public String UUID;
    public String file_md5;
    public int thumb_width;
    public int thumb_height;
    public int not_checksum;
}
