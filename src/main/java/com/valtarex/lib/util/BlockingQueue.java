/*
 * Provides a FIFO queue over a Vector, where remove() blocks until an element is added and
 * remove(long) waits at most the given time. Every wait and notify uses m_vQueue as its monitor:
 * add appends and notifies one waiter, and both remove methods take the first element. The
 * index-based and element-based helpers also lock m_vQueue, so they see the queue in a consistent
 * state. Log and exception texts come from the strings table.
 */
package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;

import java.util.NoSuchElementException;
import java.util.Vector;

public class BlockingQueue
{
   /**
    * Protected so subclasses can reach it; any code that touches it has to synchronize on it for
    * the wait/notify protocol to hold.
    */
   protected Vector m_vQueue = new Vector();

   public BlockingQueue() 
   {
   }

   /**
    * Blocks until an element is present and then returns and removes the head, so elements come
    * out in insertion order.
    */
   public Object remove() throws InterruptedException 
   {
      synchronized (m_vQueue) 
      {
         while (m_vQueue.isEmpty()) 
         {
            m_vQueue.wait();
            // After each wakeup the emptiness check is repeated only while
            // ThreadContinuous.controlFlag is 0; a nonzero flag ends the loop.
            if (ThreadContinuous.controlFlag != 0)
            {
               break;
            }
         }

         Object o = m_vQueue.firstElement();
         // Removes the first occurrence equal to o, which is the head just read.
         m_vQueue.removeElement(o);

         return o;
      }
   }
   
   //This method returns an object remove from the queue.
   //If a timeout of zero is passed in, the system will generate an exception to prevent the method from
   //acting just like remove()
   public Object remove(long in_lTimeout) throws ExceptionNoValue, ExceptionInvalidArgument
   {
       boolean bTimeout = false;
       // Object.wait(0) has no time limit, which is why zero is rejected here.
       if(in_lTimeout == 0)
       {
           Trace.logError(strings[0], strings[5]);
           throw new ExceptionInvalidArgument(strings[4]);
       }
   
       try
       {
           
           synchronized (m_vQueue)
           {
             // Waits at most once; if the queue is still empty after the timeout or a spurious
             // wakeup, the call counts as a timeout.
             if(m_vQueue.isEmpty())
             {
                 m_vQueue.wait(in_lTimeout);
                 if(m_vQueue.isEmpty())
                 {
                     bTimeout = true;
                 }
             }
           }

           if(bTimeout)
           {
             throw new ExceptionNoValue();
           }

           // The lock is taken again here, so another consumer may empty the queue in between;
           // firstElement then throws NoSuchElementException, caught below.
           Object o = null;
           synchronized(m_vQueue)
           {
             o = m_vQueue.firstElement();
             m_vQueue.removeElement(o);
           }
           return o;
       }
       catch(InterruptedException x)
       {
          // Both an interrupt and a lost race are turned into ExceptionNoValue after logging, so
          // callers handle one exception type for no result.
          Trace.logError(strings[2], strings[6] + x);
          throw new ExceptionNoValue();
       }
       catch(NoSuchElementException x)
       {
          Trace.logError(strings[3], strings[1] + x);
          throw new ExceptionNoValue();
       }
       
   }

   public void add(Object o)
   {
      synchronized (m_vQueue)
      {
         m_vQueue.addElement(o);
         // notify wakes one waiter, which is enough because exactly one element was added.
         m_vQueue.notify();
      }
   }

   /**
    * Not wrapped in a synchronized block, but Vector methods lock the Vector itself, the same
    * monitor the other methods use.
    */
   public boolean isEmpty()
   {
      return m_vQueue.isEmpty();
   }

   public int size()
   {
      return m_vQueue.size();
   }

   /**
    * An index outside the range 0 to size()-1 raises the Vector's ArrayIndexOutOfBoundsException.
    */
   public void removeElementAt(int i)
   {
      synchronized (m_vQueue)
      {
         m_vQueue.removeElementAt(i);
      }
   }

   public Object elementAt(int i)
   {
      synchronized (m_vQueue)
      {
         return m_vQueue.elementAt(i);
      }
   }

   public boolean removeElement(Object o)
   {
      synchronized (m_vQueue) 
      {
         return m_vQueue.removeElement(o);
      }
   }

   /**
    * Holds log tags, log messages and exception texts used by remove(long); it is built once when
    * the class loads.
    */
   private static final String strings[] = {
	   decodeString(decodeChars("$C^NX\017AV|F\003ZT\003A\003B^[V")),
	   decodeString(decodeChars("(@\021H_\003BTCG\\\017")),
	   decodeString(decodeChars("$C^NX\017AV|F\003ZT\003A\003B^[V")),
	   decodeString(decodeChars("$C^NX\017AV|F\003ZT\003A\003B^[V")),
	   decodeString(decodeChars("2GT\015G\017BTBF\022\017\\X@\022\017_BGFMT\015I\003]^")),
	   decodeString(decodeChars("'\017ED^\003@DY\023\011I\021WV\024@\021ZR\025\017AL@\025JU")),
	   decodeString(decodeChars("/AEHA\024ZAYV\002\017FEZ\012J\021ZR\017[XCT\\\017"))
	 };

	 /**
	  * Only one-character strings get this extra XOR before the positional key in decodeString is
	  * applied.
	  */
	 private static char[] decodeChars(String s)
	 {
		 char []chars = s.toCharArray();
	 	if(chars.length < 2)
		 {
			 chars[0] ^= 0x33;
	 	}
	 	return chars;
	 }

	 // XOR-decodes an embedded string with a 5-byte repeating key
	 private static String decodeString(char []chars)
	 {
		 char []s = chars;
		 int n = s.length;
		 for(int i = 0; i < n; i++)
		 {
			 int key;
			 switch(i % 5)
			 {
			 case 0:
            key = 102;
            break;
			 case 1:
            key = 47;
            break;
			 case 2:
            key = 49;
            break;
			 case 3:
            key = 45;
            break;
			 case 4:
            key = 51;
            break;
			 default:
            key=0;
			 }
			 s[i] = (char) (s[i] ^ key);
		 }
		 return new String(s).intern();
	 }
}
