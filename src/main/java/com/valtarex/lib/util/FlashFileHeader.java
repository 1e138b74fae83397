/*
 * Parses a flash file that is read whole from an input stream. The first 1024 bytes are copied
 * into a header buffer, and fixed-offset fields are cut out of it: version, country, language,
 * date and time, data offset and data size. The data region that the offset and size point to is
 * then copied out and scanned as a chain of records, each starting with a two-byte big-endian
 * type; types 1 and 2 carry the OEM and family codes. All parsing happens in the constructor,
 * which throws StreamCorruptedException on a bad layout, and the getters only return what it
 * stored.
 */
package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.io.InputStream;
import java.io.StreamCorruptedException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Reads and processes the header of a flash file.
 * The public methods provide access to information about the flash file that has been found.
 **/

public class FlashFileHeader {
	/**
	 * The version text occupies header bytes 120 to 151; any field offset plus length must stay
	 * inside the 1024-byte header buffer or readBytes fails on the copy.
	 */
	private final int versionOffset = 120;		// 120 = 0x78
	private final int versionLength = 32;		// 32 = 0x20
	
	/**
	 * Date and time are each read as NUL-terminated text, trimmed and then joined with one space
	 * before date parsing.
	 */
	private final int dateOffset = 0x06;
	private final int dateLength = 0x0a;
	
	private final int timeOffset = 0x10;
	private final int timeLength = 0x0a;
	
	/**
	 * A single letter at 0x38 selects flashFileType; it is read from the saved header, because
	 * headerBytes no longer holds the header by then.
	 */
	private final int fileTypeOffset = 0x38;
	private final int fileTypeLength = 0x01;
	
	/**
	 * Both fields are four-byte big-endian integers decoded by readInt32.
	 */
	private final int dataOffsetField = 0x98;
	private final int dataOffsetLength = 0x04;
	private final int dataSizeField = 0x9c;
	private final int dataSizeLength = 0x04;
	/**
	 * Upper bound on the length any one readBytes call may copy: 0xa0 is 160 bytes, so the 32-byte
	 * version field and the four-byte integer fields pass.
	 */
	private final int maxDataSize = 0xa0;
	
	/**
	 * Country (two bytes at 0x3b) ends exactly where language (three bytes at 0x3d) begins, since
	 * 0x3b + 2 = 0x3d.
	 */
	private final int countryOffset = 0x03b;
	private final int countryLength = 0x02;
	
	private final int languageOffset = 0x03d;
	private final int languageLength = 0x03;
	
	private final int reservedA = 0x01;
	private final int reservedB = 0x02;
	private final int reservedC = 0x03;
	private final int reservedD = 0x04;
	
	private final int flagsUnused = 0x00;
	
	private final String textA = "";
	private final String textB = "";
	private final String textC = "";
	private final String textD = "";
	private final String textE = "";
	private final String textF = "";
	
	private final int constOne = 0x01;
	private final int constTwo = 0x02;
	
	private static final String[] placeholderNamesA = {xorDecode(toXorChars("bTuTMfTb")), };
	private static final String[] placeholderNamesB = {xorDecode(toXorChars("bTuTMfTb")), };

	private String version;
	private String country;
	private String language;
	private Date createDateTime;
	
	/**
	 * -1 marks a code whose record was not found; the constructor throws if either code is still
	 * -1 after the record scan.
	 */
	private int productFamilyCode = -1;
	private int productOEMCode = -1;
	private int unusedIndex = -1;

	private byte[] headerBytes;					// header data, later replaced by the flash binary data
	private boolean digitalSignatureOK = false;	// no signature is verified here
	private String digitalSignatureMsg = "";

	/**
	 * Set to 2 for type letters B, L or R and to 1 for A, F or U.
	 */
	private int flashFileType;

	private int dataOffset;						// byte offset in the file where the flash binary data starts
	private int dataSize;						// length of the flash binary data
	
    
    private static final String[] encodedStrings = {
    		xorDecode(toXorChars("Eb+plSxO")),
    		xorDecode(toXorChars("DYc\021YyTjU\037yB&]P~VcC\037dYg_\037dYc\021WuPbTM0Pj]PgB")),
    		xorDecode(toXorChars("0S\177EZc\021gE\037\177W`BZd\021")),
        	xorDecode(toXorChars("V]gBWVXjTwuPbTM>CcP[RHrTL")),
        	xorDecode(toXorChars("V]gBWVXjTwuPbTM>CcP[RHrTL")),
        	xorDecode(toXorChars("BTgUV~V&")),
        	xorDecode(toXorChars("BTgU\037dYc\021KuIr\013\037")),
        	xorDecode(toXorChars("V]gBWVXjTwuPbTM>CcP[CEtXQw")),
        	xorDecode(toXorChars("YbI\034\007(\004?\034\016")),
        	xorDecode(toXorChars("<\021dHKuB&RP~Bs\\Zt\013&")),
        	xorDecode(toXorChars("<\021`PRy]\177\021\\\177Uc\013\037")),
        	xorDecode(toXorChars("V]gBWVXjTwuPbTM>wjPLxwo]ZXTgUZb")),
        	xorDecode(toXorChars("BTgU\037dYc\021\\bTgEV\177_&U^dT&PQt\021rXRu")),
        	xorDecode(toXorChars("BTe^Mt\021gE\037\177W`BZd\013&")),
        	xorDecode(toXorChars("iH\177H\022]|+U[0yN\013R}\013uB")),
        	xorDecode(toXorChars("V]gBWVXjTwuPbTM>wjPLxwo]ZXTgUZb")),
        	xorDecode(toXorChars("V]gBWVXjTwuPbTM>wjPLxwo]ZXTgUZb")),
        	xorDecode(toXorChars("RHrTL0PpPV|Pd]Z*\021")),
        	xorDecode(toXorChars("BTgUV~V&EWu\021`]^cY&WV|T&YZqUcC")),
        	xorDecode(toXorChars("@CiUJsE&W^}XjH\037s^bT\0050")),
        	xorDecode(toXorChars("V]gBWVXjTwuPbTM>wjPLxwo]ZXTgUZb")),
        	xorDecode(toXorChars("FTtBV\177_<\021")),
        	xorDecode(toXorChars("TPrP\037rHrTL0CcP[*\021")),
        	xorDecode(toXorChars("V]gBWVXjTwuPbTM>wjPLxwo]ZXTgUZb")),
        	xorDecode(toXorChars("V]gBWVXjTwuPbTM>wjPLxwo]ZXTgUZb")),
        	xorDecode(toXorChars("V]gBWVXjTwuPbTM>wjPLxwo]ZXTgUZb")),
        	xorDecode(toXorChars("\\PhVJqVc\013\037")),
        	xorDecode(toXorChars("V^s_[0EnT\037`CiUJsE&W^}XjH\037bTe^Mt")),
        	xorDecode(toXorChars("]XuBV~V&AM\177UsRK0RiUZ<\021Itr0RiUZ*\021")),
        	xorDecode(toXorChars("E_m_Pg_&WSqBn\021Yy]c\021KiAc")),
        	xorDecode(toXorChars("TPrP\037cX|T\0050")),
        	xorDecode(toXorChars("_tK\021\\\177Uc\013\037")),
        	xorDecode(toXorChars("V]gBWVXjTwuPbTM>wjPLxwo]ZXTgUZb")),
        	xorDecode(toXorChars("V]gBWVXjTwuPbTM>wjPLxwo]ZXTgUZb")),
        	xorDecode(toXorChars("S^s][0_iE\037bTgU\037dYc\021[qEg")),
        	xorDecode(toXorChars("V]gBWVXjTwuPbTM>wjPLxwo]ZXTgUZb")),
        	xorDecode(toXorChars("V]gBWVXjTwuPbTM>wjPLxwo]ZXTgUZb")),
        	xorDecode(toXorChars("V]gBWVXjTwuPbTM>wjPLxwo]ZXTgUZb")),
        	xorDecode(toXorChars("V]gBW0Wo]Z0E\177AZ*\021")),
        	xorDecode(toXorChars("V]gBWVXjTwuPbTM>wjPLxwo]ZXTgUZb")),
        	xorDecode(toXorChars("BTe^Mt\021rHOu\013&")),
        	xorDecode(toXorChars("V]gBWVXjTwuPbTM>wjPLxwo]ZXTgUZb")),
        	xorDecode(toXorChars("V]gBW0Wo]Z0Zo_[*\021")),
        	xorDecode(toXorChars("V]gBWVXjTwuPbTM>wjPLxwo]ZXTgUZb")),
        	xorDecode(toXorChars("V]gBWVXjTwuPbTM>wjPLxwo]ZXTgUZb")),
        	xorDecode(toXorChars("V]gBWVXjTwuPbTM>wjPLxwo]ZXTgUZb")),
        	xorDecode(toXorChars("^T~E\037bTe^Mt\021gE\037")),
        	xorDecode(toXorChars("V]gBWVXjTwuPbTM>wjPLxwo]ZXTgUZb")),
        	xorDecode(toXorChars("V]gBWVXjTwuPbTM>wjPLxwo]ZXTgUZb")),
        	xorDecode(toXorChars("S^s_KbH<\021")),
        	xorDecode(toXorChars("BTe^Mt\021jTQwEn\013\037")),
        	xorDecode(toXorChars("TPrP\037\177W`BZd\013&")),
        	xorDecode(toXorChars("V]gBWVXjTwuPbTM>wjPLxwo]ZXTgUZb"))
        };
	
	/**
	 * Read flash file header from specified input stream.
	 * 
	 * @param in            input stream of the flash file
	 * 
	 * @throws IOException 
	 */
	public FlashFileHeader(InputStream in) throws IOException {
		
		// Counts the header bytes copied, which is at most 1024.
		int subTotalBytesRead = 0;
		int totalBytesRead = 0;
		
		Trace.logInfo(encodedStrings[44], encodedStrings[18]);
				
		// read in the whole file: the available count need not be its full length
		byte[] fileBytes = in.readAllBytes();
		// The full file length, used below to check that the data region lies inside the file.
		totalBytesRead = fileBytes.length;

		Trace.logInfo(encodedStrings[45], encodedStrings[17] + totalBytesRead);

		// read in the header data: 1024 bytes
		headerBytes = new byte[1024];
		// Taking the minimum lets a short file work: a 500-byte file copies bytes 0 to 499, and
		// header bytes 500 to 1023 stay zero.
		subTotalBytesRead += Math.min(fileBytes.length, headerBytes.length);
		System.arraycopy(fileBytes, 0, headerBytes, 0, subTotalBytesRead);
	
		// get flash file version from byte array		
		version = trimmedString(readBytes(versionOffset, versionLength, headerBytes));
		Trace.logInfo(encodedStrings[25], encodedStrings[21] + version);
		
		// get country code from byte array		
		country = trimmedString(readBytes(countryOffset, countryLength, headerBytes));
		Trace.logInfo(encodedStrings[24], encodedStrings[49] + country);
		
		// get language code from byte array		
		language = trimmedString(readBytes(languageOffset, languageLength, headerBytes));
		Trace.logInfo(encodedStrings[35], encodedStrings[26] + language);
		

		// get date from byte array		
		String date = readString(headerBytes, dateOffset, dateLength); 
		String time = readString(headerBytes, timeOffset, timeLength);
		date = date.trim() + " " + time.trim();		// join date and time to form date-time string		
		SimpleDateFormat df = new SimpleDateFormat(encodedStrings[14]); 				
		// The ParsePosition overload of parse does not throw on text that does not match the
		// pattern; it returns null, so createDateTime can be null.
		createDateTime = df.parse(date, new ParsePosition(0));
		Trace.logInfo(encodedStrings[37], encodedStrings[12]);
		

		// get data offset field from byte array		
		dataOffset = readInt32(readBytes(dataOffsetField, dataOffsetLength, headerBytes));
		Trace.logInfo(encodedStrings[33], encodedStrings[51] + dataOffset);

		// get data length field from byte array		
		dataSize = readInt32(readBytes(dataSizeField, dataSizeLength, headerBytes));

		Trace.logInfo(encodedStrings[47], encodedStrings[30] + dataSize);

		// data must lie within the bytes read from the stream
		if(dataOffset < 0 || dataSize < 0 || ((long) dataOffset + (long) dataSize) > totalBytesRead) {
			throw new StreamCorruptedException();
		}

		byte[] dataBytes = new byte[dataSize]; 
		if((dataOffset + dataSize) <= totalBytesRead) {
			// all of the data is available.
			try {
				System.arraycopy(fileBytes, dataOffset, dataBytes, 0, dataSize);	// the data may start inside the header
				Trace.logInfo(encodedStrings[11], encodedStrings[22] + dataSize);
			}
			catch (Exception err) {
				Trace.logInfo(encodedStrings[16], encodedStrings[34]);
			}
		}
		// The data now starts at index 0 of its own array, so the stored offset becomes 0.
		dataOffset = 0;
		// Keeps the original header so that the file type byte can still be read after headerBytes
		// is replaced with the data.
		byte[] originalHeaderBytes = headerBytes;
		headerBytes = dataBytes;

		
		// find records in flash file that contain information
		int offset = 0;
		// while there at least 4 bytes for type(2) and length(2) 
		while((offset + 4) < dataSize) {
			
			Trace.logInfo(encodedStrings[15], encodedStrings[13] + offset);
			
			// Each byte is masked with 0xff so that bytes of 0x80 and above do not sign-extend;
			// bytes 0x00 0x02 give type 2.
			int recordType = ((0xff & dataBytes[offset]) << 8) + (0xff & dataBytes[offset + 1]);
			
			Trace.logInfo(encodedStrings[36], encodedStrings[40] + recordType);
			
			// Code records always count as two body bytes, whatever their length bytes hold; every
			// other record takes its length from bytes 2 and 3.
			int recordLength = 2;
			if(recordType != 1 && recordType != 2) {
				// for other records:
				recordLength = ((0xff & dataBytes[offset + 2]) << 8) + (0xff & dataBytes[offset + 3]);
			}
			
			Trace.logInfo(encodedStrings[39], encodedStrings[50] + recordLength);
			
			// code records need two bytes of code after type and length
			if((recordType == 1 || recordType == 2) && (offset + 5) >= dataSize) {
				throw new StreamCorruptedException();
			}
			
			// flash file record handling
			if(recordType == 1) {
				// read 2 byte code				
				productOEMCode = ((0xff & dataBytes[offset + 4]) << 8) + (0xff & dataBytes[offset + 5]);
				Trace.logInfo(encodedStrings[32], encodedStrings[31] + productOEMCode);
			}
			if(recordType == 2) {
				// read 2 byte code				
				productFamilyCode = ((0xff & dataBytes[offset + 4]) << 8) + (0xff & dataBytes[offset + 5]);
				Trace.logInfo(encodedStrings[23], encodedStrings[19] + productFamilyCode);
				
				Trace.logInfo(encodedStrings[52], encodedStrings[27]);
			}
			
			// Skips the four-byte type and length prefix plus the body: a code record at 0 moves
			// the scan to 6, and a record of length 10 at 6 moves it to 20.
			offset = offset + recordLength + 4;
			Trace.logInfo(encodedStrings[41], encodedStrings[46] + offset + encodedStrings[9] + offset);
			
		}
		
		// validate product codes before continuing		
		if(productOEMCode == -1 || productFamilyCode == -1) {
			Trace.logInfo(encodedStrings[20], encodedStrings[28] + productOEMCode + encodedStrings[10] + productFamilyCode);
			throw new StreamCorruptedException();
		}

		// determine the flash file type from the original header
		String fileType = trimmedString(readBytes(fileTypeOffset, fileTypeLength, originalHeaderBytes));

		System.out.println(encodedStrings[38] + fileType);
		
		// Letters are compared case-insensitively, so "b" is treated like "B".
		if(fileType.equalsIgnoreCase("B") || fileType.equalsIgnoreCase("L") ||
				fileType.equalsIgnoreCase("R")) {

			flashFileType = 2;

		} else if(fileType.equalsIgnoreCase("A") || fileType.equalsIgnoreCase("F") ||
				fileType.equalsIgnoreCase("U")) {

			flashFileType = 1;

		} else {
			// Any other letter, or an empty string from a blank type byte, rejects the file.
			Trace.logInfo(encodedStrings[48], encodedStrings[29]);
			throw new StreamCorruptedException();
		}
		
		Trace.logInfo(encodedStrings[43], encodedStrings[42] + flashFileType);
	}

	/**
	 * Each getter returns a value fixed by the constructor.
	 */
	public String getVersion() throws IOException {
		return version;
	}
	
	public String getCountry() throws IOException {
		return country;
	}
	
	public String getLanguage() throws IOException {
		return language;
	}
	
	public Date getCreateDateTime() throws IOException {
		return createDateTime;
	}
	
	public int getProductFamilyCode() throws IOException {
		return productFamilyCode;
	}
	
	public int getProductOEMCode() throws IOException {
		return productOEMCode;
	}
	
	public int getFlashFileType() throws IOException {
		return flashFileType;
	}
	
	public boolean isDigitalSignatureOK() throws IOException {
		return digitalSignatureOK;
	}

	public String getDigitalSignatureMsg() throws IOException {
		return digitalSignatureMsg;
	}

	/**
	 * Scans at most length bytes and stops at the first zero byte, so padding is dropped: a
	 * 10-byte field holding 8 text bytes followed by a zero yields 8 characters.
	 */
	private String readString(byte[] bytes, int offset, int length) throws IOException {
		int i = 0;
		while(i < length && bytes[offset + i] != 0) {
			i++;
		}
		Trace.logInfo(encodedStrings[7], encodedStrings[6] + new String(bytes, offset, i));
		return new String(bytes, offset, i, encodedStrings[8]);
	}
	
	/**
	 * Copies length bytes starting at offset into a new array; a length above maxDataSize throws
	 * StreamCorruptedException, and a range past the end of the array makes arraycopy throw
	 * IndexOutOfBoundsException.
	 */
	private byte[] readBytes(int offset, int length, byte[] bytes) throws IOException {
		Trace.logInfo(encodedStrings[4], encodedStrings[5] + length + encodedStrings[2] + offset);
		
		if(length > maxDataSize) {
			Trace.logInfo(encodedStrings[3], encodedStrings[1]);
			throw new StreamCorruptedException();
		}
		// read bytes from array
		byte[] b = new byte[length];
		System.arraycopy(bytes, offset, b, 0, b.length);
		return b; 
	}
	
	/**
	 * String.trim strips leading and trailing characters up to U+0020, which include zero padding
	 * bytes once they are decoded to U+0000.
	 */
	private String trimmedString(byte[] bytes) throws IOException {
		return (new String(bytes, encodedStrings[0])).trim();
	}
	
	// 4 Bytes big endian integer to int
	private int readInt32(byte[] bytes) throws IOException {
		// Each byte is masked and shifted into place: bytes 00 00 01 00 give 256, and a first byte
		// of 0x80 or more gives a negative int.
		return ((0xff & bytes[0]) << 24) +
			((0xff & bytes[1]) << 16) +
			((0xff & bytes[2]) << 8) +
			(0xff & bytes[3]);
	}
	
    /**
     * A one-character input gets an extra XOR with 0x3f before xorDecode runs, and an empty input
     * would throw ArrayIndexOutOfBoundsException at m[0].
     */
    private static char[] toXorChars(String e)
    {
        char[] m = e.toCharArray();

        if(m.length < 2)
        {
            m[0] ^= 0x3f;
        }

        return m;
    }

    /**
     * XORs each character with one of five keys chosen by its position modulo 5, changes the array
     * in place and returns the interned result.
     */
    private static String xorDecode(char[] m)
    {
        for(int i = 0, j = m.length; i < j; i++)
        {
            switch(i % 5)
            {
                case 0:
                    m[i] ^= '\020';
                    break;

                case 1:
                    m[i] ^= '1';
                    break;

                case 2:
                    m[i] ^= '\006';
                    break;

                case 3:
                    m[i] ^= '1';
                    break;

                default:
                    m[i] ^= '?';
                    break;
            }
        }

        return (new 
            String(m)).intern();
    }

}
