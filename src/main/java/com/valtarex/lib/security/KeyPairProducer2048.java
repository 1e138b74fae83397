/*
 * Keeps a pool of 2048-bit key pairs that a low-priority daemon thread generates in the
 * background, so takePairFrom can hand out a finished pair without waiting for generation. run()
 * produces pairs into the shared pairs list and blocks once the list reaches
 * PKIHelper.getKeyPoolSize(); takePair removes the head and notifies the worker. Pairs are added
 * only by the worker, because addPair is private and is called only from run().
 */
package com.valtarex.lib.security;

import com.valtarex.lib.debug.Trace;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;

class KeyPairProducer2048 implements Runnable
{
    /**
     * pairs is created before the thread starts, since run() synchronizes on it straight away; low
     * priority keeps generation from competing with foreground work.
     */
    private KeyPairProducer2048()
    {
        pairs = new LinkedList();
        Thread thread = new Thread(this);
        thread.setDaemon(true);
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }
    /**
     * Returns pairs in the order they were produced. An interrupt keeps the wait going while
     * PKIHelper.controlFlag is 0, and any other value leaves the wait loop.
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
                    if(PKIHelper.controlFlag == 0)
                        continue;
                    break;
                }
            }
            KeyPair ret = (KeyPair)pairs.removeFirst();
            // Freeing a slot wakes one waiter, typically the worker blocked because the pool was
            // full.
            pairs.notify();
            return ret;
        }
    }

    private void addPair(KeyPair kp)
    {
        synchronized(pairs)
        {
            pairs.addLast(kp);
            // Wakes all threads blocked in takePair; the call from run() already owns this
            // monitor, and re-entering it is allowed.
            pairs.notifyAll();
        }
    }

    public void run()
    {
        KeyPairGenerator generator = null;
        try
        {
            generator = KeyPairGenerator.getInstance(strings[0]);
        }
        catch(NoSuchAlgorithmException x)
        {
            Trace.logError(strings[1], strings[2], x);
            return;
        }
        // 2048 bits is fixed for this producer; randomness comes from the shared
        // PKIHelper.getSecureRandom().
        generator.initialize(2048, PKIHelper.getSecureRandom());

        while(true)
        {
            KeyPair kp;
            try
            {
                kp = generator.generateKeyPair();
            }
            catch(Exception x)
            {
                // Wrapping the failure in an unchecked exception lets it escape run(), which
                // terminates the worker.
                throw new IllegalArgumentException(x.getMessage());
            }

            // wait until the pool has room for another pair
            synchronized(pairs)
            {
                // The new pair already exists before this check, so with a pool size of 3 the
                // worker waits holding a fourth pair until a consumer takes one.
                while(pairs.size() >= PKIHelper.getKeyPoolSize())
                {
                    try
                    {
                        pairs.wait();
                    }
                    catch (InterruptedException e)
                    {
                        // While PKIHelper.controlFlag is 0 an interrupt just resumes waiting;
                        // otherwise the loop exits and the pair is added even if the pool is full.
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
     * Queue of ready pairs and the lock for all wait and notify calls here.
     */
    private LinkedList pairs;
    /**
     * Applies an extra XOR only to one-character strings, before the per-position key in
     * decodeString.
     */
    private static char[] decodeChars(String s)
    {
        char []chars = s.toCharArray();
        if(chars.length < 2)
        {
            chars[0] ^= 0x4e;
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
                key = 59;
                break;
            case 1:
                key = 118;
                break;
            case 2:
                key = 85;
                break;
            case 3:
                key = 5;
                break;
            case 4:
                key = 78;
                break;
            default:
                key=0;
            }
            s[i] = (char) (s[i] ^ key);
        }
        return new String(s).intern();
    }

    /**
     * Evaluated once at class load; index 0 names the KeyPairGenerator algorithm, and indexes 1
     * and 2 are passed to Trace.logError.
     */
    private static final String strings[] = {
        decodeString(decodeChars("i%\024")),
        decodeString(decodeChars("p\023,U/R\004\005w!_\0036`<\011Fa=`I\003;")),
        decodeString(decodeChars("u\031uW\035zV>`7\033\0064l<\033\0210k+I\027!j<"))
    };
    KeyPairProducer2048(ConstructorAccessToken token)
    {
        this();
    }

    /**
     * Package-level entry point to the private takePair, so it blocks just as takePair does.
     */
    static KeyPair takePairFrom(KeyPairProducer2048 producer)
    {
        return producer.takePair();
    }

}
