package com.evvalio.ufs.drawing.model.drawingElement;

import com.evvalio.ufs.designer.client.drawing.action.PrimitiveTypeAction;
import com.evvalio.ufs.designer.client.drawing.action.RootTypeAction;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.input.SelectionPopupMenu;
import com.evvalio.ufs.designer.client.drawing.framework.lbtActor.LBTActor;
import com.evvalio.ufs.drawing.model.PageModel;
import com.evvalio.ufs.kernel.FormConstructionException;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.migration.TransportProcessor;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;
import java.sql.Connection;
import java.util.Collection;

/**
 * compareTo takes Object because Comparable is used as a raw type.
 */
public interface DrawingElement extends Cloneable, Serializable, RelativeTextUser, Comparable
{

    public PageModel getModel();

    public void setModel(PageModel model);

    /**
     * Which doAction overload runs is fixed at compile time by the static type of the action
     * argument, not its runtime class.
     */
    public void doAction(PrimitiveTypeAction action);

    public void doAction(RootTypeAction action);

    public Rectangle getBoundingBox();

    public Point getOrigin();

    /**
     * Called when the element is associated with a new model (i.e. When the element is added to a new model).
     * The id is incremented and expressed by it's neighbours in the drawing model.
     * After this method is invoked no other element of the model has this id.
     */
    public void updateWithNewIdForAdd(PageModel model);

    /**
     * Returns true if the specified x, y is contained in this element.
     */
    public boolean contains(int x, int y);

    /**
     * Sets the id of this object. This id denotes this object's place in this drawing model.
     */

    public void setId(int id);

    /**
     * Returns the id of this object. This id denotes this object's place in this drawing model.
     */
    public int getId();

    /**
     * Must return null when no transformer lies at the point. SelectionModel relies on this to
     * move on to the next selected element.
     */
    public LBTActor getTransformerAt(int x, int y);

    /**
     * SelectionModel calls this once per selected element on every paint, before any drag-draw
     * action.
     */
    public void drawSelected(Graphics2D g);

    public void delete();

    /**
     * Sets this element to contain in the specified group.
     */
    public void setGroup(DrawingElementGroup group);

    /**
     * Gets the group that this object belongs to.
     */
    public DrawingElementGroup getGroup();

    /**
     * The model remains the same.
     */
    public DrawingElement getDeepCopy();

    /**
     * The model is set as specified.
     */
    public DrawingElement getDeepCopy(PageModel model);

    /**
     * Must not return null. SelectionModel passes the result straight to ArrayList.addAll, which
     * throws on null.
     */
    public Collection getPrimitives();

    public String getUndoPrimitiveName();

    public SelectionPopupMenu getPopupMenu(DrawingCanvas dc);

    public void saveToRepository(Connection connection, int formDBID, int pageDBID) throws FormConstructionException;

    public int getTypeCode();

    public void prepareForExecution(IUFSServletContextProxy usc) throws FormException;

    /**
     * Performs per element disposal operations. For instange removes the component from it's group.
     */
    public void disposeFromDesigner();

    /**
     * Performs a per element designer completion operations. For instance completes the transformer,
     * calculates the correct boundng box, sets the correct model etc.
     */
    public void completeForDevelopment();

    /**
     * Removes the element from it's parents model and if necessary it's parent's parent.
     */
    public void removeFromModel();

    /**
     * Exports the element to the transport processor.
     */
    public void exportItem(TransportProcessor transportProcessor);

    /**
     * Imports a DrawingElement to the import transport processor.
     */
    public void importItem(TransportProcessor transportProcessor) throws FormException;

    public boolean supportsAlignment();

    public void alignLeft(int align);

    public void alignRight(int align);

    public void alignTop(int align);

    public void alignBottom(int align);

    public void alignHorizontalMiddle(int align);

    public void alignVerticalMiddle(int align);
    
    public void setOrigin(Point origin);
    
    public String getDBTableName();

    public boolean supportsDelete();

    public boolean supportsAdd();

    int getX();
    int getY();
    int getHeight();
    int getWidth();
    void setX(int x);
    void setY(int y);
    void setHeight(int height);
    void setWidth(int width);

    /**
     * This method calculates how muhc vertical space is left in this page, after
     * this item's y coordinate.
     * If the item's height is > args.spaceneeded and the item is manual-sized then the
     * item is NOT counted.
     * If an image, text or line is to the right of the object then no effect is taking place.
     * A table however shrinks a bit.
     * Returns 0 if there is no remaining space.
     * UseFul to alter the y's and heights of the remaining items in the page to accomodate
     * some small increment of the original item's horizontal size.
     */
	int getRemainingPageSpace(int spaceNeeded);
}
