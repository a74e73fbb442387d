package com.evvalio.ufs.designer.client;

import com.evvalio.common.gui.dialogs.ModalDialog;
import com.evvalio.ufs.designer.client.texts.FormRelativeTextsModel;
import com.evvalio.ufs.designer.client.texts.TextsModel;
import com.evvalio.ufs.designer.client.texts.TextsMouseListener;
import com.evvalio.ufs.drawing.model.PageModel;
import com.evvalio.ufs.kernel.textItems.RelativeTextItem;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 *	Dialog to display a pagemodel's relative texts.
 *
 *
 ************************************************************/
public class PageModelTextsDialog extends ModalDialog implements ActionListener,
ChangePublisher  {
  
  
  // GUI elements
	/** Contents of the dialog */
  protected Container   _contents;
  
  /**
   * Languages to show; every relative text gets one row per language in this list, in this list's
   * order.
   */
  protected ArrayList _chosenLanguages=new ArrayList();
  
  /**
   * Passed on to both the texts model and the mouse listener, so one flag governs editing in the
   * table and in its popups.
   */
  private boolean _readOnly;
  
  /** PageModel whose texts are being displayed */
  protected PageModel   _pageModel;
  
  
  private JTable _textsTable;
  
  // DATA models.
  private FormRelativeTextsModel	 _textsModel;
  	
  
  
  /********************************************************
   *	Constructor
   ********************************************************/
  public PageModelTextsDialog(ArrayList languages, PageModel pageModel, boolean isReadOnly) {
    super();
    _chosenLanguages=languages;
    _readOnly=isReadOnly;
    // set up the container
    _contents = this.getContentPane();
    _pageModel=pageModel;
    // Must run last: it reads the languages, the read-only flag, the page model and the content
    // pane assigned above.
    setupPanelDisplay();
  }
  
  
  /********************************************************
   *	event handler method
   ********************************************************/
  public void actionPerformed(ActionEvent e) {
    // Only the OK and Cancel buttons register this listener, so the source is always a JButton.
    JButton button = (JButton)e.getSource();
    // Either button closes the dialog; only OK, whose action command defaults to its "OK" label,
    // goes on to commit the edits.
    close();
    if (button.getActionCommand().equals("OK")) {
      update();
    }
  }
  
  
  /********************************************************
   *																					*
   *	 Constructs the user interface										*
	 *										*
   ********************************************************/
  
  /********************************************************
   *	helper method:  will correctly set the initial column
   *	sizes of the table
   ********************************************************/
  protected void setColumnWidths(JTable table) {
    
    // Just set the initial column widths...
    TextsModel model = (TextsModel)table.getModel();
    // Assumes the table's model is a TextsModel, which supplies each column's preferred width.
    for (int i=0; i<model.getColumnCount(); i++) {
      TableColumn col = table.getColumnModel().getColumn(i);
      col.setPreferredWidth(model.getColumnWidth(i));
    }
  }
  
  /********************************************************
   *	helper method:  use a custom renderer to make the Title
   *	column of the dynamic popup Texts table be bolded.
   ********************************************************/
  protected void setTitleColumnBold(JTable table) {
    
    //Create the bold cell renderer
    TableCellRenderer boldRenderer = new TableCellRenderer() {
      
      // custom cell renderer
      DefaultTableCellRenderer DEFAULT_RENDERER =  new DefaultTableCellRenderer();
      
      
      
      // get table cell renderer component
      public Component getTableCellRendererComponent(
      JTable table,
      Object value,
      boolean isSelected,
      boolean hasFocus,
      int row, int col) {
        
        // One DefaultTableCellRenderer is reused for every cell of the column. It is a JLabel, so
        // the cast holds.
        JLabel renderer = (JLabel) DEFAULT_RENDERER.getTableCellRendererComponent(
        table, value, isSelected, hasFocus, row, col);
        // Opaque so the selection background is painted behind the bold text.
        renderer.setOpaque(true);
        renderer.setFont(
        renderer.getFont().deriveFont(Font.BOLD));
        return renderer;      }     };
    
        // Set the cell renderer for this column
        TableColumn column = table.getColumnModel().getColumn(0);
        // Only the first column is bolded.
        column.setCellRenderer(boldRenderer);
  }
  
  /********************************************************
   *	 perform the setup of the OK and Cancel buttons
   ********************************************************/
  
  
  
  protected void setupButtons(Box panel) {
    
    // horizontal box holding the buttons
    Box buttonPanel = Box.createHorizontalBox();
    
    // NOW ADD THE OK AND CANCEL BUTTONS
    JButton okButton = new JButton("OK");
    okButton.addActionListener(this);
    buttonPanel.add(okButton);
    
    // buffer
    buttonPanel.add(Box.createRigidArea(new Dimension(10,0)));
    
    JButton cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(this);
    buttonPanel.add(cancelButton);
    
    // use the OK button as the default for the root pane
    this.getRootPane().setDefaultButton(okButton);
    
    // make all the buttons the same width (the width of the widest one):
    Vector buttons = new Vector(2);
    buttons.add(okButton);
    buttons.add(cancelButton);
    // The vector exists only to size the buttons together and is emptied once that is done.
    DesignerHelper.equalizeComponentSizes(buttons);
    buttons.removeAllElements();
    
    // store the button panel
    panel.add(Box.createVerticalStrut(10));
    panel.add(buttonPanel);
    panel.add(Box.createVerticalStrut(10));
  }
  
  
  
  
  /********************************************************
   *	 This Method attempts to retrieve relative texts from
   *		the Design, and display them for editing. This method
   *		will initialize the _textsTable object used to do this.
   ********************************************************/
  protected void setupPanelDisplay() {
    // use a box panel to help arrange everything.
    Box panel = Box.createVerticalBox();
    
    // gotta arrange a buffer too
    panel.add(Box.createVerticalStrut(15));
    
    // One row per text item and chosen language, grouped by item. For example, 3 items and 2
    // languages give 6 rows. With no languages chosen the table is empty.
    Collection relativeTextItems=_pageModel.getAllRelativeTextItems();
    ArrayList designerRelTextItems=new ArrayList();
    Iterator iter=relativeTextItems.iterator();
	  while (iter.hasNext()) {
		  RelativeTextItem relativeTextItem=(RelativeTextItem)iter.next();
		  Iterator it=_chosenLanguages.iterator();
		  while (it.hasNext()) {
			  String lang=(String)it.next();
			  designerRelTextItems.add(new DesignerFormRelativeText(relativeTextItem, lang));
		  }
	  }
    // The model and the mouse listener get the same row list, so a row index means the same text
    // in both.
    _textsModel = new FormRelativeTextsModel(designerRelTextItems, _readOnly);
    _textsTable = new JTable(_textsModel);
    
    
    // only one row of the texts table can be selected at a time
    _textsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    
    setTitleColumnBold(_textsTable);
    setColumnWidths(_textsTable);
    
    
    // wrap the table in a scrollpane...
    final JScrollPane scrollpane = new JScrollPane(_textsTable);
    
    // get any mouse clicks on component
    _textsTable.addMouseListener(new TextsMouseListener(designerRelTextItems,
												_textsTable, scrollpane, _readOnly));

// set the scroll pane's preferred size
    _textsTable.setPreferredScrollableViewportSize(new Dimension(200,400));
    // Matches the preferred viewport size, so the box layout does not shrink the table below
    // 200x400.
    scrollpane.setMinimumSize(new Dimension(200,400));
    
    // add the scroll pane to the panel
    panel.add(scrollpane);
    
    
    
    // arrange the okay and cancel buttons
    setupButtons(panel);
    
    // ARRANGE
    _contents.add(panel);
    
    // MISC SETUP
    setModal(true);
    // Subclasses can override getDialogTitle to retitle the dialog.
    setTitle(getDialogTitle());
    setSize(900,610);
    setLocation(80,90);

  }
  
  protected String getDialogTitle(){
    return ("Master page texts maintenance");
  }
  
  /********************************************************
   *  Stops any table edit and makes sure all changes
       are commited to the underlying components.
   ********************************************************/
  protected void update() {
    // make sure the editor is not in edit mode
    DesignerFunctionFrame.stopTableEdit(_textsTable);
    // now store relative text data...
    if (this._textsModel.changed) {
      // Runs only if the model reports a change, and then commits every displayed text, not only
      // the edited ones.
      updateRelativeTexts(_textsModel.getDisplayTexts());
      notifyUpdate();
    }   }
  
  /**
   * No-op hook that runs after texts are committed. Subclasses override it to react to the update.
   */
  protected void notifyUpdate(){
  }
  
  
  /********************************************************
   *	Commits the changes of every displayed text.
   ********************************************************/
  protected void updateRelativeTexts(Vector v) {
    
    // designertextobjects hold the edited relative texts
    Enumeration e = v.elements();
    while (e.hasMoreElements()) {
      // commit the edited text
      DesignerFormRelativeText dft=(DesignerFormRelativeText) e.nextElement();
      // Every element of the display vector must be a DesignerFormRelativeText, or the cast fails.
      dft.commitChanges();
    }
  }
}
