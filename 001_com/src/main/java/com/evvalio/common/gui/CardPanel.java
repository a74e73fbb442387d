package com.evvalio.common.gui;

import java.awt.CardLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * A panel that shows one of its children (cards) at a time. Cards are added with a name
 * (add(card, name)) or without one; showCard picks a card by component or by name.
 */
public class CardPanel extends JPanel
{
    private CardLayout layout = new CardLayout();

    public CardPanel()
    {
        setLayout(layout);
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

    public void showCard(String name)
    {
        layout.show(this, name);
    }

    public Component[] getAllCards()
    {
        return getComponents();
    }

    /**
     * The card showing now.
     */
    public Component getLastVisibleCard()
    {
        for (Component c : getComponents())
            if (c.isVisible())
                return c;
        return null;
    }
}
