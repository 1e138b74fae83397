/*
 * Acts as an empty ResourceBundle that reports only the locale it was built with. handleGetObject
 * answers null for every key and getKeys is empty, so ResourceBundle's lookup falls through to a
 * parent bundle if one is set, and otherwise throws MissingResourceException.
 */
package com.valtarex.lib.util;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The bundle a ResourceManager keeps when no bundle is found for its base name.
 * It holds no keys, so every key is answered in its missing-key form.
 */
class FallbackResourceBundle extends ResourceBundle
{
    private final Locale m_locale;

    FallbackResourceBundle(ResourceManager manager, String baseName, Locale locale)
    {
        m_locale = locale;
    }

    @Override
    public Locale getLocale()
    {
        return m_locale;
    }

    @Override
    protected Object handleGetObject(String key)
    {
        return null;
    }

    @Override
    public Enumeration getKeys()
    {
        return Collections.emptyEnumeration();
    }
}
