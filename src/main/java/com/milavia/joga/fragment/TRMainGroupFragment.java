package com.milavia.joga.fragment;

/**
 * Base of the main screen's tabs. The main activity offers Back to the shown tab first.
 */
public class TRMainGroupFragment extends TRBaseFragment {

    /**
     * True when the tab consumed Back.
     */
    public boolean handleBackPress() {
        return isInterceptingBack();
    }
}
