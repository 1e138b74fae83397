/*
 * Carries an RSA public key as a modulus and public exponent, taken either directly or parsed from
 * DER bytes. getKeySpec turns the pair into a standard RSAPublicKeySpec, for example for a
 * KeyFactory. If parsing fails the constructor does not throw; it falls back to a zero modulus and
 * the exponent in defaultExponent.
 */
package com.valtarex.lib.security;

import java.math.BigInteger;
import java.security.spec.KeySpec;
import java.security.spec.RSAPublicKeySpec;

import sun.security.util.DerInputStream;
import sun.security.util.DerValue;

public class RSAEncodedPublicKeySpec implements KeySpec
{
    /**
     * Stores the given values unchecked, so nulls pass straight through to getKeySpec.
     */
    public RSAEncodedPublicKeySpec(BigInteger modulus, BigInteger publicExponent)
    {
        m_modulus = modulus;
        m_publicExponent = publicExponent;
    }
    /**
     * Expects a DER SEQUENCE whose first INTEGER is the modulus and second the exponent; parsing
     * uses the JDK-internal sun.security.util classes.
     */
    public RSAEncodedPublicKeySpec(byte[] encodedKey)
    {
        try
        {
            DerInputStream decoder = new DerInputStream(encodedKey);
            DerValue[] sequence = decoder.getSequence(0);
            m_modulus = sequence[0].getBigInteger();
            m_publicExponent = sequence[1].getBigInteger();
        }
        catch (Exception e)
        {
            // failed to decode for whatever reason
            m_modulus = new BigInteger("0");
            // Any exception lands here, including a sequence with fewer than two elements;
            // defaultExponent is static, so it is already set before any constructor runs.
            m_publicExponent = new BigInteger(defaultExponent);
        }
    }

    public BigInteger getModulus()
    {
        return m_modulus;
    }

    public BigInteger getPublicExponent()
    {
        return m_publicExponent;
    }

    /**
     * A new RSAPublicKeySpec is built on each call from the stored values.
     */
    public RSAPublicKeySpec getKeySpec()
    {
        return new RSAPublicKeySpec(m_modulus, m_publicExponent);
    }

    private BigInteger m_modulus;
    private BigInteger m_publicExponent;
    /**
     * The first char is XORed only when the string has length one; longer strings pass through
     * unchanged to decodeString.
     */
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
                key = 104;
                break;
            case 1:
                key = 22;
                break;
            case 2:
                key = 124;
                break;
            case 3:
                key = 69;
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
    /**
     * Used only as the fallback exponent, parsed by new BigInteger(String) in the decoding
     * constructor.
     */
    private static final String defaultExponent = decodeString(decodeChars("^#Iv\031"));
}
