package com.evvalio.ufs.designer.client.printing.action;

import com.evvalio.ufs.designer.client.printing.framework.PrintCanvas;
import com.evvalio.ufs.printing.model.PrintForm;
import com.evvalio.ufs.printing.model.PrintPage;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Action passed to an executor that has victim PrintPages and will set properties based on an object
 * that holds masterPageName, pageSize name and margins.
 */
public class SetPrintPagePropertiesAction extends AbstractUndoablePrintPageAction
    {
    /**
     * This is null in an undo instance. actOnVictims then reads per-page values from
     * _victimsPropertiesMap.
     */
    private PrintPagePropertiesHolder _propsHolder;
    private HashMap _victimsPropertiesMap = new HashMap();
    
    /**
     * Builds action to set the masterPageName, pageSizeName and margins on PrintPages according 
     * to a passed in PrintPagePropertiesHolder
     * 
     * @param printForm
     * @param canvas
     * @param propsHolder
     */
    public SetPrintPagePropertiesAction(PrintForm printForm, PrintCanvas canvas, PrintPagePropertiesHolder propsHolder)
        {
        super(printForm, canvas);
        _propsHolder = propsHolder;
        }
    
    /* (non-Javadoc)
     * @see com.evvalio.ufs.designer.client.drawing.action.AtomicAction#actOn(java.lang.Object)
     */
    public void actOn(Object victim)
        {
	    // Victims that are not PrintPages are ignored and get no undo entry.
	    if (victim instanceof PrintPage)
	        {
	        PrintPage printPage = (PrintPage) victim;
	        super.actOn(printPage);
	        printPage.setMasterPageName(_propsHolder.getMasterPageName());
	        printPage.setPrintPageSizeName(_propsHolder.getPageSizeName());
	        printPage.setMarginTop(_propsHolder.getMarginTop());
	        printPage.setMarginBottom(_propsHolder.getMarginBottom());
	        // The form is notified before the page, once per victim.
	        printPage.getPrintForm().firePageModelChanged();
	        printPage.firePageChanged();
	        }
        }

	public void actOnVictims()
		{
		Iterator iter = _victims.iterator();
		while (iter.hasNext())
			{
			PrintPage printPage = (PrintPage) iter.next();
			// The holder of the requested values takes precedence; the per-page map is used only
			// when it is null.
			PrintPagePropertiesHolder propsHolder = _propsHolder;
			//If propsHolder = null, that means this action didn't have props passed in cause
			// it is an undo/redo action...consult _victimsPropertiesMap instead
			if (propsHolder == null)
				{
				propsHolder = (PrintPagePropertiesHolder)_victimsPropertiesMap.get(printPage);
				}

			// No events fire inside the loop; they are sent once after all pages are updated.
			printPage.setMasterPageName(propsHolder.getMasterPageName());
			printPage.setPrintPageSizeName(propsHolder.getPageSizeName());
			printPage.setMarginTop(propsHolder.getMarginTop());
			printPage.setMarginBottom(propsHolder.getMarginBottom());
			}
	    
		// Events fire once for the whole batch, using the first victim's form and page. With no
		// victims, nothing fires.
		if (_victims.size() > 0)
			{
			PrintPage printPage = (PrintPage) _victims.get(0);
			printPage.getPrintForm().firePageModelChanged();
			printPage.firePageChanged();
			}
		}
    
	/* (non-Javadoc)
	 * @see com.evvalio.ufs.designer.client.printing.action.AbstractUndoablePrintPageAction#makeOrUpdateUndoAction(java.lang.Object)
	 */
	protected void makeOrUpdateUndoAction(Object victim)
	  {
		if (victim instanceof PrintPage)
		  {
		  PrintPage printPage = (PrintPage) victim;
	    // Captures this page's current four values before they change, so undo restores each page
	    // to its own values.
	    PrintPagePropertiesHolder propsHolder = new PrintPagePropertiesHolder(printPage.getMasterPageName(),
	        																																								printPage.getPageSizeName(),
	        																																								printPage.getMarginTop(),
	        																																								printPage.getMarginBottom());
	    // The first victim creates the shared undo action; later victims only add their page and
	    // snapshot to it.
	    if (_undoAction == null)
	      {
	      //Important to leave blank...data structures hold victims for undo action
	      //Purposely not using _propsHolder  - holds props for _this_ action!
	      _undoAction = new SetPrintPagePropertiesAction(_printForm, _canvas, null);
	      _undoAction.setRedoAction(this);
	      }
	    // Page and snapshot are added together, so every undo victim has an entry in the map.
	    _undoAction.addVictim(printPage);
	    ((SetPrintPagePropertiesAction)_undoAction).addVictimProps(printPage, propsHolder);
		  }
		}

	
	private void addVictimProps(PrintPage printPage,	PrintPagePropertiesHolder propsHolder)
		{
		_victimsPropertiesMap.put(printPage, propsHolder);
		}
		
	/* (non-Javadoc)
	 * @see com.evvalio.ufs.designer.client.drawing.action.AbstractUndoableAction#toString()
	 */
	public String toString()
	    {
	    return "Set print page properties";
	    }
	}
