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

public class Write2File extends UFSCustomFunction {

    private static String RESULT_OK="OK";
	private static int NUMBER_OF_PARAMETERS = 3;	

	public Write2File(UFSFormInterface a_form)
	   {
	       super(a_form);
	       // Must match the three values popped in run.
	       numberOfParameters=NUMBER_OF_PARAMETERS;
	   } 
	
	public boolean directoryExists(String directoryName){
		if(new File(directoryName).isDirectory()) 
		    return true;
		return false;	
	}  

	/**
	 * Resolves dirName + fileName and rejects a path that canonicalises outside the base; with no
	 * trailing separator on dirName the base is its parent, since the name is appended directly.
	 */
	private static File fileInDirectory(String dirName, String fileName) throws IOException {
		File base = new File(dirName).getCanonicalFile();
		if (!(dirName.endsWith("/") || dirName.endsWith(File.separator)) && base.getParentFile() != null) {
			base = base.getParentFile();
		}
		// Ending basePath in a separator keeps "/data/out" from matching "/data/outer".
		String basePath = base.getPath().endsWith(File.separator) ? base.getPath() : base.getPath() + File.separator;
		File target = new File(dirName + fileName).getCanonicalFile();
		if (!target.getPath().startsWith(basePath)) {
			throw new IOException("File name " + fileName + " is not inside directory " + dirName);
		}
		return target;
	}
		
	private void writeFile(String dirName,
						   String fileName, 
						   String fileData) throws FormException {
		
     //Check to see if fileDir Name is valid
     if (directoryExists(dirName)){
        try {
		   // Opened without append, so an existing file is replaced; the data is followed by one
		   // line break.
		   PrintWriter out=new PrintWriter(
						new BufferedWriter(
								new FileWriter(fileInDirectory(dirName, fileName))));
			out.print(fileData);							
			out.println();					
			out.flush();
			out.close();					
        }catch(IOException ioe){
           throw new FormException("Unable to write to file "+fileName+" "+ioe.getMessage()); 
        }
        
       }else{
          throw new FormException("Custom Function "+getClass().toString()+" - "+dirName+" is not a valid directory name");	
       } 
     }
		

 	 /**
 	  * Stack parameters: directory name, file name, file data.
 	  * @param inStack Stack of string parameters.
 	  * @throws FormException if the directory is not valid or the file cannot be written.
 	  */		
		
 	 @Override
 	 public void run(Stack inStack) throws FormException,ParseException{
     checkStack(inStack);
      
     // Get the Params For function   
     Object dataParam=inStack.pop();
     Object fileParam=inStack.pop();
     // The data is on top of the stack and the directory at the bottom.
     Object dirParam=inStack.pop();
     
     // declare to use files params. 
	 String dirName, fileName, fileDataOut;
	 // Check the parameters data type. 
     if ( 
          dirParam instanceof String && 
          fileParam instanceof String &&
          dataParam instanceof String
        )
       {
          //*** Assign the Value to local variables ***
    	  	dirName=(String)dirParam;
    	  	if (dirName.length() > 0 && !(dirName.endsWith("/") || dirName.endsWith(File.separator))) {
    	  		dirName = dirName + File.separator;
    	  	}
    	  	fileName=(String)fileParam;
    	  	// replace " with ` in the data
	    	fileDataOut = StringUtil.replaceAll((String)dataParam, "\"", "`");
    	  	
	    	writeFile(dirName,fileName,fileDataOut);
	      
	      //*** Create & Push Result to the Stack ***
	    	inStack.push(new String(RESULT_OK));
       }
     else     
        {
    	throw new ParseException("Invalid parameter type");
        }       	
		
	}

}
