package com.evvalio.ufs.designer.client;

import java.awt.Color;

import javax.swing.JComponent;

/**
 * A separator line for StringGridBagLayout panels; subclasses draw it across or down.
 */
class StringGridBagLine extends JComponent
{
    protected int lineWidth = 1;
    protected Color lineColor = Color.gray;
}
