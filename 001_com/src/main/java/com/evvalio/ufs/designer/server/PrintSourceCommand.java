/*
 * Reads the fillable form fields of a PDF and returns them to the designer client as a Vector of
 * PrintImportField entries. The IMPORT parameter picks the source. 'U' fetches an http or https
 * URL. 'L' takes bytes sent by the client, saves a copy under the file access root and then parses
 * them. 'R' reads a server file that must lie inside that root. importPDF turns each AcroForm
 * field into a name, a read-only flag, a type label and, for text fields, a maximum length. I/O
 * and access-root failures come back wrapped in an ExceptionWrapper rather than thrown.
 */
package com.evvalio.ufs.designer.server;

import com.evvalio.ufs.designer.client.PrintImportField;
import com.evvalio.ufs.designer.client.RemoteFile;
import com.evvalio.ufs.kernel.ExceptionWrapper;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.PdfUtilities;
import com.evvalio.ufs.kernel.RWProperties;
import com.lowagie.text.pdf.PdfReader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class PrintSourceCommand extends ClientCommand {

	public PrintSourceCommand(String user) {
		super(user);
	}
	
	/* (non-Javadoc)
	 * @see com.evvalio.ufs.designer.server.ClientCommand#execute()
	 */
	public Object execute() throws FormException {
        if ( parameters.containsKey("IMPORT") ) {
        	char importType = ((Character)parameters.get("IMPORT")).charValue();
        	try {
        		if( importType == 'U' ) {
            		String url = (String)parameters.get("IMPORT_SOURCE");
            		// A badly formed string makes the URL constructor throw MalformedURLException,
            		// an IOException, so it ends up in the wrapped return below.
            		URL pdfURL = new URL(url);
            		// a server file is imported as 'R', inside the file access root
            		if( !pdfURL.getProtocol().equals("http") && !pdfURL.getProtocol().equals("https") ) {
            			// Thrown as MalformedURLException so the IOException handler returns it
            			// wrapped like any other bad URL.
            			throw new MalformedURLException("Only http and https URLs can be imported: " + url);
            		}
                	return (importPDF(new PdfReader(pdfURL)));
        		} else if( importType == 'L' ) {
        			String saveToFilename = (String)parameters.get("IMPORT_SAVE_TO");
        			File newFile = new File(saveToFilename);
        			File root = new File(RWProperties.getFileAccessRoot());
        	        // The root check comes before any file is touched, so a path outside the root
        	        // is never deleted or created.
        	        RemoteFile.assertFileIsAccessRootChild(newFile, root);
        			ByteHolder bh = (ByteHolder)parameters.get("IMPORT_SOURCE");
        			ByteArrayInputStream pdfIn = new ByteArrayInputStream(bh.getB());
        			// An existing file is removed and recreated, so the saved copy replaces it
        			// instead of being appended to.
        			if( newFile.exists() ) newFile.delete();
        			newFile.createNewFile();
        			FileOutputStream fileOut = new FileOutputStream(newFile);
        			try {
        				// Copies one byte at a time until read returns -1 at the end of the array.
        				for( int b=pdfIn.read(); b>-1; b=pdfIn.read() ) {
        					fileOut.write(b);
        				}
        				fileOut.flush();
        			} finally {
        				fileOut.close();
        			}
                	// Parses the in-memory bytes rather than rereading the file just written.
                	return (importPDF(new PdfReader(bh.getB())));
        		} else if( importType == 'R' ) {            		
            		String pdfFilename = (String)parameters.get("IMPORT_SOURCE");
            		File pdfFile = new File(pdfFilename);
            		File root = new File(RWProperties.getFileAccessRoot());
            		// The same root check as the 'L' branch runs before the reader opens the path.
            		RemoteFile.assertFileIsAccessRootChild(pdfFile, root);
                	return (importPDF(new PdfReader(pdfFilename))); 
        		}
        	} catch( IOException e ) {
        		return (new ExceptionWrapper(e));
        	} catch (RemoteFile.RemoteFileAccessException e) {
        		return (new ExceptionWrapper(e));
			}
        }
		// Reached when IMPORT is absent or its type is not U, L or R.
		return (null);
	}

	/* (non-Javadoc)
	 * @see com.evvalio.ufs.designer.server.ClientCommand#getSecurityType()
	 */
	String getSecurityType() {
		return("DESIGNER_PRINTING_RESOURCE");
	}
	
	private Vector importPDF(PdfReader pdfReader) {
		Vector fields = new Vector();
		HashMap acroFields = pdfReader.getAcroFields().getFields();
		// Fields follow HashMap key order, not their order in the document.
		for( Iterator iter=acroFields.keySet().iterator(); iter.hasNext(); ) {
			String fieldName = (String)iter.next();
			PrintImportField pif = new PrintImportField(fieldName);
			pif.setReadOnly(PdfUtilities.isReadOnly(acroFields, fieldName));
			int type = PdfUtilities.getFieldType(acroFields, fieldName);
			// A type code outside 0 to 5 leaves the field type unset, but the field is still added
			// to the result.
			switch(type) {
			case 0:
				pif.setFieldType("Text");
				int maxLen = PdfUtilities.getMaxLength(acroFields, fieldName);
				// A negative maximum length is not stored, so the length stays at
				// PrintImportField's default.
				if( maxLen >= 0 ) pif.setLength(maxLen);
				break;
			case 1:
				pif.setFieldType("Choice");
				System.out.println(" - choice");
				break;
			case 2:
				pif.setFieldType("Checkbox");
				System.out.println(" - checkbox");
				break;
			case 3:
				pif.setFieldType("Radio button");
				System.out.println(" - radio");
				break;
			case 4:
				pif.setFieldType("Button");
				System.out.println(" - button");
				break;
			case 5:
				pif.setFieldType("Signature");
				System.out.println(" - signature");
				break;
			}
			fields.add(pif);
		}
		return(fields);
	}

}
