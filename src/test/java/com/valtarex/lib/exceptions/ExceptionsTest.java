/*
 * Checks the fixed default message of each exception type in the package. It also checks that the
 * constructors taking a cause keep that cause and mark the message, and that the file exceptions
 * keep the very File object they were given.
 */
package com.valtarex.lib.exceptions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

class ExceptionsTest {
    @Test
    void eachExceptionHasItsOwnDefaultMessage() {
        // The messages are compared as one list, in the same order as these constructors.
        List<Exception> plain = List.of(new ExceptionAlreadyExists(), new ExceptionConstructorFailed(),
                new ExceptionDatabaseInconsistency(), new ExceptionInvalidArgument(), new ExceptionNoValue(),
                new ExceptionNotSupported());
        assertEquals(List.of("The item already exists", "The object could not be constructed",
                "The database is inconsistent", "Invalid argument", "No value", "Not supported"),
                plain.stream().map(Exception::getMessage).toList());
        Throwable cause = new RuntimeException();
        assertEquals("No value; see the cause", new ExceptionNoValue(cause).getMessage());
        assertSame(cause, new ExceptionInvalidArgument(cause).getCause());

        // new File only builds a path, so the file need not exist for these constructors.
        File file = new File("missing.txt");
        ExceptionFileNotFound notFound = new ExceptionFileNotFound(file);
        assertEquals("The file was not found", notFound.getMessage());
        assertSame(file, notFound.getFile());
        assertEquals("The file is not readable", new ExceptionFileNotReadable(file).getMessage());
        assertEquals("Not a file", new ExceptionNotAFile(file).getMessage());
        assertSame(file, new ExceptionNotAFile(file).getFile());
    }
}
