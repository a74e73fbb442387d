/*
 * Represents a rectangular print-page element that holds multilingual text and draws it on screen
 * or into a PDF through a StyledTextPane, which is used only for word wrapping. Text reaches the
 * element from its originating TextDefinition (initFromTextDef, then setLanguageTexts), from a
 * loader (initRelativeTexts) or from direct edits (setOperatingText). It is stored per language in
 * _text, and _operatingLanguage picks the language that getOperatingText returns. The transient
 * _textComponent is rebuilt lazily: methods that replace the texts drop it, and draw or applyStyle
 * create it again. The text-source columns are written and read back by constructSaveStatement and
 * loadFromRepository, and exportElementContents and importElementContents carry the definition and
 * texts as optional nested elements.
 */
package com.evvalio.ufs.printing.model.drawingElement;

import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.FormFunctionFrame;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.input.SelectionPopupMenu;
import com.evvalio.ufs.designer.client.printing.framework.PrintCanvas;
import com.evvalio.ufs.designer.client.printing.framework.input.TextPopupMenu;
import com.evvalio.ufs.designer.client.printing.framework.input.editors.PrimitiveEditor;
import com.evvalio.ufs.designer.client.printing.framework.input.editors.TextPrimitiveEditor;
import com.evvalio.ufs.designer.client.printing.framework.styledTextPane.StyledTextPane;
import com.evvalio.ufs.drawing.model.PageModel;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;
import com.evvalio.ufs.kernel.FormConstructionException;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.RelativeTextsLoaderI;
import com.evvalio.ufs.kernel.TextProvider;
import com.evvalio.ufs.kernel.TextUser;
import com.evvalio.ufs.kernel.migration.RelativeTextItemMigration;
import com.evvalio.ufs.kernel.textItems.ParentedTextItemId;
import com.evvalio.ufs.kernel.textItems.PrintPageElementTextItemId;
import com.evvalio.ufs.kernel.textItems.RelativeTextItem;
import com.evvalio.ufs.kernel.textItems.TextItemId;
import com.evvalio.ufs.kernel.textItems.TextOwner;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.printing.PdfDrawer;
import com.evvalio.ufs.printing.model.MasterPage;
import com.evvalio.ufs.printing.model.PrintPageModel;
import com.evvalio.ufs.printing.model.StyleFeature;
import com.evvalio.ufs.printing.model.TextDefinition;
import com.evvalio.ufs.printing.style.Style;
import com.evvalio.ufs.printing.style.StyleChangeSet;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.texts.LanguageText;
import com.evvalio.ufs.texts.Text;
import com.evvalio.ufs.texts.TextReference;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.utility.Utility;

import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.text.BadLocationException;

import org.apache.log4j.Level;

/**
 * As TextOwner it owns a RelativeTextItem keyed by getTextItemId and getTextItemIdKeys; as
 * TextUser it reports itself as a user of any provider that supplies its originating definition.
 */
public class TextPrimitive extends RectangleStyledPrimitive implements TextOwner, TextUser {
    // Global instance data
    protected TextDefinition _originatingTextDef;
    /**
     * May stay null until getText, setLanguageTexts, setOperatingText, importElementContents or
     * initRelativeTexts creates it, so readers such as getOperatingText and toString check it
     * first.
     */
    protected RelativeTextItem _text;
    /**
     * Language id passed to RelativeTextItem.getTextInLanguage; it is set by
     * completeForDevelopment or setOperatingLanguage.
     */
    protected String _operatingLanguage;

    // used merely to provide text-wrapping in on-screen renderings of text
    private transient StyledTextPane _textComponent;

    /**
     * Element names used by both exportElementContents and importElementContents, so they must
     * stay identical on both sides.
     */
    public final static String ELEMENT_ORIGINATING_TEXT_DEF = "originatingTextDefinition";
    public final static String ELEMENT_ACTUAL_TEXT = "actualText";

    /**
     * Placeholder that getOperatingText returns when no text exists for the operating language;
     * the designer shows it, but PDF output replaces it with an empty string.
     */
    public final static String NO_TEXT = "<no text set>";

    /**
     * New text elements start with no fill and no outline, so by default only the text itself is
     * visible.
     */
    public TextPrimitive(PageModel model) {
        super(model);
        _style.setBooleanAttributeValue("IS_NO_FILL", true);
        _style.setBooleanAttributeValue("IS_NO_LINE", true);
    }

    public TextPrimitive(Connection con, PrintPageModel model,
                         ResultSet rs, ArrayList styleTrios) throws FormException {
        super(con, model, rs, styleTrios);
    }

    public TextPrimitive(PrintPageModel model, int id) {
        super(model, id);
    }

    /**
     * Reuses an existing component by clearing its whole document, or builds a new one. It then
     * inserts the current operating text using the component's current character attributes. A
     * BadLocationException is only printed, which can leave the component with an empty document.
     */
    private void initTextComponent(boolean onPdf) {
        try {
            if (_textComponent == null) {
                _textComponent = makeTextComponent();
            } else {
                _textComponent.getDocument().remove(0, _textComponent.getDocument().getLength());
            }
            String text = getOperatingText();
            if (onPdf) {
                // The check is plain string equality, so a real text that happens to equal the
                // placeholder is also blanked on PDF.
                if (text.equals(NO_TEXT)) { // items with no text should be shown when printing as nothing
                    text = "";
                }
            }
            _textComponent.getDocument().insertString(0, text, _textComponent.getCharacterAttributes());
        } catch (BadLocationException e) {
            e.printStackTrace();
        }
    }

    public void draw(Graphics2D g2d) {
        draw(g2d, false, null);
    }

    public void drawOnPDF(Graphics2D g2d, PdfDrawer pdfDrawer) {
        draw(g2d, true, pdfDrawer);
    }

    /**
     * Both public draw variants route here; onPDF only decides whether the placeholder is blanked.
     */
    protected void draw(Graphics2D g2d, boolean onPDF, PdfDrawer pdfDrawer) {
        // Check the clipping boundary, if any:
        Rectangle clipBounds = g2d.getClipBounds();
        // Skips drawing when a clip is set and the element either has no bounds or lies wholly
        // outside the clip.
        if (clipBounds != null &&
                ((_boundingRect == null) || (!_boundingRect.intersects(clipBounds)))) {
            return;
        }
        // The content is refreshed on every draw, so text changes appear without explicit
        // invalidation; the style is applied only after the new text has been inserted.
        initTextComponent(onPDF);
        applyStyle();

        // The text component's rect is set to the drawn bounds inset by the padding,
        // so that the correct clip bounds can be set.  The clip bounds must be set
        // to the correct size, because any text it draws that extends outside of the
        // bounds will be clipped.
        Insets padding = _style.getPadding();
        // Example: bounds (10, 20, 100×50) with 5 units of padding on every side place the
        // component at (15, 25) with size 90×40.
        int x = _boundingRect.x + padding.left;
        int y = _boundingRect.y + padding.top;
        int width = _boundingRect.width - padding.left - padding.right;
        int height = _boundingRect.height - padding.top - padding.bottom;
        _textComponent.setBounds(x, y, width, height);

        // The inherited drawing runs first, and the text component is then painted over it.
        super.draw(g2d);
        drawJComponent(g2d, _textComponent);
    }

    /**
     * The superclass stores the new style, then the no-argument overload copies the resulting
     * _style into the text component.
     */
    public void applyStyle(Style s) {
        // style may have changed - copy it to the text component
        super.applyStyle(s);
        applyStyle();
    }

    /**
     * If called before any draw, the component is built here with the on-screen text, so the
     * placeholder is kept.
     */
    protected void applyStyle() {
        // the text component may not have been constructed yet
        if (_textComponent == null) {
            initTextComponent(false);
        }
        _textComponent.applyStyle(_style);
    }

    /**
     * Requires _textComponent to exist already, from a previous draw or applyStyle, because it is
     * used here without a null check.
     */
    public void updateStyle(StyleChangeSet changeSet) {
        // This is the same as applying a style, except that we do it as a merge, not as a
        // set op.
        Style newStyle = changeSet.getMergedStyle(getStyle());
        setStyle(newStyle);
        // Now, the text component merges in the change and updates its style...
        _textComponent.updateStyle(changeSet);
    }

    /**
     * The initial bounds are the full bounding rect; draw later shrinks them by the padding before
     * painting.
     */
    public StyledTextPane makeTextComponent() {
        StyledTextPane textComponent = new StyledTextPane();
        // words wrap on the component's boundaries, so we use the bounds here.
        textComponent.setBounds(_boundingRect);
        return textComponent;
    }

    public String toString() {
        StringBuffer str = new StringBuffer();
        // Prints "null" when no text item exists, rather than the placeholder.
        str.append("Text: (id = " + _id + ") text = " + (_text == null ? null : _text.getTextInLanguage(_operatingLanguage)) + "\n");
        str.append(" - x0 = " + getOrigin().x + ", y0 = " + getOrigin().y + "\n");
        str.append(" - width = " + getSize().width + ", height = " + getSize().height + "\n");
        return str.toString();
    }

    /**
     * The style, the text item and the text definition each receive their own copies, and the
     * copied item and definition are pointed back at pClone so owner callbacks reach the copy, not
     * the original.
     */
    public DrawingElement getDeepCopy(PageModel newModel) {
        TextPrimitive pClone = (TextPrimitive) super.getDeepCopy(newModel);
        Style styleClone = _style.getDeepCopy();
        pClone.setStyle(styleClone);
        if (_text != null) {
            RelativeTextItem rtClone = (RelativeTextItem) _text.clone();
            pClone.setText(rtClone);
            rtClone.setTextOwner(pClone);
        }
        if (_originatingTextDef != null) {
            TextDefinition textDefClone = (TextDefinition) _originatingTextDef.getDeepCopy();
            textDefClone.setTextPrimitive(pClone);
            pClone.setOriginatingTextDef(textDefClone);
        }
        return pClone;
    }

    private void setText(RelativeTextItem rti) {
        _text = rti;
    }

    public void setOriginatingTextDef(TextDefinition originatingTextDef) {
        _originatingTextDef = originatingTextDef;
    }

    /**
     * init from insertion text definition
     */
    public void initFromTextDef(FormFunctionFrame function) {
        Text text;
        TextReference textRef;
        // get text definition source
        if (_originatingTextDef != null) {
            // get the text
            textRef = _originatingTextDef.getTextReference();
            if (textRef != null) {
                text = function.getEditor().getComponentModel().
                        getFormWrapper().getTextWrapper().getText(textRef);
                if (text != null) {
                    setLanguageTexts(function, text);
                }
            }
        }
    }

    public TextDefinition getOriginatingTextDef() {
        return _originatingTextDef;
    }

    /**
     * Elements on a MasterPage get the inherited general menu; all others get the text-specific
     * menu.
     */
    public SelectionPopupMenu getPopupMenu(DrawingCanvas canvas) {
        // Text primitives on the master page have the general popup menu.
        if (_model instanceof MasterPage) {
            return super.getPopupMenu(canvas);
        }
        return new TextPopupMenu(this, canvas);
    }

    public PrimitiveEditor getEditor(PrintCanvas canvas) {
        return new TextPrimitiveEditor(this, canvas);
    }

    /**
     * Extends the superclass's list with the text, alignment and padding features.
     */
    public ArrayList getSupportedStyleFeatures() {
        ArrayList features = super.getSupportedStyleFeatures();
        features.add(StyleFeature.TEXT);
        features.add(StyleFeature.ALIGNMENT_LEFT_RIGHT);
        features.add(StyleFeature.ALIGNMENT_HORIZ_CENTRED);
        features.add(StyleFeature.ALIGNMENT_JUSTIFIED);
        features.add(StyleFeature.PADDING);

        return features;
    }

    /**
     * Replaces the texts with the loader's item for this element's id, and drops the component so
     * the next draw shows the loaded text.
     */
    public void initRelativeTexts(RelativeTextsLoaderI relativeTextsLoader) {
        _text = relativeTextsLoader.getRelativeTextItem(getTextItemId(), this);
        _textComponent = null;
    }

    /**
     * Always returns exactly one entry, which is null when no text item has been created yet.
     */
    public Collection<RelativeTextItem> getAllRelativeTextItems() {
        ArrayList<RelativeTextItem> allTextItems = new ArrayList<RelativeTextItem>();
        allTextItems.add(_text);
        return allTextItems;
    }

    /**
     * Adds each language entry of text into the existing item, so languages that text lacks keep
     * their earlier values; the component is then dropped so it is rebuilt.
     */
    public void setLanguageTexts(FormFunctionFrame function, Text text) {
        if (_text == null) {
            _text = new RelativeTextItem(getTextItemId());
        }

        Iterator iter = text.getLanguageTextsIterator();
        LanguageText lt;
        while (iter.hasNext()) {
            lt = (LanguageText) iter.next();
            _text.addLanguageText(lt.getLanguageId(), lt.getText());
        }
        _textComponent = null;
    }

    /**
     * Unlike the Text overload, this hands the whole language-text set of textItem to the item in
     * a single setLanguageTexts call.
     */
    public void setLanguageTexts(FormFunctionFrame function, RelativeTextItem textItem) {
        if (_text == null) {
            _text = new RelativeTextItem(getTextItemId());
        }
        _text.setLanguageTexts(textItem.getLanguageTexts());
        _textComponent = null;
    }

    /**
     * Builds a new id on each call from this element and the plain-text type.
     */
    private TextItemId getTextItemId() {
        return new PrintPageElementTextItemId(this, TextItemId.TEXT_TYPE_TEXT);
    }

    /**
     * Creates the item on first use, so callers never receive null.
     */
    public RelativeTextItem getText() {
        if (_text == null) {
            _text = new RelativeTextItem(getTextItemId());
        }
        return _text;
    }

    /**
     * Builds a definition whose first source id is the field id as a string, with the fixed source
     * type 4, the given text type and no second source id.
     */
    public void setField(FormField field, int textType) {
        _originatingTextDef = new TextDefinition(this,
                "" + field.getFieldId(),
                4,
                textType);
    }

    /**
     * Upon entering design mode, the text primitive takes the designer user's language
     * as its operating language.
     */
    public void completeForDevelopment() {
        super.completeForDevelopment();
        _operatingLanguage = DesignerFunctionFrame.applet.getUserLanguageId();
    }

    /**
     * Master-page texts are keyed by page name and element id; all other texts by form id, print
     * form id, page id and element id. The MasterPage cast relies on the container type matching
     * the model, as getContainerType ensures.
     */
    public ArrayList getTextItemIdKeys(ParentedTextItemId textItemId) {
        ArrayList keys = new ArrayList();

        // container type 2 is the master page
        if (textItemId.getContainerType() == TextItemId.CONTAINER_TYPE_MASTER_PAGE) {
            keys.add(((MasterPage)_model).getName());
            keys.add("" + _id);
        } else {
            keys.add(getPrintPageModel().getDBFormId());
            keys.add(getPrintPageModel().getDBPrintFormId());
            keys.add("" + getPrintPageModel().getDBPrintPageId());
            keys.add("" + _id);
        }
        return keys;
    }

    /**
     * Records the edit for the operating language through detectChanges, and updates a live
     * component in place instead of dropping it.
     */
    public void setOperatingText(String text) {
        if (_text == null) {
            _text = new RelativeTextItem(getTextItemId());
        }
        _text.detectChanges(text, _operatingLanguage);
        if (_textComponent != null) {
            _textComponent.setText(text);
        }
    }

    /**
     * Never returns null: a missing item, a missing language entry or an empty string all yield
     * NO_TEXT.
     */
    public String getOperatingText() {
        String operatingText = null;
        if (_text != null) {
            operatingText = _text.getTextInLanguage(_operatingLanguage);
        }
        if (operatingText == null || operatingText.equals("")) {
            // no text set.
            return NO_TEXT;
        } else {
            return operatingText;
        }
    }

    public void saveToRepository(Connection con, int sequenceNumber, int parentId)
            throws FormConstructionException {
        super.saveToRepository(con, sequenceNumber, parentId);
    }

    /**
     * The definition is built only when source type and text type are positive and the first
     * source id is non-null. JDBC getInt returns 0 for SQL NULL, so rows saved without a
     * definition come back with none.
     */
    protected void loadFromRepository(Connection con, ResultSet rs) throws PersistenceException {
        super.loadFromRepository(con, rs);
        try {
            int textSourceType = rs.getInt("text_source_type");
            String textSourceId1 = rs.getString("text_source_id1");
            String textSourceId2 = null;
            textSourceId2 = rs.getString("text_source_id2");
            int textType = rs.getInt("text_type");
            // we have to have a text to set it up...
            if (textSourceType > 0 && textSourceId1 != null && textType > 0) {
                _originatingTextDef = new TextDefinition(this, textSourceId1, textSourceId2, textSourceType, textType);
            } else {
                _originatingTextDef = null;
            }

        } catch (SQLException se) {
            // The SQL error is logged twice, once as a fixed message and once with its own
            // message, then rethrown as a PersistenceException.
            ELogger.log(Level.ERROR, "SQL error loading text primitive from repository", false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new PersistenceException("SQL error reading text primitive data from repository database. " + se.getMessage());
        }
    }

    /**
     * Ignores the incoming stmt and prepares a new insert. The placeholder list is derived from
     * attrsString, so the setter order below must match those sixteen column names exactly.
     */
    protected PreparedStatement constructSaveStatement(Connection con,
                                                       PreparedStatement stmt, int sequenceNumber, int parentId)
            throws SQLException {

        String attrsString = "form_id, print_form_name, page_id, element_id, sequence_no, " +
                "type_code, parent_element_id, library_style_name, x0, y0, x1, y1," +
                " text_source_type, text_source_id1, text_source_id2, text_type";

        String query = "insert into " + getDBTableName() + " (" + attrsString + " ) " +
                "values ( " + Utility.constructQMarkStringFor(attrsString) + " )";
        stmt = con.prepareStatement(query);

        PrintPageModel model = (PrintPageModel) _model;

        int pos = 1;
        stmt.setString(pos++, model.getDBFormId());
        stmt.setString(pos++, model.getDBPrintFormId());
        stmt.setInt(pos++, model.getDBPrintPageId());
        stmt.setInt(pos++, _id);
        stmt.setInt(pos++, sequenceNumber);
        stmt.setInt(pos++, getTypeCode());
        stmt.setInt(pos++, parentId);
        if (_libraryStyleName != null) {
            stmt.setString(pos++, _libraryStyleName);
        } else {
            stmt.setNull(pos++, Types.VARCHAR);
        }
        // points
        double x0 = _boundingRect.getLocation().getX();
        double y0 = _boundingRect.getLocation().getY();
        stmt.setDouble(pos++, x0);
        stmt.setDouble(pos++, y0);
        stmt.setDouble(pos++, x0 + _boundingRect.getWidth());
        stmt.setDouble(pos++, y0 + _boundingRect.getHeight());
        // Without a definition, all four text-source columns are written as NULL, which
        // loadFromRepository reads back as no definition.
        if (_originatingTextDef != null) {
            stmt.setInt(pos++, _originatingTextDef.getTextSourceType());
            stmt.setString(pos++, _originatingTextDef.getSourceId1());
            if (_originatingTextDef.getSourceId2() != null) {
                stmt.setString(pos++, _originatingTextDef.getSourceId2());
            } else {
                stmt.setNull(pos++, Types.VARCHAR);
            }
            stmt.setInt(pos++, _originatingTextDef.getTextType());
        } else {
            stmt.setNull(pos++, Types.INTEGER);
            stmt.setNull(pos++, Types.VARCHAR);
            stmt.setNull(pos++, Types.VARCHAR);
            stmt.setNull(pos++, Types.INTEGER);
        }
        return stmt;
    }

    /**
     * Each optional child is written only when present, and moveUpOneLevel returns the processor
     * to this element's level before the next child.
     */
    protected void exportElementContents(TransportProcessor tp) {
        super.exportElementContents(tp);

        if (_originatingTextDef != null) {
            tp.addNewElement(ELEMENT_ORIGINATING_TEXT_DEF, true);
            _originatingTextDef.exportItem(tp);
            tp.moveUpOneLevel();
        }

        if (_text != null) {
            tp.addNewElement(ELEMENT_ACTUAL_TEXT, true);
            RelativeTextItemMigration.exportItem(tp, _text);
            tp.moveUpOneLevel();
        }
    }

    /**
     * Mirrors the export: each child is read only if present, so imported elements may lack a
     * definition, a text item or both.
     */
    protected void importElementContents(TransportProcessor tp) throws FormException {
        super.importElementContents(tp);

        if (tp.moveToOptionalChild(ELEMENT_ORIGINATING_TEXT_DEF)) {
            _originatingTextDef = new TextDefinition(this);
            _originatingTextDef.importItem(tp);
            tp.moveUpOneLevel();
        }

        if (tp.moveToOptionalChild(ELEMENT_ACTUAL_TEXT)) {
            // The new item gets this element's id before its language texts are filled in from the
            // transport data.
            _text = new RelativeTextItem(getTextItemId());
            RelativeTextItemMigration.importItem(tp, _text);
            tp.moveUpOneLevel();
        }
    }

    public int getTypeCode() {
        return DrawingElementTypes.TEXT.getValue();
    }

    public void setOperatingLanguage(String userLanguageId) {
        _operatingLanguage = userLanguageId;
    }


    public int getOwnerType() {
        return TextItemId.OWNER_TYPE_PRINT_PAGE_ELEMENT;
    }

    /**
     * Must agree with the MasterPage test in getTextItemIdKeys, because that method picks the key
     * layout from this value.
     */
    public int getContainerType() {
        if (_model instanceof MasterPage) {
            return TextItemId.CONTAINER_TYPE_MASTER_PAGE;
        }
        return TextItemId.CONTAINER_TYPE_FORM;
    }

    public String getTextItemDescription() {
        return "Text " + _id;
    }

    /**
     * Drops the component so the next draw or applyStyle rebuilds it from the changed text.
     */
    public void textChanged(ParentedTextItemId changedTextItem) {
        _textComponent = null;
    }

    /**
     * Returns either an empty list or a list holding only this element, when its originating
     * definition is supplied by provider.
     */
    public Collection getTextUsersFor(TextProvider provider) {
        ArrayList users = new ArrayList();
        // if the originating text is given by the changed text, then I am
        // a major user of that text.
        if (_originatingTextDef != null && _originatingTextDef.providedBy(provider)) {
            users.add(this);
        }
        return users;
    }

    /**
     * Only the link to the source is cleared; the language texts already held in _text are kept.
     */
    public void notifyTextRemoved() {
        _originatingTextDef = null;
    }

    /**
     * Has no effect when the element has no originating definition.
     */
    public void setProvider(TextProvider provider) {
        if (_originatingTextDef != null) {
            _originatingTextDef.setTextProvider(provider);
        }
    }
}
