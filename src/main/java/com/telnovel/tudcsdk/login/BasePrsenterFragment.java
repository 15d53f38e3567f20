package com.telnovel.tudcsdk.login;

import android.os.Bundle;

import com.telnovel.tudcsdk.base.BaseFragment;
import com.telnovel.tudcsdk.login.presenter.BasePresenter;

/**
 * A fragment that is the view V of its presenter P, attached from onCreate to onDestroy.
 */
public abstract class BasePrsenterFragment<V, P extends BasePresenter<V>> extends BaseFragment {
    protected P presenter;

    protected abstract P createPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        presenter.attachView((V) this);
    }

    @Override
    public void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }
}
