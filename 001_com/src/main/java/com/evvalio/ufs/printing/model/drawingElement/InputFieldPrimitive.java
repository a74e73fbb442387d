/*
 * Abstract base for print elements tied to a form field by its numeric id, with a dynamic flag
 * alongside. It saves both to the repository (field_id, and dynamic as "Y"/"N") and to transport
 * elements, and reads them back in the same form. The id is resolved to the live field through the
 * page model's print form on every getField call. Subclasses implement the three-argument draw;
 * drawOnPDF routes into it with onPDF true, and getPresentationValue supplies the text to show:
 * real data, a placeholder or an empty string.
 */
package com.evvalio.ufs.printing.model.drawingElement;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.input.SelectionPopupMenu;
import com.evvalio.ufs.designer.client.printing.framework.input.InputFieldPopupMenu;
import com.evvalio.ufs.drawing.model.PageModel;
import com.evvalio.ufs.kernel.FieldUser;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.printing.PdfDrawer;
import com.evvalio.ufs.printing.model.PrintPageModel;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.utility.Utility;

import java.awt.Graphics2D;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.log4j.Level;

public abstract class InputFieldPrimitive extends RectangleStyledPrimitive
    implements FieldUser
{
    /**
     * The only link to the field; getField looks it up on each call, so it returns null once the
     * form no longer has this id.
     */
    protected int _formFieldId;
    private static final String DUMMY_FIELD_TEXT = "<field value>";

    /**
     * Transport key; export and import must use the same constant.
     */
    public static final String ELEMENT_FORM_FIELD_ID = "fornFieldId";
    /**
     * Optional on import, so older transports without it still load.
     */
    public static final String ELEMENT_DYNAMIC = "dynamic";

    /**
     * Persisted as "Y" or "N"; any stored value other than "Y" loads as false.
     */
    protected boolean dynamic;

    public InputFieldPrimitive(Connection       con,
                               PrintPageModel   model,
                               ResultSet        rs,
                               ArrayList        styleTrios)
        throws FormException
    {
        super(con, model, rs, styleTrios);
    }


    public InputFieldPrimitive(PrintPageModel model) {
        super(model);

        // initialise new primitives to have no fill
        _style.setBooleanAttributeValue("IS_NO_FILL", true);
    }


    protected InputFieldPrimitive(PrintPageModel model, int id) {
        super(model, id);
    }


    /**
     * onPDF selects PDF output over canvas painting.
     */
    protected abstract void draw(Graphics2D g2d, boolean onPDF, PdfDrawer pdfDrawer);

    @Override
    public void drawOnPDF(Graphics2D g2d, PdfDrawer pdfDrawer) {
        draw(g2d, true, pdfDrawer);
    }

    @Override
    public SelectionPopupMenu getPopupMenu(DrawingCanvas canvas) {
        return new InputFieldPopupMenu(this, canvas);
    }


    protected void loadFromRepository(Connection  con,
                                      ResultSet   rs)
        throws PersistenceException
    {
        super.loadFromRepository(con, rs);

        try {
            // Only the exact string "Y" sets dynamic.
            _formFieldId = rs.getInt("field_id");
            String dynamicStr = rs.getString("dynamic"); // this may be null
            dynamic = StringUtil.areStringsEqual(dynamicStr, "Y");
        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "SQL error loading input primitive from repository", false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new PersistenceException("SQL error reading input primitive data from repository database. " + se.getMessage());
        }
    }


    /**
     * Same layout as other primitives' inserts, plus field_id and dynamic, fourteen columns in
     * all; column names and set calls must stay in step.
     */
    protected PreparedStatement constructSaveStatement(Connection         con,
                                                       PreparedStatement  stmt,
                                                       int                sequenceNumber,
                                                       int                parentId)
        throws SQLException
    {
        String attrsString = "form_id, "
            + "print_form_name, "
            + "page_id, "
            + "element_id, "
            + "sequence_no, "
            + "type_code, "
            + "parent_element_id, "
            + "library_style_name, "
            + "x0, "
            + "y0, "
            + "x1, "
            + "y1, "
            + "field_id, "
            + "dynamic";

        String query = "insert into " + getDBTableName() + " (" + attrsString + " ) "
            + "values ( " + Utility.constructQMarkStringFor(attrsString) + " )";

        stmt = con.prepareStatement(query);

        PrintPageModel model = (PrintPageModel)_model;
        int pos = 1;
        stmt.setString(pos++, model.getDBFormId());
        stmt.setString(pos++, model.getDBPrintFormId());
        stmt.setInt(pos++, model.getDBPrintPageId());
        stmt.setInt(pos++, _id);
        stmt.setInt(pos++, sequenceNumber);
        stmt.setInt(pos++, getTypeCode());
        stmt.setInt(pos++, parentId);
        if (_libraryStyleName != null)
            stmt.setString(pos++, _libraryStyleName);
        else
            stmt.setNull(pos++, Types.VARCHAR);
        double x0 = _boundingRect.getLocation().getX();
        double y0 = _boundingRect.getLocation().getY();
        stmt.setDouble(pos++, x0);
        stmt.setDouble(pos++, y0);
        stmt.setDouble(pos++, x0 + _boundingRect.getWidth());
        stmt.setDouble(pos++, y0 + _boundingRect.getHeight());
        stmt.setInt(pos++, _formFieldId);
        stmt.setString(pos++, dynamic ? "Y" : "N");
        return stmt;
    }


    protected void exportElementContents(TransportProcessor tp) {
        super.exportElementContents(tp);

        // The id is written as a decimal string, which Integer.parseInt reads back on import.
        tp.addNewElement(ELEMENT_FORM_FIELD_ID, _formFieldId + "");
        tp.addNewElement(ELEMENT_DYNAMIC, dynamic ? "Y" : "N");
    }


    protected void importElementContents(TransportProcessor tp)
        throws FormException
    {
        super.importElementContents(tp);

        // parseInt throws NumberFormatException if the id element is missing or not numeric; the
        // dynamic element may be absent, and anything other than "Y" gives false.
        setFieldId(Integer.parseInt(tp.getValueOfElement(ELEMENT_FORM_FIELD_ID)));
        String dynamicStr = tp.getValueOfOptionalElement(ELEMENT_DYNAMIC); // this element is optional
        setDynamic(StringUtil.areStringsEqual(dynamicStr, "Y"));
    }


    public String getUndoPrimitiveName() {
        return "Input Field";
    }


    /**
     * Returns null when the print form has no form, or when the form has no field with this id.
     */
    public FormFieldI getField(){

        FormFieldI temp = null;
        Form form = ((PrintPageModel)_model).getPrintForm().getForm();
        if (form != null) {
            temp = form.getField(_formFieldId);
        }
        return temp;
    }


    /**
     * Keeps only the id, not the field object; field must not be null.
     */
    public void setField(FormFieldI field){
        _formFieldId = field.getFieldId();
    }

    public void setFieldId(int fieldId) {
        _formFieldId = fieldId;
    }

    /**
     * Called when the associated field is removed from its form; the primitive leaves its model
     * too.
     */
    public void notifyFieldRemoved() {
        // the associated field has been removed from its form, so remove
        // this primitive from the model
        this.removeFromModel();
    }


    /**
     * Canvas drawing always shows the placeholder. For PDF, populate-data with a user state gives
     * the runtime field's presentation value; otherwise test-data gives the placeholder, else an
     * empty string. A populate request without a user state therefore falls through to the
     * test-data check.
     */
    protected String getPresentationValue(boolean onPDF, HeadlessUserState userState) {
        if (onPDF) {
            if (((PrintPageModel)_model).getPrintForm().isPopulateDataRequested() &&
                userState != null) {
                return userState.getRuntimeWrapper().getFieldWrapper(_formFieldId).getPresentationValue(true, true);
            } else if (((PrintPageModel)_model).getPrintForm().isTestDataRequested()) {

                return DUMMY_FIELD_TEXT;
            } else {
                return "";
            }
        } else {
            return DUMMY_FIELD_TEXT;
        }
    }


    public void prepareForExecution(IUFSServletContextProxy servletProxy) throws FormException {
        super.prepareForExecution(servletProxy);
    }


    /**
     * Returns a list holding this primitive only when its resolved field equals formField,
     * otherwise an empty list.
     */
    public Collection<FieldUser> getFieldUsersFor(FormFieldI formField) {
        ArrayList<FieldUser> fopps = new ArrayList<FieldUser>();
        if (this.getField() != null && this.getField().equals(formField)) {
            fopps.add(this);
        }
        return fopps;
    }


    public void setModel(PageModel pageModel) {
      super.setModel(pageModel);

    }


    public void setDynamic(boolean dynamic) {
        this.dynamic = dynamic;
    }


    public boolean isDynamic() {
        return dynamic;
    }
}
