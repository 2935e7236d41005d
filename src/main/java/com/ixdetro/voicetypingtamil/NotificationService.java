/*
 * onReceive ignores the incoming intent and rebuilds the same reminder on every broadcast, titled
 * with app_name and reminder_text, with a PendingIntent for CrossPromotionActivity as its tap
 * target.
 */
package com.ixdetro.voicetypingtamil;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

/**
 * Receives the daily alarm that CrossPromotionActivity sets and posts the reminder on channel
 * "notifySuccess". A tap on it opens CrossPromotionActivity.
 */
public class NotificationService extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Intent intentOpen = new Intent(context, CrossPromotionActivity.class);
        // Request code 100 with FLAG_UPDATE_CURRENT reuses the matching PendingIntent across
        // broadcasts and refreshes its intent instead of making a new one each time.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, intentOpen, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "notifySuccess")
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.reminder_text))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // Because id 100 is reused, a later reminder replaces one still showing instead of
        // stacking beside it.
        NotificationManagerCompat.from(context).notify(100, builder.build());
    }
}
