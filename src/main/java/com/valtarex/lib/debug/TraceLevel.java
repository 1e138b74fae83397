package com.valtarex.lib.debug;

/** A collection of boolean values indicating which types of Trace messages are enabled.
 * Note that the fields and the query methods are package private.
 */
public class TraceLevel {

    boolean infoEnabled = false;
    boolean fineEnabled = false;
    boolean errorEnabled = false;
    boolean stackTraceEnabled = false;

    
    /** Enable info messages.
     * @param enabled If true then info messages will be logged.
     */
    public void enableInfo(boolean enabled) {infoEnabled = enabled;}
    
    /** Enable fine messages.
     * @param enabled If true then fine messages will be logged.
     */
    public void enableFine(boolean enabled) {fineEnabled = enabled;}

    /** Enable errors messages.
     * @param enabled If true then error messages will be logged.
     */
    public void enableError(boolean enabled) {errorEnabled = enabled;}
    
    /** Enable StackTrace messages.
     * @param enabled If true then StackTrace messages will be logged.
     */
    public void enableStackTrace(boolean enabled) {stackTraceEnabled = enabled;}

    /** Package protected method to indicate if info messages are enabled.
     * @return True if info messages are enabled
     */
    boolean isInfoEnabled() {return infoEnabled;}
    
    /** Package protected method to indicate if fine messages are enabled.
     * @return True if fine messages are enabled
     */
    boolean isFineEnabled() {return fineEnabled;}

    /** Package protected method to indicate if error messages are enabled.
     * @return True if error messages are enabled
     */
    boolean isErrorEnabled() {return errorEnabled;}

    /** Package protected method to indicate if stack trace messages are enabled.
     * @return True if stack trace messages are enabled
     */
    boolean isStackTraceEnabled() {return stackTraceEnabled;}

    
}   // class TraceLevel
