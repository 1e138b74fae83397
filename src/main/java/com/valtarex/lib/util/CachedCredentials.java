package com.valtarex.lib.util;

public class CachedCredentials
{

	/**
	 * Sets the credentials used in this session.
	 *
	 * @param inCredentials
	 * The Credentials to set for this session.
	 */
	public static void setCredentials(Credentials inCredentials)
	{
		credentials = inCredentials;
	}

	/**
	 * Sets the credentials used in this session.
	 *
	 * @param inCredentials
	 * The username and password to set for this session.
	 */
	public static void setCredentials(UsernamePassword inCredentials)
	{
		credentials.setCredentials(inCredentials);
	}

	/**
	 * Sets the credentials used in this session.
	 *
	 * @param inUsername
	 * The username to set for this session.
	 *
	 * @param inPassword
	 * The password to set for this session.
	 */
	public static void setCredentials(String inUsername, String inPassword)
	{
		credentials.setUsernamePassword(inUsername, inPassword);
	}

	/**
	 * Retrieves the username and password used in this session.
	 *
	 * @return
	 * The current username and password for this session.
	 */
	public static UsernamePassword getCredentials()
	{
		return credentials.getUsernamePassword();
	}

	/**
	 * Retrieves all of the values contained in the credentials used in this session.
	 *
	 * @return
	 * The current values for the credentials for this session.
	 */
	public static Credentials getAllCredentials()
	{
		return credentials;
	}

	/**
	 * Retrieves the user name used in this session.
	 *
	 * @return
	 * The current user name for this session.
	 */
	public static String getUsername()
	{
		return credentials.getUsername();
	}

	/**
	 * Retrieves the password used in this session.
	 *
	 * @return
	 * The current password for this session.
	 */
	public static String getPassword()
	{
		return credentials.getPassword();
	}

	public static void clearCredentials()
	{
		credentials.clearCredentials();
	}

	private static Credentials credentials = new Credentials();
}
