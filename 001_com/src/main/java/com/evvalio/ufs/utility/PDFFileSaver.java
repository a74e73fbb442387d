package com.evvalio.ufs.utility;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Sequence;
import com.evvalio.ufs.kernel.SystemVariableType;
import com.evvalio.ufs.runtime.FormUserState;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Utility to save a generated PDF to the location declared in the UFS runtime properties.
 * 
 */
public class PDFFileSaver {

	private static final String SAVE_ERROR_PREFIX = "Error saving PDF: ";
	private static final String ZEROES = "000000000";
	private static final String FILE_PREFIX = "P";
	private static final String FILE_SUFFIX = ".pdf";

	private FormUserState userState;

	public PDFFileSaver(FormUserState userState) {
		this.userState = userState;
	}

	/**
	 * Save the passed non-null pdf document in the UFS runtime configured directory, naming the file after the passed base name.
	 * 
	 * @param pdfOut
	 *            A serialized PDF document
	 * @param documentBaseName
	 *            Prefix of the file name - may be null in which case a default is used.
	 */
	public void saveDocument(ByteArrayOutputStream pdfOut, String documentBaseName) throws FormException {

		// The configured directory is joined with '/' and must already exist; nothing here creates
		// it.
		String pathName = getDirectory() + '/' + getfileName(documentBaseName);
		saveDocumentToFile(pdfOut, pathName);
	}

	/**
	 * Save the passed non-null pdf document to the passed path and file name.
	 * 
	 * @param pdfOut
	 *            A serialized PDF document
	 * @param pathName
	 *            The file to save - the path must already exist.
	 * @throws FormException
	 */
	public void saveDocumentToFile(ByteArrayOutputStream pdfOut, String pathName) throws FormException {

		// save returns the full path, so $FILE_NAME holds the directory as well as the file name.
		String fileName = save(pdfOut, pathName);

		// Save the PDF file name in a script variable
		userState.getRuntimeFormWrapper().setScriptFieldValueFromScript(SystemVariableType.$FILE_NAME.getName(), fileName);
	}

	private String save(ByteArrayOutputStream pdfOut, String pathName) throws FormException {

		try {
			// An existing file at this path is overwritten.
			FileOutputStream fileOut = new FileOutputStream(pathName);
			try {
				pdfOut.writeTo(fileOut);
				fileOut.flush();
			} finally {
				fileOut.close();
			}
		} catch (FileNotFoundException e) {
			String msg = SAVE_ERROR_PREFIX + e.getMessage();
			throw new FormException(msg);
		} catch (IOException e) {
			String msg = SAVE_ERROR_PREFIX + e.getMessage();
			throw new FormException(msg);
		}

		return pathName;
	}

	private String getDirectory() {
		return userState.getFormEngine().getRWProperties().getPdfDirectoryName();
	}

	private String getfileName(String documentBaseName) throws FormException {

		// Get the next file name from documentBaseName (or FILE_PREFIX if none) and the sequence number zero filled to 10 digits
		int fileNum = new Sequence().incrementSequence(userState, "UFS_SAVED_PDF_DOCUMENTS", userState.getRootComponent());
		// Nine zeroes plus at least one digit always give 10 or more characters, so the substring
		// below stays in range. Example: fileNum 42 with no base name gives P0000000042.pdf.
		String fileName = ZEROES + fileNum;
		String fileNamePrefix = documentBaseName;
		if (fileNamePrefix == null) {
			fileNamePrefix = FILE_PREFIX;
		}
		fileName = fileNamePrefix + fileName.substring(fileName.length() - 10) + FILE_SUFFIX;

		return fileName;
	}
}
