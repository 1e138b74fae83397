/*
 * Console tool that loads two properties files and reports keys found only in the source, only in
 * the target, or with different values. Four flags decide whether each kind is printed and whether
 * values are shown. main picks a constructor by argument count. performCompare then prints the
 * settings, loads both files, checks them with checkLoaded, and runs compareLeftKeys before
 * compareRightKeys. Both passes send keys to compareValues, which increments the shared
 * differenceCount. The count is never reset, so a second performCompare on the same instance adds
 * to it. Message texts come from a table built at class load by decodeChars and decodeString.
 */
package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Properties;

/*
 * This is the console application to compare two property files.
 * 
 */

public class PropertiesCompare {
	
	private String sourcePath;
	private String targetPath;
    private boolean showValues = true;
    /**
     * Controls printing of keys that exist only in the source file.
     */
    private boolean reportOnlyInLeft = true;
    private boolean reportOnlyInRight = true;
    private boolean reportDifferent = true;
 	/**
 	 * Incremented for every difference, even one whose report a flag suppresses.
 	 */
 	private int differenceCount = 0;
	
	
	/**
	 * Message table indexed throughout the class. Entries 11 and 15 come from the same
	 * one-character literal, which also gets the extra XOR in decodeChars. Entries 1 and 2, and 22
	 * and 25, are also pairs built from identical literals.
	 */
	private final static String [] lookupStrings = new String[]{
		decodeString(decodeChars("R\023B\010\026eR^\003\030uRX\016\0341\036I\000\0151\024E\012\034+R")),
		decodeString(decodeChars("A\000C\026\034c\006E\003\012R\035A\026\030c\027\002\026\034c\024C\024\024R\035A\026\030c\027")),
		decodeString(decodeChars("A\000C\026\034c\006E\003\012R\035A\026\030c\027\002\026\034c\024C\024\024R\035A\026\030c\027")),
		decodeString(decodeChars("R\023B\010\026eR^\003\030uRX\016\0341\000E\001\021eRJ\017\025tH\014")),
		decodeString(decodeChars("_\035\014\002\020w\024I\024\034\177\021I\025W")),
		decodeString(decodeChars("U\033J\000\034c\027B\005\034bH\014")),
		decodeString(decodeChars("}\027J\022Wa\000C\026\034c\006E\003\012")),
		decodeString(decodeChars("c\033K\016\015?\002^\011\011t\000X\017\034b")),
		decodeString(decodeChars("1\032M\025Y\177\035\014\020\030}\007IF\020\177RX\016\0341\036I\000\0151\024E\012\034")),
		decodeString(decodeChars("^\034@\037Yx\034\014\024\020v\032X\\Y")),
		decodeString(decodeChars("1R@\003\037eH\014F")),
		decodeString(decodeChars("H")),
		decodeString(decodeChars("^\034@\037Yx\034\014\012\034w\006\026F")),
		decodeString(decodeChars("U\033J\000\034c\027B\022C1")),
		decodeString(decodeChars("^\034@\037Yx\034\014\024\020v\032X\\Y")),
		decodeString(decodeChars("H")),
		decodeString(decodeChars("U\033J\000\034c\027B\022C1")),
		decodeString(decodeChars("^\034@\037Yx\034\014\012\034w\006\026F")),
		decodeString(decodeChars("1R^\017\036y\006\026F")),
		decodeString(decodeChars("A\000C\026\034c\006E\003\0121\021C\013\011p\000I")),
		decodeString(decodeChars("C\033K\016\0151\024E\012\034+R")),
		decodeString(decodeChars("C\027\\\011\013eRC\010\025hRE\010Y}\027J\022C1")),
		decodeString(decodeChars("<_\001KT<_\001KT<_\001KT<_\001")),
		decodeString(decodeChars("C\027\\\011\013eRC\010\025hRE\010Yc\033K\016\015+R")),
		decodeString(decodeChars("C\027\\\011\013eRH\017\037w\027^\003\027eH\014")),
		decodeString(decodeChars("<_\001KT<_\001KT<_\001KT<_\001")),
		decodeString(decodeChars("B\032C\021Yg\023@\023\034bH\014")),
		decodeString(decodeChars("]\027J\022Yw\033@\003C1")),
		decodeString(decodeChars("T\034X\024\020t\001\014\017\0271\006D\003Y}\027J\022Yw\033@\003C1")),
		decodeString(decodeChars("E\032IF\013x\025D\022Yw\033@\003Yr\035Y\012\0351\034C\022Ys\027\014\024\034p\026\002")),
		decodeString(decodeChars("T\034X\024\020t\001\014\017\0271\006D\003Yc\033K\016\0151\024E\012\034+R")),
		decodeString(decodeChars("_\027E\022\021t\000\014\000\020}\027\014\005\026d\036HF\033tR^\003\030u\\")),
		decodeString(decodeChars("E\032IF\025t\024XF\037x\036IF\032~\007@\002Y\177\035XF\033tR^\003\030u\\")),
		decodeString(decodeChars("1\032M\025Y\177\035\014\020\030}\007IF\020\177RX\016\0341\000E\001\021eRJ\017\025t"))
	};

	
	/*
	 * Default constructor
	 * Will compare the held file names
	 */
	public PropertiesCompare()
	{
		// Uses the paths at indexes 6 and 7 and sets every flag to true.
		this(lookupStrings[6], lookupStrings[7], true, true, true, true);
	}
	
	
	/*
	 * constructor
	 * Will compare the file names passed in as arguments.
	 */
	public PropertiesCompare(
		String sourcePath, 
		String targetPath, 
		boolean showValues, 
		boolean reportOnlyInLeft,
		boolean reportOnlyInRight,
		boolean reportDifferent)
	{
		this.sourcePath = sourcePath;
		this.targetPath = targetPath;
		this.showValues = showValues;
		this.reportOnlyInLeft = reportOnlyInLeft;
		this.reportOnlyInRight = reportOnlyInRight;
		this.reportDifferent =  reportDifferent;


	}
	
	
	/*
	 * perform the comparison of the two property files
	 */
	public void performCompare()
	{
        Properties properties1 = null;
        Properties properties2 = null;
        
        // Printed before loading, so the settings appear even if both files fail to load.
        printSettings();
        
        // Init properties1.
        try
        {
	        File propfile = new File(sourcePath);
	        // try-with-resources closes the stream. Any failure, including a missing file, reaches
	        // the catch below.
	        try (FileInputStream in = new FileInputStream(propfile)) {
	        properties1 = new Properties();
	        properties1.load(in);
	        }
        }
        catch(Exception e)
        {
        	Trace.logError(lookupStrings[1], lookupStrings[0] + sourcePath);
        	// Null tells checkLoaded which file failed. The second file is still attempted.
        	properties1 = null;
        }
        // Init properties2.
        try
        {
	        File propfile = new File(targetPath);
	        try (FileInputStream in = new FileInputStream(propfile)) {
	        properties2 = new Properties();
	        properties2.load(in);
	        }
        }
        catch(Exception e)
        {
        	Trace.logError(lookupStrings[2], lookupStrings[3] + targetPath);
        	properties2 = null;
        }
        
        // Comparison runs only when both files loaded.
        if ( checkLoaded(properties1, properties2))
        {
        	try
        	{
            	// The left pass handles every source key, either missing from the target or
            	// different. The right pass handles only target keys that are absent from the
            	// source, so each key is counted at most once. Example: source {a=1,b=2} and
            	// target {b=3,c=4} count a, then b, then c, for a total of 3.
            	compareLeftKeys(properties1, properties2);
            	compareRightKeys(properties1, properties2);
        
            	if(differenceCount > 0)
            	{
            		System.out.println(lookupStrings[5] + differenceCount);
            	}
            	else
            	{
            		System.out.println(lookupStrings[4]);
            	}
        	}
	        catch(Exception e)
	        {
	           // Only unchecked exceptions can reach here, so the method needs no throws clause.
	           throw e;
	        }            
        }
	}


	/**
	 * print out the compare settings
	 * 
	 *
	 */
	private void printSettings()
	{
		System.out.println(lookupStrings[19]);
		System.out.println(lookupStrings[25]);
		System.out.println(lookupStrings[27]+ sourcePath);
		System.out.println(lookupStrings[20]+ targetPath );
		System.out.println(lookupStrings[26] +String.valueOf(showValues));
		System.out.println(lookupStrings[21]+ String.valueOf(reportOnlyInLeft));
		System.out.println(lookupStrings[23]+ String.valueOf(reportOnlyInRight));
		System.out.println(lookupStrings[24]+ String.valueOf(reportDifferent));
		System.out.println(lookupStrings[22]);
		
		
	}


	/*
	 * confirm that the files were loaded correctly
	 */
	private boolean checkLoaded(
			Properties properties1, 
			Properties properties2)
	{
		// Prints the size of each loaded file and one message naming the failure case. Returns
		// true only if both are non-null.
		System.out.println(" ");
		
		if ( properties1 != null )
			 System.out.println(lookupStrings[28] + properties1.size());

		if ( properties2 != null )
			 System.out.println(lookupStrings[30] + properties2.size());

		
		
		if ( properties1!= null && properties2== null )
		{
			 System.out.println(lookupStrings[29]);
		}
		
		if ( properties1== null && properties2!= null )
		{
			 System.out.println(lookupStrings[32]);
		}
		
		if ( properties1== null && properties2== null )
		{
			 System.out.println(lookupStrings[31]);
		}
		
		if ( properties1== null || properties2== null )
		{
			return(false);
		}
	
		return(true);
	}


	/**
	 * compare the values of all keys in properties1 with properties2
	 * 
	 * @param properties1
	 * @param properties2
	 */
	private void compareLeftKeys(
			Properties properties1, 
			Properties properties2)
	{
        String key = "start";
        String value1, value2;
        
        // Properties is a Hashtable, so the key order, and therefore the report order, is
        // unspecified.
        Enumeration keys = properties1.keys();

        while (keys.hasMoreElements())
        {
            key = (String)keys.nextElement();
			value1 = (String)properties1.get(key);
			// A null value prints a message and stops the scan; the remaining keys are not
			// compared.
			if (value1 == null)
			{
				System.out.println(key + lookupStrings[8]);
				break;
			}
        	// Null here means the key is missing from the target; compareValues treats that as
        	// only-in-left.
        	value2 = (String)properties2.get(key);
        	compareValues(key, value1, value2);  	
        }		
	}

	/**
	 * report keys that are in properties2 but not in properties1
	 * 
	 * @param properties1
	 * @param properties2
	 */
    private void compareRightKeys(
    	Properties properties1, 
    	Properties properties2)
	{
        String key = "start";
        String value1, value2;

        Enumeration keys;
        
        keys = properties2.keys();
        
        while (keys.hasMoreElements())
        {
            key = (String)keys.nextElement();
			value2 = (String)properties2.get(key);
			if (value2 == null)
			{
				System.out.println(key + lookupStrings[33]);
				break;
			}
			
			value1 = (String)properties1.get(key);
			// Keys present in both files were already compared by the left pass.
			if(value1!= null)
			{
				continue;
			}
			
        	// value1 is always null here, so compareValues takes its only-in-right branch.
        	compareValues(key, value1, value2);  	
        }		
	}
	
	
    
    private void compareValues(
		String key, 
		String value1, 
		String value2)
	{
    	// Newlines in both values get the same replacement text before comparing, so the
    	// comparison and the output see the replaced forms.
    	if( value1!=null)
    	{
    		value1 = value1.replaceAll("\n", lookupStrings[11]);
    	}
    	
    	if( value2!=null)
		{
    		value2 = value2.replaceAll("\n", lookupStrings[15]);
		}
		
		if(value1== null )
		{
			// Counted before the flag check, so suppressed reports still affect the total.
			differenceCount++;
			if(reportOnlyInRight== false)
			{
				return;
			}
			
			if ( showValues == true )
			{
			   System.out.println(lookupStrings[14] + key + " = " +value2);
		      return;
			}
			else
			{
			   System.out.println(lookupStrings[9] + key);
		      return;
			}
		}
		
		if(value2== null )
		{
			
			differenceCount++;
			if(reportOnlyInLeft== false)
			{
				return;
			}
			
			if ( showValues == true )
			{
			   System.out.println(lookupStrings[12] + key + " = " +value1);
		      return;
			}
			else
			{
			   System.out.println(lookupStrings[17] + key);
		      return;
			}
		}

		// Reached only when both values exist; the comparison is case-sensitive.
		if(value1.equals(value2) == false )
		{
			differenceCount++;
			if(reportDifferent== false)
			{
				return;
			}
			
			if ( showValues == true )
			{
			   System.out.println(lookupStrings[13] + key);
			   System.out.println(lookupStrings[10] + value1 + "");
			   System.out.println(lookupStrings[18] + value2 + "");
			} 
			else
			{
			   System.out.println(lookupStrings[16] + key);
			}
		}
	}

	/**
	 * Six arguments set both paths and all four flags; three set the paths and showValues, with
	 * the other flags true; two set the paths with all flags true. Any other positive count
	 * returns silently, and no arguments uses the default constructor. Boolean.valueOf gives true
	 * only for "true" in any case, so "yes" gives false.
	 */
	public static void main(String[] args) {
		
		PropertiesCompare propertiesCompare = null;
		
		if(args!= null &&args.length == 6)
		{
			// compare files at sourcePath and targetPath
			propertiesCompare = new PropertiesCompare(
					args[0], 
					args[1], 
					Boolean.valueOf(args[2]).booleanValue(), 
					Boolean.valueOf(args[3]).booleanValue(),
					Boolean.valueOf(args[4]).booleanValue(), 
					Boolean.valueOf(args[5]).booleanValue()
					);
		}
		else if(args!= null &&args.length == 3)
		{
			// compare files at sourcePath and targetPath
			propertiesCompare = new PropertiesCompare(
					args[0], 
					args[1], 
					Boolean.valueOf(args[2]).booleanValue(), 
					true,true,
					true);
		}
		else if(args!= null &&args.length == 2)
		{
			// compare files at sourcePath and targetPath
			propertiesCompare = new PropertiesCompare(args[0], args[1], 
					true,true,true,
					true);
		}
		else if(args!= null && args.length > 0)
		{
			//error parameter length
			return;
		}
		else
		{
			propertiesCompare = new PropertiesCompare();
		}
		propertiesCompare.performCompare();
	}
	
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();

        // short strings get an extra XOR on their first character
        if (chars.length < 2) {
            // Only one-character literals get this; in this class that is the literal behind
            // entries 11 and 15.
            chars[0] = (char) (chars[0] ^ 0x79);
        }

        return chars;
    }

    /**
     * XORs each character in place with one of five keys chosen by index modulo 5; for example,
     * index 4 uses mask4.
     */
    private static String decodeString(char[] chars) {
        // XOR keys, cycled by position:
        char mask0 = '\021';
        char mask1 = 'r';
        char mask2 = ',';
        char mask3 = 'f';
        char mask4 = 'y';

        for (int i = 0, n = chars.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ mask0);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ mask1);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ mask2);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ mask3);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ mask4);
            }
        }
        return new String(chars).intern();
    }
}
