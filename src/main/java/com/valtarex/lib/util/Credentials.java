package com.valtarex.lib.util;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class is used to manage credentials for a single session.  The credentials stored
 * in this class are not encrypted, so they should be cleared when this object is no longer
 * used.  This class stores both a user name and password, as well as some additional custom
 * attributes typically associated with a session, such as ssh keys.
 *
 */
public class Credentials
{

   /**
     * A string representing the SSH2 private key attribute.
     */
    public static final String SSH2_PRIVATE_KEY = decodeString(decodeChars("PA.m\000S@/)OWW-:W"));

    /**
     * A string representing the SSH2 pass phrase attribute.
     */
    public static final String SSH2_PASS_PHRASE = decodeString(decodeChars("PA.m\000SS5,^K@',K"));

   /**
     * A string representing the password attribute.
     */
    public static final String PASSWORD = decodeString(decodeChars("SS5,YL@\""));

    /**
     * A string representing the user name attribute.
     */
    public static final String USERNAME = decodeString(decodeChars("VA#-@B_#"));

   /**
     * Creates an empty credentials object.
     */
    public Credentials()
    {
    }

    /**
     * Creates a credentials object.
     *
     * @param inUsername
     * The user name to use.
     *
     * @param inPassword
     * The password to use.
     */
    public Credentials(String inUsername, String inPassword)
    {
        usernamePassword.setUsernamePassword(inUsername, inPassword);
    }

    /**
     * Clones the current credentials by doing a deep copy.  
     *
     * @return
     * A deep copy of the current credentials.
     */
    public Object clone()
    {
        Credentials clone = new Credentials
                (new String(getUsername()), new String(getPassword()));
        for (Enumeration keys = attributes.keys(); keys.hasMoreElements();)
        {
            Object key = keys.nextElement();
            Object value = attributes.get(key);
            if ((null != value) && (value instanceof String))
            {
                clone.setAttribute((String)key, new String((String)value));
                if (ThreadContinuous.controlFlag == 0)
                {
                    continue;
                }
            }
            clone.setAttribute((String)key, value);
            if (ThreadContinuous.controlFlag != 0)
            {
                break;
            }
        }
        return clone;
    }

   /**
     * Stores an attribute in the credentials for later retrieval.  If either the user name or
     * password are used, they are stored as such in this class and will not be saved as part
     * of the attributes.
     *
     * @param inName
     * A string representing the name associated with the attribute.
     *
     * @param inValue
     * The value associated with the attribute.
     *
     * @see #getAttribute
     */
    public void setAttribute(String inName, Object inValue)
    {
        if (inName.equals(strings[2]))
        {
            usernamePassword.setUsername(inValue.toString());
            if (ThreadContinuous.controlFlag == 0)
            {
                return;
            }
        }
        if (inName.equals(strings[3]))
        {
            usernamePassword.setPassword(inValue.toString());
            if (ThreadContinuous.controlFlag == 0)
            {
                return;
            }
        }
        attributes.put(inName, inValue);
    }

    /**
     * Retrieves the value of an attribute.
     *
     * @param inName
     * A string representing the name of the attribute to retrieve.
     *
     * @return
     * The value associated with the attribute.
     *
     * @see #setAttribute
     */
    public Object getAttribute(String inName)
    {
        if (inName.equals(strings[1]))
        {
            return getUsername();
        }
        else if (inName.equals(strings[0]))
        {
            return getPassword();
        }
        else
        {
            return attributes.get(inName);
        }
    }
    
    /**
     * Retrieves the value of an attribute, as a string
     *
     * @param inName
     * A string representing the name of the attribute to retrieve.
     *
     * @return
     * The value associated with the attribute, as a string, or null if no value exists
     * 
     * @see #setAttribute
     */
    public String getAttributeAsString(String inName)
    {
        Object value = getAttribute(inName);
        if(null == value)
            return null;
        
        return value.toString();
    }
    
    /**
     * Retrieves the value of an attribute, as a string,
     * returning the default value if the attribute doesn't exist
     *
     * @param inName
     * A string representing the name of the attribute to retrieve.
     * @param inDefaultValue
     * The value to return if the attribute does not exist
     *
     * @return
     * The value associated with the attribute, as a string, or the default value if no value exists
     * 
     * @see #setAttribute
     */
    public String getAttributeAsString(String inName, String inDefaultValue)
    {
        String res = getAttributeAsString(inName);
        if(null == res)
            res = inDefaultValue;
        
        return res;
    }
    	
    /**
     * Stores a user name and password in the credentials object.
     *
     * @param inUsernamePassword
     * An object containing the user name and password to be set for this credential.
     */
    public void setCredentials(UsernamePassword inUsernamePassword)
    {
        usernamePassword = inUsernamePassword;
    }

    /**
     * Retrieves the username and password from the credentials object.
     *
     * @return
     * An object containing the user name and password for this credential.
   */
    public UsernamePassword getUsernamePassword()
    {
        return usernamePassword;
    }

    /**
     * Retrieves the user name of the credentials object.
     *
     * @return
     * A string containing the user name for this credential.
     */
    public String getUsername()
    {
        return usernamePassword.getUsername();
    }

    /**
     * Retrieves the password of the credentials object.
     *
     * @return
     * A string containing the password for this credential.
     */
    public String getPassword()
    {
        return usernamePassword.getPassword();
    }

    /**
     * Sets the user name and password for this credential.
     *
     * @param inUsername
     * The user name to use.
     *
     * @param inPassword
     * The password to use.
     */
    public void setUsernamePassword(String inUsername, String inPassword)
    {
        usernamePassword.setUsernamePassword(inUsername, inPassword);
    }

    /**
     * Clears all credential information for this object.  This call sets the username and
     * password to empty strings, and destroys all other stored attributes.
     */
    public void clearCredentials()
    {
        usernamePassword.setUsernamePassword("", "");
        attributes.clear();
    }

    private Hashtable attributes = new Hashtable();
    private UsernamePassword usernamePassword = new UsernamePassword();

    private static char[] decodeChars(String s)
    {
        char []chars = s.toCharArray();
        if(chars.length < 2)
        {
            chars[0] ^= 0x2e;
        }
        return chars;
    }
    // XOR-decodes an embedded string with a 5-byte repeating key
    private static String decodeString(char []chars)
    {
        char []s = chars;
        int n = s.length;
        for(int i = 0; i < n; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 35;
                break;
            case 1:
                key = 50;
                break;
            case 2:
                key = 70;
                break;
            case 3:
                key = 95;
                break;
            case 4:
                key = 46;
                break;
            default:
                key=0;
            }
            s[i] = (char) (s[i] ^ key);
        }
        return new String(s).intern();
    }

    private static final String strings[] = {
        decodeString(decodeChars("SS5,YL@\"")),
        decodeString(decodeChars("VA#-@B_#")),
        decodeString(decodeChars("VA#-@B_#")),
        decodeString(decodeChars("SS5,YL@\""))
    };
}
