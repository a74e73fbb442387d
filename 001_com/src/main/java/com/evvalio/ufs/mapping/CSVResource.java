package com.evvalio.ufs.mapping;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeFieldWrapper;
import com.evvalio.ufs.utility.Utility;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 *	This class is the implementation of a UFS custom resource.
 *	This resource writes the form field values to a CSV file whose directory and name are given by the resource parameters
 */
public class CSVResource implements CustomResourceInterface {
  /**
   * These fields hold per-call state: execute sets source, form, fileName and dirName, and
   * getFormData fills orderedFieldNames, which the header and data writers then read.
   */
  private CustomSource source;
  private StandaloneUFSComponent form;
  private Vector orderedFieldNames;
  private String fileName;
  private String dirName;

  /* true if header required in generated CSV file */
  private boolean isHeaderRequired = false;

  /**
  * This method builds a list of all the form fields.
  * @return Vector A vector of the form fields
  */
  public Vector buildFormFieldsList() {
    // Control fields and fields with display type BUTTON are left out, so they never become CSV
    // columns.
    Vector formFields = new Vector();
    String fieldName;
    if ( form != null ) {
      Enumeration e = form.getFieldsByName().keys();
      while ( e.hasMoreElements() ) {
				fieldName = ( String ) e.nextElement();
				FormFieldI fld = form.getFieldByName( fieldName );
				if ( !fld.isControlField() && !fld.getDisplayType().equals( "BUTTON" ) )   // don't do control fields or buttons
					formFields.add( fieldName );
      }
      // Hashtable key order is unspecified, so the names are sorted to give a fixed column order
      // that the header and data rows share.
      Collections.sort( formFields );
    }
    return formFields;
  }

  /**
  * Checks whether the given path is an existing directory
  */
  public boolean directoryExists( String directoryName ) {
    File directory = new File( directoryName );
    return directory.isDirectory();
  }

  /**
   * This method is called to write the form data to the CSV file. WRITE is the
   * only command supported by this resource
   * @return String The string returned from the command (e.g "OK")
   * */
  public String execute( ResourceRequestInterface resourceInterface, String command ) throws FormException {
    // Any other command does nothing and still returns "OK".
    if ( command.equals( "WRITE" ) ) {

      // cast interface down to internal to allow some internal access
      EbaseInternalResourceRequestInterface internalRequestInterface = (EbaseInternalResourceRequestInterface) resourceInterface;

      source = internalRequestInterface.getRuntimeCustomSource().getCustomSource();
      form = internalRequestInterface.getRuntimeCustomSource().getRuntimeBusinessView().getRuntimeHeadless().getForm();
			// Parameter 1 is the directory, parameter 2 is the file name and parameter 3 is the
			// header flag.
			dirName = resourceInterface.getParameterValue( CustomSource.DEFAULT_PARAM_NAMES[ 0 ] );
      fileName = resourceInterface.getParameterValue( CustomSource.DEFAULT_PARAM_NAMES[ 1 ] );
      String parm3 = resourceInterface.getParameterValue( CustomSource.DEFAULT_PARAM_NAMES[ 2 ] );
      if ( parm3 != null ) {
        // The flag is true only for "Y" in either case. When parameter 3 is null, the value from
        // an earlier call on this instance is kept.
        isHeaderRequired = parm3.toUpperCase().equals( "Y" );
      }

      // Both names are checked before anything is written, so a blank value never creates a file.
      if ( null == dirName || 0 == dirName.length() )
        throw new FormException( "Unable to write to  CSV file, as directory name is blank" );

      if ( null == fileName || 0 == fileName.length() )
        throw new FormException( "Unable to write to  CSV file, as file name is blank" );

      //	write the csv  table
      writeCSV( resourceInterface );
    }

    return "OK";
  }


  public void fetchTable( ResourceRequestInterface resourceRequest, String tableId ) throws FormException { }

  public void updateTable( ResourceRequestInterface resourceRequest, String tableId ) throws FormException { }

  public void postUpdateTable( ResourceRequestInterface resourceRequest, String tableId ) throws FormException { }

  /**
   * This method returns the names of the parameters used by this resource:
   * the directory name, the file name and the header flag.
   * @return Collection List of parameter names
   * */
	public Collection getParameterNames() {
    ArrayList names = new ArrayList();
		names.add( CustomSource.DEFAULT_PARAM_NAMES[ 0 ] );
		names.add( CustomSource.DEFAULT_PARAM_NAMES[ 1 ] );
		names.add( CustomSource.DEFAULT_PARAM_NAMES[ 2 ] );
		return names;
  }


  /**
   * This method returns a list of the commands that this resource implements.
   * In this case we implement only WRITE.
   * @return Collection Collection of commands that can be executed
   * */
  public Collection getCommandNames() {
    ArrayList names = new ArrayList();
    names.add( "WRITE" );
    return names;
  }


  /**
  * This method fetches all form data.
  * @param userState A reference to the headless user state
  * @return Hashtable A hashtable containing the form field id's and values
  */
  private Hashtable<String,String> getFormData( HeadlessUserState userState )
      throws FormException {

		orderedFieldNames = buildFormFieldsList();

    if ( userState == null ) {
       return new Hashtable<String,String>();
    }

		Hashtable<String,String> fields = new Hashtable<String,String>( form.getFieldsByName().size() );

    RuntimeFieldWrapper wrapper;
    String fieldValue;
    Object ov;
		Enumeration e = orderedFieldNames.elements();

		while( e.hasMoreElements() ) {
			String fieldName = ( String ) e.nextElement();
			fieldValue = "";
			wrapper = userState.getRuntimeWrapper().getFieldWrapper( fieldName );
			if ( wrapper != null ) {
				ov = wrapper.getObjectValue();
				if ( ov != null ) {
					fieldValue = ov.toString();
				}
				// CHAR values, and other values holding a comma or double quote, are quoted and inner
				// double quotes are doubled, so ab"c is written as "ab""c". Other values are written
				// as they are. A field with no wrapper is written as an empty string.
				if ( wrapper.getInputFormat().equals( "CHAR" ) || fieldValue.indexOf( ',' ) >= 0 || fieldValue.indexOf( '"' ) >= 0 ) {
					//wrap in quotes
					fieldValue = new Utility().replaceString( fieldValue, "\"", "\"\"" );
					fieldValue = "\"" + fieldValue + "\"";
				}	
			}	
			fields.put( fieldName, fieldValue );
		}

    return fields;
  }


  /**
   * This method write the CSV string to the specified location.
   * @param resourceInterface wrapper for the runtime resource
   * */
  private void writeCSV( ResourceRequestInterface resourceInterface ) throws FormException {
    // cast interface down to internal to allow some internal access
    EbaseInternalResourceRequestInterface internalRequestInterface = ( EbaseInternalResourceRequestInterface ) resourceInterface;

    this.source = internalRequestInterface.getRuntimeCustomSource().getCustomSource();

    // The directory is checked at write time, so one that is removed after configuration fails
    // here with the source id in the message.
    if ( !directoryExists( dirName ) ) {
      throw new FormException( "CSVResource.write failed for: " + source.getSourceId() + " - " + dirName + " is not a valid directory name" );
    }
    
    //get data from the form
    writeToFile( internalRequestInterface.getHeadlessUserState() );

  }

  // Write the data for the table to the specified print writer
  public void writeCSVData( PrintWriter writer, Hashtable fields ) {
	String fieldValue;
    boolean firstField = true;
	
	Enumeration e = orderedFieldNames.elements();
	while( e.hasMoreElements() ) {
      String fieldName = ( String ) e.nextElement();
		fieldValue = ( String ) fields.get( fieldName );
		if ( fieldValue == null )
			fieldValue = "";
  		if ( firstField ) {
			writer.print( fieldValue );
			firstField = false;
		} else {
			writer.print( "," + fieldValue );
		}
	}
	// Each call writes exactly one terminated line, so each WRITE adds one row.
	writer.println( "" );
  }

  // Write the table headers for the table to the specified print writer
  public void writeCSVHeader( PrintWriter writer, Vector orderedFieldNames ) {
    boolean firstField = true;
	Enumeration e = orderedFieldNames.elements();

	while( e.hasMoreElements() ) {
		String fieldName = ( String ) e.nextElement();
		if ( firstField ) {
			writer.print( fieldName );
			firstField = false;
		} else {
			writer.print( "," + fieldName );
		}
	}
	writer.println( "" );  // ensure line is terminated
  }
  

  // write the CSV file
  public void writeToFile( HeadlessUserState userState ) throws FormException {

    Hashtable fields = getFormData( userState );
    // The two names are joined with no separator, so the directory must end with one: "/data/" +
    // "out.csv" gives "/data/out.csv", but "/data" gives "/dataout.csv".
    String fullFileName = dirName + fileName;

    try {

      PrintWriter writer;
      // The header is written only when the file is created, so a file that is appended to keeps
      // its single header line.
      if ( !( new File( fullFileName ) ).isFile() ) {
        writer = new PrintWriter( new BufferedWriter( new FileWriter( fullFileName ) ) );
        if ( isHeaderRequired )
          writeCSVHeader( writer, orderedFieldNames );
      } else {
        writer = new PrintWriter( new BufferedWriter( new FileWriter( fullFileName, true ) ) );
      }
      writeCSVData( writer, fields );
      // Closing flushes the BufferedWriter; until then the row may not be on disk.
      writer.close();
      if ( writer.checkError() )
        throw new FormException( "Unable to write to file " + fileName );
      fields = null;
      // The name list is cleared after each write and rebuilt by the next getFormData.
      orderedFieldNames = null;
    }
    catch ( IOException ioe ) {
      throw new FormException( "Unable to write to file " + fileName + " " + ioe.getMessage() );
    }
  }
}
