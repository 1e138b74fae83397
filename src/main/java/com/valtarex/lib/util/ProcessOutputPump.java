/*
 * Drains a Process's standard output and standard error from a ThreadContinuous worker and, when
 * logging is on, writes any ready text to the trace log. The constructor takes both streams once.
 * Each performTask call then polls them without blocking, reading only what available() reports,
 * so a call with nothing pending does no work. cleanup logs one fixed message.
 */
package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;

import java.io.InputStream;

/**
 * ProcessOutputPump is a thread that logs the output of a Process.
 */

class ProcessOutputPump extends ThreadContinuous {
   /**
    * Both streams come from the process given to the constructor and are read only by performTask.
    */
   InputStream stdoutStream;
   InputStream stderrStream;

   // whether pumped output is written to the trace log
   private boolean logEnabled = true;

   /**
    * Fixed trace text, built once at class load by xorDecode: indexes 3 and 0 serve stdout, 1 and
    * 2 serve stderr, and 5 and 4 serve cleanup.
    */
   final private static String [] strings = { xorDecode(toXorChars("\017\027V\024\177\010Y\022")),
   xorDecode(toXorChars(",\021]\030o\017\020}\016~\014\026F+\177\021\023\034\013o\016\005]\011g(\002A\020")),
   xorDecode(toXorChars("\017\027V\036x\016Y\022")),
   xorDecode(toXorChars(",\021]\030o\017\020}\016~\014\026F+\177\021\023\034\013o\016\005]\011g(\002A\020")),
   xorDecode(toXorChars("/\027]\013z\031\007\022\013\177\021\023[\025m\\\027Z\036*\014\021]\030o\017\020\022\024\177\010\023G\017")),
   xorDecode(toXorChars(",\021]\030o\017\020}\016~\014\026F+\177\021\023\034\030f\031\002\\\016z"))};

   /**
    * enableLogging gates only the trace calls, so the streams are still read, and the text
    * dropped, when it is false.
    */
   public ProcessOutputPump(Process proc, boolean enableLogging)
      throws ExceptionConstructorFailed
   {
      super(5L);
      logEnabled = enableLogging;
      try {
         this.stdoutStream = proc.getInputStream();
         this.stderrStream = proc.getErrorStream();
      } catch (Exception e) {
         // A failure fetching either stream becomes ExceptionConstructorFailed, and the original
         // cause is not kept.
         throw new ExceptionConstructorFailed();
      }
   }

   // ProcessOutputPump has no inner loop: it has to keep cycling through stream checks
   @Override
   public void performTask()
   {
      // process stdout stream
      try {
         // available() counts the bytes readable without blocking, so this call never waits on a
         // quiet process.
         if (stdoutStream.available() != 0)
         {
            // Output that arrives after this available() call is left for the next performTask.
            byte[] buffer = new byte[stdoutStream.available()];
            stdoutStream.read(buffer);
            // The bytes are decoded with the platform default charset.
            String strout = new String (buffer);
            if (logEnabled)
               Trace.logInfo(strings[3], strings[0] + strout);
         }
      } catch (Exception ex) {}

      // process stderr stream
      try {
         // stderr has its own try, so an exception on stdout in the same call does not stop stderr
         // from being checked; both swallow every exception.
         if (stderrStream.available() != 0)
         {
            byte[] buffer = new byte[stderrStream.available()];
            stderrStream.read(buffer);
            String strerr = new String (buffer);
            if (logEnabled)
               Trace.logInfo(strings[1], strings[2] + strerr);
         }
      } catch (Exception ex) {}
   }

   @Override
   protected void cleanup() {
      Trace.logInfo(strings[5], strings[4]);
   }

    /**
     * Returns the characters of in unchanged, except that a one-character string has that
     * character XORed with 0xA first.
     */
    private static char[] toXorChars(String in) {

        char[] ch = in.toCharArray();
        if (ch.length < 2) {
            ch[0] = (char) (ch[0]^0xA);
        }
        return ch;
    }

    /**
     * XORs each character in place with a key chosen by its position modulo 5 (0x7c, 0x63, 0x32,
     * 0x7b, 0x0A), so position 7 uses 0x32. It then interns the result, so equal strings share one
     * instance.
     */
    private static String xorDecode(char[] c) {



        for (int j = 0; j < c.length; j++) {
            int key = 0;
            switch (j%5){
                case 0: key=0x7c;
                    break;
                case 1: key=0x63;
                    break;
                case 2: key=0x32;
                    break;
                case 3: key=0x7b;
                    break;
                default: key=0x0A;
            }
            c[j] = (char) (c[j]^key);
        }


        return (new String(c)).intern();
    }

}
