/*
 * Wraps a mutable Point marking one end of a line and reads and writes its coordinates as "x" and
 * "y" transport elements. The Point passed to the constructor is kept by reference, and getPoint
 * returns that same object, so changing it moves the end. getDeepCopy is the way to get an
 * independent copy.
 */
package com.evvalio.ufs.drawing.model.drawingElement;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.migration.TransportProcessor;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.io.Serializable;

public class LineEnd implements Cloneable, Serializable
{

	protected String ELEMENT_END_X  = "x";
	protected String ELEMENT_END_Y  = "y";

  /**  The point that marks the end(s) of the line.*/	
	protected Point _point;  

    public LineEnd() {
        this(new Point());
    }

    public LineEnd(Point end){
    	_point = end;
    }

	/**
	* Creates an end point whose coordinates are read from the transport processor.
	*/
    public LineEnd(TransportProcessor tp) throws FormException
    {
        // Starts at (0,0) and is then overwritten from the transport data.
        this(new Point());
        importElementContents(tp);
    }

	public int getX() {
		return _point.x;
	}

	public int getY() {
		return _point.y;
	}

	public Point getPoint() {
		return _point;
	}
	
	public void setLocation(Point2D newPoint){
		_point.setLocation(newPoint);
	}

	public void setLocation(int x, int y){
		_point.setLocation(x, y);
	}
	
	public void setY(int y){
		_point.y = y;
	}

	public void setX(int x){
		_point.x = x;
	}

	public void importElementContents(TransportProcessor tp) throws FormException
	{
		// Non-numeric text makes Integer.parseInt throw NumberFormatException, and x may already
		// be set when y fails.
		_point.x = Integer.parseInt(tp.getValueOfElement(ELEMENT_END_X));
		_point.y = Integer.parseInt(tp.getValueOfElement(ELEMENT_END_Y));
	}

	public void exportElementContents(TransportProcessor tp)
	{
		tp.addNewElement(ELEMENT_END_X, ""+getX());
		tp.addNewElement(ELEMENT_END_Y, ""+getY());
	}

	private void setPoint(Point point)
	{
		_point = point;
	}


	/**
	 * The LineEnd knows how to deep copy itself.
	*/
	public LineEnd getDeepCopy()
	{
		try {
			// super.clone shares _point, so it is replaced by a clone; otherwise moving the copy
			// would also move this end.
			LineEnd newEnd = (LineEnd)super.clone();
			newEnd.setPoint((Point)_point.clone());
			return newEnd;
		}catch(CloneNotSupportedException e) {
			return null;
		}
	}
}
