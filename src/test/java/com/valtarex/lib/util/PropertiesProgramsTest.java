/*
 * Runs the two property-file programs against two folder trees, original and translated, made
 * fresh for each test. PropertiesCompare reads two files and prints their entry counts and each
 * key that differs or appears on only one side. PropertiesReport walks the original tree and
 * compares every file with its twin under translated. Output is captured from System.out while
 * main runs in this JVM; the one case that checks an exit code runs in a child JVM instead.
 */
package com.valtarex.lib.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.valtarex.lib.ChildJvm;

class PropertiesProgramsTest {
    @TempDir
    Path dir;
    String left, right;

    @BeforeEach
    void files() throws Exception {
        // The app.properties files differ in three ways: greeting has different values, and
        // only.left and only.right each exist on one side only, while same matches;
        // sub/deep.properties differs in k.
        Files.createDirectories(dir.resolve("original/sub"));
        Files.createDirectories(dir.resolve("translated/sub"));
        Files.writeString(dir.resolve("original/app.properties"), "same=1\ngreeting=Hello\nonly.left=x\n");
        Files.writeString(dir.resolve("translated/app.properties"), "same=1\ngreeting=Hallo\nonly.right=y\n");
        Files.writeString(dir.resolve("original/sub/deep.properties"), "k=v\n");
        Files.writeString(dir.resolve("translated/sub/deep.properties"), "k=w\n");
        left = dir.resolve("original/app.properties").toString();
        right = dir.resolve("translated/app.properties").toString();
    }

    static String printed(Runnable program) {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush moves each print into the buffer as it happens, and finally restores the real
        // stream even if the program throws.
        System.setOut(new PrintStream(out, true));
        try {
            program.run();
        } finally {
            System.setOut(old);
        }
        return out.toString();
    }

    @Test
    void compareReportsEachKindOfDifference() {
        String out = printed(() -> PropertiesCompare.main(new String[] { left, right }));
        assertTrue(out.contains("Left file: " + left + "\n"));
        assertTrue(out.contains("Entries in the left file: 3\nEntries in the right file: 3\n"));
        assertTrue(out.contains("Different: greeting\n  left:  Hello\n  right: Hallo\n"));
        assertTrue(out.contains("Only in left: only.left = x\n"));
        assertTrue(out.contains("Only in right: only.right = y\n"));
        // The total counts every kind: greeting, only.left and only.right make 3.
        assertTrue(out.endsWith("Differences: 3\n"));
    }

    @Test
    void compareModesChooseWhatIsPrinted() {
        // A third argument of false prints only key names, without values.
        String names = printed(() -> PropertiesCompare.main(new String[] { left, right, "false" }));
        assertTrue(names.contains("Different: greeting\n") && names.contains("Only in left: only.left\n")
                && names.contains("Only in right: only.right\n"), names);
        assertFalse(names.contains("Hello"));

        // The next three flags choose the only-left, only-right and different sections, in that
        // order; the total still counts all 3 differences, including those not printed.
        String onlyDifferent = printed(() -> PropertiesCompare.main(new String[] { left, right, "true", "false", "false", "true" }));
        assertTrue(onlyDifferent.contains("Different: greeting"));
        assertFalse(onlyDifferent.contains("Only in"));
        assertTrue(onlyDifferent.endsWith("Differences: 3\n"));

        String onlyLeft = printed(() -> PropertiesCompare.main(new String[] { left, right, "true", "true", "false", "false" }));
        assertFalse(onlyLeft.contains("Different:") || onlyLeft.contains("Only in right"));
        assertTrue(onlyLeft.contains("Only in left: only.left = x"));

        // Comparing a file with itself ends with "No differences."; a single argument prints
        // nothing at all.
        assertTrue(printed(() -> PropertiesCompare.main(new String[] { left, left })).endsWith("No differences.\n"));
        assertEquals("", printed(() -> PropertiesCompare.main(new String[] { left })));
    }

    @Test
    void compareReportsAFileThatCannotBeRead() {
        String out = printed(() -> PropertiesCompare.main(new String[] { left, dir.resolve("none").toString() }));
        // When the right file cannot be read, the left count is still printed, then the message,
        // and no total follows.
        assertTrue(out.contains("Entries in the left file: 3\nThe right file could not be read.\n"));
        assertFalse(out.contains("Differences"));
    }

    @Test
    void reportComparesEveryFileDownEveryLevel() throws Exception {
        // A file that exists only in the original tree is reported and skipped, never compared.
        Files.writeString(dir.resolve("original/sub/lonely.properties"), "k=v\n");
        String out = printed(() -> PropertiesReport.main(new String[] { dir.toString() }));
        assertTrue(out.startsWith("Properties report\n"));
        assertTrue(out.contains("Right file: " + dir + "/translated/app.properties\n"));
        assertTrue(out.contains("Right file: " + dir + "/translated/sub/deep.properties\n"));
        assertTrue(out.contains("Different: k\n"));
        assertTrue(out.contains("The file lonely.properties is not in the second folder\n"));
        assertFalse(out.contains("translated/sub/lonely.properties"));

        assertTrue(printed(() -> PropertiesReport.main(new String[0])).contains("Usage: java com.valtarex.lib.util.PropertiesReport folder"));
        // The missing-folder case runs in a child JVM so that its exit code, 255, can be checked.
        ChildJvm missing = ChildJvm.run(Map.of(), PropertiesReport.class, dir.resolve("none").toString());
        assertTrue(missing.output.contains("The folder " + dir.resolve("none") + "/original is not a folder\n"), missing.output);
        assertEquals(255, missing.exitCode);
    }
}
