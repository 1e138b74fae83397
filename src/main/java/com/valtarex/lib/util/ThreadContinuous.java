/*
 * Calls performTask repeatedly on its own thread, with a fixed sleep between calls, until the
 * thread is interrupted; then it calls the overridable cleanup hook once.
 */
package com.valtarex.lib.util;

/**
 * A thread that calls performTask() again and again, with a pause between the calls,
 * until it is interrupted; then it calls cleanup() once.
 */
public abstract class ThreadContinuous extends Thread
{
    public static int controlFlag = 0;

    private long m_lPause;

    /**
     * @param lPause the pause between two calls of performTask(), in milliseconds
     */
    public ThreadContinuous(long lPause)
    {
        m_lPause = lPause;
    }

    public abstract void performTask();

    protected void cleanup()
    {
    }

    @Override
    public void run()
    {
        try
        {
            // Catches an interrupt that arrived while performTask ran; one that arrives during
            // sleep leaves through the catch instead.
            while (!isInterrupted())
            {
                performTask();
                sleep(m_lPause);
            }
        }
        catch (InterruptedException e)
        {
            // interrupted while pausing: stop
        }
        cleanup();
    }
}
