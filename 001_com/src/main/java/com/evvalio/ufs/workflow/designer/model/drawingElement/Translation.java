/*
 * Holds a distance and moves a point by it along one of four axis directions chosen by a
 * RotationAngle's quarter-turn count.
 */
package com.evvalio.ufs.workflow.designer.model.drawingElement;

import java.awt.geom.Point2D;

public class Translation {

    double _distance;

    public Translation(double distance) {

        _distance = distance;

    }

    public double getDistance() {

        return _distance;

    }

    public java.awt.geom.Point2D
            translateInDirection(java.awt.geom.Point2D startingPoint, RotationAngle rot) {

        // Quarters 0 to 3 give +x, +y, −x and −y; e.g. distance 10 from (5,5) with 1 quarter gives
        // (5,15). Any other count returns null.
        switch (rot.getNumQuarters()) {

            case 0:
                return new Point2D.Double(startingPoint.getX() + _distance, startingPoint.getY());

            case 1:
                return new Point2D.Double(startingPoint.getX(), startingPoint.getY() + _distance);

            case 2:
                return new Point2D.Double(startingPoint.getX() - _distance, startingPoint.getY());

            case 3:
                return new Point2D.Double(startingPoint.getX(), startingPoint.getY() - _distance);

            default:
                return null;

        }

    }
}
