package com.valtarex.lib.debug;

import javax.swing.SwingUtilities;

/** The class used for making assertions. Assertions are only checked once they have been
 * enabled with setEnabled; while disabled every assertion call does nothing.
 */
public class Assert {

    /** The trace context to use when logging assertion problems. */
    public static final String TRACE_CONTEXT = decodeString(decodeChars(":\020WJ\031\017"));
    

    
    /** Assertion failure counter. It is not updated by this class and access is not synchronized. */
    static public int failureCount = 0;

    static int controlFlag = 0;

    /* The table of string constants. */
    private static final String[] stringTable = {
        decodeString(decodeChars(":\020WJ\031\017ME\\\030\036\021PF\004\025")),
        decodeString(decodeChars("8\002HC\016\037CKAK\017\013A\017\016\015\006J[K\037\012W_\012\017\000L\017\037\023\021AN\017")),
        decodeString(decodeChars("5\014P\017\010\032\017HJ\017[\014J\017\037\023\006\004J\035\036\015P\017\017\022\020TN\037\030\013\004[\003\011\006EK"))
    };

    // True if assertions have been enabled.
    protected static boolean m_bIsEnabled = false;

    private static void logAssertionFailure(Object message) {
        Trace.logError(stringTable[0], String.valueOf(message), new Throwable());
    }

    /** 
     * Make an assertion. If the supplied condition is true then the assertion is successful. 
     * If the condition is false then the assertion failure message is logged.
     * @param condition The condition. If condition is true then the assertion is successful. 
     * (applications should verify their correctness by examining both true and false cases)
     */
    public static void assertion(boolean condition) {
        if (m_bIsEnabled) {
            if (!condition) {
                logAssertionFailure(null);
            }
        }
    }

    /** 
     * Make an assertion. If the supplied condition is true then the assertion is successful. 
     * If the condition is false then an assertion failure message is logged.
     * The supplied supplementaryInfo is also logged by the message logging system.
     * @param condition The condition. If condition is true then the assertion is successful. 
     * (applications should verify their correctness by examining both true and false cases)
     * @param supplementaryInfo Any additional information being provided by the caller to 
     * assist in solving this problem.
     */
    public static void assertion(boolean condition, Object supplementaryInfo) {
        if (m_bIsEnabled) {
            if (!condition) {
                logAssertionFailure(supplementaryInfo);
            }
        }
    }


    
    public static void setEnabled(boolean assertionEnabled) {
        m_bIsEnabled = assertionEnabled;
    }

    /** 
     * Make an assertion that the current thread must not be the Event dispatch thread. If the 
     * current thread is the Event dispatcher thread then the assertion fails. 
     * If false then the assertion failure is logged.
     */
    public static void isNotEventDispatchThread() {
        if (m_bIsEnabled) {
            if (SwingUtilities.isEventDispatchThread()) {
                logAssertionFailure(stringTable[1]);
            }
        }
    }

    /** 
     * Make an assertion that the current thread must be the Event dispatch thread. If the
     * current thread is not the Event dispatcher thread then the assertion fails. 
     * If false then the assertion failure is logged.
     */
    public static void isEventDispatchThread() {
        if (m_bIsEnabled) {
            if (!SwingUtilities.isEventDispatchThread()) {
                logAssertionFailure(stringTable[2]);                                                                      
            }
        }

    }

    private static char[] decodeChars(String s) {
        char[] result = s.toCharArray();
        int size = result.length;
        if (size < 2) {
            result[0] ^= 107;
        }
        return result;
    }

    private static String decodeString(char[] array) {
        int length = array.length;
        char[] chars = array;
        for (int i = 0; i < length; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 107;
                    break;
            }
            chars[i] ^= key;
        }
        String result = new String(chars);
        return result.intern();
    }

    
}   // class Assert
