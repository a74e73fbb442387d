/*
 * Represents a workflow process node on the designer canvas as a fixed-size icon tied to a
 * workflow Node, which it finds through _linkedItemId. Each constructor either creates a new Node,
 * registers the primitive in the model's id map, or loads it from the database, where getNode or
 * resolveReferences looks up the Node later. draw renders the icon, the name label, an optional
 * runtime state badge and an escalation badge. Moves and scale transforms shift only the centre,
 * and each attached WFLineEnd is told when the node moves. Deletion detaches those ends, undo
 * reattaches them, and a deep copy is finished later by updateReferences.
 */
package com.evvalio.ufs.workflow.designer.model.drawingElement;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.drawing.action.ActionMemento;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.StrokeFactory;
import com.evvalio.ufs.designer.client.drawing.framework.input.SelectionPopupMenu;
import com.evvalio.ufs.designer.client.drawing.framework.lbtActor.LBTActor;
import com.evvalio.ufs.designer.client.workflow.action.AbstractConfigureNodeAction;
import com.evvalio.ufs.designer.client.workflow.action.ConfigureEscalationAction;
import com.evvalio.ufs.designer.client.workflow.applet.AppletCanvas;
import com.evvalio.ufs.designer.client.workflow.framework.WFCanvas;
import com.evvalio.ufs.designer.client.workflow.framework.input.AbstractNodeConfigDialog;
import com.evvalio.ufs.designer.client.workflow.framework.input.AppletPopupMenu;
import com.evvalio.ufs.designer.client.workflow.framework.input.NodePopupMenu;
import com.evvalio.ufs.drawing.model.PageModel;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;
import com.evvalio.ufs.drawing.model.drawingElement.Primitive;
import com.evvalio.ufs.kernel.FormConstructionException;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.utility.Utility;
import com.evvalio.ufs.workflow.designer.model.WFProcessModel;
import com.evvalio.ufs.workflow.server.enactment.state.State;
import com.evvalio.ufs.workflow.server.process.Node;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

import org.apache.log4j.Level;

public abstract class WFNodePrimitive extends Primitive implements WFPrimitiveI, NodeEdge
{
    //XMLElement and Attribute Tags
    public static final String ELEMENT_LINKED_ITEM_ID = "linkedItemId";

    /**
     * Id of the workflow Node in the process version; getNode only looks it up when the value is
     * above -1.
     */
    protected int _linkedItemId;
    /**
     * Null after a repository or id-only construction until getNode or resolveReferences looks it
     * up.
     */
    protected Node _node;

    /**
     * Icon caches filled on first use by getImage and getEscalatorDecoratorImage.
     */
    private ImageIcon _image;
    private ImageIcon _escalatorDecorator;

    //LineEnds attatched to the node
    private ArrayList _linkEnds = new ArrayList();

    /**
     * Pixels between the icon's bottom edge and the y passed to drawString, which is the text
     * baseline.
     */
    private static final int NAME_LABEL_OFFSET = 15;

    /** Flag for temporary piece of in memory state for communicating that this node primitive is about
     * to be deleted, there for the attached lines need not be deleted, and no need to warn.
     */
    private boolean _taggedForDeletion = false;

    /**
     * Placeholder text already escaped for markup; protected so subclasses can use it.
     */
    protected static final String NONE = "&lt;none&gt;";

    /**
     * Runtime state badge size; it is drawn with its top-left corner 7 px above and 7 px left of
     * the icon's corner.
     */
    public static final Dimension STATUS_DECORATION_ICON_SIZE = new Dimension( 18, 18 );
    public static final int STATUS_DECORATION_ICON_OFFSET = 7;

    /**
     * Icon file for the badge shown when the node has escalators.
     */
    protected static final String ESCALATION_DECORATOR = "images/escalation.gif"; //$NON-NLS-1$
    protected static final Dimension ESCALATION_DECORATION_ICON_SIZE = new Dimension(23, 23);
    /**
     * The 23x23 escalation badge starts 16 px inside the bottom-right corner, so it hangs 7 px
     * outside the icon. For bounds (100,100,40,40) it covers 124..147 on each axis.
     */
    protected static final int ESCALATION_DECORATION_ICON_OFFSET = 16;

    /**
     * Constructor for a brand-new node: the subclass hook creates the Node, and the primitive
     * takes that Node's id as its link.
     */
    public WFNodePrimitive( PageModel model )
    {
        super( model );
        setSize( getSize() ); //init bounds from the fixed size
        _node = createAssociatedNode();
        if ( _node != null )
        {
            _linkedItemId = _node.getId();
        }
    }

    /**
     * Constructor with a known id. It creates no Node, so _node stays null until resolved, and it
     * casts the model, so any PageModel that is not a WFProcessModel throws ClassCastException.
     */
    public WFNodePrimitive( PageModel model, int id )
    {
        super( model, id );
        setSize( getSize() ); //init bounds from the fixed size

        ((WFProcessModel)model).addToNodePrimitiveIdMap( this );
    }

    /**
     * Constructor for loading from the database; only the link id is read, and the Node is looked
     * up later.
     */
    public WFNodePrimitive( Connection con, PageModel model, ResultSet rs ) throws PersistenceException
    {
        super(con, model, rs);
        setSize( getSize() ); //init bounds from the fixed size
    }

    /**
     * Subclass hook that builds the matching workflow Node; if it returns null, the new-node
     * constructor leaves _linkedItemId at its default.
     */
    protected abstract Node createAssociatedNode();

    public abstract String getImageFileName();

    /**
     * Width and height used by every geometry method here, since the node never resizes.
     */
    protected abstract Dimension getFixedSize();

    /**
     * Always reports the fixed size, so any size set elsewhere is replaced whenever bounds are
     * rebuilt from getSize.
     */
    public Dimension getSize()
    {
        return getFixedSize();
    }

    /**
     * Ignores the first press point and centres the node on the second. With a 40x30 size and a
     * release at (200,100), the origin becomes (180,85).
     */
    public void initBounds( int mousePressedX, int mousePressedY, int mousePressedX2, int mousePressedY2 )
    {
        int width = getFixedSize().width;
        int height = getFixedSize().height;
        setOrigin( new Point( mousePressedX2-width/2, mousePressedY2-height/2) );
    }

    public void draw( Graphics2D g2d )
    {
        ImageIcon image = getImage();
        if ( image != null )
        {
            // A null clip means the whole surface is being painted.
            Rectangle clipBounds = g2d.getClipBounds();  //in user coordinates

            FontMetrics fm = g2d.getFontMetrics();
            Rectangle2D stringBounds = fm.getStringBounds( getDisplayName(), g2d );
            Rectangle statusDecorationBounds =
                    new Rectangle(_boundingRect.x-STATUS_DECORATION_ICON_OFFSET,
                                  _boundingRect.y-STATUS_DECORATION_ICON_OFFSET,
                                  STATUS_DECORATION_ICON_SIZE.width,
                                  STATUS_DECORATION_ICON_SIZE.height);

            Rectangle labelBounds =
                    new Rectangle( _boundingRect.x,
                                   _boundingRect.y+_boundingRect.height+ NAME_LABEL_OFFSET,
                                   (int)stringBounds.getWidth(),
                                   (int)stringBounds.getHeight());

            // Area that the icon, the label and the status badge can touch; the escalation badge
            // is drawn after this check and is left out of it.
            Rectangle2D drawBounds = _boundingRect.union(labelBounds).union(statusDecorationBounds);

            // Because && binds tighter than ||, the node draws when there is no clip or when its
            // drawn area meets the clip.
            if ((clipBounds == null) || (drawBounds != null) && drawBounds.intersects(clipBounds) )
            {
                g2d.drawImage( image.getImage(),
                               _boundingRect.x,
                               _boundingRect.y,
                               _boundingRect.width,
                               _boundingRect.height,
                               null);


                if (getDisplayName() != null)
                {
                    g2d.drawString( getDisplayName(), labelBounds.x, labelBounds.y );
                }

                // Runtime badges are looked up by node name and show only the latest enactment
                // state.
                if (getProcessModel().showRuntimeStates())
                {
                    State state = getProcessModel().getLatestEnactmentStateForNode( getName() );
                    if (state != null)
                    {
                        ImageIcon decorationImage = getStatusDecoration(state);
                        g2d.drawImage( decorationImage.getImage(),
                                       statusDecorationBounds.x,
                                       statusDecorationBounds.y,
                                       statusDecorationBounds.width,
                                       statusDecorationBounds.height,
                                       null);
                    }
                }
            }

            // Drawn on every call that has an icon, whether or not the clip test passed.
            addEscalatorDecorator(g2d);
        }
    }

    /**
     * Draws the badge only when the node has at least one escalator; a null escalator list draws
     * nothing.
     */
    protected void addEscalatorDecorator(Graphics2D g2d) {
        Node node = getNode();
        List escalators = node.getEscalators();
        if (escalators != null && escalators.size() > 0) {
            ImageIcon image = getEscalatorDecoratorImage();
            Rectangle decorationBounds =
                    new Rectangle(_boundingRect.x+_boundingRect.width-ESCALATION_DECORATION_ICON_OFFSET,
                                  _boundingRect.y+_boundingRect.height-ESCALATION_DECORATION_ICON_OFFSET,
                                  ESCALATION_DECORATION_ICON_SIZE.width,
                                  ESCALATION_DECORATION_ICON_SIZE.height);
            g2d.drawImage( image.getImage(),
                           decorationBounds.x,
                           decorationBounds.y,
                           decorationBounds.width,
                           decorationBounds.height,
                           null);
        }
    }

    /**
     * Protected so subclasses can label the node with something other than the Node's name.
     */
    protected String getDisplayName()
    {
        return getNode().getName();
    }

    //Used when another line is elected to attach to node and prompted that link end can attach.
    public void drawAsLineAttachmentCandidate( Graphics2D g2d, Point edgeAttachmentCandidate)
    {
        // Marks the midpoint of each of the four edges with a small blue square, then outlines the
        // candidate point in red with a 2 px stroke. The caller's colour and stroke are restored
        // at the end.
        int x0, y0, x1, y1;
        Rectangle bbx = getBoundingBox();
        x0 = bbx.x;
        y0 = bbx.y;
        x1 = bbx.x + bbx.width;
        y1 = bbx.y + bbx.height;
        Color originalColour = g2d.getColor();
        g2d.setColor(Color.blue);

        int halfWidth = bbx.width/2;
        int halfHeight = bbx.height/2;

        Rectangle2D blob = new Rectangle2D.Double(x0+halfWidth-1, y0-1, 2, 2);
        g2d.draw(blob);
        blob = new Rectangle2D.Double(x0-1, y0+halfHeight-1, 2, 2);
        g2d.draw(blob);
        blob = new Rectangle2D.Double(x0+halfWidth-1, y1-1, 2, 2);
        g2d.draw(blob);
        blob = new Rectangle2D.Double(x1-1, y0+halfHeight-1, 2, 2);
        g2d.draw(blob);

        g2d.setColor(Color.red);

        Stroke originalStroke = g2d.getStroke();
        g2d.setStroke(StrokeFactory.TWO_PX);

        // A 7x7 box starting 3 px up and left, which roughly centres it on the candidate point.
        blob = new Rectangle2D.Double(edgeAttachmentCandidate.x-3, edgeAttachmentCandidate.y-3, 7, 7);
        g2d.draw(blob);
        g2d.setColor(originalColour);
        g2d.setStroke(originalStroke);
    }

    /**
     * Loads the icon once and reuses it; if the factory returns null, the load is tried again on
     * the next call.
     */
    private ImageIcon getImage() {
            if (_image == null) {
                _image = DesignerIconFactory.Instance().getImageIcon(getImageFileName());
            }
            return _image;
    }

    private ImageIcon getEscalatorDecoratorImage() {
            if (_escalatorDecorator == null) {
                _escalatorDecorator = DesignerIconFactory.Instance().getImageIcon(ESCALATION_DECORATOR);
            }
            return _escalatorDecorator;
    }

    /**
     * Not cached, because the icon depends on the state passed in.
     */
    private ImageIcon getStatusDecoration(State state)
    {
        return DesignerIconFactory.Instance().getImageIcon( state.getStateDecorationIconName() );
    }

    public WFProcessModel getProcessModel()
    {
        return (WFProcessModel)_model; //_model is held as a generic PageModel
    }

    //---- Node Methods ----
    public Node getNode()
    {
        // Lazily links a node loaded from the repository to its Node in the current process
        // version.
        if ((_node == null) && (_linkedItemId>-1)) //catch when _node loaded from repository and not yet resolved
        {
            _node = getProcessModel().getProcessVersion().getNode( _linkedItemId );
        }

        return _node;
    }

    public int getLinkedItemId()
    {
        return _linkedItemId;
    }

    public void setLinkedItemId( int id )
    {
        _linkedItemId = id;
    }

    public boolean isTaggedForDeletion()
    {
        return _taggedForDeletion;
    }

    public void doDoubleClick( WFCanvas canvas )
    {
        showAndProcessConfigDialog(canvas);
    }

    /**
     * A zero-size Rectangle at the centre, so the centre can go through
     * AffineTransform.createTransformedShape. Bounds (100,50,40,30) give (120,65).
     */
    private Rectangle getCentre()
    {
        return new Rectangle( new Point(_boundingRect.x+(_boundingRect.width/2), _boundingRect.y+(_boundingRect.height/2)));
    }

    /**
     * Inverse of getCentre: it places the fixed-size box so its middle lands on the given point.
     */
    private void setCentre( Point centre )
    {
        setOrigin( centre.x-(getFixedSize().width/2), centre.y-(getFixedSize().height/2) );
    }

    /**
     * Corner-based scaling is ignored because the node's size never changes.
     */
    public void transform( int originCorner, double toScaleX, double toScaleY )
    {
        //no-op.
    }

    /**
     * Scales only the centre point about the given origin, then marks the attached line ends as
     * moved. With origin (0,0), scale 2 and centre (120,65), the new centre is (240,130); for a
     * 40x30 node the origin becomes (220,115).
     */
    public void transform( int originx, int originy, double toScaleX, double toScaleY )
    {
        AffineTransform tx = getAffineTransformFor( originx, originy, toScaleX, toScaleY );
        Rectangle newCentre = tx.createTransformedShape( getCentre() ).getBounds();

        setCentre(newCentre.getLocation());

        notifyLinkEndsMoved();
    }

    public void dragTransform( int originCorner, double toScaleX, double toScaleY )
    {
        //no op.
    }

    /**
     * Same maths as transform, but the result goes only into _draggingBoundingRect for the drag
     * preview; the real bounds and line ends are left alone.
     */
    public void dragTransform( int originx, int originy, double toScaleX, double toScaleY )
    {
        AffineTransform tx = getAffineTransformFor( originx, originy, toScaleX, toScaleY );
        Rectangle newCentre = tx.createTransformedShape( getCentre() ).getBounds();
        _draggingBoundingRect = new Rectangle( newCentre.x-(getFixedSize().width/2),
                                  newCentre.y-(getFixedSize().height/2),
                                  getFixedSize().width,
                                  getFixedSize().height);
    }

    /**
     * Null means no resize handle is offered at any point.
     */
    public LBTActor getTransformerAt( int x, int y ) //this type doesn't support transformation
    {
        return null;
    }

    //---- DataBase Methdos ----
    public String getDBTableName()
    {
        return WFPrimitiveI.DB_DRAWING_ELEMENTS_TABLE;
    }

    /**
     * Builds an insert whose column list is the shared primitive attributes followed by the corner
     * coordinates. Values must be bound in exactly the order of DB_PRIMITIVE_ATTRIBUTES: process
     * name, version, element id, sequence number, type code, parent id, linked item id, then x0,
     * y0, x1, y1. The stmt argument is replaced rather than reused.
     */
    protected PreparedStatement constructSaveStatement( Connection con, PreparedStatement stmt, int sequenceNumber,  int parentId ) throws SQLException
    {
        String attrsString = WFPrimitiveI.DB_PRIMITIVE_ATTRIBUTES + ", x0, y0, x1, y1";

        String savePrimStatement =
                "insert into " + getDBTableName() + " (" + attrsString + " ) " +
                "values ( " + Utility.constructQMarkStringFor(attrsString) + " )";

        stmt = con.prepareStatement( savePrimStatement );

        //----set the values
        int i = 1; //index 1 based!

        stmt.setString( i++, ((WFProcessModel)_model).getProcessVersion().getName() );
        stmt.setInt( i++, ((WFProcessModel)_model).getProcessVersion().getVersion() );
        stmt.setInt( i++, _id );
        stmt.setInt( i++, sequenceNumber );
        stmt.setInt( i++, getTypeCode() );
        stmt.setInt( i++, parentId );
        stmt.setInt( i++, _linkedItemId );
        int x0 = (int)_boundingRect.getLocation().getX();
        int y0 = (int)_boundingRect.getLocation().getY();
        stmt.setInt( i++, x0 );
        stmt.setInt( i++, y0 );
        // The far corner is stored as origin plus size; bounds (100,50,40,30) save x1=140 and
        // y1=80.
        stmt.setInt( i++, (x0 + (int)_boundingRect.getWidth()) );
        stmt.setInt( i++, (y0 + (int)_boundingRect.getHeight()) );


        return stmt;
    }

    protected void loadFromRepository( Connection con, ResultSet rs ) throws PersistenceException
    {
        super.loadFromRepository( con, rs );

        try
        {
            _linkedItemId = rs.getInt( "linked_item_id" ); //resolved later into workflow node
        }
        catch ( SQLException se )
        {
            // A read failure is logged, then thrown again as a FormConstructionException that
            // carries the SQL message.
            ELogger.log( Level.ERROR, "SQL error loading workflow node primitive from repository", false); //$NON-NLS-1$
            ELogger.log( Level.ERROR, se.getMessage(), false);
            throw new FormConstructionException( "SQL error reading workflow node primitive data from repository database. " +
                                                  se.getMessage() );
        }
    }

    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append( "Rectangle: (id = " + _id + ")" + "\n" );
        buffer.append( " - x0 = " + getOrigin().x + ", y0 = " + getOrigin().y + "\n" );
        buffer.append( " - width = " + getSize().width + ", height = " + getSize().height + "\n" );

        return buffer.toString();
    }

    /** This (the WFNodePrimitive) is the attachee */
    public Point getAttachmentPoint( Point otherEnd )
    {
        // Chooses the edge that faces the other end, then returns that edge's midpoint.
        int attachmentEdge = getAttachmentEdge(otherEnd);
        return getAttachmentPointForEdge(attachmentEdge);
    }

    /** Edges: 0 = right, 1 = bottom, 2 = left, 3 = top */
    public Point getAttachmentPointForEdge(int attachmentEdge)
    {
        // Any edge code outside 0..3 returns null. For bounds (100,50,40,30), edge 1 gives
        // (120,80).
        int midpointX;
        int midpointY;

        switch (attachmentEdge)
        {
            case 0:
                midpointY = _boundingRect.y+(_boundingRect.height/2);

                return new Point(_boundingRect.x+_boundingRect.width, midpointY);

            case 1:
                midpointX = _boundingRect.x+(_boundingRect.width/2);
                return new Point(midpointX, (_boundingRect.y+_boundingRect.height));

            case 2:
                midpointY = _boundingRect.y+(_boundingRect.height/2);
                return new Point(_boundingRect.x, midpointY);

            case 3:
                midpointX = _boundingRect.x+(_boundingRect.width/2);
                return new Point(midpointX, _boundingRect.y );

            default:
                return null;
        }
    }

    public int getPreferredAttachmentEdge(WFLineEnd attachingEnd)
    {
        // Uses the opposite end of the same line as the reference point, so the edge faces the
        // line's other node.
        WFLineEnd otherEnd = attachingEnd.getLinePrimitive().getOtherEnd(attachingEnd);
        return getAttachmentEdge(otherEnd.getPoint());
    }

    public int getAttachmentEdge( Point otherEnd )
    {
        // Edges are chosen relative to the node's centre, not its origin.
        int midpointX = _boundingRect.x+(_boundingRect.width/2);
        int midpointY = _boundingRect.y+(_boundingRect.height/2);

        return GetEdgeNearest(otherEnd, new Point(midpointX, midpointY));
    }

    /** Returns the edge of thisEnd facing otherEnd: 0 = right, 1 = bottom, 2 = left, 3 = top */
    public static int GetEdgeNearest(Point2D otherEnd, Point2D thisEnd)
    {
        // The offsets are cast to int, which truncates toward zero. Screen y grows downward, so a
        // positive ty means the other point is below.
        int tx = (int)(otherEnd.getX()-thisEnd.getX());
        int ty = (int)(otherEnd.getY()-thisEnd.getY());

        // The diagonals split the plane into four quarters. tx=10, ty=-3 gives right (0); tx=2,
        // ty=-10 gives top (3); tx=-10, ty=2 gives left (2). Exact diagonals fall to right or
        // bottom, and tx=ty=0 gives right.
        if (tx >= ty)
        {
            if (tx >= (0-ty))
            {
                return 0;
            }
            else
            {
                return 3;
            }
        }
        else
        {
            if (tx >= (0-ty))
            {
                return 1;
            }
            else
            {
                return 2;
            }
        }
    }

    /**
     * Removes the primitive from the id map and removes its Node and that Node's escalators from
     * the process version. It then detaches line ends whose lines survive. _linkEnds itself is
     * kept, so reknitAsUndoOfDelete can reattach the same ends.
     */
    public void delete()
    {
        super.delete();

        getProcessModel().removeFromNodePrimitiveIdMap(this);
        // getNode still works after super.delete because it reads the cached _node or the process
        // version.
        getProcessModel().getProcessVersion().removeNode( getNode() );
        getProcessModel().getProcessVersion().removeEscalatorsForNode( getNode() );

        Iterator iter = _linkEnds.iterator();
        while (iter.hasNext())
        {
            WFLineEnd lineEnd = (WFLineEnd)iter.next();

            //clear ref so that that line end can't still be attached to deleted node
            //if we are tagged for deletion, the current line has been deleted also
            if (!lineEnd.getLinePrimitive().isTaggedForDeletion())
            {
                lineEnd.clearAttachedNodeDontPropagate();
            }
        }
    }

    public void addLineEnd( WFLineEnd lineEnd )
    {
        // Adding the same end twice has no effect, so the count from getLinkedEndsCount stays
        // unique per end.
        if (!_linkEnds.contains(lineEnd))
        {
            _linkEnds.add(lineEnd);
        }
    }

    public void removeLineEnd( WFLineEnd lineEnd )
    {
        _linkEnds.remove(lineEnd);
    }

    /**
     * Rebinds the primitive to a model, registers its id, and puts its Node back into the process
     * version.
     */
    public void addTo( WFProcessModel model )
    {
        _model = model;
        
        model.addToNodePrimitiveIdMap(this);
        model.getProcessVersion().addNode(getNode());
    }

    public void removeFrom( WFProcessModel model )
    {
        // Only removes the id-map entry; the Node stays in the process version.
        model.removeFromNodePrimitiveIdMap(this);
    }

    public DrawingElement getDeepCopy(HashMap oldToNewMap)
    {
        // Step one of a two-step copy. The copy gets its own list that still holds this node's
        // line ends, plus a designer copy of the Node. The old-to-new mapping is recorded so
        // updateReferences can later swap in copied ends.
        WFNodePrimitive copy = (WFNodePrimitive)super.getDeepCopy();

        //copy keeps the original line ends until updateReferences swaps in the copies
        copy.initLineEnds();
        copy.addLineEnds(_linkEnds);

        copy.setNode( getNode().getCopyForDesigner() );  //deep copy refs to node

        oldToNewMap.put(this, copy);   //add ARef to old->new map for later LineEnd update

        return copy;
    }

    private void addLineEnds(Collection lineEnds)
    {
        _linkEnds.addAll(lineEnds);
    }

    private void initLineEnds()
    {
        _linkEnds = new ArrayList();
    }

    /**
     * Step two of the copy. Each end is replaced by its copy from the map, and ends with no copy
     * are dropped, so the copy keeps only links whose lines were copied too.
     */
    public void updateReferences(HashMap oldToNewMap)
    {
        //update each line end of this node with the new line primitive
        ArrayList newLineEnds = new ArrayList();
        Iterator iter = _linkEnds.iterator();
        while (iter.hasNext())
        {
            WFLineEnd wfLineEnd = (WFLineEnd)iter.next();
            WFLineEnd newLineEnd = (WFLineEnd)oldToNewMap.get(wfLineEnd);

            if (newLineEnd != null)  //null iff a copy not made, so still referencing original correct link
            {
                newLineEnds.add(newLineEnd);
            }
        }

        //replace with only valid line ends
        _linkEnds.clear();
        // The list is replaced rather than refilled, so iterators obtained before this call still
        // read the old ends.
        _linkEnds = newLineEnds;
    }

    public void reknitAsUndoOfDelete()
    {
        /*Line ends are detached from the node on delete, so reattach them */
        reattachLinks();
    }

    public void tagForDeletion()
    {
        _taggedForDeletion = true;
    }

    public void clearTagForDeletion()
    {
        _taggedForDeletion = false;
    }

    public boolean supportsDoubleClick()
    {
        return true;
    }

    public void updateWithNewIdForAdd(PageModel model)
    {
        // Line ends are told about the new primitive id first. Then the Node gets a new id and is
        // added to the version, and the link id is refreshed from it.
        super.updateWithNewIdForAdd(model);

        Iterator iter = _linkEnds.iterator();
        while (iter.hasNext())
        {
            WFLineEnd wfLineEnd = (WFLineEnd)iter.next();
            wfLineEnd.notifyNodeIdUpdated();
        }

        //update node
        if (_node != null)
        {
            _node.updateWithNewIdForAdd( ((WFProcessModel)model).getProcessVersion() ); //adds new node to version
            _linkedItemId = _node.getId(); //update node link
        }
    }

    /**
     * Always reports success, after the base move, and marks every attached end as moved so lines
     * redraw to the new position.
     */
    public boolean move(int dx, int dy)
    {
        super.move(dx, dy);

        notifyLinkEndsMoved();
        return true;
    }

    private void notifyLinkEndsMoved()
    {
        Iterator iter = _linkEnds.iterator();
        while (iter.hasNext())
        {
            WFLineEnd end = (WFLineEnd)iter.next();
            end.markEndMoved();
        }
    }

    /**
     * Keeps _linkedItemId in step with the Node whenever a non-null Node is set.
     */
    private void setNode( Node node )
    {
        _node = node;
        if ( _node != null )
        {
            _linkedItemId = _node.getId();
        }
    }

    /** Reattaches all lines that attach to this node, and where the other end attaches, so update
     * the LineEnd with the new line information. */
    private void reattachLinks()
    {
        // The loop walks a copy of the list, so it stays valid even if the propagated attach adds
        // to or removes from _linkEnds.
        Object linkEnds[] = ((Collection)_linkEnds.clone()).toArray();

        for (int i=0; i< linkEnds.length; i++)
        {
            WFLineEnd lineEnd = (WFLineEnd)linkEnds[i];
            lineEnd.setAttachedNodeAndPropagate(this);
        }
    }

    public boolean isLinkedTo( WFLinkPrimitive link )
    {
        // True when either end of the link is attached to this node.
        if (_linkEnds.contains(link.getEnd1()) || _linkEnds.contains(link.getEnd2()) )
        {
            return true;
        }

        return false;
    }

    public int getLinkedEndsCount()
    {
        return _linkEnds.size();
    }

    public void resolveReferences()
    {
        // Unlike getNode, this does no check on the link id, so it looks up whatever id is stored.
        if (_node == null)
        {
            _node = getProcessModel().getProcessVersion().getNode( _linkedItemId );
        }
    }

    public boolean containsWithTolerance(int x, int y, int tolerance)
    {
        // Hit test with a square of side tolerance centred on the point; tolerance 6 at (50,50)
        // tests (47,47,6,6) against the icon box.
        return getBoundingBox().intersects( new Rectangle(x-tolerance/2, y-tolerance/2, tolerance, tolerance) );
    }


    /* Set the name of the process node */
    public void setName(String name)
    {
        // Name and description live on the Node, so each of these calls needs a resolvable Node.
        getNode().setName(name);
    }

    /** Get the name of the process node */
    public String getName()
    {
        return getNode().getName();
    }

    /** Get the description of the process node */
    public String getDescription()
    {
        // Descriptions are kept per language, and the model's current operating language chooses
        // which one is used.
        return getNode().getDescription( getProcessModel().getOperatingLanguage() );
    }

    /** Set the description of the process node */
    public void setDescription(final String description)
    {
        getNode().setDescription(description, getProcessModel().getOperatingLanguage() );
    }


    /** Get popup menu for node, for display when node is selected and popup invoked */
    public SelectionPopupMenu getPopupMenu( DrawingCanvas canvas )
    {
        return new NodePopupMenu( this, canvas );
    }

    /**
     * Opens the dialog only when this type supports configuration; the returned dialog is not used
     * here.
     */
    public void showAndProcessConfigDialog( WFCanvas canvas )
    {
        if (supportsConfig())
        {
            doConfigDialog(canvas);
        }
    }

    protected abstract AbstractNodeConfigDialog doConfigDialog(WFCanvas parentFrame);

    public abstract ActionMemento getConfigMemento();

    public abstract AbstractConfigureNodeAction createNewConfigAction(ActionMemento config);

    public Iterator getLinkedEndsIter()
    {
        return _linkEnds.iterator();
    }

    public ActionMemento getLocationMemento()
    {
        return new WFNodeLocationMemento(this);
    }

    public String getUndoPrimitiveName()
    {
        return "Node";
    }

    /**
     * Subclasses can return false so that double clicking does nothing.
     */
    public boolean supportsConfig()
    {
        return true;
    }

    /**
     * The escalation configuration follows, with escalators stored on the Node.
     */
    public boolean supportsEscalators()
    {
        return true;
    }

    public void clearNode()
    {
        // With a valid link id, the next getNode call looks the Node up again from the process
        // version.
        _node = null;
    }

   /**
   * Write our definitional contents.
   *
   * @param tp TransportProcessor
   */
   protected void exportElementContents(TransportProcessor tp) {
     super.exportElementContents(tp);
     //export all the configured attributes
     tp.addNewElement(ELEMENT_LINKED_ITEM_ID, "" + _linkedItemId);
   }

   /**
    * Read our definitional contents.
    *
    * @param inputTP TransportProcessor
    * @throws FormException
    */
   protected void importElementContents(TransportProcessor inputTP) throws
       FormException {
     super.importElementContents(inputTP);
     //import all the configured attributes
     _linkedItemId = Integer.parseInt(inputTP.getValueOfElement(
         ELEMENT_LINKED_ITEM_ID));
   }

    public JPopupMenu getAppletPopupMenu( AppletCanvas appletCanvas )
    {
        // Enactments are looked up by node name in the applet canvas's model.
        List nodeEnactments = ((WFProcessModel)appletCanvas.getModel()).getEnactmentsForNode( getNode().getName() );

        return new AppletPopupMenu( appletCanvas, nodeEnactments );
    }

    public ConfigureEscalationAction createNewSetEscalationAction(ActionMemento config)
    {
        return new ConfigureEscalationAction(config, this);
    }

    /**
     * Escalators are read from and written to the resolved Node, so they follow it through copying
     * and deletion.
     */
    public List getEscalators()
    {
        return getNode().getEscalators();
    }

    public void setEscalators( List escalators )
    {
        getNode().setEscalators( escalators );
    }

    public ActionMemento getEscalatorsMemento()
    {
        return new NodeEscalationConfig(this);
    }
}
