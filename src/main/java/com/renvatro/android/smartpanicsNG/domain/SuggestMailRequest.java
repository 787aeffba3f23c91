/*
 * Holds a mail's recipient, HTML body and subject, and turns them into the JSON request body whose
 * keys are destino, asunto and cuerpo.
 */
package com.renvatro.android.smartpanicsNG.domain;

import org.json.JSONException;
import org.json.JSONObject;

/** A mail the server's mail program sends for the app: to whom, its HTML body and its subject. */
public class SuggestMailRequest {
    private final String mailTo;
    private final String body;
    private final String subject;

    public SuggestMailRequest(String mailTo, String body, String subject) {
        this.mailTo = mailTo;
        this.body = body;
        this.subject = subject;
    }

    /**
     * Builds a new object on each call. org.json's put removes a key whose value is null, so a
     * null field is left out of the body rather than sent as null.
     */
    public JSONObject getJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("destino", mailTo);
        json.put("asunto", subject);
        json.put("cuerpo", body);
        return json;
    }
}
