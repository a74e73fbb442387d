/*
 * Builds the Swing panel for editing a workflow process: a WFCanvas in a scroll pane with a status
 * line below, and a top strip holding a version chooser, a version-state label and a toolbar of
 * canvas actions. The constructor builds everything once through setupProcessPanel, which reads
 * the editor's current process model, so that model must exist at construction. Picking an entry
 * in the version chooser switches the editor's workflow model, refreshes the label, hands the new
 * process model to the canvas and notifies the editor with a Change. The view revalidates on
 * canvas changes and, as an Observer, refires model and selection events when told a canvas
 * changed.
 */
package com.evvalio.ufs.designer.client.workflow.framework.view;

import com.evvalio.common.gui.VerticalScrollPane;
import com.evvalio.common.gui.components.DropDownToolbarButton;
import com.evvalio.common.gui.panels.GridBagPanel;
import com.evvalio.ufs.designer.client.ActionDef;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.HTMLText;
import com.evvalio.ufs.designer.client.drawing.framework.CanvasChangedListener;
import com.evvalio.ufs.designer.client.drawing.framework.TransferFocusManager;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.workflow.framework.WFCanvas;
import com.evvalio.ufs.designer.client.workflow.framework.WorkflowEditor;
import com.evvalio.ufs.designer.client.workflow.framework.input.ProcessParametersDialog;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.workflow.designer.model.WFProcessModel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import org.apache.log4j.Level;

public class WorkflowView extends JPanel implements CanvasChangedListener, Observer {

    private JPanel canvasPanel;
    private WFCanvas canvas;
    private JLabel statusBar;
    private JLabel statusLabel;
    private JComboBox versionChooser;
    /**
     * Text of entry 0 in the version chooser; the action listener tests the index, not this text,
     * to decide on switchToLatestVersion.
     */
    private static final String LATEST_VERSION = "Latest";
    private WorkflowEditor editor;
    private TransferFocusManager focusManager;

    /**
     * Both fields are assigned before setupProcessPanel because it reads the editor's model and
     * passes the focus manager to the canvas and its actions.
     */
    public WorkflowView(WorkflowEditor editor, TransferFocusManager focusManager) {
        this.editor = editor;
        this.focusManager = focusManager;
        setLayout(new BorderLayout());
        setupProcessPanel();
    }

    private void setupProcessPanel() {
        canvasPanel = new JPanel(new BorderLayout());
        // The canvas must exist before buildEastActions runs, since every toolbar and menu action
        // is looked up in the canvas's action library.
        canvas = new WFCanvas(this, focusManager);
        canvas.initCanvas(editor.getWorkflowModel().getProcessModel());
        canvas.addCanvasChangedListener(this);
        GridBagPanel canvasHolder = new GridBagPanel();
        canvasHolder.add(canvas, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
                10, 10, 10, 10), 0, 0);

        // Scroll bars appear only when the canvas holder is larger than the viewport.
        JScrollPane scroll = new VerticalScrollPane(canvasHolder,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        canvasPanel.add(scroll, BorderLayout.CENTER);

        // This bottom label takes free-form messages from setStatusMessge; the separate
        // statusLabel in the top strip shows only the version state.
        statusBar = new JLabel("Status");
        canvasPanel.add(statusBar, BorderLayout.SOUTH);

        // Toolbars
        JPanel northPanel = new JPanel();
        northPanel.setLayout(new BorderLayout());
        JToolBar toolBarEast = new JToolBar();
        buildEastActions(toolBarEast);
        toolBarEast.setFloatable(false);
        northPanel.add(toolBarEast, BorderLayout.EAST);

        // Build the status bar
        statusLabel = new JLabel();
        statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // Called after statusLabel is created, because displayProcessStateInfo does nothing while
        // that field is null.
        displayProcessStateInfo();
        northPanel.add(statusLabel, BorderLayout.CENTER);

        // Build the combo-box for selecting which version is displayed and
        // hook up the appropriate event handler to respond to changes in
        // the combo-box selection.
        versionChooser = new JComboBox();
        // Items are filled before the listener below is attached, so the selections made while
        // filling trigger no version switch.
        populateVersionChooser();
        versionChooser.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                try {
                    // The value of item-0 in the versionChooser (the "Latest"
                    // entry) is a string rather than an Integer.
                    if (versionChooser.getSelectedIndex() == 0) {
                        editor.getWorkflowModel().switchToLatestVersion();
                    } else {
                        editor.getWorkflowModel().switchToVersion(
                                (Integer) versionChooser.getSelectedItem());
                    }

                    // The canvas is rebound only when the switch leaves a process model; otherwise
                    // the view keeps showing the previous one.
                    if (editor.getWorkflowModel().getProcessModel() != null) {
                        // Associate the new page model with the Designer page
                        canvas.setEditable(!editor.isReadOnly());
                        editor.setReadOnlyForAllActions();
                        displayProcessStateInfo();
                        canvas.setPageModel(editor.getWorkflowModel().getProcessModel());

                        // The Change's source is this anonymous listener, not the enclosing view.
                        Change change = new Change(this, Change.WORKFLOW_VERSION_CHANGED);
                        editor.notifyChanged(change);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    // For a failed Integer 3 this reads "Failed to load version 3 for process "
                    // plus the process id, with ": " and the exception text appended only when the
                    // exception has a message.
                    String message = "Failed to load version "
                            + versionChooser.getSelectedItem() + " for process "
                            + editor.getWorkflowModel().getProcessId()
                            + (e1.getMessage() == null ? "" : ": " + e1.getMessage());
                    ELogger.log(Level.ERROR, message, false);
                    DesignerHelper.displayErrorMessage(null, message);
                    // Selecting index 0 does not fire this listener again during its own action
                    // event, so a failed load falls back to the latest version here.
                    if (versionChooser.getSelectedIndex() != 0) {
                        versionChooser.setSelectedIndex(0);
                        // Reruns this handler directly to load the latest version; if that also
                        // fails, the index is already 0, so the catch does not retry and the
                        // recursion stops after one step.
                        actionPerformed(e);
                    }
                }

            }

        });
        // Not editable, so only the listed entries can be chosen and the cast above never sees
        // typed text.
        versionChooser.setEditable(false);

        JPanel westPanel = new JPanel();
        westPanel.add(new JLabel("Show version "));
        westPanel.add(versionChooser);
        northPanel.add(westPanel, BorderLayout.WEST);

        add(northPanel, BorderLayout.NORTH);
        add(canvasPanel, BorderLayout.CENTER);

    }

    /**
     * Revalidates the holder so the scroll pane picks up the canvas's new size.
     */
    public void canvasChanged() {
        canvasPanel.validate();
    }

    /**
     * Wraps each named action from the canvas's action library in an ActionDef with tooltip text,
     * icon path and a flag, then places most of them on the toolbar in a fixed order with
     * separators and four of them in the editor's Edit submenu.
     */
    private void buildEastActions(JToolBar toolBar) {
        // new wrapper actions for use in another object - instead of toolBars, menu,...
        AbstractAction action;

        action = canvas.getActionLibrary().getAction("Add interactive task", focusManager);
        ActionDef addInteractiveTaskActionDef = new ActionDef(action,
                "Add an interactive task node", "images/interactiveTaskNode16.gif", true);

        action = canvas.getActionLibrary().getAction("Add system task", focusManager);
        ActionDef addSystemTaskActionDef = new ActionDef(action, "Add a system task node",
                "images/systemTaskNode16.gif", true);

        action = canvas.getActionLibrary().getAction("Add split", focusManager);
        ActionDef addSplitActionDef = new ActionDef(action, "Add a split-join pair",
                "images/splitNode16.gif", true);

        action = canvas.getActionLibrary().getAction("Add decision", focusManager);
        ActionDef addDecisionActionDef = new ActionDef(action, "Add a decision node",
                "images/decisionNode16.gif", true);

        action = canvas.getActionLibrary().getAction("Add pause node", focusManager);
        ActionDef addPauseActionDef = new ActionDef(action, "Add a pause node",
                "images/pauseNode16.png", true);

        action = canvas.getActionLibrary().getAction("Add sub-process", focusManager);
        ActionDef addProcessActionDef = new ActionDef(action, "Add a sub-process",
                "images/processNode16.gif", true);

        action = canvas.getActionLibrary().getAction("Add direct link", focusManager);
        ActionDef addDirectLineActionDef = new ActionDef(action, "Add direct link",
                "images/directlinkicon.gif", true);

        action = canvas.getActionLibrary().getAction("Add angular link", focusManager);
        ActionDef addRectilinearLineActionDef = new ActionDef(action, "Add angular link",
                "images/angularlinkicon.gif", true);

        action = canvas.getActionLibrary().getAction("Copy", focusManager);
        ActionDef copyActionDef = new ActionDef(action, "Copy", "images/copyicon.gif", true);

        action = canvas.getActionLibrary().getAction("Cut", focusManager);
        ActionDef cutActionDef = new ActionDef(action, "Cut", "images/cuticon.gif", true);

        action = canvas.getActionLibrary().getAction("Paste", focusManager);
        ActionDef pasteActionDef = new ActionDef(action, "Paste", "images/pasteicon.gif", true);

        action = canvas.getActionLibrary().getAction("Delete", focusManager);
        ActionDef deleteActionDef = new ActionDef(action, "Delete", "images/remove.gif", true);

        action = canvas.getActionLibrary().getAction("Zoom in", focusManager);
        ActionDef zoomInActionDef = new ActionDef(action, "Zoom in", "images/zoominicon.gif",
                false);

        action = canvas.getActionLibrary().getAction("Zoom out", focusManager);
        ActionDef zoomOutActionDef = new ActionDef(action, "Zoom out", "images/zoomouticon.gif",
                false);

        action = canvas.getActionLibrary().getAction("Actual size", focusManager);
        ActionDef zoomActualSizeActionDef = new ActionDef(action, "Show at actual size",
                "images/zoomactualsizeicon.gif", false);

        action = canvas.getActionLibrary().getAction("Group", focusManager);
        ActionDef groupActionDef = new ActionDef(action, "Group", "images/groupicon.gif", true);

        action = canvas.getActionLibrary().getAction("Ungroup", focusManager);
        ActionDef ungroupActionDef = new ActionDef(action, "Ungroup", "images/ungroupicon.gif",
                true);

        action = canvas.getActionLibrary().getAction("Configure grid...", focusManager);
        ActionDef configGridActionDef = new ActionDef(action, "Configure the grid",
                "images/gridicon.gif", true);

        // Add these actions to the toolbar
        addDirectLineActionDef.addToToolBar(toolBar);
        addRectilinearLineActionDef.addToToolBar(toolBar);
        addInteractiveTaskActionDef.addToToolBar(toolBar);
        addSystemTaskActionDef.addToToolBar(toolBar);
        addSplitActionDef.addToToolBar(toolBar);
        addDecisionActionDef.addToToolBar(toolBar);
        addPauseActionDef.addToToolBar(toolBar);
        addProcessActionDef.addToToolBar(toolBar);
        toolBar.addSeparator();
        copyActionDef.addToToolBar(toolBar);
        cutActionDef.addToToolBar(toolBar);
        pasteActionDef.addToToolBar(toolBar);
        toolBar.addSeparator();
        zoomInActionDef.addToToolBar(toolBar);
        zoomActualSizeActionDef.addToToolBar(toolBar);
        zoomOutActionDef.addToToolBar(toolBar);
        groupActionDef.addToToolBar(toolBar);
        ungroupActionDef.addToToolBar(toolBar);
        toolBar.addSeparator();
        configGridActionDef.addToToolBar(toolBar);
        toolBar.addSeparator();
        addManageLayoutIconToToolbar(toolBar);

        // Add these actions to the "Edit" sub-menu
        JMenu editSubMenu = editor.getEditSubmenu();
        JMenuItem menuItem = copyActionDef.addToMenu(editSubMenu);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK));
        menuItem = cutActionDef.addToMenu(editSubMenu);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_MASK));
        menuItem = pasteActionDef.addToMenu(editSubMenu);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK));
        menuItem = deleteActionDef.addToMenu(editSubMenu);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
    }

    /**
     * Adds a drop-down button whose popup the docking manager refills each time the button's
     * action fires, so its entries match the layout at click time.
     */
    private void addManageLayoutIconToToolbar(JToolBar toolbar) {
        final JPopupMenu popupMenu = new JPopupMenu();
        DropDownToolbarButton dropDown = new DropDownToolbarButton(popupMenu, "Right") {
            // Returning false suppresses the focus ring on this toolbar button.
            public boolean isFocusPainted() {
                return false;
            }
        };

        dropDown.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editor.getDockingManager().buildManageLayoutPopupMenu(popupMenu);
            }
        });

        // No content fill and an empty border make the button look flat like the other toolbar
        // entries.
        dropDown.setContentAreaFilled(false);
        dropDown.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        dropDown.setIcon(DesignerIconFactory.Instance().getImageIcon("images/manage_layout.gif"));
        dropDown.setToolTipText("Manage Layout");

        toolbar.add(dropDown);
    }

    /**
     * The <code>displayProcessStateInfo</code> method is used to display information
     * about the process model currently being edited in the Designer's status bar.
     */
    public void displayProcessStateInfo() {
        // Does nothing until setupProcessPanel has created the label.
        if (statusLabel != null) {
            StringBuffer strBuf = new StringBuffer();
            WFProcessModel processModel = editor.getWorkflowModel().getProcessModel();

            // For an experimental version 4 the label reads "<b>Editing version:</b>&nbsp;4",
            // wrapped by HTMLText.
            if (processModel.isExperimental()) {
                strBuf = strBuf.append("<b>Editing version:</b>");
                strBuf.append("&nbsp;" + processModel.getVersion());
            } else {
                // A non-experimental model shows the same version number under a "Non-editable old
                // version" heading.
                strBuf = strBuf.append("<b>Non-editable old version:</b>");
                strBuf.append("&nbsp;" + processModel.getVersion());
            }

            // The built markup goes through HTMLText so the label renders the bold heading.
            statusLabel.setText(new HTMLText(strBuf.toString()).toHTML());
        }
    }

    /**
     * The <code>populateVersionChooser</code> method is used to remove any existing
     * items from the VersionChooser combobox and fill it with new items.
     */
    public void populateVersionChooser() {
        // Listeners are detached while rebuilding, so the selection changes caused by
        // removeAllItems and addItem do not trigger version switches; the same listeners are
        // reattached afterwards.
        ActionListener[] listeners = versionChooser.getActionListeners();
        for (int i = 0; i < listeners.length; i++) {
            ActionListener listener = listeners[i];
            versionChooser.removeActionListener(listener);
        }

        versionChooser.removeAllItems();
        versionChooser.addItem(LATEST_VERSION);
        // Lists older versions newest first: for a current process version 3 the items are
        // "Latest", 2, 1, 0; for version 0 only "Latest" is listed.
        for (int i = editor.getWorkflowModel().getProcessModel().getProcessVersion().getVersion() - 1; i >= 0; i--) {
            versionChooser.addItem(new Integer(i));
        }

        for (int i = 0; i < listeners.length; i++) {
            ActionListener listener = listeners[i];
            versionChooser.addActionListener(listener);
        }

    }

    public WorkflowEditor getEditor() {
        return editor;
    }

    public void showProcessParametersDialog() {
        // Constructing the dialog is the whole call; the instance is not kept.
        new ProcessParametersDialog(editor);
    }

    /**
     * A null message clears the bottom status line rather than leaving the old text.
     */
    public void setStatusMessge(String message) {
        if (message != null) {
            statusBar.setText(message);
        } else {
            statusBar.setText("");
        }
        statusBar.repaint();
    }

    /**
     * Only the canvas is disposed; the panel and its toolbar stay as they are.
     */
    public void dispose() {
        canvas.dispose();
    }

    public WFCanvas getCanvas() {
        return canvas;
    }

    /**
     * The argument is cast to Change unchecked; only WORKFLOW_CANVAS_CHANGED is handled, and every
     * other change type is ignored.
     */
    public void update(Observable o, Object arg) {
        Change change = (Change) arg;
        switch (change.getChange()) {
            case Change.WORKFLOW_CANVAS_CHANGED: {
                // This local shadows the field, so events are refired on the canvas carried as the
                // hint, which need not be this view's canvas.
                WFCanvas canvas = (WFCanvas) change.getHint();
                if (canvas.getCurrentModel() != null) {
                    // Each refire is skipped when that model is null, so a canvas without a
                    // current model or selection model raises no error.
                    canvas.getCurrentModel().fireModelChanged();
                }
                if (canvas.getSelectionModel() != null) {
                    canvas.getSelectionModel().fireModelChanged();
                }
                break;
            }

        }
    }
}
