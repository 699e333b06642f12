/*
 * Feeds Firebase messages straight into a newly created NotificationService under Robolectric and
 * checks what it posts through the shadow NotificationManager. receive builds each RemoteMessage
 * from key/value pairs. assertPosted reads back the one notification with id 12345, so each check
 * must start with nothing else posted under that id.
 */
package com.welrovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.rockstargames.samp.R;
import com.welrovan.service.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

    private static void receive(String... keysAndValues) {
        Bundle bundle = new Bundle();
        // Arguments alternate key, value; an odd count makes keysAndValues[i + 1] run past the
        // end.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        Robolectric.buildService(NotificationService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
    }

    private void assertPosted(String title, String text) {
        Notification notification = shadowOf(manager).getNotification(12345);
        assertNotNull(notification);
        assertEquals("1002", notification.getChannelId());
        assertNotNull(manager.getNotificationChannel("1002"));
        assertEquals(R.drawable.logo_108, notification.getSmallIcon().getResId());
        assertEquals(title, notification.extras.getString(NotificationCompat.EXTRA_TITLE));
        assertEquals(text, notification.extras.getString(NotificationCompat.EXTRA_TEXT));
        // EXTRA_BIG_TEXT equal to the body shows the full text is also set for the expanded form,
        // not only for the collapsed line.
        assertEquals(text, notification.extras.getString(NotificationCompat.EXTRA_BIG_TEXT));
    }

    @Test
    public void dataAndNotificationMessagesPostANotification() {
        receive("title", "Обновление", "body", "Вышло обновление клиента");
        assertPosted("Обновление", "Вышло обновление клиента");

        // Both messages post under id 12345; clearing first makes the next check see only the
        // second one.
        manager.cancelAll();
        // gcm.n.e set to 1 makes Firebase treat this as a notification message whose title and
        // body come from gcm.n.title and gcm.n.body, unlike the plain data keys above.
        receive("gcm.n.e", "1", "gcm.n.title", "Новости", "gcm.n.body", "Открыт новый сервер");
        assertPosted("Новости", "Открыт новый сервер");
    }

    @Test
    public void dataWithoutTitleOrBodyPostsNothing() {
        receive("title", "Обновление");
        receive("title", "", "body", "Вышло обновление клиента");
        // One emptiness check covers both messages: a missing body and an empty title each post
        // nothing.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}
