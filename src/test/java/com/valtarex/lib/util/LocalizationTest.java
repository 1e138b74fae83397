/*
 * Checks the two ways of finding localized text: ResourceManager, which answers an unknown key in
 * the !key! form, and ThreadLocalization, which keeps a locale list and time zone for each thread
 * and builds one bundle that searches every listed locale. The per-thread settings stay on the
 * test runner's thread, so each test ends by clearing them. ResourceManager's command-line entry
 * runs in a child JVM, so its exit code can be checked.
 */
package com.valtarex.lib.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.valtarex.lib.ChildJvm;

class LocalizationTest {
    @AfterEach
    void reset() {
        // Null drops this thread's own choice for both settings; without this, a locale set here
        // would carry over into the next test on the same thread.
        ThreadLocalization.setLocales(null);
        ThreadLocalization.setTimeZone(null);
    }

    @Test
    void resourceManagerFallsBackLevelByLevel() {
        // Each base name stops at a different level: fr_CA finds its own bundle, de_DE finds only
        // the de bundle, and it_IT finds neither, so it falls through to the English one.
        assertEquals("exact", ResourceManager.getManager("rm.One", Locale.CANADA_FRENCH).getString("key"));
        assertEquals("language", ResourceManager.getManager("rm.Two", Locale.GERMANY).getString("key"));
        assertEquals("english", ResourceManager.getManager("rm.Three", Locale.ITALY).getString("key"));
        // one manager a base name and locale: a later request in another locale gets its own
        assertEquals("!key!", ResourceManager.getManager("rm.Two", Locale.ITALY).getString("key"));
        ResourceManager none = ResourceManager.getManager("rm.Missing", Locale.GERMANY);
        // A base name with no bundle at all still yields a manager, and it answers every key in
        // the !key! form instead of throwing.
        assertEquals("!key!", none.getString("key"));
        assertEquals("!other!", ResourceManager.getManager("rm.One", Locale.CANADA_FRENCH).getString("other"));
    }

    @Test
    void resourceManagerProgramPrintsTheValuesOrItsUsage() throws Exception {
        // Runs ResourceManager's main in a fresh JVM with a base name followed by keys; it prints
        // the base name, the default locale and one "key = value" line per key, and an unknown key
        // appears in the !key! form.
        ChildJvm run = ChildJvm.run(Map.of(), ResourceManager.class, "com.valtarex.lib.debug.TraceSettings",
                "button.ok", "nokey");
        assertEquals(0, run.exitCode);
        assertTrue(run.output.contains("Base name: com.valtarex.lib.debug.TraceSettings\n"), run.output);
        assertTrue(run.output.contains("Default locale: "));
        assertTrue(run.output.contains("button.ok = OK\n"));
        assertTrue(run.output.contains("nokey = !nokey!\n"));

        // With no arguments the program prints its usage and exits with code 1.
        ChildJvm usage = ChildJvm.run(Map.of(), ResourceManager.class);
        assertEquals(1, usage.exitCode);
        assertTrue(usage.output.startsWith("Usage: java com.valtarex.lib.util.ResourceManager baseName"));
    }

    @Test
    void threadSettingsArePerThreadAndResetToTheDefaults() throws Exception {
        ThreadLocalization.setLocale(Locale.JAPAN);
        ThreadLocalization.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        assertEquals(Locale.JAPAN, ThreadLocalization.getLocale());
        assertEquals("Asia/Tokyo", ThreadLocalization.getTimeZone().getID());

        AtomicReference<Locale> other = new AtomicReference<>();
        // The settings are kept per thread, so a thread that never set a locale sees the JVM
        // default while this thread uses JAPAN.
        Thread thread = new Thread(() -> other.set(ThreadLocalization.getLocale()));
        thread.start();
        thread.join();
        assertEquals(Locale.getDefault(), other.get());

        ThreadLocalization.setLocale(Locale.getDefault());
        // setLocale stores a one-element list, and getLocales returns it as an array.
        assertArrayEquals(new Locale[] { Locale.getDefault() }, ThreadLocalization.getLocales());
        ThreadLocalization.setTimeZone(null);
        assertEquals(TimeZone.getDefault(), ThreadLocalization.getTimeZone());
    }

    @Test
    void bundleLooksUpEachLocaleFromTheMostSpecificName() {
        // With de_AT then fr, each key comes from the most specific bundle that holds it: a from
        // de_AT, b from de, c from the base. The key set is their union without duplicates, and
        // unlike ResourceManager a missing key throws.
        ThreadLocalization.setLocales(new Locale[] { new Locale("de", "AT"), Locale.FRENCH });
        ResourceBundle bundle = ThreadLocalization.getBundle("tl.Msg");
        assertEquals("de_AT", bundle.getString("a"));
        assertEquals("de", bundle.getString("b"));
        assertEquals("base", bundle.getString("c"));
        List<String> keys = Collections.list(bundle.getKeys());
        Collections.sort(keys);
        assertEquals(List.of("a", "b", "c"), keys);
        assertThrows(MissingResourceException.class, () -> bundle.getString("d"));

        // English is the default language: the base bundle comes right after it
        ThreadLocalization.setLocales(new Locale[] { Locale.ENGLISH, Locale.GERMAN });
        // So the base bundle's a is found before any German bundle is reached.
        assertEquals("base", ThreadLocalization.getBundle("tl.Msg").getString("a"));
        // an English locale with country and variant takes four names
        ThreadLocalization.setLocales(new Locale[] { new Locale("en", "US", "X"), new Locale("en", "GB", "Y") });
        // en_US_X expands to en_US_X, en_US, en and then the base, so the base answers a before
        // any en_GB_Y name is tried.
        assertEquals("base", ThreadLocalization.getBundle("tl.Msg").getString("a"));
    }

    @Test
    void bundleIsLoadedOnceAClassLoader(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("Once.properties");
        Files.writeString(file, "key=first\n");
        // A null parent means the loader searches only the temporary folder.
        try (URLClassLoader loader = new URLClassLoader(new URL[] { dir.toUri().toURL() }, null)) {
            assertEquals("first", ThreadLocalization.getBundle("Once", loader).getString("key"));
            // Rewriting the file does not change the answer, because the bundle read through this
            // loader is reused rather than loaded again.
            Files.writeString(file, "key=second\n");
            assertEquals("first", ThreadLocalization.getBundle("Once", loader).getString("key"));
        }
    }
}
