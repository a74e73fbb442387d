/*
 * Builds the HTML name and id strings for a table's interactive parts, each marked by a one-letter
 * code passed to the HTMLNames helpers. Scroll, add-row and sort controls come in name/id pairs
 * that share a letter, so a button's name and id always carry the same code. Row- and cell-level
 * methods add a row number, row id, child number or column uid, which separates entries that share
 * a letter. The name methods pass false as the fourth argument to makeHTMLName, except for cells,
 * where the caller chooses it.
 */
package com.evvalio.ufs.runtime.runtimeControls.tableControl;

import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.runtimeControls.HTMLNames;

public class TableHTMLNames extends HTMLNames
{
    /**
     * Used only for ids here: the select column id, the delete column id and the column, cell and
     * list element ids.
     */
    public static final char SELECT_COLUMN_ID = 'S';
    public static final char DELETE_COLUMN_ID = 'D';
    public static final char COLUMN_ID = 'C';

    public static String makeScrollTopHTMLName(FormUserState fus, RuntimeControl rc)
    {
        return makeHTMLName(fus, rc, 'G', false);
    }

    public static String makeScrollTopHTMLId(FormUserState fus, RuntimeControl rc)
    {
        return makeHTMLId(fus, rc, 'G');
    }

    public static String makeScrollBottomHTMLName(FormUserState fus, RuntimeControl rc)
    {
        return makeHTMLName(fus, rc, 'H', false);
    }

    public static String makeScrollBottomHTMLId(FormUserState fus, RuntimeControl rc)
    {
        return makeHTMLId(fus, rc, 'H');
    }

    public static String makeScrollUpHTMLName(FormUserState fus, RuntimeControl rc)
    {
        return makeHTMLName(fus, rc, 'F', false);
    }

    public static String makeScrollUpHTMLId(FormUserState fus, RuntimeControl rc)
    {
        return makeHTMLId(fus, rc, 'F');
    }

    public static String makeScrollDownHTMLName(FormUserState fus, RuntimeControl rc)
    {
        return makeHTMLName(fus, rc, 'E', false);
    }

    public static String makeScrollDownHTMLId(FormUserState fus, RuntimeControl rc)
    {
        return makeHTMLId(fus, rc, 'E');
    }

    /**
     * Scrolls to a given row; the row id is added to the name, and there is no matching id method.
     */
    public static String makeScrollToRowHTMLName(FormUserState fus, RuntimeControl rc, int rowid)
    {
        return makeHTMLName(fus, rc, 'K', false, rowid);
    }

    public static String makeScrollLeftHTMLName(FormUserState fus, RuntimeControl rc)
    {
        return makeHTMLName(fus, rc, 'I', false);
    }

    public static String makeScrollLeftHTMLId(FormUserState fus, RuntimeControl rc)
    {
        return makeHTMLId(fus, rc, 'I');
    }

    public static String makeScrollRightHTMLName(FormUserState fus, RuntimeControl rc)
    {
        return makeHTMLName(fus, rc, 'J', false);
    }

    public static String makeScrollRightHTMLId(FormUserState fus, RuntimeControl rc)
    {
        return makeHTMLId(fus, rc, 'J');
    }

    public static String makeAddRowHTMLName(FormUserState fus, RuntimeControl rc)
    {
        return makeHTMLName(fus, rc, 'M', false);
    }

    public static String makeAddRowHTMLId(FormUserState fus, RuntimeControl rc)
    {
        return makeHTMLId(fus, rc, 'M');
    }

    /**
     * The select cell name uses 'A', while the select column id uses 'S'.
     */
    public static String makeSelectCellHTMLName(FormUserState fus, RuntimeControl rc, int rowNumber)
    {
        return makeHTMLName(fus, rc, 'A', false, rowNumber);
    }

    public static String makeDeleteCellHTMLName(FormUserState fus, RuntimeControl rc, int rowNumber)
    {
        return makeHTMLName(fus, rc, 'B', false, rowNumber);
    }

    /**
     * Rows use 'R' for both id and name, but the id takes a row id and the name takes a row
     * number.
     */
    public static String makeRowHTMLId(FormUserState fus, RuntimeControl rc, int rowId)
    {
        return makeHTMLId(fus, rc, 'R', rowId);
    }

    public static String makeRowHTMLName(FormUserState fus, RuntimeControl rc, int rowNumber)
    {
        return makeHTMLName(fus, rc, 'R', false, rowNumber);
    }

    public static String makeCellHTMLId(FormUserState fus, RuntimeControl rc, int childNumber)
    {
        char paramType;
        paramType = COLUMN_ID;
        return makeHTMLId(fus, rc, paramType, childNumber);
    }

    /**
     * The letter depends on validation: true gives 'D', false gives 'C'. For example, row 3 with
     * validation gets a 'D' name and without it a 'C' name. filterValueIfEmpty is passed straight
     * through to makeHTMLName.
     */
    public static String makeCellHTMLName(FormUserState fus, RuntimeControl rc, int rowNumber, boolean validationRequired, boolean filterValueIfEmpty)
    {
        char paramType;
        if (validationRequired)
            paramType = 'D';
        else
            paramType = COLUMN_ID;
        return makeHTMLName(fus, rc, paramType, filterValueIfEmpty, rowNumber);
    }

    /**
     * Uses the cell letter 'C' with two numbers, the row id and the element id, so each list
     * element inside a cell gets its own id.
     */
    public static String makeCellHTMLListElementId(FormUserState fus, RuntimeControl rc, int rowId, int elementId)
    {
        return makeHTMLId(fus, rc, COLUMN_ID, rowId, elementId);
    }

    /**
     * The sort direction character is passed as the extra argument to makeHTMLName.
     */
    public static String makeColumnSortHTMLName(FormUserState fus, RuntimeControl rc, char direction)
    {
        return makeHTMLName(fus, rc, 'L', false, direction);
    }

    public static String makeColumnSortHTMLId(FormUserState fus, RuntimeControl rc)
    {
        return makeHTMLId(fus, rc, 'L');
    }

    public static String makeSelectColumnId(FormUserState fus, RuntimeControl rc)
    {
        return makeHTMLId(fus, rc, SELECT_COLUMN_ID);
    }

    public static String makeDeleteColumnId(FormUserState fus, RuntimeControl rc)
    {
        return makeHTMLId(fus, rc, DELETE_COLUMN_ID);
    }

    /**
     * The column uid separates this id from the cell id, which uses the same 'C' letter with a
     * child number.
     */
    public static String makeColumnId(FormUserState fus, RuntimeControl rc, String columnUid)
    {
        return makeHTMLId(fus, rc, COLUMN_ID, columnUid);
    }
}
