/*
 * Sends a text message to the number passed in the "toPhone" extra and closes once the send
 * succeeds. onCreate registers sendReceiver for the send action and gives the send button a
 * debounced listener that checks for a SIM, calls sendSms and dims the button. sendSms splits the
 * text into fragments, stores their count in pendingParts and clears sendFailed. sendReceiver then
 * counts the fragments' results down and either finishes or re-enables the button. onDestroy
 * unregisters the receiver registered in onCreate.
 */
package com.milavia.joga.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.milavia.components.utils.CommonUtils;
import com.milavia.components.utils.ToastUtils;
import com.milavia.joga.R;
import com.milavia.joga.callback.DebouncedClickListener;

import java.util.ArrayList;

/**
 * 发送短信页
 */
public class TRSendSMSActivity extends TRBaseActivity implements View.OnClickListener {


    /**
     * 短信内容
     */
    private EditText messageInput;

    private String recipientName;
    private String recipientPhone;
    /**
     * The same action string builds the PendingIntent in sendSms and the IntentFilter in onCreate;
     * if the two did not match, no send result would be received.
     */
    private String sendActionName = "SEND_SMS_ACTION";
    private String deliveredActionName = "DELIVERED_SMS_ACTION";
    private Context appContext;
    private TextView sendButton;
    private TextView toLabel;
    /**
     * pendingParts counts fragments whose result has not yet arrived; sendFailed is set once any
     * fragment of the current message fails and is reset by sendSms.
     */
    private int pendingParts;
    private boolean sendFailed;

    /**
     * Gets the send-status broadcast for every SMS fragment. A long message therefore produces
     * several callbacks, and the screen closes only after every fragment reports RESULT_OK.
     */
    private BroadcastReceiver sendReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (sendActionName.equals(intent.getAction())) {
                int resultCode = this.getResultCode();
                // The count drops before the result is examined, so a 3-part message's results
                // arrive with 2, 1 and 0 left, and only an OK seen at 0 with no earlier failure
                // finishes. If part 2 fails, a failure toast shows, and part 3's OK at 0 is
                // ignored because sendFailed is set.
                pendingParts--;
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        if (pendingParts > 0 || sendFailed) {
                            break;
                        }
                        sendButton.setEnabled(true);
                        sendButton.setAlpha(1.0f);
                        Toast.makeText(appContext, R.string.jk, Toast.LENGTH_SHORT).show();
                        // 发送成功后关闭页面
                        finish();
                        break;
                    default:
                        // Each failing fragment shows its own toast and re-enables the button so
                        // the user can send again.
                        sendFailed = true;
                        sendButton.setEnabled(true);
                        sendButton.setAlpha(1.0f);
                        Toast.makeText(appContext, R.string.jj, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setStatusBarColor(true, ContextCompat.getColor(this, R.color.cr));

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dx);

        appContext = getApplicationContext();
        readIntentExtras();

        IntentFilter filter = new IntentFilter();
        filter.addAction(sendActionName);
        // Registered before the button can be tapped, so the results of the first send are caught.
        registerReceiver(sendReceiver, filter);

        ((ImageView) findViewById(R.id.hb)).setOnClickListener(this);

        ((TextView) findViewById(R.id.si)).setText(R.string.ji);

        messageInput = findViewById(R.id.e7);
        sendButton = findViewById(R.id.r5);
        toLabel = findViewById(R.id.r8);
        // recipientName is used only for this label; the number used for sending is
        // recipientPhone.
        toLabel.setText("TO: " + recipientName);
        messageInput.setSelection(messageInput.getText().length());

        sendButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {

                // 判断是否可以发短信
                if (!CommonUtils.hasSim(TRSendSMSActivity.this)) {
                    // Without a SIM, only a toast is shown and the button stays enabled.
                    ToastUtils.showToast(TRSendSMSActivity.this, getString(R.string.go));
                } else {
                    sendSms();
                    sendButton.setEnabled(false);
                    sendButton.setAlpha(0.5f);
                }

            }
        });
    }

    public void sendSms() {
        String message = messageInput.getText().toString();
        Intent intent = new Intent(sendActionName);
        // One PendingIntent with request code 0 is shared by all fragments, so every fragment's
        // result arrives as the same action and is told apart only by the running count.
        PendingIntent sentPI = PendingIntent.getBroadcast(appContext, 0, intent, 0);

        SmsManager smsManager = SmsManager.getDefault();
        ArrayList<String> messageFragments = smsManager.divideMessage(message);
        ArrayList<PendingIntent> sentIntents = new ArrayList<>();
        for (String fragment : messageFragments) {
            sentIntents.add(sentPI);
        }
        pendingParts = messageFragments.size();
        sendFailed = false;
        // An empty message divides into no parts, and nothing is sent.
        if (pendingParts > 0) {
            smsManager.sendMultipartTextMessage(recipientPhone, null, messageFragments, sentIntents, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(sendReceiver);
    }

    public void readIntentExtras() {
        // With no intent, both recipient fields stay null.
        if (getIntent() != null) {
            recipientName = getIntent().getStringExtra("toUserName");
            recipientPhone = getIntent().getStringExtra("toPhone");
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hb)
            finish();
    }
}
