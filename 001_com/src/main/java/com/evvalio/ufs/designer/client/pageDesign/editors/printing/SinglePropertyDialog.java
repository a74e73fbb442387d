package com.evvalio.ufs.designer.client.pageDesign.editors.printing;

import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.common.gui.panels.ButtonPanel;
import com.evvalio.ufs.designer.client.pageDesign.WestButtonExtensionPanel;
import com.evvalio.ufs.designer.client.pageDesign.editors.SinglePropertyPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * A dialog to allow the user to edit a single CSS Property.
 */
public class SinglePropertyDialog extends ButtonDialog
{
  private SinglePropertyPanel contentPanel;

  private static final String CLEAR_LABEL = "Clear";

   /**
    * @param contentPanel the content panel to use
    */
   public SinglePropertyDialog( SinglePropertyPanel contentPanel, String title )
   {
    super( false );

    this.contentPanel = contentPanel;

    // contentPanel is assigned before initialise(), so createContentPanel() returns it rather than
    // null if it is called from there.
    initialise();
    setTitle( title );
    addButtons();
    // Packing after the buttons are added makes the minimum size include them.
    packAndSetMinimumSize();
    positionRelativeToOwner();
   }


   /**
    * Returns the content panel.
    * @return the JPanel for the dialog's "content pane"
    */
   protected JComponent createContentPanel()
   {
     return contentPanel;
   }


   /**
    * Returns the panel's current text, including after Clear.
    */
   public String getStyleText()
   {
    return contentPanel.getStyleText();
   }



  /**
   * Creates a ButtonPanel that has some
   * extra Left sided buttons.
   *
   * @return a buttonpane that supports left sided buttons
   */
  protected ButtonPanel createButtonPanel()
  {
    return new WestButtonExtensionPanel();
  }


 /**
  * Add the standard buttons and a clear button to the button panel.
  */
  private void addButtons()
  {
     addStandardButtons( false, true, true, false, this );
     JButton clear = new JButton( CLEAR_LABEL  );
     clear.addActionListener( new ClearListener() );
     addButton(  clear );
  }


  private class ClearListener implements ActionListener
  {
    public void actionPerformed( ActionEvent e )
    {
      // Clear only empties the panel's controls; the dialog stays open.
      contentPanel.clearAll();
    }
 }


}
