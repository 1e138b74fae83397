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
    private boolean reportOnlyInLeft = true;
    private boolean reportOnlyInRight = true;
    private boolean reportDifferent = true;
 	private int differenceCount = 0;
	
	
	private final static String [] lookupStrings = new String[]{
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars(""))
	};

	
	/*
	 * Default constructor
	 * Will compare the held file names
	 */
	public PropertiesCompare()
	{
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
        
        printSettings();
        
        // Init properties1.
        try
        {
	        File propfile = new File(sourcePath);
	        FileInputStream in = new FileInputStream(propfile);
	        properties1 = new Properties();
	        properties1.load(in);
	        in.close();
        }
        catch(Exception e)
        {
        	Trace.logError(lookupStrings[1], lookupStrings[0] + sourcePath);
        	properties1 = null;
        }
        // Init properties2.
        try
        {
	        File propfile = new File(targetPath);
	        FileInputStream in = new FileInputStream(propfile);
	        properties2 = new Properties();
	        properties2.load(in);
	        in.close();
        }
        catch(Exception e)
        {
        	Trace.logError(lookupStrings[2], lookupStrings[3] + targetPath);
        	properties2 = null;
        }
        
        if ( checkLoaded(properties1, properties2))
        {
        	try
        	{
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
        
        Enumeration keys = properties1.keys();

        while (keys.hasMoreElements())
        {
            key = (String)keys.nextElement();
			value1 = (String)properties1.get(key);
			if (value1 == null)
			{
				System.out.println(key + lookupStrings[8]);
				break;
			}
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
			if(value1!= null)
			{
				continue;
			}
			
        	compareValues(key, value1, value2);  	
        }		
	}
	
	
    
    private void compareValues(
		String key, 
		String value1, 
		String value2)
	{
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
            chars[0] = (char) (chars[0] ^ 0x79);
        }

        return chars;
    }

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
