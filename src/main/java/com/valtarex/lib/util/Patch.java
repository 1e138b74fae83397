/*
 * Re-lays-out a dialog by packing it while it is resizable and then restoring its previous
 * resizable flag. Any exception is logged through Trace.logInfo using two strings from a two-entry
 * table. That table is built at class load by decodeChars and decodeString, which XOR the literals
 * with keys different from those used in other classes.
 */
package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;

import javax.swing.JDialog;

/**
 * Patch.java
 */

public class Patch {
	private static final String[] lookupStrings;

    static {
        String[] strings = new String[2];

        strings[0] = decodeString(decodeChars("@-Ty4>*Ib\022\177\"r\177/y6Ax0u\010L}"));
        strings[1] = decodeString(decodeChars("S#Uv80\"On|`-Cq|d$E:8y-Lu;"));
        lookupStrings = strings;
    }

	public void fixNonResizableDlg(JDialog dlg) {
		try {
			// Read first so that the flag can be put back after pack.
			boolean defaultValue = dlg.isResizable();
			
			dlg.setResizable(true);
			dlg.pack();
			dlg.setResizable(defaultValue);
		}catch (Exception e) {
			Trace.logInfo(lookupStrings[0],lookupStrings[1]);
		}
	}

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();

        // short strings get an extra XOR on their first character
        if (chars.length < 2) {
            // Only one-character literals take this branch; both literals here are longer.
            chars[0] = (char) (chars[0] ^ 0x5c);
        }

        return chars;
    }

    /**
     * Transforms the array in place, XORing each character with one of five keys chosen by index
     * modulo 5 (index 6 uses mask1).
     */
    private static String decodeString(char[] chars) {
        // XOR keys, cycled by position:
        char mask0 = '\020';
        char mask1 = 'L';
        char mask2 = ' ';
        char mask3 = '\032';
        char mask4 = '\\';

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
        return new String(chars).intern();
    }


}
