/*
 * Holds a page's top-level drawing elements in a list whose order is stacking order: drawing goes
 * from the start of the list to the end, and hit-testing scans from the end. Elements added
 * through the add methods or deep-copied are pointed back at this model. Lifecycle, text and
 * language calls are forwarded to each element in turn. Saving uses list position as the sequence
 * number under ROOT_ELEMENT. Export and import wrap the elements in a printElements node, and
 * subclasses supply repository loading and the element factory for imports.
 */
package com.evvalio.ufs.drawing.model;

import com.evvalio.ufs.designer.client.drawing.action.DrawAction;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElementContainer;
import com.evvalio.ufs.drawing.model.drawingElement.RelativeTextUser;
import com.evvalio.ufs.kernel.FormConstructionException;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.RelativeTextsLoaderI;
import com.evvalio.ufs.kernel.TextProvider;
import com.evvalio.ufs.kernel.TextUser;
import com.evvalio.ufs.kernel.textItems.RelativeTextItem;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.utility.PersistenceException;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * This class is supposed to represent the part of the Model.
 *
 */

public abstract class PageModel
	extends AbstractDrawingModel
	implements RelativeTextUser
{

	/**the id to give the new element*/
	protected int _maxElementId = 0;
	/**max id increment*/
	protected static final int ELEMENT_ID_INCREMENT=1;
	/**id for the printElements*/
	public static final String ELEMENT_PRINT_ELEMENTS = "printElements";
	/**root element has this id*/
	protected static final int ROOT_ELEMENT=-1;

	/**
	 * Constructor
	 */
	public PageModel () {
		super();
	}

	/**
	 * This method adds the element to the list.
	 */
	@Override
	public void addElement(DrawingElement e) {
		super.addElement(e);
		// Pointing the element back at this model is what distinguishes this from the superclass
		// add.
		e.setModel(this);
	}

	public void drawOnCanvas(Graphics2D g2)
	{
		for (Iterator iter = _elements.iterator(); iter.hasNext();) {
			DrawingElement drawingElement = (DrawingElement) iter.next();
			// Later elements paint over earlier ones, so the end of the list is the front.
			drawingElement.doAction(new DrawAction(g2));
		}
	}
	
	public DrawingElement getElementAtPoint(int x, int y) {
		ArrayList choices = new ArrayList();
		DrawingElement[] drawingElements = _elements.toArray(new DrawingElement[0]);
		// Backward scanning puts elements nearer the front first in choices.
		for (int i = drawingElements.length-1; i >= 0; i--) {
			DrawingElement drawingElement = drawingElements[i];
			if (drawingElement.contains(x, y)){
				choices.add(drawingElement);
			}
		}
		//Return smallest by mapping it into an area.
		DrawingElement smallest = null;
		int area = 0;
		for (Iterator iter = choices.iterator(); iter.hasNext();) {
			DrawingElement drawingElement = (DrawingElement) iter.next();
			int w = drawingElement.getBoundingBox().width;
			int h = drawingElement.getBoundingBox().height;
			// Area 0 means nothing is chosen yet, and ties keep the earlier choice; for a 10x10
			// box at index 0 and a 20x5 box at index 1 both containing the point, both areas are
			// 100, so index 1 is returned. With no hits the result is null.
			if(area == 0 || area > w*h){
				area = w*h;
				smallest = drawingElement;
			}
		}
		return smallest;
	}

	public Collection getElementsInside(Rectangle bbx) {
		ArrayList resultList = new ArrayList();
		for (Iterator iter = _elements.iterator(); iter.hasNext();) {
			DrawingElement drawingElement = (DrawingElement) iter.next();
			// An element counts as inside only when adding its box leaves bbx unchanged, meaning
			// bbx covers it completely; shared edges still count.
			if (bbx.union(drawingElement.getBoundingBox()).equals(bbx)) {
				resultList.add(drawingElement);
			}
		}
		return resultList;
	}

	public void addAt(DrawingElement e, int index){
		// The index must be between 0 and size, or ArrayList throws IndexOutOfBoundsException.
		_elements.add(index, e);
		e.setModel(this);
	}

	public void addAsUndoOfDelete(DrawingElement de, int index) {
		addAt(de, index);
	}

	public void addAllAt(Collection elements, int index){
		_elements.addAll(index, elements);
		for (Iterator iter = elements.iterator(); iter.hasNext();) {
			DrawingElement de = (DrawingElement) iter.next();
			de.setModel(this);
		}
	}

	public int getIndexOf(DrawingElement e) {
		return _elements.indexOf(e);
	}

	public void sendToBack(DrawingElement e)
	{
		_elements.remove(e);
		_elements.add(0,e);
	}
	
	public void bringToFront(DrawingElement e) {
		_elements.remove(e);
		_elements.add(e);
	}
	
	public void sendBackwards(DrawingElement e) {
		// The index is taken before removal: an element at 3 is reinserted at 2, and one at 0
		// stays at 0.
		int index = _elements.indexOf(e);
		if (index > 0) {
			index--;
		}
		_elements.remove(e);
		_elements.add(index, e);
	}
	
	public void bringForwards(DrawingElement e) {
		// With six elements, one at 3 moves to 4 after removal, placing it after its former
		// neighbour; one at 5 stays last.
		int index = _elements.indexOf(e);
		if (index < _elements.size()-1) {
			index++;
		}
		_elements.remove(e);
		_elements.add(index, e);
	}

	public void moveToIndex(DrawingElement e, int index) {
		// Out-of-range indexes leave the list unchanged; index size-1 is checked before removal
		// and still works afterwards as an append.
		if (index >= 0 && index < _elements.size()) {
			_elements.remove(e);
			_elements.add(index, e);
		}
	}

	/**
	 * @see Object#clone()
	 */
	public AbstractDrawingModel getDeepCopy() {
		try {
			// super.clone is shallow, so the clone gets fresh element copies built against it and
			// an empty listener list.
			PageModel modelClone = (PageModel)super.clone();
			modelClone.setElements(getElementsDeepCopy(modelClone));
			modelClone.setListeners(new ArrayList());
			// Each copy is explicitly attached to the clone.
			for (Iterator iter = modelClone.getElementsIter(); iter.hasNext();) {
				DrawingElement drawingElement = (DrawingElement)iter.next();
				drawingElement.setModel(modelClone);
			}
			return modelClone;
		} catch (CloneNotSupportedException cnse) {
			cnse.printStackTrace();
		}
		// Reached only when cloning is refused.
		return null;
	}

	protected ArrayList getElementsDeepCopy(PageModel newModel) {
		ArrayList cloneList = new ArrayList();
		for (Iterator iter = getElementsIter(); iter.hasNext();) {
			DrawingElement de = (DrawingElement)iter.next();
			DrawingElement deCopy = de.getDeepCopy(newModel);
			cloneList.add(deCopy);
		}
		return cloneList;
	}

	public void saveToRepository(Connection con) throws FormConstructionException, PersistenceException {
				
		for(int sequenceNumber = 0; sequenceNumber < _elements.size(); sequenceNumber++)
		{
			// get the element at this position	and save it
			DrawingElement de = _elements.get(sequenceNumber);
			// The position becomes the sequence number, so the saved order keeps the stacking
			// order; ROOT_ELEMENT is the same parent key that populateElements reads top-level
			// elements from.
			de.saveToRepository(con, sequenceNumber, PageModel.ROOT_ELEMENT);
		}
	}

	public abstract void loadFromRepository(Connection con) throws FormException;

	public int getMaxElementId() {
		// The counter advances before it is returned, so each call gives a new id: from 0, the
		// first call gives 1 and the next gives 2.
		_maxElementId += ELEMENT_ID_INCREMENT;
		return _maxElementId;
	}
	
	public void prepareForExecution(IUFSServletContextProxy servletProxy)
		throws FormException {
		for (int i = 0; i < _elements.size(); i++) {
			DrawingElement de = _elements.get(i);
			de.prepareForExecution(servletProxy);
		}
	}

	public void disposeFromDesigner() {
		for (int i = 0; i < _elements.size(); i++) {
			DrawingElement de = _elements.get(i);
			de.disposeFromDesigner();
		}
		// Listeners are created lazily and may still be null.
		if (_listeners != null) {
			_listeners.clear();
		}
	}

	public void completeForDevelopment() {
		for (int i = 0; i < _elements.size(); i++) {
			DrawingElement de = _elements.get(i);
			de.completeForDevelopment();
		}
	}

	public void exportItem(TransportProcessor tp) {
		// Elements are written inside a printElements node, and importItem expects this same
		// nesting.
		tp.addNewElement(ELEMENT_PRINT_ELEMENTS, true);
		exportElements(tp);
		tp.moveUpOneLevel();
	}

	protected void exportElements(TransportProcessor tp) {
		for (Iterator iter = _elements.iterator(); iter.hasNext();) {
			DrawingElement de = (DrawingElement) iter.next();
			de.exportItem(tp);
		}
	}

	public void importItem(TransportProcessor tp) throws FormException {
		tp.moveToChild(ELEMENT_PRINT_ELEMENTS);
		importElements(tp);
		tp.moveUpOneLevel();
	}

	protected void importElements(TransportProcessor tp) throws FormException {
		int elementCount = tp.getChildrenCount();
		// The existing elements are replaced rather than merged.
		_elements = new ArrayList(elementCount);
		for (int i = 0; i < elementCount; i++) {
			tp.moveToChildAndRename("printElement");
			// The id attribute and the type code pick the element the subclass builds, which then
			// reads its own content.
			int elementId = Integer.parseInt(tp.getValueOfAttribute("printElementId"));
			int typeCode = Integer.parseInt(tp.getValueOfElement("printElementTypeCode"));
			DrawingElement drawingElement = createDrawingElementFromImport(typeCode, elementId);
			drawingElement.importItem(tp);
			_elements.add(drawingElement);
			// Let us update the maxElement ID in this model.
			if (elementId > _maxElementId) {
				_maxElementId = elementId;
			}
			tp.moveUpOneLevel();
		}
	}

	protected abstract DrawingElement createDrawingElementFromImport(int typeCode, int elementId);

	public void populateElements(HashMap elementsMap) {
		// elementsMap maps a parent id to a TreeMap of children whose key order sets the add
		// order; containers then fill themselves from the same map.
		TreeMap myChildren = (TreeMap)elementsMap.get(new Integer(ROOT_ELEMENT));
		if (myChildren != null) {
			for (Iterator iter = myChildren.keySet().iterator(); iter.hasNext();) {
				DrawingElement drawingElement = (DrawingElement) myChildren.get(iter.next());
				addElement(drawingElement);
				if (drawingElement instanceof DrawingElementContainer) {
					((DrawingElementContainer)drawingElement).populateElements(elementsMap);
				}
			}
		} 
	}

	public void initRelativeTexts(RelativeTextsLoaderI relativeTextsLoader) {
		for (DrawingElement element : _elements) {
			element.initRelativeTexts(relativeTextsLoader);
		}
	}

	public void setOperatingLanguage(String language) {
		for (DrawingElement element : _elements) {
			element.setOperatingLanguage(language);
		}
	}

	public Collection<RelativeTextItem> getAllRelativeTextItems() {
		ArrayList<RelativeTextItem> allTextItems = new ArrayList<RelativeTextItem>();
		for (DrawingElement de : _elements) {
			allTextItems.addAll(de.getAllRelativeTextItems());
		}
		return allTextItems;
	}

	public Collection<TextUser> getTextUsersFor(TextProvider provider) {
		ArrayList<TextUser> textUsers = new ArrayList<TextUser>();
		for (DrawingElement element : _elements) {
			textUsers.addAll(element.getTextUsersFor(provider));
		}
		return textUsers;
	}

  public void deleteAllElements() {
		// No model-changed event is fired here.
		_elements.clear();
	}

}
