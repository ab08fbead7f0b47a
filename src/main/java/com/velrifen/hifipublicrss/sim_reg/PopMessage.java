/*
 * Serializable holder of one SMS's body, sender and receive time, so a whole message can travel as
 * one intent extra, which SMSPopup reads from "msg".
 */
package com.velrifen.hifipublicrss.sim_reg;

import java.io.Serializable;

/**
 * An SMS received from the registration short code, handed to SMSPopup.
 */
public class PopMessage implements Serializable {

    private String body, sender;
    /**
     * SMSPopup passes this value to DateFormat.format as milliseconds since the epoch.
     */
    private long timestamp;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }
}
