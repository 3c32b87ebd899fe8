/*
 * Turns an alarm broadcast into a notification that opens MainActivity when tapped, with its text
 * chosen from the minutes extra.
 */
package es.quavoria.adapters;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import es.quavoria.R;
import es.quavoria.helpers.Constants;
import es.quavoria.ui.MainActivity;

public class AlarmReceiver extends BroadcastReceiver implements Constants {

	@Override
	public void onReceive(Context mContext, Intent intent) {

		Bundle bundle = intent.getExtras();

		Intent intentNotif = new Intent(mContext, MainActivity.class);
		PendingIntent pIntent = PendingIntent.getActivity(mContext, 0, intentNotif, 0);

		String msg;

		// Bundle.getInt returns 0 for a missing key, so a missing or zero minutes value gives the
		// third message; 15 gives message one, then "15", then message two.
		if (bundle.getInt("minutes")>0) {
			msg=mContext.getString(R.string.advise_msg_1) + " " + bundle.getInt("minutes") + " " + mContext.getString(R.string.advise_msg_2);
		} else {
			msg=mContext.getString(R.string.advise_msg_3);
		}

		Notification noti = new NotificationCompat.Builder(mContext)
				.setContentTitle(mContext.getString(R.string.advise_title_1))
				.setContentText(msg)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentIntent(pIntent)
				.build();

		NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

		noti.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		// Auto-cancel removes the notification once it is tapped.
		noti.flags |= Notification.FLAG_AUTO_CANCEL;

		// The fixed id 0 makes each alarm replace the previous notification.
		notificationManager.notify(0, noti);
	}

}
