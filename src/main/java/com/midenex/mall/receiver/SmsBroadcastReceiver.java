/*
 * Scans the text of an incoming SMS for a verification code and passes it to the one registered
 * listener.
 */
package com.midenex.mall.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信验证码: hands the listener the code (4 to 6 digits) of an incoming SMS.
 */
public class SmsBroadcastReceiver extends BroadcastReceiver {

    /**
     * Takes the first run of 4 to 6 digits; in a body containing 12345678 it returns 123456, the
     * first six.
     */
    private static final Pattern CODE = Pattern.compile("\\d{4,6}");
    private MessageListener mMessageListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        StringBuilder body = new StringBuilder();
        // A long SMS arrives in parts, so the bodies are joined before matching, keeping a code
        // that straddles two parts whole.
        for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            body.append(message.getMessageBody());
        }
        Matcher matcher = CODE.matcher(body);
        // With no listener set, the message is still read but nothing is reported.
        if (mMessageListener != null && matcher.find()) {
            mMessageListener.onReceived(matcher.group());
        }
    }

    public void setOnReceivedMessageListener(MessageListener messageListener) {
        mMessageListener = messageListener;
    }

    public interface MessageListener {
        void onReceived(String message);
    }
}
