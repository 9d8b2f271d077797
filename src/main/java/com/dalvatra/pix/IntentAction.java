/*
 * Holds the string constants for a pick action, a multiple-pick action and a data extra key.
 */
package com.dalvatra.pix;

public class IntentAction {
    public static final String ACTION_PICK = "goodev.intent.action.PICK";
    public static final String ACTION_MULTIPLE_PICK = "goodev.intent.action.MULTIPLE_PICK";
    public static final String EXTRA_DATA = "goodev.intent.extra.DATA";

}
