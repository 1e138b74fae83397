/*
 * Wraps a Writer so that every write goes to the target first and, if Trace.isStreamLogged accepts
 * the writer name and owner, is also copied through a FileWriter into a file named from
 * Trace.getFullStreamName plus a suffix taken from stringTable. The constructor decides once
 * whether the copy exists, and fileWriter then serves as the switch for all six write overloads
 * and close. Each overload follows the same pattern: forward to the target, then copy; if the copy
 * fails, log it, close fileWriter and set it to null. Target failures reach the caller, while copy
 * failures are only logged. Log texts come from stringTable; each call site uses its own indices,
 * so reordering the table changes every message.
 */
package com.valtarex.lib.debug;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/** Trace the output of a Writer.
 * All output is passed on to the target Writer. If Trace reports the Writer as logged,
 * the output is also copied to a file whose name is based on Trace.getFullStreamName.
 */
public class TraceWriter extends Writer {

    /** The Writer being traced. */
    Writer target = null;

    /** The FileWriter used for tracing. */
    FileWriter fileWriter = null;

    /** The name of the output file being used for tracing. */
    String fileName;

    /** 
     * Construct a new TraceWriter
     * @param writerName The name to be assigned to the Writer. Trace uses it to decide
     * whether this Writer is logged.
     * @param owner The owner of the Writer. 
     * @param target The Writer being traced.
     */
    public TraceWriter(String writerName, Object owner, Writer target) {

        // The target is kept even when logging is off, so the object always forwards.
        this.target = target;

        // open an output file with an automatic name if Writer is enabled for logging
        if (Trace.isStreamLogged(writerName, owner)) {

            // fileName is set only here, so it stays null when the writer is not logged.
            fileName = Trace.getFullStreamName(writerName, owner) + stringTable[26];
            try {
                // FileWriter(String) truncates any existing file and encodes characters with the
                // default charset. If opening fails, fileWriter stays null and no copying happens.
                fileWriter = new FileWriter(fileName);
                Trace.logInfo(stringTable[29], stringTable[30] + fileName);
            } catch (IOException e) {
                Trace.logError(stringTable[28], stringTable[27] + fileName, e);
            }
        }
    } /* TraceWriter() */


    /**
     * Only the target is flushed. FileWriter encodes through an internal buffer, so copied text
     * can reach the file as late as close.
     */
    @Override
    public void flush()
            throws IOException {
        target.flush();
    }


    @Override
    public void close()
            throws IOException {
        // The copy file is closed on both paths. If the target's close throws, the copy is closed
        // first and the target's Throwable is then rethrown unchanged.
        try
        {
            target.close();
        }
        catch (Throwable t)
        {
            if (fileWriter != null)
            {
                try 
                {
                    // Setting fileWriter to null after a successful close makes repeated close
                    // calls and later writes skip the copy.
                    fileWriter.close();                    fileWriter = null;
                    Trace.logInfo(stringTable[8], stringTable[11] + fileName);
                } 
                catch (IOException e) 
                {
                    Trace.logError(stringTable[9], stringTable[10] + fileName, e);
                }
            }
            // The caller sees the target's failure; any error closing the copy file was only
            // logged.
            throw t;
        }
        // This is the normal path: the target closed cleanly, and any close error on the copy is
        // logged rather than thrown.
        if (fileWriter != null) {
            try {
            	fileWriter.close();                
            	fileWriter = null;
                Trace.logInfo(stringTable[13], stringTable[7] + fileName);
            } 
            catch (IOException e) 
            {
                Trace.logError(stringTable[6], stringTable[12] + fileName, e);
            }
        }
    } /* close() */


    @Override
    public void write(int b)
            throws IOException {
        // Writer.write(int) uses only the low 16 bits of b as one char, and the copy receives the
        // same value.
        target.write(b);
        if (fileWriter != null) {
            try {
            	fileWriter.write(b);
            } catch (IOException e) {
                // A copy failure is logged instead of thrown, so the caller's write still succeeds
                // once the target has taken the data.
                Trace.logError(stringTable[22], stringTable[25] + fileName, e);
                try {
                	fileWriter.close();
                	// If close throws, this line is skipped and fileWriter stays set, so the next
                	// write tries the copy again.
                	fileWriter = null;
                    Trace.logInfo(stringTable[20], stringTable[23] + fileName);
                } catch (IOException e2) {
                    Trace.logError(stringTable[24], stringTable[21] + fileName, e2);
                }
            }
        }
    } /* write() */


    @Override
    public void write(char[] source)
                	throws IOException 
    {
        // The target write comes first; if it throws, the copy is not attempted and the exception
        // propagates.
        target.write(source);
        if (fileWriter != null) {
        	try {
        		fileWriter.write(source);
            } catch (IOException e) {
                Trace.logError(stringTable[40], stringTable[38] + fileName, e);
                try {
                	fileWriter.close();
                	fileWriter = null;
                    Trace.logInfo(stringTable[37], stringTable[41] + fileName);
                } catch (IOException e2) {
                    Trace.logError(stringTable[42], stringTable[39] + fileName, e2);
                }
            }
        }
    } /* write() */


    @Override
    public void write(char[] source, int offset, int length)
                    throws IOException {

        // offset and length index into source and are passed to both writers unchanged, so the two
        // receive the same characters.
        target.write(source, offset, length);

        if (fileWriter != null) {
        	try {
        		fileWriter.write(source, offset, length);
            } catch (IOException e) {
                Trace.logError(stringTable[5], stringTable[2] + fileName, e);
                try {
                	fileWriter.close();
                	fileWriter = null;
                    Trace.logInfo(stringTable[3], stringTable[0] + fileName);
                } catch (IOException e2) {
                    Trace.logError(stringTable[1], stringTable[4] + fileName, e2);
                }
            }
        }
    } /* write() */


    @Override
    public void write(String source)
        throws IOException 
    {
        // The same String goes to both writers; the copy is attempted only after the target has
        // accepted it.
        target.write(source);
        if (fileWriter != null) {
        	try {
        		fileWriter.write(source);
            } catch (IOException e) {
                Trace.logError(stringTable[18], stringTable[15] + fileName, e);
                try {
                	fileWriter.close();
                	fileWriter = null;
                    Trace.logInfo(stringTable[14], stringTable[16] + fileName);
                } catch (IOException e2) {
                    Trace.logError(stringTable[19], stringTable[17] + fileName, e2);
                }
            }
        }
    } /* write() */


    @Override
    public void write(String source, int offset, int length)
                    throws IOException 
   	{
        // Characters source[offset] through source[offset + length - 1] are written to both the
        // target and the copy.
        target.write(source, offset, length);
        if (fileWriter != null) {
        	try {
        		fileWriter.write(source, offset, length);
            } catch (IOException e) {
                Trace.logError(stringTable[31], stringTable[32] + fileName, e);
                try {
                	fileWriter.close();
                	fileWriter = null;
                    Trace.logInfo(stringTable[34], stringTable[33] + fileName);
                } catch (IOException e2) {
                    Trace.logError(stringTable[36], stringTable[35] + fileName, e2);
                }
            }
        }
    } /* write() */

    /* The table of string constants. */
    private static final String[] stringTable = {
    	decodeString(decodeChars("A$-4sfh6/s\"?0.bg:b3dc+'gpk$'gwd<'56ch55\177v-b\"dp'0}6")),
    	decodeString(decodeChars("V:#$sU:+3spf55\177v-")),
    	decodeString(decodeChars("A'7+r\"&-36u:+3s\"<-gbj-b0dk<'56v:#$s\".++s8h")),
    	decodeString(decodeChars("V:#$sU:+3spf55\177v-")),
    	decodeString(decodeChars("A'7+r\"&-36a$-4s\"<*\"6u:+3sph65wa-b!\177n-xg")),
    	decodeString(decodeChars("V:#$sU:+3spf55\177v-")),
    	decodeString(decodeChars("V:#$sU:+3spf!+yq-")),
    	decodeString(decodeChars("A$-4sfh6/s\"?0.bg:b3dc+'gpk$'}6")),
    	decodeString(decodeChars("V:#$sU:+3spf!+yq-")),
    	decodeString(decodeChars("V:#$sU:+3spf!+yq-")),
    	decodeString(decodeChars("A'7+r\"&-36a$-4s\"<*\"6u:+3sph65wa-b!\177n-xg")),
    	decodeString(decodeChars("A$-4sfh6/s\"?0.bg:b3dc+'gpk$'}6")),
    	decodeString(decodeChars("A'7+r\"&-36a$-4s\"<*\"6u:+3sph65wa-b!\177n-xg")),
    	decodeString(decodeChars("V:#$sU:+3spf!+yq-")),
    	decodeString(decodeChars("V:#$sU:+3spf55\177v-")),
    	decodeString(decodeChars("A'7+r\"&-36u:+3s\"<-gbj-b0dk<'56v:#$s\".++s8h")),
    	decodeString(decodeChars("A$-4sfh6/s\"?0.bg:b3dc+'gpk$'gwd<'56ch55\177v-b\"dp'0}6")),
    	decodeString(decodeChars("A'7+r\"&-36a$-4s\"<*\"6u:+3sph65wa-b!\177n-xg")),
    	decodeString(decodeChars("V:#$sU:+3spf55\177v-")),
    	decodeString(decodeChars("V:#$sU:+3spf55\177v-")),
    	decodeString(decodeChars("V:#$sU:+3spf55\177v-")),
    	decodeString(decodeChars("A'7+r\"&-36a$-4s\"<*\"6u:+3sph65wa-b!\177n-xg")),
    	decodeString(decodeChars("V:#$sU:+3spf55\177v-")),
    	decodeString(decodeChars("A$-4sfh6/s\"?0.bg:b3dc+'gpk$'gwd<'56ch55\177v-b\"dp'0}6")),
    	decodeString(decodeChars("V:#$sU:+3spf55\177v-")),
    	decodeString(decodeChars("A'7+r\"&-36u:+3s\"<-gbj-b0dk<'56v:#$s\".++s8h")),
    	decodeString(decodeChars(",<:3")),
    	decodeString(decodeChars("A'7+r\"&-36m8')6v 'gap!6\"d\"<0&ugh$.zgrb")),
    	decodeString(decodeChars("V:#$sU:+3spf\0265wa-\0255\177v-0")),
    	decodeString(decodeChars("V:#$sU:+3spf\0265wa-\0255\177v-0")),
    	decodeString(decodeChars("M8')sfh6/s\"?0.bg:b3dc+'gpk$'}6")),
    	decodeString(decodeChars("V:#$sU:+3spf55\177v-")),
    	decodeString(decodeChars("A'7+r\"&-36u:+3s\"<-gbj-b0dk<'56v:#$s\".++s8h")),
    	decodeString(decodeChars("A$-4sfh6/s\"?0.bg:b3dc+'gpk$'gwd<'56ch55\177v-b\"dp'0}6")),
    	decodeString(decodeChars("V:#$sU:+3spf55\177v-")),
    	decodeString(decodeChars("A'7+r\"&-36a$-4s\"<*\"6u:+3sph65wa-b!\177n-xg")),
    	decodeString(decodeChars("V:#$sU:+3spf55\177v-")),
    	decodeString(decodeChars("V:#$sU:+3spf55\177v-")),
    	decodeString(decodeChars("A'7+r\"&-36u:+3s\"<-gbj-b0dk<'56v:#$s\".++s8h")),
    	decodeString(decodeChars("A'7+r\"&-36a$-4s\"<*\"6u:+3sph65wa-b!\177n-xg")),
    	decodeString(decodeChars("V:#$sU:+3spf55\177v-")),
    	decodeString(decodeChars("A$-4sfh6/s\"?0.bg:b3dc+'gpk$'gwd<'56ch55\177v-b\"dp'0}6")),
    	decodeString(decodeChars("V:#$sU:+3spf55\177v-"))
    };

	/**
	 * Only for a one-character literal is that character XORed with 22 before decodeString; longer
	 * literals pass through as their char array.
	 */
	private static char[] decodeChars(String s) {

		char[] result = s.toCharArray();
		int size = result.length;
		if (size < 2) {
			result[0] = (char) (result[0]^22);
		}
		return result;
	}

	private static String decodeString(char[] array) {
		
		// Each character is XORed with a key picked by its index modulo 5, cycling through 2, 72,
		// 66, 71 and 22. For example, index 3 gives 3 % 5 = 3 and key 71. The same cycle both
		// encodes and restores, because XOR with a fixed key undoes itself.
		for (int i = 0, length = array.length; i < length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 2; break;
				case 1: key = 72; break;
				case 2: key = 66; break;
				case 3: key = 71; break;
				default: key = 22; break;
				}
			// The cast stores the int result of the XOR back as a char.
			array[i] = (char) (array[i] ^ key);
		}
		String result = new String(array);
		// The decoded text is interned, so duplicate table entries end up as the same String
		// instance.
		return result.intern();		
	}
}   // class TraceWriter
