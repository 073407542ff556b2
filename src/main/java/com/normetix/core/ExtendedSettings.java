/*
 * Adds only a tag, linking AudioSettings to PjsipService in the settings inheritance chain.
 */
package com.normetix.core;

public class ExtendedSettings extends AudioSettings {
    public static final String EXTENDED_TAG = ExtendedSettings.class.getCanonicalName();

}
