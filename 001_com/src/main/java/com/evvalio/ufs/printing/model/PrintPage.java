package com.evvalio.ufs.printing.model;

import com.evvalio.common.gui.DesignerStartup;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElementGroup;
import com.evvalio.ufs.drawing.model.drawingElement.Primitive;
import com.evvalio.ufs.kernel.FieldUser;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.RelativeTextsLoaderI;
import com.evvalio.ufs.kernel.TextProvider;
import com.evvalio.ufs.kernel.TextUser;
import com.evvalio.ufs.kernel.migration.printForm.PrintPageMigration;
import com.evvalio.ufs.kernel.textItems.RelativeTextItem;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.printing.PdfDrawer;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.entityStore.FetchException;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Level;

/** <B>A Page of a Bespoke Print Form</B>
  * <P>A <CODE>PrintForm</CODE> is split into <CODE>Page</CODE>
  * objects.  Pages are given a <I>page number</I> based on their
  * position in the <CODE>Form</CODE> relative to the other pages.
  *
  * <P>A Page is a container for a sequence of <CODE>DrawingElement</CODE>
  * objects.
  *
  * @See PrintPageSize
  *
  * @See DrawingElement
  */

public class PrintPage implements Comparable<PrintPage>,  Cloneable, Serializable, PageChangeable {

    /**
     * The id which identifies the print page uniquly in a form.
     */
    private int _id = -1;

    /**
     * Holds the model for the page.
     */
    private PrintPageModel _printPageModel = null;

    /**
     * The print form to which this print page belongs to.
     */
    private PrintForm _printForm = null;

    /**
     * The page number of the page in the printform.
     */
    private int pageNumber = -1;

    /**
     * The name of the master page being used on this page if it has one.
     */
    private String _masterPageName = null;

    /**
     * The name of the print page size.
     */
    private String _printPageSizeName = null;

    /**
     * The margin from  the top of the page that any element can use
     */
    private int marginTop;

    /**
     * The margin from  the button of the page that any element can use
     */
    private int marginBottom;

    /**
     * The master page defiend and used for this page.
     */
    private MasterPage _masterPage = null;

    /**
     * Constructor
     * Sets the printForm to which the printPage will belong.
     *
     * @param printForm the printForm to which the new printPage will belong.
     */
    public PrintPage(PrintForm printForm) {
        // The id stays -1 and no model exists until intialise is called.
        _printForm = printForm;
    }

    /**
     * Create a print page model and assign an id to this print page.
     */
    public void intialise() {

        // Requires an attached print form, and ids taken from the form stay unique within it. The
        // model is created here and must exist before painting, preparing or validating.
        _id = _printForm.getNewPageId();

        _printPageModel = new PrintPageModel(this);
    }

    /**
     * Create and set the print page id associated with this printPage.
     *
     * @param id
     * @param printForm
     */
    public PrintPage(PrintForm printForm, int id) {

        // This constructor creates no model. One must be set through setPrintPageModel before any
        // method that uses it.
        _id = id;

        _printForm = printForm;

    }

    /**
     * Return the print id
     *
     * @return
     */
    public int getId() {
        return _id;
    }

    /**
     * Set the print page id.
     *
     * @param id
     */
    public void setId(int id) {

        _id = id;
    }

    /**
     * Get and update a new page id for this page.
     */
    public void updateWithNewId() {
        // A deep copy keeps the source id; this gives the page a fresh one from its form.
        _id = _printForm.getNewPageId();

    }

    /**
     * Compare if the the passed in print page object is equal to this one.
     *
     * @param obj
     * @return true if the object is equal, false otherwise.
     */
    public boolean equals(Object obj) {

        // Equality rests on the id alone. Pages of different forms or with different content are
        // equal when their ids match, and all pages still holding the initial id of -1 are equal
        // to one another.
        if (obj instanceof PrintPage && _id == ((PrintPage) obj).getId()) {

            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Set the print form to which this page is attached to.
     *
     * @param printForm
     */
    public void setPrintForm(PrintForm printForm) {
        _printForm = printForm;
    }

    /**
     * Get the model for this page.
     *
     * @return
     */
    public PrintPageModel getPrintPageModel() {
        return _printPageModel;
    }

    /**
     * Get the page size name of this page.
     *
     * @return
     */
    public String getPageSizeName() {
        // The master page's size comes first, then this page's own size, then the form default. A
        // size set on this page is ignored while a master page applies.
        MasterPage mp = getMasterPage();
        if (mp != null) {
            return mp.getPageSizeName();
        }

        if (_printPageSizeName != null) {
            return _printPageSizeName;
        }
        return _printForm.getDefaultPageSizeName();
    }

    /**
     * Return the pagesize name.
     * Used by the migration API.
     *
     * @return
     */
    public String getPageSizeNameForExport() {
        // Returns only the value set on this page, possibly null, so an inherited master page or
        // form size is not written into the export.
        return _printPageSizeName;
    }

    /**
     * Set the print page size name.
     *
     * @param printPageSizeName
     */
    public void setPrintPageSizeName(String printPageSizeName) {
        _printPageSizeName = printPageSizeName;
    }

    /*************************************************
     *   Code for PDF rendering
     * ***********************************************/

    /** Paint the master page layer to the PDF graphics */
    public void paintPDFMasterLayer(Graphics g, PdfDrawer pdfDrawer) {
        try {
            // The graphics context is actually a PDF graphic
            // so Java2D instructions will actually draw in PDF.
            Graphics2D g2d = (Graphics2D)g;
            MasterPage mp = getMasterPage();
                if (mp != null) {
                    mp.drawOnPDF(g2d, pdfDrawer,this);
                }
        }
        catch (Exception e) {
            // Any exception is printed and swallowed, so the caller carries on after a failed
            // master layer.
            System.out.println("DTCanvas.paint() " + e);
            e.printStackTrace();
        }
    }

    /** Paint the page layer to the PDF graphics */
    public void paintPDFPageLayer(Graphics g, PdfDrawer pdfDrawer) {

        try {
            // The graphics context is actually a PDF graphic
            // so Java2D instructions will actually draw in PDF.
            Graphics2D g2d = (Graphics2D)g;

            _printPageModel.drawOnPDF(g2d, pdfDrawer);
        } catch (Exception e) {
            // Failures are printed and logged, not rethrown.
            System.out.println("DTCanvas.paint() " + e);
            ELogger.log(Level.ERROR, e.getMessage(), false);
        }
    }

    /**
     * Returns the master page this page uses.
     * A call to setMasterPageName should occur before getm masterpage is used if a default
     * mster page has not been set.
     *
     * @return master page that this page uses.
     */
    public MasterPage getMasterPage() {
        // Resolution order: a master page populated by prepareForExecution wins; in the designer a
        // named master page is fetched from the entity cache on every call; otherwise the form
        // default is used. A failed fetch shows an error and returns null without falling back to
        // the default.
        if (_masterPage != null) {
            return _masterPage;
        }

        if (_masterPageName != null && DesignerStartup.isDesigner) {

            try {
                return (MasterPage)DesignerState.inst().getEntityCache().fetchEntity(
                    MasterPage.makeEntity(_masterPageName));

            } catch (FetchException e) {

                DesignerHelper.displayErrorMessage(null, e.getMessage());
                return null;
            }
        }
        return _printForm.getDefaultMasterPage();

    }

    /**
     * Return the name of the master page being used.
     *
     * @return
     */
    public String getMasterPageName(){
        return _masterPageName;
    }

    /**
     * Sets the master page name for the this page.
     *
     * @param masterPageName the name of the master page this print page uses.
     */
    public void setMasterPageName( String masterPageName ){
        _masterPageName = masterPageName;
    }

    /**
     * Get the page number of this page in the print form.
     *
     * @return the page number in the print form.
     */
    public int getPageNumber() {

        // -1 means no explicit number was set, so the page's position in the form is used. With no
        // form attached, -1 is returned as is.
        if (pageNumber == -1 && _printForm != null) {
            return _printForm.getPageNumber(this);
        }
        return pageNumber;
    }

    /**
     * Return the print form this page is attached to.
     *
     * @return
     */
    public PrintForm getPrintForm() {
        return _printForm;
    }

    /**
     * A deep copy of this cliant page
     *
     * @return a deep copy of this page.
     */
    public PrintPage getDeepCopy() {

        return getDeepCopy(null);
    }

    /**
     * Returns a deep copy of this client page. The print form which the new page belongs
     * to must be passed in.
     *
     * @param newPrintForm The new print form this page will belong to.
     * @return the deep copy of this page.
     */
    public PrintPage getDeepCopy(PrintForm newPrintForm) {

        try {

            // The shallow clone copies every field, including the id, names, margins and master
            // page. The copy therefore equals the original until updateWithNewId gives it a fresh
            // id. Passing null leaves the copy with no print form.
            PrintPage pageClone = (PrintPage)super.clone();
            pageClone.setPrintForm(newPrintForm);
            pageClone._pageSizeChangeListeners = null;

            // The model is copied rather than shared, and it is bound to the clone so its page id
            // and form lookups go through the copy.
            PrintPageModel modelClone = (PrintPageModel)_printPageModel.getDeepCopy(pageClone);

            pageClone.setPrintPageModel( modelClone);

            return pageClone;
        } catch (CloneNotSupportedException e) {

            e.printStackTrace();
            return null;
        }
    }

    /**
     * Set a new print page model.
     *
     * @param printPageModel
     */
    public void setPrintPageModel(PrintPageModel printPageModel) {
        _printPageModel = printPageModel;

    }

    /** The Collections sort methods rely on this method for sorting. */
    public int compareTo(PrintPage page) {
        // Orders pages by ascending page number, so sorting follows form position or any
        // explicitly set number.
        return getPageNumber( ) - page.getPageNumber( );
    }

    /**
     * Called on a print from that has been instantiated on the appserver.
     * Causes this page to instantiate its Master Page and call prepareForExecution
     * on the print page model.
     *
     * @param servletProxy - the servlet context proxy.
     */
    public void prepareForExecution(IUFSServletContextProxy servletProxy) throws FormException {

        //Create and populate the master page for this page in a print form instance
        populateMasterPage(servletProxy);

        // The master page is populated first. Anything the model then asks of getMasterPage, such
        // as its default style, sees the populated page rather than the form default.
        _printPageModel.prepareForExecution(servletProxy);

    }

    /**
     * Finds the master page being used by this page, may be none specified.
     * Creates the complete masterPage
     *
     * @param servletProxy
     * @throws FormException
     */
    private void populateMasterPage(IUFSServletContextProxy servletProxy) throws FormException  {

        String masterPageName = _masterPageName;

        //if has not define a master page for this print page then
        //check for a default one for the pint this page is on.
        if (masterPageName == null) {
            masterPageName = _printForm.getDefaultMasterPageName();
        }

        if (masterPageName == null || masterPageName.equals("<none>")) {
            _masterPage = null;
        }
        else {
            // The result is cached in _masterPage, which getMasterPage then returns ahead of any
            // name or default.
            _masterPage = servletProxy.getElementFactory().getMasterPage(masterPageName);
        }

    }

    /**
     * Cleans up when client closes.
     */
    public void disposeFromDesigner() {

        _printPageModel.disposeFromDesigner();
        // The listener list is transient and created lazily, so it is null after deserialisation
        // or when nothing was ever added.
        if (_pageSizeChangeListeners != null) {
            _pageSizeChangeListeners.clear();
        }

    }

    /**
     * Completes the print page model for development.
     */
    public void completeForDevelopment() {

        _printPageModel.completeForDevelopment( );

    }



    /****************************************************
     * Page size change listeners
     * **************************************************
     */

    /** List of PageSizeChangeListeners that will be notofied when the page size changes */
    private transient ArrayList<PageChangedListener> _pageSizeChangeListeners = null;

    /** Adds a pageSizeChangeListener. */
    public void addPageChangedListener(PageChangedListener l) {

        if (_pageSizeChangeListeners == null) {
            _pageSizeChangeListeners = new ArrayList<PageChangedListener>();
        }

        // There is no duplicate check: a listener added twice is notified twice and must be
        // removed twice.
        _pageSizeChangeListeners.add(l);
    }

    /** Removes a pageSizeChangeListener */
    public void removePageChangedListener(PageChangedListener l) {

        if (_pageSizeChangeListeners != null) {
            _pageSizeChangeListeners.remove(l);
        }
    }

    /**
     * Information about the page size has changed so notify
     * any page size change listeners.
     */
    public void firePageChanged() {

        PageChangedEvent e = new PageChangedEvent(this);

        if (_pageSizeChangeListeners == null) {
            return;
        }

        // Listeners are notified from a copy of the list. A listener that adds or removes
        // listeners during pageChanged does not cause a ConcurrentModificationException, and its
        // change takes effect from the next event.
        Iterator iter = ((ArrayList)_pageSizeChangeListeners.clone()).iterator();

        while (iter.hasNext()) {
            PageChangedListener changeListener = (PageChangedListener)iter.next();

            changeListener.pageChanged(e);
        }
    }



    /*************************************************
     * Helper functions requied for the handling of relative texts.
     * ***********************************************
     */

    /** Initialises all relative texts on a print page. */
    public void initRelativeTexts(RelativeTextsLoaderI relativeTextsLoader) {

        _printPageModel.initRelativeTexts(relativeTextsLoader);

    }


    /** Sets the operating language on all relevant elements for PrintPage. */
    public void setOperatingLanguage(String language) {

        _printPageModel.setOperatingLanguage(language);

        // The master page is switched as well, so its texts follow the same language as the page
        // elements.
        MasterPage masterPage = getMasterPage();

        if (masterPage != null) {
            masterPage.setOperatingLanguage(language);
        }

    }

    /**
     * Returns all text items (RichTextItems, StaticTextBoxItems) aggregated by this drawingModel.
     *
     * @return a collection of the text items aggregated by this drawing model.
     */
    public Collection<RelativeTextItem> getAllRelativeTextItems() {

        // A fresh list is returned, so callers may change it without touching the model's
        // collections.
        ArrayList<RelativeTextItem> allTextItems = new ArrayList<RelativeTextItem>();

        allTextItems.addAll(_printPageModel.getAllRelativeTextItems());

        return allTextItems;
    }

    /**
     * Returns a collection of TextUsers that have objects matching the 'textProvider' being used.
     *
     * @see TextProvider
     * @see TextUser
     * @param provider the provider of text used by the 'TextUser the aggregated DrawingElement objects
     * @return a collection of TextUsers that have objects matching the 'textProvider' being used.
     */
    public Collection<TextUser> getTextUsersFor(TextProvider provider) {

        ArrayList<TextUser> textUsers = new ArrayList<TextUser>();

        textUsers.addAll(_printPageModel.getTextUsersFor(provider));

        return textUsers;

    }

    /**
     * Returns a collection of FieldUsers for a particular FormField for the form aggregated by this page.
     *
     * @param formField The form field used by the aggregated drawing elements.
     * @return a collection of FieldUsers for a particular FormField for the form aggregated by this page.
     */
    public Collection<FieldUser> getFieldUsersFor(FormFieldI formField) {

        ArrayList<FieldUser> fopps = new ArrayList<FieldUser>();

        fopps.addAll(_printPageModel.getFieldUsersFor(formField));

        return fopps;

    }



    /*************************************************
     * Migration import export mathods.
     * ***********************************************/

    /**
     * Method returning appropriate migration class for use.
     *
     * @return migration class for use.
     */
    private PrintPageMigration getMigration() {
        return new PrintPageMigration(  );
    }

    /**
     * Populates the transport processor with the data from this item, as required for migration only.
     *
     * @param tp
     */
    public void exportItem(TransportProcessor tp) {

        getMigration().exportItem(tp, this);

    }

    /**
     * Populates the item with the data from the transport processor.
     * Used for design migration only.
     *
     * @param tp
     * @throws FormException
     */
    public void importItem(TransportProcessor tp) throws FormException {

        getMigration().importItem(tp, this);


    }

    /**
     * Validates the elements on this page, stopping at the first invalid one.
     *
     * @return true if all elements are valid.
     */
    public boolean validate() {
        // Only top-level elements are checked, each by validate or validateGroup. Elements of
        // other types leave the result unchanged. A null or empty element list gives true.
        boolean valid = true;

        if (_printPageModel.getElements() == null) {
            return valid;
        }
        Iterator<DrawingElement> i = _printPageModel.getElements().iterator();

        while (i.hasNext()) {
            DrawingElement ele = i.next();

            if (ele instanceof Primitive) {
                Primitive p = (Primitive)ele;

                valid = p.validate();
            } else if (ele instanceof DrawingElementGroup) {
                DrawingElementGroup group = (DrawingElementGroup)ele;

                valid = group.validateGroup();
            }

            //As soon as an element is found invalid
            if (!valid) {
                break;
            }
        }


        return valid;

    }

    /**
     * Sets the page number of a particular page in the print form.
     *
     * @param pageNumber the page number of the page in the print form.
     */
    public void setPageNumber( int pageNumber ) {
        this.pageNumber =  pageNumber;
    }

    /**
     * Return the bottom margin to be used.
     * If no bottom margin has been set on this page then the
     * margin of the print form is used.
     *
     * @return the bottom margin.
     */
    public int getMarginBottom() {
        int pfmb = _printForm.getMarginBottom();
        // Zero means unset, so a page cannot set a margin of 0 over a non-zero form margin.
        // Example: a form margin of 36 with a page margin of 0 gives 36; a page margin of 10 gives
        // 10.
        return marginBottom == 0 ? pfmb : marginBottom;
    }
    /**
     * Sets the bottom margin.
     *
     * @param marginBottom the bottom margin.
     */
    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    /**
     * Return the top magin.
     * If no top margin has been set on this page then the margin of the
     * print form {@link PrintPage#getPrintForm()} is used.
     *
     * @return the top margin.
     */
    public int getMarginTop() {
        int pfmt = _printForm.getMarginTop();
        // Same rule as the bottom margin: 0 falls back to the form's top margin.
        return marginTop == 0 ? pfmt :marginTop;
    }

    /**
     * Sets the top margin.
     *
     * @param marginTop the top margin.
     */
    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }
}
