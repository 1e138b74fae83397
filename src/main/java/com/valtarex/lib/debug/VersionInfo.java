/*
 * Reads colon-separated key/value lines from one entry of a JAR file into a table, then serves the
 * values through getters that fall back to a default string when a key is missing. The constructor
 * opens the archive, reads the entry named by strings[4] line by line and fills properties. lookup
 * is the one read path, and each public getter logs a trace message before calling lookup with its
 * own key from strings. Every key, log tag and message comes from the strings array, which is
 * built once at class load by passing each literal through stringToChars and then charsToString.
 */
package com.valtarex.lib.debug;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class VersionInfo
{
	/**
	 * Maps each key read from the entry to its trimmed value; only the constructor writes it and
	 * only lookup reads it, so values are cast back to String there.
	 */
	private Hashtable properties;
	
	/**
	 * Decoded once during class initialisation; the getters, lookup and main pick entries by fixed
	 * index, so reordering this array changes which key or message each of them uses.
	 */
	private static final String strings[] = {
		charsToString(stringToChars("-u;\037F\021wz\017G\0320*\032L\024q=\036")),
		charsToString(stringToChars(")u(\010F\020~\023\025I\020>=\036[/q9\020N\030u")),
		charsToString(stringToChars("/q9\020N\030u")),
		charsToString(stringToChars(")u(\010F\020~\023\025I\020>\014\036]\014y5\025f\021v5")),
		charsToString(stringToChars("2U\016:\0026^\034Tb>^\023=j,Dt6i")),
		charsToString(stringToChars("6}*\027J\022u4\017N\013y5\025\002)u(\010F\020~")),
		charsToString(stringToChars("-u;\037F\021wz\017G\0320,\036]\014y5\025")),
		charsToString(stringToChars(")u(\010F\020~\023\025I\020>=\036[)u(\010F\020~")),
		charsToString(stringToChars(")u(\010F\020~\023\025I\020>6\024@\024e*")),
		charsToString(stringToChars("\012~1\025@\010~")),
		charsToString(stringToChars("1\177z\026N\021y<\036\\\0130?\025[\015i`[")),
		charsToString(stringToChars(")u(\010F\020~\023\025I\020>6\024@\024e*")),
		charsToString(stringToChars("3\1775\020F\021wz\016__qz\026N\021y<\036\\\0130?\025[\015i")),
		charsToString(stringToChars("-u;\037F\021wz\017G\03209\024B\017q4\002\017\021q7\036")),
		charsToString(stringToChars("6}*\027J\022u4\017N\013y5\025\002)u4\037@\015")),
		charsToString(stringToChars(")u(\010F\020~\023\025I\020>=\036[<\1777\013N\021i\024\032B\032")),
		charsToString(stringToChars("=e3\027KRT;\017J")),
		charsToString(stringToChars("-u;\037F\021wz\017G\03208\016F\023tz\037N\013u")),
		charsToString(stringToChars(")u(\010F\020~\023\025I\020>=\036[;q.\036m\012y6\017")),
		charsToString(stringToChars("9y6\036\0021q7\036")),
		charsToString(stringToChars(")u(\010F\020~\023\025I\020>=\036[9y6\036A\036}?")),
		charsToString(stringToChars("-u;\037F\021wz\017G\0320<\022C\03204\032B\032")),
		charsToString(stringToChars(")u(\010F\020~\023\025I\020>=\036[>b9\023F\011u\024\032B\032")),
		charsToString(stringToChars("-u;\037F\021wz\017G\0320;\011L\027y,\036\017\021q7\036")),
		charsToString(stringToChars(">b9\023F\011uw5N\022u")),
		charsToString(stringToChars("<\1777\013N\021i`[")),
		charsToString(stringToChars("\013q(\034J\013?,\032C\013q(\036WR|3\031\001\025q(")),
		charsToString(stringToChars(")u(\010F\020~`[")),
		charsToString(stringToChars(")u(\010F\020~\023\025I\020>7\032F\021")),
		charsToString(stringToChars("9y6\036\017\021q7\036\025_")),
		charsToString(stringToChars(")u(\010F\020~\023\025I\020>7\032F\021")),
		charsToString(stringToChars(")u(\010F\020~\023\025I\020>7\032F\021")),
		charsToString(stringToChars(")u(\010F\020~\023\025I\020>7\032F\021")),
		charsToString(stringToChars(")u(\010F\020~\023\025I\020>7\032F\021")),
		charsToString(stringToChars(">b9\023F\011u`[")),
		charsToString(stringToChars(")u(\010F\020~\023\025I\020>7\032F\021")),
		charsToString(stringToChars("/q9\020N\030u`[")),
		charsToString(stringToChars(")u(\010F\020~\023\025I\020>7\032F\021")),
		charsToString(stringToChars("=e3\027KRZ>\020\002,`?\030")),
		charsToString(stringToChars("5q,\032\025_")),
		charsToString(stringToChars("=e3\027[E0"))
	};
	
	public VersionInfo(String filename)
	{
		// Copied once into a local so every loop test below reads the same value; when it is 0,
		// the loop ends only at end of input and lines without a colon are skipped.
		int controlFlag = Assert.controlFlag;
		properties = new Hashtable();
		try (JarFile jf = new JarFile(filename))
		{
			JarEntry je = jf.getJarEntry(strings[4]);
			InputStream is = jf.getInputStream(je);
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String line;
			do
			{
				line = br.readLine();
				if (line == null && controlFlag == 0)
					break;
				// Splits at the first colon only, so a value may itself contain colons: for "Key:
				// a:b" i is 3, giving key "Key" and value "a:b".
				int i = line.indexOf(":");
				if (i == -1 && controlFlag == 0)
					continue;
				String k = line.substring(0, i).trim();
				String v = line.substring(i+1).trim();
				// A repeated key overwrites the earlier value, so the last occurrence in the entry
				// wins.
				properties.put(k, v);
			} while (controlFlag == 0);
		}
		catch (Exception e)
		{
			// Any exception thrown while opening or reading is logged and not rethrown, so
			// properties keeps whatever was read before the failure, possibly nothing, and later
			// getters return the fallback.
			Trace.logError(strings[3], e.getMessage());
		}
	}

	/**
	 * Returns the stored value for k; when k is absent it logs an error naming the key and returns
	 * strings[9], so callers get a non-null string either way.
	 */
	private String lookup(String k)
	{
		Trace.logInfo(strings[11], strings[12]);
		String r = (String)properties.get(k);
		if (r == null)
		{
			Trace.logError(strings[8], strings[10]+k);
			r = strings[9];
		}
		return r;
	}
	
	/**
	 * Like the other getters: logs a trace entry, then returns lookup's result for its fixed key.
	 */
	public String getCompanyName()
	{
		Trace.logInfo(strings[15], strings[13]);
		return lookup(strings[14]);
	}

	public String getArchiveName()
	{
		Trace.logInfo(strings[22], strings[23]);
		return lookup(strings[24]);
	}

	public String getPackage()
	{
		Trace.logInfo(strings[1], strings[0]);
		return lookup(strings[2]);
	}
	
	public String getFilename()
	{
		Trace.logInfo(strings[20], strings[21]);
		return lookup(strings[19]);
	}
	
	public String getVersion()
	{
		Trace.logInfo(strings[7], strings[6]);
		return lookup(strings[5]);
	}
	
	public String getDateBuilt()
	{
		Trace.logInfo(strings[18], strings[17]);
		return lookup(strings[16]);
	}
	
	/**
	 * Builds the instance before Trace.startLogging, then logs each value with a label prefix; the
	 * value under strings[38] is fetched through lookup directly because no getter covers that
	 * key.
	 */
	public static void main(String[] args)
	{
		VersionInfo vi = new VersionInfo(strings[26]);
		Trace.startLogging(null);
		Trace.logInfo(strings[33], strings[25] + vi.getCompanyName());
		Trace.logInfo(strings[32], strings[34] + vi.getArchiveName());
		Trace.logInfo(strings[28], strings[36] + vi.getPackage());
		Trace.logInfo(strings[31], strings[29] + vi.getFilename());
		Trace.logInfo(strings[37], strings[27] + vi.getVersion());
		Trace.logInfo(strings[35], strings[39] + vi.lookup(strings[38]));
		Trace.logInfo(strings[30], strings[40] + vi.getDateBuilt());
		Trace.stopLogging();
	}
	/* decoders for the scrambled string constants */
	
	private static char[] stringToChars(String scramble)
	{
		// Only an input shorter than two chars is changed: its first char is XORed with '/'
		// (0x2f), and charsToString later XORs position 0 with 0x7f, so the combined mask there is
		// 0x50.
		char[] buff = scramble.toCharArray();
		if (buff.length<2)
			buff[0] ^= '/';
		return buff;
	}
	
	private static String charsToString(char[] buff)
	{
		int p = 0;
		int bl = buff.length;
		while (p < bl)
		{
			char m;
			// The mask cycles through five values by position: index 7 gives 7%5=2, so that char
			// is XORed with 0x5a; XOR is its own inverse, so the same mask restores the input.
			switch(p%5)
			{
				case 0 : m = 0x7f; break;
				case 1 : m = 0x10; break;
				case 2 : m = 0x5a; break;
				case 3 : m = 0x7b; break;
				default: m = 0x2f; break;
			}
			buff[p] ^= m;
			p += 1;
		}
		// intern returns the pooled instance, so equal decoded entries are the same object.
		return (new String(buff)).intern();
	}

}
