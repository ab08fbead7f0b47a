/*
 * Static helpers for pixel math: converting dp to pixels, parsing "dp"/"dip" strings, and summing
 * a view's offsets up to the content root.
 */
package com.velrifen.hifipublicrss.progressbar;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

public class Utils {

	public static int dpToPx(float dp, Resources resources) {
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
		// The cast truncates: at density 1.5, 3dp gives 4.5 and returns 4.
		return (int) px;
	}
	
	public static float dipOrDpToFloat(String value) {
		// "12dp" and "12dip" both parse to 12.0, and a bare "12" passes through unchanged.
		return Float.parseFloat(value.indexOf("dp") != -1 ? value.replace("dp", "") : value.replace("dip", ""));
	}
	
	public static int getRelativeTop(View myView) {
	    if (myView.getId() == android.R.id.content)
	        return myView.getTop();

	    // Adds each ancestor's offset by recursion until reaching the view whose id is
	    // android.R.id.content, including that view's own top.
	    return myView.getTop() + getRelativeTop((View) myView.getParent());
	}

	public static int getRelativeLeft(View myView) {
	    if (myView.getId() == android.R.id.content)
	        return myView.getLeft();

	    return myView.getLeft() + getRelativeLeft((View) myView.getParent());
	}
}
