/*
 * Checked exception with four constructors: two take the caller's message, and two fall back to
 * built-in messages decoded at class load. The no-argument form uses messages[0], and the
 * cause-only form uses messages[1] while keeping the cause for getCause.
 */
package com.valtarex.lib.exceptions;

public class ExceptionAlreadyExists extends Exception {

	private static final String messages[] = {
		charsToString(stringToChars("\0109SY\012(4[Y\0020#S\030\007%qS\001\012/%E")),
		charsToString(stringToChars("\0109SY\012(4[Y\0020#S\030\007%qS\001\012/%EBC/4SY\02744\026\032\002)\"S"))
	};
	
	public ExceptionAlreadyExists (String s)
	{
		super(s);
	}

	public ExceptionAlreadyExists()
	{
		super(ExceptionAlreadyExists.messages[0]);
	}
	
	public ExceptionAlreadyExists(String s, Throwable t)
	{
		super(s, t);
	}
	
	public ExceptionAlreadyExists(Throwable t)
	{
		super(ExceptionAlreadyExists.messages[1],t);
	}
	
	/* decoders for the scrambled string constants */
	
	private static char[] stringToChars(String scramble)
	{
		// Changes only inputs shorter than two chars, XORing the first with 'c'; both stored
		// messages are longer, so here it returns its input unchanged.
		char[] buff = scramble.toCharArray();
		if (buff.length<2)
			buff[0] ^= 'c';
		return buff;
	}
	
	private static String charsToString(char[] buff)
	{
		int p = 0;
		int bl = buff.length;
		while (p < bl)
		{
			char m;
			// The mask depends on position modulo 5, for example index 6 gives 1 and uses 0x51.
			switch(p%5)
			{
				case 0 : m = 0x5c; break;
				case 1 : m = 0x51; break;
				case 2 : m = 0x36; break;
				case 3 : m = 0x79; break;
				default: m = 0x63; break;
			}
			buff[p] ^= m;
			p += 1;
		}
		return (new String(buff)).intern();
	}

}
