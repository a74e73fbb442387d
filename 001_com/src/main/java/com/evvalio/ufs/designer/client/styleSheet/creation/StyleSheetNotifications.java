/*
 * Holds the int codes for style sheet editor notifications, which are carried in Change objects
 * and matched in observers' switch statements, such as those in the toolbar and the view.
 */
package com.evvalio.ufs.designer.client.styleSheet.creation;

public class StyleSheetNotifications
{
    //notifications for the style sheet editor
    public static final int EXTERNAL_CHANGED = 10001;
    public static final int EXTERNAL_URL_CHANGED = 10002;
    public static final int INTERNAL_TAB_CHANGED = 10004;
    public static final int SELECTED_RULE_CHANGED = 10005;
    public static final int EXPRESSION_CHANGED = 10006;
}
