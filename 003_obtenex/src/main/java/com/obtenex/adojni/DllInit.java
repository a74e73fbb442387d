/*
 * Loads the native library once per JVM and, before that load, can pass registration numbers to
 * it. The shared state is the two static fields: Path, the file last tried or loaded, and loaded,
 * which every entry point checks. register and runRoyaltyFree must run before anything calls
 * start, and other classes call start from their static initializers. Each successful load
 * installs the native GUID generator as the default one. Each number passed in ends with a check
 * digit, which is verified and then stripped before the native call.
 */
package com.obtenex.adojni;

public class DllInit
{
    static String Path = "c:\\program files\\infozoom\\izmjniado.dll";
    static boolean loaded = false;

    static synchronized void register(long userId, long password)
    {
        if (loaded)
            throw new RuntimeException("Must run register before loading izmjniado.dll");

        if (!checkPKZ(userId))
            throw new IllegalArgumentException("Bad UserId");

        if (!checkPKZ(password))
            throw new IllegalArgumentException("Bad Password");

        // loaded is false at this point, so start performs the load.
        start();

        // Dividing by 10 drops the check digit, and the remaining number is narrowed to int.
        jniReg((int)(userId / 10), (int)(password / 10));
    }

    static synchronized void register(String dllPath, long userId, long password)
    {
        if (loaded)
        {
            throw new RuntimeException("Must run register before loading izmjniado.dll");
        }

        if (!checkPKZ(userId))
            throw new IllegalArgumentException("Bad UserId");

        if (!checkPKZ(password))
            throw new IllegalArgumentException("Bad Password");

        // setPath loads the given file, and false means the load failed.
        if (!setPath(dllPath))
            throw new RuntimeException("Could not load izmjniado.dll from " + dllPath);

        jniReg((int)(userId / 10), (int)(password / 10));
    }

    public static synchronized void runRoyaltyFree(long userId)
    {
        if (loaded)
        {
            throw new RuntimeException("Must run runRoyaltyFree before loading izmjniado.dll");
        }

        if (!checkPKZ(userId))
            throw new IllegalArgumentException("Bad UserId");

        start();
        jniRunRF((int)(userId / 10));
    }

    public static synchronized void runRoyaltyFree(String dllPath, long userId)
    {
        if (loaded)
        {
            throw new RuntimeException("Must run runRoyaltyFree before loading izmjniado.dll");
        }

        if (!checkPKZ(userId))
            throw new IllegalArgumentException("Bad UserId");

        if (!setPath(dllPath))
            throw new RuntimeException("Could not load izmjniado.dll from " + dllPath);
        jniRunRF((int)(userId / 10));
    }

    public static synchronized void start()
    {
        if (!loaded)
        {
            try
            {
                // First searches the JVM library path by name. On success the name, not a file
                // path, is recorded in Path.
                System.loadLibrary("izmjniado");
                Path = "izmjniado";
                loaded = true;
            }
            catch (Throwable t)
            {
                // Falls back to the preset file path. If this load also fails, its error
                // propagates to the caller and loaded stays false.
                System.load(Path);
                loaded = true;
            }
            com.obtenex.util.Guid.setDefaultGuidGen(new Guid.GuidGen());
        }
    }

    public static synchronized boolean setPath(String path)
    {
        if (!loaded)
        {
            try
            {
                System.load(path);
                com.obtenex.util.Guid.setDefaultGuidGen(new Guid.GuidGen());
                Path = path;
                loaded = true;
            }
            catch (Throwable t)
            {
                return false;
            }
            return true;
        }
        else
        {
            // Once a library is loaded no other can be, so this only reports whether the given
            // path names the one in use, ignoring case.
            return (path.equalsIgnoreCase(Path));
        }
    }

    public static String getPath()
    {
        return Path;
    }

    public static boolean isLoaded()
    {
        return loaded;
    }

    private static boolean checkPKZ(long no)
    // PKZ = Prüfziffer
    // returns true if the given number has a pkz within its last digit
    // and the pkz corresponds to the prefix.
    {
        String sNo = Long.toString(no);
        // Numbers that are not positive or have only one digit fail the check.
        if ((no > 0) && (sNo.length() >= 2))
        {
            long prefix = Long.parseLong(sNo.substring(0, sNo.length() - 1));
            // Subtracting 48, the code of '0', turns the last character into its digit value.
            int pkz = sNo.charAt(sNo.length() - 1) - 48;
            return ((pkz == (calcPKZ(prefix))));
        }
        else
            return false;
    }

    private static int calcPKZ(long prefixNo)
    // calculates the check digit (Prüfziffer); digits at odd positions are weighted by 3
    {
        int evenSum = 0, unevenSum = 0;
        String sCurNo = Long.toString(prefixNo);
        // The index counts from the leftmost digit, starting at 0.
        for (int i = 0; i < sCurNo.length(); i++)
        {
            if ((i % 2) == 0)
              evenSum += sCurNo.charAt(i) - 48;
            else
              unevenSum += sCurNo.charAt(i) - 48;
        }
        // For prefix 12: evenSum 1 and unevenSum 2 give 1 + 3·2 = 7 and (10 − 7) % 10 = 3, so 123
        // passes. The outer % 10 makes a sum ending in 0 give digit 0 rather than 10.
        return (10 - ((evenSum + 3 * unevenSum) % 10)) % 10;
    }

    public static native void jniSetTM(int tm);
    private static native void jniReg(int reg, int ver);
    private static native void jniRunRF(int reg);
}
