/*
 * Reads an XML document from a file into the shared document set, or writes one from it to a file,
 * depending on the command. execute builds the property wrapper from the adapter properties and
 * resolves the filename and directory through substitution. On WRITE with the suffix option set,
 * it appends a zero-padded sequence number to the name. It then adds a default extension and the
 * directory, and dispatches to read or write. It records the final path in the $FILE_NAME system
 * variable and returns "OK" or "ERROR".
 */
package com.evvalio.ufs.xmlresource.adapters.file;

import com.evvalio.ufs.bindings.Documents;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.SystemVariableType;
import com.evvalio.ufs.mapping.ResourceRequestInterface;
import com.evvalio.ufs.mapping.XMLFilenameSequence;
import com.evvalio.ufs.xmlresource.adapters.XMLBeansAdapter;
import com.evvalio.ufs.xmlresource.adapters.XMLLogHelper;
import com.evvalio.ufs.xmlresource.core.server.XMLBeanType;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.logging.Logger;

import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

public class FileAdapter extends XMLBeansAdapter {
	
	/**
	 * Width that sequence numbers are left-padded to with zeros, so shorter numbers sort and align
	 * as five digits.
	 */
	private static final String FILENAME_SEQUENCE_PADDING = "00000";

	/**
	 * The command is compared case-sensitively. Anything other than "READ" or "WRITE" does no file
	 * I/O but still sets $FILE_NAME and returns "ERROR".
	 */
	public String execute(final String command, Documents documents) throws FormException {
		
		FileAdapterProp source = new FileAdapterProp(properties);
		
		String filename = source.getFilename(resourceRequest.getHeadlessUserState(), getFieldResolver());
		String directory = source.getDirectoryName(resourceRequest.getHeadlessUserState(), getFieldResolver());
		String docID = source.getDocument();
		boolean debug = source.getDebug();
		
		Logger logger = createLogger(debug);

		XmlObject doc = null;
		// The sequence suffix is applied only when writing, so a READ with the suffix option set
		// uses the plain configured name.
		if (source.isUseSuffix() && command.equals("WRITE")) {
			filename = createSequenceFilename(resourceRequest, filename);
		}

		// The dot check runs before the directory is prepended, so a dot in the directory path
		// does not count: "orders" becomes "orders.xml". Sequenced names already carry an
		// extension from createFilename.
		if (filename.lastIndexOf('.') == -1) {
			filename = filename + ".xml";
		}
		
		// With directory "data" and name "orders.xml", the path becomes "data" + separator +
		// "orders.xml". A null directory leaves a relative name.
		if (directory != null) {
			filename = directory + File.separator + filename;
		}

		if (command.equals("READ")) {
			doc = read(filename, docID);
			XMLLogHelper.debug(logger, "Read XML Document from file " + filename);
			XMLLogHelper.debug(logger, doc);
			documents.setDocument(docID, doc);
		} else if (command.equals("WRITE")) {
			doc = (XmlObject)documents.getDocument(docID);
			XMLLogHelper.debug(logger, "Writing XML Document to file " + filename);
			XMLLogHelper.debug(logger, doc);
			write(doc, filename);
		}

		// Set for every command, including unrecognised ones, so later steps can see the path that
		// was used.
		resourceRequest.setSystemVariable(SystemVariableType.$FILE_NAME, filename);
		XMLLogHelper.debug(logger, "Setting System Variable " + SystemVariableType.$FILE_NAME.getName() + " to " + filename);

		// "ERROR" means no document was obtained. This includes every command that is neither READ
		// nor WRITE.
		if (doc != null) {
			return "OK";
		} else {
			return "ERROR";
		}
	}
	
	/**
	 * A missing file gets its own message. Any other failure, such as a parse error, is wrapped
	 * with the original exception's message.
	 */
	private XmlObject read(String filename, String docID) throws FormException {
		try {
			XMLBeanType xml = getDocumentType(docID);

			return xml.read(filename);
		} catch (FileNotFoundException e) {
			throw new FormException("File " + filename + " does not exist");
		} catch (Exception e) {
			throw new FormException("DOM document construction failed :" + e.getMessage());
		}
	}

	/**
	 * Saves with two-space pretty-printing and aggressive namespace declarations. Any failure is
	 * rethrown as FormException naming the file.
	 */
	private void write(XmlObject doc, String filename) throws FormException {
		try {
			XmlOptions options = new XmlOptions();
			options.setSavePrettyPrint();
			options.setSaveAggressiveNamespaces();
			options.setSavePrettyPrintIndent(2);
			
			doc.save(new File(filename), options);		
			
		} catch (Exception e) {
			throw new FormException("Unable to write to file " + filename + " " + e.getMessage());
		}
	}

	/**
	 * Each call increments the shared sequence through the request, so every suffixed WRITE
	 * consumes a new number.
	 */
	private String createSequenceFilename(ResourceRequestInterface requestInterface, String filename) throws FormException {
		int nextSeq = XMLFilenameSequence.incrementSequence(requestInterface);
		String sequenceText = Integer.toString(nextSeq);
		return createFilename(filename, sequenceText);
	}
	
	/**
	 * Splits at the last dot and inserts "_" plus the padded number before the extension.
	 * ("orders.xml", "7") gives "orders_00007.xml", and ("orders", "123456") gives
	 * "orders_123456.xml" with the default ".xml".
	 */
	public String createFilename(String filename, String fileSequenceNumber) {
		String nameOfFile = filename;
		String fileExtension = null;
		int index = filename.lastIndexOf('.');
		if (index != -1) {
			nameOfFile = filename.substring(0, index);
			fileExtension = filename.substring(index);
		}
		final StringBuilder file = new StringBuilder().append(nameOfFile).append("_");
		fileExtension = fileExtension == null? ".xml" : fileExtension;

		// Numbers of five or more digits are used as they are. Shorter ones take the first (5 -
		// length) zeros, so "42" becomes "00042".
		if(fileSequenceNumber.length() >= FILENAME_SEQUENCE_PADDING.length()){
			file.append(fileSequenceNumber).append(fileExtension);
		}
		else {
			int paddingLength = FILENAME_SEQUENCE_PADDING.length() - fileSequenceNumber.length();
			String paddedSequence = FILENAME_SEQUENCE_PADDING.substring(0, paddingLength) + fileSequenceNumber;
			file.append(paddedSequence).append(fileExtension);
		}
		return file.toString();
	}

}
