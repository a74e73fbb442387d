/*
 * A workflow link drawn between two process nodes, either as a straight line with an arrow head or
 * as a rectilinear path of horizontal and vertical segments. The drawing element is backed by a
 * Link object held in the process version, which is found again through _linkedItemId when needed.
 * Rectilinear paths are built by the recursive buildRoute, which works in a translated and rotated
 * frame, and are then turned back into page points by makePathFromRoute. The result is cached in
 * _path. Drawing recomputes it unless _pathFixed is set, and that flag is set by a segment drag or
 * by loading a stored path. Line ends report moves through isEndMoved, and moving or transforming
 * an end clears the flag. The same state is also written to the drawing elements table, exported
 * to and imported from XML, and captured in undo mementos for link type and label position.
 */
package com.evvalio.ufs.workflow.designer.model.drawingElement;

import com.evvalio.ufs.designer.client.drawing.action.ActionMemento;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.input.SelectionPopupMenu;
import com.evvalio.ufs.designer.client.drawing.framework.lbtActor.LineEndLBTActor;
import com.evvalio.ufs.designer.client.workflow.framework.WFCanvas;
import com.evvalio.ufs.designer.client.workflow.framework.input.LinkConfigDialog;
import com.evvalio.ufs.designer.client.workflow.framework.input.LinkPopupMenu;
import com.evvalio.ufs.designer.client.workflow.framework.lbtActor.RectilinearLineMidpointLBTActor;
import com.evvalio.ufs.designer.client.workflow.framework.lbtActor.WFLineEndLBTActor;
import com.evvalio.ufs.drawing.model.PageModel;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;
import com.evvalio.ufs.drawing.model.drawingElement.LineEnd;
import com.evvalio.ufs.drawing.model.drawingElement.LinePrimitive;
import com.evvalio.ufs.kernel.FormConstructionException;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.utility.Utility;
import com.evvalio.ufs.workflow.designer.model.WFProcessModel;
import com.evvalio.ufs.workflow.server.process.Link;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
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

import org.apache.log4j.Level;

public class WFLinkPrimitive extends LinePrimitive implements WFPrimitiveI
{
    // Arrow head dimensions
    private static final int ARROW_HEAD_LENGTH = 15;
    private static final int ARROW_HEAD_HALF_WIDTH = 6;
    /**
     * Triangle with its tip at the origin and its base 15 units back along -x, 12 units wide.
     * Callers translate the graphics origin to the line end and rotate it so that +x runs along
     * the final segment. The tip then lands exactly on the end point.
     */
    private static final Polygon ARROW_HEAD = new Polygon( new int [] { 0, -ARROW_HEAD_LENGTH, -ARROW_HEAD_LENGTH },
									       new int [] { 0, ARROW_HEAD_HALF_WIDTH, -ARROW_HEAD_HALF_WIDTH }, 3 );


    // dimension of the 'handle' drawn at the midpoint of a link for rectilinear links
    // used to move the segments
    private static final int MIDPOINT_HANDLE_DIM = 4;

    // Link types
    public static final int LINK_TYPE_DIRECT = 0;
    public static final int LINK_TYPE_RECTILINEAR = 1;

    // Link label position
    public static final int LINK_LABEL_POSITION_MIDDLE = 0;
    public static final int LINK_LABEL_POSITION_END1 = 1;
    public static final int LINK_LABEL_POSITION_END2 = 2;


    // overshoot distance used when routing rectilinear links
    private static final int ROUTING_OVERSHOOT = 25;

    // Offset for placing the link name below a vertical link (so the link itself isn't drawn through the link name
    protected static final int LABEL_OFFSET_BELOW_LINE = 20;

    // Space between the end of the line and the start of the name
    protected static final int LABEL_INSET = 2;


    // Xml export element names
    public static final String ELEMENT_LINKED_ITEM_ID = "linkedItemId";
    /**
     * The exportElementContents and importElementContents methods must use the same element names,
     * or an exported link cannot be read back.
     */
    public static final String ELEMENT_LINE_TYPE = "lineType";
    public static final String ELEMENT_LINE_LABEL_POSITION = "lineLabelPosition";
    public static final String ELEMENT_LINE_PATH = "linePath";


    /**
     * Id of the Link in the process version. getLink uses it to fetch the Link when _link is null,
     * and it is stored in the linked_item_id column and in the XML export.
     */
    private int _linkedItemId;
    /**
     * Cached Link for this drawing element. It can be null after clearLink, and getLink or
     * resolveReferences fill it again from _linkedItemId.
     */
    private Link _link;
    /**
     * Either LINK_TYPE_DIRECT or LINK_TYPE_RECTILINEAR. It selects the draw, hit-test, drag-path
     * and bounding-box branches throughout the class.
     */
    private int _linkType;
    /**
     * One of the LINK_LABEL_POSITION_ constants. For rectilinear links, setLinkLabelPosition
     * rejects MIDDLE.
     */
    private int _linkLabelPosition;

    /**
     * Set only through tagForDeletion and cleared by clearTagForDeletion. Nothing in this class
     * reads it other than isTaggedForDeletion.
     */
    private boolean _taggedForDeletion = false;

    // For rectilinear lines, the list of the path points
    private Path _path;

    // True if the links path is set manually (such as after the user drags a segment).
    // Unless this flag is true, the path is recalculated when the link is drawn
    private boolean _pathFixed;

    //--------------------------------------------------
    public WFLinkPrimitive( PageModel model)
    {
	// The super constructor must run first so that _model is set, because createAssociatedWFLine
	// reads the process version through getProcessModel.
	super( model );
	_linkLabelPosition = LINK_LABEL_POSITION_END1;
	// The id argument is not used. A fresh Link is always created for the model's current process
	// version.
	createAssociatedWFLine( -1 );

	_pathFixed = false;
    }

    //------------------------------------------------
    public WFLinkPrimitive( PageModel model, int id )
    {
	// Links restored with a known id are registered in the model's link-primitive map at once. The
	// no-id constructor instead creates a new Link.
	super( model, id);
	((WFProcessModel)model).addToLinkPrimitiveIdMap(this);
    }

    //-------------------------------------------------
    public WFLinkPrimitive(Connection con, PageModel model, ResultSet rs) throws PersistenceException
    {
	super( con, model, rs );

    }

    public Rectangle getBoundingBox() {
        // The path sets the bounds whenever one exists for a rectilinear link.
        if (_linkType == LINK_TYPE_RECTILINEAR && _path != null) {
            return makeGraphicsPathFromPath(_path).getBounds();
        } else {
            // Direct links, and rectilinear links that have not been drawn yet, fall back to the
            // line-end bounds computed by the superclass.
            return super.getBoundingBox();
        }
    }



    //-------------------------------------------------
    protected void createAssociatedWFLine( int id )
    {
	// _model should be set already
	_link = new Link( getProcessModel().getProcessVersion() );
    }

    //-------------------------------------------------
    public WFProcessModel getProcessModel()
    {
	// The cast assumes this primitive always lives in a WFProcessModel. Any other PageModel will
	// throw ClassCastException.
	return (WFProcessModel)_model;
    }

    //-------------------------------------------------
    public Link getLink()
    {
	// Lazy lookup: the Link is fetched from the process version only when none is cached and the
	// id is not negative. Once found, the Link is reused until clearLink.
	if( _linkedItemId > -1 && _link == null)
	    _link = getProcessModel().getProcessVersion().getLink(_linkedItemId);

	return _link;
    }

    //--------------------------------------------------
    public int getLinkedItemId()
    {
	return _linkedItemId;
    }

    //--------------------------------------------------
    public void setLinkedItemId( int id )
    {
	_linkedItemId = id;
    }

    //--------------------------------------------------
    public int getLinkType()
    {
	return _linkType;
    }

    //--------------------------------------------------
    public void setLinkType( int linkType )
    {
	_linkType = linkType;
    }

    //--------------------------------------------------
    public String getLinkName()
    {
	// The name is read through getLink, so a cleared or not-yet-resolved Link is looked up first.
	return getLink().getName();
    }

    //--------------------------------------------------
    public void setLinkName( String name )
    {
        getLink().setName(name);
    }


    //---------------------------------------------------
    public void delete()
    {
	// The superclass delete runs first. After that the primitive is removed from the model's id
	// map and its Link from the process version. Both ends are deleted last, so any attachment
	// bookkeeping they hold is dropped.
	super.delete();

	getProcessModel().removeFromLinePrimitiveIdMap( this );
	getProcessModel().getProcessVersion().removeLink(getLink());

        ((WFLineEnd) _end1).delete();
        ((WFLineEnd) _end2).delete();

    }


    //---------------------------------------------------
    protected Line2D.Double getLineForDraw()
    {
	// Get node edge intercepts

	if( getEnd1() == null || getEnd2() == null )
	    return null;

	// Each end computes its own visible coordinate for the current link type, not its stored
	// location. That is why the drawn line can differ from _end1 and _end2 as stored.
	return new Line2D.Double( ((WFLineEnd)getEnd1()).getDynamicEndCoords( _linkType ), ((WFLineEnd)getEnd2()).getDynamicEndCoords( _linkType ) );

    }

    //--------------------------------------------------
    public void moveLineEnd( int end, int dx, int dy )
    {
	// After the superclass moves the end, the end checks whether it now lies on a node and
	// re-attaches. Unfixing the path makes the next rectilinear draw reroute from the new
	// position.
	super.moveLineEnd( end, dx, dy );
        ((WFLineEnd) getEnd(end)).checkAndSetAttachedNodeForEnd();
        setPathFixed(false);
    }

    //---------------------------------------------------
    public void moveLineEndAbsolute( int end, int x, int y, WFNodePrimitive attachedNode, int attachmentEdge )
    {
        // Places the end at absolute page coordinates with an explicit node and edge. This method
        // does not change _pathFixed.
        WFLineEnd lineEnd = (WFLineEnd) getEnd(end);
        lineEnd.moveToAbsolute(x,y, attachedNode, attachmentEdge);
    }


    //--------------------------------------------------
    protected void transformEnd( AffineTransform tx, LineEnd end1 )
    {
        // This is the same follow-up as in moveLineEnd. It re-checks node attachment and forces a
        // route recalculation after any affine transform of one end.
        super.transformEnd(tx, end1);
        ((WFLineEnd) end1).checkAndSetAttachedNodeForEnd();
        setPathFixed(false);
    }


    //---------------------------------------------------
    public void transform( int originx, int originy, double xScale, double yScale )
    {
	// The arguments are ignored. The only effect is that the next rectilinear draw rebuilds the
	// path.
	_pathFixed = false;
    }

    //---------------------------------------------------
    public void offsetForPaste( int dx, int dy )
    {
	getOrigin();
	AffineTransform tx = AffineTransform.getTranslateInstance(dx,dy);
        // The superclass transformEnd is called directly, so the override's node re-check and path
        // unfixing are skipped. Both ends are shifted by the same (dx, dy).
        super.transformEnd( tx, getEnd1());
	super.transformEnd( tx, getEnd2());
    }

    //---------------------------------------------------
    protected LineEndLBTActor getLineEndLBTActor( int end )
    {
	// Supplies the workflow-specific end actor so that dragging an end handle goes through
	// WFLineEndLBTActor.
	return new WFLineEndLBTActor( this, end );
    }

    //---------------------------------------------------
    public void drawSelected( Graphics2D g2d )
    {
	// Direct links get only the superclass selection drawing. Rectilinear links also get a diamond
	// handle on each inner segment.
	super.drawSelected( g2d );

        if( _linkType == LINK_TYPE_RECTILINEAR)
        {
            // Draw rectilinear movement handles
            java.awt.Color origColor = g2d.getColor();
            g2d.setColor( Color.blue );
            // This reads the path cached by drawRectilinear, so it relies on the link having been
            // drawn once before it is drawn as selected.
            Point2D[] pointArray = _path.array();
            if( pointArray.length > 3)
            {
                // With n points there are n-1 segments. The loop covers segments 1 to n-3, so the
                // first and last segments, which touch the nodes, get no handle. For example, four
                // points give one handle, on the middle segment from point 1 to point 2.
                for( int i = 1; i < pointArray.length - 2; ++i)  // Skip the first and last elements.
                {
                    Point2D p = pointArray[i];
                    Point2D nextP = pointArray[i + 1];
                    // The handle sits at the midpoint of the segment. For a segment from (100,40)
                    // to (100,120) that is (100,80), drawn as a diamond reaching 4 units in each
                    // direction.
                    int x = (int) ((p.getX() + nextP.getX()) / 2);
                    int y = (int) ((p.getY() + nextP.getY()) / 2);
                    Polygon handle = new Polygon(new int[]{x + MIDPOINT_HANDLE_DIM, x, x - MIDPOINT_HANDLE_DIM, x},
                        new int[]{y, y - MIDPOINT_HANDLE_DIM, y, y + MIDPOINT_HANDLE_DIM},
                        4
                    );

                    g2d.fill( handle );
                    // True when both points share a Y value, that is, a horizontal segment.
                    // dragSegment moves such a segment along Y when this flag is true.
                    boolean isVertical = p.getY() == nextP.getY();  // will the segment be vertical?

                    // Add the location based transformer
                    _transformerMap.put( handle, new RectilinearLineMidpointLBTActor( this, i, isVertical ));
                }
            }
            g2d.setColor(origColor);

        }

    }

    //---------------------------------------------------
    public void draw( Graphics2D g2d )
    {
        // The choice is made on every paint, so changing _linkType through setLinkType or a
        // memento takes effect at the next repaint.
        if (_linkType == LINK_TYPE_RECTILINEAR)
        {
            drawRectilinear(g2d);
        } else
        {
            drawDirect(g2d);
        }
    }


    public void drawDirect( Graphics2D g2d )
    {
        // The label is built before the clip test so that its bounds can take part in the test. A
        // null Link name is shown as "Link " followed by the Link id.
        Rectangle clipBounds = g2d.getClipBounds();
        Line2D.Double line = getLineForDraw();
        String linkLabel = (getLink().getName() == null)? "Link "+getLink().getId() : getLink().getName();
        Rectangle2D stringBounds = g2d.getFontMetrics().getStringBounds(linkLabel,g2d);
        // Painting is skipped only when a clip exists and neither the line nor the label bounds
        // touch it.
        if( clipBounds == null || (line != null && line.intersects( clipBounds )) || clipBounds.intersects(stringBounds) )
        {

            Paint origPaint = g2d.getPaint();
    	    // An end with no attached node is painted red: end 1 colours the line, end 2 colours
    	    // the arrow head.
    	    if( !((WFLineEnd)_end1).hasAttachedNode() )
                    g2d.setPaint( Color.red );

	    g2d.draw( line );

    	    g2d.setPaint( origPaint );

    	    Point2D p1 = line.getP1();
    	    Point2D p2 = line.getP2();


    	    // Get the angle to rotate the line

    	    g2d.translate( p2.getX(), p2.getY() );  // Move origin of graphics context to end of line

    	    // The arrow direction comes from atan of the slope, which only covers -90 to +90
    	    // degrees. When the line runs leftward (xlen < 0), PI is added. For example, p1=(50,0)
    	    // and p2=(0,0) give atan(-0)=0 plus PI, so the arrow points along -x.
    	    double xlen = p2.getX() - p1.getX();
    	    double ylen = p2.getY() - p1.getY();
    	    double tan = ylen/xlen;
    	    double angle = Math.atan( tan );
    	    if( xlen < 0 )
    	    {
	    	angle = angle + Math.PI;
    	    }

    	    // Rotating around the translated origin aligns +x with the line. ARROW_HEAD, whose tip
    	    // is at the origin and whose body is along -x, then sits just before p2.
    	    g2d.rotate( angle );  // Rotate the graphics context to so that +X is the line axis

    	    if( !((WFLineEnd)_end2).hasAttachedNode() )
                g2d.setPaint( Color.red );

    	    g2d.fillPolygon( ARROW_HEAD );

    	    g2d.setPaint( origPaint );

    	    // The rotation and then the translation are undone in reverse order, so the label and
    	    // later painting use the original page coordinates.
    	    g2d.rotate( -angle );  // Rotate the graphics context back
    	    g2d.translate( -(p2.getX()), -(p2.getY()) );   // Move the origin back


    	    // Draw the line name
    	    if( _linkLabelPosition == LINK_LABEL_POSITION_MIDDLE)
    	    {
            	// A middle label starts just right of and above the line's midpoint, offset by
            	// LABEL_INSET in each direction.
            	g2d.drawString( linkLabel,
                               (float)( p1.getX() + (xlen/2) + LABEL_INSET ),
                               (float)( p1.getY() + (ylen/2) - LABEL_INSET ) );
    	    }
    	    else
    	    {
                Point2D labelPos  = null;
    	    	if( _linkLabelPosition == LINK_LABEL_POSITION_END1)
    	    	{
                    int attachmentEdge1 = ((WFLineEnd)getEnd1()).getAttachementEdge();
                    // An end with no recorded attachment edge (-1) uses the node edge that faces
                    // the other end, as reported by WFNodePrimitive.GetEdgeNearest.
                    if (attachmentEdge1 == -1)
                    {
                        attachmentEdge1 = WFNodePrimitive.GetEdgeNearest( p2, p1);
                    }

                    // The label is placed beside end 1 according to that end's edge. The END2
                    // branch below does the same for end 2 and also moves the label clear of the
                    // arrow head.
                    labelPos = getLinkLabelPosition( p1, attachmentEdge1, stringBounds );
    	    	}
                else
    	    	{
                    int attachmentEdge2 = ((WFLineEnd)getEnd2()).getAttachementEdge();
                    if (attachmentEdge2 == -1)
                    {
                        attachmentEdge2 = WFNodePrimitive.GetEdgeNearest( p1, p2);
                    }
                    labelPos = getLinkLabelPosition( p2, attachmentEdge2, stringBounds );
    	    	}

                g2d.drawString( linkLabel,
                                (float)labelPos.getX(),
                                (float)labelPos.getY());
    	    }
        }
    }

    //--------------------------------------------------
    public void drawRectilinear( Graphics2D g2d )
    {
        // These are the end points as seen for rectilinear routing. The arrow and the label are
        // placed from them, not from the stored end locations.
        Point p1 = ((WFLineEnd)getEnd1()).getDynamicEndCoords( LINK_TYPE_RECTILINEAR);
        Point p2 = ((WFLineEnd)getEnd2()).getDynamicEndCoords( LINK_TYPE_RECTILINEAR);

        // If an end reports that it moved (for example because its node was dragged), any manual
        // path is discarded. The flags are cleared so the path is rerouted only once per move.
        if( ((WFLineEnd)getEnd1()).isEndMoved() || ((WFLineEnd)getEnd2()).isEndMoved())
        {
            _pathFixed = false;
            ((WFLineEnd)getEnd1()).clearEndMoved();
            ((WFLineEnd)getEnd2()).clearEndMoved();
        }

        // The route is rebuilt on every draw unless the user fixed the path or one was loaded. A
        // null path is always built.
        if(!_pathFixed || _path == null)
            _path = getRectilinearPath( p1, p2 );

        // The cached _path stays in integer page coordinates, and the GeneralPath is rebuilt from
        // it on each paint.
        GeneralPath pathShape = makeGraphicsPathFromPath( _path );

        Paint origPaint = g2d.getPaint();
        if( !((WFLineEnd)_end1).hasAttachedNode() )
            g2d.setPaint( Color.red );

        g2d.draw( pathShape );
        g2d.setPaint( origPaint );

        g2d.translate( p2.getX(), p2.getY() );  // Move origin of graphics context to end of line

        // The arrow angle comes from the destination edge alone, not from the last segment. An
        // edge of 2 gives zero rotation, so the arrow keeps pointing along +x into that edge.
        int attachmentEdge2 = ((WFLineEnd)getEnd2()).getAttachementEdge();
        if( attachmentEdge2 == -1)
            attachmentEdge2 = WFNodePrimitive.GetEdgeNearest( p1, p2 );


        // Rotate the arrow head so it points into the attachment edge of the destination node
        double angle = getRotationAngleBetween( attachmentEdge2, 2).getAngle();

        // The rotation is negated here, while drawDirect rotates by +angle. After the head is
        // filled, it is undone with +angle.
        g2d.rotate( -angle );
        if( !((WFLineEnd)_end2).hasAttachedNode() )
            g2d.setPaint( Color.red );

        g2d.fillPolygon( ARROW_HEAD );

        g2d.setPaint( origPaint );
        g2d.rotate( angle );  // Rotate the graphics context back

        g2d.translate( -(p2.getX()), -(p2.getY()) );   // Move the origin back


        Point2D labelPos = null;
    	// The label text and bounds are worked out again here because drawRectilinear does no clip
    	// test.
    	String linkLabel = (getLink().getName() == null)? "Link "+getLink().getId() : getLink().getName();
        Rectangle2D stringBounds = g2d.getFontMetrics().getStringBounds(linkLabel,g2d);

        // Only END2 anchors the label at the destination. Any other value, including a stored
        // MIDDLE, anchors it beside end 1.
        if( _linkLabelPosition == LINK_LABEL_POSITION_END2 )
        {
	    labelPos = getLinkLabelPosition( p2, attachmentEdge2, stringBounds );
        }
        else
        {
            int attachmentEdge1 = ((WFLineEnd)getEnd1()).getAttachementEdge();
            if( attachmentEdge1 == -1)
                attachmentEdge1 = WFNodePrimitive.GetEdgeNearest( p2, p1 );

	    labelPos = getLinkLabelPosition( p1, attachmentEdge1, stringBounds );
        }

        g2d.drawString( linkLabel,
                        (float)labelPos.getX(),
                        (float)labelPos.getY());

    }


    //---------------------------------------------------
    private Path getRectilinearPath( Point p1, Point p2 )
    {
        // Bounding boxes are copied into new Rectangles, so rotating them during routing leaves
        // the nodes untouched. An end with no attached node leaves its box null, and buildRoute
        // replaces it with a small placeholder.
        Rectangle n1 = null;
        Rectangle n2 = null;

        int attachmentEdge1 = ((WFLineEnd)getEnd1()).getAttachementEdge();
        int attachmentEdge2 = ((WFLineEnd)getEnd2()).getAttachementEdge();

        if( ((WFLineEnd)getEnd1()).hasAttachedNode() )
        {
            n1 = new Rectangle( ((WFLineEnd)getEnd1()).getAttachedNode().getBoundingBox() );
        }

        if( ((WFLineEnd)getEnd2()).hasAttachedNode() )
        {
            n2 = new Rectangle( ((WFLineEnd)getEnd2()).getAttachedNode().getBoundingBox( ));
        }


        // A missing edge (-1) is replaced by the edge facing the other point, the same fallback
        // the draw methods use. buildRoute therefore always receives an edge from 0 to 3.
        if( attachmentEdge1 == -1)
            attachmentEdge1 = WFNodePrimitive.GetEdgeNearest( p2, p1 );
        if( attachmentEdge2 == -1)
            attachmentEdge2 = WFNodePrimitive.GetEdgeNearest( p1, p2 );

        // The route is a list of rotations and translations relative to p1. makePathFromRoute
        // replays it from p1 to produce page points.
        Route route = buildRoute( n1, p1, attachmentEdge1, n2, p2, attachmentEdge2 );

        return makePathFromRoute( route, p1 );
    }

    //-----------------------------------------------------------------
    public Path getPath()
    {
        return _path;
    }

    //----------------------------------------------------------------
    public void setPath(Path path)
    {
        _path = path;
    }

    //------------------------------------------------------------------
    public boolean isPathFixed()
    {
        return _pathFixed;
    }

    //------------------------------------------------------------------
    public void setPathFixed(boolean pathFixed)
    {
        _pathFixed = pathFixed;
    }


    //------------------------------------------------------------------
    public void moveSegment( int segmentNumber, int distance, boolean isVertical )
    {
        // Only rectilinear links with a computed path can have a segment moved. Fixing the path
        // afterwards stops the next draw from overwriting the user's change.
        if( _linkType == LINK_TYPE_RECTILINEAR && _path != null )
        {
            _path.moveSegment( segmentNumber, distance, isVertical );
            setPathFixed( true );
        }

    }

    //-------------------------------------------------------------------
    protected GeneralPath getDragPath()
    {
        // This is the preview shape used while dragging. For rectilinear links it is the current
        // cached path, so a null _path is not expected here.
        if( _linkType == LINK_TYPE_DIRECT )
            return new GeneralPath( getLine2D());
        else
            return makeGraphicsPathFromPath( _path );
    }

    //-------------------------------------------------------------------
    public void dragSegment(int segmentNumber, int distance, boolean isVertical)
    {

        if( _linkType == LINK_TYPE_RECTILINEAR && _path != null )
        {
            // The Path supplies the end points of the segment being dragged. The preview then runs
            // from its start, out by distance, along the shifted copy, and back to its end.
            Line2D segmentLine = _path.getSegment( segmentNumber, distance, isVertical );
            Point2D segStart = segmentLine.getP1();
            Point2D segEnd = segmentLine.getP2();

            // Convert path to a GPath and build lines in two 90 degree increments to mock a drag
            _draggingLine = new GeneralPath();
            _draggingLine.moveTo( (float) segStart.getX(), (float) segStart.getY());
            // When isVertical is true the segment is shifted along Y. Otherwise it is shifted
            // along X. For example, a horizontal segment from (10,50) to (90,50) dragged by 20
            // previews as (10,50) to (10,70) to (90,70) to (90,50).
            if( isVertical )
            {
                _draggingLine.lineTo( (float)segStart.getX(), (float)segStart.getY() + distance );
                _draggingLine.lineTo( (float)segEnd.getX(), (float)segEnd.getY() + distance );
            }
            else
            {
                _draggingLine.lineTo( (float)segStart.getX() + distance, (float)segStart.getY() );
                _draggingLine.lineTo( (float)segEnd.getX() + distance, (float)segEnd.getY() );
            }
            _draggingLine.lineTo( (float) segEnd.getX(), (float) segEnd.getY());
        }
    }


    //----------------------------------------------------------------
    public void showAndProcessConfigDialog( WFCanvas canvas )
    {
	// The dialog is built with this link and the canvas. Any editing it does is handled inside
	// LinkConfigDialog.
	new LinkConfigDialog( this, canvas );
    }


    //----------------------------------------------------------------
    public void clearLink()
    {
	// The next getLink or resolveReferences call fetches the Link again from the process version
	// by _linkedItemId.
	_link = null;
    }

    //--------------------------------------------------------------
    // all in reference to a 0 rotation:
    // we never rotate by negative degrees, so we can back track by
    // reversing the rotation angles


    private class Route
    {
        /**
         * An ordered list of RotationAngle and Translation steps. Each buildRoute level appends an
         * optional rotation and one translation, so the order must be kept for makePathFromRoute
         * to replay it correctly.
         */
        Collection _steps = new ArrayList();


        public void addRotation(  RotationAngle rotation )
        {
            _steps.add( rotation );
        }


        public void addTranslation( Translation translation )
        {
            _steps.add( translation );
        }

        /**
         * Appends the steps of a sub-route built by a recursive buildRoute call. This is how the
         * levels join into one flat sequence.
         */
        public void addSteps( Route route )
        {
            _steps.addAll( route.getSteps() );
        }

        public Iterator stepsIterator()
        {
            return _steps.iterator();
        }

        private  Collection getSteps()
        {
            return _steps;
        }

    }

    //----------------------------------------------------
    private Point2D getLinkLabelPosition(Point2D p, int attachementEdge, Rectangle2D stringBounds)
    {
        // At END2 the label is pushed a further 15 units, so it does not overlap the arrow head
        // drawn there.
        int arrowHeadCompensation = (_linkLabelPosition == LINK_LABEL_POSITION_END2) ? ARROW_HEAD_LENGTH : 0;

        // Each edge places the label on a different side of p. Edges 0 and 2 shift it along X,
        // edges 1 and 3 along Y, and any other edge returns p unchanged.
        switch( attachementEdge)
        {
            case 0:
                return new Point2D.Double( p.getX() + LABEL_INSET + arrowHeadCompensation, p.getY() - LABEL_INSET );

            case 1:
                return new Point2D.Double( p.getX() + LABEL_INSET, p.getY() + LABEL_OFFSET_BELOW_LINE + LABEL_INSET + arrowHeadCompensation);

            // For edge 2 the label is right-aligned to end before the point. For example, with
            // p=(100,50), a label 40 wide and position END2: x = 100 - 40 - 2 - 15 = 43 and y =
            // 48.
            case 2:
                return new Point2D.Double( p.getX() - stringBounds.getWidth() - LABEL_INSET - arrowHeadCompensation,
                                            p.getY() - LABEL_INSET);

            case 3:
                return new Point2D.Double( p.getX() + LABEL_INSET,
                                            p.getY() - LABEL_INSET - arrowHeadCompensation);
            default:
                return p;
        }
    }

    //----------------------------------------------------
    private GeneralPath makeGraphicsPathFromPath(final Path path)
    {
        // The path moves to the first point and then draws lines through the rest. An empty Path
        // gives an empty GeneralPath.
        GeneralPath generalPath = new GeneralPath();
        Iterator iterator = path.pointsIterator();
        if( iterator.hasNext() )
        {
            Point2D startingPoint = (Point2D) iterator.next();

            generalPath.moveTo((float) startingPoint.getX(), (float) startingPoint.getY());
        }
        while( iterator.hasNext() )
        {
            Point2D p = (Point2D) iterator.next();
            generalPath.lineTo( (float) p.getX(), (float) p.getY());
        }
        return generalPath;
    }

    //-------------------------------------------------------------
    private Path makePathFromRoute(Route route, Point2D startingPoint)
    {
        // Replay starts at p1 with no rotation. Every translation adds one point, truncated to
        // int, so a route with k translations gives k+1 points.
        Path path = new Path();
        path.addPoint((int) startingPoint.getX(), (int) startingPoint.getY());
        RotationAngle rot = RotationAngle.NONE;
        Point2D lastPoint = startingPoint;

        Iterator iterator = route.stepsIterator();
        while( iterator.hasNext() )
        {
            Object o =  iterator.next();
            if( o instanceof RotationAngle )
            {
                // Rotations in a route were applied to bring each sub-problem into the standard
                // frame. Adding the reversed rotation to the running direction maps later
                // translations back to page orientation.
                rot = rot.rotate((((RotationAngle) o).reverse()));
            }
            else if( o instanceof Translation)
            {
                Translation t = (Translation) o;
                // Each translation moves from the last point along the direction built up so far.
                // Each new point is relative to the previous one, not to p1.
                lastPoint = t.translateInDirection(lastPoint, rot);
                path.addPoint( (int)lastPoint.getX(), (int)lastPoint.getY() );
            }
        }

        return path;
    }

    //-------------------------------------------------------------
    private Route buildRoute( final Rectangle2D n1, final Point2D p1, int p1AttachementEdge,
                              final Rectangle2D n2, final Point2D p2, int p2AttachementEdge )
    {

        // Each call solves one segment in a normalised frame: p1 is at the origin and its edge is
        // rotated to edge 0, so the first move is along +x. The call then recurses on what remains
        // until the segment ends at p2.
        Route route = new Route();

        // translate everything to 0,0, then rotate so p1 will have the correct edge on the vertical axis (in all cases, edge 0)

        //translate everything to 0,0
        AffineTransform tx = AffineTransform.getTranslateInstance(-p1.getX(), -p1.getY());

        // Only p2 and the node origins are translated. Node sizes are taken again from n1 and n2
        // when the boxes are rebuilt.
        Point2D newP2 = tx.transform(p2, null);
        Point2D newN1Origin = null;
        if( n1 != null)
            newN1Origin = tx.transform(n1.getBounds().getLocation(), null);
        Point2D newN2Origin = null;
        if( n2 != null)
            newN2Origin = tx.transform(n2.getBounds().getLocation(), null);

	// Rotate
        RotationAngle angle = getRotationAngleBetween( p1AttachementEdge, 0);
	Rectangle2D newN1 = null;
	Rectangle2D newN2 = null;

        // A non-zero angle is recorded before the transform is done, so makePathFromRoute can
        // reverse it later in the same order.
        if( angle.getAngle() != 0)
        {
	    route.addRotation( angle );

	    // Do rotation.
            tx = AffineTransform.getRotateInstance( angle.getAngle() );

	    // Rotate newP2
            tx.transform( newP2, newP2 );

            // Both corners are rotated, and the rectangle is rebuilt from their min and abs
            // values, because a quarter turn can swap which corner is top-left and make width or
            // height negative.
            if( n1 != null)
            {
                // Rotate n1
                Point2D newN1OppositeCorner = tx.transform(
                             new Point2D.Double( newN1Origin.getX() + n1.getBounds().getWidth(), newN1Origin.getY() + n1.getBounds().getHeight()),
                             null );
                tx.transform( newN1Origin, newN1Origin );

                newN1 = new Rectangle2D.Double(
                        Math.min(newN1Origin.getX(), newN1OppositeCorner.getX()),
                        Math.min(newN1Origin.getY(), newN1OppositeCorner.getY()),
                        Math.abs(newN1OppositeCorner.getX() - newN1Origin.getX()),
                        Math.abs(newN1OppositeCorner.getY() - newN1Origin.getY()));
            }
            if( n2 != null)
            {
                // Rotate n2
                Point2D newN2OppositeCorner = tx.transform(
                             new Point2D.Double( newN2Origin.getX() + n2.getBounds().getWidth(), newN2Origin.getY() + n2.getBounds().getHeight()),
                             null );
                tx.transform( newN2Origin, newN2Origin );


                newN2 = new Rectangle2D.Double(
                        Math.min(newN2Origin.getX(), newN2OppositeCorner.getX()),
                        Math.min(newN2Origin.getY(), newN2OppositeCorner.getY()),
                        Math.abs(newN2OppositeCorner.getX() - newN2Origin.getX()),
                        Math.abs(newN2OppositeCorner.getY() - newN2Origin.getY()));
            }

        }
        else
        {
            // With no rotation the boxes keep their size and are only shifted by the translation
            // to p1.
            if( n1 != null)
                newN1 = new Rectangle2D.Double( newN1Origin.getX(), newN1Origin.getY(), n1.getBounds().getWidth(), n1.getBounds().getHeight());
            if( n2 != null)
                newN2 = new Rectangle2D.Double( newN2Origin.getX(), newN2Origin.getY(), n2.getBounds().getWidth(), n2.getBounds().getHeight());
        }

        // An end with no node gets a 2 by 2 placeholder box at the point, so the case tests in
        // getNextLineSegmentTranslation always have a rectangle to check.
        if( newN1 == null)
            newN1 = new Rectangle2D.Double( -2, -1, 2, 2);

        // The destination placeholder is centred vertically on p2 in the same way as the origin
        // one is around (0,0).
        if( newN2 == null)
            newN2 = new Rectangle2D.Double( newP2.getX() - 2, newP2.getY() - 1, 2, 2);

	// p2's edge must be rotated by the same angle as the geometry to stay consistent. For example,
	// edge 3 after one quarter turn becomes 4, which reduces to 0.
	int newP2Edge = getRotatedAttachmentEdge( p2AttachementEdge, angle );

        // assumes p1 is on the left edge ( that edge has been rotated so that
        // it always appears to be on the left edge) of the origin box
        Translation t = getNextLineSegmentTranslation( newN1, newN2, newP2, newP2Edge );

        // A translation always moves along the +x axis of this frame, so the new start point is
        // (distance, 0).
        Point2D.Double newP1 = new Point2D.Double( t.getDistance(), 0 );

        route.addTranslation( t );

        // Recursion stops once a segment lands exactly on p2. For example, p1=(100,50) at edge 0
        // and p2=(300,50) at edge 2 become p2=(200,0), so one translation of 200 reaches it and
        // the route has a single step.
        if( newP1!= null && !newP1.equals( newP2 ))
        {
	    // the next p1's effective edge is derived from where p2 lies relative to the origin node

            int newP1Edge = getNextEffectiveEdge( newN1, newP2, newP2Edge);

            // Placeholders are reset to null so that the next level makes fresh ones around its
            // own translated points instead of carrying these forward.
            if( n1 == null)
                newN1 = null;
            if( n2 == null)
                newN2 = null;

            // The next level gets the new start point, a start edge based on where p2 lies, and
            // the same destination data in this frame. Its steps are relative to this frame, which
            // matches how makePathFromRoute builds up the rotations.
            route.addSteps( buildRoute( newN1, newP1, newP1Edge, newN2, newP2, newP2Edge ));
        }
        return route;

    }

    //------------------------------------------------------------------------------
    private RotationAngle getRotationAngleBetween( int edge1, int edge2 )
    {
        // The count is the number of quarter turns from edge1 to edge2, taken modulo 4. For
        // example, edge1=3 and edge2=0 give -3, raised to 1. Equal edges give 0.
        int numQuartersRotation = edge2 - edge1;
        if( numQuartersRotation < 0 )
            numQuartersRotation += 4;

        return new RotationAngle(numQuartersRotation);
    }

    //----------------------------------------------------------------------------------
    private int getRotatedAttachmentEdge( int attachementEdge, RotationAngle angle )
    {
        int newEdge = attachementEdge;
        // The loop body is empty. The loop only takes 4 off the sum until it is 3 or less. Because
        // getRotationAngleBetween gives at most 3 quarters, edges 0 to 3 never need more than one
        // subtraction.
        for( newEdge = attachementEdge + angle.getNumQuarters(); newEdge > 3; newEdge -= 4)
        {
            ;
        }

        return newEdge;
    }

    //------------------------------------------------------------------------------------
    private Translation getNextLineSegmentTranslation(final Rectangle2D n1, final Rectangle2D n2, final Point2D p2, int p2AttachementEdge )
    {
        // In the normalised frame (p1 at the origin leaving along +x), this chooses how far to
        // travel. A destination straight ahead and facing back (edge 2, y=0) is reached directly.
        // A destination behind or at the origin gets a 25-unit overshoot. One past the far side of
        // n1 overshoots n1's right side. An edge 1 or 3 reachable from its own side goes straight
        // to p2's x. Otherwise the segment ends halfway into the gap between the nodes, or goes
        // past n2 or toward p2.
        Translation translation = null;

        // If p2 is at the same height as the n1 origin, and p2 is farther along the horizontal axis,
        // go right from the origin box till we are in line with p2.  simple case.
        if( p2.getY() == 0 && p2.getX() > 0 && p2AttachementEdge == 2 )
            translation = new Translation( p2.getX() );

        else if( p2.getX() <=  0)  // ie p2 is somewhere to the left
            // go out right and then head back
            translation = new Translation( ROUTING_OVERSHOOT );

            // p2 is left of the right edge of n1 and on the far side of n1
        else if( p2.getX() <  n1.getX() + n1.getWidth() &&
                 ((p2AttachementEdge == 1 && p2.getY() < 0 && (n1.getY() + n1.getHeight()) < 0 && n1.getY() > p2.getY() ) ||
                  (p2AttachementEdge == 3 && p2.getY() > 0 && n1.getY() > 0 && p2.getY() > (n1.getY() + n1.getHeight()) )))
            // move right then head back
            translation = new Translation( (n1.getX() + n1.getWidth()) + ROUTING_OVERSHOOT);

            // T1.  not horizontal
        else if( ( p2AttachementEdge == 1 && p2.getY() < 0) ||
                 ( p2AttachementEdge == 3 && p2.getY() > 0 ))
            translation = new Translation( p2.getX() );

            // T3 special cases
        else if( p2AttachementEdge == 2 || ((n2.getX() - n1.getX() - n1.getWidth()) > 0 &&
                    ( p2AttachementEdge == 3 || p2AttachementEdge == 1 )))

            translation = new Translation( (n1.getX()+n1.getWidth())  + (n2.getX() - (n1.getX()+n1.getWidth()))/2);

            // T2
        else if( p2AttachementEdge == 3 || p2AttachementEdge == 1)
            translation = new Translation( (n2.getX() + n2.getWidth()) + ROUTING_OVERSHOOT );

        else if( p2AttachementEdge == 0)
        {
            // if the destination point is not in the middle vertical 50% of the destination node height,
            // head toward it, otherwise head halfway to the destination node
            if( p2.getY() <= (0- (n2.getHeight()/2)) || p2.getY() >= (n2.getHeight()/2))
                translation = new Translation( ROUTING_OVERSHOOT + p2.getX() );
            else
                translation = new Translation( n2.getX()/2 );

        }
        // For edge 0, a p2 outside the middle half of n2's height is passed by 25 units. For
        // example, with n2 60 high and p2.y=40, the travel is p2.x+25. With p2.y=10 it is n2.x/2.
        return translation;
    }

    //--------------------------------------------------------------------------------------------
    private int getNextEffectiveEdge( final Rectangle2D n1, final Point2D p2, int p2AttachementEdge)
    {
        // After the move to (d,0), the next segment turns toward p2, and the returned edge is the
        // one that makes the next level's +x point that way. Edges 0 and 2 turn toward 1 when p2
        // is at or below the axis and toward 3 when it is above.
        switch( p2AttachementEdge)
        {
            case 0 :
                if( p2.getY() >= 0)
                    return 1;
                else
                    return 3;

            // For edge 1, the route turns toward 3 when p2 lies above the axis to the right, or
            // above n1's top to the left. In all other cases it turns toward 1.
            case 1 :
                if( p2.getX() >= 0 && p2.getY() < 0 ||  // p2 is to the right of 0, and above 0
                    p2.getX() < 0 && p2.getY() < n1.getY() )    // p2 is to the left of 0, and above the n1 top edge
                    return 3;
                else
                    return 1;

            case 2 :
                if( p2.getY() >= 0)
                    return 1;
                else
                    return 3;

            // For edge 3, the route turns toward 1 when p2 is at or below the axis to the right,
            // or at or below n1's bottom to the left. In all other cases it turns toward 3.
            case 3 :
                if( p2.getX() >= 0 && p2.getY() >= 0 ||  // p2 is to the right of 0, and below 0
                    p2.getX() < 0 && p2.getY() >= (n1.getY() + n1.getHeight()) )    // p2 is to the left of 0, and at or below the n1 bottom edge
                    return 1;
                else
                    return 3;
        }

        // This is reached only for an edge outside 0 to 3. buildRoute always passes an edge in
        // that range.
        return -1;

    }

    //-----------------------------------------------------------------------------
    public boolean contains(int x, int y)
    {
        // Direct links use the superclass hit test. Rectilinear links test against the cached path
        // with a tolerance of 2, so a link that has never been drawn cannot be hit.
        if( _linkType == LINK_TYPE_DIRECT )
            return super.contains( x, y );
        else
        {
            if( _path != null )
                return _path.intersects(x, y, 2);
            else
                return false;
        }
    }

    //-----------------------------------------------------------------------------
    public String getDBTableName()
    {
	// Workflow elements of all kinds share one table. The type_code column set from getTypeCode
	// tells link rows apart.
	return "workflow_drawing_elements";
    }


    //-----------------------------------------------------------------------------
    public int getTypeCode()
    {
        // This code is written to type_code and separates link rows from other workflow element
        // rows.
        return WFElementTypes.LINE.getValue();
    }

    ////-----------------------------------------------------------------------------
    protected PreparedStatement constructSaveStatement(Connection con, PreparedStatement stmt, int sequenceNumber, int parentId) throws SQLException
    {
	// Values are bound by position, so the order of the column names here must match the order of
	// the setter calls below, one for each of the eighteen columns.
	String attrsString = "process_name, process_version, element_id, sequence_no, type_code, parent_element_id, " +
                             "linked_item_id, x0, y0, end1_attached_node, end1_attachement_edge, x1, y1, " +
                             "end2_attached_node, end2_attachement_edge, line_type, line_label_position, line_path";

	String query = "insert into " + getDBTableName() + " (" + attrsString + " ) " +
                       "values ( " + Utility.constructQMarkStringFor( attrsString ) + " )";

	// The incoming stmt argument is replaced by a newly prepared statement, which is returned to
	// the caller to run.
	stmt = con.prepareStatement( query );

	// Need the process name and version
	WFProcessModel model = (WFProcessModel)_model;

        // pos is increased after each bind, so adding or removing a column only needs a matching
        // line here and in the column list.
        int pos = 1;

	stmt.setString( pos++, model.getProcessVersion().getName() );
	stmt.setInt( pos++, model.getProcessVersion().getVersion() );
	stmt.setInt( pos++, _id );         // element id
	stmt.setInt( pos++, sequenceNumber );  // sequence number
	stmt.setInt( pos++, getTypeCode() );  // type code
        stmt.setInt( pos++, parentId);
	stmt.setInt( pos++, _linkedItemId );
	stmt.setDouble( pos++, _end1.getX() );
	stmt.setDouble( pos++, _end1.getY() );
	// An end with no node is saved as SQL NULL. The attachment edge is always saved, even when it
	// is -1.
	if( ((WFLineEnd)_end1).getAttachedNode() != null)
	    stmt.setInt( pos++, ((WFLineEnd)_end1).getAttachedNodeId() );
	else
	    stmt.setNull( pos++, java.sql.Types.INTEGER );

        stmt.setInt( pos++, ((WFLineEnd)_end1).getAttachementEdge());
	stmt.setDouble( pos++, _end2.getX() );
	stmt.setDouble( pos++, _end2.getY() );
	if( ((WFLineEnd)_end2).getAttachedNode() != null)
	    stmt.setInt( pos++, ((WFLineEnd)_end2).getAttachedNodeId() );
	else
	    stmt.setNull( pos++, java.sql.Types.INTEGER );

        stmt.setInt( pos++, ((WFLineEnd)_end2).getAttachementEdge());
        stmt.setInt( pos++, _linkType );
        stmt.setInt( pos++, _linkLabelPosition );

        // The path is saved even when it is not fixed. loadFromRepository marks any non-empty
        // stored path as fixed.
        if( _path != null )
            stmt.setString( pos++, _path.getDBString() );
        else
            stmt.setNull( pos++, java.sql.Types.VARCHAR);

	// The caller runs and closes the statement. This method only builds and binds it.
	return stmt;
    }


    //----------------------------------------------------------------------
    protected LineEnd createNewLineEnd(int x0, int y0)
    {
	// The factory override makes the superclass create workflow ends, which the many WFLineEnd
	// casts in this class depend on.
	return new WFLineEnd( new Point( x0, y0 ), this );
    }

    //----------------------------------------------------------------------
    protected LineEnd createNewLineEnd(TransportProcessor tp) throws FormException
    {
        // Used when ends are rebuilt from XML, so imported links also get WFLineEnd ends.
        return new WFLineEnd( tp, this );
    }

    //-----------------------------------------------------------------
    protected void loadFromRepository( Connection con, ResultSet rs ) throws PersistenceException
    {
	// The superclass reads the common columns and creates the ends before this method casts them
	// to WFLineEnd.
	super.loadFromRepository( con, rs );

	try
	{
	    // By JDBC, getInt returns 0 for SQL NULL, so an unattached end comes back with attached
	    // node id 0 rather than a null.
	    _linkedItemId = rs.getInt( "linked_item_id" );
	    ((WFLineEnd)_end1).setAttachedNodeId( rs.getInt( "end1_attached_node" ));
	    ((WFLineEnd)_end2).setAttachedNodeId( rs.getInt( "end2_attached_node" ));

            ((WFLineEnd)_end1).setAttachementEdge( rs.getInt("end1_attachement_edge" ));
            ((WFLineEnd)_end2).setAttachementEdge( rs.getInt("end2_attachement_edge" ));

            // These are the raw stored integers with no range check. Unknown values fall into the
            // else or default branches of the draw and label code.
            _linkType = rs.getInt( "line_type" );
            _linkLabelPosition = rs.getInt( "line_label_position" );
            String pathStr = rs.getString( "line_path" );
            // A null or empty path column leaves _path untouched and unfixed, so the route is
            // computed on first draw. A stored path is fixed and reused as saved.
            if( pathStr != null && !pathStr.equals(""))
            {
                _path = new Path( pathStr );
                setPathFixed( true );
            }
	}
	catch( SQLException se )
	{
	    // Both the context and the driver message are logged before the exception is wrapped, so
	    // the original SQLException is reachable only through its message text.
	    ELogger.log( Level.ERROR, "SQL error loading workflow node primitive from repository", false  );
	    ELogger.log( Level.ERROR, se.getMessage(), false  );
	    throw new FormConstructionException( "SQL error reading workflow node primitive data from repository database. " + se.getMessage() );
	}
    }


    //------------------------------------------------------------------------
    public void initBounds( int mousePressedX, int mousePressedY, int mouseReleasedX, int mouseReleasedY, WFNodePrimitive startNode, WFNodePrimitive endNode )
    {
	// The ends take the raw press and release points. Attaching a node afterwards may move the end
	// or link it to the node through setAttachedNodeAndPropagate.
	getEnd1().setLocation( mousePressedX, mousePressedY );
	getEnd2().setLocation( mouseReleasedX, mouseReleasedY );
	// A null start or end node leaves that end unattached, so it is drawn red until it is
	// attached.
	if( startNode != null )
        {
            ((WFLineEnd) _end1).setAttachedNodeAndPropagate( startNode );
        }

	if( endNode != null )
        {
            ((WFLineEnd) _end2).setAttachedNodeAndPropagate( endNode );
        }

        // A new link always starts with a computed route.
        setPathFixed( false );
    }

    //--------------------------------------------------------------------------
    public WFLineEnd getOtherEnd( WFLineEnd attachingEnd )
    {
	// Any end other than _end1, including one from another link, maps to _end1. Callers should
	// pass an end of this link.
	if( attachingEnd.equals( _end1 ))
	    return (WFLineEnd)_end2;
	else
	    return (WFLineEnd)_end1;
    }

    //---------------------------------------------------------------
    public void resolveReferences()
    {
	// Unlike getLink, this does not check for a negative id before the lookup.
	if( _link == null )
        {
            _link = getProcessModel().getProcessVersion().getLink(_linkedItemId);
        }
    }

    //-----------------------------------------------------------
    public void knitToAttachedNodes()
    {
	((WFLineEnd)_end1).knitToAttachedNode();
	((WFLineEnd)_end2).knitToAttachedNode();
    }


    //-----------------------------------------------------------
    public void addTo( WFProcessModel model )
    {
	// Both the drawing-side map and the process version are updated, so the link becomes part of
	// the saved process.
	model.addToLinkPrimitiveIdMap( this );
        model.getProcessVersion().addLink( getLink());
    }

    //-----------------------------------------------------------
    public void removeFrom( WFProcessModel model )
    {
	// Only the primitive map entry is removed. The Link stays in the process version, unlike in
	// delete.
	model.removeFromLinePrimitiveIdMap( this );
    }

    //-----------------------------------------------------------------
    public DrawingElement getDeepCopy( HashMap oldToNewMap )
    {
	// The superclass copy is taken first, and its ends, Link and path are then replaced, so the
	// clone shares none of them with this link.
	WFLinkPrimitive linkClone = (WFLinkPrimitive)super.getDeepCopy();
        // The ends are copied with the clone as their owner and with the shared old-to-new map, so
        // attachments can later be remapped to copied nodes.
        linkClone.setEnd1( ((WFLineEnd)getEnd1()).getDeepCopy( linkClone, oldToNewMap ));
	linkClone.setEnd2( ((WFLineEnd)getEnd2()).getDeepCopy( linkClone, oldToNewMap ));
	// A designer copy of the Link is set, and setLink also copies that Link's id into the clone's
	// _linkedItemId.
	linkClone.setLink( getLink().getCopyForDesigner());
        // Only a user-fixed path is cloned. An unfixed path is rebuilt when the copy is first
        // drawn.
        if( _pathFixed )
            linkClone.setPath( (Path)_path.clone() );

        // Registering this link lets updateReferences on other copied elements find the clone.
        oldToNewMap.put( this, linkClone);

	return linkClone;
    }

    //----------------------------------------------------------------
    public void updateReferences( HashMap oldToNewMap )
    {
	((WFLineEnd)_end1).updateReferences( oldToNewMap );
	((WFLineEnd)_end2).updateReferences( oldToNewMap );
    }

    //----------------------------------------------------------------
    public void reknitAsUndoOfDelete()
    {
	// Undoing a delete re-attaches both ends to their nodes, with the same effect as the first
	// knit after loading.
	knitToAttachedNodes();
    }

    //----------------------------------------------------------------
    public void tagForDeletion()
    {
	// The tag is a flag only. Deleting is left to the caller, which checks isTaggedForDeletion.
	_taggedForDeletion = true;
    }

    //---------------------------------------------------------------
    public boolean isTaggedForDeletion()
    {
	return _taggedForDeletion;
    }

    //---------------------------------------------------------------
    public void clearTagForDeletion()
    {
	_taggedForDeletion = false;
    }

    //---------------------------------------------------------------
    public boolean supportsDoubleClick()
    {
	return true;
    }

    //--------------------------------------------------------------
    public void doDoubleClick( WFCanvas canvas )
    {
        showAndProcessConfigDialog( canvas );
    }

    //-----------------------------------------------------------------
    public boolean supportsAlignment()
    {
	return false;
    }

    //------------------------------------------------------------------------------------
    public void updateWithNewIdForAdd( PageModel model )
    {
	// The superclass assigns the new element id. The Link is then renumbered in the process
	// version and _linkedItemId synced to it. This is skipped when no Link is cached.
	super.updateWithNewIdForAdd( model );
	if( _link != null  )
        {
            getLink().updateWithNewIdForAdd(((WFProcessModel) model).getProcessVersion());
	    _linkedItemId = getLink().getId();
        }
    }

    //---------------------------------------------------------------------------------
    private void setLink( Link link)
    {
	// The id is synced only for a non-null Link. Passing null keeps the old _linkedItemId, so
	// getLink may fetch the previous Link again.
	_link = link;

	if( _link != null )
	    _linkedItemId = _link.getId();
    }


    //-------------------------------------------------------------
    public boolean isLinkedTo( WFNodePrimitive node )
    {
        // True when either end is attached to the node, so a link from a node back to itself also
        // counts.
        if( !((WFLineEnd)getEnd1()).isAttachedTo( node ) && !((WFLineEnd)getEnd2()).isAttachedTo( node ))
        {
            return false;
        }

        return true;
    }

    //----------------------------------------------------------------
    public ActionMemento getLocationMemento()
    {
        // Captures the current location so an undo can restore it. How it does so belongs to
        // WFLineLocationMemento.
        return new WFLineLocationMemento(this);
    }

    //---------------------------------------
    public String getUndoPrimitiveName()
    {
        return "Link";
    }

    //---------------------------------------------------------------
    public void reverseDirection()
    {
        // Swapping the ends moves the arrow head and the label anchors to the other end. No node
        // links are changed.
        WFLineEnd tmp = (WFLineEnd) _end1;

        _end1 = _end2;
        _end2 = tmp;
    }

    //=========================================================================================================================
    // Menu support
    //=========================================================================================================================

    //------------------------------------------------------------------------------------
    public SelectionPopupMenu getPopupMenu( DrawingCanvas canvas )
    {
        // A new menu is built on each request, tied to the given canvas and this link.
        return new LinkPopupMenu( canvas, this );
    }


    //========================================================================================
    public ActionMemento getLinkTypeMemento()
    {
        // Captures the current type. For rectilinear links it also captures both attachment edges,
        // so undo can restore the routing inputs.
        return (new LinkTypeMemento( _linkType ));
    }

    //-------------------------------------------------------------------------------------------
    private class LinkTypeMemento implements ActionMemento
    {
        /**
         * This field is a copy and shadows the outer _linkType. Changes to the outer link after
         * capture do not affect it.
         */
        private int _linkType;
        private int _attachmentEdge1;
        private int _attachmentEdge2;

        //---------------------------------------------------------------------------------
        public LinkTypeMemento( int linkType )
        {
            _linkType = linkType;
            // Edges are captured only for rectilinear links. For direct links both stay 0, and
            // equals still compares them.
            if( _linkType == WFLinkPrimitive.LINK_TYPE_RECTILINEAR )
            {
                _attachmentEdge1 = ((WFLineEnd)_end1).getAttachementEdge();
                _attachmentEdge2 = ((WFLineEnd)_end2).getAttachementEdge();
            }
        }

        //-------------------------------------------------------------------------------
        public void applyTo( DrawingElement de )
        {
            // The link type is set on the element passed in, while the attachment edges are
            // written to the ends of the link that created this memento.
            WFLinkPrimitive lp = (WFLinkPrimitive)de;
            lp.setLinkType( _linkType );
            if( _linkType == WFLinkPrimitive.LINK_TYPE_RECTILINEAR )
            {
                ((WFLineEnd)_end1).setAttachementEdge( _attachmentEdge1 );
                ((WFLineEnd)_end2).setAttachementEdge( _attachmentEdge2 );
            }

        }

        //---------------------------------------------------------------
        public String getUndoRedoString()
        {
            // No undo or redo label is supplied.
            return null;
        }

        /**
         * Two mementos are equal when type and both edges match, which lets callers see whether a
         * change happened.
         */
        public boolean equals(Object o)
        {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            LinkTypeMemento that = (LinkTypeMemento) o;

            if (_attachmentEdge1 != that._attachmentEdge1) return false;
            if (_attachmentEdge2 != that._attachmentEdge2) return false;
            if (_linkType != that._linkType) return false;

            return true;
        }
    }   

    //========================================================================================
        
    public ActionMemento getLinkLabelPositionMemento()
    {
        // The stored position goes back through setLinkLabelPosition, so restoring MIDDLE on a
        // rectilinear link has no effect.
        return new LinkLabelPositionMemento( _linkLabelPosition );
    }

    //-------------------------------------------------------------------------------------------
    private class LinkLabelPositionMemento implements ActionMemento
    {
        private int _linkLabelPosition;

        public LinkLabelPositionMemento(int linkLabelPosition)
        {
            _linkLabelPosition = linkLabelPosition;
        }

        //-------------------------------------------------------------------------------
        public void applyTo( DrawingElement de )
        {
            // The setter is used instead of the field, so the rectilinear MIDDLE rule is kept
            // during undo and redo.
            WFLinkPrimitive lp = (WFLinkPrimitive)de;
            lp.setLinkLabelPosition( _linkLabelPosition );
        }

        //---------------------------------------------------------------
        public String getUndoRedoString()
        {
            return null;
        }

        /**
         * Equality depends only on the captured position.
         */
        public boolean equals(Object o)
        {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            LinkLabelPositionMemento that = (LinkLabelPositionMemento) o;

            if (_linkLabelPosition != that._linkLabelPosition) return false;

            return true;
        }
    }   

    
    //========================================================================================
    public void setLinkLabelPosition(int linkLabelPosition)
    {
        // Rectilinear links silently ignore MIDDLE and keep their current position. Direct links
        // accept any value.
        if( _linkType != LINK_TYPE_RECTILINEAR || linkLabelPosition != LINK_LABEL_POSITION_MIDDLE )
            _linkLabelPosition = linkLabelPosition;
    }


    //******************************************************************************************
    // Xml export/import methods
    //
    //******************************************************************************************

    //------------------------------------------------------------------------
    protected void exportElementContents(TransportProcessor tp)
    {
	// The superclass writes the common line data first, so import must read in the same order
	// through the superclass.
	super.exportElementContents( tp );

        // Integers are written as decimal text, which importElementContents reads back with
        // Integer.parseInt.
        tp.addNewElement( ELEMENT_LINKED_ITEM_ID, _linkedItemId + "" );
        tp.addNewElement( ELEMENT_LINE_TYPE, _linkType + "" );
        tp.addNewElement( ELEMENT_LINE_LABEL_POSITION, _linkLabelPosition + "" );

        // The path element is left out when no path exists, which is why import reads it as
        // optional.
        if( _path != null )
            tp.addNewElement( ELEMENT_LINE_PATH, _path.getDBString() );
    }

    //-----------------------------------------------------------------------
    protected void importElementContents(TransportProcessor tp) throws FormException
    {
	// Integer.parseInt throws NumberFormatException if any of the three required elements holds
	// text that is not a number.
	super.importElementContents( tp );

        _linkedItemId = Integer.parseInt( tp.getValueOfElement( ELEMENT_LINKED_ITEM_ID) );
        _linkType = Integer.parseInt( tp.getValueOfElement( ELEMENT_LINE_TYPE) );
        _linkLabelPosition = Integer.parseInt( tp.getValueOfElement( ELEMENT_LINE_LABEL_POSITION) );

        // An imported path is fixed just like a path loaded from the database. Without the
        // element, the route is computed on first draw.
        String val = tp.getValueOfOptionalElement( ELEMENT_LINE_PATH );
        if( val != null )
        {
            _path = new Path( val );
            setPathFixed( true );
        }
    }

    //******************************************************************************************
    public ActionMemento getConfigMemento()
    {
        // Captures the link's configuration for undo. What it holds is defined by LinkConfig.
        return new LinkConfig( this );
    }
}
