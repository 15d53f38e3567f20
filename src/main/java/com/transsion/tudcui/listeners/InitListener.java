/*
 * Callback that Listeners.initFinish calls, with no arguments, on each registered listener.
 */
package com.transsion.tudcui.listeners;

public interface InitListener {
    void onfinish();
}
