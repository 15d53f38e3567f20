/*
 * Holds the title, check box and free-text input of one report row. They are found once at
 * construction, so an adapter can later read the check state and the typed detail through them.
 */
package com.milavia.joga.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.milavia.core.holder.BaseViewHolder;
import com.milavia.joga.R;

public class ReportHolder extends BaseViewHolder {
    public TextView titleText;
    public CheckBox checkBox;
    public EditText detailInput;

    public ReportHolder(View itemView) {
        super(itemView);
        titleText = itemView.findViewById(R.id.report_title);
        checkBox = itemView.findViewById(R.id.report_check);
        detailInput = itemView.findViewById(R.id.report_input);
    }
}
