/*
 * Shows a dialog without a title bar that displays a title and message taken from its arguments
 * and passes taps on its two buttons to a caller-supplied listener. A caller builds it with
 * newInstance, which packs the title and message into the arguments, and registers the listener
 * with setButtonClick before the dialog is shown. Button labels are chosen from the stored
 * language preference when the view is created.
 */
package com.velrifen.hifipublicrss.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velrifen.hifipublicrss.R;
import com.velrifen.hifipublicrss.util.SharedDataHelper;

public class OfflineSupportDialogFragment extends DialogFragment {

    TextView title, msg;
    Button cancel, accept;
    String dialog_title, dialog_msg;

    /**
     * Receives the button taps; the dialog itself does not dismiss on either button, so the
     * listener handles what follows.
     */
    public interface OkListener{
        void onOkButtonClick();
        void onCancelButtonClick();
    }

    OkListener listener;

    /**
     * Must be called before a button is tapped, since both click handlers call the listener
     * directly.
     */
    public void setButtonClick(OkListener l){
        this.listener = l;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.requestWindowFeature(STYLE_NO_TITLE);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offline_dialog, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments both strings stay null and the text views are set to null.
        if(getArguments() != null){
            dialog_title = getArguments().getString("title");
            dialog_msg = getArguments().getString("msg");
        }

        title = (TextView) view.findViewById(R.id.tv_title);
        msg = (TextView) view.findViewById(R.id.wv_dialog_container_msg);

        cancel = (Button) view.findViewById(R.id.btn_cancel);
        accept = (Button) view.findViewById(R.id.btn_accept);
        // A stored language value of 1 selects English labels; any other value, including a
        // missing preference, selects the Bengali-script labels.
        if(SharedDataHelper.getInt(getActivity(),getActivity().getResources().getString(R.string.preference_language_key)) == 1){
            cancel.setText("CANCEL");
            accept.setText("ACCEPT");
        }else {
            cancel.setText("না");
            accept.setText("হ্যাঁ");
        }

        title.setText(dialog_title);
        msg.setText(dialog_msg);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCancelButtonClick();
            }
        });

        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onOkButtonClick();
            }
        });
    }

    /**
     * Puts title and msg under the keys "title" and "msg", which onViewCreated reads back.
     */
    public OfflineSupportDialogFragment newInstance(String title, String msg){
        OfflineSupportDialogFragment frag = new OfflineSupportDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("msg", msg);
        frag.setArguments(args);
        return frag;
    }

}
