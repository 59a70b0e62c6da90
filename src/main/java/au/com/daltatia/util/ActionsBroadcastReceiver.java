package au.com.daltatia.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Every broadcast delivered here is ignored; nothing is read from the intent.
 */
public class ActionsBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Nothing to handle.
	} //End of onReceive() method.
}
