/*
 * Holds the presenter's view through a WeakReference, so the presenter does not keep the view
 * alive. attachView must run before results can reach a view. After detachView, or after the view
 * is garbage-collected, getView returns null, so callers check before use.
 */
package com.telnovel.tudcsdk.login.presenter;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class BasePresenter<T> {


	protected Reference<T> mReference;

	
	public void attachView(T view){
		mReference=new WeakReference<T>(view);
	}


	public void detachView(){
		if(mReference!=null){
			mReference.clear();
			mReference=null;
		}
	}


	protected boolean isViewAttached(){
		return mReference!=null && mReference.get()!=null;
	}

	protected T getView(){
		return mReference==null?null:mReference.get();
	}

}
