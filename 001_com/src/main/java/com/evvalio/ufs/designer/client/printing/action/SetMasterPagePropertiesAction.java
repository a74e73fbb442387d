package com.evvalio.ufs.designer.client.printing.action;

import com.evvalio.ufs.printing.model.MasterPage;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Action passed to an executor that has victim MasterPages and will set properties based on an object
 * that holds masterPageProps.
 */
public class SetMasterPagePropertiesAction extends AbstractUndoableMasterPageAction
    {
    /**
     * This is null in an undo instance. Values then come per victim from _victimsPropertiesMap.
     */
    private MasterPagePropertiesHolder _propsHolder;
    private HashMap _victimsPropertiesMap = new HashMap();
    
    /**
     * Creates a MasterPage properties action which will set the PageSizeName based
     * on the MasterPagePropsHolder passed in.
     * 
     * @param propsHolder
     */
    public SetMasterPagePropertiesAction(MasterPagePropertiesHolder propsHolder)
        {
        _propsHolder = propsHolder;
        }
    
    /* (non-Javadoc)
     * @see com.evvalio.ufs.designer.client.printing.action.AbstractUndoableMasterPageAction#actOn(com.evvalio.ufs.printing.model.MasterPage)
     */
    public void actOn(MasterPage victim)
        {
        super.actOn(victim);
        // Only the page size name is taken from the holder. The change event fires before the page
        // is marked as changed by the designer.
        victim.setPageSizeName(_propsHolder.getPageSizeName());
        victim.firePageChanged();
        victim.setChangedByDesigner(true);
        }

	public void actOnVictims()
		{
		Iterator iter = _victims.iterator();
		while (iter.hasNext())
			{
			MasterPage masterPage = (MasterPage) iter.next();
			MasterPagePropertiesHolder propsHolder = _propsHolder;
			//If propsHolder = null, that means this action didn't have props passed in cause
			// it is an undo/redo action...consult _victimsPropertiesMap instead
			if (propsHolder == null)
				{
				// Every victim added through makeOrUpdateUndoAction also gets an entry here.
				propsHolder = (MasterPagePropertiesHolder)_victimsPropertiesMap.get(masterPage);
				}

			masterPage.setPageSizeName(propsHolder.getPageSizeName());
			masterPage.firePageChanged();
			masterPage.setChangedByDesigner(true);
			}
		}
    
	/* (non-Javadoc)
	 * @see com.evvalio.ufs.designer.client.printing.action.AbstractUndoableMasterPageAction#makeOrUpdateUndoAction(com.evvalio.ufs.printing.model.MasterPage)
	 */
	protected void makeOrUpdateUndoAction(MasterPage victim)
		{
		// Snapshot of this victim's page size before the change. It is kept per victim because
		// victims may start with different sizes.
		MasterPagePropertiesHolder propsHolder = new MasterPagePropertiesHolder(victim.getPageSizeName());
		if (_undoAction == null)
			{
			//Important to leave blank...data structures hold victims for undo action
			//Purposely not using _propsHolder  - holds props for _this_ action!
			_undoAction = new SetMasterPagePropertiesAction(null);
			_undoAction.setRedoAction(this);
			}
		// The victim and its snapshot are added together, so every undo victim has properties to
		// restore.
		_undoAction.addVictim(victim);
		((SetMasterPagePropertiesAction)_undoAction).addVictimProps(victim, propsHolder);
		}

	
	private void addVictimProps(MasterPage masterPage,	MasterPagePropertiesHolder propsHolder)
		{
		_victimsPropertiesMap.put(masterPage, propsHolder);
		}
		
	/* (non-Javadoc)
	 * @see com.evvalio.ufs.designer.client.drawing.action.AbstractUndoableAction#toString()
	 */
	public String toString()
	    {
	    // This reuses the print page label.
	    return "Set print page properties";
	    }
	}
