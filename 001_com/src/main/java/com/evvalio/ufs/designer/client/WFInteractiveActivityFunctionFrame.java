/*
 * Builds and backs the Swing properties panel for an interactive workflow activity, where the
 * designer picks an activity type, fills in its startup parameters and edits the input, output and
 * completion lists, then writes them into the latest activity version on save.
 * buildPropertiesPanel creates the widgets and the display-name-to-type map, and
 * updatePropertiesPanel loads them from the version. The type chooser, the refresh button and the
 * startup combo boxes all lead to updateInsOutsCompletions, which asks the selected type for ins,
 * outs and completions given the current startup values. _typesMap links the chooser's string
 * value back to an ActivityType instance, both while editing and in stashActivityAttributes.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.common.gui.lists.mutable.DefaultMutableListModel;
import com.evvalio.common.gui.panels.GridBagPanel;
import com.evvalio.ufs.designer.client.component.EditableNameValuePairList;
import com.evvalio.ufs.designer.client.component.EditableStringList;
import com.evvalio.ufs.designer.client.fields.FieldNameUtility;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.ChangeableRoot;
import com.evvalio.ufs.kernel.Helper;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.workflow.server.external.ActivityType;
import com.evvalio.ufs.workflow.server.process.activity.CustomActivityType;
import com.evvalio.ufs.workflow.server.process.activity.InteractiveActivityInfo;
import com.evvalio.ufs.workflow.server.process.activity.InteractiveActivityVersion;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Level;

public class WFInteractiveActivityFunctionFrame extends WFAbstractActivityFunctionFrame implements ActionListener {

    /**
     * Shows a combo box when editable or a label when read-only; its string value is always used
     * as the key into _typesMap.
     */
    private TypeChooser                     _typeChooser;
    /**
     * Display name to ActivityType instance; if two types share a display name, the later put
     * replaces the earlier one while the name still appears twice among the choices.
     */
    private HashMap                         _typesMap;
    private JLabel                          _typeDescription;
    private StartupParamsPanel              _startupParamsPanel;

    private EditableStringList              _inParams;
    private EditableStringList              _outParams;

    private static final String STARTUP_PARAMS      = "Startup parameters (* mandatory)";
    private static final String IN_PARAMS           = "Input parameters";
    private static final String OUT_PARAMS          = "Output parameters";
    private static final String ACTIVITY_TYPE       = "Activity type";
    private static final String REFRESH             = "Refresh from activity type definition";

    private JButton                _refreshButton;
    /**
     * Follows the chooser's selection and decides, in setPropertiesReadOnly, whether the lists and
     * refresh button are enabled.
     */
    private ActivityType           _currentActivityType;
    /**
     * The latest version of _activity, re-read by updatePropertiesPanel; stashActivityAttributes
     * writes the panel values into it.
     */
    private InteractiveActivityVersion _activityVersion;

    public WFInteractiveActivityFunctionFrame(Entity entity) {
        super(entity);
    }

    /**
     * These four overrides hand the base frame its tree path label, display words and the type
     * code for interactive activities.
     */
    protected String getParentTreePathName() {
        return "Interactive Activities";
    }

    protected String getComponentWord() {
        return "Interactive Activity";
    }

    protected String getFunctionType() {
        return "WF_INTERACTIVE_ACTIVITY";
    }

    protected String getMenuWord() {
        return "Interactive Activity";
    }

    /**
     * Order matters: choices and components are created first, updatePropertiesPanel then fills
     * them, and the chooser listener is attached last so that setting the stored type during
     * loading fires no refresh and does not mark the version changed.
     */
    protected JPanel buildPropertiesPanel() {
        GridBagPanel propertiesPanel= new GridBagPanel();

        String nameValue= _activity.getName();
        _activityVersion= (InteractiveActivityVersion)_activity.getLatest();
        _currentActivityType= _activityVersion.getActivityType();

        _typeChooser= new TypeChooser(isReadOnly());
        _typesMap= new HashMap();
        // The description is taken from the stored type; the chooser listener replaces it when the
        // selection changes.
        _typeDescription= new JLabel(new HTMLText(_currentActivityType.getDescription()).italic().toString());
        ActivityType typeInst;
        // The custom type is always the first choice; its startup parameters are edited as free
        // name/value pairs in StartupParamsPanel.
        CustomActivityType customActivityType = new CustomActivityType();
        List choices= new ArrayList();
        choices.add(customActivityType.getDisplayName());
        _typesMap.put(customActivityType.getDisplayName(), customActivityType);
        // Each entry is a class name loaded by reflection, so the class needs an accessible
        // no-argument constructor and must implement ActivityType.
        List activityTypes = applet.getServerProperties().getActivityTypes();
        for (Iterator iterator = activityTypes.iterator(); iterator.hasNext();) {
            final String typeName = (String) iterator.next();
            // Any of the four failures is logged and shown in a dialog, and then the loop moves
            // on, so one bad entry only drops that type from the choices.
            try {
                Class typeClass = Class.forName(typeName);
                typeInst= (ActivityType) typeClass.newInstance();
                choices.add(typeInst.getDisplayName());
                _typesMap.put(typeInst.getDisplayName(), typeInst);
            } catch (ClassNotFoundException e) {
                ELogger.log(Level.ERROR, Helper.stringSubstitution(
                        "Class $ not found for class name defined as the Workflow.ActivityType property in UFSSetup.properties.", "$", typeName), false);
                DesignerHelper.displaySubstitutableErrorMessage(null, "Class $ not found for class name defined as the Workflow.ActivityType property in UFSSetup.properties.", typeName);
            } catch (IllegalAccessException e) {
                ELogger.log(Level.ERROR, Helper.stringSubstitution(
                        "Illegal access to class $ defined as the Workflow.ActivityType property in UFSSetup.properties.", "$", typeName), false);
                DesignerHelper.displaySubstitutableErrorMessage(null, "Illegal access to class $ defined as the Workflow.ActivityType property in UFSSetup.properties.", typeName);
            } catch (InstantiationException e) {
                ELogger.log(Level.ERROR, Helper.stringSubstitution(
                        "Failed to instantiate class $ defined as the Workflow.ActivityType property in UFSSetup.properties.", "$", typeName), false);
                DesignerHelper.displaySubstitutableErrorMessage(null, "Failed to instantiate class $ defined as the Workflow.ActivityType property in UFSSetup.properties.", typeName);
            } catch (ClassCastException e) {
                // Reached when the class loads and instantiates but is not an ActivityType.
                ELogger.log(Level.ERROR, Helper.stringSubstitution(
                        "Class $ defined as the Workflow.ActivityType property in UFSSetup.properties is not an ActivityType.", "$", typeName), false);
                DesignerHelper.displaySubstitutableErrorMessage(null, "Class $ defined as the Workflow.ActivityType property in UFSSetup.properties is not an ActivityType.", typeName);
            }
        }
        // The stored type stays selectable even when its configured class did not load here.
        if (!_typesMap.containsKey(_currentActivityType.getDisplayName())) {
            choices.add(_currentActivityType.getDisplayName());
            _typesMap.put(_currentActivityType.getDisplayName(), _currentActivityType);
        }
        // Items are appended in list order; on an empty Swing combo the first item added becomes
        // selected, which updatePropertiesPanel then replaces with the stored type.
        _typeChooser.initChoices(choices);

        // The version is passed as the change-tracking root; the panel stays empty until
        // setActivityVersion is called in updatePropertiesPanel.
        _startupParamsPanel= new StartupParamsPanel(_activityVersion);
        _completionStates= new EditableStringList(_activityVersion.getCompletions(), _activityVersion);
        // Input and output names go through FieldNameListModel, so edited entries are normalised
        // and validated as field names.
        _inParams= new EditableStringList(_activityVersion.getIns(), new FieldNameListModel(), _activityVersion);
        _outParams= new EditableStringList(_activityVersion.getOuts(), new FieldNameListModel(), _activityVersion);

        _refreshButton= new JButton(REFRESH);
        // Replaces ins, outs and completions with what the selected type reports for the current
        // startup values, then flags the version as edited.
        _refreshButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateInsOutsCompletions();
                _activityVersion.setChangedByDesigner(true);
            }
        });

        updatePropertiesPanel();

        setPropertiesReadOnly(isReadOnly());

        _typeChooser.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The same type instance from _typesMap is reused on each switch, so selecting a
                // type again restores the very object used before.
                _currentActivityType= (ActivityType)_typesMap.get(_typeChooser.getValue());
                _typeDescription.setText(new HTMLText(_currentActivityType.getDescription()).italic().toString());
                // Rebuilds the startup rows for the new type; their values come from the version's
                // stored startups, not from what was typed into the previous rows.
                _startupParamsPanel.setActivityType(_currentActivityType);
                _refreshButton.setEnabled(_currentActivityType.supportsRefresh());

                // click the refresh button on type selection if the activity type supports refresh
                if (_currentActivityType.supportsRefresh()) {
                    // doClick runs the refresh listener at once, so the lists already reflect the
                    // new type before editability is set below.
                    _refreshButton.doClick();
                }
                // The read-only flag is not checked here; in read-only mode the combo is not
                // shown, so this listener only fires while editable.
                setinOutCompletionEditable(_currentActivityType.isEditable());
                _activityVersion.setChangedByDesigner(true);
            }
        });

        // Rows from top to bottom: name, type chooser with description and refresh button, startup
        // label, startup panel, three column headings, the three lists, and a filler.
        int ypos= 0;
        propertiesPanel.add(new JLabel("Name" + ": " + nameValue), 0, ypos++, 3, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12,12,12,12), 0, 0);

        GridBagPanel chooserPanel = new GridBagPanel ();
        chooserPanel.add(new JLabel(ACTIVITY_TYPE), 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,12,12,12), 0, 0);
        chooserPanel.add(_typeChooser, 1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,0,12,12), 0, 0);
        // Weight 1.0 gives the description all spare width in the chooser row.
        chooserPanel.add(_typeDescription, 2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(0,0,12,12), 0, 0);
        chooserPanel.add(_refreshButton, 0, 1, 3, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,12,12,12), 0, 0);
        propertiesPanel.add(chooserPanel , 0, ypos++, 3, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0);
        propertiesPanel.add(new JLabel(STARTUP_PARAMS), 0, ypos++, 3, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12,12,12,12), 0, 0);
        propertiesPanel.add(_startupParamsPanel, 0, ypos++, 3, 1, 1.0, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,12,12,12), 0, 0);


        // The three headings share one row, so ypos advances only on the last of them; the lists
        // below follow the same pattern.
        propertiesPanel.add(new JLabel(IN_PARAMS), 0, ypos, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12,12,12,12), 0, 0);
        propertiesPanel.add(new JLabel(OUT_PARAMS), 1, ypos, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12,12,12,12), 0, 0);
        propertiesPanel.add(new JLabel("Completion States"), 2, ypos++, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12,12,12,12), 0, 0);

        propertiesPanel.add(_inParams, 0, ypos, 1, 1, 1.0, 0.8, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,12,12,12), 0, 0);
        propertiesPanel.add(_outParams, 1, ypos, 1, 1, 1.0, 0.8, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,12,12,12), 0, 0);
        propertiesPanel.add(_completionStates, 2, ypos++, 1, 1, 1.0, 0.8, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,12,12,12), 0, 0);

        // The empty panel with both weights 1.0 takes leftover space and keeps the other rows at
        // the top.
        propertiesPanel.add(new JPanel(), 0, ypos++, 3, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0);

        return propertiesPanel;
    }

    /** Updates the properties panel from the
     *  latest activity version */
    protected void updatePropertiesPanel() {
        // After the chooser listener is attached, setValue below can fire it, which refreshes the
        // lists and marks the version changed.
        _activityVersion= (InteractiveActivityVersion)_activity.getLatest();
        _currentActivityType= _activityVersion.getActivityType();
        _typeChooser.setValue (_currentActivityType.getDisplayName());
        // setActivityVersion rebuilds the startup rows for the stored type and fills them from the
        // stored startups.
        _startupParamsPanel.setActivityVersion(_activityVersion);
        _completionStates.setValues(_activityVersion.getCompletions());
        _inParams.setValues(_activityVersion.getIns());
        _outParams.setValues(_activityVersion.getOuts());
        // Points change tracking at the version just loaded, since _activity.getLatest() may
        // return a different object than before.
        _startupParamsPanel.setChangeable(_activityVersion);
        _completionStates.setChangeable(_activityVersion);
        _inParams.setChangeable(_activityVersion);
        _outParams.setChangeable(_activityVersion);
    }

    /** Set the read-only mode on or off
     * for parameter panels of the function */
    protected void setPropertiesReadOnly(boolean isReadOnly) {
        // Lists are enabled only when not read-only and the type allows editing; the refresh
        // button likewise needs both not read-only and supportsRefresh.
        boolean isEditiable = _currentActivityType.isEditable();
        _completionStates.setEnabled(isReadOnly ? false : isEditiable);
        _inParams.setEnabled(isReadOnly ? false : isEditiable);
        _outParams.setEnabled(isReadOnly ? false : isEditiable);
        // Only the components existing at this moment are toggled; rows created later by populate
        // start enabled.
        _startupParamsPanel.setEnabled(!isReadOnly);
        _typeChooser.setReadOnly(isReadOnly);
        _refreshButton.setEnabled(isReadOnly ? false : _currentActivityType.supportsRefresh());
    }

    /**
     * Applies only the type's editability and ignores read-only mode; it is called from the
     * chooser listener.
     */
    protected void setinOutCompletionEditable (boolean isEditable) {
        _completionStates.setEnabled(isEditable);
        _inParams.setEnabled(isEditable);
        _outParams.setEnabled(isEditable);
    }

    /** Also applies the read-only mode to the parameter panels
     */
    public void setReadOnly (boolean readOnly) {
        // The base frame's read-only handling runs first, then the parameter panels follow the
        // same mode.
        super.setReadOnly(readOnly);
        setPropertiesReadOnly(readOnly);
    }

    /**
     * Example: "  order_id " becomes "ORDER_ID"; a 60-character name keeps its first 50; a blank
     * entry or one rejected by FieldNameUtility leaves the list element unchanged.
     */
    class FieldNameListModel extends DefaultMutableListModel {
        public void setValueAt(Object value, int index) {
            String fieldName= ((String)value).trim().toUpperCase();
            if (fieldName.length() > 50) {
                fieldName= fieldName.substring(0,50);
            }
            if (fieldName.length() == 0) {
                return;
            }
            if (FieldNameUtility.validateFieldNameAndDisplayError(fieldName, false, null)) {
                super.setElementAt(fieldName, index);
            }
        }
    }

    /** Stores the panel values into the
     *  activity version before saving */
    public boolean save() {
        // The version must hold the panel values before the base save runs, or the stored data
        // would be stale.
        stashActivityAttributes();
        return super.save();
    }

    /** Called by save() to update the activity version
     *  from this panel's values. */
    protected void stashActivityAttributes() {
        // In read-only mode the chooser returns the label text, which is the stored type's display
        // name; that name is always in _typesMap because buildPropertiesPanel adds it if missing.
        _activityVersion.setActivityType((ActivityType)_typesMap.get(_typeChooser.getValue()));
        // For the custom type this is the name/value list; otherwise every declared parameter
        // appears, unselected combos mapping to null.
        _activityVersion.setStartups(_startupParamsPanel.getValuesMap());
        _activityVersion.setCompletions(_completionStates.getValues());
        _activityVersion.setIns(_inParams.getValues());
        _activityVersion.setOuts(_outParams.getValues());
    }

    /** Called when a startup parameter combo box is changed */
    public void actionPerformed (ActionEvent e) {
        // Only the startup parameter combos register this frame as listener; changing such an
        // option can change the reported ins, outs and completions.
        if (e.getSource() instanceof JComboBox) {
            _activityVersion.setChangedByDesigner(true);
            updateInsOutsCompletions();
        }
    }

    // try to get the interactive activity type ins/outs/completions info
    private void updateInsOutsCompletions() {
        // The type is looked up from the chooser again rather than taken from
        // _currentActivityType; after the chooser listener both are the same instance.
        ActivityType activityType = (ActivityType)_typesMap.get(_typeChooser.getValue());
        InteractiveActivityInfo info = activityType.getInteractiveActivityInfo(_startupParamsPanel.getValuesMap());
        // A null info leaves the three lists exactly as they were.
        if (info != null) {
            _inParams.setValues(info.getInParameters());
            _outParams.setValues(info.getOutParameters());
            _completionStates.setValues(info.getCompletionStates());
        }
    }

    /**
     * Works in two modes: a name/value pair list for the custom type, or one labelled input per
     * startup parameter declared by the type.
     */
    class StartupParamsPanel extends GridBagPanel {
        private final static String VALUE_TITLE = "Value";
        private final static String NAME_TITLE = "Name";
        /**
         * Null until setActivityVersion; populate reads its startups, so setActivityType must not
         * run before a version is set.
         */
        private InteractiveActivityVersion _activityVersion = null;
        private ActivityType _activityType = null;
        private HashMap _componentMap = null;
        private EditableNameValuePairList _nameValuePairList = null;
        /**
         * Handed to the name/value list so its edits are tracked against the activity version.
         */
        private ChangeableRoot _changeable;


        public StartupParamsPanel(ChangeableRoot changeable) {
            super();
            _changeable = changeable;
        }

        public void setActivityVersion (InteractiveActivityVersion activityVersion) {
            _activityVersion = activityVersion;
            setActivityType(activityVersion.getActivityType());
        }

        public void setActivityType (ActivityType activityType) {
            _activityType = activityType;
            populate();
        }

        /** Populates this panel with components based on the
         * activityType startup definition  */
        private void populate() {
            // removeAll drops the previous rows along with their listeners, so each call rebuilds
            // the panel from scratch.
            removeAll();
            if (_activityType instanceof CustomActivityType) {
                _nameValuePairList = new EditableNameValuePairList(_activityVersion.getStartups(), NAME_TITLE, VALUE_TITLE, _changeable, true);
                _componentMap = null;
                add(_nameValuePairList, 0, 0);
            } else {
                _componentMap = new HashMap();
                _nameValuePairList = null;
                int ypos=0;
                for (Iterator iterator=_activityType.getStartupParameterNames().iterator(); iterator.hasNext();) {
                    String  name = (String)iterator.next();
                    List    choice = _activityType.getValueOptionsForKey (name);
                    JComponent inComponent = null;
                    JComponent layoutComponent = null;
                    // The stored value for this parameter, or null when the version has none.
                    String  value = (String)_activityVersion.getStartups().get(name);
                    boolean isMandatory = _activityType.isParameterMandatory(name);
                    // Parameters without value options get free text input; those with options get
                    // a combo box.
                    if (choice == null) {
                        int displayType = _activityType.getStartupParameterType(name);
                        // display type 1 is shown as a multi-line text area
                        if (displayType == 1) {
                            inComponent = new JTextArea(4, 50);
                            layoutComponent = new JScrollPane(inComponent);
                            ((JScrollPane)layoutComponent).setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
                            ((JTextArea)inComponent).setWrapStyleWord(true);
                            ((JTextArea)inComponent).setLineWrap(true);
                        } else {
                            inComponent = new JTextField (50);
                            layoutComponent = inComponent;
                        }
                        if (value!=null) {
                            ((JTextComponent)inComponent).setText(value);
                        }
                        // Typing in a text input marks the version as changed; the listener is
                        // attached after the stored text is set, so loading does not.
                        inComponent.addKeyListener(new KeyListener() {
                            public void keyPressed(KeyEvent e) {
                            }
                            public void keyReleased(KeyEvent e) {
                            }
                            public void keyTyped(KeyEvent e) {
                                _activityVersion.setChangedByDesigner(true);
                            }
                        });
                    } else {
                        // Index 0 is a placeholder that getValuesMap turns into a null value.
                        inComponent = new JComboBox();
                        layoutComponent = inComponent;
                        ((JComboBox)inComponent).addItem("-- Please select --");
                        for (Iterator iter = choice.iterator(); iter.hasNext();) {
                            String choiceString = (String)iter.next();
                            ((JComboBox)inComponent).addItem(choiceString);
                        }
                        // A non-editable Swing combo ignores a stored value that is not among the
                        // options, so the placeholder stays selected and the value reads back as
                        // null.
                        if (value!=null) {
                            ((JComboBox)inComponent).setSelectedItem(value);
                        } else {
                            ((JComboBox)inComponent).setSelectedIndex(0);
                        }
                        ((JComboBox)inComponent).addActionListener(WFInteractiveActivityFunctionFrame.this);
                    }
                    // The inner input component is kept rather than its scroll pane, so
                    // getValuesMap can read its text.
                    _componentMap.put(name, inComponent);
                    // The first column holds an asterisk for mandatory parameters, matching the "*
                    // mandatory" heading.
                    add(new JLabel(isMandatory ? "*" : ""), 0, ypos, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,0,4,4), 0, 0);
                    add(new JLabel(name), 1, ypos, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,0,4,12), 0, 0);
                    add(layoutComponent, 2, ypos++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,4,0), 0, 0);
                }
            }
            validate();
        }

        /** Returns the name/value pairs of this
         * panel as a map */
        public Map getValuesMap() {
            // Custom mode delegates to the pair list; otherwise a TreeMap returns the parameters
            // sorted by name, text inputs giving their text (possibly empty) and combos on the
            // placeholder giving null.
            if (_nameValuePairList != null) {
                return _nameValuePairList.getValuesMap();
            } else {
                TreeMap map=new TreeMap();
                for (Iterator iterator = _componentMap.keySet().iterator(); iterator.hasNext();) {
                    String name = (String) iterator.next();
                    JComponent comp = (JComponent)_componentMap.get(name);
                    String value = null;
                    if (comp instanceof JTextComponent) {
                        value = ((JTextComponent)comp).getText();
                    } else if (comp instanceof JComboBox && ((JComboBox)comp).getSelectedIndex() != 0) {
                        value = (String) ((JComboBox)comp).getSelectedItem();
                    }
                    map.put(name, value);
                }
                return map;
            }
        }

        public void setEnabled(boolean enabled) {
            // Custom mode toggles the pair list; otherwise each input component is toggled, while
            // the labels stay as they are.
            if (_nameValuePairList != null) {
                _nameValuePairList.setEnabled(enabled);
            } else {
                for (Iterator iterator = _componentMap.values().iterator(); iterator.hasNext();) {
                    JComponent jComponent = (JComponent) iterator.next();
                    jComponent.setEnabled(enabled);
                }
            }
        }

        public void setChangeable(ChangeableRoot changeable) {
            // Kept for the next populate and passed on now only in custom mode; the per-parameter
            // inputs do not use it.
            _changeable = changeable;
            if (_nameValuePairList != null) {
                _nameValuePairList.setChangeable(changeable);
            }
        }
    }

    /**
     * Holds both a combo and a label but shows only one; setValue updates both so that switching
     * modes shows the same value.
     */
    class TypeChooser extends GridBagPanel {
        JComboBox _comboBox = new JComboBox();
        JLabel _label = new JLabel();
        boolean _readOnly = false;

        public TypeChooser (boolean readOnly) {
            super();
            _readOnly = readOnly;
            if (readOnly) {
                add(_label, 0, 0, new Insets(0,0,0,0));
            } else {
                add(_comboBox, 0, 0, new Insets(0,0,0,0));
            }
        }

        public void setValue (String value) {
            _comboBox.setSelectedItem(value);
            _label.setText (value);
        }

        public String getValue () {
            // Read-only mode returns the label text, which follows only setValue, not selections
            // made in the combo.
            if (_readOnly) {
                return _label.getText();
            } else {
                return (String)_comboBox.getSelectedItem();
            }
        }

        public void setReadOnly (boolean readOnly) {
            // The components are swapped only when the mode actually changes; revalidate lays out
            // the panel again either way.
            if (_readOnly != readOnly) {
                if (readOnly) {
                    remove (_comboBox);
                    add (_label, 0, 0, new Insets(0,0,0,0));
                } else {
                    remove (_label);
                    add (_comboBox, 0, 0, new Insets(0,0,0,0));
                }
            }
            _readOnly = readOnly;
            revalidate();
        }

        /**
         * Appends to whatever is already in the combo; existing items are not cleared.
         */
        public void initChoices(List choices)                               {
            for (Iterator iterator=choices.iterator(); iterator.hasNext();) {
                String item = (String) iterator.next();
                _comboBox.addItem(item);
            }
        }

        /**
         * Only the combo gets the listener, so the label shown in read-only mode never fires
         * selection events.
         */
        public void addActionListener(ActionListener actionListener)        {
            _comboBox.addActionListener(actionListener);
        }
    }

}
