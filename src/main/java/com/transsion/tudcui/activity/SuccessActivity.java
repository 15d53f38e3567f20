/*
 * Shows a confirmation screen that counts down from three and then closes itself, or closes at
 * once when onClick receives the return button id. When the launching intent carries a "register"
 * extra, its value fills the success prompt, and the title and image switch to the registration
 * variants. A Timer thread decides when to finish, while the shown number is decremented on the UI
 * thread.
 */
package com.transsion.tudcui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.transsion.tudcui.ResourceIds.TudcuiDrawableRes;
import com.transsion.tudcui.ResourceIds.TudcuiIdRes;
import com.transsion.tudcui.ResourceIds.TudcuiLayoutRes;
import com.transsion.tudcui.ResourceIds.TudcuiStringRes;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class SuccessActivity extends Activity implements View.OnClickListener{
    TextView autoReturnView;
    /**
     * Volatile because the timer thread reads it while the UI thread decrements it.
     */
    volatile int secondsLeft = 3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(TudcuiLayoutRes.tudc_activity_success);
        if (getIntent().hasExtra("register")) {
            ((TextView) findViewById(TudcuiIdRes.textview_title)).setText(TudcuiStringRes.tudc_register);
            String account = getIntent().getStringExtra("register");
            ((TextView) findViewById(TudcuiIdRes.textView_result)).setText(String.format(Locale.getDefault(), getString(TudcuiStringRes.register_success_prompt), account));
            ((ImageView) findViewById(TudcuiIdRes.imageView_result)).setImageResource(TudcuiDrawableRes.register_success);
        }
        autoReturnView = (TextView) findViewById(TudcuiIdRes.textView_autoReturn);
        autoReturnView.setText(String.format(Locale.getDefault(), getString(TudcuiStringRes.auto_return), secondsLeft));
        // With a one-second delay and period, the ticks at 1, 2 and 3 seconds post decrements 3 to
        // 2, 1 and 0. The tick at 4 seconds sees 0, cancels the timer and finishes, provided each
        // post has run by then.
        Timer timer = new Timer();
        // Counts down once per second and closes the screen at zero.
        timer.schedule(new TimerTask() {
            public final void run() {
                if (secondsLeft == 0) {
                    timer.cancel();
                    finish();
                    return;
                }
                runOnUiThread(new Runnable() {
                    public final void run() {
                        // Rechecks zero on the UI thread so queued posts cannot push the count
                        // below zero.
                        if (secondsLeft == 0) {
                            return;
                        }
                        secondsLeft--;
                        autoReturnView.setText(String.format(Locale.getDefault(), getString(TudcuiStringRes.auto_return), secondsLeft));
                    }
                });
            }
        }, 1000, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void onClick(View v) {
        if (v.getId() == TudcuiIdRes.return_button) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

}
