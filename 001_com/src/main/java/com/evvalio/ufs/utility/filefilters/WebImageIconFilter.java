package com.evvalio.ufs.utility.filefilters;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts the image files a browser shows (gif, jpg, jpeg, png, bmp, ico), in any letter case,
 * and directories so the chooser can navigate into them.
 */
public class WebImageIconFilter extends FileFilter
{
	private static final String DESCRIPTION = "Web Images";
	private static final String[] EXTENSIONS = { ".gif", ".jpg", ".jpeg", ".png", ".bmp", ".ico" };

	public boolean accept(File f)
	{
		if (f.isDirectory())
			return true;
		String path = f.getPath().toLowerCase();
		for (String extension : EXTENSIONS)
		{
			if (path.endsWith(extension))
				return true;
		}
		return false;
	}

	public String getDescription()
	{
		return DESCRIPTION;
	}
}
