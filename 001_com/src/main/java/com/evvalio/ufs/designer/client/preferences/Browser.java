package com.evvalio.ufs.designer.client.preferences;

/**
 * A browser the designer can run forms in: a name to show and the command that starts it. The
 * auto browser stands for the system's default browser; it is kept under a marker command so it
 * survives being saved in the preferences.
 */
public class Browser
{
    private static final String AUTO_COMMAND = "<system default>";

    private String name;
    private String command;

    public Browser()
    {
        this("", "");
    }

    public Browser(String name, String command)
    {
        this.name = name;
        this.command = command;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getCommand()
    {
        return command;
    }

    public void setCommand(String command)
    {
        this.command = command;
    }

    /**
     * Makes this the system default browser.
     */
    public void setAutoBrowser()
    {
        name = "Default browser";
        command = AUTO_COMMAND;
    }

    public boolean isAutoBrowser()
    {
        return AUTO_COMMAND.equals(command);
    }

    public String toString()
    {
        return name;
    }
}
