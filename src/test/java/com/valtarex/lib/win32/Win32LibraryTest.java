/*
 * Checks Win32Library's three requests, the desktop work area, the default browser and a special
 * folder path, each in a child JVM so that the environment and library path given there decide the
 * answers. The child's main prints one "name=value" line per request, so each test compares the
 * whole output at once.
 */
package com.valtarex.lib.win32;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

import com.valtarex.lib.ChildJvm;

/** Runs Win32Library against the stand-in in a child JVM, whose environment holds the answers. */
class Win32LibraryTest {
    /** The child: prints each answer, or the exception it threw. */
    public static void main(String[] args) {
        // Each request is tried on its own, so one failure still lets the others print; a failure
        // prints only the exception's simple class name.
        Win32Library library = new Win32Library();
        System.out.println("loaded=" + Win32Library.isWin32LibLoaded());
        try {
            System.out.println("area=" + library.getDesktopWorkArea());
        } catch (Exception e) {
            System.out.println("area=" + e.getClass().getSimpleName());
        }
        try {
            System.out.println("browser=" + library.getDefaultBrowser());
        } catch (Exception e) {
            System.out.println("browser=" + e.getClass().getSimpleName());
        }
        try {
            System.out.println("folder=" + library.getSpecialFolderPath(5));
        } catch (Exception e) {
            System.out.println("folder=" + e.getClass().getSimpleName());
        }
    }

    @Test
    void answersComeFromTheNativeLibrary() throws Exception {
        // The work area is given as left, top, right, bottom: 10,20,110,220 becomes x=10, y=20,
        // width 110-10=100 and height 220-20=200. Folder 5's answer comes from VALTAREX_FOLDER_5.
        String out = ChildJvm.run(Map.of("VALTAREX_WORK_AREA", "10,20,110,220", "VALTAREX_BROWSER", "firefox %1",
                "VALTAREX_FOLDER_5", "/home/me/Documents"), Win32LibraryTest.class).output;
        assertEquals("loaded=true\narea=java.awt.Rectangle[x=10,y=20,width=100,height=200]\n"
                + "browser=firefox %1\nfolder=/home/me/Documents\n", out);
    }

    @Test
    void withoutTheNativeLibraryEachRequestFails() throws Exception {
        String path = System.getProperty("java.library.path");
        // The path is restored in finally so later tests in this JVM keep the real one; with no
        // library loaded, every request fails with ExceptionRequestFailed.
        System.setProperty("java.library.path", "/nonexistent"); // the child's
        try {
            assertEquals("loaded=false\narea=ExceptionRequestFailed\nbrowser=ExceptionRequestFailed\n"
                    + "folder=ExceptionRequestFailed\n", ChildJvm.run(Map.of(), Win32LibraryTest.class).output);
        } finally {
            System.setProperty("java.library.path", path);
        }
    }

    @Test
    void anAnswerThatCannotBeParsedFails() throws Exception {
        // A work area that is not four numbers fails, while browser and folder, which are left
        // unset, come back as null rather than failing.
        assertEquals("loaded=true\narea=ExceptionRequestFailed\nbrowser=null\nfolder=null\n",
                ChildJvm.run(Map.of("VALTAREX_WORK_AREA", "10,20,wide"), Win32LibraryTest.class).output);
    }
}
