/*
 * Checks that ProcessOutputPump copies a child process's stdout and stderr into the Trace log
 * while logging is enabled, and that it always logs one line when it stops. Trace is set to write
 * only the calling context with no padding, so each pump line reads "ProcessOutputPump.method |
 * message" and can be matched exactly.
 */
package com.valtarex.lib.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.valtarex.lib.debug.Trace;

class ProcessOutputPumpTest {
    static List<String> pump(Path log, boolean enableLogging) throws Exception {
        Properties p = new Properties();
        p.setProperty("trace.file", "true");
        p.setProperty("trace.fields", "context");
        p.setProperty("trace.context.width", "0");
        Trace.startLogging(log.toString(), p);
        // The shell writes one line to each stream, so both streams have something to copy.
        Process process = new ProcessBuilder("sh", "-c", "echo out; echo err 1>&2").start();
        ProcessOutputPump pump = new ProcessOutputPump(process, enableLogging);
        pump.start();
        process.waitFor();
        // Gives the pump time to read the output after the process ends; it is then interrupted
        // and joined, so its stop line is written before logging stops.
        Thread.sleep(200);
        pump.interrupt();
        pump.join();
        Trace.stopLogging();
        return Files.readAllLines(log).stream().filter(l -> l.startsWith("ProcessOutputPump")).toList();
    }

    @Test
    void logsBothStreamsWhileRunningAndOnceWhenStopped(@TempDir Path dir) throws Exception {
        List<String> lines = pump(dir.resolve("on.log"), true);
        // The trailing newline of each read is kept and written percent-encoded as %0A; the stop
        // line comes third, after both outputs.
        assertTrue(lines.contains("ProcessOutputPump.performTask | stdout: out%0A"), lines.toString());
        assertTrue(lines.contains("ProcessOutputPump.performTask | stderr: err%0A"), lines.toString());
        assertEquals("ProcessOutputPump.cleanup | Stopped pumping the process output", lines.get(2));

        // With logging off, only the stop line appears.
        assertEquals(List.of("ProcessOutputPump.cleanup | Stopped pumping the process output"),
                pump(dir.resolve("off.log"), false));
    }
}
