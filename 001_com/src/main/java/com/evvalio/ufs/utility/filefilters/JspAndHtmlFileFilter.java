/*
 * Swing file-chooser filter that lets through directories and files whose path ends in .jsp, .html
 * or .htm.
 */
package com.evvalio.ufs.utility.filefilters;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class JspAndHtmlFileFilter extends FileFilter 
{
	private static final String DESCRIPTION = "Jsp and Html Files";
	private static final String JSP         = ".jsp";
    private static final String HTML        = ".html";
	private static final String HTM         = ".htm";
	
	public boolean accept(File f) 
	{
		String path = f.getPath();
		// Directories always pass whatever their name, and the match is case-sensitive, so
		// page.JSP is rejected.
		return (path.endsWith(JSP) || 
				path.endsWith(HTML) || 
				path.endsWith(HTM) || 
				f.isDirectory());
    }

    public String getDescription() 
    {
        return DESCRIPTION;
    }
	
}
