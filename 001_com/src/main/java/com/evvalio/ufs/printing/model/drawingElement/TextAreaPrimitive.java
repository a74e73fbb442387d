/*
 * Renders a word-wrapped, multi-line value inside the element's bounds, and for dynamic printing
 * splits that text into page-sized copies of the element. Drawing builds a JTextArea from the text
 * override or, while it is null, from the presentation value, draws the inherited box, and then
 * paints the text area over it. Splitting sizes the same text area to the element width and reads
 * the character offset where each wrapped line starts. It then walks those lines, filling one
 * holder per page until the space left runs out. Each holder becomes a deep copy of this element
 * that carries only its page's text and height.
 */
package com.evvalio.ufs.printing.model.drawingElement;

import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.printing.PdfDrawer;
import com.evvalio.ufs.printing.model.PrintPageModel;
import com.evvalio.ufs.printing.model.StyleFeature;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.HeadlessUserState;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;
import javax.swing.plaf.basic.BasicTextAreaUI;
import javax.swing.text.BadLocationException;

public class TextAreaPrimitive extends InputFieldPrimitive implements DynamicElement {
  /**
   * Holds one page's slice of text on copies made by getNewDrawingElementsPerPage; while null, the
   * presentation value is shown instead.
   */
  private String text;

  public TextAreaPrimitive(Connection con, PrintPageModel model, ResultSet rs, ArrayList styleTrios) throws FormException {
    super(con, model, rs, styleTrios);
  }

  public TextAreaPrimitive(PrintPageModel model) {
    super(model);
  }

  public TextAreaPrimitive(PrintPageModel model, int id) {
    super(model, id);
  }


	/**
	 * @see com.evvalio.ufs.drawing.model.drawingElement.Drawing#draw(Graphics2D)
	 */
	public void draw( Graphics2D g2d ) {
        draw(g2d, false, null);
	}

    protected void draw( Graphics2D g2d, boolean onPDF, PdfDrawer pdfDrawer) {
    	Rectangle clipBounds = g2d.getClipBounds();

    	// Painting happens when no clip is set, when the bounds meet the clip, or on every PDF
    	// pass; the stroke is saved here and restored at the end so the caller keeps its own
    	// stroke after the inherited drawing.
    	if (clipBounds == null || (_boundingRect != null && _boundingRect.intersects(clipBounds)) || onPDF)  {
    		Stroke origStroke = g2d.getStroke();

            JTextArea label = createFreeformValueLabel(onPDF, pdfDrawer != null ? pdfDrawer.getUserState() : null);
            super.draw(g2d);
			drawJComponent(g2d, label);

			g2d.setStroke(origStroke);
    	}
    }

    /**
     * 
     * @return (JTextArea) freeformValue
     */
    private JTextArea createFreeformValueLabel(boolean onPDF, HeadlessUserState userState) {
        JTextArea label = null;

        // A page copy carries its slice in text, so that slice is shown as is rather than the full
        // presentation value.
        if(text == null) {
            label = new JTextArea(getPresentationValue(onPDF, userState));
        } else {
            label = new JTextArea(text);
        }

        // Wrapping at word boundaries at the label width is what getLineOffsets later reads back,
        // so the printed line breaks match the ones measured when splitting.
        label.setWrapStyleWord(true);
        label.setLineWrap(true);

        label.setOpaque(false);
        label.setForeground(_style.getColourPlusTransparency("TEXT_COLOUR", "TEXT_TRANSPARENCY"));

        Insets padding = _style.getPadding();
        label.setBorder(BorderFactory.createEmptyBorder(padding.top, padding.left, padding.bottom, padding.right));

        Font font = _style.getFont("TEXT_FONT_NAME", "TEXT_FONT_SIZE",
                                    "TEXT_FONT_BOLD", "TEXT_FONT_ITALIC");

        label.setFont(font);

        label.setBounds(_boundingRect);
        return label;
    }

    /**
	 * @see com.evvalio.ufs.drawing.model.drawingElement.Drawing#getTypeCode()
	 */
	public int getTypeCode() {
		return DrawingElementTypes.INPUT_TEXT_AREA.getValue();
	}

    /**
	 * @see com.evvalio.ufs.drawing.model.drawingElement.Drawing#getSupportedStyleFeatures()
	 */
	public ArrayList getSupportedStyleFeatures() {
		ArrayList features = super.getSupportedStyleFeatures();
		features.add(StyleFeature.TEXT);
		return features;
	}

  /**
   * Any exception while measuring or copying falls back to a one-element array holding this
   * element unsplit.
   */
  public DrawingElement[] getNewDrawingElementsPerPage(FormUserState userState, int pageHeight, int marginTop, int marginBottom) {
      try {
          JTextArea label = createFreeformValueLabel(true, userState);
          TextAreaContentHolder[] holders = getTextHoldersPerPage(label, pageHeight, marginTop, marginBottom);

	       	DrawingElement[] elements = new DrawingElement[holders.length];
	       	for(int i = 0; i<holders.length; i++) {
              // Each copy keeps the position and style of this element; only its text and, where
              // needed, its height change.
              TextAreaPrimitive textArea = (TextAreaPrimitive)getDeepCopy();
  	          textArea.setText(holders[i].getText());

              //the first text area only grows; the following ones take the height of their content
              int newHeight = holders[i].getHeight();

              // Worked case: with a designed height of 100, a first slice measuring 60 keeps 100
              // and one measuring 140 grows to 140, while a second slice of three 20-high lines
              // becomes exactly 60.
              if(newHeight>getHeight() || i>0)
                textArea.setHeight(newHeight);

	           	elements[i] = textArea;
	     	  }

	     	  return elements;
	    } catch (Exception e) {
            DrawingElement[] elements = { this };
	      	return elements;
	     	}
  }

  /**
   * returns an array of text holders containing lines of text which fit
   * on that page.
   * @param label
   * @param pageHeight
   * @return
   * @throws BadLocationException
   */
  private TextAreaContentHolder[] getTextHoldersPerPage(JTextArea label, int pageHeight, int marginTop, int marginBottom) throws BadLocationException {
      ArrayList holders = new ArrayList();

      //ensure the text area can fit the entire width of the component
      setJTextAreaHeight(label, getWidth());

      int start = getY();
      // First-page space runs from the element's top to the bottom margin: with a page height of
      // 800, y at 700 and a bottom margin of 50, that gives 50, so two 20-high lines fit and the
      // third starts a new holder.
      int availableSpace = pageHeight - start - marginBottom;

      int[] lineOffsets = getLineOffsets(label);

      // The first holder stands for the current page; if even the first line does not fit, it
      // stays empty with height zero, and its copy keeps the element's own height.
      TextAreaContentHolder holder = new TextAreaContentHolder();
	  holders.add(holder);

      int height = getLineHeight(label);

      // Offsets i-1 and i bound line i-1, so the loop starts at 1 and covers every line once.
      for(int i=1; i<lineOffsets.length; i++) {
          availableSpace -= height;
          if(availableSpace < 0) {
              holder = new TextAreaContentHolder();
              holders.add(holder);
              // A new page's space runs from the top margin to the bottom margin. The line that
              // triggered the break is subtracted from it.
              availableSpace = pageHeight - marginTop - marginBottom - height;
          }
          String lineText = label.getText(lineOffsets[i-1], lineOffsets[i]-lineOffsets[i-1]);
          holder.addHeight(height);
          holder.addText(lineText);
      }
      return (TextAreaContentHolder[])holders.toArray(new TextAreaContentHolder[holders.size()]);
  }

    /**
     * Gathers, in order, the lines given to one page together with their summed height.
     */
    private class TextAreaContentHolder {
        private int height;
        private StringBuffer text;

        public TextAreaContentHolder() {
            text = new StringBuffer();
        }

        public int getHeight() {
            return height;
        }

	    public void addHeight(int height) {
	        this.height += height;
	    }

        public void addText(String text) {
            this.text.append(text);
        }

        public String getText() {
            return text.toString();
        }
    }

    /**
     * Reports the inherited dynamic flag, which marks the element as one that may be split across
     * pages.
     */
    public boolean isDynamicEnabled() {
        return dynamic;
    }

    /**
     * A height of Short.MAX_VALUE leaves room for every line, so the preferred size and
     * viewToModel see the text fully wrapped at the given width.
     */
    public void setJTextAreaHeight(JTextArea area, int width) {
      area.setSize(width, Short.MAX_VALUE);
    }

    /**
     * Returns lineCount+1 offsets, the start of each wrapped line plus the text length. For a
     * preferred height of 70, insets of 5 and 5, and a line height of 20, it yields 3 lines and 4
     * offsets.
     */
    public int[] getLineOffsets(JTextArea area) {
        int lineHeight = getLineHeight(area);

        //we need to get the height of the entire JTextArea
        Dimension d = area.getPreferredSize();
        Insets insets = area.getInsets();
        int height = (int)d.getHeight() - insets.top - insets.bottom;

        // Integer division drops any partial line left by rounding.
        int lineCount = height/lineHeight;

        Point point = new Point(0,0);
        BasicTextAreaUI ui = (BasicTextAreaUI)area.getUI();
        int[] lineOffsets = new int[lineCount+1]; //+1 to mark the end of the text

        for(int line = 0; line<lineCount; line++) {
            point.y = insets.top + line * lineHeight;
            // Hit-testing the left edge of each row gives the offset of that row's first
            // character.
            lineOffsets[line] = ui.viewToModel(area, point);
        }
        // The closing entry is the text length, so the last line's length is found the same way as
        // every other line's.
        lineOffsets[lineCount] = area.getText().length();
        return lineOffsets;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /**
     * Uses the font-metrics line height, with leading included; every line is assumed to have this
     * height because the area uses one font.
     */
    private int getLineHeight(JTextArea area) {
      return area.getFontMetrics(area.getFont()).getHeight();
    }
}
