/*
 * Starts BKSService with the PUSHUPDATE action whenever this receiver gets a broadcast, and passes
 * along the broadcast's extras only when it has some.
 */
package com.renrenix.bks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ServiceCallReceiver extends BroadcastReceiver
{
	public static final String SERVICECALLACTION=
		"com.renrenix.bks.ServiceCallReceiver.SERVICECALLACTION";
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Intent service = new Intent(context,BKSService.class);
		service.setAction("PUSHUPDATE");
		
		Bundle bundle = intent.getExtras();
		if(bundle!=null){service.putExtras(bundle);}
		context.startService(service);
	}
}
