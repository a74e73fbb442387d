/*
 * Shows a tabbed dialog for viewing and editing a workflow process version's description, owner,
 * error recovery process, job owner assignment expression and security expression. createMainPanel
 * builds the General tab and then the other two tabs, each from a handler class named in the
 * server properties and created by reflection; a missing or failing handler yields an error label
 * instead. The dialog listens to the error recovery chooser to show that process's latest version.
 * On OK, doOK validates the expressions and puts every changed value into one compound edit, which
 * is run through the WorkflowEditor.
 */
package com.evvalio.ufs.designer.client.workflow.framework.input;

import com.evvalio.common.CollectionUtil;
import com.evvalio.common.gui.dockingFramework.SetPropertyEdit;
import com.evvalio.common.gui.panels.GridBagPanel;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.HTMLText;
import com.evvalio.ufs.designer.client.component.ChoiceOrNewPanel;
import com.evvalio.ufs.designer.client.drawing.framework.input.AbstractOkCancelDialog;
import com.evvalio.ufs.designer.client.entities.CreateNewAction;
import com.evvalio.ufs.designer.client.workflow.action.v4.ProcessPropertiesEdit;
import com.evvalio.ufs.designer.client.workflow.framework.WorkflowEditor;
import com.evvalio.ufs.designer.server.WFProcessCommand;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.workflow.resource.AssignmentExpressionComponent;
import com.evvalio.ufs.workflow.resource.AssignmentHandler;
import com.evvalio.ufs.workflow.security.SecurityExpressionComponent;
import com.evvalio.ufs.workflow.security.SecurityHandler;
import com.evvalio.ufs.workflow.server.process.ProcessVersion;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.log4j.Level;

/**
 * Dialog for editing the properties of a workflow process.
 */
public class ProcessPropertiesDialog extends AbstractOkCancelDialog
	implements ActionListener {

  /**
   * Editor that owns the process; supplies the model, read-only state and performEdit for the
   * final change.
   */
  private WorkflowEditor editor;
  /**
   * Source of the initial values shown in every tab; it is only read here, and changes reach it
   * through edits in doOK.
   */
  private ProcessVersion _processVersion;
  private JTextField _owner = null;
  private JTextArea _description = null;
  /**
   * Starts unselected; buildAssignmentExpressionPanel selects it when a stored assignment
   * expression exists.
   */
  private JCheckBox _jobOwnerDynAssignmentCB = new JCheckBox();
  /**
   * Either the handler's AssignmentExpressionComponent or an error label; later code tells them
   * apart with instanceof.
   */
  private JComponent _assignmentExpression;
  /**
   * Either the handler's SecurityExpressionComponent or an error label, told apart the same way.
   */
  private JComponent _securityExpression;
  private JTabbedPane _tabs;
  private ChoiceOrNewPanel _errorRecoveryProcessChoicePanel;
  /**
   * Shows the latest version number of the chosen error recovery process, or empty text when none
   * is chosen.
   */
  private JLabel _errorProcessVersion;

  private static final String MAIN_TAB = "General";
  private static final String JOB_OWNER_ASSIGNMENT_TAB =
	  "Job owner assignment";
  private static final String SECURITY_TAB =
  "Security";
  private static final String CREATOR = "Process Creator";
  private static final String PROCESS_OWNER = "Process Owner";
  private static final String ERROR_RECOVERY_PROCESS = "Error recovery process";
  private static final String ERROR_RECOVERY_PROCESS_VERSION =
	  "Error recovery process version";
  private static final String ENABLE_JOB_OWNER_DYNAMIC_ASSIGNMENT =
	  "Enable dynamic assignment of job owner";
  /**
   * Uses the HTML entity for quotes because the text is shown through HTMLText in a JLabel.
   */
  private static final String JOB_OWNER_EXPLAINATION =
	  "If the job owner is to be evaluated each time it is requested based " +
	  "on an assignment expression rather than being provided when the job " +
	  "is opened (as a static job owner name), please enable &quot;dynamic assignment&quot; " +
	  "and provide the assignment expression below";
  private static final String DESCRIPTION = "Description";
  /**
   * Fixed preferred size given to every error label from getCustomPanelErrorPanel.
   */
  private static final Dimension MAX_ERROR_LABEL_SIZE = new Dimension(350, 100);


  /**
   * Construct a ProcessPropertiesDialog for showing the properties of a process.
   * @param editor
   * @param processVersion
   */
  public ProcessPropertiesDialog(WorkflowEditor editor,
                                 ProcessVersion processVersion) {
    // Both fields are read by createMainPanel, so they are set before init() and before any panel
    // is built.
    this.editor = editor;
    this._processVersion = processVersion;
    setTitle("Edit process properties");
    init();
  }

  /**
   * Rows are laid out with ypos: the label goes in column 0, the field in column 1, and ypos++
   * moves to the next row. The five rows are description, creator, owner, error recovery process
   * and its version.
   */
  protected JComponent createMainPanel() {
    GridBagPanel mainPanel = new GridBagPanel();
    int ypos = 0;
    JTextField creator = new JTextField(_processVersion.getCreator());
    // The creator is shown only for reading and is never part of the edits in doOK.
    creator.setEditable(false);
    _owner = new JTextField(_processVersion.getProcessOwner());
    // The description is loaded in the current user's language; doOK writes back whatever text is
    // in the area.
    _description = new JTextArea(_processVersion.getDescription(
        DesignerFunctionFrame.applet.getUserLanguageId()), 4, 50);
    _description.setWrapStyleWord(true);
    _description.setLineWrap(true);
    JScrollPane descScroll = new JScrollPane(
        _description, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
      JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    // Enables the assignment expression only while dynamic assignment is checked. It must be
    // registered before buildAssignmentExpressionPanel runs, because that method calls doClick to
    // check the box and relies on this listener to enable the component.
    _jobOwnerDynAssignmentCB.addActionListener(
        new ActionListener() {
      public void actionPerformed(ActionEvent e) {
    	  _assignmentExpression.setEnabled(_jobOwnerDynAssignmentCB.isSelected());
      }
    });
    mainPanel.add(new JLabel(DESCRIPTION), 0, ypos,
        1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(12, 12, 12, 12),
        0, 0);
    mainPanel.add(descScroll, 1, ypos++, 1.0, 0.0, new Insets(12, 0, 12, 12));
    mainPanel.add(new JLabel(CREATOR), 0, ypos,
    	      0.0, 0.0, new Insets(0, 12, 12, 12));
    mainPanel.add(creator, 1, ypos++, 1.0, 0.0, new Insets(0, 0, 12, 12));
    mainPanel.add(new JLabel(PROCESS_OWNER), 0, ypos,
	      0.0, 0.0, new Insets(0, 12, 12, 12));
    mainPanel.add(_owner, 1, ypos++, 1.0, 1.0, new Insets(0, 0, 12, 12));

    // Holds only this process's own name; it is passed to the chooser as its exclusions list.
    ArrayList exclusions = new ArrayList();
    exclusions.add(_processVersion.getName());
    String[] wfProcessNameArray =
    	DesignerState.inst().entityTypes().getWFProcessEntityType().getWFProcessNames();
    _errorRecoveryProcessChoicePanel = new ChoiceOrNewPanel(
        this, editor.getWorkflowModel().getFunctionFrame(),
        CollectionUtil.makeArraylistFromArray(wfProcessNameArray),
        exclusions, _processVersion.getErrorRecoveryProcess(),
        "Create new error recovery process",
        "ET_WF_PROCESS") {
          // Creates a new workflow process entity and, if one was really created, adds its
          // identity to the chooser and selects it.
          protected void doNewElement() {
            CreateNewAction action = new CreateNewAction("ET_WF_PROCESS",
                CreateNewAction.SHOW_NAME, null, false, false);
            action.actionPerformed(null);
            if (action.wasCreated()) {
              addAndSelect(action.getCreatedEntity().getEntity().getIdentity());
            }
          }
    };
    // The dialog's actionPerformed then updates the version label whenever the chooser fires.
    _errorRecoveryProcessChoicePanel.addChoiceListener(this);
    // The label has to exist before showErrorProcessVersion fills it for the initial selection.
    _errorProcessVersion = new JLabel();
    showErrorProcessVersion(_errorRecoveryProcessChoicePanel.getChooser());
    mainPanel.add(new JLabel(ERROR_RECOVERY_PROCESS), 0, ypos, 0.0, 0.0, new Insets(0, 12, 12, 12));
    mainPanel.add(_errorRecoveryProcessChoicePanel, 1, ypos++, 1.0, 1.0, new Insets(0, 0, 12, 12));
    mainPanel.add(new JLabel(ERROR_RECOVERY_PROCESS_VERSION),
                  0, ypos, 0.0, 0.0, new Insets(0, 12, 12, 12));
    mainPanel.add(_errorProcessVersion, 1, ypos++, 1.0, 1.0, new Insets(0, 0, 12, 12));
    _tabs = new JTabbedPane();
    _tabs.addTab(MAIN_TAB, mainPanel);
    // The handler tabs are built after the checkbox listener above is in place and before the
    // read-only block below runs.
    _tabs.addTab(JOB_OWNER_ASSIGNMENT_TAB, buildAssignmentExpressionPanel());
    _tabs.addTab(SECURITY_TAB, buildSecurityExpressionPanel());
    // Runs after all tabs are built, so it also turns off components that doClick enabled while a
    // stored expression was loaded.
    if (editor.isReadOnly()) {
      _owner.setEditable(false);
      _description.setEditable(false);
      _errorRecoveryProcessChoicePanel.setEnabled(false);
      _jobOwnerDynAssignmentCB.setEnabled(false);
      _assignmentExpression.setEnabled(false);
      _securityExpression.setEnabled(false);
    }
    return _tabs;
  }

  /**
   * Hard-wired assignment expression UI.
   */
  private JPanel buildAssignmentExpressionPanel() {
	  // A null class name means no handler is configured, and the tab shows configuration help
	  // instead of an editor.
	  String assignmentHandlerClassName =
	    	DesignerFunctionFrame.applet.getServerProperties().getAssignmentHandler();
	  if (assignmentHandlerClassName == null) {
		  _assignmentExpression = getCustomPanelErrorPanel(
			"No resource assignment handler configured. " +
			"<br><br>Please set the Workflow.AssignmentHandler property in " +
			"UFSSetup.properties and supply the implementation class " +
			"in both the designer and the server classpaths.");
      } else {
	      try {
			// The class must have a public no-argument constructor, because getConstructor() with
			// no arguments finds only that one.
			Class assignmentHandlerClass = Class.forName(assignmentHandlerClassName);
			Constructor constructor = assignmentHandlerClass.getConstructor();
			AssignmentHandler assignmentHandler = (AssignmentHandler)constructor.newInstance();
			_assignmentExpression = assignmentHandler.getAssignmentExpressionComponentActorIdOnly();
	      } catch (ClassNotFoundException e) {
		      _assignmentExpression = getCustomPanelErrorPanel(
			    "Class not found for class name defined as the Workflow.AssignmentHandler property in UFSSetup.properties.");
	      } catch (IllegalAccessException e) {
		      _assignmentExpression = getCustomPanelErrorPanel(
			    "Illegal access to class defined as the Workflow.AssignmentHandler property in UFSSetup.properties.");
	      } catch (InstantiationException e) {
		      _assignmentExpression = getCustomPanelErrorPanel(
		        "Failed to instantiate class defined as the Workflow.AssignmentHandler property in UFSSetup.properties.");
	      } catch (NoSuchMethodException e) {
		      _assignmentExpression = getCustomPanelErrorPanel(
		        "Failed to instantiate class defined as the Workflow.AssignmentHandler property in UFSSetup.properties.");
	      } catch (InvocationTargetException e) {
		      _assignmentExpression = getCustomPanelErrorPanel(
		        "Failed to instantiate class defined as the Workflow.AssignmentHandler property in UFSSetup.properties.");
	      }
	      // The handler may return null; that case also falls back to an error label, so
	      // _assignmentExpression is never null after this point.
	      if (_assignmentExpression == null) {
	    	  _assignmentExpression = getCustomPanelErrorPanel(
	    	    "No assignment expression component returned from assignment handler class " + assignmentHandlerClassName);
	      }
      }
      // Error labels fail this test, so no stored expression is loaded into them, and doOK later
      // treats the assignment as absent.
      if (_assignmentExpression instanceof AssignmentExpressionComponent) {
	      String assignmentExpression = _processVersion.getAssignmentExpression();
	      // A non-empty stored expression means dynamic assignment is on. doClick checks the box
	      // and fires its listener, which enables the component. With no expression, the component
	      // is disabled and the box stays unchecked.
	      if (assignmentExpression != null && assignmentExpression.length() > 0) {
	    	  ((AssignmentExpressionComponent)_assignmentExpression).setExpression(assignmentExpression);
	    	  // Check dynamic assignment checkbox
	    	  _jobOwnerDynAssignmentCB.doClick();
	      }
	      else {
	    	  _assignmentExpression.setEnabled(false);
	      }
      }
      int ypos = 0;
	  GridBagPanel panel = new GridBagPanel();
      panel.add(new JLabel(new HTMLText(JOB_OWNER_EXPLAINATION)
          .italic().toString()), 0, ypos++, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(12, 12, 12, 12), 0, 0);
      panel.add(new JLabel(ENABLE_JOB_OWNER_DYNAMIC_ASSIGNMENT), 0, ypos,
    	        0.0, 0.0, new Insets(12, 12, 12, 12));
      panel.add(_jobOwnerDynAssignmentCB, 1, ypos++, 1.0, 0.0, new Insets(12, 0, 12, 12));
      // The expression component spans both columns and takes all extra space.
      panel.add(_assignmentExpression, 0, ypos++, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(0, 12, 12, 12), 0, 0);
      panel.setPreferredSize(new Dimension(300, 200));
      return panel;
  }

  /**
   * Hard-wired security expression UI.
   */
  private JPanel buildSecurityExpressionPanel() {
	  // Works the same way as buildAssignmentExpressionPanel, but there is no checkbox and the
	  // stored expression is always handed to the component.
	  String securityHandlerClassName =
	    	DesignerFunctionFrame.applet.getServerProperties().getSecurityHandler();
	  if (securityHandlerClassName == null) {
		  _securityExpression = getCustomPanelErrorPanel(
			"No security handler configured. " +
			"<br><br>Please set the Workflow.SecurityHandler property in " +
			"UFSSetup.properties and supply the implementation class " +
			"in both the designer and the server classpaths.");
      } else {
	      try {
			Class assignmentHandlerClass = Class.forName(securityHandlerClassName);
			Constructor constructor = assignmentHandlerClass.getConstructor();
			SecurityHandler securityHandler = (SecurityHandler)constructor.newInstance();
			_securityExpression = securityHandler.getSecurityExpressionComponent();
	      } catch (ClassNotFoundException e) {
		      _securityExpression = getCustomPanelErrorPanel(
			    "Class not found for class name defined as the Workflow.SecurityHandler property in UFSSetup.properties.");
	      } catch (IllegalAccessException e) {
		      _securityExpression = getCustomPanelErrorPanel(
			    "Illegal access to class defined as the Workflow.SecurityHandler property in UFSSetup.properties.");
	      } catch (InstantiationException e) {
		      _securityExpression = getCustomPanelErrorPanel(
		        "Failed to instantiate class defined as the Workflow.SecurityHandler property in UFSSetup.properties.");
	      } catch (NoSuchMethodException e) {
		      _securityExpression = getCustomPanelErrorPanel(
		        "Failed to instantiate class defined as the Workflow.SecurityHandler property in UFSSetup.properties.");
	      } catch (InvocationTargetException e) {
		      _securityExpression = getCustomPanelErrorPanel(
		        "Failed to instantiate class defined as the Workflow.SecurityHandler property in UFSSetup.properties.");
	      }
	      // A null component from the handler becomes an error label, so _securityExpression is
	      // never null afterwards.
	      if (_securityExpression == null) {
	    	  _securityExpression = getCustomPanelErrorPanel(
	    	    "No security expression component returned from security handler class " + securityHandlerClassName);
	      }
      }
      if (_securityExpression instanceof SecurityExpressionComponent) {
    	  ((SecurityExpressionComponent)_securityExpression).setExpression(
  				_processVersion.getSecurityExpression());
      }
      int ypos = 0;
      GridBagPanel panel = new GridBagPanel();
      panel.add(_securityExpression, 0, ypos++, 2, 1, 1.0, 1.0,
    		  GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
              new Insets(12, 12, 12, 12), 0, 0);
      return panel;
  }

  /**
   * Wraps the message in HTML with a bold prefix; the result stands in for a handler component and
   * is never an expression component.
   */
  private JComponent getCustomPanelErrorPanel(String msg) {
      JLabel label = new JLabel(new HTMLText("<b>Error:</b> " + msg).toString());
      label.setPreferredSize(MAX_ERROR_LABEL_SIZE);
      label.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
      return label;
  }

  /**
   * Unchanged properties are left out, so a dialog closed with no edits leaves the compound edit
   * empty.
   */
  private void addEditIfChanged(ProcessPropertiesEdit edit, SetPropertyEdit propertyEdit) {
    if (propertyEdit.hasChanged()) {
      edit.addEdit(propertyEdit);
    }
  }

  /**
   * Over-ridden to set properties on full return. Will check for valid state.
   */
  protected void doOK() {
	// The base class runs first. A later validation failure returns early, skipping both
	// performEdit and close(), so none of the collected edits is applied and the dialog stays
	// open.
	super.doOK();
	ProcessPropertiesEdit compoundEdit = new ProcessPropertiesEdit("Process properties");
	ProcessPropertiesEdit.SetProcessOwnerEdit e1 = new ProcessPropertiesEdit.SetProcessOwnerEdit();
	e1.set(null, editor, _owner.getText());
	addEditIfChanged(compoundEdit, e1);
	ProcessPropertiesEdit.SetProcessDescriptionEdit e2 = new ProcessPropertiesEdit.SetProcessDescriptionEdit();
	e2.set(null, editor, _description.getText());
	addEditIfChanged(compoundEdit, e2);
	// The expression is validated and saved only when a real component exists and the box is
	// checked. Otherwise null is set, so unchecking the box for a process that had an expression
	// produces an edit that removes it.
	if (_assignmentExpression instanceof AssignmentExpressionComponent && _jobOwnerDynAssignmentCB.isSelected()) {
		AssignmentExpressionComponent assignmentExpression = (AssignmentExpressionComponent)_assignmentExpression;
		if (assignmentExpression != null) {
	        boolean validExpression = assignmentExpression.validateExpression();
	        if (!validExpression) {
	        	DesignerHelper.displayErrorMessage(null, assignmentExpression.getErrorMessage());
	        	return;
	        }
		}
		ProcessPropertiesEdit.SetAssignmentExpressionEdit e3 = new ProcessPropertiesEdit.SetAssignmentExpressionEdit();
		e3.set(null, editor, assignmentExpression.getExpression());
		addEditIfChanged(compoundEdit, e3);
	} else {
		ProcessPropertiesEdit.SetAssignmentExpressionEdit e3 = new ProcessPropertiesEdit.SetAssignmentExpressionEdit();
		e3.set(null, editor, null);
		addEditIfChanged(compoundEdit, e3);
	}
	// If the security handler could not be loaded, null is set as the security expression; an edit
	// is recorded only if that differs from the current value.
	if (_securityExpression instanceof SecurityExpressionComponent) {
		SecurityExpressionComponent securityExpression = (SecurityExpressionComponent)_securityExpression;
		if (_securityExpression instanceof SecurityExpressionComponent) {
			securityExpression = (SecurityExpressionComponent)_securityExpression;
			if (securityExpression != null) {
				boolean validExpression = securityExpression.validateExpression();
				if (!validExpression) {
					DesignerHelper.displayErrorMessage(null, securityExpression.getErrorMessage());
					return;
				}
			}
		}
		ProcessPropertiesEdit.SetSecurityExpressionEdit e4 = new ProcessPropertiesEdit.SetSecurityExpressionEdit();
		e4.set(null, editor, securityExpression.getExpression());
		addEditIfChanged(compoundEdit, e4);
	} else {
		ProcessPropertiesEdit.SetSecurityExpressionEdit e4 = new ProcessPropertiesEdit.SetSecurityExpressionEdit();
		e4.set(null, editor, null);
		addEditIfChanged(compoundEdit, e4);
	}
	// Index 0 is treated as no choice and stores null; any other index stores the selected process
	// name.
	if (_errorRecoveryProcessChoicePanel.getSelectedIndex() == 0) {
      ProcessPropertiesEdit.SetErrorRecoveryProcessEdit e5 = new ProcessPropertiesEdit.SetErrorRecoveryProcessEdit();
      e5.set(null, editor, null);
      addEditIfChanged(compoundEdit, e5);
	} else {
      ProcessPropertiesEdit.SetErrorRecoveryProcessEdit e5 = new ProcessPropertiesEdit.SetErrorRecoveryProcessEdit();
      e5.set(null, editor, _errorRecoveryProcessChoicePanel.getSelectedItem());
      addEditIfChanged(compoundEdit, e5);
	}
	// All changed properties go through performEdit together as one compound edit, and only when
	// isSignificant reports true.
	if (compoundEdit.isSignificant()) {
		editor.performEdit(compoundEdit);
	}
	close();
  }

  /**
   * Shows the latest version of the process selected in the error recovery process choice panel.
   * @param cb
   */
  private void showErrorProcessVersion(JComboBox cb) {
    // Index 0 means nothing is chosen, so the label is cleared without asking for a version.
    if (cb.getSelectedIndex() == 0) {
      // Nothing chosen
      _errorProcessVersion.setText("");
    } else {
	  try {
        // The latest version is fetched by process name. String concatenation shows a null Integer
        // as the text "null".
        Integer version = WFProcessCommand.GetLatestProcessVersion((String)cb.getSelectedItem());
        _errorProcessVersion.setText("" + version);
      } catch (Exception e1) {
        // On failure the message is logged and shown to the user, and the label keeps its previous
        // text.
        ELogger.log(Level.ERROR, e1.getMessage(), false);
        DesignerHelper.displayErrorMessage(null, e1.getMessage());
      }
    }
  }

  /**
   * ActionListener method.
   */
  public void actionPerformed(ActionEvent e) {
    // Only events from a JComboBox are handled; this listener is registered on the error recovery
    // chooser in createMainPanel.
    if (e.getSource() instanceof JComboBox) {
      JComboBox cb = (JComboBox)e.getSource();
      showErrorProcessVersion(cb);
    }
  }

}
