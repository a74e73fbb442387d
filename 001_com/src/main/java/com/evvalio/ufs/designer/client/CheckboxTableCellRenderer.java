package com.evvalio.ufs.designer.client;

import javax.swing.JCheckBox;

/**
 * A checkbox whose property-change events and repaint and validation requests are discarded. This
 * follows the Swing practice for renderer components, which a table paints directly rather than
 * keeping live in the component hierarchy. It also spares those calls on every cell paint.
 */
public class CheckboxTableCellRenderer extends JCheckBox
{
    /**
     * The primitive overloads are all silenced. The Object-valued firePropertyChange is not
     * overridden here and still fires.
     */
    public void firePropertyChange(String propertyName, boolean oldValue,
                                   boolean newValue)
    {
        // Override so that we don't fire events for property changes.
    }

    public void firePropertyChange() {
        // Override so that we don't fire events for property changes.
    }

    public void firePropertyChange(String propertyName, byte oldValue,
                                   byte newValue) {
        // Override so that we don't fire events for property changes.
    }

    public void firePropertyChange(String propertyName, char oldValue,
                                   char newValue) {
        // Override so that we don't fire events for property changes.
    }

    public void firePropertyChange(String propertyName, double oldValue,
                                   double newValue) {
        // Override so that we don't fire events for property changes.
    }

    public void firePropertyChange(String propertyName, float oldValue,
                                   float newValue) {
        // Override so that we don't fire events for property changes.
    }

    public void firePropertyChange(String propertyName, int oldValue,
                                   int newValue) {
        // Override so that we don't fire events for property changes.
    }

    public void firePropertyChange(String propertyName, long oldValue,
                                   long newValue) {
        // Override so that we don't fire events for property changes.
    }

    public void firePropertyChange(String propertyName, short oldValue,
                                   short newValue) {
        // Override so that we don't fire events for property changes.
    }

    /**
     * Painting is driven by whoever uses this as a renderer, so requests made by the component
     * itself are dropped.
     */
    public void repaint()
    {
        // Nothing to do here..repaint is defunct.
    }

    public void revalidate()
    {
        // Nothing to do here..revalidate also is defunct.
    }

    public void validate()
    {
        // Nothing to do here..validate also is defunct.
    }
}
