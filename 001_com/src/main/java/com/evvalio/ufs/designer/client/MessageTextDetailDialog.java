/*
 * Lets a user edit one message's text in a modal dialog. The text area starts with the message's
 * text, and the button handler writes the edited text back to the message and marks the values
 * model as changed only when OK is pressed.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.common.gui.panels.ButtonPanel;
import com.evvalio.ufs.kernel.Message;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class MessageTextDetailDialog extends ButtonDialog implements ActionListener
  {

  private static final String MESSAGE_TITLE = "Message";
   
  JTextArea text;
  Message message;
  MessageValuesModel model;
  
  public MessageTextDetailDialog( Message message, MessageValuesModel model )
    {    
    super(false);
    this.message = message;
    this.model = model;
    initialise();
        
    // Because the dialog is modal, the setVisible call below blocks, so the constructor returns
    // only after the dialog has been closed.
    setModal(true);
    setTitle("Message "+message.getMessageId()+" - "+ DesignerState.inst().getLanguageTextFromId(message.getLanguage()));
    setSize(600, 420);
    positionRelativeToOwner();
    setVisible(true);
    }

  protected JComponent createContentPanel()
    {
    JPanel panel = new JPanel( new BorderLayout() );
    
    // Kept in a field so that actionPerformed can read the edited text after the dialog closes.
    text = new JTextArea(17,18);
    text.setText( message.getText() );
    text.setLineWrap(true);
    text.setWrapStyleWord(true);
    text.setMargin( new Insets(2, 2, 2, 2) );
    
    JScrollPane scroll = new JScrollPane(text);
    
    panel.add(scroll, BorderLayout.CENTER);
   
    return panel;
    }

  
  protected ButtonPanel createButtonPanel()
  {
  ButtonPanel panel = new ButtonPanel(SwingConstants.CENTER, ButtonPanel.WEST);

  panel.addStandardButtons(false, true, true, false, this);

  return panel;
  }
  
  public void actionPerformed(ActionEvent e)
    {
    JButton button = (JButton)e.getSource(); 
    // The dialog closes on any button, but edits are kept only for the OK action command; any
    // other button leaves the message and model untouched.
    close();

    if( button.getActionCommand().equals("OK")) 
      {
      message.setText( text.getText());
      model.setChanged( true );
      }            
    }
  }
