/*
 * Checked exception that takes a caller's message or falls back to one of two built-in messages
 * decoded once at class load. Unlike some sibling classes, the no-argument form uses messages[1]
 * and the cause-only form uses messages[0].
 */
package com.valtarex.lib.exceptions;

public class ExceptionConstructorFailed extends Exception
{

	private static final String messages[] = {
		charsToString(stringToChars("oO-?KYM-|P\033D'jH_\007&pP\033E-?GTI;kVND<z@\000\007;zA\033S z\004XF=lA")),
		charsToString(stringToChars("oO-?KYM-|P\033D'jH_\007&pP\033E-?GTI;kVND<z@"))
	};
	
	public ExceptionConstructorFailed(String s)
	{
		super(s);
	}

	public ExceptionConstructorFailed()
	{
		super(messages[1]);
	}
	
	public ExceptionConstructorFailed(String s, Throwable t)
	{
		super(s, t);
	}
	
	public ExceptionConstructorFailed(Throwable t)
	{
		super(messages[0],t);
	}
	/* decoders for the scrambled string constants */
	
	private static char[] stringToChars(String scramble)
	{
		// Changes only inputs shorter than two chars, XORing the first with '$'; both stored
		// messages are longer and pass through.
		char[] buff = scramble.toCharArray();
		if (buff.length<2)
			buff[0] ^= '$';
		return buff;
	}
	
	private static String charsToString(char[] buff)
	{
		int p = 0;
		int bl = buff.length;
		while (p < bl)
		{
			char m;
			// Index 3 gives 3%5=3, so that char is XORed with 0x1f.
			switch(p%5)
			{
				case 0 : m = 0x3b; break;
				case 1 : m = 0x27; break;
				case 2 : m = 0x48; break;
				case 3 : m = 0x1f; break;
				default: m = 0x24; break;
			}
			buff[p] ^= m;
			p += 1;
		}
		return (new String(buff)).intern();
	}

}
