/*
 * Checks that Credentials sends the user name and password attributes to their own fields, that
 * clone copies deeply and that clearCredentials empties. It also checks that CachedCredentials
 * keeps one shared session object, which the name-and-password setter writes into.
 */
package com.valtarex.lib.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class CredentialsTest {
    @Test
    void userNameAndPasswordAttributesGoToTheirOwnFields() {
        Credentials c = new Credentials();
        c.setAttribute(Credentials.USERNAME, "alice");
        c.setAttribute(Credentials.PASSWORD, "secret");
        c.setAttribute(Credentials.SSH2_PASS_PHRASE, "phrase");
        assertEquals("alice", c.getUsername());
        assertEquals("secret", c.getPassword());
        // Reading with the literal names works, so the USERNAME and PASSWORD constants hold these
        // strings.
        assertEquals("alice", c.getAttribute("username"));
        assertEquals("secret", c.getAttribute("password"));
        assertEquals("phrase", c.getAttribute("ssh2.passphrase"));
        assertEquals("phrase", c.getAttributeAsString(Credentials.SSH2_PASS_PHRASE, "none"));
        assertEquals("none", c.getAttributeAsString(Credentials.SSH2_PRIVATE_KEY, "none"));
    }

    @Test
    void cloneIsDeepAndClearEmpties() {
        Credentials c = new Credentials("bob", "pw");
        c.setAttribute("key", "value");
        Credentials copy = (Credentials) c.clone();
        assertEquals("bob", copy.getUsername());
        // assertNotSame shows the strings were copied, not shared, so clearing the original leaves
        // the clone's password intact, as the last assertion checks.
        assertNotSame(c.getUsername(), copy.getUsername());
        assertEquals("value", copy.getAttribute("key"));
        assertNotSame(c.getAttribute("key"), copy.getAttribute("key"));
        c.clearCredentials();
        assertEquals("", c.getUsername());
        assertEquals("", c.getPassword());
        assertNull(c.getAttribute("key"));
        assertEquals("pw", copy.getPassword());
    }

    @Test
    void cachedCredentialsKeepTheSession() {
        Credentials session = new Credentials();
        CachedCredentials.setCredentials(session);
        CachedCredentials.setCredentials("carol", "pw");
        // The name-and-password setter filled the object set before; it did not replace it.
        assertSame(session, CachedCredentials.getAllCredentials());
        assertEquals("carol", CachedCredentials.getUsername());
        assertEquals("pw", CachedCredentials.getCredentials().getPassword());
        // CachedCredentials holds static state; clearing it leaves an empty user name.
        CachedCredentials.clearCredentials();
        assertEquals("", CachedCredentials.getUsername());
    }
}
