package com.evvalio.ufs.designer.client.export;

import com.evvalio.ufs.designer.client.RemoteFileSystemView;
import com.evvalio.ufs.designer.client.transport.EbaseProperties;
import com.evvalio.ufs.designer.client.transport.IllegalRepositoryException;
import com.evvalio.ufs.kernel.FormException;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Extend JFileChooser to return only Directories which are Ebase Projects which have A Repository located in them. 
 */
public class ExportFileChooser extends JFileChooser {


	/**
	 * Constructor
	 */
	public ExportFileChooser(String directory, RemoteFileSystemView view) {
		super(directory, view);
		setFileFilter(new DirectoryFilter());
		// Only directories are offered.
		setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	}
	
	/**
	 * Filter the file Display by JFileChooser.
	 */
	private class DirectoryFilter extends FileFilter {
		
		public boolean accept(File file) {
			
			// Files and null never pass. Each directory is checked on every call by building
			// EbaseProperties from its absolute path. Any FormException other than
			// IllegalRepositoryException still shows the directory.
			if (file != null && file.isDirectory()) {
			    boolean canRead = true;
			    EbaseProperties ebase = new EbaseProperties(file.getAbsolutePath());
			    try {
			        ebase.validateLocation();
			    } catch (FormException fe) {
			        // only an illegal repository hides the directory
			        if (fe instanceof IllegalRepositoryException) {
			            canRead = false;
			        }
			    }
			    
				return canRead;
			}	
	    	return false;
		}

		public String getDescription() {
			return "Directory";
		}
		
		
		
	}

}
