/*
 * Snapshot of a primitive's origin and size, taken at construction and written back by applyTo.
 * Equality compares those two values.
 */
package com.evvalio.ufs.designer.client.drawing.action;

import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;
import com.evvalio.ufs.drawing.model.drawingElement.Primitive;

import java.awt.Dimension;
import java.awt.Point;

public class PrimitiveLocationMemento implements ActionMemento {
    private Point _origin;
    private Dimension _size;

    public PrimitiveLocationMemento(Primitive p) {
        _origin = p.getOrigin();
        _size = p.getSize();
    }

    /**
     * The element passed in must be a Primitive, or the cast throws ClassCastException.
     */
    public void applyTo(DrawingElement de) {
        Primitive p = (Primitive) de;
        p.setOrigin(_origin);
        p.setSize(_size);
    }

    /**
     * Returns null, so the memento supplies no undo or redo label of its own.
     */
    public String getUndoRedoString() {
        return null;
    }

    /**
     * Two mementos are equal when they are of the same class and their origins and sizes are
     * equal, with two null values counting as equal.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final PrimitiveLocationMemento that = (PrimitiveLocationMemento) o;

        if (_origin != null ? !_origin.equals(that._origin) : that._origin != null) return false;
        if (_size != null ? !_size.equals(that._size) : that._size != null) return false;

        return true;
    }
}
