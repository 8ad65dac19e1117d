/*
 * Binder returned from onBind that reaches its service only through a weak reference, so
 * getService returns null once the service has been garbage-collected.
 */
package com.brivovex.mobile.android.fantasy.bts.service;

import android.app.Service;
import android.os.Binder;

import java.lang.ref.WeakReference;

public class LocalBinder <T extends Service> extends Binder{
	private WeakReference<T> _service;
	
	public LocalBinder(T service){
		setService(service);
	}
	public T getService(){
		return _service.get();
	}
	private void setService(T service){
		_service = new WeakReference<T>(service);
	}
}
