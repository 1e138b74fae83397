/*
 * Checked exception that carries the File a failure concerns, returned by getFile, with a message
 * and optional cause. The File-and-cause constructor reuses the cause's message, and the File-only
 * constructor uses a built-in message decoded once at class load.
 */
package com.valtarex.lib.exceptions;

import java.io.File;

public class ExceptionNotAFile extends Exception {

	/**
	 * Stays null unless a constructor is given a non-null File.
	 */
	private File m_fFile = null;

	private static final String defaultMessage = charsToString(stringToChars("R\010u\024\036<\001hX\032"));

	public ExceptionNotAFile(String s, File f, Throwable t)
	{
		super(s, t);
		m_fFile = f;
	}
	
	public ExceptionNotAFile(String s, File f)
	{
		super(s);
		m_fFile = f;
	}
	
	public ExceptionNotAFile(File f)
	{
		super(ExceptionNotAFile.defaultMessage);
		m_fFile = f;
	}
	
	public ExceptionNotAFile(File f, Throwable t)
	{
		// t must be non-null, because its message is read first.
		super(t.getMessage(), t);
		m_fFile = f;
	}
	
	public File getFile()
	{
		return m_fFile;
	}

	/* decoders for the scrambled string constants */
	
	private static char[] stringToChars(String scramble)
	{
		// Changes only inputs shorter than two chars, XORing the first with 0x7f; the default
		// message is longer.
		char[] buff = scramble.toCharArray();
		if (buff.length<2)
			buff[0] ^= '\u007F';
		return buff;
	}
	
	private static String charsToString(char[] buff)
	{
		int p = 0;
		int bl = buff.length;
		while (p < bl)
		{
			char m;
			// Index 4 falls to the default branch and uses 0x7f.
			switch(p%5)
			{
				case 0 : m = 0x1c; break;
				case 1 : m = 0x67; break;
				case 2 : m = 0x01; break;
				case 3 : m = 0x34; break;
				default: m = 0x7f; break;
			}
			buff[p] ^= m;
			p += 1;
		}
		return (new String(buff)).intern();
	}

}
