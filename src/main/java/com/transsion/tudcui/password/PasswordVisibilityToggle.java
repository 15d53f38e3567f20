/*
 * Wires up the password EditText and the eye ImageView found in a given root view.
 * setupPasswordField must be called after the layout is inflated. It blocks long-press and
 * selection menus, checks password strength when focus leaves the field, and switches between
 * plain and masked text on each tap of the eye icon. The passwordVisible flag is the only state
 * the click handler keeps, and it decides which transformation and icon come next.
 */
package com.transsion.tudcui.password;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.transsion.core.AppContextHolder;
import com.transsion.tudcui.ResourceIds;

/**
 * Class which handles the state of the password and it's visibility
 * toggle which is displayed as an eye icon to the user
 */
public final class PasswordVisibilityToggle {

    private EditText passwordField;
    private ImageView eyeIcon;
    /**
     * False means the next tap on the eye reveals the text.
     */
    private boolean passwordVisible = false;
    private final View rootView;

    public PasswordVisibilityToggle(View rootView) {
        this.rootView = rootView;
    }

    public final void setupPasswordField() {
        passwordField = (EditText) rootView.findViewById(ResourceIds.TudcuiIdRes.et_password);
        // Puts the cursor after any text already in the field.
        passwordField.setSelection(passwordField.getText().length());
        passwordField.setLongClickable(false);
        passwordField.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // no copy/paste menu on the password field
        passwordField.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Returning false cancels the action mode, so no selection toolbar appears.
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
        passwordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Runs only when focus leaves the field, and empty text gets no error. The length
                // check comes first, then the character check, which needs one lowercase letter
                // and one digit. Examples: "abc12" fails on length, "ABC123" and "abcdef" are too
                // weak, and "abc123" passes.
                if (!hasFocus) {
                    String password = passwordField.getText().toString();
                    if (!"".equals(password) && password != null) {
                        Boolean result = password.matches(".*?[a-z]+.*?") && password.matches(".*?[\\d]+.*?");
                        if (password.length() < 6) {
                            passwordField.setError(AppContextHolder.getContext().getString(ResourceIds.TudcuiStringRes.regist_password_pwdlength_info_error));
                        } else if (!result) {
                            passwordField.setError(AppContextHolder.getContext().getString(ResourceIds.TudcuiStringRes.password_too_weak));
                        }
                    }
                }
            }
        });

        eyeIcon = (ImageView) rootView.findViewById(ResourceIds.TudcuiIdRes.login_eye_logo);
        eyeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passwordField.requestFocus();
                if (!passwordVisible) {
                    // HideReturnsTransformationMethod shows the characters as typed, while
                    // PasswordTransformationMethod masks them again.
                    passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    eyeIcon.setBackground(AppContextHolder.getContext().getResources().getDrawable(ResourceIds.TudcuiDrawableRes.eye_visible));
                } else {
                    passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    eyeIcon.setBackground(AppContextHolder.getContext().getResources().getDrawable(ResourceIds.TudcuiDrawableRes.eye_invisible));
                }
                // Flipped only after the change is applied, so the flag always describes what the
                // field is showing now.
                passwordVisible = !passwordVisible;
                passwordField.postInvalidate();
                // keep the cursor at the end of the text
                Editable etext = passwordField.getText();
                int position = etext.length();
                if (etext instanceof Spannable) {
                    Spannable spanText = (Spannable) etext;
                    Selection.setSelection(spanText, position);
                }
            }
        });
    }
}
