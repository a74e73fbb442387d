package com.evvalio.ufs.printing.model.drawingElement;

import com.evvalio.ufs.designer.client.ChangePublisher;
import com.evvalio.ufs.designer.client.ChangeSubscriber;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.FormFunctionFrame;
import com.evvalio.ufs.designer.client.printing.framework.PrintStrokeFactory;
import com.evvalio.ufs.drawing.Alignment;
import com.evvalio.ufs.drawing.model.PageModel;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;
import com.evvalio.ufs.kernel.FieldList;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.kernel.SelectValue;
import com.evvalio.ufs.kernel.StaticList;
import com.evvalio.ufs.printing.PdfDrawer;
import com.evvalio.ufs.printing.model.PrintPageModel;
import com.evvalio.ufs.printing.model.StyleFeature;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeFormFieldWrapper;
import com.evvalio.ufs.runtime.lists.RuntimeDynamicList;
import com.evvalio.ufs.runtime.lists.RuntimeList;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;

import org.apache.log4j.Logger;

public class TickListPrimitive extends InputFieldPrimitive
    implements ChangeSubscriber, DynamicElement {
	private static final Logger log = Logger.getLogger(TickListPrimitive.class);
    protected List<SelectValue> _choices = null;
    private Color textColor;
    private Font textFont;
    private int fontSize;
    private Font cbFont;
    private int xSpacing;
    private int ySpacing;
    private Insets padding;
    private int orientation;
    private int numCols;
    private Color lineColor;
    private boolean isNoFill;
    private Color fillColor;
    private int lineWidth;
    private int rowHeight;

    public TickListPrimitive(Connection con, PrintPageModel model,
        ResultSet rs, ArrayList styleTrios) throws FormException {
        super(con, model, rs, styleTrios);
    }

    public TickListPrimitive(PrintPageModel model) {
        super(model);

        // We don't want to draw the rectangular outline or fill colour for a
        // tick-list primitive, so we override the default styles here.
        _style.setBooleanAttributeValue("IS_NO_FILL", true);
        _style.setBooleanAttributeValue("IS_NO_LINE", true);
    }

    public TickListPrimitive(PrintPageModel model, int id) {
        super(model, id);
    }

    private void initStyles() {
        textColor = _style.getColourPlusTransparency("TEXT_COLOUR",
                "TEXT_TRANSPARENCY");
        textFont = _style.getFont("TEXT_FONT_NAME", "TEXT_FONT_SIZE",
                "TEXT_FONT_BOLD", "TEXT_FONT_ITALIC");
        fontSize = _style.getIntegerAttributeValue("TEXT_FONT_SIZE");
        // The tick glyph uses the Dialog font at the text size, so it scales with the text but
        // ignores the text font's name, bold and italic.
        cbFont = new Font("Dialog", Font.PLAIN, fontSize);
        xSpacing = _style.getIntegerAttributeValue("TICK_LIST_X_GAP");
        ySpacing = _style.getIntegerAttributeValue("TICK_LIST_Y_GAP");
        padding = _style.getPadding();
        orientation = _style.getIntegerAttributeValue("TICK_LIST_ORIENTATION");
        numCols = _style.getIntegerAttributeValue("TICK_LIST_NUM_COLS");
        lineColor = _style.getColourPlusTransparency("CHECK_BOX_LINE_COLOUR",
                "CHECK_BOX_LINE_TRANSPARENCY");
        isNoFill = _style.getBooleanAttributeValue("CHECK_BOX_IS_NO_FILL");
        fillColor = _style.getColourPlusTransparency("CHECK_BOX_FILL_COLOUR",
                "CHECK_BOX_FILL_TRANSPARENCY");
        lineWidth = _style.getIntegerAttributeValue("CHECK_BOX_LINE_WIDTH");
        // Must run last, because row height depends on cbFont, textFont and ySpacing read above.
        initRowHeight();
    }

    // Measures the height of one row element, used when splitting the
    // tick-list across pages.
    private void initRowHeight() {
        // Measures with a sample label and the same tick glyph draw uses, so the row height
        // matches the drawn rows.
        JLabel cb = new JLabel(" \u2713 ");
        cb.setOpaque(false);
        cb.setFont(cbFont);

        JLabel label = new JLabel("Test");
        label.setOpaque(false);
        label.setFont(textFont);

        Dimension cbsize = cb.getPreferredSize();
        cb.setSize(cbsize.width + 2, cbsize.height + 2);
        // cbsize is re-read from the preferred size, so the 2 pixels added above are not counted;
        // the label height below keeps its 2 through getSize.
        cbsize = cb.getPreferredSize();

        Dimension labelsize = label.getPreferredSize();
        label.setSize(labelsize.width + 2, labelsize.height + 2);
        labelsize = label.getSize();

        int maxHeight = (cbsize.height > labelsize.height) ? cbsize.height
                : labelsize.height;
        // Example: a tick box 16 high, a label 18 high and ySpacing 4 give a rowHeight of 22.
        rowHeight = maxHeight + ySpacing;
    }

    public void setChoices(FormFieldI field) {
        if (field != null) {
            String staticListId = field.getStaticList();
            // Reset first, so a field without a static list leaves _choices null. Only values
            // whose language equals the user's language are kept, and a null user language keeps
            // none.
            _choices = null;

            if (staticListId != null) {
                _choices = new ArrayList();

                // Work out what language the current user is using (so we can
                // extract the pick list values in the correct language)
                String userLanguageId = FormFunctionFrame.applet.getUserLanguageId();
                FieldList list = FormFunctionFrame.getStaticList(staticListId);
                Collection<SelectValue> values = ((StaticList) list).getAllDisplayValues();
                Iterator<SelectValue> iter = values.iterator();

                while (iter.hasNext()) {
                    SelectValue selectValue = iter.next();

                    if (userLanguageId != null) {
                        if (userLanguageId.equals(
                                    selectValue.getLanguage())) {
                            _choices.add(selectValue);
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills only when _choices is null, so an already loaded or pre-populated list is never
     * replaced. A null argument still yields an empty, non-null list, which stops draw from trying
     * to load the list data again.
     */
    public void setChoices(ArrayList<SelectValue> displayValues) {
        if (_choices == null) {
            _choices = new ArrayList<SelectValue>();
            if (displayValues != null) {
                for (SelectValue selectValue : displayValues) {
                    _choices.add(selectValue);
                }
            }
        }
    }

    private void initChoices() {
        _choices = null;
    }

    public int getTypeCode() {
        return DrawingElementTypes.TICK_LIST.getValue();
    }

    public void draw(Graphics2D g2d) {

        // Not drawing to a PDF, so no PDF drawer is passed in.
        draw(g2d, false, null);
    }

    protected void draw(Graphics2D g2d, boolean onPDF, PdfDrawer pdfDrawer
        ) {
        super.draw(g2d);

        // Styles are reread on every draw, so style edits take effect without rebuilding the
        // element.
        initStyles();
       
        Rectangle clipBounds = g2d.getClipBounds();
        
        // Skip drawing when outside the clip area, unless test data is requested
        if (clipBounds != null) {
        	if (_boundingRect == null || !_boundingRect.intersects(clipBounds)) {
        		if (!getPrintPageModel().getPrintForm().isTestDataRequested()) {
        			return;
        		}
        	}
        }
        
        // NOTE: Tick-list primitives are rendered as the collective set of all
        // components that represent the selectable choices of the tick-list.
        // This means that these components are sub-components of a tick-list
        // primitive, but not actually part of the model exposed on the palette
        // of the designer in their own right.
        // That is why we create an array list to hold them here.
        ArrayList<JLabel> cbComponents = new ArrayList<JLabel>();
        ArrayList<JLabel> labelComponents = new ArrayList<JLabel>();

        // Now, starting from the top-left of the bounding-rectangle of the
        // tick-list primitive, work out where each selectable choice should be
        // drawn in order to take up the tick-list as effectively as possible,
        // based on it layout and the number of selectable choices available.
        int x = getOrigin().x + padding.left;
        int y = getOrigin().y + padding.top;
        int width = getSize().width - padding.left - padding.right;
        int colWidth = width;

        if (orientation == 1) {
            colWidth = width / numCols;
        }

        int colNumber = 0;

        // We will need to keep a reference to each internal square of the
        // tick-list along with the choice it represents. We do that here
        // using a hashmap - each choice will be the key for its internal
        // square (as it is constructed below).
        HashMap<SelectValue, JLabel> geometries
            = new HashMap<SelectValue, JLabel>();

        FormFieldI formField = getField();
        // Without a field only super.draw output appears.
        if (formField == null) {
        	return;
        }
        // On a PDF without test data, list data is loaded once, while _choices is still null and a
        // user state exists. When these conditions hold, pdfDrawer must not be null. A load
        // failure is only logged, and drawing continues with whatever choices exist.
        if (onPDF) {
	        if (!getPrintPageModel().getPrintForm()
	                .isTestDataRequested() && 
	                (formField.getStaticList() != null || formField.getDynamicList() != null)
	                && _choices == null) {
					if (pdfDrawer.getUserState() != null) {
						try {
				            loadListData(pdfDrawer.getUserState());
				        } catch (FormException e) {
				            log.error("Failed to load list data for field " + formField.getFieldName(), e);
				        }
				}
	        }
        }

        // Test data on a PDF comes from the static list in the user's language.
        if (onPDF && formField.getStaticList() != null && getPrintPageModel().getPrintForm()
                .isTestDataRequested()) {
            setChoices(formField);
        }
        // Not drawing to a PDF: take the choices from the static list.
        if (!onPDF && formField.getStaticList() != null) {
            setChoices(formField);
        }

        // Draw the choices if there are any; a dynamic list without loaded
        // choices is drawn with placeholder values.
        boolean isDynamic = formField.getDynamicList() != null; 
        if((_choices != null && _choices.size() > 0) || isDynamic) {
        	
	        Iterator iter = null;
	        int choiceNumber = 1;
	        SelectValue choiceString;
	        
	        if (_choices != null) {
	        	iter = _choices.iterator();
	        	choiceString = iter.hasNext() ? (SelectValue) iter.next() : null;
	        } else{
	        	choiceString = new SelectValue("value" + choiceNumber, "value" + choiceNumber);
	        }
	        
	        // Width left in the current row, starting as the element width minus right padding.
	        // Each placed choice subtracts its width plus 2 * xSpacing. Example: 200 - 5 = 195;
	        // two 60-wide choices with xSpacing 4 leave 195 - 2 * 68 = 59.
	        int rightSideRemainderSpace =  _boundingRect.width - padding.right;
	        ArrayList<JLabel> elementsInRow = new ArrayList<JLabel>();
	        
	        // Each pass places one choice. With real choices the loop ends after the last one;
	        // with placeholders ("value1", "value2", ...) it ends only through one of the layout
	        // breaks, once the area runs out.
	        while (choiceString != null) {
	            // Construct the display-label and available-tick components that
	            // will visually represent the choice to the user. We need to
	            // calculate where in the tick-list they will go based on the
	            // text of the choice, and the tick-list layout and orientation.
	            JLabel label = new JLabel(choiceString.getDisplayValue());
	            label.setOpaque(false);
	            label.setForeground(textColor);
	            label.setFont(textFont);
	
	            JLabel cb = new JLabel(" \u2713 ");
	            cb.setOpaque(false);
	            cb.setForeground(textColor);
	            cb.setFont(cbFont);
	
	            Dimension cbsize = cb.getPreferredSize();
	            cb.setSize(cbsize.width + 2, cbsize.height + 2);
	            cbsize = cb.getPreferredSize();
	
	            Dimension labelsize = label.getPreferredSize();
	
	            // Ensure that the size of the label does not spill outside of the
	            // allotted column width.
	            int maxLabelWidth = colWidth - cbsize.width - xSpacing;
	
	            // A label that reaches maxLabelWidth is cut to exactly that width; a narrower one
	            // gets 2 extra pixels.
	            label.setSize(labelsize.width < maxLabelWidth
	                ? labelsize.width + 2 : maxLabelWidth, labelsize.height + 2);
	            labelsize = label.getSize();
	
	            // Calculate the maximum height of both components. The greatest
	            // is the minimum allowable line-height that will fit both
	            // components.
	            int maxHeight = (cbsize.height > labelsize.height) ? cbsize.height
	                                                               : labelsize.height;
	
	            // Calculate the y-position offsets of the components based on the
	            // relative height of each. This allows centering of text and
	            // check-box images.
	            int cbYOffset = 0;
	            int labelYOffset = 0;
	
	            // Centres the shorter component vertically. Example: label 18 high and tick box 14
	            // high gives the tick box an offset of 2.
	            if (labelsize.height > cbsize.height) {
	                cbYOffset = (labelsize.height - cbsize.height) / 2;
	            } else {
	                labelYOffset = (cbsize.height - labelsize.height) / 2;
	            }
	
	            int cbxpos = 0;
	            int labelxpos = 0;
	
	            // Orientation 1 fills columns top to bottom; any other value flows choices left to
	            // right and wraps onto new lines.
	            if (orientation == 1) {
	                if (isTextToLeftOfCheckBox()) {
	                    if (isRightAligned()) {
	                        cbxpos = x + colWidth - cbsize.width;
	                        labelxpos = cbxpos - xSpacing - labelsize.width;
	                    } else {
	                        labelxpos = x;
	                        cbxpos = labelxpos + labelsize.width + xSpacing;
	                    }
	                } else {
	                    if (isRightAligned()) {
	                        labelxpos = x + colWidth - labelsize.width;
	                        cbxpos = labelxpos - xSpacing - cbsize.width;
	                    } else {
	                        cbxpos = x;
	                        labelxpos = cbxpos + cbsize.width + xSpacing;
	                    }
	                }
	
	                // Apply view-port coordinates and dimensions to the
	                // components so they can be drawn in the desired location.
	                label.setLocation(labelxpos, y + labelYOffset);
	                cb.setLocation(cbxpos, y + cbYOffset);
	
	                y += maxHeight + ySpacing;
	
	                // Get the bounding rectangles of both components, so that we
	                // can compute some thresholds beyond which we must wrap into
	                // a new column, or the components must no longer be displayed
	                // in accordance with the designer's bounding rectangle.
	                Rectangle cbbbx = cb.getBounds();
	                Rectangle labelbbx = label.getBounds();
	                Rectangle unionbbx = cbbbx.union(labelbbx);
	
	                // Check whether the next row below the check-box and label 
	                // components would extend beyond the bottom of the 
	                // designer's bounds. If it would, we must wrap components 
	                // into the next column, if there is one.
	                if (((unionbbx.getY() + unionbbx.getHeight())
	                        + maxHeight + ySpacing) > (_boundingRect.getY()
	                        + _boundingRect.getHeight())) {
	                    // Wrap when a further row of the same height would pass the bottom. After
	                    // the last column, x and y stay as they are and the check below decides
	                    // whether to stop.
	                    colNumber++;
	
	                    if (colNumber < numCols) {
	                        x += colWidth;
	                        y = getOrigin().y + padding.top;
	                    }
	                }
	
	                // Check that the union rectangle does not spill over the
	                // designer's vertical bounds, and break out of drawing the
	                // tick-list altogether if true, so no further components are
	                // drawn.
	                if (((unionbbx.getY() + unionbbx.getHeight()) > (_boundingRect.getY()
	                        + _boundingRect.getHeight())) && (colNumber >= numCols)  && 
		                	(!isDynamicEnabled() || _choices == null || 
		                		(isDynamicEnabled()  && !onPDF || getPrintPageModel().getPrintForm()
		                                .isTestDataRequested()))) {
	                    break;
	                }
	            } else {
	                if (isTextToLeftOfCheckBox()) {
	                    labelxpos = x;
	                    cbxpos = labelxpos + labelsize.width + xSpacing;
	                } else {
	                    cbxpos = x;
	                    labelxpos = cbxpos + cbsize.width + xSpacing;
	                }
	
	                label.setLocation(labelxpos, y + labelYOffset);
	                cb.setLocation(cbxpos, y + cbYOffset);
	
	                // Get the bounding rectangles of both components, so that we
	                // can compute some thresholds beyond which we must wrap onto
	                // the next line, or the components must no longer be
	                // displayed in accordance with the designer's bounding
	                // rectangle.
	                Rectangle cbbbx = cb.getBounds();
	                Rectangle labelbbx = label.getBounds();
	                Rectangle unionbbx = cbbbx.union(labelbbx);
	
	
	                // Check whether the bounding rectangle of the check box and
	                // label components extend beyond the designer's x-position
	                // bounds. If they do then we need to break onto the next line.
	                // If there is no next line (i.e. designer bounds y-position is
	                // exceeded), then we need to break out of drawing the tick
	                // list altogether.
	                if ((unionbbx.getX() + unionbbx.getWidth()) > (_boundingRect
	                        .getX() + _boundingRect.getWidth())) {
	                		
	                	if (isRightAligned()) {    // Move the components of the current row to the right.
	                		Iterator<JLabel> iter2 = elementsInRow.iterator();
	                		while (iter2.hasNext()) {
	                			JLabel element = iter2.next();
	                			// On a wrap, right alignment shifts the completed row right by the
	                			// leftover width plus 2 * xSpacing. With the numbers above that
	                			// shift is 59 + 8 = 67.
	                			element.setLocation(element.getBounds().x + rightSideRemainderSpace + (2 * xSpacing), element.getBounds().y);
	                		}
	                	}
	                	
	                	 y += maxHeight + ySpacing;
	                     // If the wrapped line would not fit, the loop stops and the current
	                     // choice is neither stored nor drawn.
	                     if (y + maxHeight > (_boundingRect.getY()
	                                 + _boundingRect.getHeight())) {
	                     		elementsInRow.clear();
	                     		break;
	                     } else {
	                        x = getOrigin().x + padding.left;
	                        elementsInRow.clear();
	                        rightSideRemainderSpace =  _boundingRect.width - padding.right;
	
	                        // We need to actually recalculate component positions
	                        // once we have found the new line to be used, i.e.
	                        // x,y have been reset. This presumes that both
	                        // component positions are offset from their starting
	                        // point by the same amount, which should be the case
	                        // now.
	                        if (isTextToLeftOfCheckBox()) {
	                            labelxpos = x;
	                            cbxpos = labelxpos + labelsize.width + xSpacing;
	                        } else {
	                            cbxpos = x;
	                            labelxpos = cbxpos + cbsize.width + xSpacing;
	                        }
	
	                        label.setLocation(labelxpos, y + labelYOffset);
	                        cb.setLocation(cbxpos, y + cbYOffset);
	                    }
	                }
	                // x advances past this choice plus 2 * xSpacing, matching the amount taken
	                // from rightSideRemainderSpace.
	                x += unionbbx.getWidth() + 2*xSpacing;
	                rightSideRemainderSpace -= (unionbbx.width + 2 * xSpacing);
	                elementsInRow.add(cb);			// Add to current row.
	                elementsInRow.add(label);
	            }
	
	            // If we have made it to here, then we can safely update the
	            // hashmap with a reference to this components corresponding
	            // display text.
	            geometries.put(choiceString, cb);
	            cbComponents.add(cb);
	            labelComponents.add(label);
	            
		        if (_choices != null) {
		        	if (iter.hasNext()) {
		        		 choiceString = (SelectValue) iter.next();
		        	} else {
		        		break;
		        	}
		        } else {
		        	choiceNumber++;
		        	choiceString = new SelectValue("value" + choiceNumber, "value" + choiceNumber);
		        }
	        } 
	        // Right alignment also moves the components of the final row to the right.
	        if (orientation != 1 && isRightAligned()) {
	            for (JLabel element : elementsInRow) {
	                element.setLocation(element.getBounds().x + rightSideRemainderSpace + (2 * xSpacing), element.getBounds().y);
	            }
	        }
        }
	
        // Now we will have constructed the geometry for each of the internal
        // components that represent the collective set of choices offered by the
        // tick-list primitive. We now need to draw the geometry above the
        // tick-list per the styles that have been set for the tick-list.
        Color originalColor = g2d.getColor();
        Stroke originalStroke = g2d.getStroke();

        Iterator<JLabel> iter = geometries.values().iterator();

		while (iter.hasNext()) {

        Rectangle rect = iter.next().getBounds();

                if (!isNoFill) {
                    g2d.setColor(fillColor);
                    g2d.fill(rect);
                }

                g2d.setColor(lineColor);
                g2d.setStroke(PrintStrokeFactory.getStroke(1,
                        lineWidth));
                g2d.draw(rect);
            }

            drawJComponents(g2d, labelComponents);
            // Tick glyphs are drawn only off a PDF, so the designer shows every box ticked. On a
            // PDF, ticks come only from the selection check below.
            if (!onPDF) {
                drawJComponents(g2d, cbComponents);
            }

            // If we are drawing for PDF, we now check to see if any choices
            // were selected and then draw any corresponding ticks to the PDF.
            if (onPDF && pdfDrawer != null && pdfDrawer.isPopulateUserData()) {
                Iterator<SelectValue> iter1 = geometries.keySet().iterator();

                while (iter1.hasNext()) {
                    SelectValue choiceString = iter1.next();
                    Rectangle rect = geometries.get(choiceString)
                        .getBounds();
                    // return true if the selectValue return the same value of the current content.
                    if (isSelected(choiceString, onPDF, pdfDrawer.getUserState())) {
                        paintPDFTickCharacter(rect, pdfDrawer, textFont.getSize(),
                            textColor);
                    }
                }
            }

            // Restores the caller's colour and stroke, which the box drawing above changed.
            g2d.setColor(originalColor);
            g2d.setStroke(originalStroke);
		
    }

	/**
	 * On a PDF with populate data requested, a choice is ticked when the field's presentation
	 * value equals its returned value, and userState must then be non-null. Otherwise it is ticked
	 * only when test data is requested. Off a PDF it is always ticked.
	 */
	private boolean isSelected(SelectValue sv,  boolean onPDF, HeadlessUserState userState) {
		if (onPDF) {
			if (getField() != null) {
				if (getPrintPageModel().getPrintForm().isPopulateDataRequested()) {
					String value = userState.getRuntimeWrapper().getFieldWrapper(_formFieldId).getPresentationValue(true,false);
					return (value != null && value.equals(sv.getReturnedValue()));
				} else {
					return getPrintPageModel().getPrintForm().isTestDataRequested();
				}
			} else {
				return getPrintPageModel().getPrintForm().isTestDataRequested();
			}
		} else {
			return true;
		}
	}

	public String toString() {
        StringBuffer builder = new StringBuffer();

        builder.append("Tick List: (id = " + _id + ")\n");
        builder.append(" - x0 = " + getOrigin().x + ", y0 = " + getOrigin().y
            + "\n");
        builder.append(" - width = " + getSize().width + ", height = "
            + getSize().height + "\n");

        return builder.toString();
    }

    /**
     * Alignment value 2 means right aligned here.
     */
    public boolean isRightAligned() {
        return (_style.getIntegerAttributeValue("HORIZONTAL_ALIGNMENT")
                      .intValue() == Alignment.ALIGN_RIGHT);
    }

    public void setAlignment(int alignment) {
        _style.setIntegerAttributeValue("HORIZONTAL_ALIGNMENT", alignment);
    }

    /**
     * Text position value 0 puts the text to the left of the tick box.
     */
    public boolean isTextToLeftOfCheckBox() {
        return (_style.getIntegerAttributeValue("TICK_LIST_TEXT_POSITION")
                      .intValue() == 0);
    }

    public void setTextPosition(int textPosition) {
        _style.setIntegerAttributeValue("TICK_LIST_TEXT_POSITION", textPosition);
    }

    public DrawingElement getDeepCopy(PageModel newModel) {
        TickListPrimitive pClone = (TickListPrimitive) super.getDeepCopy(newModel);
        // The copy starts with no choices so it can load its own or be given a page's share.
        pClone.initChoices();
        return pClone;
    }

    public ArrayList<StyleFeature> getSupportedStyleFeatures() {
        ArrayList<StyleFeature> features = super.getSupportedStyleFeatures();
        features.add(StyleFeature.TEXT);
        features.add(StyleFeature.ALIGNMENT_LEFT_RIGHT);
        features.add(StyleFeature.PADDING);
        features.add(StyleFeature.CHECK_BOX);
        features.add(StyleFeature.TICK_LIST);

        return features;
    }

    // In development mode, subscribe to changes to pick list values. This acts
    // as a mechanism to update the tick-list accordingly.
    public void completeForDevelopment() {
        if (getField() != null) {
            DesignerFunctionFrame.applet.subscribeForChange(getField(), this);
        }
    }

    public void topicChanged(String topic, ChangePublisher publisher) {
    }

    public void delete() {
        if (getField() != null) {
            FormFunctionFrame.applet.unsubscribeForChange(getField(), this);
        }

        super.delete();
    }

    public void disposeFromDesigner() {
        super.disposeFromDesigner();

        if (getField() != null) {
            FormFunctionFrame.applet.unsubscribeForChange(getField(), this);
        }
    }

    /**
     * Subscription follows the field: the old field is unsubscribed before the new one is
     * subscribed.
     */
    public void setField(FormField field) {
        if (getField() != null) {
            FormFunctionFrame.applet.unsubscribeForChange(getField(), this);
        }

        super.setField(field);
        FormFunctionFrame.applet.subscribeForChange(field, this);
    }

    // --------------------------------------------
    // Dynamic list routines.
    // --------------------------------------------
    public boolean isDynamicEnabled() {
        return dynamic;
    }

    public void setDynamic(boolean dynamic) {
        this.dynamic = dynamic;
    }
    
    /**
     * Loads the list and styles first, because row height and choices are needed to split the list
     * into one copy per page.
     */
    public DrawingElement[] getNewDrawingElementsPerPage(FormUserState userState,
            int pageHeight, int marginTop, int marginBottom) throws FormException {
        // Build the list of values.
        loadListData(userState);
        initStyles();

        int[] rows = getRowsPerPage(pageHeight, marginTop, marginBottom);

        DrawingElement[] elements = new DrawingElement[rows.length];
        int start = 0;
        for (int i = 0; i < rows.length; i++) {
            int rowsVal = rows[i] * numCols;
            // Copy the list for this page, holding only this page's choices.
            TickListPrimitive list = (TickListPrimitive) this.getDeepCopy();
            // Each page takes rows[i] * numCols choices, clamped to the list end. Example: 25
            // choices, numCols 2, rows {8, 5} gives page one choices 0-15 and page two choices
            // 16-24 (16 + 10 = 26 is clamped to 25). Each page holds a subList view, so _choices
            // must not be structurally changed afterwards.
            List subList = _choices.subList(start, rowsVal + start > _choices
                    .size() ? _choices.size() : rowsVal + start);
            list.setPrePopulatedChoices(subList);
            // Each page's copy is exactly as tall as its rows.
            list._boundingRect.height = (getRowHeight() * rows[i]);
            start += rowsVal;
            elements[i] = list;
        }

        return elements;
    }

    private void loadListData(FormUserState userState) throws FormException {
        ArrayList<SelectValue> displayValues = null;
        RuntimeFormFieldWrapper fieldWrapper = (RuntimeFormFieldWrapper) userState
                .getRuntimeFormWrapper().getFieldWrapper(_formFieldId);

        // A field without a list gives null display values, which setChoices turns into an empty
        // list when _choices is null.
        if (fieldWrapper.hasList()) {
            RuntimeList rList = fieldWrapper.getRuntimeList();

            // Build a dynamic list that has not been built yet
            if (rList instanceof RuntimeDynamicList) {
                if (!fieldWrapper.hasListBeenBuilt()) {
                    rList.buildList(userState, fieldWrapper);
                    ArrayList<SelectValue> values = rList.buildList(userState,
                            fieldWrapper);
                    fieldWrapper.setListDisplayValues(values);
                }
            }
            displayValues = rList.regionalise(fieldWrapper);

        }
        setChoices(displayValues);
    }

    /**
     * Calculate all the rows per page. The method recurse if we need to split
     * it up.
     */
    private void calcualteRowsPerPage(int numberOfRows, int startIndex,
            int startSpace, ArrayList<Integer> rows, int pageHeight,
            int marginTop, int marginBottom) {
        int row = 0;
        int availableSpace = pageHeight - marginBottom - startSpace;
        int remainder = numberOfRows % numCols;
        // Rows needed, rounded up. Example: 7 choices over 2 columns gives 3 rows.
        int noRows = (numberOfRows / numCols) + (remainder == 0 ? 0 : 1);
        int i = startIndex;
        for (; i < noRows; i++) {
            availableSpace -= getRowHeight();
            // A row counts while space does not go negative. Example: page 800,
            // marginBottom 50, y 700 leaves 50; with rowHeight 20 that is 30 and 10 left, so 2
            // rows fit, and the third (-10) goes to the next page.
            if (availableSpace >= 0) {
                row++;
            } else {
                // no space on page. add it to next page.
                if (row < numberOfRows) {
                    calcualteRowsPerPage(numberOfRows, i, marginTop, rows,
                            pageHeight, marginTop, marginBottom);
                }
                break;
            }
        }
        // add at the front.
        rows.add(0, new Integer(row));
    }

    /**
     * Get the rows per page.
     */
    private int[] getRowsPerPage(int height, int marginTop, int marginBottom) {
        int rows = _choices.size();
        int startPoint = getY();
        ArrayList<Integer> rowsPerPage = new ArrayList<Integer>();
        calcualteRowsPerPage(rows, 0, startPoint, rowsPerPage, height,
                marginTop, marginBottom);
        int[] returnRows = new int[rowsPerPage.size()];
        for (int i = 0; i < rowsPerPage.size(); i++) {
            returnRows[i] = rowsPerPage.get(i).intValue();
        }
        return returnRows;
    }

    /**
     * Valid only after initStyles has run; until then it is 0.
     */
    private int getRowHeight() {
        return rowHeight;
    }

    private void setPrePopulatedChoices(List<SelectValue> choices) {
        _choices = choices;
    }
}
