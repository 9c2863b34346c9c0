/*
 * Receiver that BroadcastHelper registers by default; each intent goes to the owner's current
 * listener and is dropped while that listener is null.
 */
package com.android.util.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class LocalReceiver extends BroadcastReceiver{
	
	
	 LocalReceiver(BroadcastHelper owner){
		this.owner= owner;
	}
	
	final BroadcastHelper owner;
	
	public final void onReceive(Context context, Intent intent) {
		
		if(this.owner.listener!=null){
			
			 this.owner.listener.onBroadcast(context, intent);
		}
	}
}
