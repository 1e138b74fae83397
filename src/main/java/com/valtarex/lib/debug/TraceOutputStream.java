/*
 * Wraps an OutputStream so that every write goes to the target first and, if Trace.isStreamLogged
 * accepts the stream name and owner, is also copied into a file named from Trace.getFullStreamName
 * plus a suffix taken from stringTable. The constructor decides once whether a copy file exists,
 * and fileStream then acts as the on/off switch for every write and close. A failure on the copy
 * side is logged through Trace and switches copying off by closing fileStream and setting it to
 * null. A failure on the target goes to the caller. The log texts are built when the class is
 * initialised, by passing each literal through decodeChars and then decodeString.
 */
package com.valtarex.lib.debug;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Trace the output of an OutputStream.
 * All output is passed on to the target stream. If Trace reports the stream as logged,
 * the output is also copied to a file whose name is based on Trace.getFullStreamName.
 */
public class TraceOutputStream extends OutputStream {

    /** The OutputStream being traced. */
    OutputStream target = null;

    /** The FileOutputStream used for tracing. */
    FileOutputStream fileStream = null;

    /** The name of the output file being used for tracing. */
    String fileName;
    
    /** 
     * Construct a new TraceOutputStream.
     * @param streamName The name to be assigned to the stream. Trace uses it to decide
     * whether this stream is logged.
     * @param owner The owner of the stream. 
     * @param target The Stream being traced.
     */
    public TraceOutputStream(String streamName, Object owner, OutputStream target) {

        // The target is stored before the logging check, so the object forwards output even when
        // no copy file is opened.
        this.target = target;

        // open an output file with an automatic name (if stream is enabled for logging)
        if (Trace.isStreamLogged(streamName, owner)) 
        {
            // fileName is assigned only on this path, so it stays null for streams that are not
            // logged.
            this.fileName = Trace.getFullStreamName(streamName, owner) + stringTable[1];
            try 
            {
                // FileOutputStream(String) creates the file or truncates an existing one; it does
                // not append. If opening fails, fileStream stays null and the object is a plain
                // pass-through.
                fileStream = new FileOutputStream(fileName);
                Trace.logInfo(stringTable[3], stringTable[0] + fileName);
            } 
            catch (IOException e) 
            {
                Trace.logError(stringTable[4], stringTable[2] + fileName, e);
            }

        }
    }


    /**
     * Only the target is flushed; fileStream is left untouched.
     */
    @Override
    public void flush() throws IOException {
        target.flush();
    }


    @Override
    public void close() throws IOException {
        // The copy file is closed whether or not the target closes cleanly. The failure path
        // closes it first and then rethrows the target's Throwable.
        try
        {
            target.close();
        }
        catch (Throwable t)
        {
            if (fileStream != null) 
            {
                try 
                {
                    // Setting fileStream to null after closing makes a second close call, or a
                    // later write, skip the copy file.
                    fileStream.close();                    fileStream = null;
                    Trace.logInfo(stringTable[25], stringTable[28] + fileName);
                } 
                catch (IOException e) 
                {
                    Trace.logError(stringTable[24], stringTable[26] + fileName, e);
                }
            }
            // Rethrowing t keeps the target's failure as the caller's result; a problem closing
            // the copy file is only logged.
            throw t;
        }
        if (fileStream != null) 
        {
            try 
            {
                fileStream.close();                fileStream = null;
                Trace.logInfo(stringTable[27], stringTable[23] + fileName);
            } 
            catch (IOException e) 
            {
                Trace.logError(stringTable[29], stringTable[30] + fileName, e);
            }
        }
    }


    @Override
    public void write(int b) throws IOException {

        // The target is written first. If it throws, the exception reaches the caller and the byte
        // is not copied.
        target.write(b);

        if (fileStream != null) {
            try {
                fileStream.write(b);
            } catch (IOException e) {
                // A failed copy write is logged, not thrown, because the target has already
                // accepted the data.
                Trace.logError(stringTable[8], stringTable[7] + fileName, e);
                try {
                    fileStream.close();
                    // If close throws, this assignment is skipped and fileStream stays set, so the
                    // next write tries the copy file again.
                    fileStream = null;
                    Trace.logInfo(stringTable[9], stringTable[10] + fileName);
                } catch (IOException e2) {
                    Trace.logError(stringTable[5], stringTable[6] + fileName, e2);
                }
            }
        }
    } /* write() */


    @Override
    public void write(byte[] buffer) throws IOException {

        target.write(buffer);

        if (fileStream != null) {
            try {
                fileStream.write(buffer);
            } catch (IOException e) {
                Trace.logError(stringTable[17], stringTable[18] + fileName, e);
                try {
                    fileStream.close();
                    fileStream = null;
                    Trace.logInfo(stringTable[20], stringTable[21] + fileName);
                } catch (IOException e2) {
                    Trace.logError(stringTable[19], stringTable[22] + fileName, e2);
                }
            }
        }
    } /* write() */


    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {

        target.write(buffer, offset, length);

        if (fileStream != null) {
            try {
                // offset and length are passed on unchanged, so the copy gets exactly the slice
                // the target got.
                fileStream.write(buffer, offset, length);
            } catch (IOException e) {
                Trace.logError(stringTable[12], stringTable[13] + fileName, e);
                try {
                    fileStream.close();
                    fileStream = null;
                    Trace.logInfo(stringTable[11], stringTable[14] + fileName);
                } catch (IOException e2) {
                    Trace.logError(stringTable[16], stringTable[15] + fileName, e2);
                }
            }
        }
    } /* write() */

    /* The table of string constants. */
    private static final String[] stringTable = {
    	decodeString(decodeChars("Ya%~`r14x`6b4b`w|`dwwr%0c\177}%*%")),
    	decodeString(decodeChars("8~5d")),
    	decodeString(decodeChars("U~5|a6\177/d%ya%~%by%0vbc%qh6e2qfs1&yis+`")),
    	decodeString(decodeChars("Bc!s`Yd4`pbB4b`w|nDwwr%_pba5dVbc%qh")),
    	decodeString(decodeChars("Bc!s`Yd4`pbB4b`w|nDwwr%_pba5dVbc%qh")),
    	decodeString(decodeChars("Bc!s`Yd4`pbB4b`w|ngw\177e%")),
    	decodeString(decodeChars("U~5|a6\177/d%u}/c`6e(u%ee2ud{14bdut`vlztz0")),
    	decodeString(decodeChars("U~5|a6\177/d%ac)d`6e/0q~t`cqdt!}%bc!s`6w)|`,1")),
    	decodeString(decodeChars("Bc!s`Yd4`pbB4b`w|ngw\177e%")),
    	decodeString(decodeChars("Bc!s`Yd4`pbB4b`w|ngw\177e%")),
    	decodeString(decodeChars("U}/c`r14x`6b4b`w|`dwwr%0c\177}%0dpe%b%w17blbt`uwd~2*%")),
    	decodeString(decodeChars("Bc!s`Yd4`pbB4b`w|ngw\177e%")),
    	decodeString(decodeChars("Bc!s`Yd4`pbB4b`w|ngw\177e%")),
    	decodeString(decodeChars("U~5|a6\177/d%ac)d`6e/0q~t`cqdt!}%bc!s`6w)|`,1")),
    	decodeString(decodeChars("U}/c`r14x`6b4b`w|`dwwr%0c\177}%0dpe%b%w17blbt`uwd~2*%")),
    	decodeString(decodeChars("U~5|a6\177/d%u}/c`6e(u%ee2ud{14bdut`vlztz0")),
    	decodeString(decodeChars("Bc!s`Yd4`pbB4b`w|ngw\177e%")),
    	decodeString(decodeChars("Bc!s`Yd4`pbB4b`w|ngw\177e%")),
    	decodeString(decodeChars("U~5|a6\177/d%ac)d`6e/0q~t`cqdt!}%bc!s`6w)|`,1")),
    	decodeString(decodeChars("Bc!s`Yd4`pbB4b`w|ngw\177e%")),
    	decodeString(decodeChars("Bc!s`Yd4`pbB4b`w|ngw\177e%")),
    	decodeString(decodeChars("U}/c`r14x`6b4b`w|`dwwr%0c\177}%0dpe%b%w17blbt`uwd~2*%")),
    	decodeString(decodeChars("U~5|a6\177/d%u}/c`6e(u%ee2ud{14bdut`vlztz0")),
    	decodeString(decodeChars("U}/c`r14x`6b4b`w|`dwwr%0c\177}%*%")),
    	decodeString(decodeChars("Bc!s`Yd4`pbB4b`w|nsiyb%")),
    	decodeString(decodeChars("Bc!s`Yd4`pbB4b`w|nsiyb%")),
    	decodeString(decodeChars("U~5|a6\177/d%u}/c`6e(u%ee2ud{14bdut`vlztz0")),
    	decodeString(decodeChars("Bc!s`Yd4`pbB4b`w|nsiyb%")),
    	decodeString(decodeChars("U}/c`r14x`6b4b`w|`dwwr%0c\177}%*%")),
    	decodeString(decodeChars("Bc!s`Yd4`pbB4b`w|nsiyb%")),
    	decodeString(decodeChars("U~5|a6\177/d%u}/c`6e(u%ee2ud{14bdut`vlztz0"))
    };

	/**
	 * Only for a one-character literal is that character XORed with 5 before decodeString runs;
	 * longer literals come back as their plain char array.
	 */
	private static char[] decodeChars(String s) {

		char[] result = s.toCharArray();
		int size = result.length;
		if (size < 2) {
			result[0] = (char) (result[0]^5);
		}
		return result;
	}

	private static String decodeString(char[] array) {
		
		// Each character is XORed with a key chosen by its index modulo 5, cycling through 22, 17,
		// 64, 16 and 5. For example, index 7 gives 7 % 5 = 2 and key 64. XOR with the same key
		// undoes itself, so running the same cycle over the stored text restores it.
		for (int i = 0, length = array.length; i < length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 22; break;
				case 1: key = 17; break;
				case 2: key = 64; break;
				case 3: key = 16; break;
				default: key = 5; break;
				}
			// The XOR of a char and an int is an int, so the cast is needed to store the result
			// back into the array.
			array[i] = (char) (array[i] ^ key);
		}
		String result = new String(array);
		// Interning returns the canonical instance, so equal table entries share one String.
		return result.intern();		
	}
	
}   // class TraceOutputStream
