/*
 * Builds a vertical stack of raised toolbar panels for a designer editor. The first panel carries
 * the editor's main actions on the west and, if requested, an undo/redo toolbar on the east, and
 * subclasses can add actions, components or whole panels. In the undo/redo toolbar, each button is
 * paired with a dropdown whose enabled state follows the matching action. Each dropdown's popup is
 * rebuilt on every click from DefaultUndoManager's lists: hovering selects a run of edits from the
 * top, and releasing undoes or redoes through the last selected one. An observer on the editor
 * updates the button tooltips whenever a NEW_EDIT, UNDO or REDO change arrives.
 */
package com.evvalio.common.gui.dockingFramework;

import com.evvalio.common.gui.components.DropDownToolbarButton;
import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;
import com.evvalio.common.gui.lists.JListUtil;
import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.HTMLText;
import com.evvalio.ufs.designer.client.pageDesign.Change;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.undo.UndoableEdit;

/**
 * This class represents a standard Designer Toolbar. Designer Toolbars can
 * extend this class to get most of the toolbar functionality.
 *
 */
public class DesignerToolBar extends JPanel
{
	/**
	 * Assigned only by buildUndoRedoToolbar, so they stay null, and their getters return null,
	 * when the toolbar is built without undo and redo.
	 */
	private JButton undoButton;
	private JButton redoButton;
	protected AbstractEditor editor;
	
	public DesignerToolBar(AbstractEditor editor, boolean supportsUndoRedo)
	{
	    this.editor = editor;
	    // A Y-axis BoxLayout stacks each panel added through addToolbarPanel as one row. Row 0 is
	    // the panel created here.
	    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	    JPanel p = addToolbarPanel();
	    p.add(buildToolbar(editor), BorderLayout.WEST);
	    if (supportsUndoRedo)
	    {
	    	p.add(buildUndoRedoToolbar(editor), BorderLayout.EAST);
	    }
	}
	
	private JToolBar buildToolbar(AbstractEditor editor)
    {
        // Toolbar order is save, subclass actions, information when the editor supports it, help,
        // then subclass components. addToToolbar skips any null action.
        DefaultEditorActions actions = editor.getActions();
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        addToToolbar(toolBar, actions.saveAction);
        addAdditionalActions(toolBar, actions);
        if (editor.supportsInformation())
        {
            addToToolbar(toolBar, actions.information);
        }
        addToToolbar(toolBar, actions.help);

        addAdditionalComponents(toolBar);

        return toolBar;
    }
	
	/**
     * Implement this method to add any additional actions you need to your
     * toolbar, but before the information and help actions. Do not implement if
     * you do not need additional actions.
     *
     * @param toolBar - the toolbar that the you can add actions to
     * @param actions the actions from the editor
     */
    protected void addAdditionalActions(JToolBar toolBar, DefaultEditorActions actions)
    {
    }

    /**
     * Implement this method to add additional components (typically buttons or
     * combo boxes) to your toolbar as the last components. Do not implement
     * if you do not need additional components
     *
     * @param toolBar - the toolbar that the you can add components to
     */
    protected void addAdditionalComponents(JToolBar toolBar)
    {
    }
    
    public JPanel addToolbarPanel()
    {
        JPanel p = new JPanel(new BorderLayout());
        p.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.LIGHT_GRAY, Color.GRAY));
        // Every panel added here becomes the next row that getToolbarPanel can return by index.
        return addToolbarPanel(p);
    }
    
    public JPanel addToolbarPanel(JPanel panel)
    {
        add(panel);
        return panel;
    }
    
    public JPanel getToolbarPanel(int row)
    {
        // The cast relies on each child of this panel being a JPanel, as every panel added through
        // addToolbarPanel is.
        return (JPanel)getComponent(row);
    }
    
    /**
     * Builds a special undo/redo toolbar with undo history drop down menus.
     */
    protected JToolBar buildUndoRedoToolbar(final AbstractEditor editor)
    {
        final DefaultEditorActions actions = editor.getActions();
        final DefaultUndoManager undoManager = editor.getUndoManager();
        
        final JPopupMenu undoPopupMenu = new JPopupMenu();
        // The popup starts empty. showPopupMenu refills it on each click, so it reflects the
        // history at that moment.
        final DropDownToolbarButton undoDropdown = new DropDownToolbarButton(undoPopupMenu, "Right");
        undoDropdown.setIcon(DesignerIconFactory.Instance().getImageIcon("images/undoHistory.gif"));
        undoDropdown.setToolTipText("Undo history");
        // The dropdown starts with the action's current state; the listener registered below keeps
        // it in step afterwards.
        undoDropdown.setEnabled(actions.undo.isEnabled());
        undoDropdown.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                List<UndoableEdit> edits = undoManager.getUndoableEdits();
                showPopupMenu(undoManager, undoPopupMenu, edits, true);
            }
        });
        
        final JPopupMenu redoPopupMenu = new JPopupMenu();
        final DropDownToolbarButton redoDropdown = new DropDownToolbarButton(redoPopupMenu, "Right");
        redoDropdown.setIcon(DesignerIconFactory.Instance().getImageIcon("images/undoHistory.gif"));
        redoDropdown.setToolTipText("Redo history");
        redoDropdown.setEnabled(actions.redo.isEnabled());
        redoDropdown.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                List<UndoableEdit> edits = undoManager.getRedoableEdits();
                showPopupMenu(undoManager, redoPopupMenu, edits, false);
            }
        });
        
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);

        // The returned buttons are kept so setTooltipTexts can update them later.
        undoButton = addToToolbar(toolBar, actions.undo);
        toolBar.add(undoDropdown);
        toolBar.addSeparator();
        redoButton = addToToolbar(toolBar, actions.redo);
        toolBar.add(redoDropdown);
        
        // Listen to changes to the undo button and enable or disable the drop down
        actions.undo.addPropertyChangeListener(new PropertyChangeListener(){
            // Any property change on the action re-reads isEnabled, so the dropdown is enabled and
            // disabled together with the undo action.
            public void propertyChange(PropertyChangeEvent evt)
            {
                undoDropdown.setEnabled(actions.undo.isEnabled());
            }
        });
        
        // Listen to changes to the redo button and enable or disable the drop down
        actions.redo.addPropertyChangeListener(new PropertyChangeListener(){
            public void propertyChange(PropertyChangeEvent evt)
            {
                redoDropdown.setEnabled(actions.redo.isEnabled());
            }
        });

        // Listen to document changes and update the tooltip texts
        editor.addObserver(new Observer()
        {
            public void update(Observable o, Object arg)
            {
                // The cast relies on every observer argument from the editor being a Change. Other
                // change codes fall through without effect.
                Change change = (Change)arg;
                switch (change.getChange())
                {
                    // Only listen to edit, undo and redo changes
                    case Change.NEW_EDIT:
                    case Change.UNDO:
                    case Change.REDO:
                        setTooltipTexts(undoManager);
                        break;
                }
                
            }
        });
        
        return toolBar;
    }
    
    private void setTooltipTexts(DefaultUndoManager undoManager)
    {
        undoButton.setToolTipText(undoManager.getUndoTooltipText());
        redoButton.setToolTipText(undoManager.getRedoTooltipText());
    }

    /**
     * Returns null for a null action, so callers can pass optional actions without checking first.
     */
    protected JButton addToToolbar(JToolBar toolBar, Action action)
    {
        if (action != null)
            return toolBar.add(action);
        else
            return null;
    }
    
    private void showPopupMenu(final DefaultUndoManager undoManager, final JPopupMenu popupMenu, final List<UndoableEdit> edits, final boolean undo)
    {
        // Clears the previous content, so opening the menu repeatedly does not stack lists.
        popupMenu.removeAll();
        
        DefaultListModel model = new DefaultListModel();
        for (Iterator iterator = edits.iterator(); iterator.hasNext();)
        {
            UndoableEdit edit = (UndoableEdit)iterator.next();
            model.addElement(edit);
        }
        
        JPanel p = new JPanel(new BorderLayout());
        final JLabel infoLineLabel = new JLabel();
        // Create and set up the list, but don't show it yet.
        final JList list = new JList(model);
        list.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        // The info text for 100 changes is handed to JListUtil with the list, so the width is not
        // taken from the current entries alone.
        String infoPrototype = getInfoLabelText(100, undo);
        JListUtil.setFixedWidthToWidestCell(list, infoPrototype);
        
        // Shows at most 15 rows and scrolls beyond that. An empty history gives zero visible rows.
        if (edits.size() > 15)
        {
            list.setVisibleRowCount(15);
        }
        else
        {
            list.setVisibleRowCount(edits.size());
        }
        
        if (edits.size() > 0)
        {
            // The newest entry starts selected, so the label matches a one-edit undo or redo
            // before the mouse moves.
            list.setSelectedIndex(0);
            infoLineLabel.setText(getInfoLabelText(1, undo));
        }
        else
        {
            infoLineLabel.setText("No changes");
        }
        
        // Adds listener as a shortcut for executing the actions
        list.addMouseListener(new DropdownMouseListener(undoManager, list, popupMenu, undo));

        list.addMouseMotionListener(new DropdownMouseMotionListener(list, infoLineLabel, undo));
        
        JScrollPane scroll = new JScrollPane(list);
        
        p.add(scroll, BorderLayout.NORTH);
        p.add(infoLineLabel, BorderLayout.SOUTH);
        
        popupMenu.add(p);
    }
    
    /**
     * Example: 3 edits for redo give "Redo 3 changes", and 1 edit for undo gives "Undo 1 change".
     * The text is wrapped in italics and converted through HTMLText.
     */
    private String getInfoLabelText(int numEdits, boolean undo)
    {
        String info = (undo ? "Undo " : "Redo ") + numEdits + (numEdits == 1 ? " change" : " changes");
        return new HTMLText("<i>" + info + "</i>").toHTML();
    }
    
    /**
     * Keeps the selection and info label in step with the pointer while the popup list is open.
     */
    private class DropdownMouseMotionListener implements MouseMotionListener
    {
        private JList list;
        private JLabel infoLineLabel;
        private boolean undo;
        
        public DropdownMouseMotionListener(JList list, JLabel infoLineLabel, boolean undo)
        {
            this.list = list;
            this.infoLineLabel = infoLineLabel;
            this.undo = undo;
        }
        
        public void mouseDragged(MouseEvent e)
        {
        }
        
        public void mouseMoved(MouseEvent me)
        {
            Point p = new Point(me.getX(), me.getY());
            // When locationToIndex returns -1, the selection and label are left as they are.
            int ix = list.locationToIndex(p);
            if (ix > -1)
            {
                // Selecting from row 0 mirrors undo and redo order: to reach the hovered edit,
                // every edit above it must be handled too. For example, hovering row 2 selects
                // three edits and shows "Undo 3 changes".
                list.setSelectionInterval(0, ix);
                infoLineLabel.setText(getInfoLabelText(ix+1, undo));
            }
        }

    }

    /**
     * Turns one mouse release on the list into a single undoTo or redoTo call.
     */
    private class DropdownMouseListener extends MouseAdapter
    {
        private JList list;
        private boolean undo;
        private JPopupMenu popupMenu;
        private DefaultUndoManager undomanager;
        
        public DropdownMouseListener(DefaultUndoManager undomanager, JList list, JPopupMenu popupMenu, boolean undo)
        {
            this.undomanager = undomanager;
            this.list = list;
            this.undo = undo;
            this.popupMenu = popupMenu;
        }
        
        public void mouseReleased(MouseEvent e)
        {
            // The deepest selected edit is the target. undoTo or redoTo then also processes every
            // edit above it, matching the count shown in the label.
            int ix = list.getMaxSelectionIndex();
            if (ix != -1)
            {
                // The popup is hidden first, and the undo or redo is deferred with invokeLater so
                // it runs after this mouse event has finished.
                popupMenu.setVisible(false);
                final UndoableEdit edit = (UndoableEdit)list.getModel().getElementAt(ix);
                if (undo)
                {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run()
                        {
                            undomanager.undoTo(edit);
                        }
                    });
                }
                else
                {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run()
                        {
                            undomanager.redoTo(edit);
                        }
                    });
                }
            }
        }
    }
    
    public JButton getUndoButton()
    {
        return undoButton;
    }
    
    public JButton getRedoButton()
    {
        return redoButton;
    }
}
