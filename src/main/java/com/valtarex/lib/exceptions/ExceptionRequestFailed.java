/*
 * A checked exception with no message or cause, built only through Exception's no-argument
 * constructor.
 */
package com.valtarex.lib.exceptions;

public class ExceptionRequestFailed extends Exception
{
	public static boolean toggleFlag = false;

	public ExceptionRequestFailed()
	{
		super();
	}
}
