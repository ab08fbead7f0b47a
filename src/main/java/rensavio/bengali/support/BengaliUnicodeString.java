/*
 * Runs the input (null counts as empty) through GSUB's static text buffer, repeating mygsub while
 * it returns 2, then reorders the result with Shape.
 */
package rensavio.bengali.support;

public class BengaliUnicodeString {
	
	public static String getBengaliUTF(String input)
	{
		int h;
		if (input == null)
			input = "";
		GSUB.text = input.toCharArray();
		GSUB.newlength = input.length();
		h = 0;
		while(GSUB.mygsub(GSUB.newlength) == 2 && h < 10) {}
		String display = new String(GSUB.text,0,GSUB.newlength);
		display = new String(Shape.reorder(display.toCharArray()));
		return display;
		
	}
	
}
