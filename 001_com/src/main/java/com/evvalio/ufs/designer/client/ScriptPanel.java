/*
 * Lays out a vertical split pane with the script editor above and a read-only message area below,
 * and gives its owner access to the editor's text, document and messages. The constructor picks
 * one of two bottom layouts. With a Verify button, the messages sit under a button row. Without
 * one, the divider is pushed down and the pane can be expanded in one touch, and setMessage later
 * raises the divider to show the text. Verifying parses the editor text with ScriptHelper.validate
 * and shows either the parse error or a success note.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.common.gui.SidedLineBorder;
import com.evvalio.common.gui.editor.Editor;
import com.evvalio.common.gui.editor.syntax.ScriptEditorFactory;
import com.evvalio.ufs.designer.client.scripts.ScriptEditorUI;
import com.evvalio.ufs.validation.ScriptTextOwner;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentListener;

/**
 * Split pane with a syntax highlighting script editor above and a message
 * area below.
 */
public class ScriptPanel extends JSplitPane implements ScriptEditorUI {
   private Editor _scriptArea;
   private JTextArea _messagesArea;
   /**
    * Fixed at construction; setMessage reads it again to decide whether to move the divider.
    */
   private boolean showValidateButton;
   
   public ScriptPanel(ScriptTextOwner scriptTextOwner, boolean showValidateButton) {
      // Builds the default FPL syntax editor, preloaded with the owner's current script text.
      this(scriptTextOwner,
           showValidateButton,
           ScriptEditorFactory.createFPLScriptEditor(scriptTextOwner.getScriptText()));
   }
   
   public ScriptPanel(ScriptTextOwner scriptTextOwner, boolean showValidateButton, Editor scriptEditor) {
      this.showValidateButton = showValidateButton;
      
      _scriptArea = scriptEditor;

      _messagesArea = new JTextArea();
      _messagesArea.setEditable(false);
      _messagesArea.setMargin(new Insets(10, 10, 10, 10));

      JPanel topPane = createTopPane();
      JPanel bottomPane;
      
      if (showValidateButton) {
         bottomPane = createBottomPaneWithButton();
      }
      else {
         bottomPane = createBottomPaneWithoutButton();
      }

      setOrientation(VERTICAL_SPLIT);
      setBorder(BorderFactory.createLineBorder(Color.lightGray));
      setTopComponent(topPane);
      setBottomComponent(bottomPane);
      // The divider is 5 pixels wide when the button row is shown and 10 otherwise.
      setDividerSize(showValidateButton ? 5 : 10);
      if (!showValidateButton ) {
         // A location of 5000 pixels is far below any normal pane height, so the message area
         // starts squeezed to the bottom. The one-touch arrows let the user open it again.
         setDividerLocation(5000);
         setOneTouchExpandable(true);
      }
      // When the pane is resized, the extra space is shared equally between the editor and the
      // messages.
      setResizeWeight(.5);
   }


   private JPanel createBottomPaneWithoutButton() {
      JScrollPane messagesScrollPane = new JScrollPane(_messagesArea);
      // A single growing cell, so the message scroll pane fills the whole bottom pane.
      FormLayout layout = new FormLayout("0dlu:grow", "0dlu:grow");
      PanelBuilder pb = new PanelBuilder(layout);
      CellConstraints cc = new CellConstraints();
      pb.add(messagesScrollPane, cc.xy(1, 1, CellConstraints.FILL, CellConstraints.FILL));
      return pb.getPanel();
   }


   private JPanel createBottomPaneWithButton() {
      JPanel bottomPane = new JPanel();
      bottomPane.setLayout(new BoxLayout(bottomPane, BoxLayout.Y_AXIS));
      addValidateButton(bottomPane);

      JScrollPane messagesScrollPane = new JScrollPane(_messagesArea);
      messagesScrollPane.setBorder(null);
      bottomPane.add(messagesScrollPane);
      return bottomPane;
   }


   private void addValidateButton( JPanel bottomPane ) {
      JPanel buttonsPanel = new JPanel();
      buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.X_AXIS));

      // Preferred width follows the applet's screen width and preferred height is 30 pixels.
      buttonsPanel.setPreferredSize(new Dimension(DesignerApplet.screenWidth, 30));
      buttonsPanel.setBorder(new SidedLineBorder(Color.gray, false, false, true, false));
      JButton verifyButton = null;
      verifyButton = new JButton("Verify");
      verifyButton.addActionListener(new ActionListener() {
         public void actionPerformed( ActionEvent e ) {
            // The boolean result is dropped here; the outcome is shown in the message area
            // instead.
            validateFunction();
         }
      });
      buttonsPanel.add(verifyButton);
      bottomPane.add(buttonsPanel);
   }


   private JPanel createTopPane() {
      JPanel topPane = new JPanel();
      topPane.setLayout(new BoxLayout(topPane, BoxLayout.Y_AXIS));
      topPane.add(_scriptArea);
      // Preferred height 400 gives the editor most of the room when the split is first laid out.
      topPane.setPreferredSize(new Dimension(DesignerApplet.screenWidth, 400));
      return topPane;
   }


   public Editor getEditor() {
      return _scriptArea;
   }

   public void addDocumentListener( DocumentListener listener ) {
      _scriptArea.getEditorPane().getDocument().addDocumentListener(listener);
   }
   
   public String getScriptText() {
      return _scriptArea.getText();
   }

   public void setScriptText( String scriptText ) {
      _scriptArea.setText(scriptText);
      // Sets the document's end-of-line property to a single newline after each text replacement.
      // Swing editor kits use this property as the line separator when they write the text out.
      _scriptArea.getDocument().putProperty("__EndOfLine__", "\n");
   }

   public boolean validateFunction() {
      // ScriptHelper.validate returns null for valid text and otherwise the parser or token error
      // message.
      String result = ScriptHelper.validate(_scriptArea.getText());
      if (result == null) {
         setMessage("No problems found");
         return true;
      }
      else {
         setMessage(result);
         return false;
      }
   }

   public void setMessage( String msg ) {
      _messagesArea.setText(msg);
      // Moving the caret to 0 keeps the start of a long message in view.
      _messagesArea.setCaretPosition(0);
      if (!showValidateButton) {
         // Without a Verify button the messages start hidden, so every message moves the divider
         // to 80% of the height to show them.
         this.setDividerLocation(0.8);
      }
   }
   
   // only toggles whether the script text can be edited
   public void setEnabled(boolean b) {
      // Only the editor pane's editability changes; super.setEnabled is not called, so the split
      // pane's own enabled state stays as it was.
      _scriptArea.getEditorPane().setEditable(b);
   }

   public void updateUI( ) {
      super.updateUI();
      // Restore the script font after the look and feel has been reapplied
      ScriptEditorFactory.setupScriptFont(_scriptArea);
   }


   /**
    * The split pane itself serves as the content component for ScriptEditorUI callers.
    */
   public JComponent getContent() {
      return this;
   }

}
