/*
 * Sends intents through the app-local broadcast manager, and registers one receiver per helper
 * that forwards each intent matching the chosen actions to the public listener field; unregister
 * detaches it.
 */
package com.android.util.common;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public class BroadcastHelper {

	public static void broadcast(Intent intent){
		if(intent!=null){
			LocalBroadcastManager.getInstance(CommonApplication.getAppContext()).sendBroadcast(intent);
		}
	}
	
	private IntentFilter filter = new IntentFilter();
	
	private BroadcastReceiver receiver = new LocalReceiver(this);
	
	/**
	 * Read at each delivery, so it may be set before or after register.
	 */
	public BroadcastListener listener;
	
	public final void unregister(){
		
		if(receiver!=null){
			
			LocalBroadcastManager.getInstance(CommonApplication.getAppContext()).unregisterReceiver(receiver);
		}
	}
	
	/**
	 * Actions accumulate in one filter across calls; each call replaces the receiver's registration
	 * with one for the grown filter.
	 */
	public final void register(String ... actions){
		
		if(this.filter == null){
			this.filter = new IntentFilter();
		}
		
		if(this.receiver==null){
			this.receiver = new ListenerReceiver(this);
		}
		
		for (String a : actions) {
			this.filter.addAction(a);			
		}
		
		// Dropping the earlier registration first keeps the receiver from being listed twice and
		// getting each intent twice.
		unregister();
		LocalBroadcastManager.getInstance(CommonApplication.getAppContext()).registerReceiver(this.receiver, this.filter);
	}
}
