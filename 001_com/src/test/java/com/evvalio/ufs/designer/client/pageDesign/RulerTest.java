package com.evvalio.ufs.designer.client.pageDesign;

import static org.junit.Assert.assertEquals;

import java.awt.Font;

import org.junit.Test;

public class RulerTest
{
    @Test
    public void percentageScaleBeforeLayout()
    {
        // not laid out yet and no full size set, so the ruler's length is 0
        Ruler ruler = new Ruler();
        ruler.setFont(new Font(Font.DIALOG, Font.PLAIN, 12));
        ruler.setScaleMode(Ruler.SM_PERCENTAGE);
        assertEquals(Ruler.SM_PERCENTAGE, ruler.getScaleMode());
    }
}
