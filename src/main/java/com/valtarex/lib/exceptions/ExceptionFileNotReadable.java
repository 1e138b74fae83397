/*
 * Checked exception that carries the File a failure concerns alongside a message and optional
 * cause. Its File-and-cause constructor reads the static ExceptionRequestFailed.toggleFlag and,
 * when that is true, inverts Trace.switchFlag. ExceptionFileNotFound reads switchFlag and writes
 * toggleFlag, so the order in which the two are constructed affects both flags.
 */
package com.valtarex.lib.exceptions;

import com.valtarex.lib.debug.Trace;

import java.io.File;

public class ExceptionFileNotReadable extends Exception
{
	private File m_fFile = null;

	private static final String defaultMessage = charsToString(stringToChars("U\034d5\027h\030d5\030rToz\005!\006dt\025`\026mp"));

	public ExceptionFileNotReadable(String s, File f, Throwable t)
	{
		super(s, t);
		m_fFile = f;
	}
	
	public ExceptionFileNotReadable(String s, File f)
	{
		super(s);
		m_fFile = f;
	}
	
	public ExceptionFileNotReadable(File f)
	{
		super(ExceptionFileNotReadable.defaultMessage);
		m_fFile = f;
	}
	
	public ExceptionFileNotReadable(File f, Throwable t)
	{
		// t must be non-null, because its message is read first.
		super(t.getMessage(), t);
		boolean before = ExceptionRequestFailed.toggleFlag;
		m_fFile = f;
		// Only the switch flag changes here; toggleFlag is read but not written.
		if (before)
			Trace.switchFlag = !Trace.switchFlag;
	}
	
	public File getFile()
	{
		return m_fFile;
	}
	
	/* decoders for the scrambled string constants */
	
	private static char[] stringToChars(String scramble)
	{
		// Changes only inputs shorter than two chars, XORing the first with 'q'; the default
		// message is longer.
		char[] buff = scramble.toCharArray();
		if (buff.length<2)
			buff[0] ^= 'q';
		return buff;
	}
	
	private static String charsToString(char[] buff)
	{
		int p = 0;
		int bl = buff.length;
		while (p < bl)
		{
			char m;
			switch(p%5)
			{
				case 0 : m = 0x01; break;
				case 1 : m = 0x74; break;
				case 2 : m = 0x01; break;
				case 3 : m = 0x15; break;
				default: m = 0x71; break;
			}
			buff[p] ^= m;
			p += 1;
		}
		return (new String(buff)).intern();
	}

}
