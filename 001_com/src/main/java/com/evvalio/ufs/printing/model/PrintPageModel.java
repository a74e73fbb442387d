package com.evvalio.ufs.printing.model;

import com.evvalio.ufs.designer.client.printing.action.PdfDrawAction;
import com.evvalio.ufs.drawing.model.AbstractDrawingModel;
import com.evvalio.ufs.drawing.model.PageModel;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;
import com.evvalio.ufs.kernel.FieldUser;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormConstructionException;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.printing.PdfDrawer;
import com.evvalio.ufs.printing.model.drawingElement.PrintElementFactory;
import com.evvalio.ufs.printing.model.drawingElement.PrintFieldUser;
import com.evvalio.ufs.printing.style.Style;
import com.evvalio.ufs.printing.style.StyleAVPair;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.awt.Graphics2D;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

import org.apache.log4j.Level;

/***
 * Model aggregating print page elements for the <code>PrintPage</code>
 *
 * @see PrintPage
 *
 *
 */
public class PrintPageModel extends PageModel {

    /** The page this drawing model is apart from. */
    protected PrintPage _printPage = null;

    /**
     * Both queries are keyed by form id, print form name and page id. These are bound in that
     * order from getDBFormId, getDBPrintFormId and getDBPrintPageId.
     */
    private static final String FETCH_PRINT_PAGE_ELEMENTS_SQL = "select * from print_page_elements where form_id = ? and print_form_name = ? and page_id = ?";
    private static final String FETCH_PRINT_STYLES_SQL = "select * from print_styles where form_id = ? and print_form_name = ? and page_id = ?";

    /**
     * Creats a new print page model.
     *
     * @param printPage The print page this drawing model is a part of.
     */
    public PrintPageModel( PrintPage printPage ) {

        super();
        _printPage =  printPage;

    }

    /**
     * Return the printpage used.
     *
     * @return the printpage that this drawing model is a part of.
     */
    public PrintPage getPrintPage( ) {

        return _printPage;

    }

    /** Perform the drawing actions required for the page */
    public void drawOnPDF(Graphics2D g2, PdfDrawer pdfDrawer) {

        // Elements are drawn in list order, so later elements paint over earlier ones where they
        // overlap.
        Iterator iter = _elements.iterator();

        while (iter.hasNext()) {
            DrawingElement drawingElement = (DrawingElement)iter.next();

            drawingElement.doAction(new PdfDrawAction(g2, pdfDrawer));
        }
    }

    /** Get the name of the page size used */
    public String getPageSizeName() {

        return _printPage.getPageSizeName();
    }

    /**
     * Return the page number for the printPage which this model is a part of.
     *
     * @return the page number for the printPage that uses this modek.
     */
    public int getPageNumber() {
        return _printPage.getPageNumber();
    }

    /**
     * Get the printform the which this model is a part of.
     *
     * @return the printfornm that uses this model.
     */
    public PrintForm getPrintForm() {
        return _printPage.getPrintForm();
    }

    /**
     * Set the printpage that uses this model.
     *
     * @param printPage the printpage uses/holds this model.
     */
    public void setPrintPage(PrintPage printPage) {
        _printPage = printPage;
    }




    /********************************************************
    * Load and Save Functions
    * *******************************************************
    */

    /** Returns a deep copy of the drawing model.
    */
    public AbstractDrawingModel getDeepCopy( ) {
        return getDeepCopy(null);
    }

    /** Returns a deep copy of the DrawingModel, attached to the given print page if one is passed.
     *
     */
    public AbstractDrawingModel getDeepCopy( PrintPage newPrintPage ) {
        // Without a page argument the copy still points at the original page, and so reports that
        // page's id, number and form.
        PrintPageModel modelClone = ( PrintPageModel ) super.getDeepCopy( );

        if ( newPrintPage != null ) {
            modelClone.setPrintPage( newPrintPage );
        }

        return modelClone;
    }

    /** Loads the model from the repository
     *
     * @param con
     * @throws FormException
     */
    public void loadFromRepository(Connection con) throws FormException {

        //  Load the styles
        HashMap styleSets = loadStylesFromRepository(con);
        //  Load the page elements
        loadElementsFromRepository(con, styleSets);

    }

    /**
     * Return a list of style av pairs stored by element id
     *
     * @param con
     * @return
     * @throws FormException
     */
    protected HashMap loadStylesFromRepository(Connection con) throws FormException {
        // Maps each element id to the list of StyleAVPair read for it. An element with no style
        // rows has no entry.
        HashMap elementStyleSets = new HashMap();

        PreparedStatement stmt = null;
        ResultSet rs = null;

        //  Load the styles representing the elements.
        try {
            stmt = con.prepareStatement(FETCH_PRINT_STYLES_SQL);

            stmt.setString(1, getDBFormId());
            stmt.setString(2, getDBPrintFormId());
            stmt.setInt(3, getDBPrintPageId());

            rs = stmt.executeQuery();

            while (rs.next()) {
                int elementId = rs.getInt("element_id");
                String attributeName = rs.getString("attribute_name");
                String attributeValue = rs.getString("attribute_value");

                //  Convert the string value to the class representation
                StyleAVPair styleAVPair = new StyleAVPair(attributeName, attributeValue);

                //  Make a set for the element if one doesn't yet exist
                ArrayList attrs = (ArrayList)elementStyleSets.get(new Integer(elementId));
                if (attrs == null) {
                    attrs = new ArrayList();
                    elementStyleSets.put(new Integer(elementId), attrs);
                }

                //  Add the attribute to the element
                attrs.add(styleAVPair);
            }
        } catch (SQLException se) {
            // The SQL error is logged and rethrown as a FormConstructionException; the finally
            // block still closes the result set and statement.
            ELogger.log(Level.ERROR, "SQL error on statement " + FETCH_PRINT_STYLES_SQL, false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormConstructionException("Error reading print element styles from repository database, " + se.getMessage());
        } finally {
            // Close failures are ignored, so they neither mask an SQL error being rethrown nor
            // discard results already read.
            try {
                rs.close();
            } catch (Exception e) {}

            try {
                stmt.close();
            } catch (Exception e) {}

        }

        return elementStyleSets;

    }

    /**
     * Load the elements for the page
     *
     * @param con
     * @param styleSets
     * @throws FormException
     */
    protected void loadElementsFromRepository(Connection con, HashMap styleSets) throws FormException {

        // Replaces any elements already held. Styles must be loaded before this, because each
        // element is built with its style list looked up by element id.
        _elements = new ArrayList();

        //  Elements ordered by sequence number, keyed by parent element id
        HashMap groupedElements = new HashMap();

        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = con.prepareStatement(FETCH_PRINT_PAGE_ELEMENTS_SQL);

            stmt.setString(1, getDBFormId());
            stmt.setString(2, getDBPrintFormId());
            stmt.setInt(3, getDBPrintPageId());

            rs = stmt.executeQuery();

            while (rs.next()) {
                int type = rs.getInt("type_code");

                //  Get the parent_element_id so that nesting can be restored
                int parentId = rs.getInt("parent_element_id");

                //  Get the sequence number within the parent element so that
                //  we can preserve the order
                int sequenceNo = rs.getInt("sequence_no");

                //  Get the elementId so that we can match up the styles
                int elementId = rs.getInt("element_id");

                //  Load up a TreeMap for this (parent) element
                TreeMap elems = (TreeMap)groupedElements.get(new Integer(parentId));
                // One TreeMap per parent element id, keyed by sequence number, so children keep
                // their stored order whatever order the rows arrive in. A repeated sequence number
                // under the same parent replaces the earlier element.
                if (elems == null) {
                    elems = new TreeMap();
                    groupedElements.put(new Integer(parentId), elems);
                }
                // The style list is null for an element that had no style rows.
                elems.put(new Integer(sequenceNo), new PrintElementFactory().loadDrawingElement(con, type, this, rs, (ArrayList)styleSets.get(new Integer(elementId))));

                //  Note the biggest element_id
                if (elementId > _maxElementId) {
                    _maxElementId = elementId;
                }
            }
        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "SQL error on statement " + FETCH_PRINT_PAGE_ELEMENTS_SQL, false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormConstructionException("Error reading print page model definitions from repository database, " + se.getMessage());
        } finally {
            try {
                rs.close();
            } catch (Exception e) {}

            try {
                stmt.close();
            } catch (Exception e) {}

        }

        populateElements(groupedElements);

    }

    /**
     * Return the db form id for the elements on this page.
     *
     * @return
     */
    public String getDBFormId() {
        // Reached through the page's print form, so the page must be attached to a form whose form
        // is set before loading.
        return getPrintForm().getForm().getId();
    }

    /**
     * Return the form which this model belongs to.
     *
     * @return
     */
    public Form getFormForPrintForm() {
        return getPrintForm().getForm();
    }

    /**
     * Return the print form id using the print form
     *
     * @return the form id
     */
    public String getDBPrintFormId() {
        return getPrintForm().getName();
    }

    /**
     * Return the id of the owner printPage.
     *
     * @return the id of the owner printPage.
     */
    public int getDBPrintPageId() {
        return getPrintPage().getId();
    }

    /** Get the default element style */
    public Style getDefaultStyle() {

        // The default style comes only from the master page; with none resolved it is null.
        MasterPage mp = _printPage.getMasterPage();

        if (mp != null) {
            return mp.getDefaultStyle();
        } else {
            return null;
        }

    }



    /********************************************************
      * Helper functions
      * *******************************************************
      */


    /**
     * Returns a collection of FieldUsers for a particular FormField for the form aggregated by this page.
     *
     * @param formField The form field used by the aggregated drawing elements.
     * @return a collection of FieldUsers for a particular FormField for the form aggregated by this page.
     */
    public Collection<FieldUser>getFieldUsersFor(FormFieldI formField) {

        ArrayList<FieldUser> fopps = new ArrayList<FieldUser>();

        Iterator iter = _elements.iterator();

        while (iter.hasNext()) {
            Object element = (DrawingElement)iter.next();

            // Every top-level element is cast to PrintFieldUser; any other element type throws
            // ClassCastException here.
            PrintFieldUser pfu =(PrintFieldUser)element;

            fopps.addAll(pfu.getFieldUsersFor(formField));

        }

        return fopps;

    }

/********************** Overridden methods ******************************/
//  Override this method - called from populateElements.  Specialise the DrawingElement
  //  to be of type PrintElement
  protected DrawingElement createDrawingElementFromImport(int typeCode, int elementId) {
    return new PrintElementFactory( ).createDrawingElementForImport( typeCode, elementId, this );
  }

}
