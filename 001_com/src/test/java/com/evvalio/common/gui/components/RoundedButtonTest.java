/*
 * Paints the button into an off-screen image to check that it fills with its gradient colours.
 */
package com.evvalio.common.gui.components;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class RoundedButtonTest
{
    @Test
    public void paintsItsGradientUnderTheDefaultLookAndFeel()
    {
        RoundedButton button = new RoundedButton(Color.RED, Color.RED);
        button.setSize(60, 40);
        BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        button.paint(g);
        g.dispose();
        // Both gradient colours are red, so the centre pixel (30, 20) must be pure red.
        assertEquals(Color.RED.getRGB(), image.getRGB(30, 20));
    }
}
