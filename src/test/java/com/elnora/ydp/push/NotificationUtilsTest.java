/*
 * Posts push payloads through NotificationUtils.sendMessage and reads the result back from
 * Robolectric's NotificationManager shadow. It checks the channel id and the channel's sound, the
 * title and text, the default flags, and the broadcast intent behind a tap. The voice settings are
 * MMKV keys named by business type, and the tests rewrite them between sends.
 */
package com.elnora.ydp.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.elnora.ydp.R;
import com.soldevel.common.util.MMKVHelper;
import com.soldevel.network.entity.PushResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = context.getSystemService(NotificationManager.class);

    private Notification send(String message) {
        NotificationUtils.sendMessage(context, message);
        // Each send is read back as notification id 0, so the helper returns the latest send and
        // each call replaces the one before.
        return shadowOf(manager).getNotification(0);
    }

    private String rawUri(int id) {
        return "android.resource://" + context.getPackageName() + "/raw/" + id;
    }

    @Test
    public void pushIsPostedOnItsBusinessChannelAndItsTapCarriesTheMessage() {
        Notification n = send("{\"title\":\"新订单\",\"description\":\"订单 1001 已付款\",\"data\":{\"businessType\":101}}");
        // The channel id is "notification_" plus data.businessType, here 101.
        assertEquals("notification_101", n.getChannelId());
        // From Android O the channel carries the sound: the business type's own tone.
        assertEquals(rawUri(R.raw.notification_101), String.valueOf(manager.getNotificationChannel("notification_101").getSound()));
        assertEquals("YDP-新订单", shadowOf(n).getContentTitle().toString());
        assertEquals("订单 1001 已付款", shadowOf(n).getContentText().toString());
        // The channel supplies the tone, so the notification itself sets no default sound.
        assertEquals(0, n.defaults & Notification.DEFAULT_SOUND);

        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(PushMsgBroadcastReceiver.class.getName(), tap.getComponent().getClassName());
        assertEquals("push_notification_broadcast", tap.getAction());
        // The tap is a broadcast to PushMsgBroadcastReceiver, with the parsed PushResult
        // serialized into the extra.
        assertEquals("新订单", ((PushResult) tap.getSerializableExtra(NotificationUtils.PUSH_MESSAGE_ENTITY)).getTitle());
    }

    @Test
    public void voiceSwitchedOffFallsBackToSystemSoundAndVibration() {
        String payload = "{\"title\":\"商机\",\"description\":\"新的商机\",\"data\":{\"businessType\":102}}";
        int defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        // Traced: "102" = 1 gives both flags, "102" = 0 with "1000" = 1 still gives both, and both
        // at 0 gives neither. MMKV values persist across sends, so each step resets the key it no
        // longer wants.
        MMKVHelper.putInt("102", 1);
        assertEquals(defaults, send(payload).defaults & defaults);

        MMKVHelper.putInt("102", 0);
        MMKVHelper.putInt("1000", 1);
        assertEquals(defaults, send(payload).defaults & defaults);

        MMKVHelper.putInt("1000", 0);
        assertEquals(0, send(payload).defaults & defaults);
    }

    @Test
    public void pushOfATypeNewToTheAppGetsItsChannel() {
        Notification n = send("{\"title\":\"预约\",\"description\":\"新的预约\",\"data\":{\"businessType\":105}}");
        assertEquals("notification_105", n.getChannelId());
        // Android 8 and later show a notification only on an existing channel
        assertEquals(rawUri(R.raw.notification_default), String.valueOf(manager.getNotificationChannel("notification_105").getSound()));
    }

    @Test
    public void payloadThatDoesNotParseIsShownRaw() {
        Notification n = send("门店有新的消息");
        // With no parsed businessType the channel is notification_0, and it exists once the post
        // is made.
        assertEquals("notification_0", n.getChannelId());
        assertNotNull(manager.getNotificationChannel("notification_0"));
        assertEquals("YDP-", shadowOf(n).getContentTitle().toString());
        assertEquals("门店有新的消息", shadowOf(n).getContentText().toString());
        // When parsing fails no PushResult is attached, so a receiver of this tap reads null from
        // the extra.
        assertNull(shadowOf(n.contentIntent).getSavedIntent().getSerializableExtra(NotificationUtils.PUSH_MESSAGE_ENTITY));
    }
}
