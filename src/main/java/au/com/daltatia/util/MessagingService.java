/*
 * Receives Firebase Cloud Messaging token refreshes and only logs that one happened; the token
 * itself is neither stored nor logged.
 */
package au.com.daltatia.util;

import com.google.firebase.messaging.FirebaseMessagingService;

import unnamed.Logger;

public class MessagingService extends FirebaseMessagingService
{
	@Override
	public void onNewToken (String token)
	{
		Logger.info ("example.applog", "Refreshed FCM token");
	} //End of onNewToken() method.
}
