/*
 * Hands out pooled RSA key pairs of 1024 and 2048 bits and takes unused 1024-bit pairs back. Each
 * size has one producer, created on first use by a synchronized getter, so racing first calls
 * cannot make two. Requests go through the producer classes' static takePairFrom and addPairTo.
 * The producers can reach the shared SecureRandom and the pool size through the package-private
 * getters.
 */
package com.valtarex.lib.security;

import java.security.KeyPair;
import java.security.SecureRandom;

/**
 * The package's way in to its pools of RSA key pairs. Each pool is filled ahead
 * by its producer's background thread, started with the first request.
 */
public class PKIHelper
{
    static int controlFlag = 0;

    private static final int KEY_POOL_SIZE = 2;

    private static final SecureRandom m_secureRandom = new SecureRandom();

    private static KeyPairProducer1024 m_producer1024 = null;
    private static KeyPairProducer2048 m_producer2048 = null;

    static SecureRandom getSecureRandom()
    {
        return m_secureRandom;
    }

    static int getKeyPoolSize()
    {
        return KEY_POOL_SIZE;
    }

    private static synchronized KeyPairProducer1024 getProducer1024()
    {
        if (m_producer1024 == null)
            m_producer1024 = new KeyPairProducer1024(new ConstructorAccessToken());
        return m_producer1024;
    }

    private static synchronized KeyPairProducer2048 getProducer2048()
    {
        if (m_producer2048 == null)
            m_producer2048 = new KeyPairProducer2048(new ConstructorAccessToken());
        return m_producer2048;
    }

    public static KeyPair getKeyPair1024()
    {
        return KeyPairProducer1024.takePairFrom(getProducer1024());
    }

    public static KeyPair getKeyPair2048()
    {
        return KeyPairProducer2048.takePairFrom(getProducer2048());
    }

    /**
     * Gives an unused 1024-bit pair back to its pool.
     */
    public static void returnKeyPair1024(KeyPair pair)
    {
        // Creates the 1024-bit producer if no pair has been taken yet.
        KeyPairProducer1024.addPairTo(getProducer1024(), pair);
    }
}
