/*
 * Checked exception carrying either a caller's message or one of two built-in messages decoded
 * once at class load. The no-argument form uses messages[1], and the cause-only form uses
 * messages[0] while keeping the cause.
 */
package com.valtarex.lib.exceptions;

public class ExceptionNoValue extends Exception
{
	
	private static final String messages[] = {
		charsToString(stringToChars("G\003b9\030e\031'tYz\011'o\015a\011b,\030|\037'")),
		charsToString(stringToChars("G\003b9\030e\031'"))
	};
	
	public ExceptionNoValue(String s)
	{
		super(s);
	}
	
	public ExceptionNoValue()
	{
		super(ExceptionNoValue.messages[1]);
	}
	
	public ExceptionNoValue(String s, Throwable t)
	{
		super(s, t);
	}

	public ExceptionNoValue(Throwable t)
	{
		super(ExceptionNoValue.messages[0], t);
	}

	
	/* decoders for the scrambled string constants */
	
	private static char[] stringToChars(String scramble)
	{
		// Changes only inputs shorter than two chars, XORing the first with 'y'; both messages
		// here are longer.
		char[] buff = scramble.toCharArray();
		if (buff.length<2)
			buff[0] ^= 'y';
		return buff;
	}
	
	private static String charsToString(char[] buff)
	{
		int p = 0;
		int bl = buff.length;
		while (p < bl)
		{
			char m;
			// Index 5 gives 5%5=0, so the cycle restarts and that char is XORed with 0x09.
			switch(p%5)
			{
				case 0 : m = 0x09; break;
				case 1 : m = 0x6c; break;
				case 2 : m = 0x42; break;
				case 3 : m = 0x4f; break;
				default: m = 0x79; break;
			}
			buff[p] ^= m;
			p += 1;
		}
		return (new String(buff)).intern();
	}
}
