package com.evvalio.common.gui;

import java.awt.CardLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * A panel that shows one of its children at a time; showCard picks the child.
 */
public class CardPanel extends JPanel
{
    public CardPanel()
    {
        super(new CardLayout());
    }

    protected void addImpl(Component comp, Object constraints, int index)
    {
        super.addImpl(comp, constraints != null ? constraints : String.valueOf(System.identityHashCode(comp)), index);
    }

    public void showCard(Component card)
    {
        for (Component c : getComponents())
            c.setVisible(c == card);
        revalidate();
        repaint();
    }
}
