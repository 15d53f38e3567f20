/*
 * Copies in the TGT held by the app with the given package name.
 */
package com.telnovel.tudcsdk.login.model;

public interface ICloneTgtByPackageNameMode {
    void cloneTgtByPackageName(String packageName);
}
