/*
 * Checked exception carrying either a caller's message or one of two built-in messages decoded
 * once at class load. The no-argument form uses messages[0], and the cause-only form uses
 * messages[1] while keeping the cause for getCause.
 */
package com.valtarex.lib.exceptions;

public class ExceptionInvalidArgument extends Exception {
	
	private static final String messages[] = {
		charsToString(stringToChars("\016mD\0004.g\022\000* v_\00463")),
		charsToString(stringToChars("\016mD\0004.g\022\000* v_\004638\022\022=\"#F\011=g`S\024+\""))
	};
	
	public ExceptionInvalidArgument (String s)
	{
		super(s);
	}

	public ExceptionInvalidArgument()
	{
		super(ExceptionInvalidArgument.messages[0]);
	}
	
	public ExceptionInvalidArgument(String s, Throwable t)
	{
		super(s, t);
	}
	
	public ExceptionInvalidArgument(Throwable t)
	{
		super(ExceptionInvalidArgument.messages[1],t);
	}
	
	/* decoders for the scrambled string constants */
	
	private static char[] stringToChars(String scramble)
	{
		// Changes only inputs shorter than two chars, XORing the first with 'X'; both stored
		// messages are longer.
		char[] buff = scramble.toCharArray();
		if (buff.length<2)
			buff[0] ^= 'X';
		return buff;
	}
	
	private static String charsToString(char[] buff)
	{
		int p = 0;
		int bl = buff.length;
		while (p < bl)
		{
			char m;
			// Index 8 gives 8%5=3, so that char is XORed with 0x61.
			switch(p%5)
			{
				case 0 : m = 0x47; break;
				case 1 : m = 0x03; break;
				case 2 : m = 0x32; break;
				case 3 : m = 0x61; break;
				default: m = 0x58; break;
			}
			buff[p] ^= m;
			p += 1;
		}
		return (new String(buff)).intern();
	}
}
