package com.evvalio.common.gui.dialogs;

import com.evvalio.common.gui.lists.CheckList;
import com.evvalio.common.gui.lists.JListUtil;

import javax.swing.JComponent;

/**
 * A button dialog showing a list of check boxes; the caller fills getCheckList() and reads
 * its selected items after OK.
 */
public class CheckListDialog extends ButtonDialog
{
    private CheckList checkList;
    private int visibleRows;
    private String prototype;

    /**
     * @param visibleRows rows shown without scrolling
     * @param prototype   text whose width sets the list's width
     */
    public CheckListDialog(int visibleRows, String prototype)
    {
        super(false);
        this.visibleRows = visibleRows;
        this.prototype = prototype;
        initialise();
        addStandardButtons(false, true, true, false, this);
        positionRelativeToOwner();
    }

    protected JComponent createContentPanel()
    {
        checkList = new CheckList();
        return JListUtil.putInAScrollPane(checkList, visibleRows, prototype);
    }

    public CheckList getCheckList()
    {
        return checkList;
    }
}
