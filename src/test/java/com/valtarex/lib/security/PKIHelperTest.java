/*
 * Checks that the pools hand out RSA pairs of the requested sizes and that a returned 1024-bit
 * pair is handed out again. It also checks that RSAEncodedPublicKeySpec reads a PKCS#1 key taken
 * from a real key's X.509 encoding, and that it falls back to fixed values on unreadable bytes.
 */
package com.valtarex.lib.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.interfaces.RSAPublicKey;

import org.junit.jupiter.api.Test;

import sun.security.util.DerInputStream;

class PKIHelperTest {
    static int bits(KeyPair pair) {
        return ((RSAPublicKey) pair.getPublic()).getModulus().bitLength();
    }

    @Test
    void poolsHandOutRsaPairsAndTakeBackUnusedOnes() {
        KeyPair pair = PKIHelper.getKeyPair1024();
        assertEquals("RSA", pair.getPublic().getAlgorithm());
        assertEquals(1024, bits(pair));
        assertEquals(2048, bits(PKIHelper.getKeyPair2048()));

        PKIHelper.returnKeyPair1024(pair);
        boolean again = false;
        // The loop does not assume the returned pair comes next. It allows up to
        // getKeyPoolSize()+1 takes, three with a pool size of 2, and compares by identity to find
        // the same object.
        for (int i = 0; i <= PKIHelper.getKeyPoolSize() && !again; i++)
            again = PKIHelper.getKeyPair1024() == pair;
        assertTrue(again);
    }

    @Test
    void encodedSpecRoundTripsAPkcs1KeyOrFallsBack() throws Exception {
        RSAPublicKey key = (RSAPublicKey) PKIHelper.getKeyPair1024().getPublic();
        // SubjectPublicKeyInfo: SEQUENCE { algorithm, BIT STRING holding the PKCS#1 key }
        byte[] pkcs1 = new DerInputStream(key.getEncoded()).getSequence(2)[1].getBitString();

        RSAEncodedPublicKeySpec spec = new RSAEncodedPublicKeySpec(pkcs1);
        assertEquals(key.getModulus(), spec.getModulus());
        assertEquals(key.getPublicExponent(), spec.getPublicExponent());
        // getKeySpec gives a spec that the platform KeyFactory turns back into a key equal to the
        // original.
        assertEquals(key, KeyFactory.getInstance("RSA").generatePublic(spec.getKeySpec()));

        // Three bytes cannot be parsed as a PKCS#1 key, so the fallback values are reported.
        RSAEncodedPublicKeySpec broken = new RSAEncodedPublicKeySpec(new byte[] { 1, 2, 3 });
        assertEquals(BigInteger.ZERO, broken.getModulus());
        assertEquals(BigInteger.valueOf(65537), broken.getPublicExponent());
    }
}
