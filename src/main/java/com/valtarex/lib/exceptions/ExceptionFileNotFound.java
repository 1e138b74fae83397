/*
 * Checked exception that carries the File a failure concerns, returned by getFile, alongside a
 * message and optional cause. The File-and-cause constructor takes its message from the cause.
 * When Trace.switchFlag is set, it also inverts the static ExceptionRequestFailed.toggleFlag, so
 * building one can change shared state that ExceptionFileNotReadable reads.
 */
package com.valtarex.lib.exceptions;

import com.valtarex.lib.debug.Trace;

import java.io.File;

public class ExceptionFileNotFound extends Exception
{
	/**
	 * Stays null unless a constructor is given a non-null File.
	 */
	private File m_fFile = null;

	private static final String defaultMessage = charsToString(stringToChars("Q@-bPlD-bAd[h,Yq\010.-CkL"));

	public ExceptionFileNotFound(String s, File f, Throwable t)
	{
		super(s, t);
		m_fFile = f;
	}
	
	public ExceptionFileNotFound(String s, File f)
	{
		super(s);
		m_fFile = f;
	}
	
	public ExceptionFileNotFound(File f)
	{
		super(ExceptionFileNotFound.defaultMessage);
		m_fFile = f;
	}
	
	public ExceptionFileNotFound(File f, Throwable t)
	{
		// t must be non-null, because its message is read before anything else runs.
		super(t.getMessage(), t);
		// The flag is captured first; it is replaced by its inverse only when Trace.switchFlag is
		// true, and otherwise left unchanged.
		boolean before = ExceptionRequestFailed.toggleFlag;
		m_fFile = f;
		if (Trace.switchFlag)
			ExceptionRequestFailed.toggleFlag = !before;
	}
	
	public File getFile()
	{
		return m_fFile;
	}
	
	/* decoders for the scrambled string constants */
	
	private static char[] stringToChars(String scramble)
	{
		char[] buff = scramble.toCharArray();
		if (buff.length<2)
			buff[0] ^= '6';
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
				case 0 : m = 0x05; break;
				case 1 : m = 0x28; break;
				case 2 : m = 0x48; break;
				case 3 : m = 0x42; break;
				default: m = 0x36; break;
			}
			buff[p] ^= m;
			p += 1;
		}
		return (new String(buff)).intern();
	}

}
