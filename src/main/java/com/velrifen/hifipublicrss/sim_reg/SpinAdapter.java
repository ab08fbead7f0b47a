/*
 * ArrayAdapter that shows each operator name in the platform's simple spinner row, and uses the
 * platform's dropdown row while the list is open.
 */
package com.velrifen.hifipublicrss.sim_reg;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner adapter of the operator names.
 */
public class SpinAdapter extends ArrayAdapter<String> {

    public SpinAdapter(Context context, List<String> operators) {
        super(context, android.R.layout.simple_spinner_item, operators);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
