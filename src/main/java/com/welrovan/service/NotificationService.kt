package com.welrovan.service

import android.graphics.Color
import android.os.Build
import c.h.e.j_2
import com.rockstargames.samp.R
import d.b.c.v.l0

class NotificationService : com.google.firebase.messaging.FirebaseMessagingService() {

    override fun o(remoteMessage: l0) {
        super.o(remoteMessage)

        "onMessageReceived, remoteMessage.data=" + remoteMessage.j()

        //data
        if (remoteMessage.j()["title"] != null && remoteMessage.j()["title"]!!.isNotEmpty()) {
            // A data message is built only when both title and body are present and non-empty;
            // otherwise only the notification part below is used.
            if (remoteMessage.j()["body"] != null && remoteMessage.j()["body"]!!.isNotEmpty()) {

                val mBuilder = c.h.e.g_2.e_2(this,CHANNEL_ID)
                    .x(R.drawable.logo_108)
                    .k(remoteMessage.j()["title"])
                    .h(Color.parseColor("#0EA9D9"))
                    .j(remoteMessage.j()["body"])
                    .z(c.h.e.g_2.c_2().h(remoteMessage.j()["body"]))
                    .u(0)

                // Runs before each build is passed on, so CHANNEL_ID exists on API 26+. Creating a
                // channel whose ID already exists adds no duplicate.
                createChannel()

                j_2.b(this).d(12345,mBuilder.b())

            }
        }


        //notification
        remoteMessage.o()?.let {
            "Message Notification, title=${it.c()}, Body: ${it.a()}"

            val mBuilder = c.h.e.g_2.e_2(this,CHANNEL_ID)
                .x(R.drawable.logo_108)
                .k(it.c())
                .h(Color.parseColor("#0EA9D9"))
                .j(it.a())
                .z(c.h.e.g_2.c_2().h(it.a()))
                .u(0)

            createChannel()

            // Both branches pass the same 12345 and CHANNEL_ID, so a message with both a data and
            // a notification part goes through both with one id.
            j_2.b(this).d(12345,mBuilder.b())

        }
    }

    fun createChannel() {
        // Notification channels exist only from API 26 (O), so older versions skip this.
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
