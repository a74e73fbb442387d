/*
 * Shows a dialog where the user edits an FPL conditional expression in an upper text area and
 * reads validation results in a lower, read-only area. The two areas sit in a vertical split pane
 * under an instruction label. The constructor stores the starting text before calling
 * initialise(), since createContentPanel reads it to fill the editor. It then adds the standard
 * buttons plus a Verify button and shows the dialog. Verify wraps the expression in an if
 * statement and passes it to ScriptHelper.validate. Callers use isOk() and getText() to read the
 * outcome.
 */
package com.evvalio.ufs.designer.client.pageDesign.editors;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.ufs.designer.client.ScriptHelper;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

/**
 * Dialog to capture a table filter expression. Will verify the captured expression.
 *
 */
public class TableFilterDialog extends ButtonDialog {

  private JTextArea editor;
  private JTextArea message;
  private String text;
  /**
   * Set true by onOK and false by onCancel, and stays false if neither has run.
   */
  private boolean ok;

  private static final String INFO_MESSAGE = "Enter an FPL conditional expression that evaluates as true or false.";  

  /**
   * Constructor requires a title and current expression.
   * 
   * @param title title to display in the dialog
   * @param text the expression (may be null)
   */
  public TableFilterDialog(String title, String text) {
    super(false);
    this.text = text;
    initialise();
    setTitle(title);
    addStandardButtons(false, true, true, false, this);
    packAndSetMinimumSize();
    positionRelativeToOwner();
    setVisible(true);
  }

  @Override
  protected JComponent createContentPanel() {
    // A null starting text gives an empty editor.
    editor = new JTextArea(text, 5, 60);
    message = new JTextArea(5, 60);
    message.setEditable(false);

    JScrollPane editorScroll = new JScrollPane(editor);
    JScrollPane messageScroll = new JScrollPane(message);
    
    JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

    JPanel editorPanel = new JPanel(new BorderLayout());
    editorPanel.add(editorScroll, BorderLayout.CENTER);
    
    JPanel messagePanel = new JPanel(new BorderLayout());
    messagePanel.add(messageScroll, BorderLayout.CENTER);

    split.setTopComponent(editorScroll);
    split.setBottomComponent(messageScroll);

    FormLayout layout = new FormLayout("3dlu, fill:pref:grow, 3dlu", "3dlu, pref, 3dlu, fill:pref:grow, 3dlu");
    PanelBuilder pb = new PanelBuilder(layout);
    CellConstraints cc = new CellConstraints();
    
    pb.addLabel(INFO_MESSAGE, cc.xy(2, 2));
    pb.add(split, cc.xy(2, 4));
    
    return pb.getPanel();
  }

  @Override
  protected void initialise() {
    super.initialise();

    JButton verify = new JButton("Verify");
    verify.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        verify();
      }
    });
    addButton(verify);
  }

  protected void verify() {
    String filterText = editor.getText();
    // A blank expression is not validated at all, so the message area keeps whatever it showed
    // before.
    if (StringUtil.isStringNullOrEmpty(filterText)) {
      return;
    }

    // wrap the expression in a statement so we can validate it
    filterText = "if [" + filterText + "] log ''; endif";

    // validate
    String result = ScriptHelper.validate(filterText);

    // show the result
    if (result == null) {
      // A null result from ScriptHelper.validate means the wrapped statement passed.
      message.setText("No problems found");
    } else {
      message.setText(result);
      // Moves the caret back to the start so a long error report is shown from its first line.
      message.setCaretPosition(0);
    }
  }

  @Override
  public void onOK() {
    ok = true;
    super.onOK();
  }

  @Override
  public void onCancel() {
    ok = false;
    super.onOK();
  }

  public boolean isOk() {
    return ok;
  }

  public String getText() {
    // Returns the editor's current content rather than the text given to the constructor, so any
    // edits made after verifying are included.
    return editor.getText();
  }

}
