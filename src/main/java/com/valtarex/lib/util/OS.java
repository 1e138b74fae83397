/*
 * Works out the operating system from a system property and keeps the result in one shared static
 * cache field, which the is-methods then compare against. Every string it uses is built once at
 * class load: each literal passes through decodeChars and then decodeString, which XOR its
 * characters with fixed keys. getOsId does substring tests on the lower-cased property, and
 * getOsName does whole-value tests on a property. Both fill the same cache, and once either sets
 * it, both return that value unchanged. The is-methods call getOsId and turn any
 * NullPointerException into false.
 */
package com.valtarex.lib.util;

/**
*OS.java
**/

public class OS {
	/**
	 * Assigned only in the static initializer from transformed literals; being final, each one
	 * must be set exactly once there.
	 */
	public static final String UNKNOWN;
	public static final String LINUX;
	public static final String SOLARIS;
	public static final String WINDOWS;
	public static final String MACINTOSH;
	
	/**
	 * Shared by getOsId and getOsName. It stays null when no branch matches, so in that case the
	 * property is read again on every call.
	 */
	protected static String m_szOsName = null; // cached to prevent the usage of system call every time


    /**
     * 22 interned strings read by index. Entries built from identical literals are equal; for
     * example 0, 5 and 9 match, and so do 2, 10, 14 and 20.
     */
    private static final String[] lookupStrings;

    static {
        // The length must be at least the highest index used (21) plus one, or the assignments
        // below throw ArrayIndexOutOfBoundsException during class initialization.
        String[] strings = new String[22];

        UNKNOWN = decodeString(decodeChars("t2RJ\011v2"));

        LINUX = decodeString(decodeChars("m5WQ\036"));

        SOLARIS = decodeString(decodeChars("r3UE\024h/"));

        WINDOWS = decodeString(decodeChars("v5W@\011v/"));

        MACINTOSH = decodeString(decodeChars("l=ZM\010u3JL"));

        strings[0] = decodeString(decodeChars("v5W@\011v/"));
        strings[1] = decodeString(decodeChars("n/\027J\007l9"));
        strings[2] = decodeString(decodeChars("m5WQ\036"));
        strings[3] = decodeString(decodeChars("r)WK\025"));
        strings[4] = decodeString(decodeChars("r3UE\024h/"));
        strings[5] = decodeString(decodeChars("v5W@\011v/"));
        strings[6] = decodeString(decodeChars("r3UE\024h/"));
        strings[7] = decodeString(decodeChars("l=ZM\010u3JL"));
        strings[8] = decodeString(decodeChars("r3UE\024h/"));
        strings[9] = decodeString(decodeChars("v5W@\011v/"));
        strings[10] = decodeString(decodeChars("m5WQ\036"));
        strings[11] = decodeString(decodeChars("l=Z"));
        strings[12] = decodeString(decodeChars("n/\027J\007l9"));
        strings[13] = decodeString(decodeChars("L=Z\004)R|a"));
        strings[14] = decodeString(decodeChars("m5WQ\036"));
        strings[15] = decodeString(decodeChars("r3UE\024h/"));
        strings[16] = decodeString(decodeChars("l=ZM\010u3JL"));
        strings[17] = decodeString(decodeChars("R)Wk5"));
        strings[18] = decodeString(decodeChars("M5WQ\036"));
        strings[19] = decodeString(decodeChars("r3UE\024h/"));
        strings[20] = decodeString(decodeChars("m5WQ\036"));
        strings[21] = decodeString(decodeChars("l=ZM\010u3JL"));
        lookupStrings = strings;
    }

	public static Object getOsId() {
		if (m_szOsName==null) { //to prevent excessive usage of  system calls
			// Throws NullPointerException when the property is absent; the is-methods catch it and
			// return false. Lower-casing lets the substring tests below ignore the property's
			// case.
			String szOsName = System.getProperty(lookupStrings[1]).toLowerCase();
			// The tests run in order and the first match wins, so a value containing tokens for
			// two branches gets the earlier result. Index 9 is stored here and compared by
			// isWindows as index 0, which is built from the same literal.
			if (szOsName.indexOf(lookupStrings[5]) != -1)
				m_szOsName = lookupStrings[9];
			else if (szOsName.indexOf(lookupStrings[10]) != -1)
				m_szOsName = lookupStrings[2];
			else if (szOsName.indexOf(lookupStrings[3]) != -1)
				m_szOsName = lookupStrings[4];
			else if (szOsName.indexOf(lookupStrings[6]) != -1)
				m_szOsName = lookupStrings[8];
			else if (szOsName.indexOf(lookupStrings[11]) != -1)
				m_szOsName = lookupStrings[7];
		}
		// Null when nothing matched.
		return m_szOsName;
	}


	/**
	 * Reads the property named by index 12, which is built from the same literal as index 1.
	 * Unlike getOsId, it needs an exact case-insensitive match of the whole value rather than a
	 * substring.
	 */
	public static Object getOsName() {
		if (m_szOsName==null) { //to prevent excessive usage of  system calls
			String szProperty = System.getProperty(lookupStrings[12]);
			// The results stored here (14, 15, 16) are built from the same literals as indexes 20,
			// 19 and 21, so the is-methods also recognise values that this method cached.
			if (szProperty.equalsIgnoreCase(lookupStrings[18]))
				m_szOsName = lookupStrings[14];
			else if (szProperty.equalsIgnoreCase(lookupStrings[17]))
				m_szOsName = lookupStrings[15];
			else if (szProperty.equalsIgnoreCase(lookupStrings[13]))
				m_szOsName = lookupStrings[16];
		}

		return m_szOsName;
	}

	/**
	 * safe Windows identifier
	 */
	public static boolean isWindows() {
		try {
			// equals on a null id throws NullPointerException, which is caught below; the result
			// is false rather than an exception.
			return getOsId().equals(lookupStrings[0]);
		} catch (NullPointerException e) {
			return false;
		}
	}

	/**
	 * safe Solaris identifier
	 */
	public static boolean isSolaris() {
		try {
			// Index 19 is built from the same literal as both 4 and 8, so this is true for either
			// the third or the fourth branch in getOsId.
			return getOsId().equals(lookupStrings[19]);
		} catch (NullPointerException e) {
			return false;
		}
	}

	/**
	 * safe Linux identifier
	 */
	public static boolean isLinux() {
		try {
			return getOsId().equals(lookupStrings[20]);
		} catch (NullPointerException e) {
			return false;
		}
	}

	/**
	 * safe MacIntosh identifier
	 */
	public static boolean isMacIntosh() {
		try {
			return getOsId().equals(lookupStrings[21]);
		} catch (NullPointerException e) {
			return false;
		}
	}

    /**
     * Applies an extra XOR to the first character only when the literal has one character. An
     * empty literal would throw ArrayIndexOutOfBoundsException. Every literal in this file is
     * longer, so the branch does not run here.
     */
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();

        // short strings get an extra XOR on their first character
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x66);
        }

        return chars;
    }

    /**
     * Transforms the array in place. Each character is XORed with one of five keys chosen by
     * position modulo 5; for example, index 7 gives 7 % 5 = 2 and uses mask2.
     */
    private static String decodeString(char[] chars) {
        // XOR keys, cycled by position:
        char mask0 = '\001';
        char mask1 = '\\';
        char mask2 = '9';
        char mask3 = '$';
        char mask4 = 'f';

        for (int i = 0, n = chars.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ mask0);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ mask1);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ mask2);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ mask3);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ mask4);
            }
        }
        // Interning makes results from identical literals the same instance.
        return new String(chars).intern();
    }


}
