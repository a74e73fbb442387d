/*
 * Runs a table fetch named in a script command: it reads optional NOUPDATE and NOFAIL flags from
 * the command text, finds the table's wrapper through the script context's runtime wrapper and
 * calls its fetch. A missing table is logged and thrown as a FormException whatever the flags say.
 * A FormException from the fetch itself is returned as its message when NOFAIL is set, and
 * rethrown otherwise.
 */
package com.evvalio.ufs.validation;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Helper;
import com.evvalio.ufs.runtime.RuntimeTableFieldWrapper;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.scripts.ScriptContext;

import org.apache.log4j.Level;

public class FetchTableCommand extends Command {

    private String _tableName;
    private static final String NOUPDATE = "NOUPDATE";
    
    public FetchTableCommand(String commandIn, String tableNameIn, String actionScriptId) {
        super(commandIn, actionScriptId);
        _tableName = tableNameIn;
        
    }
  
    @Override
    public String execute(RunnableContext ctx) throws FormException{
        
        logInfo("executing " + getCommandText());

				// check if the word after the table name equals NOUPDATE
        boolean noUpdate = false;
        // The next-word scan starts just past the first occurrence of the table name in the
        // upper-cased command text; e.g. in "FETCHTABLE ORDERS NOUPDATE" it starts right after
        // ORDERS.
        int nextIndex = getCommandText().toUpperCase().indexOf(_tableName) + _tableName.length();
        String nextWord = Helper.getNextWord(getCommandText(), nextIndex, true);
        if (nextWord != null){
          if (nextWord.equals(NOUPDATE)){
            noUpdate = true;
          }
        }
        
        // check for NOFAIL
        boolean noFail = false;
        // NOFAIL counts only as the final word after a space, in any letter case, so "FETCHTABLE
        // ORDERS nofail" sets it.
        if (getCommandTextTrimmed().toUpperCase().endsWith(" NOFAIL")){
          noFail = true;
        }


				ScriptContext scriptContext = (ScriptContext)ctx;

				// get table
        RuntimeTableFieldWrapper wrapper = 
          scriptContext.getRuntimeWrapper().getTableFieldWrapper(_tableName);
				
				// make sure the table wrapper exists
				if (wrapper == null){
					String errorMsg = "Table " + _tableName + " not found in command: " + getCommandText();
					ELogger.log(Level.ERROR, errorMsg, true);
					throw new FormException(errorMsg);
				}

        try{

          //	fetch table and return OK
          wrapper.fetchTable(null, null, noUpdate);
          return "OK";
        }catch(FormException fe){
          if (noFail){
            return fe.getMessage();
          }
          throw fe;  // re-throw the exception since noFail parm is false
        }
    }
      
}
