/*
 * Three outcomes reported back to the sender; the two network outcomes carry the packet id and
 * request id so the sender can match them to its request.
 */
package ch;

import java.util.List;

/**
 * What a sender of an outgoing message is told: the SMS to send when the message can't go over the
 * network, the server's reply, or that the message could not be delivered.
 */
public interface SmsCallback {
    void onSendSms(List<String> smsMessages, String smsNumber);

    void onSendComplete(String packetId, long requestId, String response);

    void onSendFailed(String packetId, long requestId);
}
