package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.drawing.model.PageModel;
import com.evvalio.ufs.printing.model.MasterPage;

import java.util.ArrayList;

/**
 * Dialog for setting the texts of a master page for all languages.
 */
public class MasterPageTextsDialog extends PageModelTextsDialog
{

    /**
     * Constructor.
     */
    public MasterPageTextsDialog(ArrayList languagesList, PageModel pageModel, boolean isReadOnly)
    {
        // The model must be a MasterPage, because notifyUpdate casts it; any other PageModel would
        // throw ClassCastException.
        super(languagesList, pageModel, isReadOnly);
    }

    /**
     * Inform the model that we have updated a text, so that it knows that it has changed.
     */
    protected void notifyUpdate()
    {
        ((MasterPage)_pageModel).setChangedByDesigner(true);
        ((MasterPage)_pageModel).firePageChanged();
    }
}
