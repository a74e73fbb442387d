/*
 * Gives the style editor a CSS code tab, keeping a CSS-syntax text editor and a declarations model
 * in step. Edits flow through a document listener: every change calls setContent, which flattens
 * the text into one braced declarations string, stores it in the model and asks the declarations
 * panel to refresh its preview. In the other direction, setEditorText rebuilds the editor text
 * from the model's parsed declarations, and clearAll does only that rebuild.
 */
package com.evvalio.ufs.designer.client.pageDesign.editors.controlStyle;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dialogs.ModalDialog;
import com.evvalio.common.gui.editor.Editor;
import com.evvalio.css.shallowCSSParser.Declaration;
import com.evvalio.css.shallowCSSParser.Declarations;
import com.evvalio.cssgui.CSSStyleEditorPane;
import com.evvalio.cssgui.DeclarationsPanel;
import com.evvalio.cssgui.DefaultDeclarationsPanelModel;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CodeViewPanel extends JPanel implements CSSStyleEditorPane {

  private Editor codeEditor;
  private DefaultDeclarationsPanelModel model;
  private DeclarationsPanel panel;

  public CodeViewPanel(DefaultDeclarationsPanelModel model, DeclarationsPanel panel) {
    super(new BorderLayout());
    this.model = model;
    this.panel = panel;
    initialise();
  }
  public void clearAll() {
    setEditorText();
  }
  public String getTitle() {
    return "Code";
  }
  public void setEditorEnabled(boolean enable) {
    codeEditor.setEnabled(enable);
  }
  public void setPropertyValue(String property, String value) {
    // not required
  }
  private void initialise() {
    codeEditor = new Editor();
    codeEditor.registerBuiltinSyntaxes();
    codeEditor.useRegisteredSyntax("CSS");
    codeEditor.getEditorPane().setCaretPosition(0);
    codeEditor.addFindReplaceActions(ModalDialog.getMainFrame(), true, true);
    codeEditor.makePopupMenu(true);
    codeEditor.showLineNumbers(false);
    codeEditor.showStatusBar(false);
    codeEditor.getScrollPane().setBorder(BorderFactory.createEmptyBorder());

    codeEditor.getEditorPane().getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) {
        setContent();
      }
      public void removeUpdate(DocumentEvent e) {
        setContent();
      }
      public void changedUpdate(DocumentEvent e) {
        setContent();
      }
    });
    add(codeEditor, BorderLayout.CENTER);
    setEditorText();
  }
  private void setContent() {
    String value = codeEditor.getText();
    value = !StringUtil.isStringNullOrEmpty(value) ? value : "";
    // Line breaks are dropped before wrapping, so the two lines color:red; and width:10px; are
    // stored as {color:red;width:10px;}.
    value = value.replaceAll("[\r\n]", "");
    model.setDeclarationsText("{" + value + "}");
    panel.preview();
  }
  public void setEditorText() {
    StringBuilder sb = new StringBuilder();
    if (model != null) {
      Declarations decs = model.getDeclarations();
      if (decs != null) {
        // Writes each declaration as property:expression; on its own line, which is the shape
        // setContent later flattens back. A null model or null declarations leaves the editor
        // empty.
        for (Declaration dec : decs.getDeclarations()) {
          sb.append(dec.getProperty());
          sb.append(":");
          sb.append(dec.getExpression());
          sb.append(";");
          sb.append("\n");
        }
      }
    }
    codeEditor.setText(sb.toString());
  }
}
