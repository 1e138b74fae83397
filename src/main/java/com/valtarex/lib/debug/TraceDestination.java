package com.valtarex.lib.debug;

/** A class to hold information about message destinations.
 */
public class TraceDestination {

    private boolean consoleOutputEnabled = false;
    private boolean fileOutputEnabled = false;
    private boolean fileAppendEnabled = false;

    
    /** Enable output of messages to the application's console window (if any).
     * @param value If true then output of messages to the console window is enabled else messages are not output to the application's console window.
     */
    public void enableConsoleOutput(boolean value) {
        consoleOutputEnabled = value;
    }

    /** Enable output of messages to the a file.
     * @param enabled If true then output of messages to the file is enabled else
     * messages are not output to the file. 
     * @param fileAppendEnabled If true then output messages are appended to the 
     * end of the output file as it already exists when debug logging is initialized.
     */
    public void enableFileOutput(boolean enabled, boolean fileAppendEnabled) {
        this.fileOutputEnabled = enabled;
        this.fileAppendEnabled = fileAppendEnabled;
    }

    /** Indicate if any message destinations are enabled.
     * @return True if any message destinations are enabled.
     */
    public boolean isEnabled() {
        return consoleOutputEnabled || fileOutputEnabled;
    }

    /** Indicate if output to console window is enabled.
     * @return True if output to console window is enabled.
     */
    public boolean isConsoleOutputEnabled() {
        return consoleOutputEnabled;
    }
    
    /** Indicate if output to the file is enabled.
     * @return True if output to the file is enabled.
     */
    public boolean isFileOutputEnabled() {
        return fileOutputEnabled;
    }
    
    /** Indicate if messages should be appended to the end of the file as it already exists.
     * @return True if messages should be appended to the end of the file as it already exists
     * when debug logging is initialized.
     */
    public boolean isFileAppendEnabled() {
        return fileAppendEnabled;
    }
}
