/*
 * Checked exception carrying either a caller's message or one of two built-in messages decoded
 * once at class load. The no-argument form uses messages[1], and the cause-only form uses
 * messages[0] while keeping the cause.
 */
package com.valtarex.lib.exceptions;

public class ExceptionNotSupported extends Exception
{
	
	private static final String messages[] = {
		charsToString(stringToChars("qj~%\027Juzj\026K`n>DL`o%\020W`*f\005Jvo")),
		charsToString(stringToChars("qj~%\027Juzj\026K`n"))
	};
	
	public ExceptionNotSupported(String s)
	{
		super(s);
	}

	public ExceptionNotSupported()
	{
		super(ExceptionNotSupported.messages[1]);
	}

	public ExceptionNotSupported(String s, Throwable t)
	{
		super(s, t);
	}
	
	public ExceptionNotSupported(Throwable t)
	{
		super(ExceptionNotSupported.messages[0], t);
	}
	
	/* decoders for the scrambled string constants */
	
	private static char[] stringToChars(String scramble)
	{
		// Changes only inputs shorter than two chars, XORing the first with 'd'; both messages are
		// longer.
		char[] buff = scramble.toCharArray();
		if (buff.length<2)
			buff[0] ^= 'd';
		return buff;
	}
	
	private static String charsToString(char[] buff)
	{
		int p = 0;
		int bl = buff.length;
		while (p < bl)
		{
			char m;
			// Positions 1 and 3 share the mask 0x05, so index 6 (6%5=1) and index 8 (8%5=3) are
			// XORed alike.
			switch(p%5)
			{
				case 0 : m = 0x3f; break;
				case 1 : m = 0x05; break;
				case 2 : m = 0x0a; break;
				case 3 : m = 0x05; break;
				default: m = 0x64; break;
			}
			buff[p] ^= m;
			p += 1;
		}
		return (new String(buff)).intern();
	}
}
