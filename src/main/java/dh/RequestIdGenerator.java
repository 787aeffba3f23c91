/*
 * Buffers (number, text) pairs in a list guarded by the object's lock. When sendNow is set, it
 * drains every buffered pair, oldest first, to SmsManager's default instance.
 */
package dh;

import android.telephony.SmsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the SMS that stand in for messages the queue could not post (the application's
 * requestIdGenerator): texts are queued for their number and, when asked, sent through the phone's
 * SmsManager in order.
 */
public class RequestIdGenerator {
    private final List<String[]> pending = new ArrayList<>();

    public synchronized void queueSms(List<String> smsMessages, String smsNumber, boolean sendNow) {
        for (String text : smsMessages) {
            pending.add(new String[]{smsNumber, text});
        }
        // With sendNow false the texts only wait, and the next call with sendNow true sends them
        // too. For example, three held texts plus two new ones go out as five, in arrival order.
        if (sendNow) {
            while (!pending.isEmpty()) {
                String[] sms = pending.remove(0);
                SmsManager.getDefault().sendTextMessage(sms[0], null, sms[1], null, null);
            }
        }
    }

    public synchronized int getQueueSize() {
        return pending.size();
    }
}
