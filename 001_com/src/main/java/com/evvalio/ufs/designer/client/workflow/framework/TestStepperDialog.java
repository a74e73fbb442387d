/*
 * Runs a workflow process step by step against the server for testing, in a window that shows the
 * pending node, its parameters, the process attributes, tables and escalators, an audit trail and
 * a diagram of the running job. Pressing Start opens a test job through a server command. Each
 * later Step, task completion or escalator firing sends another command and then calls showNext,
 * which refreshes every view and asks the server for the next node enactment to decide which card
 * to show. Sub-jobs reported by a step or an escalator are pushed onto a stack of frames holding
 * the parent job, and are popped when the server reports the end of the current job. The fields
 * _jobId, _enactmentId, _jobIdOnPreviousStep and _finished are shared state that these methods
 * read and replace in a set order, and hiding the window asks the server to clear the records of
 * every job in _jobs.
 */
package com.evvalio.ufs.designer.client.workflow.framework;

import com.evvalio.common.gui.VerticalScrollPane;
import com.evvalio.common.gui.panels.GridBagPanel;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.HTMLText;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.client.drawing.framework.input.AbstractOkCancelDialog;
import com.evvalio.ufs.designer.client.workflow.applet.AppletCanvas;
import com.evvalio.ufs.designer.server.WFActivityCommand;
import com.evvalio.ufs.designer.server.WFProcessCommand;
import com.evvalio.ufs.designer.server.WFTestCommand;
import com.evvalio.ufs.kernel.ExceptionWrapper;
import com.evvalio.ufs.kernel.SystemValue;
import com.evvalio.ufs.kernel.TableColumnFieldI;
import com.evvalio.ufs.kernel.TableFieldStorageManager;
import com.evvalio.ufs.runtime.userState.FieldUserState;
import com.evvalio.ufs.workflow.designer.model.WFProcessModel;
import com.evvalio.ufs.workflow.resource.AssignmentMode;
import com.evvalio.ufs.workflow.server.auditing.Audit;
import com.evvalio.ufs.workflow.server.enactment.DecisionEnactmentDescriptorImpl;
import com.evvalio.ufs.workflow.server.enactment.EscalatorEnactmentDescriptorImpl;
import com.evvalio.ufs.workflow.server.enactment.ExecutionDescriptor;
import com.evvalio.ufs.workflow.server.enactment.InteractiveTaskEnactmentDescriptorImpl;
import com.evvalio.ufs.workflow.server.enactment.JoinEnactmentDescriptorImpl;
import com.evvalio.ufs.workflow.server.enactment.NodeEnactmentDescriptorImpl;
import com.evvalio.ufs.workflow.server.enactment.PauseEnactmentDescriptorImpl;
import com.evvalio.ufs.workflow.server.enactment.ProcessNodeEnactmentDescriptorImpl;
import com.evvalio.ufs.workflow.server.enactment.SplitEnactmentDescriptorImpl;
import com.evvalio.ufs.workflow.server.enactment.SystemTaskEnactmentDescriptorImpl;
import com.evvalio.ufs.workflow.server.enactment.state.State;
import com.evvalio.ufs.workflow.server.external.WorkflowManagement.EscalatorEnactmentDescriptor;
import com.evvalio.ufs.workflow.server.external.WorkflowManagement.JobDescriptor;
import com.evvalio.ufs.workflow.server.process.activity.ActivityVersion;
import com.evvalio.ufs.workflow.server.process.activity.FPLActivityVersion;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * A top-level frame rather than a modal dialog; the constructor builds the whole layout and shows
 * it, so constructing one opens the tester window at once.
 */
public class TestStepperDialog extends JFrame {
	private WFCanvas _canvas;
	/**
	 * Process input parameters sent when the job is opened; may be null, in which case
	 * openJobInServer replaces it with an empty map before adding the session id.
	 */
	private HashMap _inParams;
	private String _language;
	/**
	 * Passed to the server unchanged as PARAM_JOB_OPENER when the test job is opened.
	 */
	private String _jobOpener;
	/**
	 * The node enactment currently on screen. It is replaced by getNextEnactmentDesc, by a rebuilt
	 * copy carrying the chosen actor for interactive tasks, or by the interrupted enactment
	 * restored from a stack frame after an escalator sub-job ends.
	 */
	private NodeEnactmentDescriptorImpl _enactmentId;
	/**
	 * The job being stepped now; it switches to a sub-job in pushSubJob and back to the parent
	 * when showNext pops a frame.
	 */
	private JobDescriptor _jobId;
	/**
	 * Compared by reference with _jobId in showNext: when the two differ the table-name chooser is
	 * reloaded from the server, otherwise only the selected table's contents are refreshed.
	 */
	private JobDescriptor _jobIdOnPreviousStep = null;
	/**
	 * Set to true only by getNextEnactmentDesc when the server answers with the end-of-job marker,
	 * and reset to false at the start of each such call.
	 */
	private boolean _finished = false;
	
	protected JTable _auditTrailTable;
	protected JTable _inParamsTable;
	protected JTable _outParamsTable;
	protected JTable _startupParamsTable;
	protected AuditTrailTableModel _auditTrailTableModel;
	protected NameValueTableModel _inParamsTableModel;
	protected NameValueTableModel _outParamsTableModel;
	protected NameValueTableModel _startupParamsTableModel;
	protected CompletionStatePanel _completionStatePanel;
	protected CompletionStateDataModel _completionStateModel;
	private JButton _stepButton;
	private JButton _finishButton;
	private JButton _completeButton;
	private CardLayout _stepPanelLayout;
	private JLabel _systemTaskName;
	private JLabel _systemTaskActivity;
	private JLabel _state;
	private JLabel _systemTaskDescription;
	private JLabel _interactiveTaskName;
	private JLabel _interactiveTaskActor;
	private JLabel _interactiveTaskDescription;
	private JLabel _decisionNodeName;
	private JLabel _pauseEventId;
	private JLabel _pauseNodeName;
	private JTextArea _pauseScriptText;
	private JTextArea _decisionScriptText;
	private JTextArea _systemActivityScriptText;
	private JLabel _splitNodeName;
	private JLabel _joinNodeName;
	private JLabel _joinsSplitNodeName;
	private JLabel _processNodeName;
	private JLabel _subProcessName;
	private JPanel _stepCardPanel;
	private JScrollPane _auditTablescroller;
	private JSplitPane _southPanel;
	/**
	 * Holds a JobStackFrame for each parent job waiting on a sub-job; the bottom frame is the
	 * top-level job, so iterating from the start yields the path used for the breadcrumbs.
	 */
	private Stack _jobStack = new Stack();
	private JLabel _breadCrumbsLabel;
	/**
	 * Every job opened in this session, top-level and sub-jobs, in the order they were opened; the
	 * whole list is sent for the audit trail and for clearing records when the window is hidden.
	 */
	private List _jobs = new ArrayList();
	private ProcAttrTableModel _procAttrTableModel;
	private ListComboBoxModel _procTablesChooserModel = null;
	private ProcTableTableModel _procTableTableModel = null;
	private EscalatorsTableModel _escalatorsTableModel;
	private JTable _escalatorsTable;
	/**
	 * Read-only diagram of the running job, shown in the right-hand side of the outer split.
	 */
	private AppletCanvas _jobStatusCanvas;
	
	private static final String AUDIT_TRAIL_PANEL_LABEL = "Audit Trail";
	private static final String INTERACTIVE_TASK_PANEL_INFO = "Please set output parameter values, select a completion state and click \"Complete task and step\"";
	private static final String INPUT_PARAMS = "Input parameters";
	private static final String OUTPUT_PARAMS = "Output parameters";
	private static final String STARTUP_PARAMS = "Startup parameters";
	private static final String COMPLETION_STATES = "Completion states";
	private static final String COMPLETE_BUTTON = "Complete task and step";
	private static final String STEP_BUTTON = "Step";
	private static final String START_BUTTON = "Start";
	private static final String FINISH_BUTTON = "Finished";
	private static final String CANCEL_BUTTON = "Cancel";
	private static final String FAILED_BUTTON = "Close (failed job)";
	private static final String DIALOG_TITLE = "Process Tester for process: ";
	private static final String NAME_LABEL = "Name: ";
	private static final String EVENT_LABEL = "Event id: ";
	private static final String SCRIPT_LABEL = "Script: ";
	private static final String JOIN_SPLIT_LABEL = "Associated split: ";
	private static final String SUB_PROCESS_LABEL = "Sub process: ";
	private static final String SYSTEM_TASK = "System task";
	private static final String INTERACTIVE_TASK = "Interactive task";
	private static final String DECISION = "Decision";
	private static final String PAUSE = "Pause";
	private static final String SPLIT = "Split";
	private static final String JOIN = "Join";
	private static final String SUB_PROCESS = "Sub-process";
	private static final String PROCESS_ATTRIBUTES = "Process attributes";
	private static final String PROCESS_TABLES = "Process tables";
	private static final String PROCESS_DESCRIPTION = "Process description: ";
	private static final String ESCALATORS = "Outstanding escalators";
	private static final String DESCRIPTION_LABEL = "Description: ";
	private static final String ACTOR_LABEL = "Assigned actor: ";
	private static final String ACTIVITY_LABEL = "Activity: ";
	/**
	 * Placeholder shown for absent values; getDisplayString returns the same text for null or
	 * blank strings.
	 */
	private static final String NONE = "-";
	/**
	 * Card shown before the job starts and after it finishes or fails, so no stale node details
	 * stay visible.
	 */
	private static final String BLANK_CARD = "BLANK_CARD";
	private static final String INTERACTIVE_TASK_CARD = "INTERACTIVE_TASK_CARD";
	private static final String SYSTEM_TASK_CARD = "SYSTEM_TASK_CARD";
	private static final String DECISION_CARD = "DECISION_CARD";
	private static final String PAUSE_CARD = "PAUSE_CARD";
	private static final String SPLIT_CARD = "SPLIT_CARD";
	private static final String JOIN_CARD = "JOIN_CARD";
	private static final String PROCESS_NODE_CARD = "PROCESS_NODE_CARD";
	private static final int NUM_ERRORS_TO_SHOW = 5;
	private static final String PROCESS_ATTRIBUTES_MESSAGE = "To view long attribute values, hover over the value";
	private static final String PROCESS_TABLES_MESSAGE = "To view table data, select the required table attribute from the drop-down menu";
	private static final String ESCALATORS_TAB_HEADER_MESSAGE = "To fire an escalator, select it and click the <strong>Fire</strong> button at the bottom of the table.";
	protected static final String SELECT_ESCALATOR_MESSAGE = "Please select an escalator to fire.";
	private static final String IN_PROCESS = "In process: ";
	protected static final String BREADCRUMB_SEPARATOR = " -> ";
	private static final String FIRE = "Fire escalator";

	/**
	 * Builds the content, sets title, icon and size and makes the frame visible; the divider is
	 * positioned afterwards.
	 */
	public TestStepperDialog(WFCanvas canvas, String jobOpener, HashMap inParams, String language) {
		_canvas = canvas;
		_inParams = inParams;
		_language = language;
		_jobOpener = jobOpener;
		
		// Assumes the canvas model is a WFProcessModel; the same cast is repeated wherever the
		// process name is needed.
		setTitle(DIALOG_TITLE + ((WFProcessModel)_canvas.getModel()).getName());
		initContent();
		setIconImage(DesignerIconFactory.Instance().getImageIcon("images/UFSLogo.png").getImage());
		setSize(950, 750);
		setLocationRelativeTo(getOwner());
		setVisible(true);
		// A proportional divider location only takes effect once the split pane has a size, which
		// is why this runs after setVisible(true).
		_southPanel.setDividerLocation(0.6D);
	}

	/**
	 * Nests the panes: a vertical split with the audit trail above and, below, a split of the step
	 * cards and the attribute, table and escalator tabs. That split sits in a grid with the
	 * description, breadcrumbs and buttons, and the grid is paired with the job diagram in an
	 * outer horizontal split.
	 */
	private void initContent() {
		GridBagPanel auditTrailPanel = buildAuditTrailPanel();
		auditTrailPanel.setPreferredSize(new Dimension(600, 250));
		
		_procAttrTableModel = new ProcAttrTableModel();
		JTable procAttrTable = new JTable(_procAttrTableModel);
		// Column 1 holds the attribute values; the custom renderer adds a tooltip so long values
		// can be read in full.
		TableColumn col = procAttrTable.getColumnModel().getColumn(1);
		col.setCellRenderer(new ProcValueCellRenderer());
		JPanel procAttrsPanel = new JPanel(new BorderLayout(0, 12));
		procAttrsPanel.add(new JLabel(new HTMLText(PROCESS_ATTRIBUTES_MESSAGE).italic().toString()), BorderLayout.NORTH);
		
		JScrollPane procAttrTableScroll = new JScrollPane(procAttrTable);
		procAttrsPanel.add(procAttrTableScroll, BorderLayout.CENTER);
		
		_procTableTableModel = new ProcTableTableModel();
		JTable procTableTable = new JTable(_procTableTableModel);		
		
		JPanel procTablesPanel = new JPanel(new BorderLayout(0, 12));
		procTablesPanel.add(new JLabel(new HTMLText(PROCESS_TABLES_MESSAGE).italic().toString()), BorderLayout.NORTH);
		JPanel procTablesSubPanel = new JPanel(new BorderLayout(0, 12));
		_procTablesChooserModel = new ListComboBoxModel();
		JComboBox procTablesChooser = new JComboBox(_procTablesChooserModel);
		// Choosing a table name in the drop-down fetches that table's data for the current job and
		// reloads the grid below it.
		procTablesChooser.addActionListener(new ActionListener() {
			@Override	
			public void actionPerformed(ActionEvent e) {
				updateProcTableTableModel();
			}
		});
		procTablesSubPanel.add(procTablesChooser, BorderLayout.NORTH);
		JScrollPane procTablesTableScroll = new JScrollPane(procTableTable);
		procTablesSubPanel.add(procTablesTableScroll, BorderLayout.CENTER);
		procTablesPanel.add(procTablesSubPanel, BorderLayout.CENTER);
		
		_escalatorsTableModel = new EscalatorsTableModel();
		_escalatorsTable = new JTable(_escalatorsTableModel);
        _escalatorsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JPanel escalatorsPanel = new JPanel(new BorderLayout(0, 12));
		escalatorsPanel.add(new JLabel(new HTMLText(ESCALATORS_TAB_HEADER_MESSAGE).italic().toString()), BorderLayout.NORTH);
		JScrollPane escalatorsTableScroll = new JScrollPane(_escalatorsTable);
		escalatorsPanel.add(escalatorsTableScroll, BorderLayout.CENTER);
		JButton fireButton = new JButton(FIRE);
		fireButton.addActionListener(new ActionListener() {
			@Override	
			public void actionPerformed(ActionEvent e) {
				// getSelectedRow gives -1 when nothing is selected, and getRow maps -1 to null,
				// which leads to the information message below.
				int selectedRow = _escalatorsTable.getSelectedRow();
				EscalatorEnactmentDescriptor escDesc = _escalatorsTableModel.getRow(selectedRow);
				if (escDesc != null) {
					try {
						// Fires the escalator on the server, then treats any sub-job it reports
						// like one started by a step; if no sub-job is reported, showNext simply
						// refreshes the current job.
						EscalatorEnactmentDescriptorImpl enactmentDesc = fireEscalator(escDesc);
						pushSubJob(enactmentDesc);
						showNext();
					} catch (SubJobFailedToStartException e1) {
						return;
					} catch (Exception e1) {
						e1.printStackTrace();
						DesignerHelper.displayErrorMessage(TestStepperDialog.this, e1.getMessage());
					}
				}
				else {
					DesignerHelper.displayInfoMessage(TestStepperDialog.this, SELECT_ESCALATOR_MESSAGE);
				}
			}
		});
		escalatorsPanel.add(fireButton, BorderLayout.SOUTH);
		
		JTabbedPane tablesTabs = new JTabbedPane();
		tablesTabs.add(PROCESS_ATTRIBUTES, procAttrsPanel);
		tablesTabs.add(PROCESS_TABLES, procTablesPanel);
		tablesTabs.add(ESCALATORS, escalatorsPanel);
		
		_stepCardPanel = buildStepPanel();
		
		// The step cards take the left side and the tabs the right; the constructor later sets the
		// divider to 60% of the width.
		_southPanel = new JSplitPane();
		_southPanel.add(_stepCardPanel, "left");
		_southPanel.add(tablesTabs, "right");
		
		JPanel buttonPanel = buildButtonPanel();

		int ypos = 0;

		GridBagPanel mainPanel = new GridBagPanel();
		
		JSplitPane innerSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		innerSplit.add(auditTrailPanel);
		innerSplit.add(_southPanel);
		// Gives the audit trail roughly 175 pixels before the split to the panels below it.
		innerSplit.setDividerLocation(175);

		String description = ((WFProcessModel)_canvas.getModel()).getProcessVersion().getDescription(_language);
		// A process with no description in the chosen language shows "-".
		String descText = new HTMLText("<b>" + PROCESS_DESCRIPTION + "</b>" + (description == null ? NONE : description)).toHTML();
		
		// Row 0 spans both grid columns; row 1 pairs the "In process" label with the breadcrumbs,
		// row 2 takes all spare height with the splits and row 3 holds the buttons.
		mainPanel.add(
				new JLabel(descText), 
				0, 
				ypos++, 
				2, 
				1, 
				1.0D, 
				0.0D, 
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, 
				new Insets(12, 12, 12, 12), 0, 0);
		
		// Before a job is opened the stack is empty and _jobId is null, so the breadcrumb text
		// starts as an empty string.
		_breadCrumbsLabel = new JLabel(getProcessBreadcrumbs());
		mainPanel.add(
				new JLabel(IN_PROCESS), 
				0, 
				ypos, 
				1, 
				1, 
				0.0D, 
				0.0D, 
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, 
				new Insets(0, 12, 12, 12), 0, 0);
		mainPanel.add(
				_breadCrumbsLabel, 
				1, 
				ypos++, 
				1, 
				1, 
				1.0D, 
				0.0D, 
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, 
				new Insets(0, 12, 12, 12), 0, 0);
		mainPanel.add(
				innerSplit, 
				0, 
				ypos++, 
				2, 
				1, 
				1.0D, 
				1.0D, 
				GridBagConstraints.NORTHWEST, 
				GridBagConstraints.BOTH, 
				new Insets(0, 12, 12, 12), 0, 0);
		mainPanel.add(
				buttonPanel, 
				0, 
				ypos++, 
				2, 
				1, 
				0.0D, 
				0.0D, 
				GridBagConstraints.CENTER, 
				GridBagConstraints.NONE, 
				new Insets(0, 12, 12, 12), 0, 0);

		
		JPanel jobStatusPanel = buildJobStatusPanel();
		JSplitPane outerSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		outerSplit.add(mainPanel);
		outerSplit.add(jobStatusPanel);
		// The diagram gets whatever width is left past 600 pixels.
		outerSplit.setDividerLocation(600);
		
		getContentPane().add(outerSplit);
	}
	
	/**
	 * Reloads the grid for the table named in the chooser, using the current _jobId. The
	 * placeholder entry clears the grid instead of calling the server. Errors are only displayed
	 * here and do not call fail, so the step buttons keep their state.
	 */
	private void updateProcTableTableModel() {
		try {
			String selection = (String)_procTablesChooserModel.getSelectedItem();
			if ("-- Please select --".equals(selection)) {
				_procTableTableModel.update(null);
			}
			else {
				TestStepperTableData tableData = getTableFIeld(_jobId, selection);
				_procTableTableModel.update(tableData);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			DesignerHelper.displayErrorMessage(this, e1.getMessage());
		}
	}
	
	/**
	 * Renders attribute values normally and copies the same value into an HTML tooltip; values are
	 * cast to String, so this column expects string values.
	 */
	class ProcValueCellRenderer extends DefaultTableCellRenderer {

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus,
				int rowIndex, int vColIndex) {
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowIndex, vColIndex);
			setToolTipText(new HTMLText((String) value).toString());
			return this;
		}
		
	}
	
	/**
	 * Creates the three buttons whose enabled state is then driven by the setButtonState methods;
	 * Start and Step share one button distinguished by its label.
	 */
	private JPanel buildButtonPanel() {
		_completeButton = new JButton("Complete task and step");
		_completeButton.setEnabled(false);
		_completeButton.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
                // Commits any value still being typed in the output-parameter table, so
                // getValueMap later sees it.
                TableCellEditor tce = _outParamsTable.getCellEditor();
                if (tce != null) {
                    tce.stopCellEditing();
                }
                // The button stays disabled until the next interactive task card is shown, unless
                // no state is selected. If there are no completion states, nothing is sent and it
                // stays disabled.
                _completeButton.setEnabled(false);
                if (_completionStateModel.getSize() > 0) {
                    // The selection is checked here and again in completeInteractiveTask before
                    // the server is called.
                    String completionState = (String) _completionStatePanel.getSelectedValue();
                    if (completionState == null) {
                        DesignerHelper.displayErrorMessage(TestStepperDialog.this, "Please select a completion state.");
                        _completeButton.setEnabled(true);
                    } else {
                        completeInteractiveTask();
                    }
                }
            }
        });
		_stepButton = new JButton("Start");
		_stepButton.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
                try {
                    // Disabled before calling the server; it is enabled again only by
                    // setButtonStateStep when the card for a non-interactive node is shown.
                    _stepButton.setEnabled(false);
                    // The button label doubles as state: the first press opens the job, after
                    // which the label reads Step and later presses step the current job. The label
                    // changes whatever openJob returns.
                    if (START_BUTTON.equals(_stepButton.getText())) {
                        openJob();
                        _stepButton.setText(STEP_BUTTON);
                    } else {
                        stepAndCheckForNext();
                    }
                } catch (Exception e1) {
                    fail(e1, "Failed to step on to next task for process " + ((WFProcessModel)_canvas.getModel()).getName());
                }
            }
        });
		_finishButton = new JButton("Cancel");
		_finishButton.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
                // Cancel, Finished and the failed-job Close label all end up here; the setVisible
                // override does the clean-up.
                setVisible(false);
            }
        });
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(_stepButton);
		buttonPanel.add(_completeButton);
		buttonPanel.add(_finishButton);
		return buttonPanel;
	}
	
	/**
	 * True only once the end-of-job marker has been seen with no parent jobs left on the stack.
	 */
	private boolean isTopLevelJobFinished() {
		return _finished && _jobStack.isEmpty();
	}
	
	@Override
    public void setVisible(boolean b) {
        if (!b) {
            clearJobFromDB();
            _canvas.removeTestStepper(this);
        }
        super.setVisible(b);
    }

	/**
	 * Registers one card per node kind under the constant names used by the show methods, plus an
	 * empty card that is shown first.
	 */
	private JPanel buildStepPanel() {
		_stepPanelLayout = new CardLayout();
		JPanel stepCardPanel = new JPanel(_stepPanelLayout);
		stepCardPanel.add(new JPanel(), BLANK_CARD);
		stepCardPanel.add(buildInteractiveTaskPanel(), INTERACTIVE_TASK_CARD);
		stepCardPanel.add(buildSystemTaskPanel(), SYSTEM_TASK_CARD);
		stepCardPanel.add(buildDecisionPanel(), DECISION_CARD);
		stepCardPanel.add(buildPausePanel(), PAUSE_CARD);
		stepCardPanel.add(buildSplitPanel(), SPLIT_CARD);
		stepCardPanel.add(buildJoinPanel(), JOIN_CARD);
		stepCardPanel.add(buildProcessNodePanel(), PROCESS_NODE_CARD);
		_stepPanelLayout.show(stepCardPanel, BLANK_CARD);
		return stepCardPanel;
	}
	
	/**
	 * The diagram starts from the result of getDeepCopy on the canvas model rather than the model
	 * itself; updateJobStatusPanel later replaces its page model with the version the server
	 * reports for the job.
	 */
	private JPanel buildJobStatusPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		WFProcessModel model = (WFProcessModel)_canvas.getModel().getDeepCopy();
		_jobStatusCanvas = new AppletCanvas(_canvas.getView(), _canvas.getTransferFocusManager());
		_jobStatusCanvas.initCanvas(model);
		_jobStatusCanvas.getGrid().setShowGrid(false);
		// Scroll bars appear only when the diagram outgrows the panel.
		JScrollPane scroll = new VerticalScrollPane(_jobStatusCanvas, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		panel.add(scroll);
		return panel;
	}

	/**
	 * Lays out label and value pairs for a system task, with the activity script filling the
	 * remaining space at the bottom.
	 */
	private GridBagPanel buildSystemTaskPanel() {
		GridBagPanel systemTaskPanel = new GridBagPanel();
		_systemTaskName = new JLabel(NONE);
		_systemTaskActivity = new JLabel(NONE);
		_systemTaskDescription = new JLabel(NONE);
		// Read-only and transparent, so the script reads as text on the panel rather than as an
		// input field.
		_systemActivityScriptText = new JTextArea(NONE);
		_systemActivityScriptText.setEditable(false);
		_systemActivityScriptText.setOpaque(false);
		JScrollPane scriptScroll = new JScrollPane(_systemActivityScriptText);


		JLabel taskNameLabel = new JLabel(NAME_LABEL);
		final JLabel descriptionLabel = new JLabel(DESCRIPTION_LABEL);
		final JLabel activityLabel = new JLabel(ACTIVITY_LABEL);
		JLabel scriptLabel = new JLabel(SCRIPT_LABEL);


		// One bold font derived from the default label font is shared by every caption on this
		// card.
		Font bold = taskNameLabel.getFont().deriveFont(Font.BOLD);
		taskNameLabel.setFont(bold);
		descriptionLabel.setFont(bold);
		activityLabel.setFont(bold);
		scriptLabel.setFont(bold);

		int ypos = 0;
		systemTaskPanel.add(
				taskNameLabel, 
				0, 
				ypos, 
				1, 
				1, 
				0.0D, 
				0.0D, 
				GridBagConstraints.WEST, 
				GridBagConstraints.NONE,
				new Insets(12, 12, 4, 0), 0, 0);
		systemTaskPanel.add(
				_systemTaskName, 
				1, 
				ypos++, 
				1, 
				1, 
				0.0D, 
				0.0D, 
				GridBagConstraints.WEST, 
				GridBagConstraints.NONE,
				new Insets(12, 0, 4, 0), 0, 0);

		systemTaskPanel.add(
				activityLabel, 
				0, 
				ypos, 
				1, 
				1, 
				0.0D, 
				0.0D, 
				GridBagConstraints.WEST, 
				GridBagConstraints.NONE,
				new Insets(0, 12, 4, 0), 0, 0);

		// From this row on the value column takes the spare width, so long values are not
		// squeezed.
		systemTaskPanel.add(
				_systemTaskActivity, 
				1, 
				ypos++, 
				1, 
				1, 
				1.0D, 
				0.0D, 
				GridBagConstraints.WEST,
				GridBagConstraints.NONE, 
				new Insets(0, 0, 4, 0), 0, 0);

		systemTaskPanel.add(
				descriptionLabel, 
				0, 
				ypos, 
				1, 
				1, 
				0.0D, 
				0.0D, 
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(0, 12, 4, 0), 0, 0);

		systemTaskPanel.add(
				_systemTaskDescription, 
				1, 
				ypos++, 
				1, 
				1, 
				1.0D, 
				0.0D, 
				GridBagConstraints.WEST,
				GridBagConstraints.NONE, 
				new Insets(0, 0, 4, 0), 0, 0);
		systemTaskPanel.add(
				scriptLabel, 
				0, 
				ypos++, 
				2, 
				1, 
				0.0D, 
				0.0D, 
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, 
				new Insets(0, 12, 4, 12), 0, 0);
		// Both weights are 1 so the script area takes all the height and width left over on the
		// card.
		systemTaskPanel.add(
				scriptScroll, 
				0, 
				ypos++, 
				2, 
				1, 
				1.0D, 
				1.0D, 
				GridBagConstraints.NORTHWEST, 
				GridBagConstraints.BOTH, 
				new Insets(0, 12, 12, 12), 0, 0);
		systemTaskPanel.setBorder(BorderFactory.createTitledBorder(SYSTEM_TASK));
		
		return systemTaskPanel;
	}

	/**
	 * Shows the decision node's name and its script, with the script area taking the rest of the
	 * card.
	 */
	private GridBagPanel buildDecisionPanel() {
		GridBagPanel panel = new GridBagPanel();

		_decisionNodeName = new JLabel(NONE);
		_decisionScriptText = new JTextArea(NONE);
		_decisionScriptText.setEditable(false);
		_decisionScriptText.setOpaque(false);
		JScrollPane scriptScroll = new JScrollPane(_decisionScriptText);


		JLabel nameLabel = new JLabel(NAME_LABEL);
		JLabel decisionScriptLabel = new JLabel(SCRIPT_LABEL);
		Font bold = nameLabel.getFont().deriveFont(Font.BOLD);
		nameLabel.setFont(bold);
		decisionScriptLabel.setFont(bold);

		int ypos = 0;
		panel.add(
				nameLabel, 
				0, 
				ypos, 
				1, 
				1, 
				0.0D, 
				0.0D, 
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, 
				new Insets(12, 12, 4, 0), 0, 0);
		panel.add(
				_decisionNodeName, 
				1, 
				ypos++, 
				1, 
				1, 
				0.0D, 
				0.0D, 
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, 
				new Insets(12, 0, 12, 12), 0, 0);
		panel.add(
				decisionScriptLabel, 
				0, 
				ypos++, 
				2, 
				1, 
				0.0D, 
				0.0D, 
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, 
				new Insets(0, 12, 4, 12), 0, 0);
		panel.add(
				scriptScroll, 
				0, 
				ypos++, 
				2, 
				1, 
				1.0D, 
				1.0D, 
				GridBagConstraints.NORTHWEST, 
				GridBagConstraints.BOTH, 
				new Insets(0, 12, 12, 12), 0, 0);
		panel.setBorder(BorderFactory.createTitledBorder(DECISION));
		
		return panel;
	}

	/**
	 * Shows the pause node's name, the event id it waits for and its script.
	 */
	private GridBagPanel buildPausePanel() {
		GridBagPanel panel = new GridBagPanel();

		_pauseNodeName = new JLabel(NONE);
		_pauseEventId = new JLabel(NONE);
		_pauseScriptText = new JTextArea(NONE);
		_pauseScriptText.setEditable(false);
		_pauseScriptText.setOpaque(false);
		JScrollPane scriptScroll = new JScrollPane(_pauseScriptText);


		JLabel nameLabel = new JLabel(NAME_LABEL);
		JLabel eventLabel = new JLabel(EVENT_LABEL);
		JLabel decisionScriptLabel = new JLabel(SCRIPT_LABEL);
		Font bold = nameLabel.getFont().deriveFont(Font.BOLD);
		nameLabel.setFont(bold);
		eventLabel.setFont(bold);
		decisionScriptLabel.setFont(bold);

		int ypos = 0;
		panel.add(
				nameLabel, 
				0, 
				ypos, 
				1, 
				1, 
				0.0D, 
				0.0D, 
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, 
				new Insets(12, 12, 4, 0), 0, 0);
		panel.add(
				_pauseNodeName, 
				1, 
				ypos++, 
				1, 
				1, 
				0.0D, 
				0.0D, 
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, 
				new Insets(12, 0, 4, 12), 0, 0);
		panel.add(
				eventLabel, 
				0, 
				ypos, 
				1, 
				1, 
				0.0D, 
				0.0D, 
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, 
				new Insets(0, 12, 4, 0), 0, 0);
		panel.add(
				_pauseEventId, 
				1, 
				ypos++, 
				1, 
				1, 
				0.0D, 
				0.0D, 
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, 
				new Insets(0, 0, 4, 12), 0, 0);
		panel.add(
				decisionScriptLabel, 
				0, 
				ypos++, 
				2, 
				1, 
				0.0D, 
				0.0D, 
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, 
				new Insets(0, 12, 4, 12), 0, 0);
		panel.add(
				scriptScroll, 
				0, 
				ypos++, 
				2, 
				1, 
				1.0D, 
				1.0D, 
				GridBagConstraints.NORTHWEST, 
				GridBagConstraints.BOTH, 
				new Insets(0, 12, 12, 12), 0, 0);
		panel.setBorder(BorderFactory.createTitledBorder(PAUSE));
		
		return panel;
	}

	/**
	 * Shows only the split node's name on a titled card.
	 */
	private GridBagPanel buildSplitPanel() {
		GridBagPanel panel = new GridBagPanel();
		_splitNodeName = new JLabel(NONE);
		JLabel nameLabel = new JLabel(NAME_LABEL);
		Font bold = nameLabel.getFont().deriveFont(Font.BOLD);
		nameLabel.setFont(bold);

		int ypos = 0;
		
		panel.add(
				nameLabel, 
				0, 
				ypos, 
				1, 
				1, 
				0.0D, 
				0.0D, 
				GridBagConstraints.WEST,
				GridBagConstraints.NONE, 
				new Insets(12, 12, 4, 0), 0, 0);
		panel.add(
				_splitNodeName, 
				1, 
				ypos++, 
				1, 
				1, 
				0.0D, 
				0.0D, 
				GridBagConstraints.WEST,
				GridBagConstraints.NONE, 
				new Insets(12, 0, 4, 0), 0, 0);
		// An empty label with both weights at 1 absorbs spare space, so the name row stays at the
		// top of the card.
		panel.add(
				new JLabel(), 
				0, 
				ypos++, 
				2, 
				1, 
				1.0D, 
				1.0D, 
				GridBagConstraints.WEST,
				GridBagConstraints.NONE, 
				new Insets(0, 0, 12, 0), 0, 0);
		
		panel.setBorder(BorderFactory.createTitledBorder(SPLIT));
		
		return panel;
	}

	/**
	 * Shows the join node's name and the split it belongs to, with a filler label pushing both
	 * rows to the top.
	 */
	private GridBagPanel buildJoinPanel() {
		GridBagPanel panel = new GridBagPanel();
		_joinNodeName = new JLabel(NONE);
		_joinsSplitNodeName = new JLabel(NONE);
		JLabel nameLabel = new JLabel(NAME_LABEL);
		JLabel joinSplitLabel = new JLabel(JOIN_SPLIT_LABEL);
		Font bold = nameLabel.getFont().deriveFont(Font.BOLD);
		nameLabel.setFont(bold);
		joinSplitLabel.setFont(bold);

		int ypos = 0;
		
		panel.add(
				nameLabel, 
				0, 
				ypos, 
				1, 
				1, 
				0.0D, 
				0.0D, 
				GridBagConstraints.WEST,
				GridBagConstraints.NONE, 
				new Insets(12, 12, 4, 0), 0, 0);
		panel.add(
				_joinNodeName, 
				1, 
				ypos++, 
				1, 
				1, 
				0.0D, 
				0.0D, 
				GridBagConstraints.WEST,
				GridBagConstraints.NONE, 
				new Insets(12, 0, 4, 0), 0, 0);

		panel.add(
				joinSplitLabel, 
				0, 
				ypos, 
				1, 
				1, 
				0.0D, 
				0.0D, 
				GridBagConstraints.WEST,
				GridBagConstraints.NONE, 
				new Insets(0, 12, 4, 0), 0, 0);
		
		panel.add(
				_joinsSplitNodeName, 
				1, 
				ypos++, 
				1, 
				1, 
				1.0D, 
				0.0D, 
				GridBagConstraints.WEST,
				GridBagConstraints.NONE, 
				new Insets(0, 0, 4, 0), 0, 0);

		panel.add(
				new JLabel(), 
				0, 
				ypos++, 
				2, 
				1, 
				1.0D, 
				1.0D, 
				GridBagConstraints.WEST,
				GridBagConstraints.NONE, 
				new Insets(0, 0, 12, 0), 0, 0);
		
		panel.setBorder(BorderFactory.createTitledBorder(JOIN));
		
		return panel;
	}

	/**
	 * Shows the process node's name and the sub-process it starts, with a filler label pushing
	 * both rows to the top.
	 */
	private GridBagPanel buildProcessNodePanel() {
		GridBagPanel panel = new GridBagPanel();
		_processNodeName = new JLabel(NONE);
		_subProcessName = new JLabel(NONE);

		JLabel nameLabel = new JLabel(NAME_LABEL);
		JLabel subProcessNameLabel = new JLabel(SUB_PROCESS_LABEL);
		Font bold = nameLabel.getFont().deriveFont(Font.BOLD);
		nameLabel.setFont(bold);
		subProcessNameLabel.setFont(bold);

		int ypos = 0;
		panel.add(
				nameLabel, 
				0, 
				ypos, 
				1, 
				1, 
				0.0D, 
				0.0D, 
				GridBagConstraints.WEST,
				GridBagConstraints.NONE, 
				new Insets(12, 12, 4, 0), 0, 0);
		
		panel.add(
				_processNodeName, 
				1, 
				ypos++, 
				1, 
				1, 
				0.0D, 
				0.0D,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE, 
				new Insets(12, 0, 4, 0), 0, 0);

		panel.add(
				subProcessNameLabel, 
				0, 
				ypos, 
				1, 
				1, 
				0.0D, 
				0.0D, 
				GridBagConstraints.WEST,
				GridBagConstraints.NONE, 
				new Insets(0, 12, 4, 0), 0, 0);
		
		panel.add(
				_subProcessName, 
				1, 
				ypos++, 
				1, 
				1, 
				1.0D, 
				0.0D, 
				GridBagConstraints.WEST,
				GridBagConstraints.NONE, 
				new Insets(0, 0, 4, 0), 0, 0);

		panel.add(
				new JLabel(), 
				0, 
				ypos++, 
				2, 
				1, 
				1.0D, 
				1.0D,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE, 
				new Insets(0, 0, 12, 0), 0, 0);
		
		panel.setBorder(BorderFactory.createTitledBorder(SUB_PROCESS));
		
		return panel;
	}
	
	/**
	 * Builds the interactive task card: name, actor and description at the top and three tabs
	 * below. Only the output-parameter model is created editable; startup and input parameters are
	 * shown read-only.
	 */
	private JComponent buildInteractiveTaskPanel() {
		_startupParamsTableModel = new NameValueTableModel(false);
		_inParamsTableModel = new NameValueTableModel(false);
		_outParamsTableModel = new NameValueTableModel(true);
		_startupParamsTable = new JTable(_startupParamsTableModel);
		_inParamsTable = new JTable(_inParamsTableModel);
		_outParamsTable = new JTable(_outParamsTableModel);
		_completionStateModel = new CompletionStateDataModel();
		_completionStatePanel = new CompletionStatePanel(_completionStateModel);
		_interactiveTaskName = new JLabel(NONE);
		_interactiveTaskActor = new JLabel(NONE);
		_interactiveTaskDescription = new JLabel(NONE);
		JLabel taskNameLabel = new JLabel(NAME_LABEL);
		JLabel descriptionLabel = new JLabel(DESCRIPTION_LABEL);
		JLabel actorLabel = new JLabel(ACTOR_LABEL);
		
		Font bold = taskNameLabel.getFont().deriveFont(Font.BOLD);
		taskNameLabel.setFont(bold);
		descriptionLabel.setFont(bold);
		actorLabel.setFont(bold);
		
		int ypos = 0;
		GridBagPanel textInfoPanel = new GridBagPanel();
		textInfoPanel.add(
				taskNameLabel, 
				0, 
				ypos, 
				1, 
				1, 
				0.0D, 
				0.0D, 
				GridBagConstraints.NORTHWEST, 
				GridBagConstraints.NONE, 
				new Insets(0, 0, 4, 12), 
				0, 
				0);
		
		textInfoPanel.add(
				_interactiveTaskName, 
				1, 
				ypos++, 
				1, 
				1, 
				1.0D, 
				0.0D, 
				GridBagConstraints.NORTHWEST, 
				GridBagConstraints.HORIZONTAL, 
				new Insets(0, 0, 4, 0), 
				0, 
				0);
		
		textInfoPanel.add(
				actorLabel, 
				0, 
				ypos, 
				1, 
				1, 
				0.0D, 
				0.0D, 
				GridBagConstraints.NORTHWEST, 
				GridBagConstraints.NONE, 
				new Insets(0, 0, 4, 12), 
				0, 
				0);
		
		textInfoPanel.add(
				_interactiveTaskActor, 
				1, 
				ypos++, 
				1, 
				1, 
				1.0D, 
				0.0D, 
				GridBagConstraints.NORTHWEST, 
				GridBagConstraints.HORIZONTAL, 
				new Insets(0, 0, 4, 0), 
				0, 
				0);
		
		textInfoPanel.add(
				descriptionLabel, 
				0, 
				ypos, 
				1, 
				1, 
				0.0D, 
				0.0D, 
				GridBagConstraints.NORTHWEST, 
				GridBagConstraints.NONE, 
				new Insets(0, 0, 0, 12), 
				0, 
				0);
		
		textInfoPanel.add(
				_interactiveTaskDescription, 
				1, 
				ypos++, 
				1, 
				1, 
				1.0D, 
				0.0D, 
				GridBagConstraints.NORTHWEST, 
				GridBagConstraints.BOTH, 
				new Insets(0, 0, 0, 0), 
				0, 
				0);

		JTabbedPane tabs = new JTabbedPane();
		
		GridBagPanel mainPanel = new GridBagPanel();
		GridBagPanel outsTab = new GridBagPanel();
		GridBagPanel insTab = new GridBagPanel();
		GridBagPanel startupsTab = new GridBagPanel();

		ypos = 0;

		// The completion states list sits above the output parameters because both are sent
		// together when the task is completed.
		outsTab.add(new JLabel(COMPLETION_STATES), 
				0, 
				ypos++, 
				1, 
				1, 
				0.0D, 
				0.0D, 
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, 
				new Insets(12, 12, 4, 12), 0, 0);

		outsTab.add(_completionStatePanel, 
				0, 
				ypos++, 
				1, 
				1, 
				1.0D, 
				0.0D, 
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, 
				new Insets(0, 12, 12, 12), 0, 0);

		outsTab.add(new JLabel(OUTPUT_PARAMS), 
				0, 
				ypos++, 
				1, 
				1, 
				0.0D, 
				0.0D, 
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, 
				new Insets(0, 12, 4, 12), 0, 0);

		outsTab.add(new JScrollPane(_outParamsTable), 
				0, 
				ypos++, 
				1, 
				1, 
				1.0D, 
				1.0D, 
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, 
				new Insets(0, 12, 12, 12), 0, 0);

		ypos = 0;

		insTab.add(new JLabel(INPUT_PARAMS), 
				0, 
				ypos++, 
				1, 
				1, 
				0.0D, 
				0.0D, 
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, 
				new Insets(12, 12, 4, 12), 0, 0);

		insTab.add(new JScrollPane(_inParamsTable), 
				0, 
				ypos++, 
				1, 
				1, 
				1.0D, 
				1.0D, 
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, 
				new Insets(0, 12, 12, 12), 0, 0);

		ypos = 0;

		startupsTab.add(new JLabel(STARTUP_PARAMS), 
				0, 
				ypos++, 
				1, 
				1, 
				0.0D, 
				0.0D, 
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, 
				new Insets(12, 12, 4, 12), 0, 0);

		startupsTab.add(new JScrollPane(_startupParamsTable), 
				0, 
				ypos++, 
				1, 
				1, 
				1.0D, 
				1.0D, 
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, 
				new Insets(0, 12, 12, 12), 0, 0);

		ypos = 0;

		tabs.add("Completion", outsTab);
		tabs.add("Inputs", insTab);
		tabs.add(STARTUP_PARAMS, startupsTab);

		mainPanel.add(new JLabel(new HTMLText(INTERACTIVE_TASK_PANEL_INFO).italic().toString()), 
				0, 
				ypos++, 
				2, 
				1, 
				1.0D, 
				0.0D, 
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, 
				new Insets(12, 12, 12, 12), 0, 0);
		mainPanel.add(textInfoPanel, 
				0, 
				ypos++, 
				2, 
				1, 
				1.0D, 
				0.0D, 
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, 
				new Insets(0, 12, 12, 12), 0, 0);
		
		// The tabs take all remaining height of the card.
		mainPanel.add(tabs, 
				0, 
				ypos++, 
				1, 
				1, 
				1.0D, 
				1.0D, 
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, 
				new Insets(0, 12, 12, 12), 0, 0);

		mainPanel.setBorder(BorderFactory.createTitledBorder(INTERACTIVE_TASK));
		
		return mainPanel;
	}

	/**
	 * Puts the audit table in a borderless scroll pane inside a padded, titled border; the scroll
	 * pane is kept in a field so setRows can scroll it.
	 */
	private GridBagPanel buildAuditTrailPanel() {
		GridBagPanel auditTrailPanel = new GridBagPanel();
		_auditTrailTableModel = new AuditTrailTableModel();
		_auditTrailTable = new JTable(_auditTrailTableModel);
		// Registers DateCellRenderer as the table's default renderer for the Date class.
		_auditTrailTable.setDefaultRenderer(Date.class, new DateCellRenderer());
		_auditTablescroller = new JScrollPane(_auditTrailTable);
		_auditTablescroller.setBorder(BorderFactory.createEmptyBorder());
		auditTrailPanel.add(_auditTablescroller, 0, 0);
		auditTrailPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12), BorderFactory.createTitledBorder(AUDIT_TRAIL_PANEL_LABEL)));
		return auditTrailPanel;
	}

	/**
	 * Opens the test job, records it in _jobs, attaches it to the diagram, loads the audit trail
	 * and shows the first node. _jobIdOnPreviousStep is still null while showNext runs, so the
	 * table chooser is filled on that first call. Returns false when the server returns no job or
	 * when an error is reported through fail.
	 */
	private boolean openJob() {
		try {
			_jobId = openJobInServer();
			if (_jobId != null) {
				_jobs.add(_jobId);
				_jobStatusCanvas.setJobDescriptor(_jobId);
				updateAuditTrail();
				showNext();
			}
			// Set only after showNext, so the next refresh of the same job updates the selected
			// table instead of reloading the chooser.
			_jobIdOnPreviousStep = _jobId;
			return _jobId != null;
		} catch (Exception e) {
			fail(e, "Failed to open job for process " + ((WFProcessModel)_canvas.getModel()).getName());
			return false;
		}
	}

	/**
	 * Shows the message, followed by the exception's message when one is given, then refreshes the
	 * diagram and moves to the failed state: both step buttons disabled, the close button labelled
	 * for a failed job and the blank card shown. A null exception is allowed for messages composed
	 * by the caller.
	 */
	private void fail(Exception e, String errorMessage) {
		StringBuffer message = new StringBuffer(errorMessage);
		if (e != null) {
			e.printStackTrace();
			message.append("\nReason for failure: ");
			message.append(e.getMessage());
		}
		
		DesignerHelper.displayErrorMessage(this, message.toString());
		
		updateJobStatusPanel();
		setButtonStateFailed();
	}

	/**
	 * Sends the output values and chosen completion state for the current interactive task, then
	 * asks the server for the next node. _enactmentId must hold an interactive task descriptor at
	 * this point.
	 */
	private void completeInteractiveTask() {
		try {
			String completionState = (String) _completionStatePanel.getSelectedValue();
			if (completionState == null) {
				DesignerHelper.displayErrorMessage(this, "Please select a completion state.");
			} else {
				complete((InteractiveTaskEnactmentDescriptorImpl) _enactmentId, _outParamsTableModel.getValueMap(), completionState);
				showNext();
			}
		} catch (Exception e) {
			fail(e, "Failed to complete interactive task " + _enactmentId.getNodeName());
		}
	}

	/**
	 * Steps the current job once. A result with a sub-job descriptor switches to that sub-job; a
	 * Failed result without one ends the test through fail; otherwise, or when step returns null,
	 * showNext fetches the next node. A Failed result that carries a sub-job is handled by
	 * pushSubJob.
	 */
	private void stepAndCheckForNext() {
		try {
			NodeEnactmentDescriptorImpl enactmentDesc = step(_jobId);
			if (enactmentDesc != null) {
				JobDescriptor jobId = enactmentDesc.getSubJobDescriptor();
				if (jobId != null) {
					pushSubJob(enactmentDesc);
				}
				else if (enactmentDesc.getState().equals(State.Failed)) {
					StringBuffer message = new StringBuffer("Enactment failed. ");
					if (enactmentDesc.getFailureCause() != null) {
						message.append("\nReason for failure: ");
						message.append(enactmentDesc.getFailureCause().getMessage());
					}
					message.append("\nPlease see system log for further details.");
					fail(null, message.toString());
					return;
				}
			}
			
			showNext();
		} catch (SubJobFailedToStartException e) {
			return;
		} catch (Exception e) {
			fail(e, "Failed to step on to next task after " + _enactmentId.getNodeName());
		}
	}
	
	/**
	 * Saves the parent job in a frame and makes the sub-job current. For an escalator the
	 * enactment on screen is kept in the frame so it can be shown again when the sub-job ends. A
	 * Failed state means the sub-job is an error recovery process, which is announced. Nothing
	 * happens when there is no sub-job descriptor.
	 */
	private void pushSubJob(NodeEnactmentDescriptorImpl enactmentDesc) throws SubJobFailedToStartException {
		JobDescriptor jobId = enactmentDesc.getSubJobDescriptor();
		if (jobId != null) {
			JobStackFrame stackFrame = new JobStackFrame(enactmentDesc.getState(), _jobId);
			if (enactmentDesc instanceof EscalatorEnactmentDescriptorImpl) {
				stackFrame.setInterruptedTaskEnactment(_enactmentId);
			}
			_jobStack.push(stackFrame);
			
			if (enactmentDesc.getState().equals(State.Failed)) {
				if (enactmentDesc.getFailureCause() != null) {
					StringBuffer message = new StringBuffer("Node failed. ");
					message.append("\nReason for failure: ");
					message.append(enactmentDesc.getFailureCause().getMessage());
					message.append("\nStepping into the error recovery process.");
					DesignerHelper.displayErrorMessage(this, message.toString());
				}
				else {
					DesignerHelper.displayErrorMessage(this, new HTMLText("Node failed. Stepping into the error recovery process."));
				}
			}
			// Recording the parent first makes showNext see a job change and reload the table
			// chooser for the sub-job.
			_jobIdOnPreviousStep = _jobId;
			_jobId = jobId;
			// A negative sequence means the server could not start the sub-job. The exception
			// tells callers to skip showNext; by then the frame is on the stack and _jobId already
			// refers to the sub-job.
			if (_jobId.getSequence() < 0) {
				fail(null, "Failed to start sub-job for process node " + enactmentDesc.getNodeName() + ". " +
						"Check that the sub-process " + _jobId.getProcessName() + " exists and has been saved.");
				throw new SubJobFailedToStartException();
			}
			_jobs.add(_jobId);
		}
    }
	
	/**
	 * Marker exception carrying no data; its failure has always been reported before it is thrown.
	 */
	private class SubJobFailedToStartException extends Exception {
		public SubJobFailedToStartException() {
		}
	}

	/**
	 * Refreshes every view and asks the server for the next node of the current job.
	 */
	private void showNext() {
		showNext(true);
    }
	
	/**
	 * Refreshes attributes, tables, escalators and the diagram, then shows the card for
	 * _enactmentId, fetching it first when getNextEnactment is true. When there is no next node
	 * and the job has finished, it either returns to the parent job or marks the whole test
	 * finished. When there is no node but the job has not finished, the card and buttons stay as
	 * they were.
	 */
	private void showNext(boolean getNextEnactment) {
		try {
			Map processAttributes = getProcessAttributes(_jobId);
			_procAttrTableModel.update(processAttributes);
			if (_jobId != _jobIdOnPreviousStep) {
    			_procTablesChooserModel.update(getProcessTableNames(_jobId));
    		}
    		else {
    			updateProcTableTableModel();
    		}
			_escalatorsTableModel.update(getExtantEscalators(_jobId));
			updateJobStatusPanel();
			if (getNextEnactment) {
				// Also sets _finished, which the branch below depends on, so this call must come
				// before the null check.
				_enactmentId = getNextEnactmentDesc(_jobId);
			}
			if (_enactmentId != null) {
				if (_enactmentId instanceof InteractiveTaskEnactmentDescriptorImpl) {
					showInteractiveTaskCard(processAttributes);
				} else if (_enactmentId instanceof SystemTaskEnactmentDescriptorImpl) {
					showSystemTaskCard();
				} else if (_enactmentId instanceof DecisionEnactmentDescriptorImpl) {
					showDecisionCard();
				} else if (_enactmentId instanceof PauseEnactmentDescriptorImpl) {
					showPauseCard();
				} else if (_enactmentId instanceof SplitEnactmentDescriptorImpl) {
					showSplitCard();
				} else if (_enactmentId instanceof JoinEnactmentDescriptorImpl) {
					showJoinCard();
				} else if (_enactmentId instanceof ProcessNodeEnactmentDescriptorImpl) {
					showProcessNodeCard();
				}
			} else if (_finished) {
				// Example: job A steps a node that starts job B, leaving a frame for A on the
				// stack. When B's next answer is the end marker, the frame is popped, _jobId
				// becomes A and, with no interrupted task saved, the recursive showNext asks for
				// A's next node.
				if (!_jobStack.isEmpty()) {
					JobStackFrame stackFrame = (JobStackFrame)_jobStack.pop();
					_jobIdOnPreviousStep = _jobId;
					_jobId = stackFrame.getJobId();
					// A parent whose node failed into error recovery is not resumed; the test
					// stops in the failed state.
					if (stackFrame.getState().equals(State.Failed)) {
						updateJobStatusPanel();
						setButtonStateFailed();
					}
					else {
						if (stackFrame.getInterruptedTaskEnactment() == null) {
							showNext();
							// The nested call has already updated the breadcrumbs and audit trail,
							// so the rest of this call is skipped.
							return;
						}
						else {
							_enactmentId = stackFrame.getInterruptedTaskEnactment();
							// Shows the task that was on screen before the escalator fired,
							// without asking the server for a new node.
							showNext(false);
						}
					}
				}
				else {
					setButtonStateFinished();
				}
			}
			// Runs after any frame has been popped, so the path reflects the job now current.
			_breadCrumbsLabel.setText(getProcessBreadcrumbs());
			updateAuditTrail();
		} catch (Exception e) {
			fail(e, "Failed to step on to next task" + (_enactmentId != null ? " after " + _enactmentId.getNodeName() : ""));
		}
	}
	
	/**
	 * Loads the process version the current job runs, gives it the owner of the canvas model and
	 * shows it in the diagram. Does nothing before a job exists; errors are only displayed.
	 */
	private void updateJobStatusPanel() {
    	try {
	    	if (_jobId != null) {
				WFProcessModel processModel = getProcessModelVersionFromServer(_jobId);
				processModel.setOwner(((WFProcessModel)_canvas.getModel()).getOwner());
				_jobStatusCanvas.setPageModel(processModel);
			}
    	} catch (Exception e) {
    		e.printStackTrace();
    		DesignerHelper.displayErrorMessage(this, e.getMessage());
    	}
    }
	
	/**
	 * Requests the exact process version recorded in the job descriptor for that job. Returns the
	 * model, throws the exception the server wrapped, or returns null for any other reply.
	 */
	protected WFProcessModel getProcessModelVersionFromServer(JobDescriptor jobDesc) throws Exception {
        String processId = jobDesc.getProcessName();
        Integer version = new Integer(jobDesc.getProcessVersion());
        WFProcessCommand clientCommand = new WFProcessCommand(ServerCommander.Instance().getSessionId());
        clientCommand.addParameter("COMMAND_GET_SPECIFIC_VERSION", processId);
        clientCommand.addParameter("PARAM_SPECIFIC_VERSION", version);
        clientCommand.addParameter("PARAM_FOR_JOB_ID", jobDesc);
        Object result = ServerCommander.Instance().callServer(clientCommand);
        if (result instanceof WFProcessModel) {
            return (WFProcessModel) result;
        } else if (result instanceof ExceptionWrapper) {
            throw ((ExceptionWrapper) result).exception;
        } else {
            return null;
        }
    }
	
	/**
	 * Joins the process names of the stacked parent jobs and then the current job; for frames for
	 * A and B with current job C the text is "A -> B -> C".
	 */
	private String getProcessBreadcrumbs() {
    	StringBuffer breadCrumbs = new StringBuffer();
    	for (Iterator iterator = _jobStack.iterator(); iterator.hasNext();) {
			JobStackFrame stackFrame = (JobStackFrame)iterator.next();
			JobDescriptor jobDescriptor = stackFrame.getJobId();
			breadCrumbs.append(jobDescriptor.getProcessName());
			breadCrumbs.append(BREADCRUMB_SEPARATOR);
		}
    	if (_jobId != null) {
    		breadCrumbs.append(_jobId.getProcessName());
    	}
		return breadCrumbs.toString();
	}

	/**
	 * Replaces the audit rows with the server's trail for every job in _jobs.
	 */
	private void updateAuditTrail() throws Exception {
		List trail = getAuditTrail();
		_auditTrailTableModel.setRows(trail);
	}

	/**
	 * Used for every non-interactive node: the user can only step.
	 */
	private void setButtonStateStep() {
		_completeButton.setEnabled(false);
		_stepButton.setEnabled(true);
	}
	
	/**
	 * Used once an interactive task is open: the user can only complete it.
	 */
	private void setButtonStateComplete() {
		_completeButton.setEnabled(true);
		_stepButton.setEnabled(false);
	}

	/**
	 * Ends the test successfully: both step buttons disabled, the close button relabelled and the
	 * blank card shown.
	 */
	private void setButtonStateFinished() {
		_completeButton.setEnabled(false);
		_stepButton.setEnabled(false);
		_finishButton.setText(FINISH_BUTTON);
		_stepPanelLayout.show(_stepCardPanel, BLANK_CARD);
	}
	
	private void setButtonStateFailed() {
		_completeButton.setEnabled(false);
		_stepButton.setEnabled(false);
		_finishButton.setText(FAILED_BUTTON);
		_stepPanelLayout.show(_stepCardPanel, BLANK_CARD);
	}
	
	/**
	 * Fills the system task card and enables Step. The script comes from the latest
	 * non-interactive version of the node's activity and is shown only for an FPL activity
	 * version; any other reply shows "-". A lookup error shows its message in the script area
	 * rather than failing the test.
	 */
	private void showSystemTaskCard() {
		SystemTaskEnactmentDescriptorImpl enactmentDesc = (SystemTaskEnactmentDescriptorImpl) _enactmentId;
		_systemTaskName.setText(getDisplayString(enactmentDesc.getNodeName()));
		_systemTaskActivity.setText(getDisplayString(enactmentDesc.getActivityId()));
		_systemTaskDescription.setText(new HTMLText(getDisplayString(enactmentDesc.getDescription())).toString());

		try {
			ActivityVersion latestActivityVersion = getLatestActivityVersion(enactmentDesc.getActivityId(), false);
			if (latestActivityVersion != null && latestActivityVersion instanceof FPLActivityVersion) {
				_systemActivityScriptText.setText(((FPLActivityVersion) latestActivityVersion).getScriptText());
			}
			else {
				_systemActivityScriptText.setText(NONE);
			}
		} catch (Exception e) {
			_systemActivityScriptText.setText(e.getMessage());
		}
		
		_stepPanelLayout.show(_stepCardPanel, SYSTEM_TASK_CARD);
		setButtonStateStep();
	}
	
	private void showDecisionCard() {
		DecisionEnactmentDescriptorImpl enactmentDesc = (DecisionEnactmentDescriptorImpl) _enactmentId;
		_decisionNodeName.setText(getDisplayString(enactmentDesc.getNodeName()));
		// Set without the "-" substitution used for the name.
		_decisionScriptText.setText(enactmentDesc.getScriptText());
		_stepPanelLayout.show(_stepCardPanel, DECISION_CARD);
		setButtonStateStep();
	}
	
	private void showPauseCard() {
		PauseEnactmentDescriptorImpl enactmentDesc = (PauseEnactmentDescriptorImpl) _enactmentId;
		_pauseNodeName.setText(getDisplayString(enactmentDesc.getNodeName()));
		_pauseScriptText.setText(enactmentDesc.getScriptText());
		// Shown as given by the descriptor, without the "-" substitution.
		_pauseEventId.setText(enactmentDesc.getEventId());
		_stepPanelLayout.show(_stepCardPanel, PAUSE_CARD);
		setButtonStateStep();
	}
	
	private void showSplitCard() {
		SplitEnactmentDescriptorImpl enactmentDesc = (SplitEnactmentDescriptorImpl) _enactmentId;
		_splitNodeName.setText(getDisplayString(enactmentDesc.getNodeName()));
		_stepPanelLayout.show(_stepCardPanel, SPLIT_CARD);
		setButtonStateStep();
	}
	
	private void showJoinCard() {
		JoinEnactmentDescriptorImpl enactmentDesc = (JoinEnactmentDescriptorImpl) _enactmentId;
		_joinNodeName.setText(getDisplayString(enactmentDesc.getNodeName()));
		// Shown as given by the descriptor, without the "-" substitution.
		_joinsSplitNodeName.setText(enactmentDesc.getSplitName());
		_stepPanelLayout.show(_stepCardPanel, JOIN_CARD);
		setButtonStateStep();
	}
	
	private void showProcessNodeCard() {
		ProcessNodeEnactmentDescriptorImpl enactmentDesc = (ProcessNodeEnactmentDescriptorImpl) _enactmentId;
		_processNodeName.setText(getDisplayString(enactmentDesc.getNodeName()));
		// Shown as given by the descriptor, without the "-" substitution.
		_subProcessName.setText(enactmentDesc.getSubJobProcessName());
		_stepPanelLayout.show(_stepCardPanel, PROCESS_NODE_CARD);
		setButtonStateStep();
	}

	/**
	 * Chooses an actor when needed, assigns and opens the task on the server, then fills the
	 * interactive card and enables only Complete. The blank card stays up until the task is open,
	 * and any failure ends the test through fail.
	 */
	private void showInteractiveTaskCard(Map processAttributes) {
		InteractiveTaskEnactmentDescriptorImpl enactmentDesc = (InteractiveTaskEnactmentDescriptorImpl) _enactmentId;
		String actorId = enactmentDesc.getActorId();
		_stepPanelLayout.show(_stepCardPanel, BLANK_CARD);
		try {
			// Only a task with no actor in CUSTOM_ID assignment mode prompts for one. Cancelling
			// leaves the actor null; confirming with the placeholder still selected gives an empty
			// string.
			if (actorId == null && enactmentDesc.getAssignmentMode() == AssignmentMode.CUSTOM_ID) {
				GetActorDialog dialog = new GetActorDialog(enactmentDesc.getNodeName(), getCandidateActors(enactmentDesc));
				if (dialog.isOk()) {
					actorId = dialog.getSelectedActor();
				}
			}
		} catch (Exception e) {
			fail(e, "Failed to load candidate actors list from server for node " + enactmentDesc.getNodeName());
			return;
		}
		_interactiveTaskActor.setText(actorId);
		
		try {
			ExecutionDescriptor executionDescriptor = assignAndOpenTask(enactmentDesc, actorId);
			
			// Rebuilds the descriptor with the chosen actor and every other value copied from the
			// original, so the later complete call refers to the assigned actor.
			_enactmentId = new InteractiveTaskEnactmentDescriptorImpl(enactmentDesc.getProcessName(), enactmentDesc.getProcessVersion(), 
					enactmentDesc.getJobSequence(), enactmentDesc.getNodeEnactmentSequence(), 
					enactmentDesc.getNodeName(), enactmentDesc.getState(), enactmentDesc.getPriority(), 
					enactmentDesc.getDescription(), enactmentDesc.getAssignmentMode(), enactmentDesc.getCreationDate(), 
					enactmentDesc.getModificationDate(), actorId, enactmentDesc.getPooledActorIds(), 
					enactmentDesc.getSubJobProcessName(), enactmentDesc.getSubJobProcessVersion(), enactmentDesc.getSubJobSequence());
			
			setButtonStateComplete();
			_interactiveTaskName.setText(getDisplayString(enactmentDesc.getNodeName()));
			_interactiveTaskDescription.setText(new HTMLText(getDisplayString(executionDescriptor.getDescription())).toString());
			Map inParameters = executionDescriptor.getInParameters();
			List outParameters = executionDescriptor.getOutParameters();
			_inParamsTableModel.setValueMap(inParameters);
			// setKeys clears all values, so inputs must be copied into the outputs after it, not
			// before.
			_outParamsTableModel.setKeys(outParameters);
			
			// Input parameters whose names are also output parameters pre-fill those outputs; for
			// inputs a and b with outputs b and c, b starts with its input value and c starts
			// empty. Values are cast to String.
			for (Iterator iterator = inParameters.keySet().iterator(); iterator.hasNext();) {
				String name = (String) iterator.next();
				if (outParameters.contains(name)) {
					_outParamsTableModel.setValueFor(name, (String) inParameters.get(name));
				}
			}
			_startupParamsTableModel.setValueMap(executionDescriptor.getStartupParameters());
			_completionStateModel.setStates(executionDescriptor.getCompletions());
			// Preselects the first completion state so the user can complete without choosing.
			_completionStatePanel.setSelectedIndex(0);
			_stepPanelLayout.show(_stepCardPanel, INTERACTIVE_TASK_CARD);
			updateJobStatusPanel();
		} catch (Exception e) {
			fail(e, "Failed to assign and open task " + enactmentDesc.getNodeName());
		}
	}

	/**
	 * Null, empty or whitespace-only text, such as "  ", becomes "-"; anything else is returned
	 * unchanged, surrounding spaces included.
	 */
	private String getDisplayString(String str) {
		if (str == null || str.trim().length() <= 0) {
			return "-";
		}
		return str;
	}

	/**
	 * Opens a test job for the canvas model's process owner, after calling
	 * propagateTopographyToProcess on that model. The session id is added to the input parameters
	 * map, which changes the map given to the constructor. Returns null for any reply that is
	 * neither a job descriptor nor a wrapped exception.
	 */
	private JobDescriptor openJobInServer() throws Exception {
		WFProcessModel processModel = (WFProcessModel)_canvas.getModel();
		
		processModel.propagateTopographyToProcess();
		
		WFTestCommand clientCommand = new WFTestCommand(ServerCommander.Instance().getSessionId());
        clientCommand.addParameter("COMMAND_OPEN_JOB_FOR_TEST", processModel.getOwner());
        clientCommand.addParameter("PARAM_JOB_OPENER", _jobOpener);
        clientCommand.addParameter("PARAM_LANGUAGE", _language);
        if (_inParams == null) _inParams = new HashMap<String, String>();
        _inParams.put("ebase_designer_user", ServerCommander.Instance().getSessionId());
        // Hashtable rejects null keys and values, so any null in the parameter map makes this copy
        // throw.
        clientCommand.addParameter("PROCESS_IN_PARAMS", new Hashtable(_inParams));
        Object result = ServerCommander.Instance().callServer(clientCommand);
        if (result instanceof ExceptionWrapper) {
            ExceptionWrapper ew = (ExceptionWrapper) result;
            throw ew.exception;
        } else if (result instanceof JobDescriptor) {
            return (JobDescriptor) result;
        }
        return null;
	}

	/**
	 * Sent with transactions off. The reply is cast directly, so a null reply gives null, which
	 * stepAndCheckForNext treats as "nothing special, fetch the next node".
	 */
	private NodeEnactmentDescriptorImpl step(JobDescriptor jobId) throws Exception {
        WFTestCommand clientCommand = new WFTestCommand(ServerCommander.Instance().getSessionId());
        clientCommand.setTransactional(false);
        clientCommand.addParameter("COMMAND_STEP_TEST", jobId);
        clientCommand.addParameter("PARAM_LANGUAGE", _language);
        Object result = ServerCommander.Instance().callServer(clientCommand);
        if (result instanceof ExceptionWrapper) {
            ExceptionWrapper ew = (ExceptionWrapper) result;
            throw ew.exception;
        }
        return (NodeEnactmentDescriptorImpl) result;
    }
	
	/**
	 * Asks the server to cancel the given job, rethrowing any exception it wraps.
	 */
	private void cancelJob(JobDescriptor jobId) throws Exception {
        WFTestCommand clientCommand = new WFTestCommand(ServerCommander.Instance().getSessionId());
        clientCommand.addParameter("COMMAND_CANCEL_JOB", jobId);
        Object result = ServerCommander.Instance().callServer(clientCommand);
        if (result instanceof ExceptionWrapper) {
            ExceptionWrapper ew = (ExceptionWrapper) result;
            throw ew.exception;
        }
    }

	/**
	 * Returns the next pending node of the job. The end-of-job marker string sets _finished and
	 * gives null; a null reply also gives null but leaves _finished false, which showNext treats
	 * differently.
	 */
	private NodeEnactmentDescriptorImpl getNextEnactmentDesc(JobDescriptor jobId) throws Exception {
		_finished = false;
		WFTestCommand clientCommand = new WFTestCommand(ServerCommander.Instance().getSessionId());
        clientCommand.addParameter("COMMAND_GET_NEXT", jobId);
        clientCommand.addParameter("PARAM_LANGUAGE", _language);
        Object result = ServerCommander.Instance().callServer(clientCommand);
        if (result instanceof ExceptionWrapper) {
            ExceptionWrapper ew = (ExceptionWrapper) result;
            throw ew.exception;
        } else if ("END_OF_JOB_MARKER".equals(result)) {
            _finished = true;
            return null;
        } else {
            return (NodeEnactmentDescriptorImpl) result;
        }
	}

	/**
	 * The actor is sent only when non-null, so an empty string from the actor dialog is still sent
	 * as an actor id.
	 */
	private ExecutionDescriptor assignAndOpenTask(InteractiveTaskEnactmentDescriptorImpl enactmentId, String actorId) throws Exception {
        WFTestCommand clientCommand = new WFTestCommand(ServerCommander.Instance().getSessionId());
        clientCommand.addParameter("COMMAND_ASSIGN_AND_OPEN_TASK", enactmentId);
        clientCommand.addParameter("PARAM_LANGUAGE", _language);
        if (actorId != null) {
            clientCommand.addParameter("COMMAND_ASSIGN_TO", actorId);
        }
        Object result = ServerCommander.Instance().callServer(clientCommand);
        if (result instanceof ExceptionWrapper) {
            ExceptionWrapper ew = (ExceptionWrapper) result;
            throw ew.exception;
        }
        return (ExecutionDescriptor) result;
    }

	/**
	 * Sends the task, its completion state and the map of output values; the map is the output
	 * table model's own map.
	 */
	private void complete(InteractiveTaskEnactmentDescriptorImpl enactmentId, Map outParams, String completionState) throws Exception {
		WFTestCommand clientCommand = new WFTestCommand(ServerCommander.Instance().getSessionId());
		clientCommand.addParameter("COMMAND_COMPLETE_TEST", enactmentId);
		clientCommand.addParameter("COMPLETION_STATE", completionState);
		clientCommand.addParameter("TASK_OUT_PARAMS", outParams);
		Object result = ServerCommander.Instance().callServer(clientCommand);
		if (result instanceof ExceptionWrapper) {
			ExceptionWrapper ew = (ExceptionWrapper) result;
			throw ew.exception;
		}
	}

	/**
	 * The returned map goes straight to ProcAttrTableModel.update, which reads its key set, so the
	 * server must return a map.
	 */
	private Map getProcessAttributes(JobDescriptor jobId) throws Exception {
        WFTestCommand clientCommand = new WFTestCommand(ServerCommander.Instance().getSessionId());
        clientCommand.addParameter("COMMAND_GET_PROCESS_ATTRIBUTES", jobId);
        Object result = ServerCommander.Instance().callServer(clientCommand);
        if (result instanceof ExceptionWrapper) {
            ExceptionWrapper ew = (ExceptionWrapper) result;
            throw ew.exception;
        } else {
            return (Map) result;
        }
    }
	
	/**
	 * The list becomes the chooser's data, shown after the placeholder entry.
	 */
	private List getProcessTableNames(JobDescriptor jobId) throws Exception {
        WFTestCommand clientCommand = new WFTestCommand(ServerCommander.Instance().getSessionId());
        clientCommand.addParameter("COMMAND_GET_PROCESS_TABLE_NAMES", jobId);
        Object result = ServerCommander.Instance().callServer(clientCommand);
        if (result instanceof ExceptionWrapper) {
            ExceptionWrapper ew = (ExceptionWrapper) result;
            throw ew.exception;
        } else {
            return (List) result;
        }
    }
	
	/**
	 * Fetches the data of one process table attribute of the job, by table name.
	 */
	private TestStepperTableData getTableFIeld(JobDescriptor jobId, String tableName) throws Exception {
        WFTestCommand clientCommand = new WFTestCommand(ServerCommander.Instance().getSessionId());
        clientCommand.addParameter("COMMAND_GET_PROCESS_TABLE_ATTRIBUTE", jobId);
        clientCommand.addParameter("PARAM_PROCESS_TABLE_NAME", tableName);
        Object result = ServerCommander.Instance().callServer(clientCommand);
        if (result instanceof ExceptionWrapper) {
            ExceptionWrapper ew = (ExceptionWrapper) result;
            throw ew.exception;
        } else {
            return (TestStepperTableData) result;
        }
    }
	
	/**
	 * Returns the escalator's enactment, which may carry a sub-job for pushSubJob.
	 */
	private EscalatorEnactmentDescriptorImpl fireEscalator(EscalatorEnactmentDescriptor escDesc) throws Exception {
        WFTestCommand clientCommand = new WFTestCommand(ServerCommander.Instance().getSessionId());
        clientCommand.addParameter("COMMAND_FIRE_ESCALATOR", escDesc);
        clientCommand.addParameter("PARAM_LANGUAGE", _language);
        Object result = ServerCommander.Instance().callServer(clientCommand);
        if (result instanceof ExceptionWrapper) {
            ExceptionWrapper ew = (ExceptionWrapper) result;
            throw ew.exception;
        } else {
            return (EscalatorEnactmentDescriptorImpl) result;
        }
    }
	
	/**
	 * The second parameter is a Boolean object and is sent as given; showSystemTaskCard passes
	 * false.
	 */
	private ActivityVersion getLatestActivityVersion(String activityId, Boolean isInteractive) throws Exception {
		WFActivityCommand clientCommand = new WFActivityCommand(ServerCommander.Instance().getSessionId(), null);
		clientCommand.addParameter("COMMAND_GET_LATEST", activityId);
		clientCommand.addParameter("PARAM_IS_INTERACTIVE", isInteractive);
		Object result = ServerCommander.Instance().callServer(clientCommand);
		if (result instanceof ActivityVersion) {
			return (ActivityVersion) result;
		} else if (result instanceof ExceptionWrapper) {
			throw ((ExceptionWrapper) result).exception;
		}
		return null;
	}
	
	/**
	 * Keeps only the earliest-due escalator per escalated task name: for two escalators on task T
	 * due 10:00 and 09:00, only the 09:00 one is returned. On equal due dates the first one listed
	 * is kept, because replacement needs a strictly earlier date.
	 */
	private Collection getExtantEscalators(JobDescriptor jobId) throws Exception {
        WFTestCommand clientCommand = new WFTestCommand(ServerCommander.Instance().getSessionId());
        clientCommand.addParameter("COMMAND_GET_EXTANT_ESCALATORS", jobId);
        clientCommand.addParameter("PARAM_LANGUAGE", _language);
        Object result = ServerCommander.Instance().callServer(clientCommand);
        if (result instanceof ExceptionWrapper) {
            ExceptionWrapper ew = (ExceptionWrapper) result;
            throw ew.exception;
        } else {
        	List escalators = (List) result;
        	Map topEscalators = new HashMap();
        	for (Iterator iterator = escalators.iterator(); iterator.hasNext();) {
        		EscalatorEnactmentDescriptor desc = (EscalatorEnactmentDescriptor)iterator.next();
        		String escTaskName = desc.getEscalatedTaskName();
        		EscalatorEnactmentDescriptor topEsc = (EscalatorEnactmentDescriptor)topEscalators.get(escTaskName);
        		if (topEsc == null || topEsc.getDueDate().compareTo(desc.getDueDate()) > 0) {
        			topEscalators.put(escTaskName, desc);
        		}
			}
            // The map's values come back in no fixed order; EscalatorsTableModel.update copies and
            // sorts them by due date.
            return topEscalators.values();
        }
	}
	
	private Collection getCandidateActors(InteractiveTaskEnactmentDescriptorImpl enactmentId) throws Exception {
		WFTestCommand clientCommand = new WFTestCommand(ServerCommander.Instance().getSessionId());
		clientCommand.addParameter("COMMAND_GET_CANDIDATE_ACTORS", enactmentId);
		Object result = ServerCommander.Instance().callServer(clientCommand);
		if (result instanceof ExceptionWrapper) {
			ExceptionWrapper ew = (ExceptionWrapper) result;
			throw ew.exception;
		} else {
			return (Collection) result;
		}
	}

	/**
	 * Sends the whole _jobs list, so the trail covers the top-level job and every sub-job opened
	 * so far.
	 */
	private List getAuditTrail() throws Exception {
		WFTestCommand clientCommand = new WFTestCommand(ServerCommander.Instance().getSessionId());
		clientCommand.addParameter("COMMAND_GET_AUDIT_TRAIL", _jobs);
		Object result = ServerCommander.Instance().callServer(clientCommand);
		if (result instanceof ExceptionWrapper) {
			ExceptionWrapper ew = (ExceptionWrapper) result;
			throw ew.exception;
		} else {
			return (List) result;
		}
	}
	
	/**
	 * Clears the runtime records of every job in _jobs. A failure is only displayed and never
	 * thrown, so hiding the window always continues; with no job opened an empty list is sent.
	 */
	private void clearJobFromDB() {
		WFTestCommand clientCommand = new WFTestCommand(ServerCommander.Instance().getSessionId());
		clientCommand.addParameter("COMMAND_CLEAR_AUDIT_TRAIL", _jobs);
		Object result = ServerCommander.Instance().callServer(clientCommand);
		if (result instanceof ExceptionWrapper) {
			ExceptionWrapper ew = (ExceptionWrapper) result;
			DesignerHelper.displayErrorMessage(this, "Failed to clear out job runtime records for this test: " + ew.exception.getMessage());
		}
	}

	/**
	 * Formats dates with the default locale's date-and-time format, created on first use; null
	 * shows as empty text.
	 */
	class DateCellRenderer extends DefaultTableCellRenderer {
		DateFormat formatter;

		public DateCellRenderer() {
		}

		@Override
		public void setValue(Object value) {
			if (formatter == null) {
				formatter = DateFormat.getDateTimeInstance();
			}
			setText((value == null) ? "" : formatter.format(value));
		}
	}
	
	/**
	 * Read-only three-column view of Audit records: the logged time as a Date, the source and the
	 * message.
	 */
	class AuditTrailTableModel extends AbstractTableModel {
		
		private List _rows = new ArrayList();
		private static final int TIME_COLUMN = 0;
		private static final int SOURCE_COLUMN = 1;
		private static final int MESSAGE_COLUMN = 2;
		private static final String TIME_COLUMN_NAME = "Time";
		private static final String SOURCE_COLUMN_NAME = "Source";
		private static final String MESSAGE_COLUMN_NAME = "Message";
		public AuditTrailTableModel() {
		}

		@Override
        public String getColumnName(int columnIndex) {
			switch (columnIndex) {
			case TIME_COLUMN:
				return TIME_COLUMN_NAME;
			case SOURCE_COLUMN:
				return SOURCE_COLUMN_NAME;
			case MESSAGE_COLUMN:
				return MESSAGE_COLUMN_NAME;
			default:
				return null;
			}
		}

		/**
		 * Takes the given list itself rather than a copy, then scrolls the viewport to the last
		 * row so the newest entry is visible.
		 */
		public void setRows(List rows) {
			_rows = rows;
			fireTableDataChanged();
			Rectangle rect = _auditTrailTable.getCellRect(rows.size() - 1, 0, true);
			_auditTablescroller.getViewport().scrollRectToVisible(rect);
		}

		@Override
        public int getColumnCount() {
			return 3;
		}

		@Override
        public int getRowCount() {
			return _rows.size();
		}

		@Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		@Override
        public Object getValueAt(int rowIndex, int columnIndex) {
			Audit auditRecord = (Audit) _rows.get(rowIndex);
			switch (columnIndex) {
			case TIME_COLUMN:
				return new Date(auditRecord.getLogged());
			case SOURCE_COLUMN:
				return auditRecord.getSource();
			case MESSAGE_COLUMN:
				return auditRecord.getMessage();
			default:
				return null;
			}
		}
	}

	/**
	 * Name and value table backed by a sorted name list and a map from name to value; filled
	 * either from a full map or from a list of names with empty values.
	 */
	class NameValueTableModel extends AbstractTableModel {
		private Map _valueMap;
		private List _nameList;
		boolean _valueColumnEditable = false;
		private static final int NAME_COLUMN = 0;
		private static final int VALUE_COLUMN = 1;

		public NameValueTableModel(boolean valueColumnEditable) {
			_valueColumnEditable = valueColumnEditable;
			_valueMap = new HashMap();
			_nameList = new ArrayList();
		}

		/**
		 * Copies the entries into the model's own map and lists the names in sorted order; null
		 * leaves the table empty.
		 */
		public void setValueMap(Map valueMap) {
			_nameList.clear();
			_valueMap.clear();
			
			if (valueMap != null) {
				_valueMap.putAll(valueMap);

				for (Iterator iterator = _valueMap.keySet().iterator(); iterator.hasNext();) {
					String name = (String) iterator.next();
					_nameList.add(name);
				}
				Collections.sort(_nameList);
			}
			
			fireTableDataChanged();
		}

		/**
		 * Returns the model's internal map, so it reflects edits made through setValueAt and
		 * setValueFor.
		 */
		public Map getValueMap() {
			return _valueMap;
		}

		/**
		 * Each name maps to null until edited. A name repeated in the list appears in as many rows
		 * but holds one shared value.
		 */
		public void setKeys(List keys) {
			_nameList.clear();
			_valueMap.clear();

			if (keys != null) {
				_nameList.addAll(keys);
				for (Iterator iterator = _nameList.iterator(); iterator.hasNext();) {
					String name = (String) iterator.next();
					_valueMap.put(name, null);
				}
				Collections.sort(_nameList);
			}

			fireTableDataChanged();
		}

		@Override
        public int getColumnCount() {
			return 2;
		}

		@Override
        public String getColumnName(int columnIndex) {
			switch (columnIndex) {
			case NAME_COLUMN:
				return "Name";
			case VALUE_COLUMN:
				return "Value";
			default:
				return null;
			}
		}

		@Override
        public int getRowCount() {
			return _nameList.size();
		}

		@Override
        public Object getValueAt(int rowIndex, int columnIndex) {
			Object name = _nameList.get(rowIndex);
			switch (columnIndex) {
			case NAME_COLUMN:
				return name;
			case VALUE_COLUMN:
				return _valueMap.get(name);
			default:
				return null;
			}
		}

		/**
		 * Edits reach the map only for the value column; the name column is never editable.
		 */
		@Override
        public void setValueAt(Object value, int rowIndex, int columnIndex) {
			if (columnIndex == VALUE_COLUMN) {
				_valueMap.put(_nameList.get(rowIndex), value);
			}
		}
		
		/**
		 * Stores a value without adding a row or firing an event, so it should only be used for
		 * names already given to setKeys and before the table is shown.
		 */
		public void setValueFor(String key, String value) {
			_valueMap.put(key, value);
		}

		@Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
			switch (columnIndex) {
			case NAME_COLUMN:
				return false;
			case VALUE_COLUMN:
				return _valueColumnEditable;
			default:
				return false;
			}
		}
	}
	
	/**
	 * A list of completion states drawn as radio buttons with a fixed row height of 30 pixels;
	 * list selection decides which button is checked.
	 */
	class CompletionStatePanel extends JList {
		public CompletionStatePanel(CompletionStateDataModel completionStateModel) {
			super(completionStateModel);
			setFixedCellHeight(30);
			setCellRenderer(new RadioListBoxCellRenderer());
			setOpaque(false);
		}
	}

	/**
	 * Holds the completion states of the current interactive task, replaced as a whole on each new
	 * task.
	 */
	class CompletionStateDataModel extends AbstractListModel {
		List _states = new ArrayList();

		@Override
		public int getSize() {
			return _states.size();
		}

		@Override
		public Object getElementAt(int index) {
			return _states.get(index);
		}

		public void setStates(List states) {
			// An empty list is reported through fail and the previous states are kept.
			if (states.size() == 0) {
				fail(null, "Error: No completion states found. Please fix this and retest.");
				return;
			}
			int maxIndex = _states.size();
			_states = states;
			// The change range covers the larger of the old and new sizes, so from 4 states to 2
			// it signals rows 0 to 4 and rows no longer present are repainted.
			maxIndex = _states.size() > maxIndex ? _states.size() : maxIndex;
			fireContentsChanged(this, 0, maxIndex);
		}
	}
	
	/**
	 * One radio button is reused for every cell; it is checked when the row is selected, follows
	 * the list's enabled state and shows the value cast to String.
	 */
	protected class RadioListBoxCellRenderer extends JRadioButton implements ListCellRenderer {

		@Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			setOpaque(true);
			setEnabled(list.isEnabled());
			setSelected(isSelected);
			setText((String) value);
			return this;
		}
	}
	
	/**
	 * Lets the user pick an actor from the server's candidates; showInteractiveTaskCard reads isOk
	 * and the choice right after constructing it.
	 */
	class GetActorDialog extends AbstractOkCancelDialog {
		private String _taskName;
		private Collection _candidateActors;
		private JComboBox _chooser;

		public GetActorDialog(String taskName, Collection candidateActors) {
			super(TestStepperDialog.this); 
			_taskName = taskName;
			_candidateActors = candidateActors;
			setTitle("Select actor");
			init(TestStepperDialog.this);
		}

		@Override
        protected JComponent createMainPanel() {
			GridBagPanel mainPanel = new GridBagPanel();
			
			_chooser = new JComboBox();
			// Index 0 is always the placeholder; the candidates follow in the order the collection
			// gives them.
			_chooser.addItem("-- Please select --");
			if (_candidateActors != null) {
				for (Iterator iterator = _candidateActors.iterator(); iterator.hasNext();) {
					String item = (String) iterator.next();
					_chooser.addItem(item);
				}
			}
			_chooser.setSelectedIndex(0);
			
			mainPanel.add(new JLabel("Select an actor to assign to interactive task " + _taskName), 0, 0, new Insets(12, 12, 12, 12));
			mainPanel.add(_chooser, 0, 1, new Insets(0, 12, 12, 12));
			
			return mainPanel;
		}

		@Override
        protected void doOK() {
			super.doOK();
			close();
		}

		/**
		 * Returns an empty string while the placeholder or nothing is selected, otherwise the
		 * chosen candidate.
		 */
		public String getSelectedActor() {
			if (_chooser.getSelectedIndex() > 0) {
				return (String) _chooser.getSelectedItem();
			}
			return "";
		}
	}
	
	/**
	 * Read-only view of the process attributes with names sorted; it has no rows before the first
	 * update.
	 */
	class ProcAttrTableModel extends AbstractTableModel {
		List _attrNames = null;
		Map _attrMap = null;
		
		/**
		 * Needs a non-null map, since its key set is read at once.
		 */
		public void update(Map attrMap) {
			_attrMap = attrMap;
			_attrNames = new ArrayList(attrMap.keySet());
			Collections.sort(_attrNames);
			fireTableDataChanged();
		}

		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public int getRowCount() {
			if (_attrNames == null) return 0;
			return _attrNames.size();
		}
		
		@Override
        public String getColumnName(int columnIndex) {
			switch (columnIndex) {
			case 0:
				return "Attribute Name";
			case 1:
				return "Value";
			default:
				return "";
			}
		}

		@Override
        public boolean isCellEditable(int row, int col) {
			return false;
		}
		
		@Override
        public Object getValueAt(int rowIndex, int columnIndex) {
			String attrName = (String)_attrNames.get(rowIndex);
			switch (columnIndex) {
			case 0:
				return attrName;
			case 1:
				return _attrMap.get(attrName);
			default:
				return "";
			}
		}		
	}
	
	/**
	 * Read-only view of one process table, taken from the field data of the table's storage
	 * manager; with no data or no manager it has no rows and no columns.
	 */
	class ProcTableTableModel extends AbstractTableModel {
		TestStepperTableData tableData = null;
		
		private TableModel getTableModel() {
			if (tableData != null) {
				TableFieldStorageManager tableFieldStorageManager = tableData.getTableFieldStorageManager();
				if (tableFieldStorageManager != null) {
					return tableFieldStorageManager.getFieldData();
				}
			}
			return null;
		}
		
		public void update(TestStepperTableData tableData) {
			this.tableData = tableData;
			// Structure, not just data, changes, because each table can have different columns.
			fireTableStructureChanged();
		}

		@Override
		public int getColumnCount() {
			if (getTableModel() != null) {
				return getTableModel().getColumnCount();
			}
			return 0;
		}

		@Override
		public int getRowCount() {
			if (getTableModel() != null) {
				return getTableModel().getRowCount();
			}
			return 0;
		}
		
		@Override
        public String getColumnName(int columnIndex) {
			if (getTableModel() != null) {
				// Column ids from the field data are turned into field names through the table
				// attribute; an id with no matching column gets an empty header.
				String columnId = getTableModel().getColumnName(columnIndex);
				TableColumnFieldI column = tableData.getTableAttr().getTableColumn(columnId);
				if (column != null) {
					return column.getFieldName();
				}
			}
			return "";
		}

		@Override
        public boolean isCellEditable(int row, int col) {
			return false;
		}
		
		@Override
        public Object getValueAt(int rowIndex, int columnIndex) {
			// Cells may hold a field user state or a system value; both are reduced to the
			// internal value of the system value, and any other cell content shows as empty.
			if (getTableModel() != null) {
				Object cellState = getTableModel().getValueAt(rowIndex, columnIndex);
    			SystemValue value = null;
    			if (cellState != null) {
	    			if (cellState instanceof FieldUserState) {
			            FieldUserState fieldState = (FieldUserState) cellState;
			            value = fieldState == null ? null : fieldState.getSystemValue();
	    			}
	    			else if (cellState instanceof SystemValue) {
	    				value = (SystemValue)cellState;
	    			}
    			}
    			if (value != null) {
    				return value.getInternalValue();
    			}
			}
			return null;
		}		
	}
	
	/**
	 * The third column shows each escalator's escalated task name.
	 */
	class EscalatorsTableModel extends AbstractTableModel {
		/**
		 * Null until the first update, which getRowCount treats as no rows.
		 */
		List _escalators = null;
		
		public void update(Collection escalators) {
			// Copies the collection so it can be sorted, earliest due date first.
			_escalators = new ArrayList(escalators);
			Collections.sort(_escalators, new EscalatorDueDateComparator());
			fireTableDataChanged();
		}

		@Override
		public int getColumnCount() {
			return 3;
		}

		@Override
		public int getRowCount() {
			if (_escalators == null) return 0;
			return _escalators.size();
		}
		
		@Override
        public String getColumnName(int columnIndex) {
			switch (columnIndex) {
			case 0:
				return "Due date";
			case 1:
				return "Name";
			case 2:
				return "Escalated task";
			default:
				return "";
			}
		}

		@Override
        public boolean isCellEditable(int row, int col) {
			return false;
		}
		
		@Override
        public Object getValueAt(int rowIndex, int columnIndex) {
			EscalatorEnactmentDescriptor escalatorDesc = (EscalatorEnactmentDescriptor)_escalators.get(rowIndex);
			switch (columnIndex) {
			case 0:
				return escalatorDesc.getDueDate();
			case 1:
				return escalatorDesc.getNodeName();
			case 2:
				return escalatorDesc.getEscalatedTaskName();
			default:
				return "";
			}
		}
		
		/**
		 * A negative row, as from a table with no selection, gives null; a non-negative row must
		 * be within the list.
		 */
		public EscalatorEnactmentDescriptor getRow(int selectedRow) {			
			if (selectedRow >= 0) return (EscalatorEnactmentDescriptor)_escalators.get(selectedRow);
			else return null;
		}
	}
	
	/**
	 * Orders escalators by ascending due date, using the due dates' own compareTo.
	 */
	class EscalatorDueDateComparator implements Comparator {

		public int compare(Object o1, Object o2) {
			EscalatorEnactmentDescriptor e1 = (EscalatorEnactmentDescriptor)o1;
			EscalatorEnactmentDescriptor e2 = (EscalatorEnactmentDescriptor)o2;
			return e1.getDueDate().compareTo(e2.getDueDate());
		}
		
	}
	
	/**
	 * Saved when the stepper moves into a sub-job: the state of the node that started it, the
	 * parent job to return to and, for escalators only, the enactment to show again.
	 */
	class JobStackFrame {
		State _state;
		JobDescriptor _jobId;
		NodeEnactmentDescriptorImpl _interruptedTaskEnactment;
		
		public JobStackFrame(State state, JobDescriptor jobId) {
			_state = state;
			_jobId = jobId;
		}
		
		public State getState() {
			return _state;
		}
		
		public JobDescriptor getJobId() {
			return _jobId;
		}

		public NodeEnactmentDescriptorImpl getInterruptedTaskEnactment() {
			return _interruptedTaskEnactment;
		}

		public void setInterruptedTaskEnactment(NodeEnactmentDescriptorImpl interruptedTaskEnactment) {
			_interruptedTaskEnactment = interruptedTaskEnactment;
		}
	}
	
	/**
     * Dumb implementation of ComboBoxModel to use with an
     * in-memory List for this particular usage.  
     * 
     */
    class ListComboBoxModel implements ComboBoxModel {
        
        /**
         * The table names for the current job; null until the first update.
         */
        protected List<String> _data = null;
        protected List<ListDataListener> _listeners = null;
        /**
         * The selected entry, which is either the placeholder text or one of the names.
         */
        protected Object _selected = null;
        
        ListComboBoxModel() {
            _listeners = new ArrayList<ListDataListener>();
            _selected = "-- Please select --";
        }
        
        /**
         * Replaces the names and resets the selection to the placeholder before notifying
         * listeners.
         */
        public void update(List list) {
            _data = list;
            _selected = "-- Please select --";
            fireUpdate();
        }
        
        @Override
        public void setSelectedItem(Object anItem) {
            // Stores the choice without notifying listeners.
            _selected = anItem;
        }
    
        @Override
        public Object getSelectedItem() {
            return _selected;
        }
    
        @Override
        public int getSize() {
            // One more entry than the data holds, for the placeholder: two names give a size of 3.
            if (_data != null) return _data.size() + 1;
            else return 1;
        }
    
        @Override
        public Object getElementAt(int index) {
            // Index 0, or any index while there is no data, gives the placeholder; index 1 maps to
            // the first name.
            if (index <= 0 || _data == null || _data.size() <= 0) return "-- Please select --";
            else return _data.get(index-1);
        }
    
        @Override
        public void addListDataListener(ListDataListener l) {
            _listeners.add(l);
        }
    
        @Override
        public void removeListDataListener(ListDataListener l) {
            _listeners.remove(l);
        }
        
        private void fireUpdate() {
            // Notifies every registered listener that entries 0 to the current size have changed.
            ListDataEvent le = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, getSize());
            for(ListDataListener l: _listeners) {
                l.contentsChanged(le);
            }
        }
    }

}
