/*
 * Builds SMS_RECEIVED broadcasts by hand and checks how the app reacts. A message from the
 * registration number is toasted and opened in SMSPopup, which gets the sender as a PopMessage in
 * the "msg" extra. Other senders start nothing. pdu supplies the raw bytes for the broadcast's
 * "pdus" extra.
 */
package com.velrifen.hifipublicrss.sim_reg;

import android.content.Intent;

import com.velrifen.hifipublicrss.AppTestBase;
import com.velrifen.hifipublicrss.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SmsReceiverTest extends AppTestBase {

    /** A GSM SMS-DELIVER PDU from the sender, its body in UCS-2. */
    static byte[] pdu(String sender, String body) throws Exception {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        boolean international = sender.startsWith("+");
        String digits = international ? sender.substring(1) : sender;
        pdu.write(new byte[]{0x00, 0x04, (byte) digits.length(), (byte) (international ? 0x91 : 0x81)});
        // Digits are packed two to a byte with each pair swapped, after an odd count is padded
        // with F. For example, 1600 becomes 0x61 0x00, and 01711000000 becomes 01711000000F,
        // packed as 10 17 01 00 00 F0.
        String padded = digits.length() % 2 == 0 ? digits : digits + "F";
        for (int i = 0; i < padded.length(); i += 2) {
            pdu.write(Integer.parseInt("" + padded.charAt(i + 1) + padded.charAt(i), 16));
        }
        // The length byte counts UTF-16BE bytes, two per character here, so "Registered" gives 20.
        // Bodies must stay under 128 characters to fit in that single byte.
        byte[] text = body.getBytes("UTF-16BE");
        pdu.write(new byte[]{0x00, 0x08, 0x51, 0x01, 0x21, 0x01, 0x00, 0x00, 0x00, (byte) text.length});
        pdu.write(text);
        return pdu.toByteArray();
    }

    void receive(String sender, String body) throws Exception {
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu(sender, body)}).putExtra("format", "3gpp");
        // The toast and the activity start are checked only after idle().
        app.sendOrderedBroadcast(sms, null);
        idle();
    }

    @Test
    public void aReplyFrom1600IsToastedAndShownInThePopup() throws Exception {
        receive("1600", "Your SIM is registered");

        // The toast text ends with a newline after the body.
        assertEquals("SMS from 1600 : Your SIM is registered\n", ShadowToast.getTextOfLatestToast());
        SMSPopup popup = follow(SMSPopup.class);
        assertEquals("1600", text(popup.getWindow().getDecorView(), R.id.tv_sender));
        assertEquals("Your SIM is registered", text(popup.getWindow().getDecorView(), R.id.tv_body));
        popup.findViewById(R.id.btn_close).performClick();
        assertTrue(popup.isFinishing());
    }

    @Test
    public void onlyTheRegistrationSenderIsHeard() throws Exception {
        // The international form +881600 is also heard, and the PopMessage keeps the plus sign.
        receive("+881600", "Registered");
        assertEquals("+881600", ((PopMessage) shadowOf(app).getNextStartedActivity().getSerializableExtra("msg")).getSender());

        receive("01711000000", "Hello");
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
