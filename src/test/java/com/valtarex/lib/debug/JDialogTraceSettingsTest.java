/*
 * Drives the trace settings dialog on the event dispatch thread through its package-visible
 * fields. It checks that OK stores the settings in the shared static m_propertiesTrace and
 * restarts tracing with them, and that a new dialog shows them again. It also checks that Cancel
 * leaves both the properties and tracing untouched.
 */
package com.valtarex.lib.debug;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class JDialogTraceSettingsTest {
    /**
     * Stops tracing, deletes the default trace.log and empties the static properties, so each test
     * opens the dialog from blank settings.
     */
    @AfterEach
    void stop() {
        Trace.stopLogging();
        new File("trace.log").delete();
        JDialogTraceSettings.m_propertiesTrace.clear();
    }

    @Test
    void okWritesTheSettingsAndRestartsTracing() throws Exception {
        File log = new File("trace.log");
        log.delete();
        SwingUtilities.invokeAndWait(() -> {
            JDialogTraceSettings dialog = new JDialogTraceSettings();
            assertEquals("OK", dialog.jButtonOK.getText());
            assertEquals(List.of("None", "Include", "Exclude"), List.of(dialog.jComboBoxFilter.getItemAt(0),
                    dialog.jComboBoxFilter.getItemAt(1), dialog.jComboBoxFilter.getItemAt(2)));
            dialog.jCheckBoxOutputConsole.setSelected(false);
            dialog.jCheckBoxOutputFile.setSelected(true);
            dialog.jCheckBoxDate.setSelected(false);
            dialog.jCheckBoxTime.setSelected(false);
            // A context width of 0 writes the context without padding, which gives the plain
            // "Shown.y | written" line checked below.
            dialog.jTextFieldContextWidth.setText("0");
            // Index 2 is Exclude; with Hidden in the context field, it drops the Hidden.x line
            // written below.
            dialog.jComboBoxFilter.setSelectedIndex(2);
            dialog.jTextFieldContext.setText("Hidden");
            dialog.jButtonOK.doClick();
            assertFalse(dialog.isDisplayable());
        });
        assertEquals("exclude", JDialogTraceSettings.m_propertiesTrace.getProperty("trace.filter"));
        // Date and time are unchecked, so context is the only field left.
        assertEquals("context", JDialogTraceSettings.m_propertiesTrace.getProperty("trace.fields"));
        assertTrue(Trace.isTraceEnabled());
        Trace.logInfo("Hidden.x", "not written");
        Trace.logInfo("Shown.y", "written");
        Trace.stopLogging();
        // Tracing restarted into trace.log in the working directory; body strips the session
        // header and the end lines.
        assertEquals(List.of("Shown.y | written"), TraceTest.body(log.toPath()));

        // the dialog opens again with the settings that OK wrote
        SwingUtilities.invokeAndWait(() -> {
            JDialogTraceSettings dialog = new JDialogTraceSettings();
            assertEquals(2, dialog.jComboBoxFilter.getSelectedIndex());
            assertTrue(dialog.jCheckBoxOutputFile.isSelected());
            assertFalse(dialog.jCheckBoxTime.isSelected());
            dialog.dispose();
        });
    }

    @Test
    void cancelClosesAndChangesNothing() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JDialogTraceSettings dialog = new JDialogTraceSettings();
            dialog.jCheckBoxOutputConsole.setSelected(true);
            dialog.jButtonCancel.doClick();
            assertFalse(dialog.isDisplayable());
        });
        // Cancel writes nothing into the properties and does not start tracing.
        assertTrue(JDialogTraceSettings.m_propertiesTrace.isEmpty());
        assertFalse(Trace.isTraceEnabled());
    }
}
