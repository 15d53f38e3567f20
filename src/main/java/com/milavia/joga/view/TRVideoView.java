/*
 * Subclasses PLVideoTextureView without adding behavior; both constructors only forward to the
 * player view.
 */
package com.milavia.joga.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pili.pldroid.player.widget.PLVideoTextureView;

public class TRVideoView extends PLVideoTextureView {
    public TRVideoView(Context context) {
        super(context);
    }

    public TRVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
