/*
 * Two-choice sheet that DialogWindowManager attaches for type 16; initViews wires both choices and
 * cancel to onClick.
 */
package com.milavia.joga.dialog;

import android.view.View;
import android.widget.TextView;

import com.milavia.joga.R;
import com.milavia.joga.activity.TRBaseActivity;

public class OptionDialog extends BaseDialog implements View.OnClickListener {
    private TextView firstOption;
    private TextView secondOption;
    private View cancelOption;
    private TRBaseActivity activity;

    public OptionDialog(TRBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void initViews() {
        firstOption = (TextView) contentView.findViewById(R.id.r0);
        firstOption.setOnClickListener(this);
        secondOption = (TextView) contentView.findViewById(R.id.qq);
        secondOption.setOnClickListener(this);
        cancelOption = contentView.findViewById(R.id.qg);
        cancelOption.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each choice reports code 16, error 0 and a string resource id as param to the listener
        // copied from the manager, which must be set before a click. Cancel only dismisses.
        if (v.getId() == R.id.r0) {
            listener.onResult(16, 0, R.string.e4);
            dismiss();
        } else if (v.getId() == R.id.qq) {
            listener.onResult(16, 0, R.string.e3);
            dismiss();
        } else if (v.getId() == R.id.qg) {
            dismiss();
        }
    }
}
