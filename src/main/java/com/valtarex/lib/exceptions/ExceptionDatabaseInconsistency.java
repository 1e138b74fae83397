/*
 * Checked exception carrying either a caller's message or one of two built-in messages decoded
 * once at class load. The no-argument form uses messages[1], and the cause-only form uses
 * messages[0] while keeping the cause.
 */
package com.valtarex.lib.exceptions;

public class ExceptionDatabaseInconsistency extends Exception {

	private static final String messages[] = {
		charsToString(stringToChars("`M%\025/UQ!W*G@`\\8\024L.V$ZV)F?QK4\016kG@%\025?\\@`V*AV%")),
		charsToString(stringToChars("`M%\025/UQ!W*G@`\\8\024L.V$ZV)F?QK4"))
	};
	
	public ExceptionDatabaseInconsistency (String s)
	{
		super(s);
	}

	public ExceptionDatabaseInconsistency()
	{
		super(ExceptionDatabaseInconsistency.messages[1]);
	}
	
	public ExceptionDatabaseInconsistency(String s, Throwable t)
	{
		super(s, t);
	}
	
	public ExceptionDatabaseInconsistency(Throwable t)
	{
		super(ExceptionDatabaseInconsistency.messages[0],t);
	}
	
	/* decoders for the scrambled string constants */
	
	private static char[] stringToChars(String scramble)
	{
		// Changes only inputs shorter than two chars, XORing the first with 'K'; both messages
		// here are longer, so they reach charsToString as they are.
		char[] buff = scramble.toCharArray();
		if (buff.length<2)
			buff[0] ^= 'K';
		return buff;
	}
	
	private static String charsToString(char[] buff)
	{
		int p = 0;
		int bl = buff.length;
		while (p < bl)
		{
			char m;
			// Index 9 gives 9%5=4, so that char falls to the default branch and is XORed with
			// 0x4b.
			switch(p%5)
			{
				case 0 : m = 0x34; break;
				case 1 : m = 0x25; break;
				case 2 : m = 0x40; break;
				case 3 : m = 0x35; break;
				default: m = 0x4b; break;
			}
			buff[p] ^= m;
			p += 1;
		}
		return (new String(buff)).intern();
	}

}
