package com.evvalio.ufs.designer.client.drawing.action;

import com.evvalio.ufs.drawing.model.drawingElement.Primitive;
import com.evvalio.ufs.workflow.WorkflowRuntimeException;

import java.util.HashMap;
import java.util.Iterator;

/**This action uses the reapply memento pattern. A forward action creates its reverse action as the undo action,
 * and the reverse action stores a memento of each victim as it is added. When the reverse action acts on its victims,
 * the stored mementos are applied to restore them.
 */
public abstract class ReapplyMementoAction extends AbstractUndoablePrimitiveAction {

	protected static final int MODE_FORWARD_ACTION = 0;
	protected static final int MODE_REVERSE_ACTION = 1;
	private HashMap _victimMementoMap = new HashMap();
	protected int _mode = MODE_FORWARD_ACTION;

    public ReapplyMementoAction(int mode) {
        _mode = mode;
    }
	public void actOn(Primitive p) {
		super.actOn(p);
		
	}
	public void addVictimMemento(Primitive p, ActionMemento memento) {
		_victimMementoMap.put(p, memento);
	}
	
	/**
	 * In forward mode, the work is the base victim pass. In reverse mode, each victim gets back
	 * its stored memento. Any other mode does nothing.
	 */
	public void actOnVictims(){
	    switch (_mode){
	    case MODE_FORWARD_ACTION:
	        super.actOnVictims();
	        break;
	    case MODE_REVERSE_ACTION:
	        for (Iterator iterator = _victims.iterator(); iterator.hasNext();) {
		        Primitive p = (Primitive) iterator.next();
		        // A victim added twice holds the memento from its later addition.
		        ActionMemento memento = (ActionMemento) _victimMementoMap.get(p);
		        memento.applyTo(p);
		    }
	        break;
	    }
	}
	/**Stores a memento of the victim when this is a reverse (undo) action.
	 */
	public void addVictim(Object victim) {
	    
		super.addVictim(victim);
		Primitive p = (Primitive) victim;
		
		// Only reverse actions capture state. The memento is read when the victim is added, so it
		// records the state before the forward change.
		if (_mode==MODE_REVERSE_ACTION) {
			addVictimMemento(p,  getMemento(p));		
		}
	}
	protected abstract ActionMemento getMemento(Primitive p) ;
	protected void makeOrUpdateUndoAction(Primitive p) {
		if (_undoAction == null) {
			_undoAction = getReverseAction();
			_undoAction.setRedoAction(this);
		}
		_undoAction.addVictim(p);
	}
	/**
	 * Uses Class.newInstance, so every subclass needs an accessible no-arg constructor that sets
	 * MODE_REVERSE_ACTION. Failures are rethrown as WorkflowRuntimeException.
	 */
	protected ReapplyMementoAction getReverseAction()  {

		try {
			return (ReapplyMementoAction) getClass().newInstance();
		} catch (InstantiationException e) {
			throw new WorkflowRuntimeException("Reflection error creating class of type: "+getClass().getName(), e);
		} catch (IllegalAccessException e) {
			throw new WorkflowRuntimeException("Reflection error creating class of type: "+getClass().getName(), e);
		}
		
	}
}
