package com.evvalio.ufs.drawing.model.drawingElement;

import com.evvalio.ufs.designer.client.drawing.framework.StrokeFactory;
import com.evvalio.ufs.designer.client.drawing.framework.lbtActor.LineEndLBTActor;
import com.evvalio.ufs.drawing.model.PageModel;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.PersistenceException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import org.apache.log4j.Level;

public abstract class LinePrimitive extends Primitive implements LinePrimitiveI
{
	protected LineEnd _end1, _end2;
	protected transient GeneralPath _draggingLine = null;

	/**
	 * Distance in pixels from the mouse to the line to allow selecting it with
	 * the mouse.
	 */
	protected static final int SELECTION_TOLERANCE = 2;

	//Line ends
	public static final int END_1 = 1;
	public static final int END_2 = 2;


	public LinePrimitive( PageModel model )
	{
		super( model );
	}

	public LinePrimitive( PageModel model, int id )
	{
		super( model, id );
	}

	public LinePrimitive( Connection con, PageModel model, ResultSet rs )
		throws PersistenceException
	{
		super( con, model, rs );
	}

	public LineEnd getEnd1()
	{
		// Lazily creates the end at (0, 0), so this getter never returns null and any later
		// getLine2D() or bounds call sees a valid line.
		if ( _end1 == null )
			_end1 = createNewLineEnd( 0, 0 );
		return _end1;
	}

	public LineEnd getEnd2()
	{
		if ( _end2 == null )
			_end2 = createNewLineEnd( 0, 0 );
		return _end2;
	}

	protected Line2D.Double getLine2D()
	{
		if ( getEnd1() != null && getEnd2() != null )
		{
			return new Line2D.Double( getEnd1().getX(), getEnd1().getY(),
									  getEnd2().getX(), getEnd2().getY() );
		}
		else
			return null;
	}

	/**
	 * Moves the primitive so its upper left corner is at (x, y).
	 */
	public void setOrigin( int x, int y )
	{
		Rectangle rect = getLine2D().getBounds();
		// Translates by the difference from the current bounds corner. Example: bounds at (5, 8)
		// and setOrigin(0, 0) shift both ends by (-5, -8).
		AffineTransform tx =
			AffineTransform.getTranslateInstance( x - rect.x, y - rect.y );
		transformLine( tx );
	}

	/**
	 * Transforms this line with the given AffineTransform.
	 */
	private void transformLine( AffineTransform tx )
	{
		transformEnd( tx, getEnd1() );
		transformEnd( tx, getEnd2() );
	}

	protected void transformEnd( AffineTransform tx, LineEnd end1 )
	{
		Point2D newP1 = new Point2D.Double();
		// Transforms into a separate destination point, then stores it back on the end through
		// setLocation.
		tx.transform( end1.getPoint(), newP1 );
		end1.setLocation( newP1 );
	}

	/**
	 * Returns the point where the origin (upper left corner) of this primitive
	 * is located.
	 */
	public Point getOrigin()
	{
		return getLine2D().getBounds().getLocation();
	}

	/**
	 * Resizes the primitive so the dimensions are of size (width, height).
	 */
	public void setSize( int width, int height )
	{
		Rectangle rect = getLine2D().getBounds();
		//First we move the origin to (0, 0)
		AffineTransform tx1 =
			AffineTransform.getTranslateInstance( -rect.x, -rect.y );
		// then we resize it to width x height and move it back to its position
		AffineTransform tx2 =
			AffineTransform.getScaleInstance( rect.width == 0 ? 1 : ( (double) width ) / rect.width,
											  rect.height == 0 ? 1 : ( (double) height ) / rect.height );
		AffineTransform tx3 =
			AffineTransform.getTranslateInstance( rect.x, rect.y );
		// concatenate puts the argument first, so tx3 applies tx1, then tx2, then itself. Example:
		// bounds (10, 20, 40x10), setSize(80, 10) gives scale 2 by 1, and end (50, 30) goes to
		// (40, 10), (80, 10), then (90, 30).
		tx2.concatenate( tx1 );
		tx3.concatenate( tx2 );
		transformLine( tx3 );
	}

	/**
	 * Returns the size (height and width) of the primitive as a Dimension
	 * object.
	 */
	public Dimension getSize()
	{
		return getLine2D().getBounds().getSize();
	}

	/**
	 * Initialise the bounds so the line runs from the point where the mouse
	 * was pressed to the point where it was released.
	 */
	public void initBounds( int mousePressedX, int mousePressedY,
							int mouseReleasedX, int mouseReleasedY )
	{
		getEnd1().setLocation( mousePressedX, mousePressedY );
		getEnd2().setLocation( mouseReleasedX, mouseReleasedY );
	}

	/**
	 * Returns the bounding box associated with this primitive
	 */
	public Rectangle getBoundingBox()
	{
		return getLine2D().getBounds();
	}

	protected void setEnd1( LineEnd end1 )
	{
		_end1 = end1;
	}

	protected void setEnd2( LineEnd end2 )
	{
		_end2 = end2;
	}

	/**
	 * Draws the primitive in the drawing area
	 *
	 * @param g2d the drawing area
	 */
	public void draw( Graphics2D g2d )
	{
		Rectangle clipBounds = g2d.getClipBounds();
		Line2D line = getLine2D();
		// With no clip the line is always drawn; with a clip it is drawn only if it crosses the
		// clip rectangle.
		if ( clipBounds == null ||
			( line != null && line.intersects( clipBounds ) ) )
		{
			g2d.draw( line );
		}
	}

	/**
	 * Builds the dragging path of the line moved by the specified horizontal
	 * and vertical distances. The line itself is not moved.
	 */
	public void dragMove( int dx, int dy )
	{
		// Rebuilt from the committed line on every call, so dx and dy are offsets from the line's
		// real position, not accumulated across calls.
		_draggingLine = getDragPath();
		AffineTransform tx = AffineTransform.getTranslateInstance( dx, dy );
		_draggingLine.transform( tx );
	}

	/**
	 * Returns the path of the line as drawn while it is being dragged.
	 */
	protected GeneralPath getDragPath()
	{
		return new GeneralPath( getLine2D() );
	}

	/**
	 * Move the line end end by dx and dy
	 */
	public void moveLineEnd( int end, int dx, int dy )
	{
		LineEnd lineEnd = getEnd( end );
		lineEnd.setX( lineEnd.getX() + dx );
		lineEnd.setY( lineEnd.getY() + dy );
	}


	/**
	 * Builds the dragging path of the line with the given end moved by dx and
	 * dy. The line itself is not changed.
	 */
	public void dragMoveLineEnd( int end, int dx, int dy )
	{
		// An end value other than END_1 or END_2 leaves this path empty, so drawDragging shows
		// nothing.
		_draggingLine = new GeneralPath();
		if ( end == LinePrimitive.END_1 )
		{
			_draggingLine.moveTo( getEnd1().getX() + dx,
								  getEnd1().getY() + dy );
			_draggingLine.lineTo( getEnd2().getX(), getEnd2().getY() );
		}
		else if ( end == LinePrimitive.END_2 )
		{
			_draggingLine.moveTo( getEnd1().getX(), getEnd1().getY() );
			_draggingLine.lineTo( getEnd2().getX() + dx,
								  getEnd2().getY() + dy );
		}
	}

	/**
	 * Returns true if point (x,y) is contained within the drawing element's
	 * shape, or within some accepted tolerance of it. Used when the user is
	 * selecting a shape with the selector tool.
	 *
	 * @return true if point (x,y) is contained within the drawing element's
	 * shape, or within some accepted tolerance of it
	 */
	public boolean contains( int x, int y )
	{
		// Distance to the segment, not the infinite line, and strictly below the tolerance, so a
		// point exactly 2 pixels away is not a hit.
		return getLine2D().ptSegDist( x, y ) < SELECTION_TOLERANCE;
	}

	/**
	 * Draw the selected element on the graphics given.
	 */
	public void drawSelected( Graphics2D g2d )
	{
		g2d.setColor( Color.black );
		// Replaced on every draw, so only the handles of the latest paint map to actors.
		_transformerMap = new HashMap( 2 );
		Ellipse2D.Double resizer = null;
		// Ellipse handles at each line end
		resizer = new Ellipse2D.Double( getEnd1().getX() - 3,
										getEnd1().getY() - 3, 6, 6 );
		g2d.draw( resizer );
		_transformerMap.put( resizer, getLineEndLBTActor( LinePrimitive.END_1 ) );
		resizer = new Ellipse2D.Double( getEnd2().getX() - 3,
										getEnd2().getY() - 3, 6, 6 );
		g2d.draw( resizer );
		_transformerMap.put( resizer, getLineEndLBTActor( LinePrimitive.END_2 ) );
	}

	protected LineEndLBTActor getLineEndLBTActor( int end )
	{
		return new LineEndLBTActor( this, end );
	}

	/**
	 * Resizes the element, starting with the specified corner as an origin.
	 *
	 * @param originCorner The corner to keep anchored while the other parts of
	 *                     the drawing element are resized
	 * @param xScale       amount to resize horizontally. 1.05 will enlarge
	 *                     width by 5%. 1 will return the shape to its original
	 *                     size, 0.95 will make the element 95% of its original
	 *                     size
	 * @param yScale       amount to resize vertically
	 */
	public void transform( int originCorner, double xScale,
						   double yScale )
	{
		AffineTransform tx =
			getAffineTransformFor( originCorner, xScale, yScale );
		transformLine( tx );
	}

	/**
	 * Resizes the element, starting with the specified point as an origin.
	 *
	 * @param originx x coordinate of the origin point
	 * @param originy y coordinate of the origin point
	 * @param xScale  amount to resize horizontally. 1.05 will enlarge width by
	 *                5%. 1 will return the shape to its original size, 0.95
	 *                will make the element 95% of its original size
	 * @param yScale  amount to resize vertically.
	 */
	public void transform( int originx, int originy,
						   double xScale, double yScale )
	{
		AffineTransform tx =
			getAffineTransformFor( originx, originy, xScale, yScale );
		transformLine( tx );
	}

	/**
	 * Draws the dragging path of the element, if there is one, as a dashed
	 * line.
	 */
	public void drawDragging( Graphics2D g2d )
	{
		g2d.setColor( Color.black );
		// The dashed stroke is left set on g2d after this call.
		g2d.setStroke( StrokeFactory.DASHED );
		if ( _draggingLine != null )
			g2d.draw( _draggingLine );
	}

	/**
	 * Transforms a copy of this drawing element's path for dragging around.
	 * The element itself is not changed.
	 */
	public void dragTransform( int originCorner, double xScale,
							   double yScale )
	{
		AffineTransform tx =
			getAffineTransformFor( originCorner, xScale, yScale );
		_draggingLine = getDragPath();
		_draggingLine.transform( tx );
	}

	/**
	 * Transforms a copy of this drawing element's path for dragging around.
	 * The element itself is not changed.
	 */
	public void dragTransform( int originx, int originy,
							   double xScale, double yScale )
	{
		AffineTransform tx =
			getAffineTransformFor( originx, originy, xScale, yScale );
		_draggingLine = getDragPath();
		_draggingLine.transform( tx );
	}

	public DrawingElement getDeepCopy( PageModel newModel )
	{
		LinePrimitive lineClone = (LinePrimitive) super.getDeepCopy( newModel );
		// Copies the ends so the clone does not share LineEnd objects with this line.
		lineClone.setEnd1( getEnd1().getDeepCopy() );
		lineClone.setEnd2( getEnd2().getDeepCopy() );
		return lineClone;
	}

	//Loads the primitive's attributes from the repository database.
	protected void loadFromRepository( Connection con, ResultSet rs )
		throws PersistenceException
	{
		// Superclass columns are read first; this line's ends come from x0, y0 (end 1) and x1, y1
		// (end 2).
		super.loadFromRepository( con, rs );
		try
		{
			int x0 = rs.getInt( "x0" );
			int y0 = rs.getInt( "y0" );
			setEnd1( createNewLineEnd( x0, y0 ) );
			int x1 = rs.getInt( "x1" );
			int y1 = rs.getInt( "y1" );
			setEnd2( createNewLineEnd( x1, y1 ) );
		}
		catch ( SQLException se )
		{
			ELogger.log( Level.ERROR,
						   "SQL error loading line primitive from repository",
						   false );
			ELogger.log( Level.ERROR, se.getMessage(), false );
			// Any SQL failure is logged and rethrown, so a partly loaded line is not returned.
			throw new PersistenceException(
				"SQL error reading line primitive data from repository database. " +
				se.getMessage() );
		}
	}

	protected LineEnd createNewLineEnd( int x0, int y0 )
	{
		return new LineEnd( new Point( x0, y0 ) );
	}

	protected LineEnd createNewLineEnd( TransportProcessor tp )
		throws FormException
	{
		return new LineEnd( tp );
	}

	/**
	 * Method to export the contents of this element. The structure of the
	 * utility form is maintained in the tp.
	 *
	 * @param tp the TransportProcessor used to export the data.
	 */
	protected void exportElementContents( TransportProcessor tp )
	{
		//Export end 1
		tp.addNewElement( ELEMENT_END1, true );
		getEnd1().exportElementContents( tp );
		tp.moveUpOneLevel();

		//Export end 2
		tp.addNewElement( ELEMENT_END2, true );
		getEnd2().exportElementContents( tp );
		tp.moveUpOneLevel();
	}

	protected void importElementContents( TransportProcessor tp )
		throws FormException
	{
		// Must read the children in the same names and order as exportElementContents writes them.
		tp.moveToChild( ELEMENT_END1 );
		setEnd1( createNewLineEnd( tp ) );
		tp.moveUpOneLevel();

		tp.moveToChild( ELEMENT_END2 );
		setEnd2( createNewLineEnd( tp ) );
		tp.moveUpOneLevel();
	}

	/**
	 * Gets the name of this primitive for display in undo entries.
	 */
	public String getUndoPrimitiveName()
	{
		return "Line";
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append( "Line: (id = " + _id + ")\n" );
		// Uses the getters, so a missing end is created at (0, 0) as a side effect of printing.
		sb.append( " - x0 = " + getEnd1().getX() + ", y0 = " +
				   getEnd1().getY() + "\n" );
		sb.append( " - x1 = " + getEnd2().getX() + ", y1 = " +
				   getEnd2().getY() + "\n" );
		return sb.toString();
	}

	/**
	 * Returns a line end based on the index passed in.
	 *
	 * @param end the index of the line end required.
	 */
	public LineEnd getEnd( int end )
	{
		// Reads the fields directly, so an end never requested through getEnd1/getEnd2 can still
		// be null here; any value other than END_1 selects end 2.
		if ( end == END_1 )
			return _end1;
		else
			return _end2;
	}
}
