/*
 * Hands out one cached resource-bundle wrapper per base name and locale and chooses each bundle
 * through three fallback steps. getManager looks in a static cache keyed by a two-element list and
 * builds a manager on a miss. The constructor fills an empty locale variant from a static default,
 * then tries the exact locale, then the same language and variant without a country, and finally
 * English with that variant, logging which step succeeded. getString reads from the chosen bundle
 * and turns a missing key into a logged, marked placeholder. main prints the values of keys given
 * on the command line.
 */
package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ResourceManager {
	private String baseName;
	private ResourceBundle bundle;
	/**
	 * Keys are lists from Arrays.asList, whose equals and hashCode compare elements, so separate
	 * calls with an equal name and locale find the same entry.
	 */
	private static HashMap managers = new HashMap(); 
	private static String defaultVariant = decodeString( decodeChars( "6;R" ) );

	public static ResourceManager getManager( String sBaseName )
	{
		return getManager( sBaseName, Locale.getDefault() );
	}

	/**
	 * The cache key uses the locale as passed, before the default variant is filled in, so a later
	 * setDefaultVariant does not change managers already cached.
	 */
	public static ResourceManager getManager( String sBaseName, Locale locale )
	{
		// one manager a base name and locale
		ResourceManager manager = (ResourceManager)managers.get( Arrays.asList( sBaseName, locale ) );
		if ( manager == null )
		{
			manager = new ResourceManager( sBaseName, locale );
			// The entry is stored only after the constructor returns, so a failed construction
			// caches nothing and the next call tries again.
			managers.put( Arrays.asList( sBaseName, locale ), manager );
		}

		return manager;
	}
	
	private ResourceManager( String basename, Locale locale )
	{
		baseName = basename;
		// A locale with no variant gets the static defaultVariant, so en_US becomes en_US plus
		// that variant before any lookup.
		if ( (locale.getVariant()).equals( "" ) )
			locale = new Locale( locale.getLanguage(), locale.getCountry(), defaultVariant );
		
		try
		{
			// getBundle may return a parent or default-locale bundle, which is why the result's
			// locale is tested for exact equality.
			bundle = loadBundle( basename, locale );
			
			// First level of fallback:
			// the bundle must match the locale exactly; if none is found a fallback bundle
			// (not a valid locale) is returned
			if ( ( bundle instanceof FallbackResourceBundle ) || !bundle.getLocale().equals( locale ) )
			{
				// Second level of fallback:
				// search for a bundle with same language and variant, but with some other country, if not
				// found returns a fallback bundle (not a valid locale)
				Locale newLocale = new Locale( locale.getLanguage(), "", locale.getVariant() );
				bundle = loadBundle( basename, newLocale );
				
				if ( ( bundle instanceof FallbackResourceBundle ) || !bundle.getLocale().equals( newLocale ) )
				{
					// Third level of fallback:
					// Load a bundle with english and the given variant
					bundle = loadBundle( basename, new Locale( Locale.ENGLISH.getLanguage(), "", locale.getVariant() ) );
					// The English bundle is kept even if it is itself a fallback bundle; no
					// further step follows.
					Trace.logInfo( strings[16], strings[7] + basename + strings[12] + bundle.getLocale() );
				} else
				{
					Trace.logInfo( strings[14], strings[11] + basename + strings[10] + bundle.getLocale() );
				}
			} else
			{
				Trace.logInfo( strings[17], strings[15] + basename + strings[18] + bundle.getLocale() );
			}
		} catch ( Throwable e )
		{
			Trace.logInfo( strings[8], strings[9] + basename + strings[13] + locale );
			// Logs the base name and the requested locale, then rethrows the same throwable.
			throw e;
		}
	}

	/**
	 * Affects only managers built after the call; cached managers keep their bundles.
	 */
	public static void setDefaultVariant( String variant )
	{
		defaultVariant = variant;
	}
	
	/**
	 * A missing bundle becomes a FallbackResourceBundle rather than an exception, so the
	 * constructor detects failure by type instead of by catching.
	 */
	private ResourceBundle loadBundle( String baseName, Locale locale )
	{
		try
		{
			return ResourceBundle.getBundle( baseName, locale );
		} catch ( MissingResourceException e )
		{
			return new FallbackResourceBundle( this, baseName, locale );
		}
	}

	/**
	 * On a missing key, logs the base name with the key and returns the key wrapped in the texts
	 * of strings[20] and strings[21] instead of throwing.
	 */
	public String getString( String str )
	{
		try
		{
			return bundle.getString( str );
		} catch ( MissingResourceException e )
		{
			Trace.logError( strings[19], baseName + "" + str + "", e );
			return strings[20] + str + strings[21];
		}
	}

	/**
	 * Prints the resource values given a list of keys.
	 * 
	 * @param args base name followed by the keys
	 */
	public static void main(String[] args) 
	{
		try
		{
			// printUsage ends the JVM with status 1, so args[0] is read only when at least one
			// argument exists.
			if ( args.length == 0 )
				printUsage();
			
			String baseName = args[0];
			ResourceManager manager = ResourceManager.getManager( baseName );
			System.out.println( "\n" );
			System.out.println( strings[0] + baseName + "" );
			System.out.println( strings[1] + Locale.getDefault() );
			System.out.println( strings[2] + manager.bundle.getLocale() );
			System.out.println( strings[3] );
			// Arguments after the base name are keys; each is printed with its value or with the
			// placeholder from getString.
			for ( int i = 1; i < args.length; i++ )
			{
				String value = manager.getString( args[i] );
				System.out.println( args[i] + strings[4] + value + "" );
			}
			System.out.println( "\n" );
			// Exits with status 0 after a complete run.
			System.exit( 0 );
		} catch ( MissingResourceException e )
		{
			throw e;
		}
	}
	
	private static void printUsage()
	{
		System.out.println( strings[5] + ResourceManager.class.getName() + strings[6]);
		System.exit( 1 );
	}
	
	private static final String strings[] = { decodeString( decodeChars( "'\016e9B\013\016{9XE" ) ), decodeString( decodeChars( "!\012p=\027\011\03360\015\006\016z9XE" ) ), decodeString( decodeChars( "'\032x8\016\000Oz3\001\004\003sfB" ) ), decodeString( decodeChars( ".\012o/X" ) ), decodeString( decodeChars( "ER6" ) ), decodeString( decodeChars( "0\034w;\007_O|=\024\004O" ) ), decodeString( decodeChars( "E\015w/\007+\016{9B>\004s%BKA8\001" ) ), decodeString( decodeChars( "+\0006>\027\013\013z9B\003\000d|\026\015\01260\003\013\010c=\005\000T6:\007\011\0036>\003\006\0046(\015E*x;\016\014\034~|\004\012\0356" ) ), decodeString( decodeChars( "7\012e3\027\027\014s\021\003\013\016q9\020K=s/\015\020\035u9/\004\001w;\007\027" ) ), decodeString( decodeChars( "&\000c0\006E\001y(B\011\000w8B\021\007s|\000\020\001r0\007E" ) ), decodeString( decodeChars( "_O" ) ), decodeString( decodeChars( "+\0006>\027\013\013z9B\003\000d|\026\015\0126?\015\020\001b.\033^Op9\016\011Ot=\001\016Ob3B\021\007s|\016\004\001q)\003\002\0126:\015\027O" ) ), decodeString( decodeChars( "_O" ) ), decodeString( decodeChars( "E\011y.B" ) ), decodeString( decodeChars( "7\012e3\027\027\014s\021\003\013\016q9\020K=s/\015\020\035u9/\004\001w;\007\027" ) ), decodeString( decodeChars( ")\000w8\007\001Ob4\007E\015c2\006\011\0126" ) ), decodeString( decodeChars( "7\012e3\027\027\014s\021\003\013\016q9\020K=s/\015\020\035u9/\004\001w;\007\027" ) ), decodeString( decodeChars( "7\012e3\027\027\014s\021\003\013\016q9\020K=s/\015\020\035u9/\004\001w;\007\027" ) ), decodeString( decodeChars( "E\011y.B" ) ), decodeString( decodeChars( "7\012e3\027\027\014s\021\003\013\016q9\020K\010s(1\021\035\1772\005" ) ), decodeString( decodeChars( "&" ) ), decodeString( decodeChars( "&" ) ) };

	/**
	 * A one-char input is XORed with 0x62 here and again in decodeString.
	 */
	private static char[] decodeChars( String obfuscatedString )
	{
		char aobfuscatedChars[] = obfuscatedString.toCharArray();
		if ( aobfuscatedChars.length < 2 ) aobfuscatedChars[0] ^= 0x62;
		return aobfuscatedChars;
	}

	/**
	 * XORs each char in place with 101, 111, 22, 92 and 98 by index modulo 5, so index 3 uses 92;
	 * the result is interned.
	 */
	private static String decodeString( char aobfuscatedChars[] )
	{
		char ac[] = aobfuscatedChars;
		int j = 98;
		for ( int i = 0, k = ac.length; i < k; i++ ) 
		{
			int l;
			switch ( i % 5 )
			{
				case 0 : l =101; break;
				case 1 : l =111; break;
				case 2 : l = 22; break;					
				case 3 : l = 92; break;
				default: l =  j; break;
			} 
			ac[i]^=l;
		}
		return new String( ac ).intern();
	}
}
