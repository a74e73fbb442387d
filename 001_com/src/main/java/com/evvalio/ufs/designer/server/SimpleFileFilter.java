package com.evvalio.ufs.designer.server;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the plain files whose name ends in "." plus the given extension (case ignored).
 */
public class SimpleFileFilter implements FileFilter
{
    private final String suffix;

    public SimpleFileFilter(String extension)
    {
        suffix = "." + extension.toLowerCase();
    }

    public boolean accept(File file)
    {
        return file.isFile() && file.getName().toLowerCase().endsWith(suffix);
    }
}
