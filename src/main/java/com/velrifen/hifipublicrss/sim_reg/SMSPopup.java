/*
 * Shows one received SMS. It reads a PopMessage from the "msg" extra, fills the sender, the
 * formatted receive time and the body into the layout's text views, and closes when the close
 * button is tapped.
 */
package com.velrifen.hifipublicrss.sim_reg;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.velrifen.hifipublicrss.R;

/**
 * Shows the reply SMS that SmsReceiver passes in the "msg" extra.
 */
public class SMSPopup extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_popup);
        // The starting intent must carry a PopMessage under "msg", because every line below reads
        // from it.
        PopMessage message = (PopMessage) getIntent().getSerializableExtra("msg");
        ((TextView) findViewById(R.id.tv_sender)).setText(message.getSender());
        ((TextView) findViewById(R.id.tv_time)).setText(
                DateFormat.format("dd MMM yyyy, hh:mm a", message.getTimestamp()));
        ((TextView) findViewById(R.id.tv_body)).setText(message.getBody());
        // Close only finishes this activity and returns nothing to the activity that started it.
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
