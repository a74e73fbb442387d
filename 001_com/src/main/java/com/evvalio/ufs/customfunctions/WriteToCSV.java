package com.evvalio.ufs.customfunctions;

import com.evvalio.ufs.function.UFSCustomFunction;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.UFSFormInterface;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Stack;
import java.util.Vector;

import org.nfunk.jep.ParseException;

// Custom function writing a line of given values to a CSV file.
public class WriteToCSV extends UFSCustomFunction {
	
	   public WriteToCSV(UFSFormInterface a_form)
	   {
	       super(a_form);
	       numberOfParameters=NUMBER_OF_PARAMETERS;
	   }
	
     private static String RESULT_OK="OK";
     /**
      * Must match the five values popped in run.
      */
     private static int NUMBER_OF_PARAMETERS=5;
     private static char PARAM_DELIMITER=',';
     private static boolean HEADER=true;
     private static boolean APPEND=true;




/**
 * This will split 's' into a vector of strings. 
 * The delimiter is stored in PARAM_DELIMITER;
 * 
 * @param s: is the string to be splitted.
 * @return: vector of string splitted at PARAM_DELIMITER.
 */
    private Vector SplitString(String s){
    	// Splits on PARAM_DELIMITER with no quoting, so a comma inside a value always splits it:
    	// "a,b,c" gives [a, b, c], "a," gives [a, ""], ",a" gives ["", a] and "" gives [""].
    	Vector splitted=new Vector();
    	char chIn[]=s.toCharArray();
    	char chOut[]=new char[s.length()];
    	int shift=0;
    	boolean needToAdd=false;
    	int i;
    	for(i=0;i<s.length();i++){
    		if (chIn[i] ==  PARAM_DELIMITER ) {
    			chOut[i]=' ';
    			splitted.add(new String(chOut).substring(0, (i - shift)));
    			shift=i+1;
    			needToAdd=true;
    		} else {
    			// Characters of the current piece are packed from index 0, so each piece is the
    			// prefix of chOut up to i - shift.
    			chOut[i-shift]=chIn[i];
    		}	
    	}
		// Check if there is any data pending to add.
		if ( needToAdd ) {
			// The last piece is copied back at its original positions and cut from just after the
			// final delimiter.
			for ( i=s.length()-1; chIn[i] != PARAM_DELIMITER; i--) {
				chOut[i]=chIn[i];
			}
			splitted.add(new String(chOut).substring(i+1,s.length()));
		} else {
			// no delimiter: the whole string is a single value
			splitted.add(s);
		}
    	return splitted;
    }
//Testing if property full path property name is a directory.
	   public boolean directoryExists(String directoryName){
		 File f=new File(directoryName);
		 return f.isDirectory();
	   }

	   /**
	    * Rejects a target that canonicalises outside the base; without a trailing separator the
	    * base is the parent of dirName, since fileName is appended directly.
	    */
	   private static File fileInDirectory(String dirName, String fileName) throws IOException {
		 File base = new File(dirName).getCanonicalFile();
		 if (!(dirName.endsWith("/") || dirName.endsWith(File.separator)) && base.getParentFile() != null) {
			 base = base.getParentFile();
		 }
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
	   private void writeLine(PrintWriter writer,Vector v,String delimiter){
		  // Values are written unchanged; nothing quotes or escapes a value containing the
		  // delimiter or a quote.
		  for(int i=0;i<v.size();i++){
			writer.print(v.get(i).toString());   
			if(i < v.size()-1)writer.print(delimiter);   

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
 */
	   private void writeCSV(String dirName,String fileName, Vector fieldNames,Vector fieldValues,String delimiter) throws FormException{
		  if(directoryExists(dirName)){
			 try{
				 PrintWriter writer;
				 File f = fileInDirectory(dirName, fileName);
				 // An existing file is appended to without a header; a header is written only when
				 // the file is created.
				 if (f.isFile()) {
				 	writer=new PrintWriter(
							new BufferedWriter(
									new FileWriter(f, APPEND))); 
				 } else {
					 writer=new PrintWriter(
							new BufferedWriter(
									new FileWriter(f))
						);
				 	if (HEADER) {
						writeLine(writer, fieldNames,delimiter);
				 	}
				 }
				 // If not appending and header flag print the first line of the field names.
			 	 if ( (APPEND==false) && (HEADER==true) ){
			 		 writeLine(writer, fieldNames,delimiter);
				 }
			     // Names and values are not checked to have the same count.
			     writeLine(writer, fieldValues,delimiter);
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
 * Stack parameters.
 * 1 dirName  : Directory name where the cvs file will be placed.
 * 2 fileName : The cvs file name.
 * 3 fieldNames,FIELD_NAME1,FIELD_NAME2,...FIELD_NAMEN : The list of field names.
 * 4 fieldValue: The list of field values. 
 * 5 delimiter : The delimiter.
 * 
 * @param inStack Stack of string parameters.
 * @throws FormException if the directory is not valid or the file cannot be written.
 */	
	   @Override
	   public void run(Stack inStack) throws FormException,ParseException{

	      checkStack(inStack);
	      
	      //get the Params For function        
	      Object delimiterParam=inStack.pop();
	      // The output delimiter is on top of the stack and the directory at the bottom.
	      Object valuesParam=inStack.pop();
	      Object namesParam=inStack.pop();
	      Object fileParam=inStack.pop();
	      Object dirParam=inStack.pop();
	      
		  String dirName, fileName; 
		  String delimiter; 
		  Vector fieldNames, fieldValues;
	      // Check if needed params are right .

	      if( dirParam instanceof String &&
	    	fileParam instanceof String &&
	        namesParam instanceof String &&
	        valuesParam instanceof String  &&
	        delimiterParam instanceof String
	        ){
//	      types of params checked got in order
	        	dirName=(String)dirParam;
	        	if (dirName.length() > 0 && !(dirName.endsWith("/") || dirName.endsWith(File.separator))) {
	        		dirName=dirName+File.separator;
	        	}
	        	fileName=(String)fileParam;
	        	// Names and values are always split on a comma; the delimiter parameter only
	        	// affects output.
	        	fieldNames=SplitString((String)namesParam);
	        	fieldValues=SplitString((String)valuesParam);
	        	delimiter=(String)delimiterParam;

	        	
//	        	call the writingFIle method.
	        	this.writeCSV(dirName,fileName,fieldNames, fieldValues,delimiter);
//	        	 Push results to the stack
	        	inStack.push(new String(RESULT_OK));
	      }else{
	         throw new ParseException("Invalid parameter type");
	      }
	    }
}
