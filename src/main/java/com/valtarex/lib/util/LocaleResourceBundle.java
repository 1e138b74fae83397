package com.valtarex.lib.util;

import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

class LocaleResourceBundle extends ResourceBundle {

    // most-specific bundle name first.
    private final String[] bundleNames;

    private final ResourceBundle[] bundles;

    private final String baseName;

    private final int count;

    private final ClassLoader loader;

    public LocaleResourceBundle(String baseName, Locale[] locales, ClassLoader loader) {
        super();
        this.baseName = baseName;
        this.loader = loader;
        // room for at least 4 slots per requested locale - see below.
        bundles = new ResourceBundle[(locales.length * 4) + 1];
        bundleNames = new String[bundles.length];
        boolean hasDefaultLocale = false;
        int n = 0;
        for (int i = 0; i < locales.length; i++) {
            // if more specific names are found, they always take precedence.
            // (if only default bundle is needed, will be duplicated a few times,
            // but lookup is lazy so that shouldn't be too bad.)
            if (locales[i].getVariant() != null && locales[i].getVariant().length() > 0)
                bundleNames[n++] = baseName + "_" + locales[i].getLanguage() + "_" +
                    locales[i].getCountry() + "_" + locales[i].getVariant();
            if (locales[i].getCountry() != null && locales[i].getCountry().length() > 0)
                bundleNames[n++] = baseName + "_" + locales[i].getLanguage() + "_" +
                    locales[i].getCountry();
            bundleNames[n++] = baseName + "_" + locales[i].getLanguage();
            if (locales[i].getLanguage().equals(strings[1])) {
                bundleNames[n++] = baseName;
                hasDefaultLocale = true;
            }
        }
        if (!hasDefaultLocale)
            bundleNames[n++] = baseName;
        count = n;
    }

    @Override
    public Enumeration getKeys() {
        return new BundleKeyEnumeration(this);
    }

    @Override
    protected Object handleGetObject(String key) {
        for (int i = 0; i < count; i++) {
            ResourceBundle rb = loadBundleAt(i);
            if (rb != null) {
                try {
                    return rb.getObject(key);
                } catch (MissingResourceException ex) {
                    // no-op; just go to next bundle or ultimate failure...
                }
            }
        }
        throw new MissingResourceException(strings[0],
                baseName, key);
    }

    private ResourceBundle loadBundleAt(int i) {
        ResourceBundle rb = bundles[i];
        if (rb == null) {
            String name = bundleNames[i];
            if (name != null) {
                rb = ThreadLocalization.getCachedBundle(name, loader);
                // Once the name has been set to null, the array cell serves
                // as a flag that says the bundle was tested, though it may
                // have yielded a null bundle instance (not found).
                bundleNames[i] = null;
                bundles[i] = rb;
            }
        }
        return rb;
    }

    // package-private accessors for other classes in this package
    static int getCount(LocaleResourceBundle lrb) {
        return lrb.count;
    }

    static ResourceBundle getBundleAt(LocaleResourceBundle lrb, int index) {
        return lrb.loadBundleAt(index);
    }

    final private static String[] strings = { xorDecode(toXorChars("\004I\027)`9IB)f/\006Q4wjR_>%!CN")), xorDecode(toXorChars("/H")) };

    private static char[] toXorChars(String in) {

        char[] ch = in.toCharArray();
        if (ch.length < 2) {
            ch[0] = (char) (ch[0] ^ 0x5);
        }
        return ch;
    }

    private static String xorDecode(char[] c) {

        for (int j = 0, cLen = c.length; j < cLen; j++) {
            int key = 0;
            switch (j % 5) {
            case 0:
                key = 0x4a;
                break;
            case 1:
                key = 0x26;
                break;
            case 2:
                key = 0x37;
                break;
            case 3:
                key = 0x5b;
                break;
            default:
                key = 0x05;
            }
            c[j] = (char) (c[j] ^ key);
        }

        return (new String(c)).intern();
    }

}
