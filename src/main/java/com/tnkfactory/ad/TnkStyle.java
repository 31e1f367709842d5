package com.tnkfactory.ad;

/**
 * Style settings an app may change. A nonzero resource id replaces the matching message text.
 */
public class TnkStyle {
    /** String resource id for the CPE reward message, or 0. */
    public static int resIdToastMessageCPE = 0;

    /** String resource id for the CPI reward message, or 0. */
    public static int resIdToastMessageCPI = 0;
}
