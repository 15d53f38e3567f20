/*
 * Binds report reasons as numbered checkbox rows. Each row's checked state comes from its
 * TRReportEntry, and the entry with mTypeId 0 also shows a free-text detail input while it is
 * checked. The caller's checked listener and text watcher are attached after the state is
 * restored. The entry and the input are left as tags so the caller's listeners can find them.
 */
package com.milavia.joga.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.milavia.components.entry.TRReportEntry;
import com.milavia.components.utils.StringUtils2;
import com.milavia.core.adapter.BaseRecyclerAdapter;
import com.milavia.joga.R;
import com.milavia.joga.holder.ReportHolder;

import java.util.List;

public class ReportAdapter extends BaseRecyclerAdapter {

    private List<TRReportEntry> reports;
    private CompoundButton.OnCheckedChangeListener onCheckedListener;
    private TextWatcher textWatcher;
    private LayoutInflater inflater;

    public ReportAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    public void setReports(List<TRReportEntry> mReportLists) {
        this.reports = mReportLists;
    }

    public void setOnCheckedListener(CompoundButton.OnCheckedChangeListener onCheckedListener) {
        this.onCheckedListener = onCheckedListener;
    }

    public void setTextWatcher(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    /**
     * Returns null for a null or empty list, and onBindDataViewHolder then skips the row.
     */
    private TRReportEntry getReport(int position) {
        return reports == null || reports.size() == 0 ? null : reports.get(position);
    }

    @Override
    protected int getDataItemCount() {
        return reports == null || reports.size() == 0 ? 0 : reports.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        final View inflate = inflater.inflate(
                R.layout.dv,
                null
        );
        return new ReportHolder(inflate);
    }

    @Override
    protected void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TRReportEntry item = getReport(position);
        if (item != null) {
            ReportHolder reportHolder = (ReportHolder) holder;
            // Numbering is 1-based: position 0 with content "Spam" shows "1. Spam".
            reportHolder.titleText.setText((position + 1) + ". " + item.mContent);
            // The choice comes from the entry, so a recycled row shows its own. The listener is
            // cleared first, so restoring the state reports no change.
            reportHolder.checkBox.setOnCheckedChangeListener(null);
            reportHolder.checkBox.setChecked(item.mChecked);
            if (reportHolder.checkBox.isChecked()) {
                reportHolder.checkBox.setBackgroundResource(R.drawable.l4);
                if (item.mTypeId == 0) {
                    reportHolder.detailInput.setVisibility(View.VISIBLE);
                } else {
                    reportHolder.detailInput.setVisibility(View.GONE);
                }
            } else {
                if (item.mTypeId == 0) {
                    reportHolder.detailInput.setVisibility(View.GONE);
                    // The text is cleared before the watcher is removed and re-added below, so a
                    // watcher from an earlier bind still receives this change.
                    reportHolder.detailInput.setText("");
                }
                reportHolder.checkBox.setBackgroundResource(R.drawable.nd);
            }
            // Non-blank detail text is copied into mAbout, so the entry holds what the input
            // showed at bind time.
            if (item.mTypeId == 0 && !StringUtils2.isBlank(reportHolder.detailInput.getText().toString())) {
                item.mAbout = reportHolder.detailInput.getText().toString();
            }
            reportHolder.checkBox.setOnCheckedChangeListener(onCheckedListener);
            // Removing the watcher before adding it keeps one instance from being attached twice
            // to a reused input.
            reportHolder.detailInput.removeTextChangedListener(textWatcher);
            reportHolder.detailInput.addTextChangedListener(textWatcher);
            reportHolder.detailInput.setTag(R.id.g0, reportHolder.detailInput);
            // The checkbox carries its entry, and the detail input carries itself, under fixed tag
            // keys for the listeners.
            reportHolder.checkBox.setTag(R.id.bn, item);
        }
    }
}
