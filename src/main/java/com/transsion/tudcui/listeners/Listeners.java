/*
 * Keeps one list per kind of listener, and each event method calls every listener in its list in
 * registration order. Registration ignores null and duplicates, and removing an absent listener
 * does nothing. Iteration walks a snapshot of the list, so a listener removed during a dispatch,
 * whether by itself or by an earlier listener, is still called in that dispatch. A listener that
 * throws ends the dispatch for the listeners after it.
 */
package com.transsion.tudcui.listeners;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the registered listeners and tells each of them an event. A listener may unregister itself
 * while it is being told.
 */
public class Listeners {
    /**
     * CopyOnWriteArrayList copies the array on each add or remove, which lets iteration and
     * changes overlap without a ConcurrentModificationException.
     */
    private final List<LoginListener> loginListeners = new CopyOnWriteArrayList<>();
    private final List<LogoutListener> logoutListeners = new CopyOnWriteArrayList<>();
    private final List<InitListener> initListeners = new CopyOnWriteArrayList<>();
    private final List<ProfileSyncListener> profileSyncListeners = new CopyOnWriteArrayList<>();
    private final List<ProfileUpdateListener> profileUpdateListeners = new CopyOnWriteArrayList<>();

    private static <T> void add(List<T> list, T listener) {
        // Duplicates are detected with equals, so the same listener registered twice is called
        // only once per event.
        if (listener != null && !list.contains(listener)) {
            list.add(listener);
        }
    }

    public void addLoginListener(LoginListener listener) {
        add(loginListeners, listener);
    }

    public void removeLoginListener(LoginListener listener) {
        loginListeners.remove(listener);
    }

    public void addLogoutListener(LogoutListener listener) {
        add(logoutListeners, listener);
    }

    public void removeLogoutListener(LogoutListener listener) {
        logoutListeners.remove(listener);
    }

    public void addInitListener(InitListener listener) {
        add(initListeners, listener);
    }

    public void removeInitListener(InitListener listener) {
        initListeners.remove(listener);
    }

    public void addProfileSyncListener(ProfileSyncListener listener) {
        add(profileSyncListeners, listener);
    }

    public void removeProfileSyncListener(ProfileSyncListener listener) {
        profileSyncListeners.remove(listener);
    }

    public void addProfileUpdateListener(ProfileUpdateListener listener) {
        add(profileUpdateListeners, listener);
    }

    public void removeProfileUpdateListener(ProfileUpdateListener listener) {
        profileUpdateListeners.remove(listener);
    }

    public void loginSuccess(long openId, String token) {
        // The loop uses the list's iterator, which sees the list as it was when the loop began.
        for (LoginListener l : loginListeners) l.onSuccess(openId, token);
    }

    public void loginFail(int code, String message) {
        for (LoginListener l : loginListeners) l.onFail(code, message);
    }

    public void logoutSuccess() {
        for (LogoutListener l : logoutListeners) l.onSuccess();
    }

    public void logoutFail(int code, String message) {
        for (LogoutListener l : logoutListeners) l.onFail(code, message);
    }

    public void profileSyncSuccess() {
        for (ProfileSyncListener l : profileSyncListeners) l.onSuccess();
    }

    public void profileSyncFail(int code, String message) {
        for (ProfileSyncListener l : profileSyncListeners) l.onFail(code, message);
    }

    public void profileUpdateSuccess() {
        for (ProfileUpdateListener l : profileUpdateListeners) l.onSuccess();
    }

    public void profileUpdateFail(int code, String message) {
        for (ProfileUpdateListener l : profileUpdateListeners) l.onFail(code, message);
    }

    public void initFinish() {
        for (InitListener l : initListeners) l.onfinish();
    }
}
