package com.telnovel.tudcsdk.base;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

    /**
     * @return true when the fragment handled the back key itself
     */
    public boolean onBackPressed() {
        return false;
    }
}
