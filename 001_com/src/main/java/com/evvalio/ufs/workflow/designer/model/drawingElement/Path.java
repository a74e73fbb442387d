/*
 * Holds the ordered corner points of a polyline, where segment n runs from point n to point n + 1.
 * The points are saved as one comma-separated string of alternating x and y values and are parsed
 * back by the string constructor. The path can be deep-copied, can move one segment and can be
 * hit-tested against a point.
 */
package com.evvalio.ufs.workflow.designer.model.drawingElement;

import com.evvalio.ufs.workflow.WorkflowRuntimeException;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class Path implements Serializable, Cloneable {
  private ArrayList    _points;
  private static final String SEPARATOR = ",";

  public Path() {
    _points = new ArrayList();
  }

  public Path(String pointsString) {
    _points = parseDBString(pointsString);
  }

  public void addPoint(int x, int y) {
    addPoint(new Point(x, y));
  }

  public void addPoint(Point point) {
    _points.add(point);
  }

  public Iterator pointsIterator() {
    return _points.iterator();
  }

  public Object clone() {
    try {
      Path copy = (Path) super.clone();
      // Each Point is cloned because moveSegment changes points in place; sharing them would move
      // the original path too.
      copy._points = new ArrayList();
      for (Iterator iterator = _points.iterator(); iterator.hasNext();) {
        Point p = (Point) iterator.next();
        copy._points.add(p.clone());
      }
      return copy;
    }
    catch (CloneNotSupportedException e) {
      throw new WorkflowRuntimeException("Unrecoverable error in clone()", e);
    }
  }

  public Point[] array() {
    return (Point[]) _points.toArray(new Point[0]);
  }

  public void moveSegment(int segmentNumber, int distance, boolean isVertical) {
    // Only a segment with a point after its end is moved: with 4 points, segments 0 and 1 move,
    // but segment 2, the last one, does not.
    if (_points.size() > segmentNumber + 2) {
      Point segStart = (Point) _points.get(segmentNumber);
      Point segEnd = (Point) _points.get(segmentNumber + 1);
      // A vertical move shifts both ends along y and any other move along x, so the segment keeps
      // its direction.
      if (isVertical) {
        segStart.setLocation(segStart.getX(), segStart.getY() + distance);
        segEnd.setLocation(segEnd.getX(), segEnd.getY() + distance);
      } else {
        segStart.setLocation(segStart.getX() + distance, segStart.getY());
        segEnd.setLocation(segEnd.getX() + distance, segEnd.getY());
      }
    }
  }

  public Line2D.Double getSegment(int segmentNumber, int distance, boolean vertical) {
    // Returns copies of the two end points, or null under the same bound as moveSegment.
    if (_points.size() > segmentNumber + 2) {
      Point segStart = (Point) ((Point) _points.get(segmentNumber)).clone();
      Point segEnd = (Point) ((Point) _points.get(segmentNumber + 1)).clone();

      return new Line2D.Double(segStart, segEnd);
    }
    return null;
  }

  public String getDBString() {
    StringBuffer dbString = new StringBuffer();
    for (Iterator iterator = _points.iterator(); iterator.hasNext();) {
      Point p = (Point) iterator.next();
      dbString.append((int) p.getX());
      dbString.append(SEPARATOR);
      dbString.append((int) p.getY());
      // Points (10, 20) and (30, 40) give "10,20,30,40", with no separator after the last value.
      if (iterator.hasNext()) {
        dbString.append(SEPARATOR);
      }
    }
    return dbString.toString();
  }

  private ArrayList parseDBString(String dbString) {
    ArrayList points = new ArrayList();
    int x;
    int y;
    String[] values = dbString.split(SEPARATOR);
    // Values are read in pairs, so an odd trailing value is dropped: "10,20,30" gives only (10,
    // 20).
    for (int i = 0; i < values.length - 1; i += 2) {
      x = Integer.parseInt(values[i]);
      y = Integer.parseInt(values[i + 1]);
      points.add(new Point(x, y));
    }
    return points;
  }

  public boolean intersects(int x, int y, int tolerance) {
    // Square of side 2 * tolerance centred on the point: (50, 50) with tolerance 3 gives x and y
    // 47 and width and height 6.
    Rectangle rect = new Rectangle(x - tolerance, y - tolerance, tolerance * 2, tolerance * 2);
    Line2D line;
    Iterator iterator = _points.iterator();
    // The path needs at least one point here; a single point has no segment, so the result is
    // false.
    Point point = (Point) iterator.next();
    while (iterator.hasNext()) {
      Point nextPoint = (Point) iterator.next();
      line = new Line2D.Double(point, nextPoint);
      if (line.intersects(rect)) {
        return true;
      }
      point = nextPoint;
    }
    return false;
  }
}
