/*
 * Keeps a user name and password as two mutable strings with plain getters and setters. Nothing is
 * validated, so a setter given null replaces the empty-string default with null.
 */
package com.valtarex.lib.util;

/**
 * The user name and password of a session. Both start as empty strings.
 */
public class UsernamePassword
{
    private String m_sUsername = "";
    private String m_sPassword = "";

    public UsernamePassword()
    {
    }

    public String getUsername()
    {
        return m_sUsername;
    }

    public String getPassword()
    {
        return m_sPassword;
    }

    public void setUsername(String inUsername)
    {
        m_sUsername = inUsername;
    }

    public void setPassword(String inPassword)
    {
        m_sPassword = inPassword;
    }

    public void setUsernamePassword(String inUsername, String inPassword)
    {
        m_sUsername = inUsername;
        m_sPassword = inPassword;
    }
}
