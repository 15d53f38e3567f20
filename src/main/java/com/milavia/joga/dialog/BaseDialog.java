/*
 * Base for content shown inside DialogWindowManager popups. The manager first calls attach to hand
 * over itself, the type, the inflated view, the arguments and the context. It then calls
 * attachViews so initViews can find child views in contentView, and then notifyShown. notifyHidden
 * runs when the popup is dismissed.
 */
package com.milavia.joga.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

public abstract class BaseDialog {

    public View contentView;
    public Context context;
    public Bundle arguments;
    public ResultListener listener;

    private int type;
    private DialogWindowManager manager;

    final void attach(DialogWindowManager manager, int type, View view, Bundle bundle, Context context) {
        this.manager = manager;
        this.type = type;
        this.contentView = view;
        this.arguments = bundle;
        this.context = context;
    }

    public void setListener(ResultListener l) {
        this.listener = l;
    }

    final void attachViews() {
        initViews();
    }

    final void notifyShown() {
        onShown();
    }

    final void notifyHidden() {
        onHidden();
    }

    /**
     * Goes through the manager so hiding and reset happen there; does nothing before attach has
     * run.
     */
    public void dismiss() {
        if (manager != null) {
            manager.dismissCurrent();
        }
    }

    protected abstract void initViews();

    protected void onShown() {
    }

    protected void onHidden() {

    }

    public interface ResultListener {
        void onResult(int code, int errorCode, Object param);
    }
}
