/*
 * A styled rectangle primitive that draws text supplied by subclasses through getDisplayText. The
 * text is rendered through a JLabel that is created lazily and is transient, so it is rebuilt
 * after deserialisation. Every style change path (applyStyle(Style), updateStyle) first updates
 * the shared _style through the superclass and then pushes its colour, font and alignment onto the
 * label. Only the model-only constructor turns off fill and line; the other constructors keep
 * whatever style they load.
 */
package com.evvalio.ufs.printing.model.drawingElement;

import com.evvalio.ufs.designer.client.drawing.framework.Utils;
import com.evvalio.ufs.drawing.model.PageModel;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;
import com.evvalio.ufs.kernel.FormConstructionException;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.printing.model.PrintPageModel;
import com.evvalio.ufs.printing.model.StyleFeature;
import com.evvalio.ufs.printing.style.Style;
import com.evvalio.ufs.printing.style.StyleChangeSet;
import com.evvalio.ufs.utility.PersistenceException;

import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public abstract class AbstractAutoDataPrimitive extends RectangleStyledPrimitive
  {
    
    private transient JLabel _label = null;
    
    public AbstractAutoDataPrimitive(PrintPageModel model)
      {
        super(model);
        initPNP();
      }

    public AbstractAutoDataPrimitive(Connection con, PrintPageModel model, ResultSet rs, ArrayList styleTrios)
      throws FormException
    {
      super(con, model, rs, styleTrios);
    }

    public AbstractAutoDataPrimitive(PrintPageModel model, int id)
    {
      super(model, id);
    }

    /**
     * Called only from the model-only constructor, so new primitives start with no fill and no
     * border line.
     */
    private void initPNP()
      {
        _style.setBooleanAttributeValue("IS_NO_FILL", true);
        _style.setBooleanAttributeValue("IS_NO_LINE", true);
      }

    private void initLabel()
      {
        _label = new JLabel();
        _label.setOpaque(false);
      }
    
    protected abstract String getDisplayText();
    
    public void draw(Graphics2D g2d)
      {
        
        Rectangle clipBounds = g2d.getClipBounds();
        // A null bounding rectangle is skipped. Otherwise a null clip always draws, and with a
        // clip the primitive draws only when its bounds meet the clip.
        if(_boundingRect != null && (clipBounds == null || _boundingRect.intersects(clipBounds)))
          {
            super.draw(g2d);
            
            // The label is null on the first draw and after deserialisation, because the field is
            // transient; it must be styled before use.
            if (_label == null)
              {
                initLabel();
                applyStyle();
              }
            
            // put text in label
            _label.setText(getDisplayText());
            
            // draw label
            Insets padding = _style.getPadding();
            // Insets the label by the style padding. For example, bounds (10, 20, 100, 40) with
            // padding 5 on every side place the label at (15, 25) with size 90 by 30.
            int x = _boundingRect.x + padding.left;
            int y = _boundingRect.y + padding.top;
            int width = _boundingRect.width - padding.left - padding.right;
            int height = _boundingRect.height - padding.top - padding.bottom;
            
            _label.setBounds(x, y, width, height);
            
            drawJComponent(g2d, _label);
          }
      }
    
    /**
     * Updates the shared style through the superclass, then copies it to the label; skipping the
     * second step would leave the label showing old fonts and colours.
     */
    public void applyStyle(Style s)
      {
        super.applyStyle(s);
        applyStyle();
      }
    
    /**
     * Creates the label if needed, so it can run before the first draw.
     */
    protected void applyStyle()
      {
        if (_label == null)
            initLabel();
        _label.setForeground(_style.getColourPlusTransparency("TEXT_COLOUR", "TEXT_TRANSPARENCY"));
        _label.setFont(_style.getFont("TEXT_FONT_NAME", "TEXT_FONT_SIZE", "TEXT_FONT_BOLD", "TEXT_FONT_ITALIC"));
        _label.setBorder(BorderFactory.createEmptyBorder());
        _label.setHorizontalAlignment(Utils.getAlignmentForJLabel(_style.getIntegerAttributeValue("HORIZONTAL_ALIGNMENT")));
        _label.setVerticalAlignment(Utils.getAlignmentForJLabel(_style.getIntegerAttributeValue("VERTICAL_ALIGNMENT")));
      }
    
    public void updateStyle(StyleChangeSet changeSet)
      {
        super.updateStyle(changeSet);
        applyStyle();
      }

    public String toString()
      {
        StringBuffer buffer = new StringBuffer();
        buffer.append("Page number: (id = " + _id + ")\n");
        buffer.append(" - x0 = " + getOrigin().x + ", y0 = " + getOrigin().y + "\n");
        buffer.append(" - width = " + getSize().width + ", height = " + getSize().height + "\n");
        return buffer.toString();
      }

    /**
     * The cast only narrows the type of the superclass's copy; if the superclass returned a
     * different type, it would throw ClassCastException.
     */
    public DrawingElement getDeepCopy(PageModel newModel)
      {
        return (AbstractAutoDataPrimitive) super.getDeepCopy(newModel);
      }

    /**
     * Extends the superclass list with text, left/right and horizontal centring alignment, and
     * padding, matching the attributes that applyStyle and draw read.
     */
    public ArrayList getSupportedStyleFeatures()
      {
        ArrayList features = super.getSupportedStyleFeatures();
        features.add(StyleFeature.TEXT);
        features.add(StyleFeature.ALIGNMENT_LEFT_RIGHT);
        features.add(StyleFeature.ALIGNMENT_HORIZ_CENTRED);        
        features.add(StyleFeature.PADDING);        
        return features;
      }
    
    public void saveToRepository(Connection con, int sequenceNumber, int parentId)
      throws FormConstructionException 
    {
      super.saveToRepository(con, sequenceNumber, parentId);
    }

    
    /**
     * Load individual attributes
     */  
    protected void loadFromRepository(Connection con, ResultSet rs)
      throws PersistenceException 
    {
      super.loadFromRepository(con, rs);
    }
    
  }
