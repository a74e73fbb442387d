/*
 * Holds one keyword made only of ASCII letters and digits, compared without regard to letter case.
 * It can match itself in a ParseContext and append itself to output text.
 */
package com.obtenex.jdbcado;

class KWToken implements IToken, ITokenizer {
	public static class Invalid extends Exception {
		Invalid(String kw) {
			super(new StringBuffer("The keyword ").append(kw).append(
					" contains invalid characters").toString());
		}
	}

	public static boolean isKWChar(char ch) {
		if (ch >= '0' && ch <= '9')
			return true;
		if (ch >= 'A' && ch <= 'Z')
			return true;
		if (ch >= 'a' && ch <= 'z')
			return true;
		return false;
	}

	/**
	 * An empty string, or any char outside 0-9, A-Z and a-z, throws Invalid.
	 */
	KWToken(String kw) throws Invalid {
		if (kw.length() == 0)
			throw new Invalid(kw);
		for (int i = 0; i < kw.length(); ++i) {
			char ch = kw.charAt(i);
			if (!isKWChar(kw.charAt(i)))
				throw new Invalid(kw);
		}
		this.kw = kw;
	}

	public boolean parse(ParseContext context, KWToken kw, KWManager kwm) {
		// Matches only the very same instance, which KWManager.find returns for equal keywords; it
		// then records this token in the context.
		if (kw == this) {
			context.string.skipWhiteChars();
			try {
				context.string.push(kw.kw.length());
			} catch (IndexOutOfBoundsException e) {
			}
			context.tokens.add(this);
			return true;
		} else
			return false;
	}

	public String toString() {
		return kw;
	}

	/**
	 * Adds one separating space unless the buffer is empty or already ends in a space.
	 */
	public void format(StringBuffer buf) {
		int len = buf.length();
		if (len > 0 && buf.charAt(len - 1) != ' ')
			buf.append(' ');
		buf.append(kw);
	}

	/**
	 * Example: "Select" against "SELECT" gives zero at every position and equal lengths, so the
	 * result is 0. Digits already have bit 0x20 set and stay unchanged.
	 */
	int compareTo(KWToken kw) {
		int min = Math.min(this.kw.length(), kw.kw.length());
		int diff;
		for (int i = 0; i < min; ++i)
			// case insensitive for letters: setting bit 0x20 lowercases them
			if ((diff = (this.kw.charAt(i) | 0x20) - (kw.kw.charAt(i) | 0x20)) != 0)
				return diff;

		return this.kw.length() - kw.kw.length();
	}

	final String kw;
}
