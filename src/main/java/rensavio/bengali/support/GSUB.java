package rensavio.bengali.support;

/**
 * Glyph substitution on Bangla text: composes the two-part vowel signs and the nukta letters.
 * The text and its current length are shared statics, set by the caller before each run.
 */
public class GSUB {

	public static char[] text;
	public static int newlength;

	/**
	 * One pass over the first length chars of text; newlength becomes the shortened length.
	 * Returns 2 when something was composed, else 1.
	 */
	public static int mygsub(int length) {
		int result = 1;
		int out = 0;
		for (int i = 0; i < length; i++) {
			// The last char has no partner, so it is copied as is. 0 means the pair does not
			// compose.
			char composed = i + 1 < length ? compose(text[i], text[i + 1]) : 0;
			if (composed != 0) {
				// out never passes i, so the text is compacted in place. For example, U+09C7
				// U+09BE becomes U+09CB and newlength drops by one.
				text[out++] = composed;
				i++;
				result = 2;
			} else {
				text[out++] = text[i];
			}
		}
		newlength = out;
		return result;
	}

	static char compose(char first, char second) {
		if (first == '\u09C7' && second == '\u09BE')
			return '\u09CB';
		if (first == '\u09C7' && second == '\u09D7')
			return '\u09CC';
		if (second == '\u09BC') {
			if (first == '\u09A1')
				return '\u09DC';
			if (first == '\u09A2')
				return '\u09DD';
			if (first == '\u09AF')
				return '\u09DF';
		}
		return 0;
	}
}
