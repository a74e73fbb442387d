/*
 * Builds the edit dialog for a pause node, with its name, description, event id, repeat schedule
 * and script, filled in from the node's current values. The schedule is a group of four radio
 * buttons with one text field for each of Minutes, Hours and Daily; setEnabled keeps only the
 * field of the chosen button editable and runs again on every button click. validateConfig checks
 * the chosen schedule value and then the event id, and returns the first error message or null.
 * getConfig packs the widget values into a PauseNodeConfig, with getScheduleType and
 * getScheduleValue turning the radio selection into a stored type and value pair.
 */
package com.evvalio.ufs.designer.client.workflow.framework.input;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.panels.GridBagPanel;
import com.evvalio.ufs.designer.client.ScriptPanel;
import com.evvalio.ufs.designer.client.drawing.action.ActionMemento;
import com.evvalio.ufs.designer.client.fields.FieldNameUtility;
import com.evvalio.ufs.designer.client.workflow.framework.WFCanvas;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.validation.ScriptTextOwner;
import com.evvalio.ufs.workflow.designer.model.drawingElement.PauseNodeConfig;
import com.evvalio.ufs.workflow.designer.model.drawingElement.PauseNodePrimitive;
import com.evvalio.ufs.workflow.designer.model.drawingElement.WFNodePrimitive;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class PauseNodeConfigDialog extends AbstractNodeConfigDialog {

    private JTextField _nodeName;
    private JTextField _eventId;
    private JTextArea _description;
    private JTextField _minutes;
    private JTextField _hours;
    private JTextField _dailyTime;

    private PauseScriptPanel _pauseScriptPanel;
    /**
     * Created in buildSchedulePanel and read by setEnabled, validateConfig and the schedule
     * getters, so those calls need buildSchedulePanel to have run first.
     */
    JRadioButton none;
    JRadioButton minutes;
    JRadioButton hours;
    JRadioButton daily;

    protected static final String SCRIPT = "Script:";
    private static final String SCHEDULE_TITLE =  "Repeat script execution at intervals of:";
    private static final String EVENT_ID = "Event id";
    /**
     * The None, Minutes and Hours labels also serve as the stored schedule type strings, and
     * initialiseScheduleUIValues compares the node's type against them.
     */
    private static final String SCHEDULE_NONE = "None";
    private static final String SCHEDULE_MINUTES = "Minutes";
    private static final String SCHEDULE_HOURS = "Hours";
    /**
     * Used only as the button label: the stored type for this choice is the literal "Daily", in
     * both getScheduleType and initialiseScheduleUIValues.
     */
    private static final String SCHEDULE_DAILY = "Daily at";
    /**
     * Format hint shown beside the daily time field; validateConfig enforces the same two-digit
     * hh:mm form.
     */
    private static final String DAILY_TIME = "hh:mm";
    

    public PauseNodeConfigDialog(WFCanvas canvas, WFNodePrimitive node) {
        super(canvas, node);
        this.setTitle(getTitleText());
        init();
    }

    protected String getTitleText() {
        return "Pause Node Configuration";
    }

    protected JComponent createMainPanel() {
        GridBagPanel mainPanel = new GridBagPanel();
        _nodeName = new JTextField();
        _nodeName.setText(_node.getName());
        _description = new JTextArea(2, 50);
        _description.setText(_node.getDescription());
        // The cast assumes the dialog is only opened for a PauseNodePrimitive; any other node type
        // throws ClassCastException here.
        PauseNodePrimitive pause = (PauseNodePrimitive)_node;
        _eventId = new JTextField();
        _eventId.setText(pause.getEventId());
        _pauseScriptPanel = new PauseScriptPanel();
        
        // Creates the radio buttons and schedule fields, so it has to run before setEnabled below.
        JComponent schedulePanel = buildSchedulePanel();

        // Row counter: each label is placed at ypos and its field at ypos++, so every label and
        // field pair shares one row before moving down.
        int ypos = 0;
        mainPanel.add(new JLabel("Name"), 0, ypos, 0.0, 0.0, new Insets(12, 12, 6, 12));
        mainPanel.add(_nodeName, 1, ypos++, 1.0, 0.0, new Insets(12, 0, 6, 12));

        mainPanel.add(new JLabel("Description"), 0,
                ypos, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(0, 12, 12, 12), 0, 0);
        JScrollPane descScroll = new JScrollPane(_description);
        _description.setLineWrap(true);
        _description.setWrapStyleWord(true);
        descScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        mainPanel.add(descScroll, 1, ypos++, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 6, 12), 0, 0);

        mainPanel.add(new JLabel(EVENT_ID), 0, ypos, 0.0, 0.0, new Insets(0, 12, 12, 12));
        mainPanel.add(_eventId, 1, ypos++, 1.0, 0.0, new Insets(0, 0, 12, 12));
        
        // Spans both columns; its vertical weight of 1.0 matches the script panel's, so the two
        // share any extra height.
        mainPanel.add(schedulePanel, 0, ypos++, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 12, 6, 12), 0, 0);
        mainPanel.add(new JLabel(SCRIPT), 0, ypos++, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(0, 12, 3, 12), 0, 0);
        mainPanel.add(_pauseScriptPanel, 0, ypos++, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(0, 12, 12, 12), 0, 0);
        // Sets the enabled state for the selection made while prefilling, because setSelected
        // fires no ActionEvent and the radio listeners only react to clicks.
        setEnabled();

        return mainPanel;
    }

    /**
     * Reads the widgets as they stand; the script text is null while the Wizard tab is selected,
     * and the schedule value is null for None.
     */
    public ActionMemento getConfig() {

        return new PauseNodeConfig(_nodeName.getText(),
                _description.getText(),
                _pauseScriptPanel.getScriptText(),
                _eventId.getText(),
                getScheduleType(),
                getScheduleValue());
    }

    /**
     * Inner class so it can reach _node; it shows an empty Wizard tab and an Advanced tab holding
     * the script editor.
     */
    class PauseScriptPanel extends JTabbedPane {

        private JComponent _wizardPanel;
        private ScriptPanel _textPanel;

        private static final int WIZARD_TAB_INDEX = 0;
        private static final int ADVANCED_TAB_INDEX = 1;

        public PauseScriptPanel() {
            _wizardPanel = createWizardPanel();
            _textPanel = createTextPanel();
            add("Wizard", _wizardPanel);
            add("Advanced", _textPanel);
            // Advanced is selected before Wizard is disabled, so the tab shown at open is the one
            // that can be used.
            setSelectedIndex(ADVANCED_TAB_INDEX);
            setEnabledAt(WIZARD_TAB_INDEX, false);
            setPreferredSize(new Dimension(500, 350));
        }

        private ScriptPanel createTextPanel() {
            // The editor works on the node's underlying object, cast to ScriptTextOwner; that cast
            // fails if the object does not implement it.
            return new ScriptPanel((ScriptTextOwner)_node.getNode(), true);
        }

        private JComponent createWizardPanel() {
            return new JPanel();
        }

        public String getScriptText() {
            // The Wizard tab provides no script text, so null is returned while it is selected.
            if (PauseScriptPanel.this.getSelectedIndex() == WIZARD_TAB_INDEX)
                return null;
            else
                return _textPanel.getScriptText();
        }
    }
    
    /**
     * Each radio button's listener only calls setEnabled; the ButtonGroup allows at most one of
     * them to be selected at a time.
     */
    private JComponent buildSchedulePanel(){
    	
        none = new JRadioButton(SCHEDULE_NONE);
        none.addActionListener(new ActionListener() {
        		public void actionPerformed(ActionEvent e) {
        			setEnabled();	
        		}
        });
        minutes = new JRadioButton(SCHEDULE_MINUTES);
        minutes.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			setEnabled();	
    		}
        });
        hours = new JRadioButton(SCHEDULE_HOURS);
        hours.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			setEnabled();	
    		}
        });
        daily = new JRadioButton(SCHEDULE_DAILY);
        daily.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			setEnabled();	
    		}
        });
        ButtonGroup bg = new ButtonGroup();
        bg.add(none);
        bg.add(minutes);
        bg.add(hours);
        bg.add(daily);
        
        _minutes = new JTextField(6);
        _hours = new JTextField(6);
        _dailyTime = new JTextField(6);
        
        // Runs after the buttons and fields exist, so it can select a button and fill the matching
        // field.
        initialiseScheduleUIValues();

        // columns widths & spacers
        final String C_SPACE = "3dlu";
        final String C_FIELDX = "pref";
        final String C_FIELD_SPACE = "5dlu";
        final String C_FIELD = "pref";
        final String C_UNIT_SPACE = "3dlu";
        final String C_UNIT = "pref";
        final String C_END = "30dlu";

        // Rows heights & spacers
        final String R_SPACE = "2dlu";
        final String R_FIELD = "pref";
        final String R_SPACE2 = "0dlu";
        final String R_END = "1dlu";

        // Nine columns and eleven rows: the title sits in row 2, the buttons in column 4 at rows
        // 4, 6, 8 and 10, their fields in column 6, and the hh:mm hint in column 8.
        FormLayout layout = new FormLayout(
                C_SPACE + ", " + C_FIELDX + ", " + C_FIELD_SPACE +
                ", " + C_FIELD + ", " + C_UNIT_SPACE + ", " + C_UNIT + ", " + C_SPACE + 
                ", " + C_UNIT + ", " + C_END, R_SPACE + ", " + R_FIELD + ", " + R_SPACE + ", " + R_FIELD + ", " + R_SPACE2 + ", " + R_FIELD+ ", " + R_SPACE2 + ", " + R_FIELD + ", " + R_SPACE2 + ", " + R_FIELD + ", " + R_END);

        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        // Starts at column 2 and spans 8 columns, through to the last column.
        pb.addLabel(SCHEDULE_TITLE, cc.xyw(2, 2, 8));
        pb.add(none, cc.xy(4, 4));
        pb.add(minutes, cc.xy(4, 6));
        pb.add(_minutes, cc.xy(6, 6));
        pb.add(hours, cc.xy(4, 8));
        pb.add(_hours, cc.xy(6, 8));
        pb.add(daily, cc.xy(4, 10));
        pb.add(_dailyTime, cc.xy(6, 10));
        pb.addLabel(DAILY_TIME, cc.xy(8, 10));

        pb.setBorder(BorderFactory.createTitledBorder("Scheduling"));
        return pb.getPanel();
    }
    
    
    /**
     * An empty or null type, or "None", selects None; an unrecognised type selects no button,
     * leaving every field disabled and getScheduleType returning null.
     */
    private void initialiseScheduleUIValues(){
    	String scheduleType = ((PauseNodePrimitive) _node).getScheduleType();
    	String scheduleValue = ((PauseNodePrimitive) _node).getScheduleValue();
    	
    	if(StringUtil.isStringNullOrEmpty(scheduleType) || scheduleType.equals(SCHEDULE_NONE)){
    		none.setSelected(true);
    	} else if(scheduleType.equals(SCHEDULE_MINUTES)){
    		minutes.setSelected(true);
    		_minutes.setText(scheduleValue);    		
    	} else if(scheduleType.equals(SCHEDULE_HOURS)){
    		hours.setSelected(true);
    		_hours.setText(scheduleValue);    		
    	} else if(scheduleType.equals("Daily")){
    		// Matched against "Daily" instead of SCHEDULE_DAILY, because getScheduleType saves
    		// that literal.
    		daily.setSelected(true);
    		_dailyTime.setText(scheduleValue);    		
    	}
    }
    
    /**
     * Disables all three fields, then re-enables the one that matches the selected button; with
     * None or nothing selected all stay disabled, although any text they hold is kept.
     */
    private void setEnabled(){
    	_minutes.setEnabled(false);
    	_hours.setEnabled(false);
    	_dailyTime.setEnabled(false);
    	
    	if(minutes.isSelected()){
    		_minutes.setEnabled(true);
    	} else if(hours.isSelected()){
    		_hours.setEnabled(true);
    	} else if(daily.isSelected()){
    		_dailyTime.setEnabled(true);
    	}    	
    	
    }
    
    /**
     * Only the field of the selected schedule button is checked; the first failure moves focus to
     * the field at fault and returns its message, so schedule errors come before event id errors.
     * Integer.valueOf does not trim, so " 5", "1.5" or a value beyond the int range fails as
     * invalid, and "0" or "-3" fails with the must be > 0 message.
     */
    protected String validateConfig(){
    	//check schedule values
        if(minutes.isSelected()){
        	String m = _minutes.getText();
        	if(StringUtil.isStringNullOrEmpty(m)){
        		_minutes.requestFocus();
        		return "minutes interval is required";
        	} else {
        		try {
        			int m1 = Integer.valueOf(m);
        			if (m1<=0){
        				_minutes.requestFocus();
        				return "minutes interval is invalid - must be > 0";
        			}
        		} catch (NumberFormatException e){
        			_minutes.requestFocus();
        			return "minutes interval is invalid";
        		}
        	}
        } else if(hours.isSelected()){
        	String h = _hours.getText();
        	if(StringUtil.isStringNullOrEmpty(h)){
        		_hours.requestFocus();
        		return "hours interval is required";
        	} else {
        		try {
        			int h1 = Integer.valueOf(h);
        			if (h1<=0){
        				_hours.requestFocus();
        				return "hours interval is invalid - must be > 0";
        			}
        		} catch (NumberFormatException e){
        			_hours.requestFocus();
        			return "hours interval is invalid";
        		}
        	}    		
        } else if(daily.isSelected()){
        	String d = _dailyTime.getText();
        	if(StringUtil.isStringNullOrEmpty(d)){
        		_dailyTime.requestFocus();
        		return "daily time is required";
        	} else {
        		// hh:mm in the range 00:00 - 23:59
        		if (!d.matches("^([0-1][0-9]|[2][0-3]):([0-5][0-9])$")){
    				// Reached for text such as 9:30 (one hour digit), 24:00 or 12:60; 00:00 to
    				// 23:59 with two digits each passes.
    				_dailyTime.requestFocus();
    				return "daily time is invalid - should be in format hh:mm (00:00 - 23:59)";        			
        		}
        	}
        }

    	// The event id is optional: only a non-empty id goes through the field name check, and the
    	// FormException message is appended to the error.
    	String e = _eventId.getText();
    	if(!StringUtil.isStringNullOrEmpty(e)){
	    	try {
	    		FieldNameUtility.validateFieldName(e, false, false, null);
	    	} catch(FormException fe){
	    		_eventId.requestFocus();
	    		return "Event id is invalid - " + fe.getMessage();
	    	}
    	}
    	return null;
    }
    
    /**
     * Returns the raw field text without trimming; it is null for None or when no button is
     * selected.
     */
    private String getScheduleValue(){
    	if(none.isSelected()){
    		return null;
    	} else if(minutes.isSelected()){
    		return _minutes.getText();
        } else if(hours.isSelected()){
    		return _hours.getText();
        } else if(daily.isSelected()){
    		return _dailyTime.getText();    		
    	}
    	return null;
    }

    private String getScheduleType(){
    	if(none.isSelected()){
    		return SCHEDULE_NONE;
    	} else if(minutes.isSelected()){
    		return SCHEDULE_MINUTES;
        } else if(hours.isSelected()){
    		return SCHEDULE_HOURS;
        } else if(daily.isSelected()){
    		// The saved type for a daily schedule is "Daily", not the "Daily at" label.
    		return "Daily";
    	}
    	return null;
    }
}
