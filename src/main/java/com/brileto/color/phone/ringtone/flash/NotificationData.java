package com.brileto.color.phone.ringtone.flash;

import android.content.Intent;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.text.TextUtils;

/**
 * An incoming SMS read from the SMS_RECEIVED broadcast: sender (title), body (text, the parts
 * joined) and time.
 */
public class NotificationData extends NotificationItem2 {

    public NotificationData(Intent intent) {
        SmsMessage[] parts = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (parts == null) {
            return;
        }
        StringBuilder body = new StringBuilder();
        for (SmsMessage part : parts) {
            if (part == null) {
                continue;
            }
            if (title == null) {
                title = part.getDisplayOriginatingAddress();
                timestamp = part.getTimestampMillis();
            }
            if (part.getDisplayMessageBody() != null) {
                body.append(part.getDisplayMessageBody());
            }
        }
        text = body.toString();
    }

    /** No sender or no text could be read. */
    public boolean isEmpty() {
        return TextUtils.isEmpty(title) || TextUtils.isEmpty(text);
    }

    /** Opens the conversation with the sender in the SMS app. */
    public Intent getIntent() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + title));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    String getTimeText() {
        return TimeUtils.formatTime(timestamp);
    }
}
