/*
 * Lets the user build and order the list of script names that run for one event type. The
 * constructor reads the heading text from the EventSupporter and builds the panel: a JList over a
 * DefaultListModel copied from scriptNames, up and down toolbar actions, a script wizard button,
 * and add and remove buttons. Button handlers edit only the model and set eventChanged; add and
 * remove also report to the EventChangeListener. getScripts reads the current order back from the
 * model, while wizard-generated scripts are collected separately in generatedScripts.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.kernel.EventSupporter;
import com.evvalio.ufs.validation.ActionScript;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

/**
 * Panel for setting the sequence of scripts that execute to handle an event
 */
public class EventActionsPanel extends JPanel implements ActionListener
{
    /**
     * Passed to ScriptSelectionDialog and to the drill-down listener as the calling dialog.
     */
    JDialog dialog;

    public static final String defaultConstraints = "weightx=0,weighty=0";
    public static final String insets = ",insets=[5,5,0,5]"; // offset first 0 for top

    public static final String buttonSeparatorConstraints = "gridx=0,gridy=98,gridwidth=4,fill=HORIZONTAL,ipadx=0,anchor=SOUTH,insets=[5,5,0,5]";
    public static final String buttonConstraints = "gridx=2,gridy=99,gridwidth=2,fill=HORIZONTAL,ipadx=0,anchor=SOUTHEAST,insets=[5,5,0,5]";

    public static final String labelConstraints = "gridx=0,gridy=0,gridwidth=2,fill=HORIZONTAL,anchor=WEST,insets=[5,5,0,5]";
    public static final String listConstraints = "gridx=0,gridy=1,gridwidth=2,weightx=1,fill=HORIZONTAL,anchor=WEST,insets=[5,5,0,5]";
    public static final String addButtonConstraints = "gridx=0,gridy=2,anchor=EAST,insets=[5,5,5,5]";
    public static final String deleteButtonConstraints = "gridx=1,gridy=2,anchor=WEST,insets=[5,5,5,5]";

    /* Use W as used on the first character of an action string to indicate script builder wizard */
    public static final String WIZARD = "W";

    public static final String ADD_TEXT = "Add Script(s)";
    public static final String DELETE_TEXT = "Remove Script(s)";

    /* Location and labels of up/down icons */
    public static final String MOVE_UP_ICON = "images/moveUpIcon.gif";
    public static final String MOVE_DOWN_ICON = "images/moveDownIcon.gif";
    public static final String MOVE_UP_LABEL = "Move up";
    public static final String MOVE_DOWN_LABEL = "Move Down";

    /**
     * Initial script names; buildScriptsList copies them into scriptsModel, and later edits change
     * only the model.
     */
    private ArrayList<String> scriptNames;
    private JList scriptsList;
    private DefaultListModel scriptsModel;
    private String projectId;
    /**
     * Created lazily by addGeneratedScript, so it stays null until the first generated script is
     * added.
     */
    private Vector generatedScripts;
    private boolean isLink = false;
    private boolean showHeading = false;

    /**
     * Event code this panel edits; it selects the heading text, forms the wizard command and is
     * reported with each change.
     */
    private char eventType;
    private String panelHeading = null;
    /**
     * Set by any button or move action, even when the action ends up changing nothing.
     */
    private boolean eventChanged = false;
    private boolean readOnly = false;

    protected DesignerFunctionFrame function;
    protected ScriptConfigI scriptConfig;
    protected EventSupporter eventSupporter; /* Source of captions */
    protected EventChangeListener changeListener;

    public EventActionsPanel(ArrayList<String> scriptNames, char eventType, String projectId,
                             JDialog dialog, DesignerFunctionFrame function, boolean isLink, boolean showHeading,
                             ScriptConfigI scriptConfig, EventChangeListener eventChangeListener, EventSupporter eventSupporter, boolean readOnly)
    {
        this.scriptNames = scriptNames;
        this.eventType = eventType;
        this.projectId = projectId;
        this.dialog = dialog;
        this.isLink = isLink;
        this.showHeading = showHeading;
        this.function = function;
        this.scriptConfig = scriptConfig;
        this.changeListener = eventChangeListener;
        this.eventSupporter = eventSupporter;
        this.readOnly = readOnly;

        // The heading must be read before initialise, because buildScriptsList uses it for the
        // label.
        setupPanelHeading();
        initialise();
    }

    private void setupPanelHeading()
    {
        panelHeading = eventSupporter.getTextForEvent(eventType, false);
    }

    public void actionPerformed(ActionEvent e)
    {
        JButton button = (JButton)e.getSource();
        String command = e.getActionCommand();
        eventChanged = true;

        // Add and remove are told apart by their button text. Any other button is taken to be the
        // wizard, whose command starts with WIZARD followed by the event type.
        if(button.getText().equals(ADD_TEXT))
            addScript();
        else if(button.getText().equals(DELETE_TEXT))
            deleteScript();
        else if(command.substring(0, 1).equals(WIZARD))
            new ScriptAssistantDialog(this, eventSupporter);
    }

    public void addGeneratedScript(ActionScript script)
    {
        if(generatedScripts == null)
            generatedScripts = new Vector();
        generatedScripts.add(script);
    }

    /**
     * Each chosen name goes at the top, or just below the selected row. That index does not move,
     * so the names end up reversed: choosing a then b with nothing selected gives [b, a].
     */
    private void addScript()
    {
        ScriptSelectionDialog dia = new ScriptSelectionDialog(dialog, projectId);
        if(dia.isOk())
        {
            List selectedScripts = dia.getSelectedScriptNames();
            Iterator iter = selectedScripts.iterator();
            while(iter.hasNext())
            {
                String s = (String)iter.next();
                if(scriptsList.getSelectedIndex() == -1)
                    scriptsModel.add(0, s);
                else
                    scriptsModel.add(scriptsList.getSelectedIndex() + 1, s);
            }
            // The listener is notified once, after all names are inserted.
            notifyCallingDialog();
        }
    }
    
    /**
     * Uses the same insertion rule as addScript but for a single name; it sets eventChanged
     * without calling notifyCallingDialog.
     */
    void addScriptToEvent(String newScriptName)
    {
        eventChanged = true;
        if(scriptsList.getSelectedIndex() == -1)
            scriptsModel.add(0, newScriptName);
        else
            scriptsModel.add(scriptsList.getSelectedIndex() + 1, newScriptName);       
    }
    
    private void buildScriptsList()
    {
        /* Editing is disabled for links and read-only panels */
        boolean enabled = !isLink && !readOnly;
        
        /* Build display vector */
        Vector scriptsDisplay = new Vector(1);
        for(int i = 0; i < scriptNames.size(); i++)
            scriptsDisplay.add(scriptNames.get(i));

        // The model gets its own copy of the names, so reordering never writes back into
        // scriptNames.
        scriptsModel = new DefaultListModel();
        Enumeration e = scriptsDisplay.elements();
        while(e.hasMoreElements())
        {
            String scriptName = (String)e.nextElement();
            scriptsModel.addElement(scriptName);
        }

        scriptsList = new JList(scriptsModel);
        // Double-clicking a script name drills into that script; scriptConfig is passed so unsaved
        // generated scripts are refused.
        scriptsList.addMouseListener(new DrillDownMouseListener(function,
                "ET_SCRIPT", projectId, dialog, scriptConfig));
        
        JScrollPane scrollPane = new JScrollPane(scriptsList);
        scrollPane.setPreferredSize(new Dimension(250, 150));

        /* Build up/down buttons */
        JToolBar toolBar = new JToolBar();
        
        MoveUpAction moveUpAction = new MoveUpAction();
        moveUpAction.setEnabled(enabled);
        
        MoveDownAction moveDownAction = new MoveDownAction();
        moveDownAction.setEnabled(enabled);

        toolBar.add(moveUpAction);
        toolBar.add(moveDownAction);
        toolBar.setOrientation(JToolBar.VERTICAL);
        toolBar.setFloatable(false);

        /* Script assistant button and label */
        JPanel head = new JPanel(new BorderLayout());

        JButton assistant = new JButton(DesignerIconFactory.Instance().getImageIcon("images/wizard.gif"));
        // When editing is disabled, the wizard, add and remove buttons are disabled and get no
        // listener, so they never reach actionPerformed.
        if(!enabled)
            assistant.setEnabled(false);
        else
        {
            assistant.setToolTipText("Script builder wizard");
            // actionPerformed recognises this command by its first character.
            assistant.setActionCommand(WIZARD + eventType);
            assistant.setBorder(BorderFactory.createEmptyBorder());
            assistant.addActionListener(this);
        }

        if(showHeading)
        {
            JLabel fieldLabel = new JLabel(panelHeading + ":");
            fieldLabel.setLabelFor(scriptsList);
            head.add(fieldLabel, BorderLayout.WEST);
        }

        head.add(assistant, BorderLayout.EAST);

        /* Build add/delete buttons */
        JButton add = new JButton(ADD_TEXT);
        if(!enabled)
            add.setEnabled(false);
        else
        {
            // The command holds the event type, but actionPerformed dispatches on the button text.
            add.setActionCommand(String.valueOf(eventType));
            add.addActionListener(this);
        }

        JButton delete = new JButton(DELETE_TEXT);
        if(!enabled)
            delete.setEnabled(false);
        else
        {
            delete.setActionCommand(String.valueOf(eventType));
            delete.addActionListener(this);
        }

        JPanel buttonPanel = new JPanel();
        Vector buttons = new Vector(2);
        buttons.add(add);
        buttons.add(delete);
        // The vector exists only to give both buttons the same size, and it is emptied afterwards.
        DesignerHelper.equalizeComponentSizes(buttons);
        buttons.removeAllElements();

        buttonPanel.add(add);
        buttonPanel.add(delete);

        // Columns and rows alternate a 1dlu gap with content, so content sits in columns 2 and 4
        // and rows 2, 4 and 6: heading, then list with the toolbar to its right, then buttons.
        FormLayout layout = new FormLayout("1dlu, pref, 1dlu, pref",
                "1dlu, pref, 1dlu, fill:pref, 1dlu, pref, 1dlu");

        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        builder.add(head, cc.xy(2,2));
        builder.add(scrollPane, cc.xy(2,4));
        builder.add(toolBar, cc.xy(4,4, "left, center"));
        builder.add(buttonPanel, cc.xy(2, 6));

        add(builder.getPanel());
    }

    private void deleteScript()
    {
        // With nothing selected there is nothing to remove and no notification.
        if(scriptsList.getSelectedIndex() == -1)
            return;
        int[] selectedScripts = scriptsList.getSelectedIndices();

        // Indices come in ascending order, and each removal shifts later rows up by one, hence
        // minus i. Selecting rows 1 and 3 removes row 1, then row 3-1=2, which now holds the
        // original row 3.
        for(int i = 0; i < selectedScripts.length; i++)
            scriptsModel.removeElementAt(selectedScripts[i] - i);
        notifyCallingDialog();
    }

    public Vector getGeneratedScripts()
    {
        return generatedScripts;
    }
    
    /**
     * Unlike getGeneratedScripts, returns the scripts held by the owning ScriptConfigI.
     */
    public Vector getAllGeneratedScriptsFromParentDialog()
    {
        return scriptConfig.getGeneratedScripts();
    }
    
    public ArrayList<String> getScripts()
    {
        // Builds a new list from the model in display order, so callers get the current order.
        ArrayList<String> values = new ArrayList<String>();
        for(int i = 0; i < scriptsModel.size(); i++)
            values.add((String)scriptsModel.get(i));

        return values;
    }

    public void initialise()
    {
        buildScriptsList();
    }

    public boolean isEventChanged()
    {
        return eventChanged;
    }

    public char getEventType()
    {
        return eventType;
    }

    public String getPanelHeading()
    {
        return panelHeading;
    }

    /* Send a message to the parent dialog if present to alert it that this event has had changes made to it */
    void notifyCallingDialog()
    {
        // The flag passed is true when the list is now empty.
        if(changeListener != null)
            changeListener.eventHasChanged(eventType, scriptsModel.size() == 0);
    }

    class MoveUpAction extends AbstractAction
    {
        public MoveUpAction()
        {
            super(MOVE_UP_LABEL, DesignerIconFactory.Instance().getImageIcon(MOVE_UP_ICON));
        }

        public void actionPerformed(ActionEvent e)
        {
            eventChanged = true;

            int selectedIndex = scriptsList.getSelectedIndex();
            // The first row cannot move up, and -1 (no selection) also fails this test.
            if(selectedIndex > 0)
            {
                // The selection is cleared while the model changes and then set on the new
                // position, so it follows the moved script.
                scriptsList.clearSelection();

                Object entry = scriptsModel.getElementAt(selectedIndex);
                // Inserting above shifts the original down by one, so it is removed from
                // selectedIndex + 1. Moving row 2 inserts a copy at 1 and removes the original
                // from 3.
                scriptsModel.insertElementAt(entry, selectedIndex - 1);
                scriptsModel.remove(selectedIndex + 1);
                scriptsList.setSelectedIndex(selectedIndex - 1);
            }
        }
    }

    class MoveDownAction extends AbstractAction
    {
        public MoveDownAction()
        {
            super(MOVE_DOWN_LABEL, DesignerIconFactory.Instance().getImageIcon(MOVE_DOWN_ICON));
        }

        public void actionPerformed(ActionEvent e)
        {
           eventChanged = true;
           int selectedIndex = scriptsList.getSelectedIndex();

            // Requires a selection that is not on the last row.
            if(selectedIndex != -1 && selectedIndex < scriptsModel.size() - 1)
            {
                scriptsList.clearSelection();

                Object entry = scriptsModel.getElementAt(selectedIndex);
                // Removing first and then inserting at selectedIndex + 1 swaps the row with the
                // next one: [a, b, c] with a selected becomes [b, a, c].
                scriptsModel.remove(selectedIndex);
                scriptsModel.insertElementAt(entry, selectedIndex + 1);
                scriptsList.setSelectedIndex(selectedIndex + 1);
            }
        }
    }
}
