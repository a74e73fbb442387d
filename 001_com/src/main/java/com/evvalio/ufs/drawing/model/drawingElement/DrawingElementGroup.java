/*
 * Holds an ordered list of child drawing elements and acts on them as one unit with no shape of
 * its own. Geometry such as the bounding box, origin, size and alignment is derived from the union
 * of the children's boxes. Most other calls are forwarded to each child in list order: actions,
 * model and id updates, lifecycle calls, text handling, repository saving and transport export and
 * import. When selected, drawSelected draws eight resize handles and records them in
 * _transformerMap, which getTransformerAt then reads for hit tests. Subclasses supply the
 * repository row for the group and the factory used during import.
 */
package com.evvalio.ufs.drawing.model.drawingElement;

import com.evvalio.ufs.designer.client.drawing.action.MoveAction;
import com.evvalio.ufs.designer.client.drawing.action.PrimitiveTypeAction;
import com.evvalio.ufs.designer.client.drawing.action.RootTypeAction;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.input.SelectionPopupMenu;
import com.evvalio.ufs.designer.client.drawing.framework.lbtActor.EastLBTActor;
import com.evvalio.ufs.designer.client.drawing.framework.lbtActor.LBTActor;
import com.evvalio.ufs.designer.client.drawing.framework.lbtActor.NorthEastLBTActor;
import com.evvalio.ufs.designer.client.drawing.framework.lbtActor.NorthLBTActor;
import com.evvalio.ufs.designer.client.drawing.framework.lbtActor.NorthWestLBTActor;
import com.evvalio.ufs.designer.client.drawing.framework.lbtActor.SouthEastLBTActor;
import com.evvalio.ufs.designer.client.drawing.framework.lbtActor.SouthLBTActor;
import com.evvalio.ufs.designer.client.drawing.framework.lbtActor.SouthWestLBTActor;
import com.evvalio.ufs.designer.client.drawing.framework.lbtActor.WestLBTActor;
import com.evvalio.ufs.drawing.model.PageModel;
import com.evvalio.ufs.kernel.FormConstructionException;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.RelativeTextsLoaderI;
import com.evvalio.ufs.kernel.TextProvider;
import com.evvalio.ufs.kernel.TextUser;
import com.evvalio.ufs.kernel.textItems.RelativeTextItem;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.printing.model.drawingElement.DynamicElement;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.apache.log4j.Level;

/**
 * DrawingElementGroups are only containers of other drawing elements.
 * They have no physical presence. The group just serves the convenience
 * of grouping and translating functions on collections of other
 * drawingElements.
 */
public abstract class DrawingElementGroup implements DrawingElement, DrawingElementContainer {

    /**
     * Comes from the model's getMaxElementId, from an explicit value, or from the "element_id"
     * column. It is the parent id for children when saving and the key that populateElements looks
     * up.
     */
    protected int _id;
    /**
     * Order matters: a child's index here is its sequence number when saved and its position when
     * exported.
     */
    protected ArrayList<DrawingElement> _elements = new ArrayList<>();
    /**
     * The parent group, or null for a top-level group; removeFromModel uses it to pick what to
     * detach from.
     */
    protected DrawingElementGroup _group = null;
    protected PageModel _model = null;
    /**
     * Maps each handle ellipse drawn by drawSelected to its resize actor; null until the first
     * drawSelected call.
     */
    protected transient HashMap _transformerMap = null;
    /**
     * Name of the transport element that wraps the children; exportItem writes it and importItem
     * reads it, so both must match.
     */
    public static final String ELEMENT_PRINT_ELEMENTS = "printElements";

    public DrawingElementGroup(PageModel model) {
        _model = model;
        _id = _model.getMaxElementId();
    }

    public DrawingElementGroup(PageModel model, int id) {
        _model = model;
        _id = id;
    }

    public DrawingElementGroup(PageModel model, ResultSet rs) throws FormConstructionException {
        _model = model;
        // Only the id is read from the current row; children are attached later, for example by
        // populateElements.
        loadFromRepository(rs);
    }

    private void loadFromRepository(ResultSet rs) throws FormConstructionException {
        try {
            _id = rs.getInt("element_id");
        } catch (SQLException se) {
            ELogger.log(Level.ERROR,"SQL error loading drawing element group from repository", false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            // The SQL error is logged and then rethrown with its message, so the caller sees a
            // FormConstructionException.
            throw new FormConstructionException("SQL error reading drawing element group data from repository database. "+se.getMessage());
        }
    }

    public PageModel getModel() {
        return _model;
    }

    /**
     * The new model is passed to every child, and nested groups pass it on further, so the whole
     * subtree shares one model.
     */
    public void setModel(PageModel pageModel) {
        _model = pageModel;
        Iterator iter = _elements.iterator();

        while (iter.hasNext()) {
            DrawingElement drawingElement = (DrawingElement) iter.next();
            drawingElement.setModel(pageModel);

        }
    }


    /**
     * Primitive actions go down to every child, unlike a RootTypeAction, which acts on the group
     * as a whole.
     */
    public void doAction(PrimitiveTypeAction action) {
        for (DrawingElement drawingElement : _elements) {
            drawingElement.doAction(action);
        }
    }

    public void doAction(RootTypeAction action) {
        action.actOn(this);
    }


    /**
     * Returns the union of the children's boxes, or null when the group is empty. getOrigin, getX,
     * getHeight and the alignment methods all dereference it, so they need at least one child.
     * Example: children at (0,0,10,10) and (20,5,10,10) give (0,0,30,15).
     */
    public Rectangle getBoundingBox() {
        Rectangle encompasingBBX = null;
        for (DrawingElement drawingElement : _elements) {
            Rectangle bbx = drawingElement.getBoundingBox();
            if (encompasingBBX == null) {
                // The first box is copied so that no child's own rectangle is reused as the
                // running union; union itself returns a new rectangle.
                encompasingBBX = new Rectangle(bbx);
            } else {
                encompasingBBX = bbx.union(encompasingBBX);
            }
        }
        return encompasingBBX;

    }

    public Point getOrigin() {
        return getBoundingBox().getLocation();
    }

    /**
     * Gives the group a fresh id from the model and recurses, so every descendant also gets a
     * fresh id.
     */
    public void updateWithNewIdForAdd(PageModel model) {
        _id = model.getMaxElementId();
        for (DrawingElement drawingElement : _elements) {
            drawingElement.updateWithNewIdForAdd(model);
        }
    }


    /**
     * The group contains (x,y) if any of its elements do.
     */
    public boolean contains(int x, int y) {
        for (DrawingElement drawingElement : _elements) {
            if (drawingElement.contains(x, y)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Draws 6x6 ellipses centred on the four corners and four edge midpoints of the bounding box.
     * Each one is keyed to the actor for that direction. Example: box (10,20,40,30) gives x1=50,
     * y1=50, hw=20, hh=15, so the north handle is the ellipse (27,17,6,6), centred at (30,20).
     */
    public void drawSelected(Graphics2D g2d) {
        Rectangle bbx = getBoundingBox();
        final int x0 = bbx.x;
        final int y0 = bbx.y;
        final int x1 = bbx.x + bbx.width;
        final int y1 = bbx.y + bbx.height;
        // A fresh map on every draw, so handles from an earlier box position do not remain
        // hit-testable.
        _transformerMap = new HashMap(8);
        Ellipse2D.Double ellipse = null;

        //draw the four corner ellipse (you can grab it and rezize from there)
        ellipse = new Ellipse2D.Double(x0 - 3, y0 - 3, 6.0, 6.0);
        g2d.draw(ellipse);
        _transformerMap.put(ellipse, new NorthWestLBTActor(this));

        ellipse = new Ellipse2D.Double(x0 - 3, y1 - 3, 6.0, 6.0);
        g2d.draw(ellipse);
        _transformerMap.put(ellipse, new SouthWestLBTActor(this));

        ellipse = new Ellipse2D.Double(x1 - 3, y0 - 3, 6.0, 6.0);
        g2d.draw(ellipse);
        _transformerMap.put(ellipse, new NorthEastLBTActor(this));

        ellipse = new Ellipse2D.Double(x1 - 3, y1 - 3, 6.0, 6.0);
        g2d.draw(ellipse);
        _transformerMap.put(ellipse, new SouthEastLBTActor(this));

        // 2. The middle points
        int hw = bbx.width / 2;
        int hh = bbx.height / 2;
        ellipse = new Ellipse2D.Double(x0 + hw - 3, y0 - 3, 6.0, 6.0);
        g2d.draw(ellipse);
        _transformerMap.put(ellipse, new NorthLBTActor(this));


        ellipse = new Ellipse2D.Double(x0 - 3, y0 + hh - 3, 6.0, 6.0);
        g2d.draw(ellipse);
        _transformerMap.put(ellipse, new WestLBTActor(this));

        ellipse = new Ellipse2D.Double(x0 + hw - 3, y1 - 3, 6.0, 6.0);
        g2d.draw(ellipse);
        _transformerMap.put(ellipse, new SouthLBTActor(this));

        ellipse = new Ellipse2D.Double(x1 - 3, y0 + hh - 3, 6.0, 6.0);
        g2d.draw(ellipse);
        _transformerMap.put(ellipse, new EastLBTActor(this));


    }


    public int getId() {
        return _id;
    }


    /**
     * Hit-tests against the handles from the last drawSelected. Returns null before any draw or
     * when no handle contains the point. HashMap order is unspecified, so when handles overlap,
     * for example on a zero-width group, any of them may be returned.
     */
    public LBTActor getTransformerAt(int x, int y) {
        if (_transformerMap != null) {
            Iterator iter = _transformerMap.keySet().iterator();
            while (iter.hasNext()) {
                Ellipse2D.Double ellipse = (Ellipse2D.Double) iter.next();
                if (ellipse.contains(x, y)) {
                    return (LBTActor) _transformerMap.get(ellipse);
                }
            }
        }
        return null;
    }


    public void setId(int id) {
        _id = id;
    }

    /**
     * Each child's text is followed by a separator line carrying this group's id.
     */
    public String toString() {
        StringBuffer str = new StringBuffer();
        str.append("GROUP: (id = ").append(_id).append(")\n");
        for (DrawingElement drawingElement : _elements) {
            str.append(drawingElement.toString());
            str.append("----group (").append(_id).append(")----------------------\n");
        }
        return str.toString();
    }

    /**
     * Removes this group from the model.
     */
    public void delete() {
         // Unlike removeFromModel, this always goes to the model directly, whether or not there is
         // a parent group.
         _model.removeElement(this);
    }

    public DrawingElementGroup getGroup() {
        return _group;
    }


    public DrawingElement getDeepCopy() {
        return getDeepCopy(null);
    }

    /**
     * Each child is deep-copied with the same newModel; a null newModel keeps the existing model
     * references. If cloning fails, the stack trace is printed and null is returned.
     */
    public DrawingElement getDeepCopy(PageModel newModel) {
        try {
            // The shallow clone keeps _id, _group and _transformerMap, and keeps _model unless a new
            // model is given; the element list is replaced, with copies whose group is the clone.
            DrawingElementGroup gClone = (DrawingElementGroup) super.clone();
            if (newModel != null) {
                gClone._model = newModel;
            }
            ArrayList<DrawingElement> cloneElements = new ArrayList<>(_elements.size());
            for (DrawingElement drawingElement : _elements) {
                DrawingElement deClone = drawingElement.getDeepCopy(newModel);
                // The copy is reparented to the clone, so it does not point back at the original
                // group.
                deClone.setGroup(gClone);
                cloneElements.add(deClone);
            }
            gClone.setElements(cloneElements);
            return gClone;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setGroup(DrawingElementGroup group) {
        _group = group;
    }

    /**
     * Collects the primitives of all elements in this group.
     */
    public Collection getPrimitives() {
        // Yields the primitives of all descendants, in child order, with nested groups flattened.
        ArrayList primitives = new ArrayList();
        for (DrawingElement drawingElement : _elements) {
            primitives.addAll(drawingElement.getPrimitives());
        }
        return primitives;
    }


    /**
     * @return the string to be part of selectable undo/redo menuitems.
     */
    public String getUndoPrimitiveName() {
        return "Group";
    }

    //no group selection menu for a group!
    public SelectionPopupMenu getPopupMenu(DrawingCanvas canvas) {
        return null;
    }

    //----   Database persistence load and save responsibilities ------------------------------//
    public void saveToRepository(Connection con, int sequenceNumber, int parentId) throws FormConstructionException {
        // The group's own row is written first with the caller's sequence number and parent id.
        // Then each child follows: three children get sequence numbers 0, 1 and 2, all under this
        // group's id.
        saveGroup(con, sequenceNumber, parentId);
        for (int innerSequenceNumber = 0; innerSequenceNumber < _elements.size(); innerSequenceNumber++) {
            DrawingElement de = _elements.get(innerSequenceNumber);
            //each child is saved with its position in this group and this group as parent
            de.saveToRepository(con, innerSequenceNumber, _id);
        }
    }


    /**
     * An opportunity for concrete DrawingElements and containers
     * to prepare themselves for execution.
     *
     * @param servletProxy the serverside simulation of a UFS servlet's start.
     */
    public void prepareForExecution(IUFSServletContextProxy servletProxy) throws FormException {
        for (DrawingElement de : _elements) {
            de.prepareForExecution(servletProxy);
        }
    }


    /**
     * Each DrawingElement has to
     * dispose of whatever it might be holding in terms of caches after the PageModel leaves
     * the designer, so the request is passed on to every element.
     **/
    public void disposeFromDesigner() {
        for (DrawingElement drawingElement : _elements) {
            drawingElement.disposeFromDesigner();
        }
    }


    /**
     * A chance for the elements to re establish any caches.
     */
    public void completeForDevelopment() {
        for (DrawingElement drawingElement : _elements) {
            drawingElement.completeForDevelopment();
        }
    }


    /**
     * Writes the row describing this group to the repository.
     */
    abstract protected void saveGroup(Connection con, int sequenceNumber, int parentId) throws FormConstructionException;


    public void addElement(DrawingElement element) {
        _elements.add(element);
    }

    public void setElements(ArrayList<DrawingElement> elements) {
        _elements = elements;
    }

    public List getElements() {
        return _elements;
    }

    public Iterator getElementsIter() {
        return _elements.iterator();
    }

    public void addAllElements(Collection<DrawingElement> elements)
    {
        _elements.addAll(elements);
    }

    /**
     * Removing the last child removes the group itself. The removal can cascade upward: a parent
     * left empty removes itself in turn.
     */
    public void removeElement(DrawingElement element) {
        // Only the first matching entry is removed, and only among direct children.
        _elements.remove(element);
        if (_elements.isEmpty()) {
            removeFromModel();
        }
    }


    /**
     * Removes this group from its parent group, or from the model if it has no parent group.
     */
    public void removeFromModel() {
        if (_group != null) {
            _group.removeElement(this);
        } else {
            _model.removeElement(this);
        }
        // Fired after the removal; during a cascade it fires once for each group removed.
        _model.fireModelChanged();
    }



    public boolean containsElement(DrawingElement selection) {
        // Checks direct children only; an element inside a nested group is not found.
        return _elements.contains(selection);
    }


    public void removeAllElements() {
        _elements.clear();
    }


    public int elementCount() {
        return _elements.size();
    }


    //--------- Interface for File retrieval and persistence --------------------------------------

    /**
     * Writes this group and its elements into the tree structure
     * represented by the transport processor.
     */
    public void exportItem(TransportProcessor tp) {
        // Writes a printElement node carrying the id attribute and type code, then a printElements
        // node whose children each export themselves.
        tp.addNewElementAndRename("printElement", "printElementId", ""+_id, true);
        tp.addNewElement("printElementTypeCode", "" + getTypeCode());
        tp.addNewElement(ELEMENT_PRINT_ELEMENTS, true);
        for (DrawingElement de : _elements) {
            de.exportItem(tp);   //ONE level inside
        }
        // The first move leaves printElements and the second leaves printElement, so the processor
        // ends where the caller started.
        tp.moveUpOneLevel();
        tp.moveUpOneLevel("printElement"); //move back to the parent
    }

    /**
     * Reads this group's elements from the transport processor; each element
     * imports its own data.
     */
    public void importItem(TransportProcessor tp) throws FormException {
        // Mirrors exportItem: enters printElements and reads the child count. For each child it
        // builds an element from its type code and id, imports it, then appends it. Non-numeric id
        // or type text makes Integer.parseInt throw NumberFormatException.
        tp.moveToChild(ELEMENT_PRINT_ELEMENTS);
        int elementCount = tp.getChildrenCount();
        // Replaces any existing children rather than appending to them.
        _elements = new ArrayList<>(elementCount);
        for (int i = 0; i < elementCount; i++) {
            tp.moveToChildAndRename("printElement");
            int elementId = Integer.parseInt(tp.getValueOfAttribute("printElementId"));
            int typeCode = Integer.parseInt(tp.getValueOfElement("printElementTypeCode"));
            DrawingElement drawingElement = getDrawingElementFactory().createDrawingElementForImport(typeCode, elementId, _model);
            // The parent is set before importItem, so the child already belongs to this group
            // while importing its own data.
            drawingElement.setGroup(this);
            drawingElement.importItem(tp);   //THIS is where the method call will resolve to our subclasses methods.
            addElement(drawingElement);
            tp.moveUpOneLevel();
        }
        tp.moveUpOneLevel();//move back to parent print element
    }

    /**
     * Subclasses supply the factory used to create elements on import.
     */
    protected abstract DrawingElementFactoryI getDrawingElementFactory();


    //------------------------ Interface for Alignment Closure ---------------------------------//
    protected void moveGroup(int dx, int dy) {
        // Every alignment method and setOrigin computes an offset from the bounding box and ends
        // here, moving all children by the same dx and dy.
        MoveAction relativeAction = new MoveAction(dx, dy);
        doAction(relativeAction);
    }

    public boolean supportsAlignment() {
        return true;
    }

    public void alignLeft(int leftEdgeX) {
        // Example: box x=30 aligned to 10 gives dx=-20.
        moveGroup(leftEdgeX - getBoundingBox().x, 0);
    }

    public void alignRight(int rightEdgeX) {
        Point o = getOrigin();
        // The current right edge is the origin x plus the width. Origin x 30 and width 40 give 70,
        // so aligning to 100 moves by 30.
        final int rightEdgeXOld = o.x + getBoundingBox().getSize().width;
        final int dx = rightEdgeX - rightEdgeXOld;
        moveGroup(dx, 0);
    }

    public void alignTop(int topEdgeY) {
        moveGroup(0, topEdgeY - getBoundingBox().y);
    }

    public void alignBottom(int bottomEdgeY) {
        Point o = getOrigin();
        // Holds the current bottom edge, origin y plus height. Example: y=10 with height 20 gives
        // 30, so aligning to 50 moves by 20.
        final int topEdgeYOld = o.y + getBoundingBox().getSize().height;
        final int dy = bottomEdgeY - topEdgeYOld;
        moveGroup(0, dy);
    }

    public void alignHorizontalMiddle(int horizMiddleLine) {
        Point o = getOrigin();
        // Integer halving: y=10 with height 25 gives a middle of 22, so a target of 50 moves by
        // 28.
        final int ownHorizMiddle = o.y + getBoundingBox().getSize().height / 2;
        final int dy = horizMiddleLine - ownHorizMiddle;
        moveGroup(0, dy);
    }

    public void alignVerticalMiddle(int verticalMiddleLine) {
        Point o = getOrigin();
        // Same as the horizontal case but on x: x=0 with width 41 gives 20.
        final int ownVertMiddle = o.x + getBoundingBox().getSize().width / 2;
        final int dx = verticalMiddleLine - ownVertMiddle;
        moveGroup(dx, 0);
    }

    public void setOrigin(Point origin) {
        // Moves by the gap between the requested point and the box's current top-left corner.
        Point oldOrigin = getOrigin();
        moveGroup(origin.x - oldOrigin.x, origin.y - oldOrigin.y);
    }

    public boolean supportsDelete() {
        return true;
    }

    public boolean supportsAdd() {
        return true;
    }

    /**
     * Looks up the TreeMap of children filed under this group's id and adds them in key order.
     * Containers among them are populated recursively. The map must have an entry for this id, or
     * myChildren is null and the loop throws.
     */
    public void populateElements(HashMap elementsMap) {
        TreeMap myChildren = (TreeMap) elementsMap.get(new Integer(_id));
        Iterator iter = myChildren.keySet().iterator();
        DrawingElement drawingElement;
        while (iter.hasNext()) {
            drawingElement = (DrawingElement) myChildren.get(iter.next());
            addElement(drawingElement);
            drawingElement.setGroup(this);
            if (drawingElement instanceof DrawingElementContainer) {
                ((DrawingElementContainer) drawingElement).populateElements(elementsMap);
            }
        }
    }

    /**
     * Stops at the first primitive whose validate fails; an empty group is valid.
     */
    public boolean validateGroup() {
        boolean valid = true;
        Iterator iter = getPrimitives().iterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            Primitive p = (Primitive) obj;
            valid = p.validate();
            if (!valid) {
                break;
            }
        }
        return valid;
    }

    /**
     * Create the RelativeText(s) for the group's elements.
     */
    public void initRelativeTexts(RelativeTextsLoaderI relativeTextsLoader) {
        for (DrawingElement de : _elements) {
            de.initRelativeTexts(relativeTextsLoader);
        }
    }

    /**
     * Just pass on the request to our children.
     */
    public void setOperatingLanguage(String language) {
        for (DrawingElement de : _elements) {
            de.setOperatingLanguage(language);
        }
    }

    /**
     * Collect my children's relative text items.
     *
     * @return a collection of relative text items.
     */
    public Collection<RelativeTextItem> getAllRelativeTextItems() {
        ArrayList<RelativeTextItem> allTextItems = new ArrayList<>();
        for (DrawingElement de : _elements) {
            allTextItems.addAll(de.getAllRelativeTextItems());
        }
        return allTextItems;
    }

    public Collection<TextUser> getTextUsersFor(TextProvider provider) {
        //collect the text users of all children that reference the provider
        ArrayList<TextUser> textUsers = new ArrayList<>();
        for (DrawingElement element : _elements) {
            textUsers.addAll(element.getTextUsersFor(provider));
        }
        return textUsers;
    }

    public int getHeight() {
        return getBoundingBox().height;
    }

    /**
     * Example: a page of 800 and a height of 300 leave 500; a group taller than the page gives a
     * negative result.
     */
    public int getRemainingPageSpace(int pageSize) {
        return pageSize-getBoundingBox().height;
    }

    public int getWidth() {
        return getBoundingBox().width;
    }

    public int getX() {
        return getBoundingBox().x;
    }

    public int getY() {
        return getBoundingBox().y;
    }

    /**
     * Size and position are derived from the children, so these four setters ignore their
     * argument; setOrigin and the alignment methods move the group instead.
     */
    public void setHeight(int height) {
    }

    public void setWidth(int width) {
    }

    public void setX(int x) {
    }

    public void setY(int y) {
    }

    /**
     * Always 0, so every group compares as equal to anything.
     */
    public int compareTo(Object o) {
        return 0;
    }

    /**
     * Checks only the leaf elements, searched through all nesting levels.
     */
    public boolean containsDynamicContent() {
        ArrayList<DrawingElement> elements = getElementsAsFlatStructure();

        for (DrawingElement element : elements) {
            if (element instanceof DynamicElement) {
                return true;
            }
        }

        return false;
    }

    public ArrayList<DrawingElement> getElementsAsFlatStructure() {
        ArrayList<DrawingElement> elements = new ArrayList<>();
        extractElements(elements, this);
        return elements;
    }

    /**
     * Depth-first: nested groups are expanded in place and never added themselves, so the list
     * keeps the visual child order.
     */
    private void extractElements(ArrayList<DrawingElement> elements, DrawingElementGroup group)
    {
        Iterator i = group.getElementsIter();
        while(i.hasNext())
        {
            DrawingElement element = (DrawingElement)i.next();
            if(element instanceof DrawingElementGroup)
            {
                DrawingElementGroup extractedGroup = (DrawingElementGroup)element;
                extractElements(elements, extractedGroup);
            }
            else
            {
                elements.add(element);
            }
        }
    }
}
