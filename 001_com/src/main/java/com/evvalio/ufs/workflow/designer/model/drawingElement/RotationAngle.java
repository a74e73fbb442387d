/*
 * Value type for rotations in whole quarter turns, counted 0 to 3 by the shared constants, with
 * conversion to radians, addition and reversal.
 */
package com.evvalio.ufs.workflow.designer.model.drawingElement;

public class RotationAngle {

    public static final RotationAngle NONE = new RotationAngle(0);
    public static final RotationAngle QUARTER = new RotationAngle(1);
    public static final RotationAngle HALF = new RotationAngle(2);
    public static final RotationAngle THREE_QUARTERS = new RotationAngle(3);

    int _numQuarters;

    public RotationAngle(int numQuarters ) {
        _numQuarters = numQuarters;
    }

    public double getAngle() {
        // One quarter gives PI/2 radians, three give 3*PI/2.
        return _numQuarters * Math.PI/2;
    }

    public int getNumQuarters() {
        return _numQuarters;
    }

    public RotationAngle rotate( RotationAngle rot ) {
        // Sums wrap modulo 4: 3 + 2 = 5 becomes 1. Negative sums are returned unchanged.
        int totalNumQuarters = (_numQuarters + rot.getNumQuarters());
        while( totalNumQuarters >= 4 ) {
            totalNumQuarters -= 4;
        };
        return new RotationAngle( totalNumQuarters );
    }

    public boolean equals( RotationAngle rot ) {
        if (rot.getNumQuarters() == _numQuarters)
            return true;
        else
            return false;
    }

    public RotationAngle reverse() {
        // Gives the turn that undoes this one: 1 reverses to 3, and 0 returns this same instance.
        if (_numQuarters == 0)
            return this;
        else
            return new RotationAngle( 4-_numQuarters );
    }

}
