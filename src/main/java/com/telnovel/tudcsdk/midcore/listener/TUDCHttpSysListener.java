/*
 * Handler that takes a message id and two parameters and returns a boolean.
 */
package com.telnovel.tudcsdk.midcore.listener;

public interface TUDCHttpSysListener {
    boolean TUDCHttpSysMsgProc(int msg, Object wParm, int lParm);
}
