package com.transsion.tudcui.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the account screens: a FragmentActivity, as Google sign-in needs one.
 */
public class BaseActivity extends FragmentActivity {
}
