package com.evvalio.ufs.printing.model;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.printing.action.AddPagesHolder;
import com.evvalio.ufs.designer.client.printing.action.MovePagesHolder;
import com.evvalio.ufs.kernel.FieldUser;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.RelativeTextsLoaderI;
import com.evvalio.ufs.kernel.TextProvider;
import com.evvalio.ufs.kernel.TextUser;
import com.evvalio.ufs.kernel.migration.printForm.PrintFormMigration;
import com.evvalio.ufs.kernel.textItems.RelativeTextItem;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.printing.PdfDrawer;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.logging.NoLevel;
import com.evvalio.ufs.utility.entityStore.FetchException;

import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Level;

public class PrintForm implements Serializable, Cloneable {
	
	private String _name = "";
	private Form _form = null;
	//stores page objects in order of creation
	private ArrayList<PrintPage> _printPages = new ArrayList<PrintPage>();
	//resource name
	private String _defaultPageSizeName;
	private String _defaultMasterPageName;
	/**
	 * Not serialized, so this is null after deserialization until a listener is added.
	 */
	private transient ArrayList<PageModelChangedListener> _listeners = null;
	//will be started at 0
	private int _maxPageId = 0;
	//set to true prepareForExecution was last called to populate form data
	//and set to false if prepareForExecution is called to test data
	private boolean _populateDataRequested;
	//set to true if running a print form in the designer using test data
	private boolean _testDataRequested;
	private int marginTop;
	private int marginBottom;

	private MasterPage _defaultMasterPage;
	boolean hasMasterPageLoadFailed = false;
	private static final int PAGE_ID_INCREMENT = 1;

	//Holds the total number of pages that the print form consumes
	private int totalNumberOfPages;

	public PrintForm(Form form) {
		_form = form;
	}
	
	public PrintForm(Form form, String name) {
		this(form);
		_name = name;
	}

	/**
	 * Returns this so it can be chained after the constructor.
	 */
	public PrintForm initialise() {
		setupDefaultMasterPageName();
		setupDefaultPrintPageSizeName();
		addBlankPage();
		return this;
	}
	
	/**
	 * This is set to the default that is currently configured. If there is no default,
	 * it is not set and the default master page is not on any page.
	 */
	private void setupDefaultMasterPageName() {
		_defaultMasterPageName = DesignerFunctionFrame.applet.getServerProperties().getDefaultMasterPageName();
		String[] masterPageNames = DesignerState.inst().entityTypes().getPrintMasterPageEntityType().getPrintMasterPageNames();

		if (_defaultMasterPageName == null) {
			_defaultMasterPageName = "<none>";
		} else if (!_defaultMasterPageName.equals("<none>") && !StringArrayUtil.stringArrayContains(masterPageNames, _defaultMasterPageName, true)) {
			ELogger.log(NoLevel.NO_LEVEL, "Print form default master page " + _defaultMasterPageName +
					" as defined in UFSSetup.properties " + 
					"does not exist. No default master page will be used.", false);
			_defaultMasterPageName = "<none>";
		}
	}
	
	private void setupDefaultPrintPageSizeName() {
		
		String pageSizeBaseName = DesignerFunctionFrame.applet.getServerProperties().getDefaultPrintPageSizeName();
		String pageOrientation = DesignerFunctionFrame.applet.getServerProperties().getDefaultPrintPageOrientation();
		boolean isLandscape = false;
		
		// Only "Landscape", in any case, selects landscape. Any other value or null gives
		// portrait.
		if (pageOrientation != null && pageOrientation.equalsIgnoreCase("Landscape")) {
			isLandscape = true;
		}
		
		if (pageSizeBaseName != null) {
			boolean pageSizeFound = false;
			
			for (int i = 0; i < PrintPageSize.PAGE_SIZE_NAMES.length; i++) {
				// A case-insensitive match is replaced by the canonical spelling. For example,
				// "a4" becomes the entry as written in PAGE_SIZE_NAMES.
				if (PrintPageSize.PAGE_SIZE_NAMES[i].equalsIgnoreCase(pageSizeBaseName)) {
					pageSizeBaseName = PrintPageSize.PAGE_SIZE_NAMES[i];
					pageSizeFound = true;
					break;
				}
			}
			if (!pageSizeFound) {
				ELogger.log(NoLevel.NO_LEVEL, "Print form default print page size " + pageSizeBaseName +
						" as defined in UFSSetup.properties " + "does not exist. Using default " + "A4", false);
				pageSizeBaseName = "A4";
			}
		} else {
			pageSizeBaseName = "A4";
		}
		// The stored name is the database name of the size in the chosen orientation, not the base
		// name.
		_defaultPageSizeName = PrintPageSize.getPageSizeForName(pageSizeBaseName, isLandscape).getDBName();
	}
	
	private void addBlankPage() {
		PrintPage page = new PrintPage(this);
		page.intialise();
		_printPages.add(page);
	}

	public PrintPage getFirstPage() {
		// Returns null when the form has no pages.
		if (_printPages.size() > 0) {
			return _printPages.get(0);
		} else {
			return null;
		}
	}
	
	/**
	 * an appropriate parameter set is available if prepareForExecution
	 * was last called to populate the form data.
	 */
	public boolean isPopulateDataRequested() {
		return _populateDataRequested;
	}
	
	public void setPopulateDataRequested(boolean populateDataRequested) {
		_populateDataRequested = populateDataRequested;
	}
	
	/**
	 * an appropriate parameter set is available if prepareForExecution
	 * was last called to test the print form using test data.
	 */
	public boolean isTestDataRequested() {
		return _testDataRequested;
	}
	
	public void setTestDataRequested(boolean testDataRequested) {
		_testDataRequested = testDataRequested;
	}
	
	public void writeToPDF(final FormUserState userState, final OutputStream outStream, final String[] fontsDirName) {
		new PdfDrawer(fontsDirName).write(userState, this, outStream );
		
	}

	public String getDefaultPageSizeName() {
		return(_defaultPageSizeName != null) ? _defaultPageSizeName : PrintPageSize.DEFAULT_PAGE_SIZE.getDBName();
	}
	
	/**
	 * @return Returns whatever was set for the default page size.
	 */
	public String getDefaultPageSizeNameForExport() {
		// Unlike getDefaultPageSizeName, null is passed through, so export keeps the unset state.
		return _defaultPageSizeName;
	}
	
	public void setDefaultPageSizeName(String defaultPageSizeName) {
		_defaultPageSizeName = defaultPageSizeName;
	}
	
	public void setName(String name) {
		String oldName = _name;
		this._name = name;
		if (_form != null) { // when creating a form, it is set to null
			// The form entry is added under the new name before the entry under the old name is
			// removed.
			_form.addPrintForm(this); // add new - this will update ref.
			_form.removePrintForm(oldName, this._name); // remove old
		}
	}

	/**
	 * called when page is loaded 
	 * @param page
	 */
	public void addPage(PrintPage page) {
		_printPages.add(page);
	}
	/**
	 * For use with Action editor
	 * @param addPagesHolder
	 */
	public void addPages(AddPagesHolder addPagesHolder) {
		for (Iterator iter = addPagesHolder.getIndices().iterator(); iter.hasNext();) {
			Integer addAtInt = (Integer)iter.next();
			PrintPage page = addPagesHolder.getPageAt(addAtInt);
			// -1 appends. Indices are applied in the holder's order, so each one sees the pages
			// inserted before it.
			if (addAtInt.intValue() == -1) {
				_printPages.add(page);
			} else {
				_printPages.add(addAtInt.intValue(), page);
			}
			// Inserted pages are re-pointed at this form and, if requested, given fresh ids.
			page.setPrintForm(this);
			if (addPagesHolder.isNewIdRequested()) {
				page.updateWithNewId();
			}
		}
		firePageModelChanged();
	}

	public void deletePages(Collection<PrintPage> pagesToDelete) {
		for (Iterator iter = pagesToDelete.iterator(); iter.hasNext();) {
			PrintPage page = (PrintPage)iter.next();
			// Removal uses equals and removes the first match. Pages that are not in this form are
			// ignored.
			_printPages.remove(page);
		}
		firePageModelChanged();
	}

	/**
	 * Used for moving pages
	 * Can also be used for undoing page moves
	 * @param holder
	 */
	public void movePages(MovePagesHolder holder) {
		Collection<PrintPage> pages = holder.getPrintPages();
		if (holder.isForUndo()) {
			// Undo takes every moved page out first, then reinserts each at its recorded index.
			// Each insert shifts the pages after it, so the indices are applied in the holder's
			// order; -1 appends.
			for (Iterator iter = pages.iterator(); iter.hasNext();) {
				PrintPage page = (PrintPage)iter.next();
				_printPages.remove(page);
			}
			for (Iterator iter = holder.getIndices().iterator(); iter.hasNext();) {
				Integer addAtInt = (Integer)iter.next();
				PrintPage page = holder.getPageFor(addAtInt);
				if (addAtInt.intValue() == -1) {
					_printPages.add(page);
				} else {
					_printPages.add(addAtInt.intValue(), page);
				}
			}
		} else {
			// Pages are inserted at their targets before the old copies are removed, so each
			// target index refers to the list as it was before the move.
			for (Iterator iter = holder.getIndices().iterator(); iter.hasNext();) {
				Integer moveToIndex = (Integer)iter.next();
				PrintPage page = holder.getPageFor(moveToIndex);
				if (moveToIndex.intValue() == -1) {
					_printPages.add(page);
				} else {
					_printPages.add(moveToIndex.intValue(), page);
				}
			}
			//Now remove the ones at the top
			for (Iterator iter = holder.getIndices().iterator(); iter.hasNext();) {
				Integer moveToIndex = (Integer)iter.next();
				PrintPage pageToDelete = holder.getPageFor(moveToIndex);
				int index = 0;
				// Both the old and the new position hold the page at this point, so the first
				// occurrence that is not the target index is removed. The scan runs over a
				// snapshot, and its indices still match the live list because the loop stops after
				// the single removal.
				for (Iterator iter2 = ((ArrayList<PrintPage>)_printPages.clone()).iterator(); iter2.hasNext();) {
					PrintPage pp = (PrintPage)iter2.next();
					if (pp.equals(pageToDelete)) {
						//Don't delete on beneath - otherwise if moving pages 2,4 & 5 to position 3 it deletes 5 and not 2!
						if (index != moveToIndex.intValue()) {
							_printPages.remove(index);
							break;
						}
					}
					index++;
				}
			}
		}
		firePageModelChanged();
	}

	public boolean isLastPage(PrintPage page) {
		// Compares by identity. Throws IndexOutOfBoundsException when there are no pages.
		return _printPages.get(_printPages.size() - 1) == page;
	}

	public PrintPage getPreviousPage(PrintPage page) {
		// Returns null for the first page and for a page that is not in this form. Matching is by
		// identity, not equals.
		PrintPage previousPage = null;
		for (Iterator iter = _printPages.iterator(); iter.hasNext();) {
			PrintPage pp = (PrintPage)iter.next();
			if (pp == page) {
				return previousPage;
			}
			previousPage = pp;
		}
		return null;
	}

	public PrintPage getNextPage(PrintPage page) {
		// Returns null for the last page and for a page that is not in this form.
		for (Iterator iter = _printPages.iterator(); iter.hasNext();) {
			PrintPage pp = (PrintPage)iter.next();
			if (pp == page) {
				if (iter.hasNext()) {
					return (PrintPage)(iter.next());
				}
				return null;
			}
		}
		return null;
	}

	public void addPageModelChangedListener(PageModelChangedListener l) {
		if (_listeners == null) {
			_listeners = new ArrayList<PageModelChangedListener>();
		}
		_listeners.add(l);
	}
	
	public void removePageModelChangedListener(PageModelChangedListener l) {
		if (_listeners != null) {
			_listeners.remove(l);
		}
	}
	
	public void firePageModelChanged() {
		PageModelChangedEvent e = new PageModelChangedEvent(this);
		// No listeners have been registered since creation or deserialization.
		if (_listeners == null) {
			return;
		}
		for (Iterator iter = _listeners.iterator(); iter.hasNext();) {
			((PageModelChangedListener)iter.next()).pageModelChanged(e);
		}
	}
	
	public int getPageNumber(PrintPage page) {
		// A page that is not found gives index -1, so its number is 0.
		return getPageIndex(page) + 1;
	}
	
	public int getPageIndex(PrintPage page) {
		return _printPages.indexOf(page);
	}
	
	public int getPageCount() { 
		return _printPages.size();
	}
		
	public int getNewPageId() {
		// Ids are handed out before use, so starting from 0 the first id is 1. Set the maximum
		// after loading pages so that existing ids are not reused.
		_maxPageId += PAGE_ID_INCREMENT;
		return _maxPageId;
	}
	
	/**
	 * i.e. highest id used so far
	 * @return
	 */
	public int getMaxPageId() {
		return _maxPageId;
	}
	
	public void setMaxPageId(int maxPageId) {
		_maxPageId = maxPageId;
	}
	
	public String getName() {
		return _name;
	}

	public Form getForm() {
		return _form;
	}

	public void setForm(Form form) {
		_form = form;
	}

	/**
	 * @return Returns "<none>" for no master page selected.
	 */
	public String getDefaultMasterPageName() {
		return (_defaultMasterPageName != null) ? _defaultMasterPageName : "<none>";
	}
	
	/**
	 * @return Returns whatever was set for the default master page name.
	 */
	public String getDefaultMasterPageNameForExport() {
		return _defaultMasterPageName;
	}
	
	public void setDefaultMasterPageName(String defaultMasterPageName) {
		if (defaultMasterPageName != null) {
			_defaultMasterPageName = defaultMasterPageName;
		} else {
			_defaultMasterPageName = "<none>";
		}
		hasMasterPageLoadFailed = false;
	}
	
	/**
	 * Can be set to null where no default master page is used.
	 * @param defaultMasterPageName
	 */
	public void setDefaultMasterPageNameForImport(String defaultMasterPageName) {
		// Null is kept as is, unlike setDefaultMasterPageName.
		_defaultMasterPageName = defaultMasterPageName;
	}
	
	public MasterPage getDefaultMasterPage() {
		if (_defaultMasterPage != null) {
			return _defaultMasterPage;
		} else if (!hasMasterPageLoadFailed && _defaultMasterPageName != null && !_defaultMasterPageName.equals("<none>")) {
			try {
				return (MasterPage)DesignerState.inst().getEntityCache().fetchEntity(MasterPage.makeEntity(_defaultMasterPageName));
			} catch (FetchException e) {
				DesignerHelper.displayErrorMessage(null, e.getMessage());
				hasMasterPageLoadFailed = true;
				return null;
			}
		}
		return null;
	}
	
	public PrintForm getDeepCopy() {
		return getDeepCopy(null);
	}
	
	public PrintForm getDeepCopy(Form newForm) {
		try {
			// super.clone() is shallow, so the clone starts out sharing this form's page list.
			// initPrintPages gives it its own list before the page copies are added; otherwise the
			// copies would be appended to the original's pages.
			PrintForm formClone = (PrintForm)super.clone();
			if (newForm != null) {
				formClone.setForm(newForm);
			}
			formClone.initPrintPages();
			formClone._listeners = null;
			for (Iterator iter = _printPages.iterator(); iter.hasNext();) {
				PrintPage printPage = (PrintPage)iter.next();
				PrintPage pageClone = printPage.getDeepCopy(formClone);
				formClone.addPage(pageClone);
			}
			return formClone;
		} catch (CloneNotSupportedException e) {
			String msg = "Error cloning event " + e.getMessage();
			ELogger.log(Level.ERROR, msg, false);
			return null;
		}
	}
	
	private void initPrintPages() {
		_printPages = new ArrayList<PrintPage>();
	}
	
	/**
	 * Each print page is processed to evaluate the page element fields, load images etc.
	 * Then the default master page is loaded, if one is set.
	 */
	public void prepareForExecution(IUFSServletContextProxy servletProxy) throws FormException {
		// Marks a data run rather than a test run before the pages are prepared.
		_populateDataRequested = true;
		_testDataRequested = false;
		for (Iterator iter = _printPages.iterator(); iter.hasNext();) {
			PrintPage printPage = (PrintPage)iter.next();
			printPage.prepareForExecution(servletProxy);
		}
		
		// With no master page name set, the master page loaded by an earlier run is left in place.
		if (_defaultMasterPageName != null && !_defaultMasterPageName.equals("<none>")) {
			_defaultMasterPage = servletProxy.getElementFactory().getMasterPage(_defaultMasterPageName);
		}
	}
	
	public void completeForDevelopment() {
		for (Iterator iter = _printPages.iterator(); iter.hasNext();) {
			PrintPage printPage = (PrintPage)iter.next();
			printPage.completeForDevelopment();
		}
	}
	
	/**
	 * Null ref in form to-be-edited so that GC can work
	 */
	public void disposeFromDesigner() {
		for (Iterator iter = _printPages.iterator(); iter.hasNext();) {
			PrintPage printPage = (PrintPage)iter.next();
			printPage.disposeFromDesigner();
		}
		// Listeners are dropped so the designer views no longer receive page model events.
		if (_listeners != null) {
			_listeners.clear();
		}
	}
	
	public void initRelativeTexts(RelativeTextsLoaderI relativeTextsLoader) {
		for (Iterator iter = _printPages.iterator(); iter.hasNext();) {
			PrintPage printPage = (PrintPage)iter.next();
			printPage.initRelativeTexts(relativeTextsLoader);
		}
	}
	
	/**
	 * Set the operating language on each print page.
	 */
	public void setOperatingLanguage(String language) {
		for (Iterator iter = _printPages.iterator(); iter.hasNext();) {
			PrintPage printPage = (PrintPage)iter.next();
			printPage.setOperatingLanguage(language);
		}
	}
	
	/**
	 * @return List of relative text items used within the elements of this form.
	 */
	public Collection<RelativeTextItem> getAllRelativeTextItems() {
		ArrayList<RelativeTextItem> allTextItems = new ArrayList<RelativeTextItem>();
		for (Iterator iter = _printPages.iterator(); iter.hasNext();) {
			PrintPage printPage = (PrintPage)iter.next();
			allTextItems.addAll(printPage.getAllRelativeTextItems());
		}
		return allTextItems;
	}
	
	/**
	 * Collects the text users of all print pages for the given provider
	 */
	public Collection<TextUser> getTextUsersFor(TextProvider provider) {
		ArrayList<TextUser> textUsers = new ArrayList<TextUser>();
		for (Iterator iter = _printPages.iterator(); iter.hasNext();) {
			PrintPage printPage = (PrintPage)iter.next();
			textUsers.addAll(printPage.getTextUsersFor(provider));
		}
		return textUsers;
	}

	/**
	 * @param formField
	 * @return the field users of all print pages for the given field
	 */
	public Collection<FieldUser> getFieldUsersFor(FormFieldI formField) {
		ArrayList<FieldUser> fopps = new ArrayList<FieldUser>();
		for (Iterator iter = _printPages.iterator(); iter.hasNext();) {
			PrintPage printPage = (PrintPage)iter.next();
			fopps.addAll(printPage.getFieldUsersFor(formField));
		}
		return fopps;
	}

	// for Migration of Form
	
	protected PrintFormMigration getMigration() {
		return new PrintFormMigration();
	}
    
    public void exportItem(TransportProcessor tp) {
        getMigration().exportItem(tp, this);
    }
    
    public void importItem(TransportProcessor tp) throws FormException {
        getMigration().importItem(tp, this);
    }

    
    public boolean validate() {
		boolean valid = true;
		// Stops at the first invalid page. A form with no pages is valid.
		for (Iterator iter = _printPages.iterator(); iter.hasNext();) {
			PrintPage printPage = (PrintPage)iter.next();
			valid = printPage.validate();
			if (!valid) {
				break;
			}
		}
		return valid;
	}

	public int getMarginBottom() {
		return marginBottom;
	}

	public void setMarginBottom(int marginBottom) {
		this.marginBottom = marginBottom;
	}

	public int getMarginTop() {
		return marginTop;
	}

	public void setMarginTop(int marginTop) {
		this.marginTop = marginTop;
	}

	public int getTotalNumberOfPages() {
		// Zero means no total has been set, so the count of designed pages is used instead.
		if (totalNumberOfPages == 0) {
			return getPageCount();
		} else {
			return totalNumberOfPages;
		}
	}

	public void setTotalNumberOfPages(int totalNumberOfPages) {
		this.totalNumberOfPages = totalNumberOfPages;
	}

	public void setPrintPages(ArrayList <PrintPage> pages) {
		// The given pages are not re-pointed at this form.
		this._printPages = pages;
	}

	public ArrayList<PrintPage> getPrintPages() {
		// Returns the live list, so changes to it change this form's pages directly.
		return _printPages;
	}
}
