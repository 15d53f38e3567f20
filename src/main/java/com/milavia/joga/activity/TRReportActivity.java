/*
 * Lets the user report a video. It fetches the report types for the "videoid" extra, shows them as
 * checkable rows with a free-text field, and submits the chosen type ids together with the text.
 * Both requests go through ApiRequests.submitMovieAction, with action "type" to load and "report"
 * to submit. checkedListener keeps selectedTypes in step with the rows, contentWatcher keeps
 * reportContent in step with the text box, and the click listener validates both before
 * submitting. The activity registers on the EventBus in onCreate and unregisters in finish; on
 * success it posts bus event 117 and closes.
 */
package com.milavia.joga.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavia.components.api.ApiRequests;
import com.milavia.components.action.ActionController;
import com.milavia.components.entry.TRReportEntry;
import com.milavia.components.log.Logger;
import com.milavia.components.net.ApiResponse;
import com.milavia.components.utils.StringUtils2;
import com.milavia.components.utils.ToastUtils;
import com.milavia.core.event.BusEvent;
import com.milavia.core.event.EventBus;
import com.milavia.joga.R;
import com.milavia.joga.adapter.ReportAdapter;
import com.milavia.joga.helper.ErrorMessageHelper;
import com.milavia.joga.manager.UserSession;
import com.milavia.joga.view.TRRefreshRecycleView;
import com.qiniu.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TRReportActivity extends TRBaseActivity {

    private ImageView backButton;
    private TextView headerText;
    private TextView hintText;
    private TextView submitButton;
    private TRRefreshRecycleView reportList;
    private List<TRReportEntry> reportEntries = new ArrayList<>();
    private ReportAdapter adapter;
    /**
     * Type ids as strings, in the order they were checked. Containing "0" makes a non-blank
     * reportContent mandatory before submitting.
     */
    private List<String> selectedTypes = new ArrayList<>();
    /**
     * Is -1 when the "videoid" extra is missing, and is cast to int for both requests.
     */
    private long videoId;
    private String videoDesc;
    /**
     * Holds the latest text from contentWatcher, or the content preset by checking type 0.
     */
    private String reportContent;

    /**
     * The entry is read from tag R.id.bn and keeps the choice in mChecked for its row to show.
     * Checking adds its type id as a string; unchecking removes matching ids. Checking type 0
     * with a non-blank mAbout preloads reportContent from mContent.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            TRReportEntry tag = (TRReportEntry) buttonView.getTag(R.id.bn);
            if (tag != null) {
                tag.mChecked = isChecked;
            }
            if (isChecked) {
                if (tag != null) {
                    selectedTypes.add(String.valueOf(tag.mTypeId));
                    if (tag.mTypeId == 0 && !StringUtils2.isBlank(tag.mAbout)) {
                        reportContent = tag.mContent;
                    }
                }
            } else {
                // These early returns also skip the adapter refresh at the end of the method.
                if (selectedTypes.size() == 0) {
                    return;
                }
                if (tag == null) {
                    return;
                }
                for (int i = 0; i < selectedTypes.size(); i++) {
                    if (selectedTypes.get(i).equals(String.valueOf(tag.mTypeId))) {
                        selectedTypes.remove(i);
                    }
                }
            }

            // Redraws the rows so that each one shows its updated mChecked flag.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarColor(true, ContextCompat.getColor(this, R.color.cr));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.du);
        videoId = getIntent().getLongExtra("videoid", -1);
        // Registration is paired with the unregister call in finish.
        EventBus.getInstance().register(this);
        videoDesc = getIntent().getStringExtra("videoDesc");
        initViews();
        loadReportTypes();
    }

    /**
     * Shared with the adapter's text field, so whatever the user types becomes reportContent.
     */
    private TextWatcher contentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s != null) {
                // Toasts on every change while the text is non-blank and 150 characters or longer.
                // For example, typing the 150th and 151st characters shows it twice. The text
                // itself is not shortened.
                if (s.toString().trim().length() > 0 && s.length() >= 150) {
                    ToastUtils.showToast(TRReportActivity.this, getResources().getString(R.string.br));
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s != null) {
                // Copies the full text after each edit, so the submitted content is always the
                // box's current value.
                reportContent = s.toString();
            }
        }
    };

    private void initViews() {
        backButton = (ImageView)findViewById(R.id.hb);
        backButton.setOnClickListener(clickListener);
        headerText = (TextView)findViewById(R.id.qm);
        reportList = (TRRefreshRecycleView) findViewById(R.id.v0);
        reportList.setRefreshEnable(false);

        hintText = (TextView) findViewById(R.id.si);
        hintText.setText(getString(R.string.in));
        submitButton = (TextView)findViewById(R.id.qw);
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setOnClickListener(clickListener);
        submitButton.setText(getString(R.string.j6));
    }

    /**
     * Submitting needs at least one type; if type "0" is chosen, the text must also be non-blank.
     * For example, selectedTypes ["0"] with blank text toasts ip and sends nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.hb) {
                finish();
            } else if (v.getId() == R.id.qw) {
                if (selectedTypes.size() == 0) {
                    ToastUtils.showToast(TRReportActivity.this, getString(R.string.is));
                    return;
                } else if (selectedTypes.contains("0")) {
                    if (StringUtils2.isBlank(reportContent)) {
                        ToastUtils.showToast(TRReportActivity.this, getString(R.string.ip));
                        return;
                    }
                }
                // Shows a busy state and disables the button, which blocks repeat submits until a
                // failure callback restores it.
                submitButton.setText(getString(R.string.it));
                submitButton.setAlpha(0.4f);
                submitButton.setEnabled(false);
                submitReport();
                Map<String, String> values = new HashMap<>();
                values.put("VideoCode", String.valueOf(videoId));
                values.put("VideoDescription", videoDesc);
                values.put("ReportType", selectedTypes != null ? selectedTypes.toString() : "");
            }
        }
    };

    /**
     * Unregistering here covers every path that closes the screen through finish, including a
     * successful submit.
     */
    @Override
    public void finish() {
        EventBus.getInstance().unregister(this);
        super.finish();
    }

    /**
     * Sends the comma-joined ids, for example ["2","0"] becomes "2,0". If the join throws, the
     * error is logged and an empty type string is sent.
     */
    private void submitReport() {
        String reportTypes = "";
        try {
            reportTypes = StringUtils.join(selectedTypes.toArray(new String[selectedTypes.size()]), ",");
        } catch (Exception e) {
            Logger.logException(e);
        }
        ApiRequests.submitMovieAction(this, UserSession.getCachedUserId(),
                UserSession.getUserToken(), "report", reportTypes, reportContent, (int) videoId, new ActionController() {
                    @Override
                    public void notifyAndReport(ApiResponse response) {
                        // Only code 1000 counts as success: it posts bus event 117, toasts and
                        // closes.
                        if (response != null && response.getCode() == 1000) {
                            EventBus.getInstance().post(new BusEvent(117));
                            ToastUtils.showToast(TRReportActivity.this, getString(R.string.iq));
                            finish();
                        } else {
                            // Code 1102 logs the user out before the failure message is shown.
                            if (response.getCode() == 1102) {
                                UserSession.logout();
                            }
                            JSONObject json = response.asJson();
                            if (json != null) {
                                // Shows the body's "data" field as the message, or the io string
                                // when that field is blank.
                                ToastUtils.showToast(TRReportActivity.this, StringUtils2.isBlank(json.optString("data")) ?
                                        getString(R.string.io) : json.optString("data"));
                            }
                            submitButton.setText(getString(R.string.in));
                            submitButton.setAlpha(1.0f);
                            submitButton.setEnabled(true);
                        }
                    }

                    @Override
                    public void report(ApiResponse response) {
                        ToastUtils.showToast(TRReportActivity.this, getString(R.string.io));
                        submitButton.setText(getString(R.string.in));
                        submitButton.setAlpha(1.0f);
                        submitButton.setEnabled(true);
                    }
                });
    }

    /**
     * A non-1000 code toasts the message mapped by ErrorMessageHelper. The report callback does
     * nothing, so on that path the list simply stays empty.
     */
    private void loadReportTypes() {
        ApiRequests.submitMovieAction(this, UserSession.getCachedUserId(),
                UserSession.getUserToken(), "type", "", "", (int) videoId, new ActionController() {
            @Override
            public void notifyAndReport(ApiResponse response) {
                if (response != null && response.asJson() != null) {
                    if (response.getCode() != 1000) {
                        ToastUtils.showToast(TRReportActivity.this,
                                ErrorMessageHelper.getErrorMessage(response.getCode()));
                    } else {
                        JSONObject data = response.asJson().optJSONObject("data");
                        parseReportEntries(data);
                        bindReportList();
                    }
                }
            }

            @Override
            public void report(ApiResponse response) {

            }
        });
    }

    /**
     * The first successful load creates the adapter and wires both listeners. Later loads reuse it
     * and only rebind the list.
     */
    private void bindReportList() {
        if (adapter == null) {
            adapter = new ReportAdapter(this);
            adapter.setOnCheckedListener(checkedListener);
            adapter.setTextWatcher(contentWatcher);
            adapter.setReports(reportEntries);
            reportList.setAdapter(adapter);
        } else {
            adapter.setReports(reportEntries);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends rather than replaces, so entries from repeated loads accumulate. A missing or empty
     * "list" adds nothing.
     */
    private void parseReportEntries(JSONObject data) {
        if (data != null) {
            JSONArray jsonArray = data.optJSONArray("list");
            if (jsonArray != null && jsonArray.length() > 0) {
                for(int i = 0; i < jsonArray.length(); i++) {
                    TRReportEntry reportEntry = new TRReportEntry(jsonArray.optJSONObject(i));
                    reportEntries.add(reportEntry);
                }
            }
        }
    }
}
