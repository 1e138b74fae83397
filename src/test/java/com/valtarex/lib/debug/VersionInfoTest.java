/*
 * Writes a jar that holds only a manifest into a temporary directory. It then checks that
 * VersionInfo maps Implementation-Vendor, Archive-Name, Package, File-Name and
 * Implementation-Version to its getters.
 */
package com.valtarex.lib.debug;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VersionInfoTest {
    @Test
    void answersTheManifestEntriesOfAJar(@TempDir Path dir) throws Exception {
        Manifest manifest = new Manifest();
        Attributes main = manifest.getMainAttributes();
        main.put(Attributes.Name.MANIFEST_VERSION, "1.0");
        main.putValue("Implementation-Vendor", "Acme");
        main.putValue("Archive-Name", "acme-lib");
        main.putValue("Package", "com.acme");
        main.putValue("File-Name", "acme-lib.jar");
        main.putValue("Implementation-Version", "2.3.4");
        Path jar = dir.resolve("acme-lib.jar");
        // Closing the stream at once writes just the manifest; the jar needs no entries for
        // VersionInfo to read it.
        new JarOutputStream(new FileOutputStream(jar.toFile()), manifest).close();

        VersionInfo info = new VersionInfo(jar.toString());
        assertEquals("Acme", info.getCompanyName());
        assertEquals("acme-lib", info.getArchiveName());
        assertEquals("com.acme", info.getPackage());
        assertEquals("acme-lib.jar", info.getFilename());
        assertEquals("2.3.4", info.getVersion());
        // The manifest sets no entry for the build date.
        assertEquals("unknown", info.getDateBuilt()); // missing entry
    }
}
