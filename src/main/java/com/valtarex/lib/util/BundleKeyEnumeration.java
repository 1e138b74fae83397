/*
 * Copies the keys of every non-null bundle of a LocaleResourceBundle into a HashSet at
 * construction. Keys found in several bundles therefore appear once, in no fixed order, and keys
 * added later are not seen. The enumeration only walks that set's iterator.
 */
package com.valtarex.lib.util;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * Enumerates each key of all the bundles of one LocaleResourceBundle once.
 */
class BundleKeyEnumeration implements Enumeration
{
    private final Iterator m_keys;

    BundleKeyEnumeration(LocaleResourceBundle lrb)
    {
        Set keys = new HashSet();
        for (int i = 0; i < LocaleResourceBundle.getCount(lrb); i++) {
            ResourceBundle rb = LocaleResourceBundle.getBundleAt(lrb, i);
            // Null bundle slots are skipped instead of failing.
            if (rb != null)
                keys.addAll(rb.keySet());
        }
        m_keys = keys.iterator();
    }

    public boolean hasMoreElements()
    {
        return m_keys.hasNext();
    }

    public Object nextElement()
    {
        return m_keys.next();
    }
}
