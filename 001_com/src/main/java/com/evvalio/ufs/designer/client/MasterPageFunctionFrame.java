package com.evvalio.ufs.designer.client;

import com.evvalio.common.gui.BaseAction;
import com.evvalio.common.gui.dockingFramework.EntityInformationDialog;
import com.evvalio.common.gui.panels.GridBagPanel;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.drawing.framework.CanvasChangedListener;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvasInterface;
import com.evvalio.ufs.designer.client.drawing.framework.UndoManager;
import com.evvalio.ufs.designer.client.entities.DeleteAction;
import com.evvalio.ufs.designer.client.printing.framework.PrintCanvas;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.designer.server.entities.EntityReadOnlyException;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.printing.model.MasterPage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;

/**
 * Function frame that edits a MasterPage on a PrintCanvas. The frame counts as changed when either
 * the base changed flag or the master page's changed-by-designer flag is set. Both flags decide
 * whether Save is enabled and whether save() does any work.
 */
public class MasterPageFunctionFrame extends DesignerFunctionFrame implements CanvasUser,
                                                                              ImageChooserUser,
                                                                              CanvasChangedListener,
                                                                              TextOwnerFunctionFrameI,
                                                                              DrawingCanvasInterface
{
    // Corresponding master page object (if any)
    private MasterPage _masterPage;

    // Sub menus
    private JMenu _printingSubmenu;

    // Panels
    protected JPanel _printDesignPanel;

    // The design canvas
    private PrintCanvas _canvas;
    private JPanel _canvasPanel;

    // Status bar
    private JLabel _statusBar;

    // Working file for test printing - null if no local test print file
    private String workingLocalFile;
    // Working file for test printing - null if no remote test print file
    private String workingRemoteFile;
    // Working file to save test printing outputs to - null if not set
    private String workingSaveToFile;

    /**
     * Constructor.
     *
     * @param entity the entity on which this function applies
     */
    public MasterPageFunctionFrame(Entity entity)
    {
        // _masterPage and _canvas stay null until one of the init methods runs. setupPanelDisplay
        // builds nothing while _masterPage is null.
        super(entity);
    }

    /**
     * Loads this frame with the data.
     */
    public void initLoadFromServer()
            throws ServerRequestException, FormException, EntityReadOnlyException
    {
        // Set up the menu
        setupFunctionMenu("Master Page", 'M');

        // Obtain the corresponding master page object
        _masterPage = (MasterPage)retrieveEntity();

        // Complete the master page for development
        completeForDevelopment();

        // Build the function menu
        buildFunctionMenu();

        // Show the panel display
        setupPanelDisplay();
    }

    /**
     * Loads this frame with a copy of the specified entity.
     */
    public void initWithCopy(Entity copyReq, Object[] args)
            throws FormException, ServerRequestException, EntityReadOnlyException
    {
        // Set up the menu
        setupFunctionMenu("Master Page", 'M');

        // Obtain a copy of the master page
        _masterPage = (MasterPage)ServerCall.retrieveEntity_readOnly(copyReq);
        // The copy is fetched with a read-only retrieve, but it becomes the content of the new
        // entity created below, so this frame must be editable.
        readOnly = false;

        // Set the name of the master page to be the name of the created entity
        _masterPage.setName(entity.getIdentity());

        // Set the changed status
        setChanged(true);

        // Create the new function
        ServerCall.createEntity(entity, null, _masterPage, false);

        // Open it for editing
        ServerCall.editEntity(entity);

        // Build the function menu
        buildFunctionMenu();

        // Complete the master page for development
        completeForDevelopment();

        // Show the panel display
        setupPanelDisplay();
    }

    /**
     * Loads this frame with the data. This is for use when a master page is being created and
     * the master page and the entity are part of the same object.
     */
    public void initWithObject(UFSObject object) throws ServerRequestException
    {
        // Obtain the corresponding master page object
        _masterPage = (MasterPage)object;

        // Get the editing lock
        ServerCall.editEntity(entity);

        // Set up the menu
        setupFunctionMenu("Master Page", 'M');

        // Build the function menu
        buildFunctionMenu();

        // Show the panel display
        setupPanelDisplay();
    }

    /**
     * Creates the GUI components. Subclasses can override this method if they require a different
     * initialisation.
     */
    protected void setupPanelDisplay()
    {
        // Without a master page no GUI is built and the content pane is left as it was.
        if (_masterPage != null)
        {
            // The main panel
            if (_printDesignPanel == null)
            {
                // A panel that already exists is reused, and the toolbar and canvas are added to
                // it. The panel is only created here when none exists.
                _printDesignPanel = new JPanel();
                _printDesignPanel.setLayout(new BorderLayout());
            }

            // The canvas panel and the canvas are created anew on every call.
            _canvasPanel = new JPanel(new BorderLayout());
            _canvas = new PrintCanvas(this, focusManager);
            _canvas.initCanvas(_masterPage);
            // This frame listens so that canvasChanged can re-lay out _canvasPanel when the canvas
            // changes.
            _canvas.addCanvasChangedListener(this);

            // Zero weights give the grid cell no extra space. The canvas therefore keeps its
            // preferred size, centred with a 10 pixel margin, instead of being stretched to the
            // viewport.
            GridBagPanel canvasHolder = new GridBagPanel();
            canvasHolder.add(_canvas, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                             GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0);
            // The scroll pane lets a canvas larger than the window be scrolled.
            _canvasPanel.add(new JScrollPane(canvasHolder), BorderLayout.CENTER);
            // Placeholder text until setStatusMessge is called.
            _statusBar = new JLabel("Status");
            _canvasPanel.add(_statusBar, BorderLayout.SOUTH);

            // makeToolBar must run after _canvas exists, because every drawing action comes from
            // the canvas's action library. It must also run after buildFunctionMenu, because it
            // adds items to _printingSubmenu and wraps saveAction.
            _printDesignPanel.add(makeToolBar(), BorderLayout.NORTH);
            _printDesignPanel.add(_canvasPanel, BorderLayout.CENTER);

            // Show the printing design panel
            setContentPane(_printDesignPanel);

            // Set the states of the actions
            setActionStates();
        }
    }

    /**
     * Make the tool bar.
     *
     * @return the panel containing the toolbars
     */
    private JPanel makeToolBar()
    {
        // The panel to contain the toolbars
        JPanel panel = new JPanel(new BorderLayout());
        // A raised bevel sets the toolbar strip apart from the canvas below it.
        panel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.LIGHT_GRAY, Color.GRAY));

        // The toolbars
        JToolBar masterPageToolBarEast = new JToolBar();
        // The drawing, editing and zoom tools go on the east side, and the frame-level actions go
        // on the west side.
        buildMasterPageEastActions(masterPageToolBarEast);
        // Toolbars are fixed in place and cannot be dragged out of the frame.
        masterPageToolBarEast.setFloatable(false);
        panel.add(masterPageToolBarEast, BorderLayout.EAST);

        JToolBar masterPageToolBarWest = new JToolBar();
        buildMasterPageWestActions(masterPageToolBarWest);
        masterPageToolBarWest.setFloatable(false);
        panel.add(masterPageToolBarWest, BorderLayout.WEST);

        return panel;
    }

    /**
     * Build the action controls.
     *
     * @param toolBar the toolbar to add the actions to
     */
    private void buildMasterPageEastActions(JToolBar toolBar)
    {
        // This variable is reassigned for each action. Each ActionDef receives the action value
        // current at its construction, so later reassignment does not change earlier definitions.
        AbstractAction action;

        // Add text
        action = _canvas.getActionLibrary().getAction("Add simple text",
                                                      focusManager);
        ActionDef addTextActionDef = new ActionDef(action,
                                                   "Add text",
                                                   "images/textareaicon.gif",
                                                   true);

        // Add rectangle
        action = _canvas.getActionLibrary().getAction("Add rectangle",
                                                      focusManager);
        ActionDef addRectActionDef = new ActionDef(action,
                                                   "Add rectangle",
                                                   "images/rectangleicon.gif",
                                                   true);

        // Add line
        action = _canvas.getActionLibrary().getAction("Add line",
                                                      focusManager);
        ActionDef addLineActionDef = new ActionDef(action,
                                                   "Add line",
                                                   "images/lineicon.gif",
                                                   true);

        // Add image
        action = _canvas.getActionLibrary().getAction("Add image",
                                                      focusManager);
        ActionDef addImageActionDef = new ActionDef(action,
                                                   "Add image",
                                                   "images/imageicon.gif",
                                                   true);

        // Add page number
        action = _canvas.getActionLibrary().getAction("Add page number",
                                                      focusManager);
        ActionDef addPageNumberActionDef = new ActionDef(action,
                                                         "Add page number",
                                                         "images/pagenumbericon.gif",
                                                         true);

        // Add total number of pages
        action = _canvas.getActionLibrary().getAction("Add total number of pages",
                                                      focusManager);
        ActionDef addTotalNumPagesActionDef = new ActionDef(action,
                                                            "Add total number of pages",
                                                            "images/totalnumpagesicon.gif",
                                                            true);

        // Add date
        action = _canvas.getActionLibrary().getAction("Add date",
                                                      focusManager);
        ActionDef addDateActionDef = new ActionDef(action,
                                                            "Add date generated at print time",
                                                            "images/dateicon.gif",
                                                            true);


        // Undo
        action = _canvas.getActionLibrary().getAction("Undo",
                                                      focusManager);
        ActionDef undoActionDef = new ActionDef(action,
                                                "Undo",
                                                "images/undoicon.gif",
                                                true);
        // Undo starts disabled because a newly built canvas has no edits to undo. The same action
        // object backs both the toolbar button and the menu item added below, so both start
        // disabled.
        action.setEnabled(false);


        // Redo
        action = _canvas.getActionLibrary().getAction("Redo",
                                                      focusManager);
        ActionDef redoActionDef = new ActionDef(action,
                                                "Redo",
                                                "images/redoicon.gif",
                                                true);
        // Redo starts disabled for the same reason, on both the toolbar and the menu.
        action.setEnabled(false);

        // Copy
        action = _canvas.getActionLibrary().getAction("Copy",
                                                      focusManager);
        ActionDef copyActionDef = new ActionDef(action,
                                                "Copy",
                                                "images/copyicon.gif",
                                                true);

        // Cut
        action = _canvas.getActionLibrary().getAction("Cut",
                                                      focusManager);
        ActionDef cutActionDef = new ActionDef(action,
                                               "Cut",
                                               "images/cuticon.gif",
                                               true);

        // Paste
        action = _canvas.getActionLibrary().getAction("Paste",
                                                      focusManager);
        ActionDef pasteActionDef = new ActionDef(action,
                                                 "Paste",
                                                 "images/pasteicon.gif",
                                                 true);

        // Zoom in
        action = _canvas.getActionLibrary().getAction("Zoom in",
                                                      focusManager);
        ActionDef zoomInActionDef = new ActionDef(action,
                                                 "Zoom in",
                                                 "images/zoominicon.gif",
                                                 false);

        // Zoom out
        action = _canvas.getActionLibrary().getAction("Zoom out",
                                                      focusManager);
        ActionDef zoomOutActionDef = new ActionDef(action,
                                                   "Zoom out",
                                                   "images/zoomouticon.gif",
                                                   false);

        // Zoom actual size
        action = _canvas.getActionLibrary().getAction("Actual size",
                                                      focusManager);
        ActionDef zoomActualSizeActionDef = new ActionDef(action,
                                                          "Show at actual size",
                                                          "images/zoomactualsizeicon.gif",
                                                          false);

        // Group
        action = _canvas.getActionLibrary().getAction("Group",
                                                      focusManager);
        ActionDef groupActionDef = new ActionDef(action,
                                                 "Group",
                                                 "images/groupicon.gif",
                                                 true);

        // Ungroup
        action = _canvas.getActionLibrary().getAction("Ungroup",
                                                      focusManager);
        ActionDef ungroupActionDef = new ActionDef(action,
                                                   "Ungroup",
                                                   "images/ungroupicon.gif",
                                                   true);

        // Configure grid
        action = _canvas.getActionLibrary().getAction("Configure grid...",
                                                      focusManager);
        ActionDef configGridActionDef = new ActionDef(action,
                                                      "Configure the grid",
                                                      "images/gridicon.gif",
                                                      true);
        // Add the controls to the toolbar
        configGridActionDef.addToToolBar(toolBar);
        // The buttons appear from left to right in this call order, not in the order the
        // definitions were built.
        toolBar.addSeparator();
        zoomInActionDef.addToToolBar(toolBar);
        zoomActualSizeActionDef.addToToolBar(toolBar);
        zoomOutActionDef.addToToolBar(toolBar);
        copyActionDef.addToToolBar(toolBar);
        cutActionDef.addToToolBar(toolBar);
        pasteActionDef.addToToolBar(toolBar);
        toolBar.addSeparator();
        groupActionDef.addToToolBar(toolBar);
        ungroupActionDef.addToToolBar(toolBar);
        toolBar.addSeparator();
        addLineActionDef.addToToolBar(toolBar);
        addRectActionDef.addToToolBar(toolBar);
        addTextActionDef.addToToolBar(toolBar);
        addImageActionDef.addToToolBar(toolBar);
        addPageNumberActionDef.addToToolBar(toolBar);
        addTotalNumPagesActionDef.addToToolBar(toolBar);
        addDateActionDef.addToToolBar(toolBar);
        toolBar.addSeparator();
        undoActionDef.addToToolBar(toolBar);
        redoActionDef.addToToolBar(toolBar);
        toolBar.addSeparator();

        // Also add the actions to a menu
        JMenuItem menuItem;

        // Copy, Cut & Paste.
        menuItem = copyActionDef.addToMenu(_printingSubmenu);
        // Accelerators are set only on the menu items. _printingSubmenu must already exist, since
        // buildFunctionMenu creates it. Only copy, cut, paste, undo and redo are put in the
        // submenu; the other tools appear on the toolbar only.
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK));
        menuItem = cutActionDef.addToMenu(_printingSubmenu);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_MASK));
        menuItem = pasteActionDef.addToMenu(_printingSubmenu);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK));

        // Undo & Redo.
        menuItem = undoActionDef.addToMenu(_printingSubmenu);
        // Ctrl+Z undoes and Ctrl+Y redoes.
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_MASK));
        menuItem = redoActionDef.addToMenu(_printingSubmenu);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, KeyEvent.CTRL_MASK));
    }

    /**
     * Build the action controls.
     *
     * @param toolBar the toolbar to add the actions to
     */
    private void buildMasterPageWestActions(JToolBar toolBar)
    {
        // Frame-level actions: save, properties, styles, texts, test PDF, information and help.
        AbstractAction action;

        // Create the PDF
        action = _canvas.getActionLibrary().getAction("Test PDF",
                                                      focusManager);
        // The test PDF action also comes from the canvas library, so the canvas must exist before
        // this runs.
        ActionDef testPDFActionDef = new ActionDef(action,
                                                   "Create the PDF and display it",
                                                   "images/Host24.gif",
                                                   false);
        // Save
        ActionDef saveActionDef = new ActionDef(saveAction,
                                                "Save the master page",
                                                "images/Save24.gif",
                                                true);

        // saveAction is the same object behind the Save menu item, so this disables both.
        // setActionStates skips read-only frames, so nothing re-enables it later.
        if (readOnly) saveAction.setEnabled(false);

        // Properties
        action = _canvas.getActionLibrary().getAction("Edit master page properties...",
                                                      focusManager);
        ActionDef propertiesActionDef = new ActionDef(action,
                                                      "Edit master page properties",
                                                      "images/masterpagepropertiesicon.gif",
                                                      true);

        // Manage texts
        action = new ManageTextsAction(this, "Maintain texts..");
        // This action is built here rather than taken from the canvas library, and it is given
        // this frame as its owner.
        ActionDef manageTextsActionDef = new ActionDef(action,
                                                       "Maintain language texts",
                                                       "images/maintaintext.gif",
                                                       true);

        // Styles library
        action = _canvas.getActionLibrary().getAction("Manage styles library...",
                                                      focusManager);
        ActionDef stylesLibraryActionDef = new ActionDef(action,
                                                         "Manage styles library",
                                                         "images/styleslibraryicon.gif",
                                                         true);

        // Toolbar order from left to right follows these calls.
        saveActionDef.addToToolBar(toolBar);
        propertiesActionDef.addToToolBar(toolBar);
        stylesLibraryActionDef.addToToolBar(toolBar);
        manageTextsActionDef.addToToolBar(toolBar);
        testPDFActionDef.addToToolBar(toolBar);

        // Information
        InformationAction infoAction = new InformationAction();
        // This is a separate InformationAction from the one in the function menu. Both open the
        // same dialog.
        ActionDef infoActionDef = new ActionDef(infoAction, "Show information for ", "images/information.png", true);
        infoActionDef.addToToolBar(toolBar);

        // This is also a separate HelpAction from the one in the function menu.
        HelpAction helpAction = new HelpAction(this);
        ActionDef helpActionDef = new ActionDef(helpAction, "Help", "images/help24.gif", true);
        helpActionDef.addToToolBar(toolBar);
    }

    /**
     * Completes the master page for development.
     */
    protected void completeForDevelopment()
    {
        // initLoadFromServer and initWithCopy call this; initWithObject does not. Subclasses may
        // override it.
        _masterPage.completeForDevelopment();
    }

    /**
     * Set up the function menu.
     *
     * @param menuText the text for the menu
     * @param mnemonic the mnemonic to use
     */
    void setupFunctionMenu(String menuText, char mnemonic)
    {
        // Replaces the inherited functionMenu. This must run before buildFunctionMenu, which adds
        // its items through getFunctionMenu().
        functionMenu = new JMenu(menuText);
        functionMenu.setMnemonic(mnemonic);
    }

    /**
     * Provides the help page for this frame.
     */
    public String getHelpPage()
    {
        // Relative path of the help page for this frame.
        return "doc/Working_with_the_print_designer.htm";
    }

    /**
     * Build the function menu.
     */
    private void buildFunctionMenu()
    {
        // Save
        saveAction = new SaveAction(this);
        // The menu item and the toolbar Save button share saveAction, so setActionStates updates
        // both.
        JMenuItem save = new JMenuItem(saveAction);

        // Delete
        JMenuItem delete = new JMenuItem(new DeleteAction(entity, 2,
                                                          false));
        
        // Close
        JMenuItem close = new JMenuItem(new CloseAction(this));

        // These help and information actions are separate instances from the toolbar ones.
        JMenuItem help = new JMenuItem(new HelpAction(this));
        JMenuItem info = new JMenuItem(new InformationAction());
        
        // Create the sub menus
        _printingSubmenu = new JMenu("Printing...");
        
        // Create the main function menu
        getFunctionMenu().add(save);
        getFunctionMenu().add(close);
        getFunctionMenu().add(delete);
        getFunctionMenu().addSeparator();
        // The submenu is still empty at this point. buildMasterPageEastActions fills it when the
        // panel display is built.
        getFunctionMenu().add(_printingSubmenu);
        getFunctionMenu().addSeparator();
        getFunctionMenu().add(info);
        getFunctionMenu().add(help);

        // Disable save and delete when read only
        if (readOnly)
        {
            // Only save and delete are disabled in read-only mode; close, information and help
            // stay usable.
            save.setEnabled(false);
            delete.setEnabled(false);
        }
    }

    /**
     * Returns the entity type for this entity. This is used for setting the contents of the cached
     * entity.
     *
     * @return the entity type
     */
    String getFunctionType()
    {
        // Entity type key used when setting the contents of the cached entity.
        return "MASTER_PAGE";
    }

    /**
     * Obtains the object that contains the data for this function, the master page.
     */
    Object getFunctionObject()
    {
        return _masterPage;
    }

    /**
     * Closes this frame.
     *
     * @param promptSave if <code>true</code> then saving the object will be offered
     * @return status of the function frame after the close request
     */
    public int close(boolean promptSave)
    {
        // Designer has changed the state, must be saved
        if (_masterPage != null && _masterPage.isChangedByDesigner())
            setChanged(true);

        // Call the super form close
        int status = super.close(promptSave);

        // Not closed
        if (status != 0)
            return status;

        // Dispose of the master page
        if (_masterPage != null)
            _masterPage.disposeFromDesigner();

        // Get rid of the canvas
        if (_canvas != null)
            _canvas.dispose();

        // Closed
        return 0;
    }

    /**
     * Sets the changed status.
     *
     * @param changed the changed status to be set
     */
    public void setChanged(boolean changed)
    {
        // The base flag is updated first so that setActionStates sees the new value.
        super.setChanged(changed);
        setActionStates();
    }

    /**
     * Sets the enabled state of the save action.
     */
    public void setActionStates()
    {
        // Set the states
        if (!isReadOnly())
        {
            // Save is enabled when either the frame or the master page reports a change. Read-only
            // frames are left as they are, with save disabled when built.
            saveAction.setEnabled(isChanged() || _masterPage.isChangedByDesigner());
        }
    }

    /**
     * Saves this form on request.
     */
    public boolean save()
    {
        // Nothing to do
        if (!(_masterPage.isChangedByDesigner() || isChanged()))
            return true;

        // Call the super class function which uses the values in the GUI to update the entity
        if (!super.save())
            return false;

        // Designer not changed anymore
        _masterPage.setChangedByDesigner(false);

        // Update the entity cache
        DesignerState.inst().getEntityCache().entityChanged(entity);
        // This is reached only after super.save succeeds. The designer flag was cleared above, so
        // a second save with no new edits returns early.
        return true;
    }

    /**
     * Provides the working file for test printing.
     *
     * @return the working file, null if not being used
     */
    public String getWorkingLocalFile()
    {
        return workingLocalFile;
    }

    /**
     * Provides the working file for remote test printing.
     *
     * @return the working file, null if not being used
     */
    public String getWorkingRemoteFile()
    {
        return workingRemoteFile;
    }

    /**
     * Provides the working file to save test printing outputs to.
     *
     * @return the working file, null if not being used
     */
    public String getWorkingSaveToFile()
    {
        return workingSaveToFile;
    }

    /**
     * Sets the working file for test printing.
     */
    public void setWorkingLocalFile(String newWorkingFile)
    {
        workingLocalFile = newWorkingFile;
    }

    /**
     * Sets the working file to use to save test printing outputs to.
     */
    public void setWorkingSaveToFile(String newWorkingFile)
    {
        workingSaveToFile = newWorkingFile;
    }

    /**
     * Sets the working remote file for remote test printing.
     */
    public void setWorkingRemoteFile(String newWorkingFile)
    {
        workingRemoteFile = newWorkingFile;
    }

    /**
     * Sets the message to display in the status bar, pass <code>null</code> to clear the message
     * bar.
     *
     * @param message the message to set into the message component
     */
    public void setStatusMessge(String message)
    {
        if (message != null)
            _statusBar.setText(message);
        else
            _statusBar.setText("");
        _statusBar.repaint();
    }

    /**
     * @see com.evvalio.ufs.designer.client.drawing.framework.CanvasChangedListener#canvasChanged()
     */
    public void canvasChanged()
    {
        // Re-lays out the canvas panel so the holder and the scroll pane follow the canvas's
        // current preferred size.
        _canvasPanel.validate();
    }



    // -----------------------------------------------------------------------
    //                 TextOwnerFunctionFrameI methods
    // -----------------------------------------------------------------------

    /**
     * Provides the master page of this frame.
     */
    public MasterPage getMasterPage()
    {
        return _masterPage;
    }

    /**
     * Shows the text dialog for the master page.
     *
     * @param languagesList a list of the languages this master page can be printed in
     */
    public void showTextDialog(ArrayList languagesList)
    {
        // Text edits in the dialog mark _masterPage as changed by the designer, which save() and
        // close() both check.
        new MasterPageTextsDialog(languagesList, _masterPage, isReadOnly()).setVisible(true);
    }



    // -----------------------------------------------------------------------
    //                 Fields Forms Designer Work Area methods
    // -----------------------------------------------------------------------

    /**
     * Provides the string describing the type of function frame. This is the name of the singular
     * of the entity this function frame holds.
     */
    public String getFunctionNameSingular()
    {
        return "master page";
    }

    /**
     * Validates this frame.
     *
     * @return always <code>true</code>
     */
    protected boolean validateFunction()
    {
        // The contents of the canvas are not validated
        return true;
    }

    /**
     * Obtains the drawing undo manager of the canvas.
     *
     * @return the drawing undo manager
     */
    public UndoManager getDrawingUndoManager()
    {
        // Only available after setupPanelDisplay has built the canvas.
        return _canvas.getUndoManager();
    }

    /**
     * Obtains the canvas for the function frame, this is the drawing canvas holding the page
     * contents being drawn.
     *
     * @return the drawing canvas
     */
    public PrintCanvas getCanvas()
    {
        return _canvas;
    }

    /**
     * Obtains the editor, this is currently unimplemented.
     *
     * @return null
     */
    public ComponentEditor getEditor()
    {
        return null;
    }

    /**
     * Shows entity information for this frame's master page.
     */
    private class InformationAction extends BaseAction
    {
        protected KeyStroke getAccelerator()
        {
            // Ctrl+I.
            return KeyStroke.getKeyStroke("control I");
        }

        protected String getImageFile()
        {
            return "images/information.png";
        }

        protected String getItemText()
        {
            return "Information";
        }

        protected String getTooltip()
        {
            // Show information for <entity>
            return "Show information for master page";
        }

        public void actionPerformed(ActionEvent e)
        {
            // _masterPage is read when the action fires, so the dialog uses the frame's current
            // master page. The dialog instance is not kept.
            new EntityInformationDialog(_masterPage, null);
        }
    }
}
