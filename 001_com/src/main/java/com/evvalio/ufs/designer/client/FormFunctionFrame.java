/*
 * Edits a Form in the designer, adding print-layout design to the inherited component editing when
 * the server reports PDF printing as licensed. setupPanelDisplay reads that licence flag, and
 * setUpPrintTab then builds a PrintCanvas and PrintPagesPanel for the form's default print form;
 * showPrintForm rebuilds the panel for a named print form. The canvas is created once and reused,
 * while the pages panel is rebuilt on every switch. close tears down the panel, the canvas and
 * each print form's designer state, but only after the inherited close succeeds. validateFunction
 * adds print-form validation after the inherited checks.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.designer.client.componentDesign.FormEditor;
import com.evvalio.ufs.designer.client.drawing.framework.CanvasChangedListener;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvasInterface;
import com.evvalio.ufs.designer.client.drawing.framework.UndoManager;
import com.evvalio.ufs.designer.client.printing.framework.PrintCanvas;
import com.evvalio.ufs.designer.client.printing.framework.PrintPagesPanel;
import com.evvalio.ufs.designer.client.printing.toolbarActions.ShowHideMasterPage;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.printing.model.PrintForm;
import com.evvalio.ufs.printing.model.PrintPage;
import com.evvalio.ufs.printing.model.PrintPageModel;

import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * The root component is always treated as a Form here, because createNewStandaloneUFSComponent
 * builds one; the casts in completeForDevelopment, close and setupPrintDesignTab depend on this.
 */
public class FormFunctionFrame
	extends ComponentFunctionFrame
	implements
		CanvasUser,
		ImageChooserUser,
		CanvasChangedListener,
		ProjectObjectFunctionFrame,
		DrawingCanvasInterface {
			
	/**
	 * Stays false until setupPanelDisplay runs with a root component. When false,
	 * setupPrintDesignTab and cleanupPrintDesignTab do nothing, so no canvas or pages panel is
	 * ever made.
	 */
	protected boolean pdfPrintingInstalled;
	/**
	 * Replaced on each setupPrintDesignTab call, after cleanupPrintDesignTab has disposed the
	 * previous panel.
	 */
	private com.evvalio.ufs.designer.client.printing.framework.PrintPagesPanel _printPagesPanel;
	/**
	 * Created on the first setupPrintDesignTab call only; later calls just swap its page model.
	 */
	private PrintCanvas _canvas;
	/**
	 * Holds the name of the print form currently in the print tab, or null when the form has no
	 * matching or default print form.
	 */
	private String _currentPrintFormName;
	/**
	* constructor
	*/
	public FormFunctionFrame(Entity entity) {
		super(entity);
	}

	protected StandaloneUFSComponent createNewStandaloneUFSComponent(
		String elementId,
		String projectId) {
		// The root is a Form, so getForm returns it and the Form casts elsewhere in this class
		// hold.
		return new Form(elementId, projectId);
	}

	/**
	* Return the type of the function
	*/
	String getFunctionType() {
		return "FORM";
	}

	/**
	* Return the URL of the HTML help page relevant to this type of function
	*/
	public String getHelpPage() {
		return "doc/Form_Editor.htm";
	}

	/**
	* Perform any actions required before returning a Form that was just loaded for development
	*/
	protected void completeForDevelopment() {
		// Every print form in the name map is prepared for development; a null or empty map skips
		// the loop.
		Form form = (Form) this.getRootComponent();
		if (form.getPrintFormsByName() != null
			&& form.getPrintFormsByName().size() > 0) {
			Iterator iterator =
				form.getPrintFormsByName().values().iterator();
			while (iterator.hasNext()) {
				Object o = (PrintForm) iterator.next();
				PrintForm printForm = (PrintForm) o;
				printForm.completeForDevelopment();
			}
		}
	}

	/**
	 * Without a root component, both the licence check and the print tab are skipped, leaving
	 * pdfPrintingInstalled false. The print tab is built before the inherited display setup runs.
	 */
	protected void setupPanelDisplay() {
		// If the root model has been set up then we can add the content panel
		if (this.getRootComponent() != null) {			
			// feature 1 is PDF printing
			pdfPrintingInstalled =
				applet.getServerProperties().isProductFeatureLicensed(1);				
				this.setUpPrintTab();			
		}
		super.setupPanelDisplay();
	}

	/**
	* Setup the editor content for V4 style editors
	*/
	protected JComponent setupV40Content() {
		// The FormEditor is stored in the inherited componentEditor field; its content panel
		// becomes the editor content.
		componentEditor = new FormEditor(this);
		return componentEditor.makeContentPanel();
	}

	public int close(boolean promptSave) {
		int status = super.close(promptSave);
		// A nonzero status from the inherited close is passed back unchanged, and all print
		// cleanup is skipped, so the canvas and print forms stay intact.
		if (status != 0) {
			return status;
		}
		// Cleanup runs in this order: the canvas releases its print form, then the pages panel and
		// the canvas are disposed, then each print form drops its designer state.
		cleanPrintForm();
		if (this._printPagesPanel != null) {
			_printPagesPanel.dispose();
		}
		if (_canvas != null) {
			_canvas.dispose();
		}
		Form form = (Form) this.getRootComponent();
		if (form.getPrintFormsByName() != null
			&& form.getPrintFormsByName().size() > 0) {
			Iterator iterator =
				((Form) this.getRootComponent())
					.getPrintFormsByName()
					.values()
					.iterator();
			while (iterator.hasNext()) {
				Object o = (PrintForm) iterator.next();
				PrintForm printForm = (PrintForm) o;
				printForm.disposeFromDesigner();
			}
		}
		return 0;
	}
	
	/**
	 * refreshFieldsOnPageArea compares this with EDIT_WEB_FORMS_TAB_INDEX: 0 refreshes the
	 * web-form page area, and any other value repaints the print canvas.
	 */
	protected int editWebOrPrint = 0;
	protected final static int EDIT_WEB_FORMS_TAB_INDEX = 0; // has fixed tab index of 0
	
	protected void setUpPrintTab() {
		if (pdfPrintingInstalled) {
			// null selects the default print form
			this.setupPrintDesignTab(null);
		}

	}
	
	/**
	 * Rebuilds the print tab for the named print form and repaints the frame. If the lookup finds
	 * no form, the canvas gets a null page model.
	 */
	public void showPrintForm(String printFormName) {
		setupPrintDesignTab(printFormName);
		this.repaint();
	}
	
	public void setupPrintDesignTab(String printFormToDisplay) {
		if (!pdfPrintingInstalled) {
			return;
		}
		// The old pages panel is disposed before its replacement is built at the end of this
		// method.
		cleanupPrintDesignTab();
		PrintPageModel firstPageModel = null;
		PrintForm printForm = null;
		if (printFormToDisplay != null) {
			printForm = ((Form) this.getRootComponent()).getPrintFormByName(printFormToDisplay);
		} else {
			printForm = ((Form) this.getRootComponent()).getDefaultPrintForm();
		}
		if (printForm != null) {
			_currentPrintFormName = printForm.getName();
			PrintPage firstPage = printForm.getFirstPage();
			// For a print form with no pages, the method returns once the name is recorded,
			// leaving the canvas and pages panel untouched.
			if (firstPage == null) {
				return;
			}
			firstPageModel = firstPage.getPrintPageModel();
		} else {
			// With no print form found, firstPageModel stays null, so the canvas is shown with a
			// null page model and the pages panel gets a null print form.
			_currentPrintFormName = null;
		}
		// The canvas changed listener is registered only when the canvas is created, so repeated
		// calls do not register this frame twice.
		if (_canvas == null) {
			_canvas = new PrintCanvas(this, focusManager);
			_canvas.initCanvas(firstPageModel);
			_canvas.addCanvasChangedListener(this);
		} else {
			_canvas.setPageModel(firstPageModel);
		}
		_printPagesPanel = new PrintPagesPanel(_canvas, printForm, this.getEditor());
	}

	private void cleanupPrintDesignTab() {
		if (pdfPrintingInstalled) {
			if (this._printPagesPanel != null) {
				_printPagesPanel.dispose();
			}
		}
	}
	
	/**
	 * _canvas is dereferenced without a check, so setupPrintDesignTab must already have created
	 * it. Each action is looked up in the canvas action library by its name string, and the
	 * buttons are added in a different order from their creation: Test PDF, the master page
	 * toggle, grid, zoom, clipboard, grouping, then the insert tools.
	 */
	public void buildPrintFormActions(JToolBar toolBar) {
		AbstractAction action =
			_canvas.getActionLibrary().getAction(
				"Add sourced text",
				focusManager);
		ActionDef addTextActionDef =
			new ActionDef(action,
				"Add text",
				"images/textareaicon.gif",
				true);
		action =
			_canvas.getActionLibrary().getAction("Add rectangle", focusManager);
		ActionDef addRectActionDef =
			new ActionDef(action,
				"Add rectangle",
				"images/rectangleicon.gif",
				true);

		action =
			_canvas.getActionLibrary().getAction("Add line", focusManager);
		ActionDef addLineActionDef =
			new ActionDef(action, "Add line", "images/lineicon.gif", true);
			
		action =
			_canvas.getActionLibrary().getAction("Add image", focusManager);
		ActionDef addImageActionDef =
			new ActionDef(action,
				"Add image",
				"images/imageicon.gif",
				true);
				
		action =
			_canvas.getActionLibrary().getAction("Add barcode", focusManager);
		ActionDef addBarcodeActionDef =
			new ActionDef(action,
				"Add barcode",
				"images/setbarcodeicon.gif",
				true);	
				
				
		action =
			_canvas.getActionLibrary().getAction("Add page number", focusManager);
		ActionDef addPageNumberActionDef =
			new ActionDef(action,
				"Add page number",
				"images/pagenumbericon.gif",
				true);	
				
		action =
			_canvas.getActionLibrary().getAction("Add total number of pages", focusManager);
		ActionDef addTotalNumPagesActionDef =
			new ActionDef(action,
				"Add total number of pages",
				"images/totalnumpagesicon.gif",
				true);
				
		action =
			_canvas.getActionLibrary().getAction("Add date", focusManager);
		ActionDef addDateActionDef =
			new ActionDef(action, "Add date generated at print time", "images/dateicon.gif", true);

		action =
			_canvas.getActionLibrary().getAction("Add table", focusManager);
		ActionDef addTableActionDef =
			new ActionDef(action,
				"Add table",
				"images/tableicon.gif",
				true);

		action =
			_canvas.getActionLibrary().getAction("Add field", focusManager);
		ActionDef addFieldActionDef =
			new ActionDef(action,
				"Add field",
				"images/defaultfieldicon.gif",
				true);

		action = _canvas.getActionLibrary().getAction("Copy", focusManager);
		ActionDef copyActionDef =
			new ActionDef(action, "Copy", "images/copyicon.gif", true);

		action = _canvas.getActionLibrary().getAction("Cut", focusManager);
		ActionDef cutActionDef =
			new ActionDef(action, "Cut", "images/cuticon.gif", true);

		action = _canvas.getActionLibrary().getAction("Paste", focusManager);
		ActionDef pasteActionDef =
			new ActionDef(action,
				"Paste",
				"images/pasteicon.gif",
				true);

		action =
			_canvas.getActionLibrary().getAction("Zoom in", focusManager);
		ActionDef zoomInActionDef =
			new ActionDef(action,
				"Zoom in",
				"images/zoominicon.gif",
				false);

		action =
			_canvas.getActionLibrary().getAction("Zoom out", focusManager);
		ActionDef zoomOutActionDef =
			new ActionDef(action,
				"Zoom out",
				"images/zoomouticon.gif",
				false);

		action =
			_canvas.getActionLibrary().getAction("Actual size", focusManager);
		ActionDef zoomActualSizeActionDef =
			new ActionDef(action,
				"Show at actual size",
				"images/zoomactualsizeicon.gif",
				false);

		action =
			_canvas.getActionLibrary().getAction("Group", focusManager);
		ActionDef groupActionDef =
			new ActionDef(action, "Group", "images/groupicon.gif", true);

		action =
			_canvas.getActionLibrary().getAction("Ungroup", focusManager);
		ActionDef ungroupActionDef =
			new ActionDef(action, "Ungroup", "images/ungroupicon.gif", true);

		action =
			_canvas.getActionLibrary().getAction(
				"Configure grid...",
				focusManager);
		ActionDef configGridActionDef =
			new ActionDef(action,
				"Configure the grid",
				"images/gridicon.gif",
				true);

		action =
			_canvas.getActionLibrary().getAction(
				"Test PDF",
				focusManager);
		ActionDef testPDFActionDef =
			new ActionDef(action,
				"Create the PDF and display it",
				"images/Host24.gif",
				false);
		testPDFActionDef.addToToolBar(toolBar);


		// The master page control is a toggle button added directly to the toolbar instead of
		// going through an ActionDef.
		ShowHideMasterPage mpaction = new ShowHideMasterPage(_canvas);
		JToggleButton tb = mpaction.getButton();
		toolBar.add(tb);		

		configGridActionDef.addToToolBar(toolBar);
		toolBar.addSeparator();
		zoomInActionDef.addToToolBar(toolBar);
		zoomActualSizeActionDef.addToToolBar(toolBar);
		zoomOutActionDef.addToToolBar(toolBar);
		toolBar.addSeparator();
		copyActionDef.addToToolBar(toolBar);
		cutActionDef.addToToolBar(toolBar);
		pasteActionDef.addToToolBar(toolBar);
		toolBar.addSeparator();
		groupActionDef.addToToolBar(toolBar);
		ungroupActionDef.addToToolBar(toolBar);
		toolBar.addSeparator();
		addFieldActionDef.addToToolBar(toolBar);
		addTableActionDef.addToToolBar(toolBar);
		addLineActionDef.addToToolBar(toolBar);
		addRectActionDef.addToToolBar(toolBar);
		addTextActionDef.addToToolBar(toolBar);
		addImageActionDef.addToToolBar(toolBar);
		addPageNumberActionDef.addToToolBar(toolBar);
		addTotalNumPagesActionDef.addToToolBar(toolBar);
		addDateActionDef.addToToolBar(toolBar);
		addBarcodeActionDef.addToToolBar(toolBar);
	}
	

	public void refreshFieldsOnPageArea()
	{
		// The else branch repaints _canvas, so it needs the print tab to have been set up.
		if (editWebOrPrint==EDIT_WEB_FORMS_TAB_INDEX)
			super.refreshFieldsOnPageArea(); 
		else
			_canvas.repaint();		
	}
	
	public String getCurrentPrintFormName() {
		return _currentPrintFormName;
	}

	/* (non-Javadoc)
	 * @see com.evvalio.ufs.designer.client.ComponentFunctionFrame#getComponentWord()
	 */
	protected String getComponentWord() {
		return "Form";
	}

	/* (non-Javadoc)
	 * @see com.evvalio.ufs.designer.client.DesignerFunctionFrame#validateFunction()
	 */
	public boolean validateFunction() {
		// Print forms are validated only when the inherited validation passes.
		boolean valid = super.validateFunction();
		if (!valid) {
			return valid;
		}
		
		valid = validatePrintForms();
		
		return valid;
	}

	/**
	 * Stops at the first print form that fails validation. A null or empty map counts as valid.
	 */
	private boolean validatePrintForms() {
		boolean valid = true;
		Form form = (Form) getRootComponent();
		TreeMap tm = form.getPrintFormsByName();
		if (tm == null) {
			return valid;
		} else {
			for (Object o : tm.values()) {
				PrintForm pf = (PrintForm) o;
				valid = pf.validate();
				if (!valid) break;
			}
		}
		return valid;
	}

	protected boolean runInTestMode() {
		return false;
	}
	
	/**
	 * These three working-file paths are only stored and returned here; this class does not read
	 * them.
	 */
	private String workingLocalFile;
	private String workingRemoteFile;
	private String workingSaveToFile;
	public String getWorkingLocalFile() {
		return workingLocalFile;
	}
	
	public String getWorkingRemoteFile() {
		return workingRemoteFile;
	}
	
	public String getWorkingSaveToFile() {
		return workingSaveToFile;
	}		
	public void setWorkingLocalFile(String newWorkingFile) {
		workingLocalFile = newWorkingFile;			 
	}
	
	public void setWorkingSaveToFile(String newWorkingFile) {
		workingSaveToFile = newWorkingFile;			 
	}
	
	public void setWorkingRemoteFile(String newWorkingFile) {
		workingRemoteFile = newWorkingFile;			 
	}
	/**
	 * Status messages are discarded.
	 */
	public void setStatusMessge(String message) {
	}
		
	public UndoManager getDrawingUndoManager() {
		// Needs _canvas to exist; before the print tab is set up this call fails.
		return _canvas.getUndoManager();
	}
	
	/**
	 * This frame is registered as a canvas listener in setupPrintDesignTab, but it does nothing
	 * when the canvas changes.
	 */
	public void canvasChanged() {
	}
	public PrintCanvas getCanvas() {
		return _canvas;
	}
	
	/**
	 * Called from close before the panel and canvas are disposed.
	 */
	private void cleanPrintForm() {
		if (_canvas != null) {
			_canvas.cleanupPrintForm();
		}
	}
}
