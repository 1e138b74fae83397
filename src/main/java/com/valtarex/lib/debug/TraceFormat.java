package com.valtarex.lib.debug;

/** A class to hold information on the format of Trace messages.
 */
public class TraceFormat {

    private boolean dateEnabled = true;
    private boolean timeEnabled = true;
    private boolean threadEnabled = false;
    private boolean contextEnabled = true;
    private int contextWidth = 0;

    /** Enable the display of the date in trace messages
     * @param enabled If true then the date is displayed, otherwise it is not displayed.
     */
    public void enableDate(boolean enabled) {dateEnabled = enabled;}
    
    /** Indicate if the date will appear within a trace message.
     * @return If true then the date appears within a trace message.
     */
    public boolean isDateEnabled() {return dateEnabled;}
    
    /** Enable the display of the time in trace messages
     * @param enabled If true then the time is displayed, otherwise it is not displayed.
     */
    public void enableTime(boolean enabled) {timeEnabled = enabled;}
    
    /** Indicate if the time will appear within a trace message.
     * @return If true then the time appears within a trace message.
     */
    public boolean isTimeEnabled() {return timeEnabled;}
    
    /** Enable the display of the thread in trace messages
     * @param enabled If true then the thread is displayed, otherwise it is not displayed.
     */
    public void enableThread(boolean enabled) {threadEnabled = enabled;}
    
    /** Indicate if the thread will appear within a trace message.
     * @return If true then the thread appears within a trace message.
     */
    public boolean isThreadEnabled() {return threadEnabled;}

    /** Enable the display of the context in trace messages
     * @param enabled If true then the context is displayed, otherwise it is not displayed.
     */
    public void enableContext(boolean enabled) {contextEnabled = enabled;}

    /** Indicate if the context will appear within a trace message.
     * @return If true then the context will appear within a trace message.
     */
    public boolean isContextEnabled() {return contextEnabled;}

    /** Return the width of the context field in trace messages.
     * @return The width of the context field in trace messages.
     */
    public int getContextWidth() {return contextWidth;}

    /** Set the width of the context field in trace messages. The default is 0.
     * @param value The width of the context field.
     */
    public void setContextWidth(int value) {contextWidth = value;}

}
