package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;

/**
 * 
 * Utility class to unify class loading. A class is first looked up with Class#forName(); if that fails,
 * the current thread's context class loader is used.
 * 
 */
public class ClassLoading
{
	/**
	 * Looks up a class, falling back to the thread context class loader.
	 * 
	 * @param in_classname
	 * The fully qualified name of the class to load.
	 * @return the Class correspondent to the class name passed in if it can be found.
	 * @throws ClassNotFoundException
	 */
	public static Class forName(String in_classname) throws ClassNotFoundException
	{
		Class cls = null;

		try
		{
			cls = Class.forName(in_classname);
		}
		catch (Exception x)
		{
			Trace.logInfo(strings[2], strings[3] + in_classname + strings[0]);
		}

		if (null == cls)
		{
			try
			{
				cls = Class.forName(in_classname, true, Thread.currentThread().getContextClassLoader());
			}
			catch (Exception x)
			{
				Trace.logInfo(strings[1], strings[4] + in_classname);
				throw new ClassNotFoundException(in_classname);
			}
		}

		return cls;
	}

	private static final String strings[] = {
	   decodeString(decodeChars("t\031I\0347&WZN:'\\\035\015!!MX\026:oZQ\017=<\031Q\001/+\\O")),
	   decodeString(decodeChars("\014U\\\035=\003V\\\012'!^\023\010!=w\\\003+")),
	   decodeString(decodeChars("\014U\\\035=\003V\\\012'!^\023\010!=w\\\003+")),
	   decodeString(decodeChars("\014U\\\035=a_R\034\000.TXN*&]\035\000!;\031[\007 +\031")),
	   decodeString(decodeChars("\014U\\\035=oWR\032n)VH\000*u\031"))
	 };

	 private static char[] decodeChars(String s)
	 {
		 char []chars = s.toCharArray();
	 	if(chars.length < 2)
		 {
			 chars[0] ^= 0x4e;
	 	}
	 	return chars;
	 }

	 // XOR-decodes an embedded string with a 5-byte repeating key
	 private static String decodeString(char []chars)
	 {
		 char []s = chars;
		 int n = s.length;
		 for(int i = 0; i < n; i++)
		 {
			 int key;
			 switch(i % 5)
			 {
			 case 0:
            key = 79;
            break;
			 case 1:
            key = 57;
            break;
			 case 2:
            key = 61;
            break;
			 case 3:
            key = 110;
            break;
			 case 4:
            key = 78;
            break;
			 default:
            key=0;
			 }
			 s[i] = (char) (s[i] ^ key);
		 }
		 return new String(s).intern();
	 }
}
