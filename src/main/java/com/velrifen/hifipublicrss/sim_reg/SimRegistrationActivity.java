/*
 * Collects an operator, name, national ID number and birthday in a form, then sends them as one
 * SMS to 1600. Labels and spinner entries are English when the language preference is 1 and Bangla
 * otherwise. The date dialog writes the chosen date into the static dateView as "dd MMM yyyy". The
 * send listener reads that date back, rewrites it per operator with customFormatedDate, checks the
 * fields and calls sendSMS. sendSMS sends the message on a background task and shows a toast
 * afterwards. Touching outside a focused EditText clears its focus and hides the keyboard.
 */
package com.velrifen.hifipublicrss.sim_reg;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBarActivity;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velrifen.hifipublicrss.R;
import com.velrifen.hifipublicrss.util.SharedDataHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class SimRegistrationActivity extends ActionBarActivity {

    LinearLayout datePick;
    Button send;
    Spinner spinnerOperator;
    EditText edtName, edtNid, edtMobile;
    ImageButton close;
    /**
     * dateView is static so the static dateDialog can write the chosen date back; it holds a view
     * reference across activity instances. The send listener reads the birthday from it.
     */
    private static TextView dateView;
    /**
     * The send tasks read this static value when they run, so they send whatever the last press
     * stored.
     */
    static String birthday = "";
    SpinAdapter adapter;
    ArrayList<String> operators;
    /**
     * operatorName[i] matches spinner entry i+1; the send listener swaps in the Bangla array when
     * the language preference is 0.
     */
    String operatorName[] = {"Teletalk", "Banglalink", "Grameenphone", "Robi", "Airtel", "Citycell"};
    String operatorNameBangla[] = {"টেলিটক", "বাংলালিঙ্ক", "গ্রামীনফোন", "রবি", "এয়ারটেল", "সিটিসেল"};


    /**
     * The KEY_ constants are the map keys used by getAllInfo.
     */
    private final String KEY_OPERATOR = "operator";
    private final String KEY_NAME = "name";
    private final String KEY_NID = "nid";
    private final String KEY_MOBILE = "mobile";
    /**
     * This is the first spinner entry in English mode, and the send listener compares the
     * selection against it.
     */
    private final String OPERATOR_HEADER = "CHOOSE OPERATOR";
    TextInputLayout txtLayout_name, txtLayout_nid;
    String operator = "", name = "", nid = "", mobile = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sim_registration);
        send = (Button) findViewById(R.id.btn_send);
        spinnerOperator = (Spinner) findViewById(R.id.spinnerOperator);
        edtName = (EditText) findViewById(R.id.edtName);
        edtNid = (EditText) findViewById(R.id.edtNid);
        edtMobile = (EditText) findViewById(R.id.edtMobile);
        datePick = (LinearLayout) findViewById(R.id.linearDate);
        dateView = (TextView) findViewById(R.id.txtDate);
        close = (ImageButton) findViewById(R.id.ib_close);
        txtLayout_name = (TextInputLayout) findViewById(R.id.txtLayout_name);
        txtLayout_nid = (TextInputLayout) findViewById(R.id.txtLayout_nid);

        // A value of 1 selects English labels; any other value selects Bangla.
        if (SharedDataHelper.getInt(SimRegistrationActivity.this, getResources().getString(R.string.preference_language_key)) == 1) {

            ((TextView) findViewById(R.id.tv_title)).setText("SIM REGISTRATION");
            ((TextView) findViewById(R.id.cousion1)).setText("( * Same as NID card )");
            ((TextView) findViewById(R.id.cousion2)).setText("( * Same as NID card )");
            send.setText("SEND");
            txtLayout_name.setHint("ENTER YOUR NAME");
            txtLayout_nid.setHint("ENTER  YOUR NID NO.");
            dateView.setText("Select birthday");

        } else {

            ((TextView) findViewById(R.id.tv_title)).setText("সিম নিবন্ধন");
            ((TextView) findViewById(R.id.cousion1)).setText("( * জাতীয় পরিচয়পত্র অনুযায়ী )");
            ((TextView) findViewById(R.id.cousion2)).setText("( * জাতীয় পরিচয়পত্র অনুযায়ী )");
            send.setText("পাঠিয়ে দিন");
            txtLayout_name.setHint("আপনার নাম");
            txtLayout_nid.setHint("জাতীয় পরিচয়পত্রের নম্বর");
            dateView.setText("জন্ম তারিখ");

        }

        // This must run before the adapter is built, because it creates the operators list that
        // the adapter receives.
        prepareSpinnerData();
        adapter = new SpinAdapter(SimRegistrationActivity.this, operators);
        spinnerOperator.setAdapter(adapter);

        datePick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();
            }
        });

        send.setOnClickListener(simRegListener);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimRegistrationActivity.this.finish();
            }
        });
    }

    View.OnClickListener simRegListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int type = 0;
            // The first spinner entry is the header, so a selection always exists once the list is
            // filled.
            operator = spinnerOperator.getSelectedItem().toString();
            name = edtName.getText().toString();
            nid = edtNid.getText().toString();
            // Birthday is read from the label on each press, which shows the picked date. With no
            // date picked the label is the placeholder prompt, which fails to parse and leaves
            // birthday null.
            birthday = dateView.getText().toString();


            if (SharedDataHelper.getInt(SimRegistrationActivity.this, getResources().getString(R.string.preference_language_key)) == 0) {
                // With preference 0 the spinner holds Bangla names, so matching must use the
                // Bangla array.
                operatorName = operatorNameBangla;
            }

            // Each operator picks how the birthday is written in the SMS. Type 1 sends the plain
            // format and type 2 adds a "U " prefix. If nothing matches, type stays 0 and the form
            // asks for all options.
            if (operator.contains(operatorName[0])) {

                // This reformats the birthday just read from the label, so a second press starts
                // again from the picked date.
                birthday = customFormatedDate(birthday, "dd MMM yyyy");
                type = 1;
            } else if (operator.contains(operatorName[1])) {

                // For example, "05 Mar 1990" becomes "05/03/1990".
                birthday = customFormatedDate(birthday, "dd/MM/yyyy");
                type = 1;
            } else if (operator.contains(operatorName[2])) {

                birthday = customFormatedDate(birthday, "dd/MM/yyyy");
                type = 1;
            } else if (operator.contains(operatorName[3])) {

                birthday = customFormatedDate(birthday, "dd/MM/yyyy");
                type = 1;
            } else if (operator.contains(operatorName[4])) {

                birthday = customFormatedDate(birthday, "dd MMM yyyy");
                type = 1;
            } else if (operator.contains(operatorName[5])) {

                birthday = customFormatedDate(birthday, "dd MMM yyyy");
                // Only the last operator yields type 2, which makes sendSMS add the "U " prefix.
                type = 2;
            }


            // Either header matches no operator, so type stays 0.
            if (operator.equals(OPERATOR_HEADER) || type == 0 || name.equals("") || nid.equals("")|| TextUtils.isEmpty(birthday)) {

                Toast.makeText(getApplicationContext(), "Please fill up all options", Toast.LENGTH_SHORT).show();

            }
            else
                sendSMS(type);

        }
    };


    /**
     * Type 1 sends "nid,birthday,name", for example "1234,05/03/1990,A"; type 2 sends "U 1234,05
     * Mar 1990,A". Any other type sends nothing.
     */
    private void sendSMS(int type) {
        if (type == 1) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    SmsManager smsManager = SmsManager.getDefault();
                    // The fields are read on the background thread when the task runs. With null
                    // sent and delivery intents, no sending result comes back, so the toast only
                    // marks that the call returned.
                    smsManager.sendTextMessage("1600", null, nid + "," + birthday + ',' + name, null, null);
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    Toast.makeText(SimRegistrationActivity.this, "SMS Sent", Toast.LENGTH_SHORT).show();
                }
            }.execute();
        } else if (type == 2) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    SmsManager smsManager = SmsManager.getDefault();
                    smsManager.sendTextMessage("1600", null, "U " + nid + "," + birthday + ',' + name, null, null);
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    Toast.makeText(SimRegistrationActivity.this, "SMS Sent", Toast.LENGTH_SHORT).show();
                }
            }.execute();
        }
    }


    /**
     * The line number is read only when the SIM is ready. Absent or unknown states show a toast,
     * and they and any other state return the "SIM card not found" text.
     */
    private String getPhoneNumber() {

        String phoneNo = "SIM card not found";
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        int simState = tm.getSimState();
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                Toast.makeText(this, "No SIM card available !!!", Toast.LENGTH_SHORT).show();
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                Toast.makeText(this, "No SIM card available !!!", Toast.LENGTH_SHORT).show();

                break;
            case TelephonyManager.SIM_STATE_READY:
                phoneNo = tm.getLine1Number();
                break;
        }
        return phoneNo;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Only ACTION_DOWN is handled. The focused field's on-screen rectangle is compared with
        // the raw screen coordinates of the touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }

        // The event is always passed on, so the touched view still receives it after the keyboard
        // closes.
        return super.dispatchTouchEvent(event);
    }

    /**
     * Values are stored as given, empty strings included, under the four KEY_ names.
     */
    private HashMap<String, String> getAllInfo(String operator, String name, String nid, String mobile) {

        HashMap<String, String> data = new HashMap<String, String>();
        data.put(KEY_OPERATOR, operator);
        data.put(KEY_NAME, name);
        data.put(KEY_NID, nid);
        data.put(KEY_MOBILE, mobile);

        return data;
    }

    private void prepareSpinnerData() {

        // The entry order must follow operatorName, with the header at index 0, for the listener's
        // index matching to hold.
        operators = new ArrayList<>();

        if (SharedDataHelper.getInt(SimRegistrationActivity.this, getResources().getString(R.string.preference_language_key)) == 1) {

            operators.add(OPERATOR_HEADER);
            operators.add("Teletalk");
            operators.add("Banglalink");
            operators.add("Grameenphone");
            operators.add("Robi");
            operators.add("Airtel");
            operators.add("Citycell");

        } else {
            operators.add("অপারেটরের নাম");
            operators.add(operatorNameBangla[0]);
            operators.add(operatorNameBangla[1]);
            operators.add(operatorNameBangla[2]);
            operators.add(operatorNameBangla[3]);
            operators.add(operatorNameBangla[4]);
            operators.add(operatorNameBangla[5]);
        }
    }

    public void showMaterialDialog() {

        Calendar calendar = Calendar.getInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Parses paramDate as "dd MMM yyyy" and rewrites it in the given format. For example, "05 Mar
     * 1990" with "dd/MM/yyyy" gives "05/03/1990". It returns null when the input doesn't parse;
     * the input is read in the default locale and written in English for the SMS.
     */
    public static String customFormatedDate(String paramDate, String format) {

        String returnDate = null;

        // This parser and the picker's formatter both use the default locale, so month
        // abbreviations written by one are read by the other.
        DateFormat readFormat = new SimpleDateFormat("dd MMM yyyy");

        DateFormat writeFormat = new SimpleDateFormat(format, Locale.ENGLISH);
        Date d;
        {
            try {
                // parse reads from the start of the text and may ignore anything after a valid
                // date.
                d = readFormat.parse(paramDate);
                Calendar newsDay = Calendar.getInstance();
                newsDay.setTime(d);
                // The Calendar only carries the parsed Date to the formatter, so the date is
                // unchanged.
                returnDate = writeFormat.format(newsDay.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }


        return returnDate;
    }

    private void showDatePicker() {
        DialogFragment dialogFragment = new dateDialog();
        // The dialog is shown through the support fragment manager with the tag "date dialog".
        dialogFragment.show(getSupportFragmentManager(), "date dialog");
    }

    /**
     * The nested class is public and static, which DialogFragment needs so the framework can
     * recreate it.
     */
    public static class dateDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            // The picker opens on today's date.
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
            Calendar calendar = Calendar.getInstance();
            // monthOfYear is zero-based, like Calendar's month. For example, 1990, 2, 5 formats as
            // "05 Mar 1990" in an English locale.
            calendar.set(year, monthOfYear, dayOfMonth);
            String formattedDate = "";
            try {
                formattedDate = dateFormat.format(calendar.getTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The label now holds the date that the send listener reads on the next press.
            dateView.setText(formattedDate);

        }
    }

}
