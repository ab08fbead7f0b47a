/*
 * Fills the SIM registration form through its views and checks the SMS recorded by the shadow
 * SmsManager. It must go to 1600 and read "nid,date,name", with the date format and any prefix set
 * by the chosen operator. Every call to form builds a new activity, so one form cannot see a
 * birthday picked on another. English is set before each test so the toast texts match.
 */
package com.velrifen.hifipublicrss.sim_reg;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import com.velrifen.hifipublicrss.AppTestBase;
import com.velrifen.hifipublicrss.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SimRegistrationActivityTest extends AppTestBase {

    @Before
    public void english() {
        setLanguage(1);
    }

    /**
     * operator is a spinner index, and index 0 counts as no choice. With pickBirthday the date row
     * opens a DatePickerDialog set to 1990, 2, 5. The month is zero-based, so that is 5 March
     * 1990.
     */
    SimRegistrationActivity form(int operator, String name, String nid, boolean pickBirthday) {
        SimRegistrationActivity form = Robolectric.buildActivity(SimRegistrationActivity.class).setup().get();
        ((Spinner) form.findViewById(R.id.spinnerOperator)).setSelection(operator);
        ((EditText) form.findViewById(R.id.edtName)).setText(name);
        ((EditText) form.findViewById(R.id.edtNid)).setText(nid);
        if (pickBirthday) {
            form.findViewById(R.id.linearDate).performClick();
            idle();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateDate(1990, 2, 5);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        return form;
    }

    /**
     * The destination is checked on every send and the body is returned. If no SMS was sent, sms
     * is null and this fails.
     */
    String send(SimRegistrationActivity form) {
        form.findViewById(R.id.btn_send).performClick();
        idle();
        ShadowSmsManager.TextSmsParams sms = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("1600", sms.getDestinationAddress());
        return sms.getText();
    }

    @Test
    public void sendsTheRegistrationSmsTo1600() {
        SimRegistrationActivity form = form(3, "Rahim Uddin", "1990123456789", true);

        // The date picked as 1990, 2, 5 prints as 05/03/1990 for operator 3.
        assertEquals("1990123456789,05/03/1990,Rahim Uddin", send(form));
        assertEquals("SMS Sent", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.ib_close).performClick();
        assertTrue(form.isFinishing());
    }

    @Test
    public void eachOperatorGetsItsDateFormatAndCitycellItsPrefix() {
        // expected[operator - 1] holds each operator's text. Operators 1, 5 and 6 use "05 Mar
        // 1990", operators 2 to 4 use "05/03/1990", and only operator 6 adds the "U " prefix.
        String[] expected = {
                "123,05 Mar 1990,Karim", "123,05/03/1990,Karim", "123,05/03/1990,Karim",
                "123,05/03/1990,Karim", "123,05 Mar 1990,Karim", "U 123,05 Mar 1990,Karim"};
        for (int operator = 1; operator <= 6; operator++) {
            assertEquals(expected[operator - 1], send(form(operator, "Karim", "123", true)));
        }
    }

    @Test
    public void eachPressAndEachFormUseTheirOwnPickedBirthday() {
        SimRegistrationActivity banglalink = form(2, "Karim", "123", true);
        assertEquals("123,05/03/1990,Karim", send(banglalink));
        // Clearing the last message means the second press passes only if it sends a new SMS with
        // the same date.
        shadowOf(android.telephony.SmsManager.getDefault()).clearLastSentTextMessageParams();
        assertEquals("123,05/03/1990,Karim", send(banglalink));

        assertEquals("123,05 Mar 1990,Karim", send(form(1, "Karim", "123", true)));
        shadowOf(android.telephony.SmsManager.getDefault()).clearLastSentTextMessageParams();
        // A fresh form with no birthday must not reuse the date picked on the earlier form, so it
        // gets the warning and sends nothing.
        form(1, "Rahim", "456", false).findViewById(R.id.btn_send).performClick();
        idle();
        assertEquals("Please fill up all options", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams());
    }

    @Test
    public void anEmptyFieldSendsNothing() {
        // Each case leaves out one input: the operator, then the NID, then the birthday. All three
        // get the same toast.
        form(0, "Karim", "123", true).findViewById(R.id.btn_send).performClick();
        assertEquals("Please fill up all options", ShadowToast.getTextOfLatestToast());

        form(2, "Karim", "", true).findViewById(R.id.btn_send).performClick();
        assertEquals("Please fill up all options", ShadowToast.getTextOfLatestToast());

        form(2, "Karim", "123", false).findViewById(R.id.btn_send).performClick();
        assertEquals("Please fill up all options", ShadowToast.getTextOfLatestToast());
        idle();
        // None of the three presses recorded an SMS.
        assertNull(shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams());
    }
}
