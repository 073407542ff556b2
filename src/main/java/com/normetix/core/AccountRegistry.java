/*
 * Holds three static raw lists and an initialization flag, shared by every instance, between
 * SettingsBase and AudioSettings in the inheritance chain.
 */
package com.normetix.core;

import java.util.ArrayList;

public class AccountRegistry extends SettingsBase {
    public static final String DEBUG_TAG = AccountRegistry.class.getCanonicalName();
    private static ArrayList accountList = new ArrayList();
    private static ArrayList activeAccounts = new ArrayList();
    private static ArrayList removedAccounts = new ArrayList();
    private static boolean initialized = false;
}
