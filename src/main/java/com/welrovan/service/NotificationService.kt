/*
 * Turns incoming push messages into local notifications. The data payload is shown only when both
 * its title and body entries are non-empty. The notification payload is shown whenever it is
 * present. Both paths use the same channel and the same notification id, so if a message carries
 * both payloads, the second notify replaces the first. createChannel runs before each notify so
 * that the channel exists on Android O and later.
 */
package com.welrovan.service

import android.graphics.Color
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.rockstargames.samp.R
import com.google.firebase.messaging.RemoteMessage

class NotificationService : com.google.firebase.messaging.FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        //data
        if (remoteMessage.data["title"] != null && remoteMessage.data["title"]!!.isNotEmpty()) {
            if (remoteMessage.data["body"] != null && remoteMessage.data["body"]!!.isNotEmpty()) {

                val mBuilder = NotificationCompat.Builder(this,CHANNEL_ID)
                    .setSmallIcon(R.drawable.logo_108)
                    .setContentTitle(remoteMessage.data["title"])
                    .setColor(Color.parseColor("#0EA9D9"))
                    .setContentText(remoteMessage.data["body"])
                    .setStyle(NotificationCompat.BigTextStyle().bigText(remoteMessage.data["body"]))
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)

                createChannel()

                // The fixed id means each new notification replaces the one already shown rather
                // than stacking.
                NotificationManagerCompat.from(this).notify(12345,mBuilder.build())

            }
        }


        //notification
        remoteMessage.notification?.let {
            // Title and body are taken as is and may be null here, unlike the checked data fields
            // above.
            val mBuilder = NotificationCompat.Builder(this,CHANNEL_ID)
                .setSmallIcon(R.drawable.logo_108)
                .setContentTitle(it.title)
                .setColor(Color.parseColor("#0EA9D9"))
                .setContentText(it.body)
                .setStyle(NotificationCompat.BigTextStyle().bigText(it.body))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)

            createChannel()

            NotificationManagerCompat.from(this).notify(12345,mBuilder.build())

        }
    }

    fun createChannel() {
        // Channels exist only from Android O. Creating a channel whose id is already registered
        // does not add a second channel, so calling this on every message is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = android.app.NotificationManager.IMPORTANCE_DEFAULT
            val mChannel = android.app.NotificationChannel(
                CHANNEL_ID,
                "OnlineRP",
                importance
            )
            mChannel.description = "online-rp-launcher"

            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as android.app.NotificationManager
            notificationManager.createNotificationChannel(mChannel)
        }
    }

    companion object {
        const val CHANNEL_ID = "1002"
    }
}
