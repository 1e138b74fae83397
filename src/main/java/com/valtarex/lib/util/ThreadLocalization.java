/*
 * Keeps a per-thread choice of locales and time zone, falls back to the JVM defaults, and builds
 * resource bundles that search the chosen locales. The static setters create the thread's instance
 * on first use. The apply methods clear the thread-local again once both settings are back at
 * their defaults, so each getter reads a missing instance as "use the defaults". getBundle returns
 * a LocaleResourceBundle that resolves candidate names lazily through getCachedBundle, backed by
 * one cache per class loader that all threads share and that records misses as well as hits.
 */
package com.valtarex.lib.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.TimeZone;

public class ThreadLocalization
{
    /**
     * A null value means the default locale. A stored array is never empty, because applyLocales
     * turns an empty array into null.
     */
    private Locale[] locales = null;

    private TimeZone timeZone = null;

    /**
     * Holds this thread's instance, or null while both settings are at their defaults.
     */
    private static final ThreadLocal currentLocalization = new ThreadLocal();

    /**
     * Maps each class loader to a map from bundle name to bundle, where a null value records a
     * name that was not found. The outer map is locked on itself, and each inner map is locked on
     * itself.
     */
    private static Map bundleCache = new HashMap();

    public static void setLocale(Locale locale)
    {
        // A null locale clears the locales, the same as setLocales(null).
        setLocales(locale == null ? null : new Locale[] { locale });
    }

    public static void setLocales(Locale[] locales)
    {
        ThreadLocalization tl = (ThreadLocalization) currentLocalization.get();
        if (tl == null) {
            tl = new ThreadLocalization();
            currentLocalization.set(tl);
        }
        tl.applyLocales(locales);
    }

    public static void setTimeZone(TimeZone timeZone)
    {
        ThreadLocalization tl = (ThreadLocalization) currentLocalization.get();
        if (tl == null) {
            tl = new ThreadLocalization();
            currentLocalization.set(tl);
        }
        tl.applyTimeZone(timeZone);
    }

    public static Locale getLocale()
    {
        ThreadLocalization tl = (ThreadLocalization) currentLocalization.get();
        // A missing instance means nothing was set on this thread, so the JVM default is used.
        if (tl == null)
            return Locale.getDefault();
        else
            return tl.currentLocales()[0];
    }

    public static Locale[] getLocales()
    {
        ThreadLocalization tl = (ThreadLocalization) currentLocalization.get();
        if (tl == null)
            return new Locale[] { Locale.getDefault() };
        else
            return tl.currentLocales();
    }

    public static TimeZone getTimeZone()
    {
        ThreadLocalization tl = (ThreadLocalization) currentLocalization.get();
        if (tl == null)
            return TimeZone.getDefault();
        else
            return tl.currentTimeZone();
    }

    public static ResourceBundle getBundle(String baseName)
    {
        // Resolves through the calling thread's context class loader.
        return getBundle(baseName, Thread.currentThread().getContextClassLoader());
    }

    public static ResourceBundle getBundle(String baseName, ClassLoader loader)
    {
        // Each call builds a new bundle whose candidate names come from the locales in effect now,
        // so a later setLocales does not change it.
        return new LocaleResourceBundle(baseName, getLocales(), loader);
    }

    /**
     * Only the static setters create instances.
     */
    private ThreadLocalization()
    {
    }

    private TimeZone currentTimeZone()
    {
        if (this.timeZone != null) {
            return this.timeZone;
        } else {
            return TimeZone.getDefault();
        }
    }

    private Locale[] currentLocales()
    {
        if (this.locales != null) {
            return this.locales;
        } else {
            return new Locale[] { Locale.getDefault() };
        }
    }

    /**
     * A null zone or one equal to the default counts as clearing. If no locales are set either,
     * the thread-local is dropped so the getters fall back to the defaults.
     */
    private void applyTimeZone(TimeZone timeZone)
    {
        if (timeZone == null || timeZone.equals(TimeZone.getDefault())) {
            this.timeZone = null;
            if (this.locales == null) {
                currentLocalization.set(null);
            }
        }
        this.timeZone = timeZone;
    }

    private void applyLocales(Locale[] locales)
    {
        // Null, an empty array, or a single entry equal to the default locale all mean the
        // defaults. Example: setLocales(new Locale[]{ Locale.getDefault() }) stores null, and with
        // no time zone set it removes the thread's instance.
        if (locales == null || locales.length == 0 ||
            (locales.length == 1 && locales[0].equals(Locale.getDefault()))) {
            this.locales = null;
            if (this.timeZone == null) {
                currentLocalization.set(null);
            }
            return;
        }
        this.locales = locales;
    }

    private static ResourceBundle loadBundle(String baseName, ClassLoader loader)
    {
        Map classLoaderBundles;

        // The outer lock is held only to find or create this loader's map. Lookups then lock just
        // that inner map, so different loaders don't contend.
        synchronized(bundleCache) {
            classLoaderBundles = (Map) bundleCache.get(loader);
            if (classLoaderBundles == null) {
                classLoaderBundles = new HashMap();
                bundleCache.put(loader, classLoaderBundles);
            }
        }

        synchronized(classLoaderBundles) {
            // containsKey is used rather than checking get for null, so a cached miss returns null
            // at once without another load.
            if (classLoaderBundles.containsKey(baseName))
                return (ResourceBundle) classLoaderBundles.get(baseName);
        }

        ResourceBundle result = null;
        // The original name is kept as the cache key, because baseName is rewritten into a
        // resource path below.
        String cacheName = baseName;

        // not already cached - find non-dynamic mbundle
        if (result == null) {
            try {
                // First tries a class of that name, built with its no-argument constructor. Any
                // failure, including a class that is not a ResourceBundle, falls through to the
                // property-file lookup.
                result = (ResourceBundle) loader.loadClass(baseName).newInstance();
            } catch (Exception ex) {
                // no-op
            }
        }

        // if non-dynamic not found, load the property file
        if (result == null) {
            // convert the name and append the suffix directly
            StringBuffer buffer = new StringBuffer(baseName.replace('.', '/'));
            // Dots become slashes and resourceSuffix is appended, so a.b.Msgs becomes a/b/Msgs
            // followed by the suffix.
            buffer.append(resourceSuffix);
            baseName = buffer.toString();
            InputStream in = null;
            try {
                // attempt lookup with the name as is, then with a prefixed name
                in = loader.getResourceAsStream(baseName);
                if (in == null) {
                    in = loader.getResourceAsStream("" + baseName);
                }
                if (in != null) {
                    // PropertyResourceBundle reads the whole stream in its constructor, so the
                    // stream can be closed right after.
                    result = new PropertyResourceBundle(in);
                }

            } catch (IOException e) {
                // no-op
            } finally {
                try {
                    in.close();
                } catch (Exception e) {
                    // no-op
                }
            }
        }

        // add the localized bundle to the cache.
        synchronized(classLoaderBundles) {
            // A null result is stored too, so a missing name is not searched again. If two threads
            // miss together, both may load, and the later put wins.
            classLoaderBundles.put(cacheName, result);
        }

        return result;
    }

    // package-private accessor used by LocaleResourceBundle
    static ResourceBundle getCachedBundle(String baseName, ClassLoader loader)
    {
        // LocaleResourceBundle calls this once for each candidate name and keeps the result, null
        // included.
        return loadBundle(baseName, loader);
    }

    // suffix appended to the resource path of property bundles
    private static final String resourceSuffix = xorDecode(toXorChars("Ai\014|^\012k\012zK\034"));

    /**
     * Returns the characters of in unchanged, except that a one-character string has that
     * character XORed with 0x2E first.
     */
    private static char[] toXorChars(String in) {

        char[] ch = in.toCharArray();
        if (ch.length < 2) {
            ch[0] = (char) (ch[0]^0x2E);
        }
        return ch;
    }

    /**
     * XORs each character in place with a key chosen by its position modulo 5 (0x6f, 0x19, 0x7e,
     * 0x13, 0x2e), then interns the result.
     */
    private static String xorDecode(char[] c) {



        for (int j = 0, cLen = c.length; j < cLen; j++) {
            int key = 0;
            switch (j%5){
                case 0: key=0x6f;
                    break;
                case 1: key=0x19;
                    break;
                case 2: key=0x7e;
                    break;
                case 3: key=0x13;
                    break;
                default: key=0x2e;
            }
            c[j] = (char) (c[j]^key);
        }


        return (new String(c)).intern();
    }

}
