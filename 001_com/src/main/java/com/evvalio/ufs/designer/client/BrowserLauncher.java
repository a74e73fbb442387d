/*
 * Opens a URL or file in a browser by choosing a shell command for the operating system and
 * running it through Runtime.exec. The static initializer detects the OS once from the os.name
 * property, locateBrowser turns that into a command name cached in a static field, and openURL
 * branches on the same OS value to build the actual command line.
 */
package com.evvalio.ufs.designer.client;

import java.io.IOException;

/**
 * Launches a browser instance on a web page or local file.
 */
public class BrowserLauncher {


    /**
     * One of the OS constants, set once when the class loads and read by both locateBrowser and
     * openURL.
     */
    private static int jvm;

    /**
     * Command name cached by locateBrowser; null until its first call, then reused.
     */
    private static String browser;


    private static final int MAC_OS = 1;

    private static final int WINDOWS_NT = 2;

    private static final int WINDOWS_9x = 3;

    private static final int OTHER = -1;

    private static final String FIRST_WINDOWS_PARAMETER = "/c";

    private static final String SECOND_WINDOWS_PARAMETER = "start";

    private static final String NETSCAPE_OPEN_PARAMETER_START = " -remote 'openURL(";

    private static final String NETSCAPE_OPEN_PARAMETER_END = ")'";


    static {
        String osName = System.getProperty("os.name");
        if (osName != null && osName.contains("Mac")) {
            jvm = MAC_OS;
        } else if (osName != null && osName.startsWith("Windows")) {
            // Any "9" in the name counts as the 9x family, e.g. "Windows 98" gives WINDOWS_9x
            // while "Windows XP" gives WINDOWS_NT.
            if (osName.indexOf("9") != -1) {
                jvm = WINDOWS_9x;
            } else {
                jvm = WINDOWS_NT;
            }
        } else {
            jvm = OTHER;
        }
    }


    private BrowserLauncher() {
    }


    /**
     * On Mac OS this also yields "netscape", but openURL's Mac branch runs "open" and ignores it.
     */
    private static String locateBrowser() {
        if (browser != null) {
            return browser;
        }

        switch (jvm) {
            case WINDOWS_NT:
                browser = "cmd.exe";
                break;
            case WINDOWS_9x:
                browser = "command.com";
                break;
            case OTHER:
            default:
                browser = "netscape";
        }

        return browser;
    }


    public static void openURL(String url, String caller) throws IOException {
        String browser = locateBrowser();


        switch (jvm) {

            // Try a running browser first, otherwise start a new one.
            case OTHER: {
                Process process = Runtime.getRuntime().exec(
                        browser + NETSCAPE_OPEN_PARAMETER_START + url + NETSCAPE_OPEN_PARAMETER_END);
                try {
                    // Blocks until the remote command exits; a non-zero exit is taken as no
                    // running browser accepting it, so a new instance is started with the URL as
                    // its argument.
                    int exitCode = process.waitFor();
                    if (exitCode != 0) {
                        Runtime.getRuntime().exec(new String[]{browser, url});
                    }
                } catch (InterruptedException ie) {
                    // Interruption is rethrown as IOException so callers deal with a single
                    // exception type.
                    throw new IOException("InterruptedException while launching browser: " + ie.getMessage());
                }
                break;
            }
            // Mac OS default browser.
            case MAC_OS:
                Runtime.getRuntime().exec(new String[]{"open", url});
                break;
            // Windows.
            case WINDOWS_NT:
                // caller must be non-null here; "HELP" goes through "start /B", any other caller
                // through the rundll32 file protocol handler.
                if (caller.equals("HELP")) {
                    Runtime.getRuntime().exec(
                        new String[]{browser, FIRST_WINDOWS_PARAMETER, SECOND_WINDOWS_PARAMETER, "/B", url});
                } else {
                    String strCmd = "rundll32 url.dll,FileProtocolHandler " + url;
                    Runtime.getRuntime().exec(strCmd);
                }
                break;
            case WINDOWS_9x:
                Runtime.getRuntime().exec(
                        new String[]{browser, FIRST_WINDOWS_PARAMETER, SECOND_WINDOWS_PARAMETER, url});
                break;

            default:
                Runtime.getRuntime().exec(new String[]{browser, url});
        }
    }
}
// End of class BrowserLauncher.
