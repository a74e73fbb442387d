package com.evvalio.common.gui;

import javax.swing.JFrame;

/**
 * Holds the application's main window, so dialogs and docking managers can find their owner.
 * The start class sets it once the main window exists.
 */
public class MainFrameSingleton
{
    private static JFrame mainFrame;

    public static JFrame getMainFrame()
    {
        return mainFrame;
    }

    public static void setMainFrame(JFrame frame)
    {
        mainFrame = frame;
    }
}
