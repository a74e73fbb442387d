/*
 * Reads and writes a properties file named .ebase inside a directory; that file marks the
 * directory as holding an export. The constructors fill in version, root flag, user and a creation
 * timestamp, and the longest form adds the clean-build and exclude-security flags. save writes
 * these entries under the Ebase Export header. validateLocation and load read an existing file
 * back into this same object, and the boolean getters parse the flags from their string form.
 * Every path is the base directory joined to the file name with a '/' separator.
 */
package com.evvalio.ufs.designer.client.transport;

import com.evvalio.ufs.kernel.FormException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * <B>DESCRIPTION: Contains the following entries:
 * VERSION
 * ROOT
 * USER
 * DATE </b>
 */
public class EbaseProperties extends Properties
{
    public static final String FILENAME = ".ebase";

    public static final String VERSION = "VERSION";
    public static final String ROOT = "ROOT";
    public static final String EXPORT_HEADER = "Ebase Export";
    public static final String USER = "USER";
    public static final String DATE = "DATE_CREATED";
    public static final String CLEAN_BUILD = "CLEAN_BUILD";
    public static final String EXCLUDE_SECURITY = "EXCLUDE_SECURITY";

    /**
     * Day-month-year followed by hours, minutes and seconds separated by dots; the constructor
     * formats the current time with it.
     */
    public static final SimpleDateFormat FORMAT =  new SimpleDateFormat("dd-MM-yyyy HH.mm.ss");

    private String baseDirectory;

    public EbaseProperties(String baseDirectory)
    {
        this.baseDirectory = baseDirectory;
    }

    public EbaseProperties(String baseDirectory, String version, boolean root, String user)
    {
        this(baseDirectory);

        setProperty(VERSION, version);
        // Booleans are stored as the strings "true" or "false", which isRoot, isCleanBuild and
        // excludesSecurity parse back.
        setProperty(ROOT, String.valueOf(root));
        setProperty(USER, user);
        setProperty(DATE, FORMAT.format(new Date()));
    }

    public EbaseProperties(String baseDirectory, String version, boolean root, String user, boolean cleanBuild, boolean excludeSecurity)
    {
        this(baseDirectory, version, root, user);
        setProperty(CLEAN_BUILD, String.valueOf(cleanBuild));
        setProperty(EXCLUDE_SECURITY, String.valueOf(excludeSecurity));
    }

    /**
     * A missing ROOT entry counts as false, and Boolean.valueOf gives true only for "true" in any
     * letter case.
     */
    public boolean isRoot()
    {
        String root = getProperty(ROOT);
        return root != null ?  Boolean.valueOf(root).booleanValue() : false;
    }

    /**
     * Creates or overwrites the file; the stream is closed even when storing fails.
     */
    public void save() throws IOException
    {
        File f = new File(baseDirectory + '/' + FILENAME);
        FileOutputStream fis = new FileOutputStream(f);
        try
        {
            super.store(fis, EXPORT_HEADER);
        }
        finally
        {
            fis.close();
        }
    }

    /**
     * A directory passes only when it has no .ebase file. If one exists, it is loaded into this
     * object and then always rejected: RepositoryExistsException when it marks a root export,
     * IllegalRepositoryException otherwise. Both are FormExceptions, so they pass the IOException
     * handler untouched, while read errors become a FormException carrying the I/O message. A null
     * directory is rejected before any file access.
     */
    public void validateLocation() throws FormException
    {
        if (baseDirectory == null)
            throw new FormException("Directory Validation Error");

        File f = new File(baseDirectory + '/' + FILENAME);
        if (f.isFile())
        {
            try
            {
                FileInputStream in = new FileInputStream(f);
                try
                {
                    super.load(in);
                }
                finally
                {
                    in.close();
                }
                if (this.isRoot())
                    throw new RepositoryExistsException("A previous export already exists within this directory.");
                else
                    throw new IllegalRepositoryException("Illegal repository location");
            }
            catch (IOException io)
            {
                throw new FormException(io.getMessage());
            }
        }
    }

    /**
     * Unlike validateLocation, a missing file surfaces here as an IOException from the stream
     * constructor.
     */
    public void load() throws IOException
    {
        FileInputStream in = new FileInputStream(new File(baseDirectory+ '/' + FILENAME));
        try
        {
            super.load(in);
        }
        finally
        {
            in.close();
        }
    }

    public boolean isCleanBuild()
    {
        String clean = getProperty(CLEAN_BUILD);
        return clean != null && Boolean.valueOf(clean).booleanValue();
    }

    public boolean excludesSecurity()
    {
        String exclude = getProperty(EXCLUDE_SECURITY);
        return exclude != null && Boolean.valueOf(exclude).booleanValue();
    }

    /**
     * Uses File.exists, which is also true when a directory has that name, whereas
     * validateLocation only reacts to a regular file.
     */
    public static boolean exists(String directory)
    {
        File file = new File(directory+ '/' + FILENAME);
        return file.exists();
    }
}
