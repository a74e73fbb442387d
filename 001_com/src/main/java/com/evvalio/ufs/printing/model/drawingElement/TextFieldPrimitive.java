/*
 * Paints a single-line input field in one of several box styles chosen by a style attribute,
 * laying the field value over the drawn box as Swing labels. The default style lets the inherited
 * drawing paint the box and places one label over the whole bounds. Both partitioned styles divide
 * the width into one cell per allowed character and put one character in each cell. The underlined
 * style draws only a bottom rule and sits the text on it. Labels are collected during the switch
 * and painted together afterwards, and then the stroke the caller had is restored.
 */
package com.evvalio.ufs.printing.model.drawingElement;

import com.evvalio.ufs.designer.client.drawing.framework.Utils;
import com.evvalio.ufs.designer.client.printing.framework.PrintStrokeFactory;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.printing.PdfDrawer;
import com.evvalio.ufs.printing.model.PrintPageModel;
import com.evvalio.ufs.printing.model.StyleFeature;
import com.evvalio.ufs.printing.style.TextFieldBoxStyle;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.HeadlessUserState;

import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * This is the primitive field that wraps up the base InputFieldPrimitive and
 * provides any additional behaviour specific to text fields.
 */
public class TextFieldPrimitive extends InputFieldPrimitive {

	/**
	 * Fraction of the field height used for the tick marks of the partially partitioned style;
	 * with a height of 40, each tick rises 12 units from the bottom edge.
	 */
	private static final double HEIGHT_SCALE_FACTOR_FOR_PARTIAL_PARTITIONS = 0.3;

	public TextFieldPrimitive(PrintPageModel model) {
		super(model);
	}

	public TextFieldPrimitive( Connection con, PrintPageModel model,
		ResultSet rs, ArrayList styleTrios ) throws FormException
	{
		super(con, model, rs, styleTrios);
	}

	public TextFieldPrimitive( PrintPageModel model, int id )
	{
		super( model, id );
	}

	/**
	 * @see com.evvalio.ufs.drawing.model.drawingElement.Drawing#draw(Graphics2D)
	 */
	public void draw( Graphics2D g2d ) {
        draw(g2d, false, null);
	}

    protected void draw( Graphics2D g2d, boolean onPDF, PdfDrawer pdfDrawer ) {
		int boxStyle = _style.getIntegerAttributeValue("INPUT_TEXT_FIELD_BOX_STYLE");
		Rectangle clipBounds = g2d.getClipBounds();
        FormUserState userState = pdfDrawer != null ? pdfDrawer.getUserState() : null;

		// Drawing is skipped only when a clip is set and the bounds miss it; here onPDF affects
		// only how the value is fetched.
		if (clipBounds == null || (_boundingRect != null && _boundingRect.intersects(clipBounds))) {
			ArrayList components = new ArrayList();
			Stroke origStroke = g2d.getStroke();

			//Draw the box (unless it's none) - and work out where the text is going to sit
			switch( boxStyle ) {
				// Any box style not listed below lands here: the parent paints the box and a
				// single label spans the bounds.
				default: {
					super.draw(g2d);
					JLabel label = createFreeformValueLabel(onPDF, userState);

					components.add(label);
					break;
				}
				case TextFieldBoxStyle.FULLY_PARTITIONED: {
					// The fill is painted before the lines, so the borders stay visible on top of
					// it.
					if (!_style.getBooleanAttributeValue("IS_NO_FILL")) {
						g2d.setColor(_style.getColourPlusTransparency("FILL_COLOUR", "FILL_TRANSPARENCY"));
						g2d.fill(_boundingRect);
					}

					g2d.setColor(_style.getColourPlusTransparency("LINE_COLOUR", "LINE_TRANSPARENCY"));
					Stroke stroke = PrintStrokeFactory.getStroke(_style.getIntegerAttributeValue("LINE_STYLE"), _style.getIntegerAttributeValue("LINE_WIDTH"));
					g2d.setStroke(stroke);

					// The cell count equals the configured character count; characters in the
					// value beyond it get no cell.
					int numBoxes = _style.getIntegerAttributeValue("INPUT_TEXT_FIELD_NUM_CHARS");

					// Cells are equal slices of the width: a width of 100 with 4 characters gives
					// a step of 25, so the cells start at x, x+25, x+50 and x+75.
					double xStep = (double) _boundingRect.width / numBoxes;
					double x1 = _boundingRect.x;
					double y1 = _boundingRect.y;
					double height = _boundingRect.height;

					// With a character count of zero this loop draws no cells.
					for (int i=0; i<numBoxes; i++) {
						Rectangle2D.Double rect = new Rectangle2D.Double(x1, y1, xStep, height);

						g2d.draw(rect);

						JLabel label = createSingleCharLabel(i, onPDF, userState);
						// getBounds rounds to the smallest enclosing integer rectangle, so
						// neighbouring labels may overlap by a pixel.
						label.setBounds(rect.getBounds());
						components.add(label);

						x1 += xStep;
					}

					break;
				}
				case TextFieldBoxStyle.PARTIALLY_PARTITIONED: {
					if (!_style.getBooleanAttributeValue("IS_NO_FILL")) {
						g2d.setColor(_style.getColourPlusTransparency("FILL_COLOUR", "FILL_TRANSPARENCY"));
						g2d.fill(_boundingRect);
					}

					g2d.setColor(_style.getColourPlusTransparency("LINE_COLOUR", "LINE_TRANSPARENCY"));
					Stroke stroke = PrintStrokeFactory.getStroke(_style.getIntegerAttributeValue("LINE_STYLE"), _style.getIntegerAttributeValue("LINE_WIDTH"));
					g2d.setStroke(stroke);

					int numBoxes = _style.getIntegerAttributeValue("INPUT_TEXT_FIELD_NUM_CHARS");

					double xStep = (double) _boundingRect.width / numBoxes;
					double x1 = _boundingRect.x;
					double y2 = _boundingRect.y + _boundingRect.height;
					// y1 is the top of the short ticks and y2 is the bottom edge they stand on.
					double y1 = y2 - (_boundingRect.height * HEIGHT_SCALE_FACTOR_FOR_PARTIAL_PARTITIONS);

					// The baseline spans the full width, and the left tick is drawn before the
					// loop; the loop adds one tick after each cell, giving numBoxes+1 ticks with
					// the last on the right edge.
					g2d.draw(new Line2D.Double(x1, y2, _boundingRect.x + _boundingRect.width, y2));
					g2d.draw(new Line2D.Double(x1, y1, x1, y2));

					for (int i=0; i<numBoxes; i++) {
						JLabel label = createSingleCharLabel(i, onPDF, userState);
						// Each character label spans the full height even though the ticks cover
						// only the lower part.
						Rectangle2D.Double rect = new Rectangle2D.Double(x1, _boundingRect.y, xStep, _boundingRect.height);
						label.setBounds(rect.getBounds());
						components.add(label);

						x1 += xStep;
						g2d.draw(new Line2D.Double(x1, y1, x1, y2));
					}

					break;
				}
				case TextFieldBoxStyle.UNDERLINED: {
					if (!_style.getBooleanAttributeValue("IS_NO_FILL")) {
						g2d.setColor(_style.getColourPlusTransparency("FILL_COLOUR", "FILL_TRANSPARENCY"));
						g2d.fill(_boundingRect);
					}

					g2d.setColor(_style.getColourPlusTransparency("LINE_COLOUR", "LINE_TRANSPARENCY"));
					Stroke stroke = PrintStrokeFactory.getStroke(_style.getIntegerAttributeValue("LINE_STYLE"), _style.getIntegerAttributeValue("LINE_WIDTH"));
					g2d.setStroke(stroke);

					// The rule lies on the bottom edge of the bounds.
					int ypos = _boundingRect.y + _boundingRect.height;
					g2d.drawLine(_boundingRect.x, ypos, _boundingRect.x + _boundingRect.width, ypos);

					JLabel label = createFreeformValueLabel(onPDF, userState);
					// Bottom alignment sits the text on the rule; in the default case the label
					// keeps its centred alignment.
					label.setVerticalAlignment(SwingConstants.BOTTOM);
					components.add(label);

					break;
				}
			}

			//Now draw any components that are required
			if (components.size() > 0)
				drawJComponents(g2d, components);

			g2d.setStroke(origStroke);
		}
	}

	/**
	 * Creates single label for drawing as a component into the j component panel.
	 * @return (JLabel) label
	 */
	private JLabel createFreeformValueLabel(boolean onPDF, HeadlessUserState userState) {
		// Shows the whole presentation value in one label whose horizontal alignment comes from
		// the style, converted through Utils.
		JLabel label = new JLabel(getPresentationValue(onPDF, userState));

		label.setForeground(_style.getColourPlusTransparency("TEXT_COLOUR", "TEXT_TRANSPARENCY"));

		Insets padding = _style.getPadding();
		label.setBorder(BorderFactory.createEmptyBorder(padding.top, padding.left, padding.bottom, padding.right));

		label.setFont(_style.getFont("TEXT_FONT_NAME", "TEXT_FONT_SIZE",
									"TEXT_FONT_BOLD", "TEXT_FONT_ITALIC"));

		label.setHorizontalAlignment(Utils.getAlignmentForJLabel(_style.getIntegerAttributeValue("HORIZONTAL_ALIGNMENT")));

		label.setBounds(_boundingRect);
		return label;
	}


	/**
	 * Creates single label for drawing as a component into the j component panel.
	 * @return (JLabel) label
	 */
    private JLabel createSingleCharLabel(int charIndex, boolean onPDF, HeadlessUserState userState) {
		JLabel label = new JLabel();

		label.setForeground(_style.getColourPlusTransparency("TEXT_COLOUR", "TEXT_TRANSPARENCY"));

		label.setFont(_style.getFont("TEXT_FONT_NAME", "TEXT_FONT_SIZE",
									"TEXT_FONT_BOLD", "TEXT_FONT_ITALIC"));
		label.setBorder(BorderFactory.createEmptyBorder());
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setVerticalAlignment(SwingConstants.CENTER);

		String val = getPresentationValue(onPDF, userState);
		if (val != null && val.length() > charIndex)
			label.setText(new String(new char[] {getPresentationValue(onPDF, userState).toCharArray()[charIndex]}));

		return label;
	}


	/**
	 * @see com.evvalio.ufs.drawing.model.drawingElement.Drawing#getTypeCode()
	 */
	public int getTypeCode() {
		return DrawingElementTypes.INPUT_TEXT_FIELD.getValue();
	}

	/**
	 * @see com.evvalio.ufs.drawing.model.drawingElement.Drawing#getSupportedStyleFeatures()
	 */
	public ArrayList getSupportedStyleFeatures() {
		// Adds the text and text-field style features to the parent's list.
		ArrayList features = super.getSupportedStyleFeatures();
		features.add(StyleFeature.TEXT);
		features.add(StyleFeature.INPUT_TEXT_FIELD);
		return features;
	}

	/**
	 * Lists the id, origin and size, each on its own line.
	 */
	public String toString() {
		StringBuffer str = new StringBuffer();
		str.append("Text field: (id = " + _id + ")\n");
		str.append(" - x0 = " + getOrigin().x + ", y0 = " + getOrigin().y + "\n");
		str.append(" - width = " + getSize().width + ", height = " + getSize().height + "\n");

		return str.toString();
	}
}
