/*
 * Handles two FCM callbacks. onNewToken stores the token together with a retry flag.
 * onMessageReceived settles on a title and text, runs the chat path first when a sender is
 * present, and then posts one notification. The title and text come from the data fields first,
 * then from the notification payload, and only then from the chat fields, so each source fills
 * only what the earlier ones left null. When no source yields either one, nothing is shown,
 * although the chat database and broadcast have already been updated.
 */
package com.belvotia.app.sssd.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.belvotia.app.sssd.activity.body.MainActivity;
import com.belvotia.app.sssd.activity.common.SchemeParserActivity;
import com.belvotia.database.db.ChatListDB;
import com.belvotia.database.utils.Pref;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * FCM 푸시 처리.
 * - 새 토큰은 Pref "key_str_firebase_token" 에 저장하고 갱신할 것으로 표시한다 (앱 시작 때
 *   UserInfoManager.checkForTokenUpdate 가 서버로 보냄).
 * - 채팅 푸시 (data 에 보낸 사람 "msgUserIdx" 가 있음): 채팅 목록 DB 를 갱신하고 앱 안 방송
 *   "com.belvotia.app.SEND_CHAT_MESSAGE" 로 채팅 화면 / 목록에 알린 뒤 알림을 띄운다.
 * - 그 밖의 푸시: pushTitle / pushDesc 로 알림을 띄우고, 누르면 pushSchemeUrl 을 SchemeParser 로 연다.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static final String ACTION_SEND_CHAT_MESSAGE = "com.belvotia.app.SEND_CHAT_MESSAGE";
    private static final String CHANNEL_ID = "sssd_push_channel";
    private static final String CHANNEL_NAME = "알림";

    /**
     * 채팅 방송에서 받는 쪽이 getIntExtra 로 읽는 값
     */
    private static final String[] INT_EXTRAS = {"classIdx", "classPrice", "paymentIdx", "itemIdx",
            "classBasePrice", "orderPrice", "numberOf", "minNumber", "maxNumber"};

    /**
     * 알림 채널 (Android 8.0 부터 필요)
     */
    public static void makeNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        Pref.save(getApplicationContext(), Pref.KEY_STR_FIREBASE_TOKEN, token);
        // The flag marks the stored token as not yet sent to the server, and it is set again for
        // every new token.
        Pref.save(getApplicationContext(), "key_bool_retry_update_token", true);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Map<String, String> data = remoteMessage.getData();

        String title = data.get("pushTitle");
        String message = data.get("pushDesc");
        if (remoteMessage.getNotification() != null) {
            if (title == null) title = remoteMessage.getNotification().getTitle();
            if (message == null) message = remoteMessage.getNotification().getBody();
        }

        if (data.get("msgUserIdx") != null) {
            onChatMessageReceived(data);
            if (title == null) title = data.get("msgUserName");
            if (message == null) message = data.get("msgMessage");
        }

        if (title == null && message == null) {
            return;
        }
        showNotification(title, message, data.get("pushSchemeUrl"));
    }

    private void onChatMessageReceived(Map<String, String> data) {
        // A missing or unparsable msgTime falls back to the current time; the same value goes to
        // both the database and the broadcast.
        long msgTime = parseLong(data.get("msgTime"), System.currentTimeMillis());

        ChatListDB chatListDB = new ChatListDB(getApplicationContext());
        chatListDB.open();
        chatListDB.insertOrUpdateData(data.get("msgUserIdx"), data.get("msgUserName"), data.get("profileUrl"),
                data.get("msgMessage"), msgTime, false, data.get("chatType"));
        // The database is opened and closed around this single write.
        chatListDB.closeDB();

        Intent intent = new Intent(ACTION_SEND_CHAT_MESSAGE);
        // Limiting the broadcast to this package keeps it from reaching receivers in other apps.
        intent.setPackage(getPackageName());
        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        // Every data value was first added as a String; this line and the loop below overwrite
        // those keys with typed values, because a later putExtra with the same key replaces the
        // earlier value.
        intent.putExtra("msgTime", msgTime);
        for (String key : INT_EXTRAS) {
            String value = data.get(key);
            if (value != null) {
                // Values are parsed as long and cut to int, so an unparsable value becomes 0 and
                // 4294967297 becomes 1.
                intent.putExtra(key, (int) parseLong(value, 0));
            }
        }
        sendBroadcast(intent);
    }

    private static long parseLong(String value, long defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            // Whitespace is trimmed first, so " 1500 " parses to 1500.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private void showNotification(String title, String message, String schemeUrl) {
        Intent intent;
        if (schemeUrl != null) {
            intent = new Intent(this, SchemeParserActivity.class);
            intent.putExtra(SchemeParserActivity.SCHEME_URL, schemeUrl);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The request code comes from the clock, so each notification gets its own PendingIntent
        // instead of reusing an earlier one with different extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Creating a channel with an id that already exists leaves that channel in place, so this
        // can run before every notification.
        makeNotificationChannel(this);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent);

        NotificationManagerCompat manager = NotificationManagerCompat.from(this);
        // When the user has turned notifications off, nothing is posted.
        if (manager.areNotificationsEnabled()) {
            try {
                // The id also comes from the clock, so new notifications stack instead of
                // replacing each other; two posted in the same millisecond share an id, and the
                // second replaces the first.
                manager.notify((int) System.currentTimeMillis(), builder.build());
            } catch (SecurityException e) {
                // POST_NOTIFICATIONS 권한이 없으면 알림을 띄우지 않음
            }
        }
    }
}
