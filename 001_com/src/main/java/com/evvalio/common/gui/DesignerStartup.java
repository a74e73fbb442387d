package com.evvalio.common.gui;

/**
 * Keeps track of whether or not we are currently being run in the dev env or not.
 * Simple variable. Just needs set at the top of the entry Java code
 */
public class DesignerStartup {
    /**
     * This is unsynchronised static state and defaults to false. Set it before anything reads it.
     */
    public static boolean isDesigner;
}
