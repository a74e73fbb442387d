/*
 * Wraps a BoxLayout panel inside a BorderLayout panel so that children are pushed against one edge
 * instead of being centered. The constructor picks the edge from axis and align, and addComponent
 * and addSpacer always add to the inner panel, never to the outer one.
 */
package com.evvalio.common.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * BoxPanel acts like a JBox, but it makes the alignments simpler. It also ensures that components
 * are forced to the edge instead of being centered
 */
public class BoxPanel extends JPanel {
    private JPanel innerPanel;
    public static int X_AXIS = 0;
    public static int Y_AXIS = 1;
    public static int WEST_OR_NORTH = 0;
    public static int EAST_OR_SOUTH = 1;
    
    private Float alignX = null;
    
    public BoxPanel() {
        this(X_AXIS, WEST_OR_NORTH);
    }
    
    public BoxPanel(int axis, int align) {
        super(new BorderLayout());
        
        innerPanel = new JPanel();
        
        BoxLayout layout = new BoxLayout(innerPanel, axis);
        innerPanel.setLayout(layout);
        
        // Docking the inner panel at one border keeps it at its preferred size against that edge;
        // for example Y_AXIS with EAST_OR_SOUTH docks it at SOUTH.
        Object constraint = axis == X_AXIS 
            ? (align == WEST_OR_NORTH ? BorderLayout.WEST : BorderLayout.EAST)
            : (align == WEST_OR_NORTH ? BorderLayout.NORTH : BorderLayout.SOUTH);
    
        // Only vertical boxes set alignX, where 0 left-aligns and 1 right-aligns each added
        // component; a horizontal box leaves it null, so components keep their own alignment.
        alignX = (axis == X_AXIS ? null : new Float(align == WEST_OR_NORTH ? 0 : 1));
                    
        add(innerPanel, constraint);
    }
    
    public static BoxPanel putInBoxPanel(JComponent comp) {
        return putInBoxPanel(comp, X_AXIS, WEST_OR_NORTH);
    }
    
    public static BoxPanel putInBoxPanel(JComponent comp, int axis, int align) {
        BoxPanel panel = new BoxPanel(axis, align);
        panel.addComponent(comp);
        
        return panel;
    }
    
    public void addComponent(JComponent component) {
        if (alignX != null)component.setAlignmentX(alignX.floatValue());
        
        innerPanel.add(component);
    }
    
    public void addSpacer(int width) {
        Component comp = Box.createRigidArea(new Dimension(width, width));
        innerPanel.add(comp);
    }
}
