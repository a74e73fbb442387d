package com.evvalio.ufs.function;

import com.evvalio.ufs.kernel.FormValueConversionException;
import com.evvalio.ufs.kernel.SystemDate;
import com.evvalio.ufs.kernel.SystemDateTime;
import com.evvalio.ufs.kernel.SystemTime;
import com.evvalio.ufs.kernel.UFSFormInterface;

import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * Combines a date field and a time field into a datetime field 
 * 
 */
public class JoinDateTime extends UFSCustomFunction
{

    /**
     * Two script arguments: a date field, then a time field, both as numeric script values.
     */
    public JoinDateTime(UFSFormInterface formInterface) {
        super(formInterface);
        // Sets the number of arguments recieved (two)
        numberOfParameters = 2;
        
    }
      
    public void run(Stack inStack) throws ParseException {
        // Check that the stack does really contain parameters
        checkStack(inStack);
        
        // Take the parameters off the stack
        // This has to be done in the reverse order as they were put on the stack
        Object param1 = inStack.pop();
        // Popped in reverse: param1 is the time (second argument) and param2 the date (first
        // argument). The error messages use the script positions.
        Object param2 = inStack.pop();
        
        if (!(param1 instanceof Double))
            throw new ParseException("Error in joinDateTime function: 2nd parameter is not a valid time field");
        if (!(param2 instanceof Double))
            throw new ParseException("Error in joinDateTime function: 1st parameter is not a valid date field");
   
        Double result = null;
        // At this point both parameters are Double objects
        Double dblTime = (Double)param1;
        // A date of 0 stands for an empty date. The result is then 0 whatever the time is.
        Double dblDate = (Double)param2;

        // If the date part is zero the date is null so just return zero
        if (dblDate.doubleValue() == 0)
            result = new Double(0);
        else
        {
            // We have a valid date so create and load up system objects
            SystemTime st = new SystemTime();
            try {
                // Each part is loaded from its Double text through the script-value setter. A
                // conversion failure becomes a ParseException.
                st.setValueFromScript(dblTime.toString());
            }
            catch (FormValueConversionException e) {
                throw new ParseException(e.getMessage());
            }
            
            SystemDate sd = new SystemDate();
            try {
                sd.setValueFromScript(dblDate.toString());
            }
            catch (FormValueConversionException e) {
                throw new ParseException(e.getMessage());
            }

            // Create a datetime presentation string
            String dateTime = sd.getPresentationValue() + " " + st.getPresentationValue();
            
            // Now create the resulting datetime object 
            // and convert it to the script value
            SystemDateTime sdt = new SystemDateTime();
            try
            {
                // The two parts are joined as date presentation, a space, then time presentation,
                // and parsed back as a datetime. Any parse failure becomes a ParseException.
                sdt.setValueFromPresentation(dateTime);
            }
            catch (FormValueConversionException e)
            {
                throw new ParseException("Error in timepart function: passed value is not a valid datetime field");
            }
            
            // The datetime's script value is turned back into a Double, because JEP works with
            // Doubles.
            result = Double.valueOf(sdt.getScriptValue());    // must use a Double for JEP
        }
        
        inStack.push(result);
        
    }
    
}
