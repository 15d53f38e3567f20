/*
 * Modal update prompt built from an UpdateInfo. The update type decides three things: whether back
 * or an outside tap may cancel the dialog, whether the close icon shows, and whether the dialog
 * stays open after the update button is pressed.
 */
package com.transsion.updater;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Update dialog for updateType 2 and 3. The update button opens Google Play; a forced update (3)
 * has no close button and can't be cancelled.
 */
public class UpdateDialog extends Dialog {

    private UpdateInfo updateInfo;

    public UpdateDialog(Context context, UpdateInfo updateInfo) {
        super(context, UpdaterRes.StyleRes.UpdateDialogStyle);
        this.updateInfo = updateInfo;
        // Set here so that back or an outside tap can't close a forced dialog even before it is
        // shown.
        setCancelable(updateInfo.getUpdateType() != 3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UpdaterRes.LayoutRes.layout_update_dialog);
        final boolean forced = updateInfo.getUpdateType() == 3;
        ((TextView) findViewById(UpdaterRes.IdRes.tv_update_dialog_content)).setText(updateInfo.getUpdateContent());

        View close = findViewById(UpdaterRes.IdRes.iv_close);
        // Hidden rather than removed, so the click listener below is still attached but can't be
        // reached when the update is forced.
        close.setVisibility(forced ? View.GONE : View.VISIBLE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(UpdaterRes.IdRes.btn_update_do).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Updater.gotoGooglePlay();
                // A forced dialog stays open, so on returning to the app the user still faces it.
                if (!forced) {
                    dismiss();
                }
            }
        });
    }
}
