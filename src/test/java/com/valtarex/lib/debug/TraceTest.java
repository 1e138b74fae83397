package com.valtarex.lib.debug;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TraceTest {
    @TempDir
    Path dir;

    /** Trace parameters that write to a file only, with the given extra settings. */
    static Properties fileParameters(String... keysAndValues) {
        Properties p = new Properties();
        p.setProperty("trace.file", "true");
        p.setProperty("trace.context.width", "0"); // an unset width keeps the previous session's
        for (int i = 0; i < keysAndValues.length; i += 2)
            p.setProperty(keysAndValues[i], keysAndValues[i + 1]);
        return p;
    }

    /** The lines logged after the session header, up to the session end. */
    static List<String> body(Path file) throws Exception {
        List<String> lines = Files.readAllLines(file);
        int from = lines.indexOf(lines.stream().filter(l -> l.endsWith("Logging follows")).findFirst().get()) + 2;
        int to = lines.size();
        for (int i = from; i < lines.size(); i++)
            if (lines.get(i).contains("Trace session ended: ")) { to = i - 1; break; }
        return lines.subList(from, to);
    }

    @AfterEach
    void stop() {
        Trace.stopLogging();
    }

    @Test
    void logsFormattedLinesToFileAndStops() throws Exception {
        Path log = dir.resolve("run.log");
        Trace.startLogging(log.toString(), fileParameters("trace.fields", "date time thread context",
                "trace.context.width", "10", "trace.stacktrace", "true",
                "trace.file.size", "ten", "trace.file.count", "x")); // not numbers: as if empty
        assertTrue(Trace.isTraceEnabled());
        Trace.logInfo("Ctx", "hello");
        Trace.logFine("Ctx", "fine is off by default");
        Trace.logError("AVeryLongContext", "broken", new IllegalStateException("cause"));
        Trace.stopLogging();
        assertFalse(Trace.isTraceEnabled());

        List<String> all = Files.readAllLines(log);
        assertTrue(all.stream().anyMatch(l -> l.endsWith("| Console output: false")));
        assertTrue(all.stream().anyMatch(l -> l.endsWith("| File size (MB): 0")));
        List<String> body = body(log);
        String thread = Thread.currentThread().getName();
        assertTrue(body.get(0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} " + thread + " Ctx        \\| hello"), body.get(0));
        assertTrue(body.get(1).endsWith(" AVeryLon.. | *** BROKEN ***"), body.get(1));
        assertTrue(body.get(2).startsWith("---- stack trace ----"));
        assertTrue(body.get(3).contains("IllegalStateException: cause"));
        assertEquals(0, body.stream().filter(l -> l.contains("fine is off")).count());
    }

    @Test
    void threadsLoggingAtOnceEachGetTheirOwnTimes() throws Exception {
        for (int round = 0; round < 3; round++) { // a race: each round may show it
            Path log = dir.resolve("threads" + round + ".log");
            Trace.startLogging(log.toString(), fileParameters("trace.fields", "date time thread"));
            Thread[] threads = new Thread[16];
            for (int t = 0; t < threads.length; t++) {
                threads[t] = new Thread(() -> {
                    for (int i = 0; i < 5000; i++)
                        Trace.logInfo("C", "m");
                }, "T" + t);
                threads[t].start();
            }
            for (Thread thread : threads)
                thread.join();
            Trace.stopLogging();
            List<String> body = body(log);
            assertEquals(80000, body.size());
            String[] last = new String[16];
            Arrays.fill(last, "");
            for (String line : body) {
                assertTrue(line.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} T\\d+  m"), line);
                int t = Integer.parseInt(line.split(" ")[2].substring(1));
                assertTrue(line.compareTo(last[t]) >= 0, last[t] + " then " + line); // each thread's times go forward
                last[t] = line;
            }
        }
    }

    @Test
    void escapesNonPrintableCharactersAsTwoHexDigits() throws Exception {
        Path log = dir.resolve("esc.log");
        Trace.startLogging(log.toString(), fileParameters("trace.fields", "context"));
        Trace.logInfo("C", "a\u0001b\nc\u00e9");
        Trace.stopLogging();
        assertEquals("C | a%01b%0Ac%E9", body(log).get(0));
    }

    @Test
    void levelSwitchesDecideWhatIsWritten() throws Exception {
        Path log = dir.resolve("levels.log");
        Trace.startLogging(log.toString(), fileParameters("trace.fields", "context", "trace.fine", "true",
                "trace.error", "false"));
        Trace.logInfo("C", "info");
        Trace.logFine("C", "fine");
        Trace.logError("C", "error");
        Trace.stopLogging();
        assertEquals(List.of("C | info", "C | fine"), body(log));

        // with info off, nothing at all is written, not even the header
        Path quiet = dir.resolve("quiet.log");
        Trace.startLogging(quiet.toString(), fileParameters("trace.info", "false"));
        assertFalse(Trace.isTraceEnabled());
        Trace.logError("C", "error");
        Trace.stopLogging();
        assertEquals(0, Files.size(quiet));
    }

    @Test
    void filtersIncludeOrExcludeByContextAndMessage() throws Exception {
        String[][] cases = {
            { "none", "Keep", "", "A | one", "Keep | two", "Keep | three" },
            { "include", "Keep", "", "Keep | two", "Keep | three" },
            { "exclude", "Keep", "", "A | one" },
            { "include", "Keep", "thr", "Keep | three" },
            { "exclude", "Keep", "thr", "A | one", "Keep | two" },
            { "include", "", "o", "A | one", "Keep | two" },
        };
        for (String[] c : cases) {
            Path log = dir.resolve(c[0] + c[1] + c[2] + ".log");
            Trace.startLogging(log.toString(), fileParameters("trace.fields", "context", "trace.filter", c[0],
                    "trace.filter.context", c[1], "trace.filter.message", c[2]));
            Trace.logInfo("A", "one");
            Trace.logInfo("Keep", "two");
            Trace.logInfo("Keep", "three");
            Trace.stopLogging();
            assertEquals(List.of(c).subList(3, c.length), body(log), String.join(",", c));
        }
    }

    @Test
    void sizeLimitMovesToNumberedFilesAndWrapsAfterTheCount() throws Exception {
        File first = new File("trace1.log"), wrapped = new File("trace.log");
        first.delete();
        wrapped.delete();
        Path log = dir.resolve("big.log");
        Trace.startLogging(log.toString(), fileParameters("trace.file.size", "1", "trace.file.count", "2"));
        String kilobyte = "x".repeat(1000);
        for (int i = 0; i < 1050; i++)
            Trace.logInfo("C", kilobyte);
        assertTrue(first.exists());
        assertFalse(wrapped.exists());
        for (int i = 0; i < 1050; i++)
            Trace.logInfo("C", kilobyte);
        Trace.stopLogging();
        assertTrue(wrapped.exists());
        first.delete();
        wrapped.delete();
    }

    @Test
    void startLoggingWithoutParametersReadsTracePropertiesIntoTraceLog() throws Exception {
        File props = new File("trace.properties"), log = new File("trace.log");
        log.delete();
        try (OutputStream out = new FileOutputStream(props)) {
            fileParameters("trace.fields", "context").store(out, null);
        }
        Trace.startLogging((Properties) null);
        Trace.logInfo("C", "from the defaults");
        Trace.stopLogging();
        props.delete();
        assertEquals(List.of("C | from the defaults"), body(log.toPath()));
        log.delete();
    }

    @Test
    void streamsAreCopiedToAFileOnlyWhenTheirNameMatches() throws Exception {
        Trace.startLogging(dir.resolve("s.log").toString(), fileParameters("trace.stream.regex", "wire.*"));
        assertTrue(Trace.isStreamLogged("wire", "1"));
        assertFalse(Trace.isStreamLogged("other", "1"));

        ByteArrayOutputStream target = new ByteArrayOutputStream();
        TraceOutputStream stream = new TraceOutputStream("wire", "1", target);
        stream.write("bytes".getBytes());
        stream.write('!');
        stream.close();
        StringWriter writerTarget = new StringWriter();
        TraceWriter writer = new TraceWriter("wire", "2", writerTarget);
        writer.write("chars");
        writer.close();
        TraceOutputStream untraced = new TraceOutputStream("other", null, new ByteArrayOutputStream());
        Trace.stopLogging();

        assertEquals("bytes!", target.toString());
        assertEquals("chars", writerTarget.toString());
        assertEquals("bytes!", Files.readString(Path.of(stream.fileName)));
        assertEquals("chars", Files.readString(Path.of(writer.fileName)));
        assertTrue(stream.fileName.startsWith("wire1") && stream.fileName.endsWith(".out"));
        assertTrue(writer.fileName.startsWith("wire2") && writer.fileName.endsWith(".txt"));
        assertEquals(null, untraced.fileStream);
        Files.delete(Path.of(stream.fileName));
        Files.delete(Path.of(writer.fileName));
    }

    @Test
    void failedAssertionsAreLoggedOnlyWhenEnabled() throws Exception {
        Path log = dir.resolve("assert.log");
        Trace.startLogging(log.toString(), fileParameters("trace.fields", "context", "trace.assert", "true"));
        Assert.assertion(true, "holds");
        Assert.assertion(false, "first");
        Assert.isEventDispatchThread();
        Assert.isNotEventDispatchThread();
        Trace.startLogging(log.toString(), fileParameters("trace.fields", "context", "trace.file.append", "true"));
        Assert.assertion(false, "second");
        Trace.stopLogging();
        List<String> errors = Files.readAllLines(log).stream().filter(l -> l.startsWith("Assert.assertion")).toList();
        assertEquals(List.of("Assert.assertion | *** FIRST ***",
                "Assert.assertion | *** NOT CALLED ON THE EVENT DISPATCH THREAD ***"), errors);
    }
}
