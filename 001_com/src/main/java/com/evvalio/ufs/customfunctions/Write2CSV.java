package com.evvalio.ufs.customfunctions;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.function.UFSCustomFunction;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.UFSFormInterface;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Stack;

import org.nfunk.jep.ParseException;

// Custom function writing form field values as a line to a CSV file.
public class Write2CSV extends UFSCustomFunction  {
	
	   public Write2CSV(UFSFormInterface a_form)
	   {
	       super(a_form);
	       // Must match the seven values popped in run.
	       numberOfParameters=NUMBER_OF_PARAMETERS;
	   }
	
     private static String RESULT_OK="OK";
//	declare the number of parameters.
     private static int NUMBER_OF_PARAMETERS=7;
//Testing if property full path property name is a directory.
	   public boolean directoryExists(String directoryName){
		if(new File(directoryName).isDirectory())return true;
			return false;
	   }

	   /**
	    * Resolves dirName + fileName and refuses any result that canonicalises outside the
	    * directory, e.g. "/data/out/" with "../x.csv" gives "/data/x.csv" and an IOException.
	    */
	   private static File fileInDirectory(String dirName, String fileName) throws IOException {
		  File base = new File(dirName).getCanonicalFile();
		  // The file name is appended without a separator, so without a trailing one the file
		  // lands beside the directory: "/data/out" + "a.csv" is "/data/outa.csv", checked against
		  // "/data/".
		  if (!(dirName.endsWith("/") || dirName.endsWith(File.separator)) && base.getParentFile() != null) {
			 base = base.getParentFile();
		  }
		  // The trailing separator stops "/data/out" from matching a sibling such as
		  // "/data/outer".
		  String basePath = base.getPath().endsWith(File.separator) ? base.getPath() : base.getPath() + File.separator;
		  File target = new File(dirName + fileName).getCanonicalFile();
		  if (!target.getPath().startsWith(basePath)) {
			 throw new IOException("File name " + fileName + " is not inside directory " + dirName);
		  }
		  return target;
	   }
/**
 * 
 * @param v: Values to print
 * @param delimiter : The comma char.
 */
	   private void writeLine(PrintWriter writer,String v[],String delimiter, boolean doQuoted){
		  // Double quotes become backticks first, so quoting never needs escaping; the delimiter
		  // goes only between values and an empty array writes just a line break.
		  String value;
		  
		  for(int i=0;i<v.length;i++){
			value = v[i];
//	replace " with ` in values.
			value = StringUtil.replaceAll(value, "\"", "`");
			if (doQuoted) value = '\"' + value + '\"' ;
			writer.print(value);   
			if(i < v.length-1)writer.print(delimiter);   

		  }
		  writer.println();
	   }
/**
 * 
 * @param dirName: the directory where the cvs file will go to.
 * @param fileName: the name of the resulting cvs file.
 * @param fieldNames: the fields names to print in the header file.
 * @param fieldValues: the values of each field in the header. 
 * @param delimiter: char , or ;
 * @param doHeader: control the writing the header line.
 */
	   private void writeCSV(String dirName,String fileName, String[] fieldNames,String fieldValues[],String delimiter, boolean doHeader, boolean doQuoted, boolean newFile) throws FormException{
		  if(directoryExists(dirName)){
			 try{
				 // The second FileWriter argument appends, so the file is truncated only when
				 // newFile is true.
				 PrintWriter writer=new PrintWriter(new BufferedWriter(new FileWriter(fileInDirectory(dirName, fileName), !newFile)));
				 // When appending, the header is written again on every call where doHeader is
				 // set.
				 if (doHeader) writeLine(writer, fieldNames,delimiter,false);//do not add Header values with quotes
			     writeLine(writer, fieldValues,delimiter,doQuoted);
		         writer.flush();
				 writer.close();
			 }catch(IOException ioe){
				throw new FormException("Unable to write to file "+fileName+" "+ioe.getMessage());
			 }
		  }else{
			throw new FormException("Custom Function "+getClass().toString()+" - "+dirName+" is not a valid directory name");
		  }
	   }
/**
 * Stack parameters:
 *<p>
 * 1 Directory name where the cvs file will be placed.
 * 2 The cvs file name.
 * 3 The list of fields taken from the form.
 * 4 The delimiter.
 * 5 The header flag will print the first line header. 
 * 6 Apply quotes to all values in the stack
 * 7 File is new (do not append)
 * </p>  
 * <p>
 * 3 FIELD_NAME1,FIELD_NAME2,...FIELD_NAMEN
 * </p>
 * @param inStack: Stack of string parameters.
 * @throws FormException if the directory is not valid or the file cannot be written.
 */	
	   @Override
	   public void run(Stack inStack) throws FormException, ParseException {
	      int i;
	      String delimiter;
	      boolean newFile, doHeader, doQuoted;
	      // Check if we have enough params on the stack.
	      checkStack(inStack);
	      
	      //*** Get params from the stack in order ***
	      Object quotedParam=inStack.pop();
	      // The quoted flag was on top of the stack and the new-file flag below it; the directory
	      // is the bottom value.
	      Object newFileParam=inStack.pop();
	      Object headerParam=inStack.pop();
	      Object delimiterParam=inStack.pop();
	      Object namesParam=inStack.pop();
	      Object fileParam=inStack.pop();
	      Object dirParam=inStack.pop();
	      // Check if needed params are right .

	      if( dirParam instanceof String &&
	    	fileParam instanceof String &&
	        namesParam instanceof String &&
	        delimiterParam instanceof String &&
	        headerParam instanceof String &&
	        newFileParam instanceof String &&
	        quotedParam instanceof String
	        ){
//	      types of params checked got in order
	        	String dirName=(String)dirParam;
	        	if (dirName.length() > 0 && !(dirName.endsWith("/") || dirName.endsWith(File.separator))) {
	        		dirName=dirName+File.separator;
	        	}
	        	String fileName=(String)fileParam;
	        	// split drops trailing empty names, so "A,B," gives two fields, while "A,,B" keeps
	        	// an empty one.
	        	String fieldNames[] = ((String)namesParam).split(",");
	        	String fieldValues[] = new String[fieldNames.length];
	        	for (i=0;i< fieldNames.length;i++) {
	        		fieldValues[i]=formInterface.getFieldValue(fieldNames[i]);	
	        		// Fields with no value are written as empty strings.
	        		if (fieldValues[i] == null) fieldValues[i] = "";
	        	}
	        	delimiter=(String)delimiterParam;
	        	// Only "Y" in any case turns a flag on; any other text, including "", leaves it
	        	// off.
	        	doHeader=((String)headerParam).equalsIgnoreCase("Y")?true:false;
	        	newFile=((String)newFileParam).equalsIgnoreCase("Y")?true:false;
	        	doQuoted=((String)quotedParam).equalsIgnoreCase("Y")?true:false;

	        	
//	        	call the writingFIle method.
	        	this.writeCSV(dirName,fileName,fieldNames,fieldValues,delimiter,doHeader,doQuoted,newFile);
	        	
//	        	 Push results to the stack
	        	inStack.push(new String(RESULT_OK));
	      }else{
	         throw new ParseException("Invalid parameter type");
	      }
	    }
}
