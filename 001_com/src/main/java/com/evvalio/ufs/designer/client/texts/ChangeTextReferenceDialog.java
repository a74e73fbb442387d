/*
 * Modal picker for the text that a TextReference points to, drawn either from the designed
 * component's local texts or from the runtime's shared texts. The constructor selects the
 * namespace from the given reference, builds an id-sorted list of the namespace's texts, lays out
 * the panel and shows it. Changing the namespace rebuilds the list, and the table model reads that
 * same list. OK validates the chosen row, stores a new reference and closes. Afterwards callers
 * read isOK, isChanged and getTextReference.
 */
package com.evvalio.ufs.designer.client.texts;

import com.evvalio.common.gui.dialogs.ModalDialog;
import com.evvalio.common.gui.panels.ButtonPanel;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.kernel.SharedTexts;
import com.evvalio.ufs.runtime.RuntimeHeadlessWrapper;
import com.evvalio.ufs.texts.ComponentText;
import com.evvalio.ufs.texts.SharedText;
import com.evvalio.ufs.texts.TextContainer;
import com.evvalio.ufs.texts.TextReference;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

public class ChangeTextReferenceDialog extends ModalDialog implements ActionListener {
  
  private RuntimeHeadlessWrapper runtime;  
  private TextReference textref;
  /**
   * Kept only so isChanged can compare by identity with the reference stored when OK succeeds.
   */
  private TextReference initialTextref;
  private JComboBox namespace;
  private TextsDisplayModel textsModel;
  private JTable textsTable;
  /**
   * Sorted by text id, and a row index in the table is an index into this list, both when
   * selecting in setCurrentSelection and when reading the choice on OK.
   */
  private ArrayList displayTexts;
  /**
   * The entry whose id matches the reference's id in the namespace now shown, or null when there
   * is none.
   */
  private TextDisplayItem currentDisplayItem;
  private String language;
  
  private static final int ID = 0;
  private static final int TEXT = 1;
  private static final String[] columnHeaders = { "Id", "Text" };
  private static final Class[] columnClasses = { String.class, String.class };
  
  private static final String NAMESPACE = "Text namespace:";
  private static final String TITLE = "Change Text Reference";
  /**
   * Set as soon as OK is pressed, before the row and validation checks, so a true value does not
   * by itself mean the reference was replaced.
   */
  private boolean OK = false;
  
  private TextContainer owner;
  
	public ChangeTextReferenceDialog(RuntimeHeadlessWrapper runtime, TextReference textref, String language, TextContainer owner) {
		namespace = new JComboBox(
				new String[] {"Local", "Shared"});
		this.runtime = runtime;
		this.textref = textref;
		initialTextref = textref;
		this.language = language;
        this.owner = owner;
		setTitle(TITLE);
		// A null reference defaults to Local. A namespace string that is not one of the two combo
		// items is ignored by the non-editable combo, which keeps its first item, Local.
		if (textref == null) {
			namespace.setSelectedItem("Local");
		} else {
			namespace.setSelectedItem(textref.getNamespace());
		}		
		// Must run before setupPanelDisplay, because the table model and setCurrentSelection read
		// displayTexts and currentDisplayItem.
		buildDisplayTexts();
		setupPanelDisplay();
	}
	
	private void buildDisplayTexts() {
		// Cleared first so a match found in the other namespace is not carried over.
		currentDisplayItem = null;
	    String selectedNamespace = (String) namespace.getSelectedItem();
	    if (selectedNamespace.equals("Local")) {
	      displayTexts = new ArrayList();
	      List usedTextIds = runtime.getDesignedComponent().getComponentTextsManager().getListOfComponentTexts();
	      for (Iterator iter = usedTextIds.iterator(); iter.hasNext(); ) {
	        ComponentText text = (ComponentText) iter.next();
	        String t = text.getLanguageText(language);
	        TextDisplayItem item = new TextDisplayItem(text.getTextId(), t);
	        // Matching is by text id only, so the same id in either namespace is picked up in
	        // whichever namespace is displayed.
	        if (textref != null
	        		&& textref.getTextId().equals(text.getTextId())) {
	        	currentDisplayItem = item;
	        }
	        displayTexts.add(item);
	      }
	    } else if (selectedNamespace.equals("Shared")) {
	      displayTexts = new ArrayList();
	      SharedTexts sharedTexts = runtime.getRuntimeHeadless().getRuntimeTexts().getSharedTexts();
	      for (String s : sharedTexts.getInnerMap().keySet()) {
	        SharedText t = sharedTexts.getText(s);
	        String text = t.getLanguageText(language);
	        TextDisplayItem item = new TextDisplayItem(t.getTextId(), text);
	        displayTexts.add(item);
	        if (textref != null
	        		&& t.getTextId().equals(textref.getTextId())) {
	        	currentDisplayItem = item;
	        }
	      }
	    }
	    // Sorting uses TextDisplayItem.compareTo, that is by id, which the binary search in
	    // setCurrentSelection depends on; for ids c, a, b the order becomes a, b, c and a current
	    // id of b is found at index 1.
	    Collections.sort(displayTexts);
	  }

  private void setupPanelDisplay() {
    JLabel namespaceLabel = new JLabel(NAMESPACE);
    
    namespace.addActionListener(
        new ActionListener () {
          public void actionPerformed(ActionEvent ae) {
            processNamespaceSelection((String) namespace.getSelectedItem());
          }
        });
    textsModel = new ChangeTextReferenceDialog.TextsDisplayModel(this);
    textsTable = new JTable(textsModel);
    textsTable.setRowSelectionAllowed(true);
    textsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    
    // Set which item is selected, if any.
    setCurrentSelection();
    
    setColumnWidths(textsTable);
    JScrollPane scrollpane = new JScrollPane(textsTable);
    textsTable.setPreferredScrollableViewportSize(new Dimension(400, 400));
    scrollpane.setMinimumSize(new Dimension(400, 400));
    
    ButtonPanel bp = new ButtonPanel(SwingConstants.CENTER, ButtonPanel.EAST);
    // The dialog itself listens to these buttons; actionPerformed tells them apart by their label
    // text.
    bp.addStandardButtons(false, true, true, true, this);
    
    FormLayout layout1 = new FormLayout("1dlu, pref, 5dlu, pref, 1dlu", "1dlu, pref, 1dlu");
    PanelBuilder pb1 = new PanelBuilder(layout1);
    CellConstraints cc1 = new CellConstraints();
    pb1.add(namespaceLabel, cc1.xy(2, 2));
    pb1.add(namespace, cc1.xy(4, 2));
    
    FormLayout layout2 = new FormLayout("5dlu, pref:grow, 5dlu", "5dlu, pref, "
        + "5dlu, pref:grow, 5dlu, pref, 5dlu");
    PanelBuilder pb2 = new PanelBuilder(layout2);
    CellConstraints cc2 = new CellConstraints();
    pb2.add(pb1.getPanel(), cc2.xy(2, 2));
    pb2.add(scrollpane, cc2.xy(2, 4, CellConstraints.FILL, CellConstraints.FILL));
    pb2.add(bp, cc2.xy(2, 6));
    setContentPane(pb2.getPanel());
    this.setLocation(350, 250);
    pack();
    setVisible(true);
  }
  
  private void processNamespaceSelection(String selectedItem) {  	
  	buildDisplayTexts();
  	// Set which item is selected, if any.
  	setCurrentSelection();
  	
  	// Fired after setCurrentSelection has queued its work. The full data-change event clears the
  	// table selection, and the deferred runnable then sets it again.
  	textsModel.fireTableDataChanged();
  }

	private void setCurrentSelection() {
	  	textsTable.clearSelection();
	  	if (currentDisplayItem != null) {
	  		// Works only because displayTexts is sorted by id and currentDisplayItem was taken
	  		// from that same list, so the result is its row index.
	  		int sel = Collections.binarySearch(displayTexts, currentDisplayItem);
		  	Runnable scroll = new Runnable() {
		  		public void run() {
		  			textsTable.setRowSelectionInterval(sel, sel);
		  			// Column -1 is out of range, so the rectangle carries only the row's vertical
		  			// extent, which is enough to scroll that row into view.
		  			textsTable.scrollRectToVisible(textsTable.getCellRect(sel, -1, true));
		  		}
		  	};
		  	// Deferred so the selection lands after pending table updates, such as the
		  	// data-changed event, which would otherwise clear it.
		  	SwingUtilities.invokeLater(scroll);
	  	}
	}

  public void actionPerformed(ActionEvent e) {
    // Only JButtons are expected as sources; the label decides whether the press means OK, Help or
    // Cancel.
    JButton button = (JButton) e.getSource();
    if (button.getText().equals("OK")) {
      OK = true;
      int selectedRow = textsTable.getSelectedRow();
      // With no row selected, OK leaves the dialog open and the reference unchanged.
      if (selectedRow != -1) {
        String ns = (String) namespace.getSelectedItem();
        TextDisplayItem item = (TextDisplayItem) displayTexts.get(selectedRow);
        // A fresh reference is always built, so even picking the same id again makes isChanged
        // report true.
        TextReference newTextref = new TextReference(item.getId(), ns, owner);
        // If validation is declined, the dialog stays open so another text can be chosen.
        if (validateTextref(newTextref)) {      	
          textref = newTextref;
          close();
        }
      }
    } else if (button.getText().equals("Help")) {
      displayHelpPage();
    } else if (button.getText().equals("Cancel")) {
      close();
    }
  }

	protected void setColumnWidths(JTable table) {
		for (int i = 0; i < textsModel.getColumnCount(); i++) {
			TableColumn col = table.getColumnModel().getColumn(i);
			col.setPreferredWidth(textsModel.getColumnWidth(i));
		}
	}

	public List getDisplayTexts() {
		// A copy, which the table model asks for on every row count and cell read, so each of
		// those calls copies the whole list.
		return new ArrayList(displayTexts);
	}

	public boolean isOK() {
		return OK;
	}

	public boolean isChanged() {
		// Identity comparison, true only after OK has stored a new reference object.
		return initialTextref != textref;
	}
	
  public TextReference getTextReference() {
    return textref;
  }
  
  /**
   * Only local texts are checked. A text linked from a component needs the user's OK/Cancel
   * confirmation, while an id with no local text object passes.
   */
  private boolean validateTextref(TextReference textref) {
  	String selectedNamespace = (String) namespace.getSelectedItem();
		if (selectedNamespace.equals("Local")) {
    	//This is a local text namespace
    	ComponentText text = (ComponentText) runtime.getDesignedComponent().getComponentTextsManager().getLocalTextObject(textref.getTextId());
    	if (text != null) {
    		if (text.isLinkedComponent()) {
    			return DesignerHelper.displayOkCancelMessage(null, "Reference to a component text may be lost if the text is removed from the source component.\nContinue?") == JOptionPane.OK_OPTION;
    		}
    	}
    }
  	return true;
  }
  
	private void displayHelpPage() {}

	/**
	 * Row entry of id and display text, ordered by id alone; comparing with any other type throws
	 * ClassCastException.
	 */
	private class TextDisplayItem implements Comparable {
		private String id, text;
		
		public TextDisplayItem(String id, String text) {
			this.id = id;
			this.text = text;
		}
		
		public String getId() { return id; }
		public void setId(String id) { this.id = id; }
		public String getText() { return text; }
		public void setText(String text) { this.text = text; }
		
		public int compareTo(Object textIn) {
			return id.compareTo(((TextDisplayItem) textIn).id);
		}
	}
	
	/*
	 * 
	 * TextsDisplayModel Class.
	 *
	 */
	  private class TextsDisplayModel extends AbstractTableModel {
	    /**
	     * All row data is read through the dialog, so the model reflects each rebuild of
	     * displayTexts once fireTableDataChanged is sent.
	     */
	    private ChangeTextReferenceDialog dialog;
	    
	    public TextsDisplayModel(ChangeTextReferenceDialog dialog) {
	      this.dialog = dialog;
	    }
	    
	    public Class getColumnClass(int col) {
	    	return columnClasses[col];
	    }

	    public int getColumnCount() { return columnHeaders.length; }

	    public String getColumnName(int col) {
	      return columnHeaders[col];
	    }

	    public int getRowCount() { 
	    	return dialog.getDisplayTexts().size();
	    }

	    public Object getValueAt(int row, int col) {
	      TextDisplayItem value = (TextDisplayItem) dialog.getDisplayTexts().get(row);
	      switch (col) {
	        case ID:
	          return value.getId();
	        case TEXT:
	          return value.getText();
	        default:
	          return null;
	      }
	    }

	    public boolean isCellEditable(int row, int col) {
	      return false;
	    }
	    
	    private boolean isValidRowSelection(int row) {
	      if (row == -1 | row >= displayTexts.size()) {
	        return false;
	      }
	      return true;
	    }

	    public void setValueAt(Object value, int row, int col) {
	    }
	    
	    /**
	     * Preferred widths applied by setColumnWidths: 80 for the id column, 400 for the text, 80
	     * for anything else.
	     */
	    public int getColumnWidth(int col) {
	    	switch (col) {
        case ID:
          return 80;
        case TEXT:
          return 400;
        default:
          return 80;
	    	}
	    }
	  }

}
