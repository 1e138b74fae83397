/*
 * Reads a header from the text stream of an image file and exposes a few header values together
 * with a signature check. The constructor first fills every field with a default, then scans lines
 * for a marker line and, two lines later, passes the current line and the reader to parseHeader.
 * parseHeader joins the following lines until the text is at least 300 chars long, slices a
 * version at fixed offsets, and then reads two zero-padded fields in turn; readFieldString records
 * where each field ends in fieldEndIndex, and the next read starts there. The reader is closed on
 * every path, and I/O errors are logged rather than thrown.
 */
package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RPC1kHeader
{

	private String version;
	private String country;
	private String language;
	private Date createDateTime;
	private int productFamilyCode;
	private int productOEMCode;
	private int flashFileType;
	/**
	 * Holds the index of the first non-zero char after the last field's padding, which is where
	 * the next field starts; it is 0 until a field has been read.
	 */
	private int fieldEndIndex;
	private String productName;
	private String signatureText;
	private boolean signatureOK;
	private String signatureMsg;

	/**
	 * Built from the same encoded text as strings[8], which the constructor parses as the default
	 * productFamilyCode.
	 */
	public static final String RPC1K_FAMILY_CODE = decodeString(decodeChars("~.&\003"));
	private static final String strings[] = { decodeString(decodeChars("\031_Zg\036\035[N\036\014\006YXv\033")), decodeString(decodeChars("\033vs\023,&yxR+:ls\0236<>x\\+oj~V\177*ffV<;{r\0230!{")),decodeString(decodeChars("\035NU\0024\007{wW:=0dV>+X\177V3+MbA6!y")),decodeString(decodeChars("\035NU\0024\007{wW:=0dV>+X\177V3+MbA6!y")),decodeString(decodeChars("\014qc_;opyG\177={wW\177.>~V>+{d\0239&{zW")),decodeString(decodeChars("\035NU\0024\007{wW:=0Dc\034~u^V>+{d")), decodeString(decodeChars("*p")), decodeString(decodeChars("\035NU\0024\007{wW:=0Dc\034~u^V>+{d")), decodeString(decodeChars("~.&\003")),decodeString(decodeChars("\035NU\0024\007{wW:=0Dc\034~u^V>+{d")), decodeString(decodeChars("\035NU\002\024oVSr\033\012L")), decodeString(decodeChars("\035NU\0024\007{wW:=0Dc\034~u^V>+{d")),decodeString(decodeChars("\1770&\003q\177.")),decodeString(decodeChars("\032M")), decodeString(decodeChars("\035NU\0024\007{wW:=0Dc\034~u^V>+{d")), decodeString(decodeChars("\035NU\0024\007{wW:=0Dc\034~u^V>+{d")) };

	public RPC1kHeader(InputStream imgFile)
	{
		BufferedReader binFileReader;
		version = strings[12];
		country = strings[13];
		language = strings[6];
		createDateTime = new Date();
		// Integer.parseInt throws NumberFormatException if the decoded text is not a decimal
		// integer.
		productFamilyCode = Integer.parseInt(strings[8]);
		productOEMCode = 0;
		flashFileType = 3;

		fieldEndIndex = 0;
		productName = "";
		signatureText = "";
		signatureOK = false;
		signatureMsg = "";

		binFileReader = null;
		// the log key for a failed close depends on how reading ended
		String closeErrorKey = strings[15];

		try
		{
			binFileReader = new BufferedReader(new InputStreamReader(imgFile));

			boolean parseSignalSent = false;
			boolean parseSignalOn = false;

			// Trace: if the first line read starts with the marker, the second line only turns
			// parseSignalOn on, and the third is passed to parseHeader, after which the loop
			// stops; with no marker, the loop just reads the stream to its end.
			for (String curReadLine = binFileReader.readLine(); curReadLine != null;)
			{
				try
				{

					if (parseSignalOn)
					{
						// parseHeader reads further lines from the same reader, so the loop must
						// break here rather than read again.
						parseHeader(curReadLine, binFileReader);
						break;
					}

					if (parseSignalSent)
					{
						parseSignalOn = true;
					}

					if (curReadLine.startsWith(strings[10]))
					{
						parseSignalSent = true;
					}

					curReadLine = binFileReader.readLine();
				}
				catch (IOException e)
				{
					throw e;
				}
			}
			// Reached only when the loop ends without an exception, whether or not a header was
			// found.
			closeErrorKey = strings[7];
		}
		catch (FileNotFoundException e)
		{
			// FileNotFoundException must stay caught before its superclass IOException, or this
			// clause would be unreachable and fail to compile.
			Trace.logError(strings[11], e.getMessage());
			closeErrorKey = strings[9];
		}
		catch (IOException e)
		{
			Trace.logError(strings[5], e.getMessage());
			closeErrorKey = strings[14];
		}
		finally
		{
			// The reader stays null if wrapping the stream failed, so only a reader that was
			// created is closed; closing it also closes imgFile.
			if (binFileReader != null)
			{
				try
				{
					binFileReader.close();
				}
				catch (IOException e)
				{
					Trace.logError(closeErrorKey, e.getMessage());
				}
			}
		}
	}

	private void parseHeader(String currentLine, BufferedReader binFileReader)
	{
		try
		{

			try
			{
				// readLine drops line terminators, so the joined text has no breaks and the fixed
				// offsets below count only line content; the end of the stream stops the loop with
				// a shorter string.
				while (currentLine.length() < 300)
				{
					String nextLine = binFileReader.readLine();
					if (nextLine == null)
					{
						break;
					}
					currentLine = currentLine.concat(nextLine);
				}

			}
			catch (Exception ex)
			{
				Logger.getLogger(RPC1kHeader.class.getName()).log(Level.SEVERE, null, ex);
				return;		// a header read in part is not parsed
			}

			try
			{

				// Takes chars 21 through 27; sliceString returns null when the text is shorter
				// than 28 chars.
				version = sliceString(currentLine, 21, 28);
				productName = readFieldString(currentLine, 41);
				// Starts where productName's padding ended, so this must run after the productName
				// read.
				signatureText = readFieldString(currentLine, fieldEndIndex);

				// A null or different signatureText leaves signatureOK false.
				signatureOK = strings[0].equals(signatureText);
				if (!signatureOK)
				{
					signatureMsg = strings[1];
				}

			}
			catch (Exception e)
			{
				throw e;
			}

		}
		catch (Exception e)
		{
			throw e;
		}
	}

	/**
	 * Returns null instead of throwing for a null source, an empty or reversed range, or an end
	 * past the source length.
	 */
	private String sliceString(String sourceStr, int startIndex, int endIndex)
	{
		if (sourceStr == null || endIndex <= startIndex || sourceStr.length() < endIndex)
		{
			return null;
		}
		else
		{
			return sourceStr.substring(startIndex, endIndex);
		}
	}

	/**
	 * Example from index 41 over "AB\0\0C": readCount reaches 5 with zeroCount 2, so the slice
	 * runs from 41 to 41+(5-2-1)=43, giving "AB", and fieldEndIndex becomes 45, the index of "C".
	 * A field with no zero before the string ends loses its last char, and a field that starts
	 * with zeros gives null.
	 */
	private String readFieldString(String sourceStr, int startIndex)
	{
		String sliceStr;
		sliceStr = "";
		byte byte1 = 0;
		int readCount = 0;
		int zeroCount = 0;
		boolean zeroFound = false;
		try
		{
			// the field ends at the first non-zero character after its zero padding
			for (int j = startIndex; j < sourceStr.length(); j++)
			{
				// The cast keeps only the low 8 bits, so any char whose low byte is zero counts as
				// padding.
				byte1 = (byte) sourceStr.charAt(j);
				readCount++;
				if (byte1 == 0)
				{
					zeroFound = true;
					zeroCount++;
				}
				if (zeroFound && (byte1 != 0))
				{
					break;
				}
			}

			sliceStr = sliceString(sourceStr, startIndex, startIndex + (readCount - zeroCount - 1));
			// Updated only when the loop finishes without an exception.
			fieldEndIndex = (startIndex + readCount) - 1;
		}
		catch (Exception e)
		{
			// Both log entries are written on any failure, and sliceStr then stays "".
			Trace.logError(strings[3], strings[4]);
			Trace.logError(strings[2], e.getMessage());
		}

		return sliceStr;
	}

	public String getVersion()
	{
		return version;
	}

	/**
	 * Country, language, creation time, family code, OEM code and flash file type keep the
	 * constructor's defaults; parsing never sets them.
	 */
	public String getCountry()
	{
		return country;
	}

	public String getLanguage()
	{
		return language;
	}

	public Date getCreateDateTime()
	{
		return createDateTime;
	}

	public int getProductFamilyCode()
	{
		return productFamilyCode;
	}

	public int getProductOEMCode()
	{
		return productOEMCode;
	}

	public int getFlashFileType()
	{
		return flashFileType;
	}

	/**
	 * Stays false unless a header was parsed and its signature text matched.
	 */
	public boolean isSignatureOK()
	{
		return signatureOK;
	}

	public String getSignatureMsg()
	{
		return signatureMsg;
	}

	/**
	 * A one-char input is XORed with 0x5f here and again in decodeString.
	 */
	private static char[] decodeChars(String str)
	{
		char[] strOut = str.toCharArray();
		if (strOut.length < 2)
		{
			strOut[0] ^= 0x5f;
		}
		return strOut;
	}

	/**
	 * XORs each char in place with 79, 30, 22, 51 and 95 by index modulo 5, so index 6 uses 30;
	 * the result is interned.
	 */
	private static String decodeString(char[] str)
	{
		int j = 95;
		int i = 0;
		int l = str.length;
		for (; l > i; i++)
		{
			int k;
			switch (i % 5)
			{
			case 0:
				k = 79;
				break;

			case 1:
				k = 30;
				break;

			case 2:
				k = 22;
				break;

			case 3:
				k = 51;
				break;

			default:
				k = j;
				break;
			}
			str[i] = (char) (str[i] ^ k);
		}

		return new String(str).intern();
	}
}
