/*
 * Payload carrying one md5 string, set once by the constructor.
 */
package com.transsion.tudc.core.request.data.send;

public class FileCheck extends BaseData {
    public String md5;

    public FileCheck(String md5) {
        this.md5 = md5;
    }
}
