package com.evvalio.ufs.drawing.model;

import com.evvalio.ufs.designer.client.drawing.framework.CanvasDrawable;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElementContainer;
import com.evvalio.ufs.kernel.DesignerNoteObject;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class is supposed to represent the part of the Model.
 *
 */

public abstract class AbstractDrawingModel
	extends DesignerNoteObject
	implements CanvasDrawable, Cloneable, DrawingElementContainer {

	/**the elements of the model*/
	protected ArrayList<DrawingElement> _elements = new ArrayList<DrawingElement>();
	/**the listeners for model changes*/
	protected transient ArrayList<ModelChangedListener> _listeners = null;

	/**
	 * Constructor
	 */
	public AbstractDrawingModel() {
		super(null);
	}

	/**
	 * This method adds the element to the list.
	 */
	public void addElement(DrawingElement e) {
		_elements.add(e);
	}

	/**
	 * This method returns the iterator over the elements
	 */
	public Iterator getElementsIter() {
		return _elements.iterator();
	}

	/**
	 * This method returns the elements list
	 */
	public ArrayList<DrawingElement> getElements() {
	 	// Returns the live list. Changes made through it bypass addElement overrides, such as
	 	// PageModel setting the element's model.
	 	return _elements;
	}

	/**
	 * This method fires the model changed to all the listeners
	 */
	public void fireModelChanged() {
		fireModelChanged(null);
	}

	/**
	 * This method fires the model changed to all the listeners
	 * the parameter is the region on the canvas that has changed
	 */
	public void fireModelChanged(Rectangle changedRectangle) {
		// The listener list is created only on the first add. With no listeners, no event is
		// built.
		if (_listeners == null) {
			return;
		}
		ModelChangedEvent event = new ModelChangedEvent(this);
		if (changedRectangle != null) {
			event.setChangedRect(changedRectangle);
		}
		// Listeners run in registration order. Adding or removing a listener from inside a
		// callback makes the iterator throw ConcurrentModificationException.
		Iterator<ModelChangedListener> iter = _listeners.iterator();
		while (iter.hasNext()) {
			ModelChangedListener l = iter.next();
			l.modelChanged(event);
		}

	}

	/**adds the listener
	 * @param l
	 */
	public void addModelChangeListener(ModelChangedListener l) {
		if (_listeners == null) {
			_listeners = new ArrayList<ModelChangedListener>();
		}
		_listeners.add(l);
	}

	/**
	 * removes the listener
	 * @param l
	 */
	public void removeModelChangeListener(ModelChangedListener l) {
		if (_listeners != null) {
			_listeners.remove(l);
		}
	}

	/**
	 * removes the Drawing element from the model
	 */
	public void removeElement(DrawingElement element) {
		_elements.remove(element);
	}

	/**
	 * removes all the Elements with the particular ID from the model
	 */
	public void removeElement(int id) {
		// Matches are gathered first and removed afterwards, because removing from _elements
		// inside this loop would break the iterator. Every element with the id is removed, not
		// just the first.
		ArrayList<DrawingElement> removeMe = new ArrayList<DrawingElement>();
		Iterator<DrawingElement> i = _elements.iterator();
		while (i.hasNext()) {
			DrawingElement element = i.next();
			if (element.getId() == id) {
				removeMe.add(element);
			}
		}
		_elements.removeAll(removeMe);

	}

	/**
	 * returns true if the element is present in the model, false otherwise
	 */
	public boolean containsElement(DrawingElement selection) {
		return _elements.contains(selection);
	}

	public int elementCount() {
		return _elements.size();
	}
	
	public String toString() {
		StringBuffer str = new StringBuffer();
		for (Iterator<DrawingElement> iter = _elements.iterator(); iter.hasNext();) {
			DrawingElement drawingElement = iter.next();
			str.append(drawingElement.toString());
			str.append("----toplevel----------------------\n");
		}
		return str.toString();
	}

	public boolean isEmpty() {
		return _elements.isEmpty();
	}

	/**
	 * @see Object#clone()
	 */
	public AbstractDrawingModel getDeepCopy() {
		try {
			// super.clone is shallow and would share both lists with this model. Elements are
			// therefore deep-copied, and the copy gets an empty listener list, so the original's
			// listeners never hear about changes to the copy. Returns null if cloning fails.
			AbstractDrawingModel modelClone = (AbstractDrawingModel) super.clone();
			modelClone.setElements(getElementsDeepCopy());
			modelClone.setListeners(new ArrayList());
			return modelClone;
		} catch (CloneNotSupportedException cnse) {
			cnse.printStackTrace();
		}
		return null;
	}

	/**
	 * Copies keep the original order, which is the drawing order.
	 */
	protected ArrayList getElementsDeepCopy() {
		ArrayList cloneList = new ArrayList();
		for (Iterator iter = getElementsIter(); iter.hasNext();) {
			DrawingElement de = (DrawingElement)iter.next();
			DrawingElement deCopy = de.getDeepCopy();
			cloneList.add(deCopy);
		}
		return cloneList;
	}

	/**
	 * The given list is used as is, not copied.
	 */
	public void setElements (ArrayList<DrawingElement> elementsClone) { 
		_elements = elementsClone;
	}
	
	public void setListeners(ArrayList listeners) { _listeners = listeners; }

	public Entity makeEntity() {
		return null;
	}

}
