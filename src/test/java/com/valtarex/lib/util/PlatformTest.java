/*
 * Checks OS detection from the os.name property, ClassLoading.forName and the dialog fix in Patch.
 * OS caches the name it derived in m_szOsName, so each case clears that field before asking, and
 * the is-checks that follow read the cached result.
 */
package com.valtarex.lib.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JDialog;

import org.junit.jupiter.api.Test;

/** OS checks, class loading, and the dialog patch. */
class PlatformTest {
    /**
     * Sets os.name, clears the cache so getOsId recomputes, and restores the real property
     * afterwards; the cache still holds the answer for the given name, which the is-checks rely
     * on.
     */
    static Object osId(String osName) {
        String real = System.getProperty("os.name");
        System.setProperty("os.name", osName);
        OS.m_szOsName = null;
        try {
            return OS.getOsId();
        } finally {
            System.setProperty("os.name", real);
        }
    }

    @Test
    void osIdComesFromTheOsName() {
        assertEquals(OS.LINUX, osId("Linux"));
        assertTrue(OS.isLinux());
        assertFalse(OS.isWindows());
        assertEquals(OS.WINDOWS, osId("Windows 11"));
        assertTrue(OS.isWindows());
        assertEquals(OS.SOLARIS, osId("SunOS"));
        assertTrue(OS.isSolaris());
        assertEquals(OS.MACINTOSH, osId("Mac OS X"));
        assertTrue(OS.isMacIntosh());
        // A name that matches no known system gives null.
        assertNull(osId("Plan 9"));

        OS.m_szOsName = null;
        System.setProperty("os.name", "Mac OS X");
        try {
            // getOsName reports the lowercase family name, not the raw property.
            assertEquals("macintosh", OS.getOsName());
        } finally {
            System.setProperty("os.name", "Linux");
            OS.m_szOsName = null;
        }
    }

    @Test
    void forNameFindsAClassOrThrows() throws Exception {
        assertSame(String.class, ClassLoading.forName("java.lang.String"));
        assertThrows(ClassNotFoundException.class, () -> ClassLoading.forName("no.such.Clazz"));
    }

    @Test
    void fixNonResizableDlgPacksAndKeepsTheFlag() {
        JDialog dialog = new JDialog();
        dialog.setResizable(false);
        // After the fix the dialog is displayable, as after a pack, and still not resizable.
        new Patch().fixNonResizableDlg(dialog);
        assertTrue(dialog.isDisplayable());
        assertFalse(dialog.isResizable());
        dialog.dispose();
    }
}
