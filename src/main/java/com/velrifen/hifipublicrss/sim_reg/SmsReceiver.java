/*
 * Handles incoming SMS broadcasts by rebuilding each PDU into an SmsMessage and keeping only parts
 * from 1600 or +881600. It gathers every matching part into one text for a toast and a log line.
 * It then opens SMSPopup with the last matching part and aborts the broadcast. When nothing
 * matches, only an empty log line is written and the broadcast continues.
 */
package com.velrifen.hifipublicrss.sim_reg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;
import android.widget.Toast;

public class SmsReceiver extends BroadcastReceiver {
    private String TAG = SmsReceiver.class.getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {
        // Retrieves a map of extended data from the intent.
        final Bundle bundle = intent.getExtras();

        if (bundle != null) {

            final Object pdusExtra = bundle.get("pdus");
            // Extras without a "pdus" array end the handling here.
            if (!(pdusExtra instanceof Object[])) {
                return;
            }
            final Object[] pdusObj = (Object[]) pdusExtra;

            SmsMessage[] msgs = new SmsMessage[pdusObj.length];
            String str = "";
            // This is replaced on each match, so two matching parts give a two-line toast but a
            // popup with only the second body.
            PopMessage pop_msg = null;
            for (int i = 0; i < msgs.length; i++) {
                // Entries that aren't byte arrays are skipped, and their msgs slot stays null.
                if (!(pdusObj[i] instanceof byte[])) {
                    continue;
                }
                msgs[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                if (msgs[i] == null || msgs[i].getMessageBody() == null) {
                    continue;
                }

               if(isRegistrationSender(msgs[i].getOriginatingAddress())){
                    str += "SMS from " + msgs[i].getOriginatingAddress() + " : ";
                    str += msgs[i].getMessageBody();
                    str += "\n";

                    pop_msg = new PopMessage();
                    pop_msg.setBody(msgs[i].getMessageBody());
                    pop_msg.setTimestamp(msgs[i].getTimestampMillis());
                    pop_msg.setSender(msgs[i].getOriginatingAddress());
                }
            }
            if (pop_msg != null) {
                // One toast holds every matching part.
                Toast.makeText(context, str, Toast.LENGTH_LONG).show();
                // pop_msg is built only for a matching sender, so this check passes whenever
                // pop_msg is set.
                if (isRegistrationSender(pop_msg.getSender())) {
                    // The incoming intent is reused and its extras travel with it. NEW_TASK is
                    // needed to start an activity from a receiver context, and setFlags replaces
                    // any flags it had.
                    intent.setClass(context, SMSPopup.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("msg", pop_msg);
                    context.startActivity(intent);
                    // Aborting affects only ordered broadcasts, where it keeps lower-priority
                    // receivers from getting the message.
                    abortBroadcast();
                }
            }
            Log.d(TAG, str);
        }
    }

    private static boolean isRegistrationSender(String address) {
        // Only these two exact address forms count; a null address never matches.
        return address != null && (address.equals("+881600") || address.equals("1600"));
    }
}
