package rensavio.bengali.support;

/**
 * Visual reordering for renderers without Bangla shaping: the pre-base vowel signs move in front
 * of the consonant cluster they follow, and the two-part vowel signs are split around it.
 */
public class Shape {

	public static char[] reorder(char[] text) {
		StringBuilder out = new StringBuilder();
		for (char c : text) {
			if (c == '\u09BF' || c == '\u09C7' || c == '\u09C8' || c == '\u09CB' || c == '\u09CC') {
				// Goes in front of the whole joined cluster. U+09CB and U+09CC leave U+09C7 in
				// front and append their second part after the cluster.
				out.insert(clusterStart(out), c == '\u09BF' || c == '\u09C8' ? c : '\u09C7');
				if (c == '\u09CB')
					out.append('\u09BE');
				else if (c == '\u09CC')
					out.append('\u09D7');
			} else {
				out.append(c);
			}
		}
		return out.toString().toCharArray();
	}

	/**
	 * Where the cluster ending the text starts: consonants joined by hasanta (U+09CD). Without a
	 * consonant at the end, the sign stays where it is.
	 */
	static int clusterStart(StringBuilder text) {
		int start = text.length() - 1;
		if (start < 0 || !isConsonant(text.charAt(start)))
			return text.length();
		// Steps back two chars for each hasanta-joined consonant. For "consonant, U+09CD,
		// consonant" the start is 0.
		while (start >= 2 && text.charAt(start - 1) == '\u09CD' && isConsonant(text.charAt(start - 2)))
			start -= 2;
		return start;
	}

	static boolean isConsonant(char c) {
		return (c >= '\u0995' && c <= '\u09B9') || c == '\u09DC' || c == '\u09DD' || c == '\u09DF';
	}
}
