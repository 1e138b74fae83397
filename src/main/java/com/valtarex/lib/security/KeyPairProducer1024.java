/*
 * Keeps a pool of 1024-bit key pairs that a low-priority daemon thread generates ahead of time, so
 * callers get a ready pair instead of waiting for generation. The worker in run() makes pairs and
 * appends them to the shared pairs list through addPair. It blocks while the list holds
 * PKIHelper.getKeyPoolSize() or more; takePair removes from the head and wakes it. Package code
 * reaches the private members only through the token constructor and the static takePairFrom and
 * addPairTo.
 */
package com.valtarex.lib.security;

import com.valtarex.lib.debug.Trace;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;

class KeyPairProducer1024 implements Runnable
{
    /**
     * pairs must be assigned before the thread starts, because run() locks on it; generation
     * begins as soon as the object exists, and the daemon flag lets the JVM exit while the worker
     * is still looping.
     */
    private KeyPairProducer1024()
    {
        pairs = new LinkedList();
        Thread thread = new Thread(this);
        thread.setDaemon(true);
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }
    /**
     * Returns the oldest queued pair, blocking while the list is empty; an interrupt is swallowed
     * and the wait simply resumes.
     */
    private KeyPair takePair()
    {
        synchronized(pairs)
        {
            while(pairs.size() == 0)
            {
                try
                {
                    pairs.wait();
                }
                catch(InterruptedException e)
                {
                }
            }
            KeyPair ret = (KeyPair)pairs.removeFirst();
            // A slot has just been freed, so one waiter is woken, normally the worker blocked on a
            // full pool.
            pairs.notify();
            return ret;
        }
    }

    private void addPair(KeyPair kp)
    {
        synchronized(pairs)
        {
            pairs.addLast(kp);
            // Wakes every consumer blocked in takePair so each rechecks the list; the worker
            // already holds this lock when it calls here, which Java monitors allow.
            pairs.notifyAll();
        }
    }

    public void run()
    {
        KeyPairGenerator generator = null;
        try
        {
            generator = KeyPairGenerator.getInstance(strings[1]);
        }
        catch(NoSuchAlgorithmException x)
        {
            Trace.logError(strings[0], strings[2], x);
            return;
        }
        // The key size is fixed at 1024 bits; the randomness source is shared through
        // PKIHelper.getSecureRandom().
        generator.initialize(1024, PKIHelper.getSecureRandom());

        while(true)
        {
            KeyPair kp;
            try
            {
                kp = generator.generateKeyPair();
            }
            catch(Exception x)
            {
                // An exception here is not caught in run(), so a single generation failure ends
                // the worker thread for good.
                throw new IllegalArgumentException(x.getMessage());
            }

            // wait until the pool has room for another pair
            synchronized(pairs)
            {
                // The pair is generated before this check, so with a pool size of 4 the list holds
                // 4 and the worker holds a fifth while it waits.
                while(pairs.size() >= PKIHelper.getKeyPoolSize())
                {
                    try
                    {
                        pairs.wait();
                    }
                    catch (InterruptedException e)
                    {
                        if(PKIHelper.controlFlag == 0)
                            continue;
                        break;
                    }
                }

                addPair(kp);
            }
        }
    }

    /**
     * FIFO of ready pairs and also the monitor for every wait and notify in this class.
     */
    private LinkedList pairs;
    /**
     * Only strings of length one get this extra XOR of their single char; decodeString then
     * applies its positional key to every string.
     */
    private static char[] decodeChars(String s)
    {
        char []chars = s.toCharArray();
        if(chars.length < 2)
        {
            chars[0] ^= 0x56;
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
                key = 11;
                break;
            case 1:
                key = 23;
                break;
            case 2:
                key = 87;
                break;
            case 3:
                key = 34;
                break;
            case 4:
                key = 86;
                break;
            default:
                key=0;
            }
            s[i] = (char) (s[i] ^ key);
        }
        return new String(s).intern();
    }

    /**
     * Built once at class initialization; index 1 is the algorithm name for KeyPairGenerator, and
     * indexes 0 and 2 are the arguments to Trace.logError.
     */
    private static final String strings[] = {
        decodeString(decodeChars("@r.r7be\007P9ob4G$:'e\026xyb9")),
        decodeString(decodeChars("YD\026")),
        decodeString(decodeChars("Exwp\005J7<G/+g6K$+p2L3yv#M$"))
    };
    KeyPairProducer1024(ConstructorAccessToken token)
    {
        this();
    }

    static KeyPair takePairFrom(KeyPairProducer1024 producer)
    {
        return producer.takePair();
    }

    /**
     * Lets package code put a pair back into the pool; it does not check getKeyPoolSize(), so the
     * list can grow past that bound.
     */
    static void addPairTo(KeyPairProducer1024 producer, KeyPair pair)
    {
        producer.addPair(pair);
    }
}
