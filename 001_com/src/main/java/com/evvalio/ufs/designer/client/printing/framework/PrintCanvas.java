/*
 * Provides the print design canvas, adding to the generic drawing canvas a master page layer, an
 * editor layer for in-place primitive editing, print-specific actions and undo edits, and
 * automatic placement of generated field and table primitives. setPageModel is the central path:
 * the first non-null model goes through initCanvas, which builds the layers and registers
 * listeners, a later model reuses those layers after every listener is detached from the outgoing
 * page, and null tears everything down. Listener registrations with the master page, the page
 * changeable and the entity cache follow _currentModel, so they must be removed before that field
 * is replaced.
 */
package com.evvalio.ufs.designer.client.printing.framework;

import com.evvalio.common.CollectionUtil;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.FormFunctionFrame;
import com.evvalio.ufs.designer.client.drawing.action.AbstractUndoablePrimitiveAction;
import com.evvalio.ufs.designer.client.drawing.action.AbstractUndoableRootAction;
import com.evvalio.ufs.designer.client.drawing.action.AddAction;
import com.evvalio.ufs.designer.client.drawing.action.GroupAction;
import com.evvalio.ufs.designer.client.drawing.action.Undoable;
import com.evvalio.ufs.designer.client.drawing.action.UngroupAction;
import com.evvalio.ufs.designer.client.drawing.action.v4.DrawingNullActionEdit;
import com.evvalio.ufs.designer.client.drawing.action.v4.DrawingUndoableRootEdit;
import com.evvalio.ufs.designer.client.drawing.framework.ActionLibrary;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvasInterface;
import com.evvalio.ufs.designer.client.drawing.framework.TransferFocusManager;
import com.evvalio.ufs.designer.client.drawing.framework.input.interaction.SelectInteractor;
import com.evvalio.ufs.designer.client.pageDesign.actions.TableAndColumns;
import com.evvalio.ufs.designer.client.pageDesign.actions.printing.PrintingNullActionEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.printing.PrintingUndoableRootEdit;
import com.evvalio.ufs.designer.client.printing.action.PrintGroupAction;
import com.evvalio.ufs.designer.client.printing.action.PrintUngroupAction;
import com.evvalio.ufs.designer.client.printing.framework.input.FieldGenConfig;
import com.evvalio.ufs.designer.client.printing.framework.input.StyleDialog;
import com.evvalio.ufs.designer.client.printing.framework.input.editors.PrimitiveEditor;
import com.evvalio.ufs.designer.client.printing.framework.input.interaction.PrintSelectInteractor;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.drawing.model.ModelChangedEvent;
import com.evvalio.ufs.drawing.model.ModelChangedListener;
import com.evvalio.ufs.drawing.model.PageModel;
import com.evvalio.ufs.drawing.model.drawingElement.Primitive;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.TableColumnField;
import com.evvalio.ufs.printing.model.MasterPage;
import com.evvalio.ufs.printing.model.PageChangeable;
import com.evvalio.ufs.printing.model.PageChangedEvent;
import com.evvalio.ufs.printing.model.PageChangedListener;
import com.evvalio.ufs.printing.model.PrintPage;
import com.evvalio.ufs.printing.model.PrintPageModel;
import com.evvalio.ufs.printing.model.PrintPageSize;
import com.evvalio.ufs.printing.model.drawingElement.DynamicElement;
import com.evvalio.ufs.printing.model.drawingElement.InputFieldFactory;
import com.evvalio.ufs.printing.model.drawingElement.InputFieldPrimitive;
import com.evvalio.ufs.printing.model.drawingElement.StyledPrimitive;
import com.evvalio.ufs.printing.model.drawingElement.TablePrimitive;
import com.evvalio.ufs.printing.model.drawingElement.TextPrimitive;
import com.evvalio.ufs.printing.style.LibraryStyle;
import com.evvalio.ufs.texts.TextReference;
import com.evvalio.ufs.utility.entityStore.EntityChangedListener;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Custom DrawingCanvas for the print design environment.
 * <p/>
 * Painting by canvas for different modes is handled as follows:
 * <ul>
 * <li><b>developer mode and viewing mode</b> - the drawing layer is visible
 * <li><b>masterpage editing mode</b> - the drawing layer is not shown and the master page layer
 * is moved to the editing layer.
 * </ul>
 * The master page component 'layers' are managed using a panel hierarchy (LIFO panels).
 * <p/>
 */
public class PrintCanvas extends DrawingCanvas implements PageChangedListener {

	/**
	 * Editor layer.
	 */
	private EditorLayer _editorLayer;

	/**
	 * Master page layer.
	 */
	private MasterPageLayer _masterPageLayer;

	/**
	 * Flag indicating if the master page is being shown and edited.
	 */
	private boolean _showingMasterPage = false;

	/**
	 * Layer values for Z-Order (low to high).
	 */
	private static final Integer LAYER_MASTER_PAGE_DEFAULT = new Integer(0); // master page component not intercepting mouse events
	/**
	 * Higher numbers sit above lower ones, so moving the master page layer from 0 to 2 lifts it
	 * above the grid while it is being edited.
	 */
	private static final Integer LAYER_GRID = new Integer(1);
	private static final Integer LAYER_MASTER_PAGE_EDITING = new Integer(2); // master page component active ie. intercepting mouse events
	private static final Integer LAYER_DRAWING = new Integer(3);
	private static final Integer LAYER_SELECTION = new Integer(4);
	private static final Integer LAYER_EDITOR = new Integer(5);
	private static final Integer LAYER_RUBBER_BAND = new Integer(6);

	// Constants for new field generation layout
	private int _autoLayoutRowDepth, _autoLayoutRowGap;
	/**
	 * Column bounds for generated field rows: column 0 holds the label, column 1 the input element
	 * and column 2 the info text, all derived from the screen resolution in the constructor.
	 */
	private int _autoLayoutCol0Start, _autoLayoutCol0End;
	private int _autoLayoutCol1Start, _autoLayoutCol1End;
	private int _autoLayoutCol2Start, _autoLayoutCol2End;

	// Master page entity listeners and the entities they are registered with
	HashMap<MasterPageChanged, Entity> listeners = new HashMap<>();


	/**
	 * Everything is scaled from _screenResolution with integer division; at 96 the row depth is 24
	 * and the gap 12, a column is 144 wide, and the columns span 48-192, 204-348 and 360-504.
	 */
	public PrintCanvas(DesignerFunctionFrame function, TransferFocusManager vf) {
		super(function, vf);
		_autoLayoutRowDepth = _screenResolution / 4;
		_autoLayoutRowGap = _screenResolution / 8;
		final int autoLayoutColWidth = (_screenResolution * 3) / 2;
		final int autoLayoutColGap = _autoLayoutRowGap;
		_autoLayoutCol0Start = _screenResolution / 2;
		_autoLayoutCol0End = _autoLayoutCol0Start + autoLayoutColWidth;
		_autoLayoutCol1Start = _autoLayoutCol0End + autoLayoutColGap;
		_autoLayoutCol1End = _autoLayoutCol1Start + autoLayoutColWidth;
		_autoLayoutCol2Start = _autoLayoutCol1End + autoLayoutColGap;
		_autoLayoutCol2End = _autoLayoutCol2Start + autoLayoutColWidth;
	}

	@Override
	protected Integer getGridLayer() {
		return LAYER_GRID;
	}

	@Override
	protected Integer getDrawingLayer() {
		return LAYER_DRAWING;
	}

	@Override
	protected Integer getRubberBandLayer() {
		return LAYER_RUBBER_BAND;
	}

	@Override
	protected Integer getSelectionLayer() {
		return LAYER_SELECTION;
	}

	protected Integer getEditorLayer() {
		return LAYER_EDITOR;
	}

	protected Integer getMasterPageDefaultLayer() {
		return LAYER_MASTER_PAGE_DEFAULT;
	}

	protected Integer getMasterPageEditingLayer() {
		return LAYER_MASTER_PAGE_EDITING;
	}

	/**
	 * Init this canvas for a new page or document.
	 *
	 * @see com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas#initCanvas(com.evvalio.ufs.drawing.model.PageModel)
	 */
	public void initCanvas(PageModel model) {
		// super.initCanvas runs first, even for a null model, so the base layers exist before the
		// print layers are stacked on them.
		super.initCanvas(model);
		if (model == null) {
			return;
		}

		// attach listener to pagemodel (page may not be attached yet)
		if (_currentModel != null) {
			PageChangeable pageChangeable = getPageChangeable();
			pageChangeable.addPageChangedListener(this);
		}

		// A master page being edited goes straight onto the editing layer; for a print page, a
		// listener is registered with the entity cache for its master page and recorded in
		// listeners so setPageModel or cleanupPrintForm can unregister it.
		MasterPage masterPage = null;
		// add master page layer
		Integer mplayer = getMasterPageDefaultLayer();
		masterPage = getMasterPage();
		if (_currentModel instanceof MasterPage) {
			mplayer = getMasterPageEditingLayer();
			_showingMasterPage = true;
		} else {
			_showingMasterPage = false;
			if (masterPage != null) {
				String masterPageId = masterPage.getName();
				MasterPageChanged masterPageChanged = new MasterPageChanged();
				Entity masterPageEntity = MasterPage.makeEntity(masterPageId);
				DesignerState.inst().getEntityCache().addListener(masterPageEntity, masterPageChanged);
				listeners.put(masterPageChanged, masterPageEntity);
			}
		}
		// The master page layer is created for both kinds of model, so _masterPageLayer is
		// non-null after any successful init.
		_masterPageLayer = new MasterPageLayer(this);
		_layers.add(_masterPageLayer);
		add(_masterPageLayer, mplayer);
		if (masterPage != null) {
			masterPage.addModelChangeListener(_masterPageLayer);
			masterPage.completeForDevelopment();
		}

		// add editor layer
		if (!_function.isReadOnly()) {
			_editorLayer = new EditorLayer(this);
			add(_editorLayer, LAYER_EDITOR);
			_layers.add(_editorLayer);
		}

		// The canvas is sized from the page size name, so the model must be a PrintPageModel or a
		// MasterPage for the cast and lookup to succeed.
		setCanvasSize(getPageSize((PrintPageModel) model).getDimension());
	}

	/**
	 * If the drawing layer is not to be used (i.e. a master page is being edited) then dont add it.
	 *
	 * @see com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas#addDrawingLayer(com.evvalio.ufs.drawing.model.PageModel, boolean)
	 */
	protected void addDrawingLayer(PageModel model, boolean readOnly) {
		// A master page has no separate drawing layer, so _drawingLayer is left unset for it; the
		// model listener is only attached when the page is editable.
		if (!(model instanceof MasterPage)) {
			_drawingLayer = new DrawingCanvas.DrawingLayer(this);
			add(_drawingLayer, getDrawingLayer());
			_layers.add(_drawingLayer);
			if (!readOnly) {
				_currentModel.addModelChangeListener(_drawingLayer);
			}
		}
	}

	/**
	 * Get the list of library styles names which are valid for the current page.
	 */
	public Collection getLibraryStyleNames() {
		// An empty list rather than null is returned without a master page, so callers can iterate
		// the result directly.
		MasterPage mp = getMasterPage();
		if (mp != null) {
			return mp.getLibraryStyleNames();
		} else {
			return new ArrayList(0);
		}
	}

	/**
	 * Load and return the named Library Style.
	 */
	public LibraryStyle getLibraryStyleByName(String styleName) {
		MasterPage mp = getMasterPage();
		if (mp != null) {
			return mp.getLibraryStyleByName(styleName);
		} else {
			return null;
		}
	}

	/**
	 * Get the page changeable object for the current document
	 */
	private PageChangeable getPageChangeable() {
		// A master page is itself the PageChangeable; any other model must be a PrintPageModel
		// whose print page fires page changes.
		if (_currentModel instanceof MasterPage) {
			return (PageChangeable) _currentModel;
		} else {
			return ((PrintPageModel) _currentModel).getPrintPage();
		}
	}

	public PrintPageSize getPageSize(PrintPageModel model) {
		String pageSizeName = null;
		// Both branches end in a name lookup, so a master page and a print page with the same page
		// size name get the same dimensions.
		if (model instanceof MasterPage) {
			pageSizeName = ((MasterPage) model).getPageSizeName();
		} else {
			pageSizeName = model.getPrintPage().getPageSizeName();
		}
		return PrintPageSize.getPageSizeForName(pageSizeName);
	}

	public ActionLibrary getActionLibrary() {
		// Created lazily and then reused; setEditable reads _actionLibrary directly and therefore
		// needs this to have run first.
		if (_actionLibrary == null) {
			_actionLibrary = new PrintActionLibrary(this);
		}
		return _actionLibrary;
	}

	@Override
	protected void rescaleCanvas() {
		// Recomputes the size from the current page size name rather than scaling a stored size.
		setCanvasSize(getPageSize((PrintPageModel) _currentModel).getDimension());
	}

	/* show the editor for the specified primitive if one exists */
	public void showEditorForPrimitive(Primitive p) {
		// The primitive must be a StyledPrimitive; primitives without an editor leave the editor
		// layer unchanged.
		PrimitiveEditor editor = ((StyledPrimitive) p).getEditor(this);
		if (editor != null) {
			_editorLayer.setEditor(editor);
		}
	}

	/* stop editing */
	public void stopEditing() {
		// Guarded because the editor layer does not exist on a read-only canvas or after the model
		// is cleared.
		if (_editorLayer != null) {
			_editorLayer.stopEditing();
		}
	}

	/**
	 * Get the PrintPage object for the document
	 */
	public PrintPage getPrintPage() {
		// Returns null both without a model and while a master page itself is the model.
		if (_currentModel == null || _currentModel instanceof MasterPage) {
			return null;
		} else {
			return ((PrintPageModel) _currentModel).getPrintPage();
		}
	}

	/**
	 * Set the PrintPage object for this canvas.
	 */
	public void setPrintPage(PrintPage page) {

		// A null page routes to setPageModel(null), which clears the canvas.
		if (page != null) {
			setPageModel(page.getPrintPageModel());
		} else {
			setPageModel(null);
		}
	}

	/**
	 * Set the PageModel for this canvas.
	 */
	public void setPageModel(PageModel model) {
		// Three cases: the first non-null model runs the full init, a current model is swapped or
		// cleared below, and null with no current model does nothing.
		if (_currentModel == null && model != null) {
			initCanvas(model);
		} else if (_currentModel != null) {
			// restore the default - the user may have been editing
			stopEditing();

			// restore the default - the user may have the comp tree showing
			clearSelectionModel();

			// detach from the master page
			MasterPage mp = getMasterPage();
			// Detaching runs while _currentModel still holds the old page, because getMasterPage
			// and getPageChangeable both read it; stopEditing above likewise fires its change on
			// the old model.
			if (mp != null) {
				mp.removeModelChangeListener(_masterPageLayer);
			}
			// Every entity-cache registration recorded so far is removed and the map emptied, so
			// no listener survives the switch.
			for (MasterPageChanged masterPageChanged : listeners.keySet()) {
				DesignerState.inst().getEntityCache().removeListener(listeners.get(masterPageChanged), masterPageChanged);
			}
			listeners.clear();

			// remove drawing layer
			if (!(_currentModel instanceof MasterPage)) {
				_currentModel.removeModelChangeListener(_drawingLayer);
			}

			// detach listener from pageModel
			if (_currentModel != null) {
				PageChangeable pageChangeable = getPageChangeable();
				pageChangeable.removePageChangedListener(this);
			}

			// When a master page was being edited over a print page, the drawing layer is restored
			// to its normal slot before the new model is attached.
			if (_showingMasterPage && !(_currentModel instanceof MasterPage)) {
				hideMasterPage();
			}

			// now we are clean, set the new model if we have one
			if (model != null) {
				// The existing layers are reused here; only listeners, master page, size and
				// repaint are redone for the new model.
				_currentModel = model;

				// get master page, we may need it below
				mp = getMasterPage();

				if (!(_currentModel instanceof MasterPage)) {
					_currentModel.addModelChangeListener(_drawingLayer);

					if (mp != null) {
						String masterPageId = mp.getName();
						MasterPageChanged change = new MasterPageChanged();
						Entity masterPageEntity = MasterPage.makeEntity(masterPageId);
						DesignerState.inst().getEntityCache().addListener(masterPageEntity, change);
						// A new entry is added on every switch to a page with a master page.
						// Earlier entries are removed when the outgoing model is detached above.
						listeners.put(change, masterPageEntity);
					}
				}

				// attach listener to pagemodel (page may not be attached yet)
				if (_currentModel != null) {
					PageChangeable pageChangeable = getPageChangeable();
					pageChangeable.addPageChangedListener(this);
				}

				// add listener to new master page
				if (mp != null) {
					mp.addModelChangeListener(_masterPageLayer);
					mp.completeForDevelopment();
				}

				// resize the canvas to fit the pagesize
				setCanvasSize(getPageSize((PrintPageModel) _currentModel).getDimension());

				// With no drawing layer only the master page layer needs repainting;
				// fireCanvasChanged lets listeners reset undo state for the new page.
				if (_drawingLayer != null) {
					_drawingLayer.repaint();
					// set the undo states at start
					fireCanvasChanged();
				} else {
					_masterPageLayer.repaint();
				}

				debugDump();
			} else {
				// Full teardown: the background returns to the default label background, every
				// layer in _layers is removed, and all layer, selection and interaction references
				// are nulled so a later non-null model goes through initCanvas again.
				setBackground(new JLabel().getBackground());
				_currentModel = null;
				_selectionModel = null;
				_defaultInteractor = null;
				setMouseInteractor(null);
				_rubberBand = null;
				_grid = null;
				Iterator iterator = _layers.iterator();
				while (iterator.hasNext()) {
					CanvasLayer canvasLayer = (CanvasLayer) iterator.next();
					remove(canvasLayer);
				}
				_gridLayer = null;
				_drawingLayer = null;
				_selectionLayer = null;
				_masterPageLayer = null;
				_editorLayer = null;
				_rubberBandLayer = null;
				setTransferHandler(null);
			}
		}
	}

	private MasterPage getMasterPage() {
		MasterPage mp = null;
		// Null when there is no model, or when the print page has no master page.
		if (_currentModel instanceof MasterPage) {
			mp = (MasterPage) _currentModel;
		} else {
			if (getPrintPage() != null) {
				mp = getPrintPage().getMasterPage();
			}
		}
		return mp;
	}

	/**
	 * This method displays a dialog box that is used to select which library style to associate with the selection
	 */
	public void setStyleOnSelection() {
		// Needs a selection model, so it must not be called after the canvas has been cleared.
		if (!_selectionModel.isEmpty()) {
			new StyleDialog(this, _selectionModel);
		}
	}

	/**
	 * Get the current editor or null if not editing.
	 */
	public PrimitiveEditor getCurrentEditor() {
		// Returns null when no editor is active, but the editor layer itself must exist.
		return _editorLayer.getEditor();
	}

	/**
	 * Add an editor change listener.
	 */
	public void addEditorListener(EditorChangeListener l) {
		_editorLayer.addEditorChangeListener(l);
	}

	public boolean isShowingMasterPage() {
		return _showingMasterPage;
	}

	public void showMasterPage() {
		// restore the default - the user may have been editing
		stopEditing();
		// clear selection as primitives from masterpage may be selected
		clearSelectionModel();
		// put us in a known state.
		remove(_drawingLayer);
		// Removing and re-adding is how the master page layer changes z-order, from the default
		// slot to the editing slot above the grid, where it receives the mouse.
		remove(_masterPageLayer);
		add(_masterPageLayer, getMasterPageEditingLayer());
		// Selection was cleared first because primitives of the master page may have been selected
		// before the switch.
		setEditable(false); // disable the add actions
		_showingMasterPage = true;
		fireCanvasChanged();
		repaint();
	}

	public void hideMasterPage() {
		// restore the default - the user may have been editing
		stopEditing();
		// clear selection as primitives from masterpage may be selected
		clearSelectionModel();
		// put us in a known state.
		add(_drawingLayer, getDrawingLayer());
		remove(_masterPageLayer);
		add(_masterPageLayer, getMasterPageDefaultLayer());
		setEditable(true); // enable the add actions
		_showingMasterPage = false;
		fireCanvasChanged();
		repaint();
	}

	@Override
	protected void setEditable(boolean b) {
		super.setEditable(b);
		// Each name must match a key in the action library; these are the add actions plus the
		// test PDF action, all switched together with the canvas editable state.
		AbstractAction action = _actionLibrary.getAction("Add rectangle", focusManager);
		action.setEnabled(b);
		action = _actionLibrary.getAction("Add line", focusManager);
		action.setEnabled(b);
		action = _actionLibrary.getAction("Add simple text", focusManager);
		action.setEnabled(b);
		action = _actionLibrary.getAction("Add sourced text", focusManager);
		action.setEnabled(b);
		action = _actionLibrary.getAction("Add image", focusManager);
		action.setEnabled(b);
		action = _actionLibrary.getAction("Add page number", focusManager);
		action.setEnabled(b);
		action = _actionLibrary.getAction("Add total number of pages", focusManager);
		action.setEnabled(b);
		action = _actionLibrary.getAction("Add date", focusManager);
		action.setEnabled(b);

		action = _actionLibrary.getAction("Add barcode", focusManager);
		action.setEnabled(b);

		action = _actionLibrary.getAction("Add table", focusManager);
		action.setEnabled(b);

		action = _actionLibrary.getAction("Add field", focusManager);
		action.setEnabled(b);
		// Test buttons.
		action = _actionLibrary.getAction("Test PDF", focusManager);
		action.setEnabled(b);
	}

	@Override
	public DrawingUndoableRootEdit createNewUndoableRootEdit(AbstractUndoableRootAction edit, DrawingCanvasInterface dci) {
		// Supplies the printing variants of the undo edits, so undo handling in the base canvas
		// records print-specific edits.
		return new PrintingUndoableRootEdit(edit, dci);
	}

	@Override
	public DrawingNullActionEdit createNewNullActionEdit(AbstractUndoablePrimitiveAction action, DrawingCanvasInterface drawingIntf) {
		return new PrintingNullActionEdit(action, drawingIntf);
	}

	public FormFunctionFrame getFormFunction() {
		// Only valid when the canvas was built with a FormFunctionFrame.
		return (FormFunctionFrame) _function;
	}

	/**
	 * All generated primitives join one AddAction, pushed once after the loop, so a single undo
	 * removes the whole batch.
	 */
	public void addFields(ArrayList chosenFields, Point point) {
		AddAction addAction = new AddAction(_currentModel, _selectionModel);
		int rowpos = _autoLayoutRowGap;
		int autoLayoutCol0Start = _autoLayoutCol0Start;
		int autoLayoutCol0End = _autoLayoutCol0End;
		int autoLayoutCol1Start = _autoLayoutCol1Start;
		int autoLayoutCol1End = _autoLayoutCol1End;
		int autoLayoutCol2Start = _autoLayoutCol2Start;
		int autoLayoutCol2End = _autoLayoutCol2End;

		// With a drop point the columns restart at the snapped x and rows at the snapped y; e.g.
		// at resolution 96 and a drop at (100, 50) the columns span 100-244, 256-400 and 412-556.
		if (point != null) {
			int mouseReleasedX = getSnappedCoord((int) point.getX());
			int mouseReleasedY = getSnappedCoord((int) point.getY());
			final int autoLayoutColWidth = (_screenResolution * 3) / 2;
			final int autoLayoutColGap = _autoLayoutRowGap;
			autoLayoutCol0Start = mouseReleasedX;
			autoLayoutCol0End = autoLayoutCol0Start + autoLayoutColWidth;
			autoLayoutCol1Start = autoLayoutCol0End + autoLayoutColGap;
			autoLayoutCol1End = autoLayoutCol1Start + autoLayoutColWidth;
			autoLayoutCol2Start = autoLayoutCol1End + autoLayoutColGap;
			autoLayoutCol2End = autoLayoutCol2Start + autoLayoutColWidth;

			rowpos = mouseReleasedY;
		}

		FormFunctionFrame ffunction = (FormFunctionFrame) _function;
		Iterator iter = chosenFields.iterator();
		while (iter.hasNext()) {
			// Each chosen field takes one row whether or not all three parts are generated, and
			// the next row starts one depth plus one gap lower (36 at resolution 96).
			FieldGenConfig fieldGenConfig = (FieldGenConfig) iter.next();
			FormField field = fieldGenConfig.getField();
			if (fieldGenConfig.isGenLabel()) {
				TextPrimitive textLabel = new TextPrimitive(_currentModel);
				textLabel.setField(field, 4);
				textLabel.initBounds(autoLayoutCol0Start, rowpos, autoLayoutCol0End, rowpos + _autoLayoutRowDepth);
				textLabel.doAction(addAction);
				textLabel.completeForDevelopment();
				textLabel.initFromTextDef(ffunction);
			}
			// The dynamic flag is only applied when the factory returned an element that supports
			// it.
			if (fieldGenConfig.isGenInputElement()) {
				InputFieldPrimitive inputField = InputFieldFactory.createInputField(field, fieldGenConfig.getDrawingElementType(), (PrintPageModel) _currentModel);
				if (fieldGenConfig.isDynamic()) {
					if (inputField instanceof DynamicElement) {
						((DynamicElement) inputField).setDynamic(true);
					}
				}
				inputField.initBounds(autoLayoutCol1Start, rowpos, autoLayoutCol1End, rowpos + _autoLayoutRowDepth);
				inputField.doAction(addAction);
			}
			// An info primitive is generated only when the default-language text is non-null and
			// non-empty.
			if (fieldGenConfig.isGenInfo()) {
				TextReference textRef = field.getTextReference(2);
				String infoText = ffunction.getEditor().getComponentModel().getTextInDefaultLanguage(textRef);
				if (infoText != null && infoText.length() > 0) {
					TextPrimitive textLabel = new TextPrimitive(_currentModel);
					textLabel.setField(field, 5);
					textLabel.initBounds(autoLayoutCol2Start, rowpos, autoLayoutCol2End, rowpos + _autoLayoutRowDepth);
					textLabel.doAction(addAction);
					textLabel.completeForDevelopment();
					textLabel.initFromTextDef(ffunction);
				}
			}
			rowpos += _autoLayoutRowDepth + _autoLayoutRowGap;
		}
		// The new primitives are selected before the undo push and the change notifications, so
		// listeners see the batch already selected.
		selectAfterCompoundAction(addAction.getSelectionElements());
		addAction.pushUndo(getUndoManager());
		fireUndoableEdit(addAction);
		_currentModel.fireModelChanged();
		_selectionModel.fireModelChanged();
		focusManager.grabFocus(this);
	}

	/**
	 * Unlike addFields, the point is dereferenced without a check, so a drop location is required.
	 */
	public void addTables(ArrayList<TableAndColumns> tableAndColumns, Point point) {
		int mouseReleasedX = getSnappedCoord((int) point.getX());
		int mouseReleasedY = getSnappedCoord((int) point.getY());
		// A table is four resolutions wide and six row depths tall, e.g. 384 by 144 at resolution
		// 96; every table in the list gets the same bounds at the drop point.
		int autoLayoutColWidth = _screenResolution * 4;
		int autoLayoutRowDepth = _autoLayoutRowDepth * 6;

		AddAction addAction = new AddAction(_currentModel, _selectionModel);
		FormFunctionFrame frame = getFormFunction();

		for (TableAndColumns tac : tableAndColumns) {
			TablePrimitive tablePrimitive = new TablePrimitive((PrintPageModel) _currentModel);
			tablePrimitive.setOperatingLanguage(DesignerFunctionFrame.applet.getUserLanguageId());
			tablePrimitive.initBounds(mouseReleasedX, mouseReleasedY, mouseReleasedX + autoLayoutColWidth, mouseReleasedY + autoLayoutRowDepth);
			ArrayList<TableColumnField> columns = new ArrayList<TableColumnField>();
			CollectionUtil.addArrayToArrayList(tac.getColumns(), columns);
			tablePrimitive.initRowsAndCols(frame, tac.getTable(), columns, 5, false);
			tablePrimitive.doAction(addAction);
		}
		addAction.pushUndo(getUndoManager());
		fireUndoableEdit(addAction);
		_currentModel.fireModelChanged();
		_selectionModel.fireModelChanged();
		focusManager.grabFocus(this);
	}

	/**
	 * Page changed callback. Force a complete redraw
	 */
	public void pageChanged(PageChangedEvent e) {
		// Re-running setPageModel with the same model detaches and reattaches every listener and
		// resizes the canvas from the page's current size name.
		setPageModel(_currentModel); // cannot call initCanvas as model may be the same object
		repaint();
	}

	/**
	 * MasterPageLayer.
	 */
	class MasterPageLayer extends CanvasLayer implements ModelChangedListener {
		public MasterPageLayer(PrintCanvas canvas) {
			super(canvas);
		}

		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			try {
				// getPrintPage returns null while a master page is the model, so the master page
				// then draws without a print page.
				MasterPage mp = getMasterPage();
				if (mp != null) {
					mp.drawOnCanvas((Graphics2D) g, getPrintPage());
				}
			} catch (Exception e) {
				System.out.println("MasterPageLayer repaint " + e);
				e.printStackTrace();
			}
		}

		/**
		 * Registered with the master page, so any change to it repaints this layer.
		 */
		public void modelChanged(ModelChangedEvent e) {
			debugDump();
			// all changes require a repaint
			repaint();
		}
	}

	/**
	 * Editor layer
	 */
	class EditorLayer extends CanvasLayer {
		private PrimitiveEditor _editor = null;
		private ArrayList _listeners = new ArrayList();

		public EditorLayer(PrintCanvas canvas) {
			super(canvas);
		}

		public void setEditor(PrimitiveEditor editor) {
			// The event records the previous editor before _editor is replaced; the editor
			// component is built at the current zoom.
			EditorChangedEvent changeEvent = new EditorChangedEvent(_editor, editor);
			_editor = editor;
			JComponent editorComp = editor.getEditorComponent(_zoomScale);
			// When the editor gives no component, _editor is still set but nothing is added and
			// listeners are not notified.
			if (editorComp != null) {
				add(editorComp);
				validate();
				repaint();
				fireEditorChanged(changeEvent);
			}
		}

		public PrimitiveEditor getEditor() {
			return _editor;
		}

		public void stopEditing() {
			if (_editor != null) {
				// applyEdit may return null when there is nothing to undo; otherwise the edit goes
				// onto the undo stack before the model change is fired.
				Undoable editAction = _editor.applyEdit();
				if (editAction != null) {
					// register action and push onto undo stack
					editAction.pushUndo(getUndoManager());
				}
				_currentModel.fireModelChanged();
				// Listeners receive an event whose new editor is null, marking the end of editing,
				// after the editor components are removed.
				EditorChangedEvent changeEvent = new EditorChangedEvent(_editor, null);
				_editor = null;
				removeAll();
				repaint();
				fireEditorChanged(changeEvent);
			}
		}

		public void addEditorChangeListener(EditorChangeListener l) {
			_listeners.add(l);
		}

		public void removeEditorChangeListener(EditorChangeListener l) {
			_listeners.remove(l);
		}

		public void fireEditorChanged(EditorChangedEvent event) {
			Iterator iter = _listeners.iterator();
			while (iter.hasNext()) {
				EditorChangeListener editorChangeListener = (EditorChangeListener) iter.next();
				editorChangeListener.editorChanged(event);
			}
		}

		public void paintComponent(Graphics g) {
			super.paintComponent(g, false);
		}
	}

	@Override
	protected SelectInteractor getSelectInterator() {
		// A new interactor is built on each call.
		return new PrintSelectInteractor(this);
	}

	/**
	 * Repaint the canvas.
	 */
	public void refreshCanvas() {
		repaint();
	}

	public void dispose() {
		// Drops the references to the print layers after the base canvas has disposed its own
		// state.
		super.dispose();
		_editorLayer = null;
		_masterPageLayer = null;
	}

	protected GroupAction createNewGroupAction() {
		// Supplies print-specific group and ungroup actions to the base canvas.
		return new PrintGroupAction(_currentModel, _selectionModel);
	}

	protected UngroupAction createNewUngroupAction() {
		UngroupAction ungroupAction = new PrintUngroupAction(_currentModel, _selectionModel);
		return ungroupAction;
	}

	/**
	 * Each instance is a distinct key in listeners, so one map entry is kept per registration with
	 * the entity cache.
	 */
	private class MasterPageChanged implements EntityChangedListener {
		public void entityChanged(Entity entity) {
		}

	}

	protected void initialiseTransferHandler() {
		// The handler is only given this canvas and the result is not kept, so any wiring is done
		// by its constructor.
		new PrintCanvasTransferHandler(this);
	}

	public void cleanupPrintForm() {
		// Unlike setPageModel(null), this releases listeners and the master page but leaves the
		// layers and _currentModel in place.
		if (_currentModel != null) {
			PageChangeable pageChangeable = getPageChangeable();
			pageChangeable.removePageChangedListener(this);
		}

		Iterator<MasterPageChanged> masterPages = listeners.keySet().iterator();

		while (masterPages.hasNext()) {
			MasterPageChanged masterPageChanged = masterPages.next();
			Entity masterPageEntity = listeners.get(masterPageChanged);
			DesignerState.inst().getEntityCache().removeListener(masterPageEntity, masterPageChanged);
		}
		MasterPage masterPage = getMasterPage();
		if (masterPage != null) {
			// Called before listeners is cleared, while getMasterPage still resolves the master
			// page of the current model.
			masterPage.disposeFromDesigner();
		}

		listeners.clear();
	}

	@Override
	public boolean canImport(Transferable t) {
		// Accepts every Transferable at this level.
		return true;
	}
}
