/*
 * Exercises ObjectManager, a registry of entries keyed by identifier, type and state, and
 * DefaultComboBoxModelStringStore, a combo box model backed by a text file with one string per
 * line. The registry test registers the same object under several keys. The store test loads a
 * file, edits the model within its size limit, writes it back and then reloads it without a limit.
 */
package com.valtarex.lib.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.valtarex.lib.exceptions.ExceptionInvalidArgument;

/** The object registry and the stored combo box model. */
class ObjectsTest {
    @Test
    void objectManagerFindsByIdentifierAndTypeAndUnregistersEveryEntry() {
        ObjectManager manager = new ObjectManager();
        Object a = new Object(), b = new Object();
        // Four entries: a with id and with no id, and b with id under type 2 and under type 1; one
        // object may be registered more than once.
        manager.registerObject("id", 1, ObjectDefinition.STATE_READY, a);
        manager.registerObject(null, 1, ObjectDefinition.STATE_PENDING, a);
        manager.registerObject("id", 2, ObjectDefinition.STATE_READY, b);
        manager.registerObject("id", 1, ObjectDefinition.STATE_READY, b);

        // Only identifier and type are compared: a and b both match, and they come back in
        // registration order.
        ObjectDefinition[] found = manager.findObjectsByIdAndType("id", 1);
        assertEquals(2, found.length);
        assertEquals(a, found[0].getObject());
        // A null identifier matches only the entry registered without one, not every identifier.
        ObjectDefinition[] anonymous = manager.findObjectsByIdAndType(null, 1);
        assertEquals(1, anonymous.length);
        assertEquals(ObjectDefinition.STATE_PENDING, anonymous[0].getState());

        // Unregistering by object removes both of a's entries, which leaves b's two.
        manager.unRegisterObject(a);
        assertEquals(2, manager.getRegisteredObjects().length);
        assertEquals(0, manager.findObjectsByIdAndType(null, 1).length);
    }

    @Test
    void stringStoreKeepsUniqueTrimmedStringsUpToItsLimit(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("history.txt");
        Files.write(file, List.of(" one ", "", "two", "one", "   ", "three", "four"));
        // Loading trims each line, skips blank lines and the repeated one, and stops at the limit
        // of 3, so four is never read.
        DefaultComboBoxModelStringStore store = new DefaultComboBoxModelStringStore(file.toString(), true, 3);
        assertEquals(3, store.getSize());
        assertArrayEquals(new Object[] { "one", "two", "three" },
                new Object[] { store.getElementAt(0), store.getElementAt(1), store.getElementAt(2) });

        store.insertElementAt("zero", 0); // full: the last one makes room
        store.insertElementAt("end", 3); // full, and past the last place: not added
        // A string already present is not added again, so the list is still zero, one, two when it
        // is written.
        store.addElement("two");
        store.write();
        assertEquals(List.of("zero", "one", "two"), Files.readAllLines(file));

        DefaultComboBoxModelStringStore unlimited = new DefaultComboBoxModelStringStore(file.toString(), true);
        // The reload holds zero, one, two; " five " is trimmed and appended at index 3, and the
        // repeated one is ignored, which gives 4 entries.
        unlimited.addElement(" five ");
        unlimited.addElement("one");
        assertEquals(4, unlimited.getSize());
        assertEquals("five", unlimited.getElementAt(3));

        // A null or blank file name is refused when the store is built.
        assertThrows(ExceptionInvalidArgument.class, () -> new DefaultComboBoxModelStringStore(null, false));
        assertThrows(ExceptionInvalidArgument.class, () -> new DefaultComboBoxModelStringStore("  ", false));
    }
}
