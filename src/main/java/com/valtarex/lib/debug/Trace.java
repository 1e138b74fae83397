/*
 * Provides one process-wide tracing facility built entirely from static state. startLogging reads
 * settings from a Properties object, or from a default file, into the destination, level, format
 * and filter holders. It then opens the console and file writers and writes a header. The public
 * log methods check those settings and the text filter, then hand off to writeLog, which builds
 * one line with optional date, time, thread and context fields and writes it to whichever writers
 * exist. When a size limit is set, writeLog moves file output to numbered files under basePath,
 * wrapping once maxFileCount is reached. Nothing reaches a writer until startLogging has created
 * one, and stopLogging writes a footer and switches both outputs off.
 */
package com.valtarex.lib.debug;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Every member is static, so one trace session exists per class loader and every logging thread
 * shares its writers, switches and formats.
 */
public class Trace {
    /**
     * Holds the console and file output switches; writeLog and every public log method query it
     * before doing any other work.
     */
    private static TraceDestination destination = new TraceDestination();
    private static TraceFormat format = new TraceFormat();
    /**
     * Holds the info, fine, error and stack-trace switches read by the log methods and by
     * writeLog.
     */
    private static TraceLevel level = new TraceLevel();
    private static TraceFilter filter = new TraceFilter();

    /**
     * Created by startLogging when console output is enabled; stopLogging drops the reference
     * without closing it, because closing a PrintWriter would also close System.out.
     */
    private static PrintWriter consoleWriter = null;
    /**
     * A null value means no file output, and writeLog returns early; rollover replaces it while
     * holding the class lock.
     */
    private static PrintWriter fileWriter = null;

    /**
     * Both formats are created only when still null, so the patterns chosen by the first session
     * are kept by later ones; each use goes through formatDate's lock.
     */
    private static SimpleDateFormat dateFormat = null;
    private static SimpleDateFormat timeFormat = null;

    /**
     * Assigned only when the filter property is present and compiles, so otherwise it keeps any
     * pattern from an earlier session; while null, isStreamLogged always answers false.
     */
    private static Pattern filterPattern = null;

    /**
     * Built while the class loads and before strings is assigned, since strings is declared later,
     * so these initializers must call decodeString directly; indexing strings here would find it
     * still null.
     */
    private static SimpleDateFormat streamDateFormat =
            new SimpleDateFormat(decodeString(decodeChars("%Fvg\0267rkz02wbs\034\011")));

    /**
     * Used only in the rollover test, where the limit is fileSizeMb times this value minus 100,
     * computed in int arithmetic.
     */
    private static int bytesPerMb = 1000000; // log MB = 1,000,000 bytes
    /**
     * Zero turns rollover off; startLogging stores zero for an empty or non-numeric setting.
     */
    private static int fileSizeMb = 0;
    /**
     * With 3, successive rollovers use basePath+1, then basePath+2, then the fixed name
     * basePath+strings[74], and then start again at 1; with 0 the index never equals the limit, so
     * the numbered names keep growing.
     */
    private static int maxFileCount = 0;
    /**
     * Reset to 0 each time startLogging opens a file writer, so numbering restarts with every
     * session.
     */
    private static int fileIndex = 0;
    /**
     * Prefix for the default log file and for every rollover file, even when startLogging was
     * given some other path.
     */
    private static String basePath = decodeString(decodeChars("\016Mn}\012"));
    /**
     * The file whose length the rollover test measures; it starts as the path given to
     * startLogging and later points at the current rollover file.
     */
    private static File logFile = null;

    public static boolean active = false;
    public static boolean switchFlag = false;
    public static boolean workAreaFlag = false;

    /**
     * Call this method to start tracing to the given file path. If no
     * parameters object is given, the parameters are loaded from the default
     * trace parameter file.
     */
    public static void startLogging(String filePath, Properties traceParameters) {
        try {
            // Closes any running session first, which writes its footer, closes the old file
            // writer and turns both outputs off until the switches below enable them again.
            stopLogging(); // in case another log is currently going

            // assign default trace parameters if none are specified
            if (traceParameters == null) {
                // The default parameter file comes from strings[16]. Try-with-resources closes the
                // stream after loading, and any failure returns with tracing still disabled.
                try {
                    File file = new File(Trace.strings[16]);
                    try (FileInputStream fis = new FileInputStream(file)) {
                    traceParameters = new Properties();
                    traceParameters.load(fis);
                    }
                } catch (Exception e) {
                    return;
                }
            }

            // read in all trace parameters
            Boolean consoleEnable = new Boolean(traceParameters.getProperty(
                    Trace.strings[13], Trace.strings[23])
                    .trim());
            // new Boolean(String) gives true only for "true" in any case, so every other value
            // turns the switch off; the second argument to getProperty is the default used when
            // the key is absent.
            Trace.destination.enableConsoleOutput(consoleEnable);
            Boolean filePrintEnable = new Boolean(traceParameters.getProperty(
                    Trace.strings[27], Trace.strings[19])
                    .trim());
            Boolean fileAppendEnable = new Boolean(traceParameters.getProperty(
                    Trace.strings[5], Trace.strings[40])
                    .trim());
            // The append flag decides below whether an existing log file is extended or truncated
            // when the file writer opens.
            Trace.destination.enableFileOutput(filePrintEnable,
                    fileAppendEnable);
            Boolean infoEnable = new Boolean(traceParameters.getProperty(
                    Trace.strings[15], Trace.strings[18]).trim());
            // Info must be on for any line to be written at all, because writeLog checks it for
            // fine and error entries too.
            level.enableInfo(infoEnable);
            Boolean fineEnable = new Boolean(traceParameters.getProperty(
                    Trace.strings[20], Trace.strings[31]).trim());
            level.enableFine(fineEnable);
            Boolean errorEnable = new Boolean(traceParameters.getProperty(
                    Trace.strings[63], Trace.strings[2]).trim());
            level.enableError(errorEnable);
            Boolean stackTraceEnable = new Boolean(traceParameters.getProperty(
                    Trace.strings[60], Trace.strings[45]).trim());
            level.enableStackTrace(stackTraceEnable);
            String fileSizeStr = traceParameters.getProperty(
                    Trace.strings[37], "").trim();
            if (fileSizeStr == null || fileSizeStr.length() == 0) {
                fileSizeStr = "0";
            }
            // new Integer parses a plain decimal: "5" gives 5, while "5MB" throws and leaves 0, so
            // rollover is off.
            try {
                fileSizeMb = new Integer(fileSizeStr);
            } catch (NumberFormatException e) {
                fileSizeMb = 0; // not a number: no size limit
            }
            String maxfileCountStr = traceParameters.getProperty(
                    Trace.strings[33], "").trim();
            if (maxfileCountStr == null || maxfileCountStr.length() == 0) {
                maxfileCountStr = "0";
            }
            try {
                // As with the size, "3" gives 3, while a non-numeric value leaves 0 and so no
                // wrap-around.
                maxFileCount = new Integer(maxfileCountStr);
            } catch (NumberFormatException e) {
                maxFileCount = 0; // not a number: as if empty
            }

            Boolean assertEnable = new Boolean(traceParameters.getProperty(
                    Trace.strings[44], Trace.strings[42]).trim());
            Assert.setEnabled(assertEnable);
            // Each output field below is switched on when its token occurs anywhere in this one
            // string, so token order does not matter.
            String outputFields = traceParameters.getProperty(Trace.strings[52],
                    Trace.strings[47]).trim();
            String contextWidthStr = traceParameters.getProperty(
                    Trace.strings[59], "").trim();
            try {
                // An empty or non-numeric width throws and is ignored, which leaves the width from
                // before unchanged.
                format.setContextWidth(Integer.parseInt(contextWidthStr));
            } catch (Exception e) {
            }
            if (outputFields.indexOf(Trace.strings[38]) != -1)
                format.enableDate(true);
            else
                format.enableDate(false);
            if (outputFields.indexOf(Trace.strings[36]) != -1)
                format.enableTime(true);
            else
                format.enableTime(false);
            if (outputFields.indexOf(Trace.strings[64]) != -1)
                format.enableThread(true);
            else
                format.enableThread(false);
            if (outputFields.indexOf(Trace.strings[73]) != -1)
                format.enableContext(true);
            else
                format.enableContext(false);
            boolean filterEnable = false;
            boolean exclusive = false;
            // Matched ignoring case against two tokens: the first turns on inclusive filtering,
            // the second exclusive filtering, and any other value turns filtering off.
            String allowExcludeStr = traceParameters.getProperty(
                    Trace.strings[3], Trace.strings[46]).trim();
            if (allowExcludeStr.equalsIgnoreCase(Trace.strings[43])) {
                filterEnable = true;
                exclusive = false;
            } else if (allowExcludeStr.equalsIgnoreCase(Trace.strings[72])) {
                filterEnable = true;
                exclusive = true;
            }
            filter.enableFilter(filterEnable, exclusive);
            // The context and message filter strings are stored even while filtering is off, and
            // they show in the header only when it is on.
            filter.setContextFilter(traceParameters.getProperty(
                    Trace.strings[70], "").trim());
            filter.setMessageFilter(traceParameters.getProperty(
                    Trace.strings[6], "").trim());
            // This key has no default, so a missing property skips compilation and keeps
            // filterPattern as it was.
            String filterRegEx = traceParameters.getProperty(Trace.strings[21]);
            try {
                if (filterRegEx != null)
                    filterPattern = Pattern.compile(filterRegEx);
            } catch (PatternSyntaxException e) {
                // Reported through logLine, which runs before the writers below are created.
                logLine(Trace.strings[12] + e);
            }

            // assign console writer if specified
            if (consoleEnable && (consoleWriter == null)) {
                OutputStreamWriter outputStreamWriter =
                        new OutputStreamWriter(System.out);
                BufferedWriter bufferedWriter =
                        new BufferedWriter(outputStreamWriter);
                consoleWriter = new PrintWriter(bufferedWriter, true);
            }

            // assign file writer if enabled
            if (filePrintEnable && (fileWriter == null)) {
                // On any failure fileWriter stays null, which silently turns file output off while
                // console output carries on.
                try {
                    logFile = new File(filePath);
                    FileOutputStream fileOutputStream =
                            new FileOutputStream(logFile, fileAppendEnable
                                    .booleanValue());
                    BufferedOutputStream bufferedOutputStream =
                            new BufferedOutputStream(fileOutputStream);
                    fileIndex = 0;
                    // Autoflush on println pushes each line through the buffer to disk, which
                    // keeps logFile.length() current for the rollover test.
                    fileWriter = new PrintWriter(bufferedOutputStream, true);
                } catch (Exception e) {
                    fileWriter = null; // error, try to keep going anyway
                }
            }

            // assign date and time format
            if (dateFormat == null)
                dateFormat =
                        new SimpleDateFormat(Trace.strings[11], Locale
                                .getDefault());
            if (timeFormat == null)
                timeFormat =
                        new SimpleDateFormat(Trace.strings[69], Locale
                                .getDefault());

            // write the session header with the current settings
            logLine(Trace.strings[56]);
            Date date = new java.util.Date();
            logLine(Trace.strings[54] + formatDate(dateFormat, date));
            logLine(Trace.strings[57]);
            logLine(Trace.strings[28]);
            logLine(Trace.strings[62]);
            // A system property that is not set is printed as "null" by the string concatenation.
            logLine(Trace.strings[67]
                    + System.getProperty(Trace.strings[7]));
            logLine(Trace.strings[14]
                    + System.getProperty(Trace.strings[71]));
            logLine(Trace.strings[50]
                    + System.getProperty(Trace.strings[48]));
            logLine(Trace.strings[68]
                    + System.getProperty(Trace.strings[51]));
            logLine(Trace.strings[32]
                    + System.getProperty(Trace.strings[24]));
            logLine(""); // spacer
            logLine(Trace.strings[65]);
            logLine(Trace.strings[61]);
            logLine(Trace.strings[66] + consoleEnable.toString());
            logLine(Trace.strings[49] + filePrintEnable.toString());
            logLine(Trace.strings[39] + fileAppendEnable.toString());
            logLine(Trace.strings[58] + infoEnable.toString());
            logLine(Trace.strings[55] + fineEnable.toString());
            logLine(Trace.strings[22] + errorEnable.toString());
            logLine(Trace.strings[17] + stackTraceEnable.toString());
            logLine(Trace.strings[25] + fileSizeMb);
            logLine(Trace.strings[29] + maxFileCount);
            logLine(Trace.strings[8] + filter.isEnabled());
            // The filter mode and filter strings are printed only when the filter is on.
            if (filter.isEnabled()) {
                String filterMode =
                        (filter.isFilterExclusive()) ? Trace.strings[4]
                                : Trace.strings[34];
                logLine(Trace.strings[53] + filterMode);
                logLine(Trace.strings[35] + filter.getContextFilter());
                logLine(Trace.strings[9] + filter.getMessageFilter());
            }
            logLine(Trace.strings[41]
                    + ((filterPattern == null) ? ""
                            : filterPattern.pattern()));
            logLine(Trace.strings[26]);
            logLine(Trace.strings[30]);
            logLine(Trace.strings[10]);
        } catch (Exception e) {
            // could not create/get trace parameters
        }
    }

    /**
     * Call this method to start tracing to the default log file.
     */
    public static void startLogging(Properties traceParameters) {
        // Uses basePath followed by the file name from strings[1].
        startLogging(basePath + Trace.strings[1], traceParameters);
    }

    public static String getFullStreamName(String streamName, Object ref) {
        // The date is formatted under the lock of streamDateFormat, which was built at class load.
        return streamName(streamName, ref) + formatDate(streamDateFormat, new Date());
    }

    private static String streamName(String streamName, Object ref) {
        if (ref == null)
            return streamName;
        else if (ref instanceof Socket) {
            Socket socket = (Socket) ref;
            streamName +=
                    "" + socket.getLocalAddress().getHostAddress() + ""
                            + socket.getLocalPort() + ""
                            + socket.getInetAddress().getHostAddress() + ""
                            + socket.getPort();
        } else
            streamName += "" + ref;

        return streamName;
    }

    public static boolean isStreamLogged(String context, Object ref) {
        if (!isTraceEnabled())
            return false;
        // With an empty message, inclusive mode with both filter strings set always filters a
        // stream out, since the message can never match. Exclusive mode with both set never
        // filters it out.
        if (isFilteredOut(context, "")) // 2nd param is message, but we only know
                                       // the stream at this point
            return false;
        if (filterPattern == null)
            return false;
        String streamName = streamName(context, ref);
        // matches() requires the pattern to cover the whole name, not just a part of it.
        return filterPattern.matcher(streamName).matches();
    }

    /**
     * Call this method to end tracing.
     */
    public static void stopLogging() {
        try {
            // Footer lines go through writeLog, so they appear only while the outputs are still
            // enabled.
            logLine(Trace.strings[84]);
            java.util.Date date = new java.util.Date();
            logLine(Trace.strings[86] + formatDate(dateFormat, date));
            logLine(Trace.strings[85]);
            logLine(""); // spacer
            // Closing flushes any buffered file output before the writer is dropped.
            if (fileWriter != null) {
                fileWriter.close();
                fileWriter = null;
            }
            if (consoleWriter != null) {
                consoleWriter = null;
            }
            // Switching the outputs off makes later log calls return at their first check.
            destination.enableConsoleOutput(false);
            destination.enableFileOutput(false, false);
        } catch (Exception e) {
            // it's ok if we couldn't write to the log file... just exit
        }
        // make sure tracing is disabled
        destination.enableConsoleOutput(false);
        // Repeated outside the try because the first call comes before dateFormat exists;
        // synchronized on a null format throws a NullPointerException, which skips the rest of the
        // try.
        destination.enableFileOutput(false, false);
    }

    /**
     * This method is the actual log engine that decides wether to print the
     * message or not. Conditions:<br>
     * <br>
     * 1) If tracing has been turned off 2) If message has been filtered out
     */
    private static void writeLog(String context, String message,
            boolean error, Throwable throwable) {
        try {
            // Repeated here because logLine reaches writeLog without the public methods' checks.
            if (!destination.isEnabled())
                return;
            if (!level.isInfoEnabled())
                return;
            // Null text is dropped silently instead of throwing into the caller.
            if ((context == null) || (message == null))
                return;

            // construct message
            java.util.Date date = new java.util.Date();
            StringBuffer buffer = new StringBuffer();
            // Each enabled field is followed by one space, in the order date, time, thread.
            if (format.isDateEnabled()) {
                buffer.append(formatDate(dateFormat, date));
                buffer.append(" ");
            }
            if (format.isTimeEnabled()) {
                buffer.append(formatDate(timeFormat, date));
                buffer.append(" ");
            }
            if (format.isThreadEnabled()) {
                buffer.append(Thread.currentThread().getName());
                buffer.append(" ");
            }
            if (format.isContextEnabled()) {
                int contextWidth = format.getContextWidth();

                // constrain the context string's width
                if (contextWidth > 5) {
                    // too long, truncate it
                    if (context.length() > contextWidth) {
                        String tmp = context.substring(0, contextWidth - 2);
                        context = tmp + strings[79];
                    }
                    // too short, pad it
                    while (context.length() < contextWidth)
                        context += " ";
                }
                buffer.append("");
                buffer.append(context);
                buffer.append(strings[82]);
            }
            String stackTrace = "";
            // Error text is upper-cased before escaping, so the hex digits escape produces are
            // unaffected, and it is wrapped between strings[83] and strings[77].
            if (error) {
                buffer.append(strings[83]);
                buffer.append(escape(message.toUpperCase()));
                buffer.append(strings[77]);
                if (level.isStackTraceEnabled()) {
                    StringWriter stringWriter = new StringWriter();
                    PrintWriter printWriter = new PrintWriter(stringWriter);
                    // With no throwable given, a fresh Throwable records the current call stack,
                    // so the trace shows where the error was logged.
                    if (throwable == null) {
                        throwable = new Throwable();
                    }
                    throwable.printStackTrace(printWriter);
                    // The stack trace is printed as a separate println after the entry line.
                    stackTrace =
                            strings[80] + stringWriter.toString()
                                    + strings[78];
                }
            } else {
                buffer.append(strings[75]);
                buffer.append(escape(message));
            }

            // The console is written without the class lock, so console lines from different
            // threads may interleave.
            if (consoleWriter != null) {
                if (destination.isConsoleOutputEnabled()) {
                    consoleWriter.println(buffer.toString());
                    if (stackTrace.length() > 0) {
                        consoleWriter.println(stackTrace);
                    }
                }
            }
            if (fileWriter == null)
                return;
            if (!destination.isFileOutputEnabled()) {
                return;
            }

            // switch to the next log file once the size limit is reached
            if (fileSizeMb != 0) {
                synchronized (Trace.class) {
                    // With fileSizeMb 5 the limit is 4,999,900 bytes. The test runs before each
                    // write, so the last line may take the file past the limit.
                    if (logFile.length() >= fileSizeMb * bytesPerMb - 100) {
                        // close() leaves fileWriter assigned; it is replaced below, or set to null
                        // on failure.
                        close();
                        fileIndex++;
                        try {
                            if (fileIndex == maxFileCount) {
                                logFile =
                                        new File(basePath
                                                + Trace.strings[74]);
                                fileIndex = 0;
                            } else {
                                logFile =
                                        new File(basePath + fileIndex
                                                + Trace.strings[81]);
                            }
                            // The file is opened and closed at once with the mode from strings[76]
                            // before the stream for writing is opened.
                            RandomAccessFile file =
                                    new RandomAccessFile(logFile,
                                            Trace.strings[76]);
                            file.close();
                            // Append is false, so a name reused after wrap-around is truncated and
                            // its earlier content is lost.
                            FileOutputStream fileOutputStream =
                                    new FileOutputStream(logFile, false);
                            BufferedOutputStream bufferedOutputStream =
                                    new BufferedOutputStream(fileOutputStream, 10);
                            fileWriter =
                                    new PrintWriter(bufferedOutputStream, true);
                        } catch (IOException e) {
                            e.printStackTrace();
                            fileWriter = null;
                            return;
                        }

                    }
                }
            }

            // Holding the lock also keeps an entry and its stack trace together relative to other
            // threads' file writes.
            synchronized (Trace.class) { // not while another thread moves to the next file
                fileWriter.println(buffer.toString());
                if (stackTrace.length() > 0) {
                    fileWriter.println(stackTrace);
                }
            }
        } catch (Exception e) {
            // Every exception is dropped, so a logging call never throws into its caller.
            return;
        }
    }

    /**
     * Flushes and closes the current log file without shutting down the
     * logging mechanism.
     */
    public static void close() {
        // Does nothing when no file is open. Unlike stopLogging, it leaves the writer reference
        // and the output switches as they are.
        if (fileWriter == null)
            return;
        fileWriter.flush();
        fileWriter.close();
    }

    /**
     * Log an informational trace statement
     * 
     * @param context
     *            - class name(s)
     * @param message
     *            - trace statement
     */
    public static void logInfo(String context, String message) {
        // These checks avoid building the line at all, and they apply the text filter, which
        // writeLog itself does not.
        if (!destination.isEnabled())
            return;
        if (!level.isInfoEnabled())
            return;
        if (isFilteredOut(context, message))
            return;
        writeLog(context, message, false, null);
    }

    /**
     * Log a detailed informational trace statement
     * 
     * @param context
     *            - class name(s)
     * @param message
     *            - trace statement
     */
    public static void logFine(String context, String message) {
        if (!destination.isEnabled())
            return;
        // Fine entries need the fine switch here and the info switch again inside writeLog.
        if (!level.isFineEnabled())
            return;
        if (isFilteredOut(context, message))
            return;
        writeLog(context, message, false, null);
    }

    /**
     * Log an error
     * 
     * @param context
     *            - class name(s)
     * @param message
     *            - trace statement
     */
    public static void logError(String context, String message,
            Throwable throwable) {
        if (!destination.isEnabled())
            return;
        // Passes error=true, so writeLog upper-cases the text and may add a stack trace.
        if (!level.isErrorEnabled())
            return;
        if (isFilteredOut(context, message))
            return;
        writeLog(context, message, true, throwable);
    }

    /**
     * Call this method for a simple error trace message
     */
    public static void logError(String context, String message) {
        // A null throwable makes writeLog record the current stack when stack traces are enabled.
        logError(context, message, null);
    }

    /**
     * Call this method to print a simple log line without any of the usual
     * formating
     */
    private static void logLine(String string) {
        // The empty context bypasses the level-specific and filter checks, but not writeLog's own
        // destination and info checks.
        writeLog("", string, false, null);
    }

    /**
     * Call this function to see if this message should be filtered out.<br>
     * <br>
     * 1.) In order to filter something out, the filter must be enabled.
     * 
     * 2.) In exclusive mode, a message is filtered out when all of the set
     * filter strings match.
     * 
     * 3.) Otherwise, a message is filtered out unless all of the set filter
     * strings match.
     */
    private static boolean isFilteredOut(String context, String message) {
        if (!filter.isEnabled()) {
            return false;
        }

        // Matching is a case-insensitive substring test on trimmed text, and an empty filter
        // string never matches anything.
        String contextFilterString = filter.getContextFilter().trim();
        contextFilterString = contextFilterString.toUpperCase();

        String messageFilterString = filter.getMessageFilter().trim();
        messageFilterString = messageFilterString.toUpperCase();

        boolean exclude = filter.isFilterExclusive();

        // get true/false if context/message strings are equivalent
        boolean contextEquals = false;
        if ((contextFilterString.length() > 0)
                && (context.trim().toUpperCase().indexOf(contextFilterString) != -1)) {
            contextEquals = true;
        }
        boolean messageEquals = false;
        if ((messageFilterString.length() > 0)
                && (message.trim().toUpperCase().indexOf(messageFilterString) != -1)) {
            messageEquals = true;
        }

        // determine filter results
        if (exclude) {
            // In exclusive mode with context filter NET and message filter CONN, the context
            // "com.netio" with message "conn lost" is filtered out, while "com.netio" with
            // "timeout" is kept.
            if (contextFilterString.length() > 0
                    && messageFilterString.length() > 0) {
                if (contextEquals) {
                    return (messageEquals);
                } else {
                    return false;
                }
            }
            if (contextFilterString.length() > 0) {
                return contextEquals;
            }
            if (messageFilterString.length() > 0) {
                return messageEquals;
            }
            return false;
        } else {
            // In inclusive mode with the same filters, "com.netio" with "timeout" is filtered out,
            // and only entries matching both strings pass.
            if (contextFilterString.length() > 0
                    && messageFilterString.length() > 0) {
                if (contextEquals) {
                    return (!messageEquals);
                } else {
                    return true;
                }
            }
            if (contextFilterString.length() > 0) {

                return !contextEquals;
            }
            if (messageFilterString.length() > 0) {
                return !messageEquals;
            }
            // When both filter strings are empty, nothing is filtered, whichever mode is chosen.
            return false;
        }
    }

    /**
     * Character codes 32 to 126 pass through unchanged; every other character becomes the
     * strings[0] prefix plus uppercase hex, so a tab gives 09, a newline 0A, é E9 and € 20AC. A
     * character outside the basic plane is escaped one surrogate half at a time.
     */
    private static String escape(String message) {
        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < message.length(); i++) {
            int charCode = message.charAt(i);
            if ((charCode >= 32) && (charCode < 127)) {
                buffer.append(message.charAt(i));
            } else {
                String hexString = Integer.toHexString(charCode);
                // Pads one-digit codes to two hex digits; longer codes keep all of their digits.
                if (hexString.length() == 1)
                    hexString = "0" + hexString;
                buffer.append(strings[0]);
                buffer.append(hexString.toUpperCase());
                buffer.append("");
            }
        }

        return buffer.toString();
    }

    // a date format is shared by every thread that logs, and may format one date at a time
    private static String formatDate(SimpleDateFormat dateFormat, Date date) {
        // The parameter hides the static field of the same name, and the lock is taken on
        // whichever format is passed in.
        synchronized (dateFormat) {
            return dateFormat.format(date);
        }
    }

    /**
     * Applies the same two tests as the start of writeLog; it ignores the text filter and whether
     * any writer exists.
     */
    public static boolean isTraceEnabled() {
        if (!destination.isEnabled())
            return false;
        if (!level.isInfoEnabled())
            return false;
        return true;
    }

    /**
     * A one-character input has its character XORed with 111 before decodeString runs; longer
     * inputs pass through unchanged.
     */
    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();

        // detect and undo any mangling
        if (chars.length < 2)
            chars[0] = (char) ((int) chars[0] ^ 111);

        return chars;
    }

    /**
     * Each character is XORed with a key picked by its position modulo 5, cycling through 122, 63,
     * 15, 30 and 111. The array from toCharArray is changed in place, and the result is interned.
     */
    private static String decodeString(char[] chars) {
        int xor = 0;

        // Because XOR undoes itself, running the same loop twice over an array gives back the
        // original characters.
        for (int i = 0, max = chars.length; i < max; i++) {
            switch (i % 5) {
                case 0:
                    xor = 122;
                    break;
                case 1:
                    xor = 63;
                    break;
                case 2:
                    xor = 15;
                    break;
                case 3:
                    xor = 30;
                    break;
                case 4:
                    xor = 111;
                    break;
            }
            chars[i] = (char) ((int) chars[i] ^ xor);
        }
        return new String(chars).intern();
    }

    /**
     * This is an array containing all the encoded strings required by this
     * class. It is initialized by converting each of the strings to char
     * arrays, decoding them, and creating strings from the resulting char
     * arrays.
     */
    private static final String[] strings = new String[] {
            decodeString(decodeChars("0")), decodeString(decodeChars("TS`y")), decodeString(decodeChars("\016Mz{")), decodeString(decodeChars("\016Mn}\012TYfr\033\037M")),
            decodeString(decodeChars("\037Glr\032\036Z")), decodeString(decodeChars("\016Mn}\012TYfr\012T^\177n\012\024[")),
            decodeString(decodeChars("\016Mn}\012TYfr\033\037M!s\012\011Lny\012")), decodeString(decodeChars("\020^y\177A\014Z}m\006\025Q")),
            decodeString(decodeChars("<Vcj\012\010\037jp\016\030SjzUZ")), decodeString(decodeChars("7Z|m\016\035Z/x\006\026KjlUZ")),
            decodeString(decodeChars("G\0022#RG\0022#RG\0022#RG\0022#RG\0022#RG\0022#RG\0022#RG\0022#R")),
            decodeString(decodeChars("\003FvgB7r\"z\013")), decodeString(decodeChars("3Qy\177\003\023[/j\035\033\\j0\034\016Mj\177\002TMjy\012\002\005/")),
            decodeString(decodeChars("\016Mn}\012T\\`p\034\025Sj")), decodeString(decodeChars("0^y\177O\014Zaz\000\010\005/")), decodeString(decodeChars("\016Mn}\012TVax\000")),
            decodeString(decodeChars("\016Mn}\012TO}q\037\037M{w\012\011")), decodeString(decodeChars(")Kn}\004ZK}\177\014\037\005/")),
            decodeString(decodeChars("\016Mz{")), decodeString(decodeChars("\034^cm\012")), decodeString(decodeChars("\016Mn}\012TYfp\012")), decodeString(decodeChars("\016Mn}\012TL{l\012\033R!l\012\035Zw")),
            decodeString(decodeChars("?M}q\035@\037")), decodeString(decodeChars("\034^cm\012")), decodeString(decodeChars("\017LjlA\036V}")),
            decodeString(decodeChars("<Vc{O\011Vu{ORrM7UZ")),
            decodeString(decodeChars("W\022\"3BW\022\"3BW\022\"3BW\022\"3BW\022\"3BW\022\"3BW\022\"3BW\022\"3B")),
            decodeString(decodeChars("\016Mn}\012TYfr\012")), decodeString(decodeChars("?Qyw\035\025Qb{\001\016")),
            decodeString(decodeChars("<Vc{O\031Pzp\033@\037")), decodeString(decodeChars("6Phy\006\024X/x\000\026S`i\034")),
            decodeString(decodeChars("\034^cm\012")), decodeString(decodeChars("-P}u\006\024X/z\006\010Zlj\000\010F5>")), decodeString(decodeChars("\016Mn}\012TYfr\012T\\`k\001\016")),
            decodeString(decodeChars("\023Qlr\032\036Z")), decodeString(decodeChars("9Paj\012\002K/x\006\026KjlUZ")), decodeString(decodeChars("\016Vb{")),
            decodeString(decodeChars("\016Mn}\012TYfr\012TLfd\012")), decodeString(decodeChars("\036^{{")),
            decodeString(decodeChars(";O\177{\001\036\037{qO\034Vc{UZ")), decodeString(decodeChars("\034^cm\012")),
            decodeString(decodeChars(")K}{\016\027\037}{\010\037G5>")), decodeString(decodeChars("\034^cm\012")), decodeString(decodeChars("\023Qlr\032\036Z")),
            decodeString(decodeChars("\016Mn}\012T^|m\012\010K")), decodeString(decodeChars("\034^cm\012")), decodeString(decodeChars("\024Pa{")), decodeString(decodeChars("\036^{{O\016Vb{O\031Paj\012\002K")),
            decodeString(decodeChars("\025L!p\016\027Z")), decodeString(decodeChars("<Vc{O\025J{n\032\016\005/")),
            decodeString(decodeChars("5l/p\016\027Z5>")), decodeString(decodeChars("\025L!h\012\010Lfq\001")),
            decodeString(decodeChars("\016Mn}\012TYf{\003\036L")), decodeString(decodeChars("<Vcj\012\010\037bq\013\037\005/")),
            decodeString(decodeChars(".Mn}\012ZLjm\034\023Pa>\034\016^}j\012\036\005/")), decodeString(decodeChars("<Va{UZ")),
            decodeString(decodeChars("G\0022#RG\0022#RG\0022#RG\0022#RG\0022#RG\0022#RG\0022#RG\0022#R")),
            decodeString(decodeChars("G\0022#RG\0022#RG\0022#RG\0022#RG\0022#RG\0022#RG\0022#RG\0022#R")),
            decodeString(decodeChars("3QiqUZ")), decodeString(decodeChars("\016Mn}\012T\\`p\033\037G{0\030\023[{v")),
            decodeString(decodeChars("\016Mn}\012TL{\177\014\021K}\177\014\037")),
            decodeString(decodeChars("W\022\"3BW\022\"3BW\022\"3BW")),
            decodeString(decodeChars("W\022\"3BW\022\"3BW\022\"3BW")),
            decodeString(decodeChars("\016Mn}\012TZ}l\000\010")), decodeString(decodeChars("\016W}{\016\036")), decodeString(decodeChars(")Z{j\006\024X|")),
            decodeString(decodeChars("9Pam\000\026Z/q\032\016OzjUZ")), decodeString(decodeChars("0^y\177O\014Z}m\006\025Q5>")),
            decodeString(decodeChars("5l/h\012\010Lfq\001@\037")), decodeString(decodeChars("2w5s\002@L|0<)l")),
            decodeString(decodeChars("\016Mn}\012TYfr\033\037M!}\000\024Kjf\033")), decodeString(decodeChars("\020^y\177A\014Zaz\000\010")),
            decodeString(decodeChars("\037Glr\032\036Z")), decodeString(decodeChars("\031Paj\012\002K")), decodeString(decodeChars("TS`y")), decodeString(decodeChars("5")), decodeString(decodeChars("\010H")),
            decodeString(decodeChars("Z\025%4")), decodeString(decodeChars("W\022\"3BW\022\"3BW\022\"3BW\022\"3BW\022\"3BW\022\"3BW\022\"3BW\022\"3B")), decodeString(decodeChars("T\021")), decodeString(decodeChars("W\022\"3O\011Kn}\004ZK}\177\014\037\037\"3BW5")), decodeString(decodeChars("TS`y")), decodeString(decodeChars("ZC")),
            decodeString(decodeChars("Z\025%4O")),
            decodeString(decodeChars("G\0022#RG\0022#RG\0022#RG\0022#RG\0022#RG\0022#RG\0022#RG\0022#R")),
            decodeString(decodeChars("G\0022#RG\0022#RG\0022#RG\0022#RG\0022#RG\0022#RG\0022#RG\0022#R")),
            decodeString(decodeChars(".Mn}\012ZLjm\034\023Pa>\012\024[jzUZ")) };

}
