/*
 * Auto-data element whose displayed text is today's date; apart from that it only supplies its
 * type code and undo name.
 */
package com.evvalio.ufs.printing.model.drawingElement;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.printing.model.PrintPageModel;
import com.evvalio.ufs.utility.DateFormat;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;

public class DatePrimitive extends AbstractAutoDataPrimitive
{
    public DatePrimitive(PrintPageModel pageModel)
    {
        super(pageModel);
    }

    public DatePrimitive(Connection con, PrintPageModel ppm, ResultSet rs, ArrayList arraylist)
        throws FormException
    {
        super(con, ppm, rs, arraylist);
    }

    public DatePrimitive(PrintPageModel pageModel, int id)
    {
        super(pageModel, id);
    }

    public int getTypeCode()
    {
        return DrawingElementTypes.DATE.getValue();
    }

    /**
     * Calls DateFormat.getTodaysDate on every request rather than storing a value, so each render
     * shows the date current at that moment.
     */
    protected String getDisplayText()
    {
        return DateFormat.getTodaysDate();
    }

    public String getUndoPrimitiveName()
    {
        return "Date";
    }

}
