/*
 * Walks one subdirectory of a base directory tree and, for each regular file found, compares it
 * with the file at the same relative path under a second sibling subdirectory, printing results to
 * standard output. The entry point prints a banner and builds an instance whose constructor stores
 * the base path in a static field, then starts a recursive walk at the first subdirectory. The
 * walk and the constructor share that static path, so creating another instance with a different
 * path changes where existing instances look. Each matched pair goes to PropertiesCompare; a file
 * without a counterpart gets a one-line notice instead.
 */
package com.valtarex.lib.util;

import java.io.File;
import java.util.Date;
import java.util.ResourceBundle;

/**
 * The class reports the lack and not matching of the item appearance between homologous properties files of two directories.
 */
public class PropertiesReport 
{
	/**
	 * Ends with "/" once the constructor has run, so directory names can be appended directly.
	 */
	private static String basePath = "";
	/**
	 * Both directory names are built at class load by decodeString over decodeChars and are
	 * appended to basePath to form the two roots being compared.
	 */
	private static String firstDirName = decodeString(decodeChars("\012R2\022l\013A7"));
	private static String secondDirName = decodeString(decodeChars("\021R:\033v\011A/\020a"));
	static ResourceBundle bundle = null;
	static final String lineSeparator = System.getProperty((decodeString(decodeChars("\011I5\020+\026E+\024w\004T4\007"))));
	
	private String[] resFileNames;
	
	
	public PropertiesReport(String basePath)
	{	
		// Appending "/" only when it is missing makes "a/b" and "a/b/" map to the same root.
		if (!basePath.endsWith("/"))
		{
			PropertiesReport.basePath = basePath + "/";			
		}
		else
		{
			PropertiesReport.basePath = basePath;	
		}
	}

	
	public void setResFileNames(Object[] resFileNames) 
	{
		// The copy is typed String[], so every element must be a String or System.arraycopy throws
		// ArrayStoreException; later changes to the caller's array do not reach this one.
		this.resFileNames = new String[resFileNames.length];	
		System.arraycopy(resFileNames, 0, this.resFileNames, 0, this.resFileNames.length);
	}
	
	public String[] getResFileNames() 
	{
		return resFileNames;
	}
	
	
	private void compareFiles(final String path1, final String path2) 
	{		
		PropertiesCompare prpcomp = null;

		prpcomp = new PropertiesCompare(path1, path2, true, true, true, true);
		prpcomp.performCompare();

		System.out.println(lineSeparator + lineSeparator);
	}

	
	/**
	 * relatedPath starts empty and grows by "/name" at each level; the basePath parameter already
	 * includes the first directory name, while the paths built below use the static field plus
	 * each directory name.
	 */
	private void compareDirectory(final String basePath, final String relatedPath) 
	{
		final String dirPath = basePath + relatedPath;
		final File dir = new File(dirPath);
		
		// listFiles is called before the directory check and returns null for a path that is not a
		// directory, which is why subDir is null-tested below.
		final File[] subDir = dir.listFiles();
		// A missing or non-directory path ends the whole JVM with status -1, not just this branch
		// of the walk.
		if (!dir.isDirectory())
		{
			System.out.println(strings[4] + dirPath + strings[2]);					
			System.out.println(strings[0]);
			System.exit(-1);
		}
		
		final int len = (subDir != null) ? subDir.length : 0;
		if (subDir != null) 
		{
			for (int i = 0; i < len; ++i) 
			{
				File obj = subDir[i];
				if (obj.isFile()) 
				{
					final String d = "/"; 
					// Example: static base "/data/", relatedPath "/a" and file "x.properties" give
					// base + firstDirName + "/a/x.properties", and the same suffix under
					// secondDirName.
					final String mypath1 = PropertiesReport.basePath + firstDirName + relatedPath + d + obj.getName();
					final String mypath2 = PropertiesReport.basePath + secondDirName + relatedPath + d + obj.getName();
				
					final File secondFile = new File(mypath2);
					if (secondFile.exists())
					{
						compareFiles(mypath1, mypath2);
					}
					else
					{
						// Files that exist only in the second tree are never reported, since only
						// the first tree is listed.
						System.out.println(strings[3] + obj.getName() + strings[1]);					
					}
				}

				if (obj.isDirectory()) 
				{
					// Recursion keeps the same root and extends relatedPath, so the second path
					// mirrors the depth reached in the first tree.
					compareDirectory(basePath, relatedPath + "/" + obj.getName());
				}
			}
		}				
	}	
	
	
	/**
	 * Pass the path of the directory that includes the directories to compare.
	 * 
	 * @param args: directory path
	 */
	
	public static void main(String[] args) 
	{
		// Exactly one argument is accepted; otherwise only the usage text is printed and nothing
		// is compared.
		if ((args == null) || (args.length != 1))
		{
			System.out.println(lineSeparator + strings[7] + lineSeparator);			
		}
		else
		{
			System.out.println(strings[8]);
			System.out.println(strings[9]);
			Date currentTime = new Date();
			System.out.println(strings[5] + currentTime.toString());
			System.out.println(strings[6] + lineSeparator);
			PropertiesReport propRep = new PropertiesReport(args[0]);	
			// Reads the static basePath, which the constructor on the previous line has just set
			// with its trailing slash.
			propRep.compareDirectory(basePath + firstDirName, "");				
		}
	}

	private static final String[] strings = {decodeString(decodeChars("+O/\035l\013G{\030j\027E{\002d\026\0008\032h\025A)\020aK")),decodeString(decodeChars("EI(Uk\012T{\034kET3\020%\026E8\032k\001\000=\032i\001E)")),decodeString(decodeChars("EI(Uk\012T{\024%\003O7\021`\027")),decodeString(decodeChars("1H>Uc\014L>U")),decodeString(decodeChars("1H>Uc\012L?\020wE")),decodeString(decodeChars("!A/\020?E")),decodeString(decodeChars("&O6\005d\027I5\022%\000A8\035%\003I7\020%\012F{\001m\000\000=\032i\001E)Uj\027I<\034k\004L{\002l\021H{\001m\000\000(\024h\000\000=\034i\000\0004\023%\021H>Uc\012L?\020wET)\024k\026L:\001`\001")),decodeString(decodeChars("0S:\022`_\0001\024s\004\0008\032hKV:\031q\004R>\015+\011I9[p\021I7[U\027O+\020w\021I>\006W\000P4\007qEF4\031a\000R{]q\015E{\023j\011D>\007%\015O7\021l\013G{\032w\014G2\033d\011\000:\033aET)\024k\026L:\001`\001\011")),decodeString(decodeChars("5R4\005`\027T2\020vER>\005j\027T")),decodeString(decodeChars("X\035fH8X\035fH8X\035fH8X\035"))};
	/**
	 * A one-char input is XORed with 5 here, before decodeString XORs it again with 101.
	 */
	private static char[] decodeChars(String   string) 
	{
        char[] strOut = string.toCharArray();
        if(strOut.length < 2) 
        {
            strOut[0] ^= 5;
        }
        return strOut;
	}

	/**
	 * XORs each char in place with a key chosen by index modulo 5: 101, 32, 91, 117, then 5 at
	 * remainder 4; for example, index 7 gives 7 % 5 = 2, which selects 91. The result is interned.
	 */
	private static String decodeString(char[]   str) 
    {
        int j = 5;
        int i = 0;
        int l = str.length;
        for(; l > i; i++) 
        {
            int k;
            switch(i % 5) 
            {
                case 0:
                    k = 101;
                    break;

                case 1:
                    k = 32;
                    break;

                case 2:
                    k = 91;
                    break;

                case 3:
                    k = 117;
                    break;

                default:
                    k = j;
                    break;
            }
            str[i] = (char)(str[i] ^ k);
        }

        return new String(str).intern();
    }
}
