/*
 * Lets a signed-in user change their password. The change button checks the new password locally,
 * then the network, then shows a loading dialog and chains two SDK calls: verify the old password,
 * and only on success modify it. A successful change logs out, closes the screen and opens either
 * the third-party or the regular login screen, depending on a stored flag. Each error callback
 * dismisses the dialog and toasts the message it receives. progressDialog is shared by the click
 * handler, the callbacks and onDestroy.
 */
package com.transsion.tudcui.activity.profile;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.telnovel.tudcsdk.login.TUDCSdkInnerManager;
import com.telnovel.tudcsdk.login.model.listener.TudcInnerListener;
import com.telnovel.tudcsdk.utils.NetWorkUtil;
import com.transsion.core.AppContextHolder;
import com.transsion.core.log.Log2;
import com.transsion.core.util.ToastUtil2;
import com.transsion.tudcui.ResourceIds;
import com.transsion.tudcui.TUDCInternal;
import com.transsion.tudcui.activity.BaseActivity;
import com.transsion.tudcui.activity.login.Login3rdActivity;
import com.transsion.tudcui.activity.login.LoginActivity;
import com.transsion.tudcui.password.PasswordVisibilityToggle;
import com.transsion.tudcui.utils.CommonUtils;

public class ChangePasswordActivity
    extends BaseActivity
    implements View.OnClickListener {
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    /**
     * Created anew on each change attempt, then dismissed by a callback or in onDestroy.
     */
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.TudcuiLayoutRes.tudc_acitvity_change_password);

        findViewById(ResourceIds.TudcuiIdRes.change_password_back).setOnClickListener(this);
        findViewById(ResourceIds.TudcuiIdRes.change_button).setOnClickListener(this);
        // Both containers hold a child with the same et_password id, so each lookup is scoped to
        // its container to get the right field.
        oldPasswordEdit = findViewById(ResourceIds.TudcuiIdRes.framelayout_password).findViewById(ResourceIds.TudcuiIdRes.et_password);
        newPasswordEdit = findViewById(ResourceIds.TudcuiIdRes.framelayout_password_new).findViewById(ResourceIds.TudcuiIdRes.et_password);
        oldPasswordEdit.setHint(ResourceIds.TudcuiStringRes.old_password);
        newPasswordEdit.setHint(ResourceIds.TudcuiStringRes.new_password);
        PasswordVisibilityToggle passwordVisibilityToggle = new PasswordVisibilityToggle(findViewById(ResourceIds.TudcuiIdRes.framelayout_password));
        passwordVisibilityToggle.setupPasswordField();
        PasswordVisibilityToggle passwordVisibilityToggleOfNewPassword = new PasswordVisibilityToggle(findViewById(ResourceIds.TudcuiIdRes.framelayout_password_new));
        passwordVisibilityToggleOfNewPassword.setupPasswordField();

    }

    @Override
    protected void onDestroy() {
        // Dismissing before destroy keeps the dialog from outliving its activity window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Only the new-password field is right-aligned for right-to-left languages.
        if (CommonUtils.isRtlLanguage(this)) {
            EditText editText = findViewById(ResourceIds.TudcuiIdRes.framelayout_password_new).findViewById(ResourceIds.TudcuiIdRes.et_password);
            if (editText != null) {
                editText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // There is no return here, but the id cannot also match change_button, so the second check
        // is skipped.
        if (id == ResourceIds.TudcuiIdRes.change_password_back) {
            CommonUtils.hideKeyboard(this);
            finish();
        }

        if (id == ResourceIds.TudcuiIdRes.change_button) {
            // matches needs the whole string to fit, so each pattern holds when at least one
            // lowercase ASCII letter, or one digit, appears anywhere. "abc123" passes and "ABC123"
            // fails. Strength is checked before length, so "a1" reaches the length error.
            if (!newPasswordEdit.getText().toString().matches(".*?[a-z]+.*?") || !newPasswordEdit.getText().toString().matches(".*?[\\d]+.*?")) {
                ToastUtil2.show(getString(ResourceIds.TudcuiStringRes.password_too_weak));
                return;
            } else if (newPasswordEdit.getText().toString().length() < 6) {
                newPasswordEdit.setError(getString(ResourceIds.TudcuiStringRes.pwdlength_info_error));
            } else {
                // Checked before the dialog is created, so no dialog is left showing when offline.
                if (!NetWorkUtil.isAvailable(this)) {
                    ToastUtil2.show(ResourceIds.TudcuiStringRes.network_unavailable);
                    return;
                }

                progressDialog = CommonUtils.createLoadingDialog(this, getString(ResourceIds.TudcuiStringRes.modify_progress));
                progressDialog.show();
                // The old password is verified first; modifyPassword runs only inside the success
                // callback.
                TUDCSdkInnerManager.getManager().passwordVerifyForResetPassword(oldPasswordEdit.getText().toString(), new TudcInnerListener.TudcPasswordVerifyListener() {

                    @Override
                    public void onPasswordVerifySuccess() {
                        Log2.debug("onPasswordVerifySuccess");
                        // Both fields are read again when the callback fires, not at click time.
                        TUDCSdkInnerManager.getManager().modifyPassword(oldPasswordEdit.getText().toString(), newPasswordEdit.getText().toString(), new TudcInnerListener.TudcPasswordModifyListener() {

                            @Override
                            public void onPasswordModifyError(int code, String errorInfo) {
                                Log2.debug("onPasswordModifyError");
                                progressDialog.dismiss();
                                ToastUtil2.show(errorInfo);
                            }

                            @Override
                            public void onPasswordModifySuccess() {
                                Log2.debug("onPasswordModifySuccess");
                                // Logs out and closes this screen before opening a login screen,
                                // so the user must sign in with the new password.
                                TUDCInternal.logout();
                                progressDialog.dismiss();
                                finish();
                                // Reads "IS_THIRD" from the "TUDC" preferences; when the flag is
                                // absent it defaults to false, which opens the regular login.
                                boolean isLogin3rd = AppContextHolder.getContext().getSharedPreferences("TUDC", Context.MODE_MULTI_PROCESS).getBoolean("IS_THIRD", false);
                                Intent intent = new Intent(ChangePasswordActivity.this, isLogin3rd ? Login3rdActivity.class : LoginActivity.class);
                                startActivity(intent);
                            }
                        });
                    }

                    @Override
                    public void onPasswordVerifyError(int code, String errorInfo) {
                        Log2.debug("onPasswordVerifyError");
                        progressDialog.dismiss();
                        ToastUtil2.show(errorInfo);
                    }
                });
            }
        }
    }
}
