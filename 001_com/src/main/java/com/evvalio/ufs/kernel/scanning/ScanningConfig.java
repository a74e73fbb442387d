/*
 * Exports one form's scanning setup in two steps. First it empties and recreates a sample-image
 * directory named from the form's UID under the Samples folder, and launches Ghostscript to render
 * TIFF pages into it. Then it reads the setup XML with Castor and hands it to
 * ScanningConfigurator.addForm, which merges the form in. The result is written back to the config
 * file. Castor and I/O errors are logged and rethrown as FormException, and the reader is closed
 * in finally whatever happens.
 */
package com.evvalio.ufs.kernel.scanning;

import com.evvalio.kofax.AcSetup.AscentCaptureSetup;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Helper;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.log4j.Level;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;

/**
 * Updates the Kofax configuration for the specified form
 */
public class ScanningConfig {
	
	/**
	 * Subfolder of configDirName that holds one sample directory per form. The same path is passed
	 * to ScanningConfigurator as the batch image directory.
	 */
	private static final String SAMPLES_DIRNAME = "Samples";
	/**
	 * Appended to gsHome with Windows separators. The options run Ghostscript quietly and
	 * non-interactively, exiting when done, and produce G3 fax TIFF at 600 dpi.
	 */
	private static final String GS_RUN_STRING = "\\bin\\gswin32c -q -dNOPAUSE -dBATCH -sDEVICE=tiffg3 -r600";
	
	public static void exportScanningConfig(String printFormName, String templateFilename, String configDirName, 
											String configFileName, String gsHome, Form form) throws FormException {
		FileWriter writer;
		ELogger.log(Level.DEBUG, "Form.exportScanningConfig() called for form " + form.getId(), false);
		FileReader reader = null;
		
		try {
			// The form UID names the sample directory here. ScanningConfigurator writes the same
			// UID as the form type's sample image directory number, which is what links the two.
			int sampleImageDirNumber = form.getFormUID();
			File pdfTempFile = File.createTempFile("PDFGen", ".pdf");
			pdfTempFile.deleteOnExit();
			String pdfTempFilename = pdfTempFile.getAbsolutePath();
			
			String outputDirName = configDirName + File.separator + SAMPLES_DIRNAME + File.separator + 
							   	   Helper.toLeftPadZeros(sampleImageDirNumber, 8);
			File outputDir = new File(outputDirName);
			ELogger.log(Level.DEBUG, "Output dir = " + outputDir.getAbsolutePath(), false);

			// Removes stale sample images before rendering. Only direct children are deleted, so
			// if the directory still holds subfolders its delete fails and mkdirs below is
			// skipped.
			if (outputDir.exists()) {
				File files[] = outputDir.listFiles();
				for (File file : files) {
					ELogger.log(Level.DEBUG, "Deleting file: " + file.getName(), false);
					file.delete();
				}
				outputDir.delete();
			}
			if (!outputDir.exists()) {
				outputDir.mkdirs();
			}
			
			// The %d in the output name makes Ghostscript write one numbered TIFF per page into
			// the sample directory.
			String command = gsHome + GS_RUN_STRING + " -sOutputFile=\"" + outputDirName + File.separator + "%d.tif\" " + pdfTempFilename;
			// Replaces every forward slash in the whole command, including gsHome and the temp
			// file path.
			command = command.replace('/', '\\');
			// The process is started and not waited for, so the config update below runs alongside
			// it.
			Runtime.getRuntime().exec(command);  // run Ghostscript here

			String configPathName = configDirName + File.separator + configFileName;
			File f = new File(configPathName);
			ELogger.log(Level.DEBUG, "Found file " + configPathName + " = " + f.exists(), false);
			try {

				// Reuses the existing config file if there is one. The first export, where it is
				// absent, starts from the template instead. If the template is also missing, the
				// outer catch turns that into a FormException.
				reader = new FileReader(configPathName);
			}
			catch (FileNotFoundException e) {
				reader = new FileReader(templateFilename);
			}

			AscentCaptureSetup acs = (AscentCaptureSetup) Unmarshaller.unmarshal(AscentCaptureSetup.class, reader);  // read the XML file
			ELogger.log(Level.DEBUG, "Asc DB Version = " + acs.getDatabaseVersion(), false);
			// The samples path, with backslashes, becomes the image directory of any batch that
			// addForm has to create.
			acs = (new ScanningConfigurator(acs, new String(configDirName + File.separator + SAMPLES_DIRNAME).replace('/', '\\')).addForm(form)); 
			// Always writes to the config path, even when the input came from the template, so
			// later exports read this file.
			writer = new FileWriter(configPathName);  // write the XML file
			Marshaller.marshal(acs, writer);
			writer.close();
		}
		catch (FileNotFoundException e) {
			ELogger.log(Level.ERROR, "Failed to export scanning configuration: " + e.getMessage(), false);
			throw new FormException("Failed to export scanning configuration: " + e.getMessage());
		}
		catch (MarshalException e) {
			ELogger.log(Level.ERROR, "Failed to export scanning configuration: " + e.getMessage(), false);
			throw new FormException("Failed to export scanning configuration: " + e.getMessage());
		}
		catch (ValidationException e) {
			ELogger.log(Level.ERROR, "Failed to export scanning configuration: " + e.getMessage(), false);
			throw new FormException("Failed to export scanning configuration: " + e.getMessage());
		}
		catch (IOException e) {
			ELogger.log(Level.ERROR, "Failed to export scanning configuration: " + e.getMessage(), false);
			throw new FormException("Failed to export scanning configuration: " + e.getMessage());
		}
		finally {
			// Closing happens here so the reader is released on both the success and the failure
			// paths.
			if (reader != null) {
				try {
					reader.close();
				}
				catch (IOException e) {
					// nothing more to do if closing the reader fails
				}
			}
		}

	}
}
