/*
 * Starts a separate java process for a main class and returns its exit code together with
 * everything it printed, with stdout and stderr merged.
 */
package com.valtarex.lib;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Runs a main class in a new JVM with the tests' class path, for programs that exit or read their environment. */
public class ChildJvm {
    public int exitCode;
    public String output;

    public static ChildJvm run(Map<String, String> env, Class<?> mainClass, String... args) throws Exception {
        // Uses the running JVM's java binary, class path and library path. It also exports
        // sun.security.util, which code such as LibraryExample reaches through DerInputStream.
        List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
                "--add-exports", "java.base/sun.security.util=ALL-UNNAMED",
                "-Djava.library.path=" + System.getProperty("java.library.path"),
                "-cp", System.getProperty("java.class.path"), mainClass.getName()));
        command.addAll(List.of(args));
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
        // The given entries are added to the inherited environment and override it.
        builder.environment().putAll(env);
        Process process = builder.start();
        ChildJvm result = new ChildJvm();
        // All output is read before waitFor, so a child that fills the pipe cannot block while the
        // parent waits; the bytes are decoded with the default charset.
        try (InputStream in = process.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            result.output = out.toString();
        }
        result.exitCode = process.waitFor();
        return result;
    }
}
