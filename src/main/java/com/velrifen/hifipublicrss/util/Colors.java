/*
 * Shared ARGB color constants; ORANGE's opaque alpha byte makes the int negative.
 */
package com.velrifen.hifipublicrss.util;

public class Colors {
	
	public static final int ORANGE = 0xffffa500; // -23296
}
