package com.valtarex.lib.debug;

/** A class to hold information about debug message filters.
 */
public class TraceFilter {

    
    private boolean enabled = false;
    private boolean exclusive = false;
    String contextFilter = "";
    String messageFilter = "";

    
    /** Enable filter. 
     * @param filterEnabled If true then any messages which fail to pass this filter are rejected. 
     * If false then this filter is ignored.
     * @param filterExclusive If true then the filter is exclusive, if false then the filter is inclusive.
     */
    public void enableFilter(boolean filterEnabled, boolean filterExclusive) {
        this.enabled = filterEnabled;
        this.exclusive = filterExclusive;
    }

    /** Indicate if this filter is enabled.
     * @return True if this filter is enabled.
     */
    public boolean isEnabled() {
        return enabled;
    }
    
    /** Indicate if this filter is exclusive. 
     * @return False if this filter is not exclusive. True if the filter is exclusive.
     */
    public boolean isFilterExclusive() {
        return exclusive;
    }

    /** Define context filter. A message will pass this filter based on its context.
     * @param contextFilter The context filter.
     */
    public void setContextFilter(String contextFilter) {
        this.contextFilter = contextFilter;
    }

    /** Return the context filter.
     * @return The context filter.
     */
    public String getContextFilter() {
        return contextFilter;
    }

    /** Define message filter. A message will pass this filter based on its error message.
     * @param messageFilter The message filter.
     */
    public void setMessageFilter(String messageFilter) {
        this.messageFilter = messageFilter;
    }

    /** Return the message filter.
     * @return The message filter.
     */
    public String getMessageFilter() {
        return this.messageFilter;
    }
}
