/*
 * Receiver that passes each intent to its owning BroadcastHelper's listener, looked up at delivery
 * time; intents arriving while no listener is set are dropped.
 */
package com.android.util.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ListenerReceiver extends BroadcastReceiver{
	
	
	 ListenerReceiver(BroadcastHelper owner){
		this.owner= owner;
	}
	
	final BroadcastHelper owner;
	
	public final void onReceive(Context context, Intent intent) {
		
		if(this.owner.listener!=null){
			
			 this.owner.listener.onBroadcast(context, intent);
		}
	}
}
