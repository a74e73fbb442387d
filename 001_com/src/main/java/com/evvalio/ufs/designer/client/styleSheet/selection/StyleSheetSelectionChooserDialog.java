package com.evvalio.ufs.designer.client.styleSheet.selection;

import com.evvalio.common.ArrayUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.entities.EntityStoreTreeNode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * A dialog for selecting new style sheets to add to a published page. This dialog allows the
 * user to select from a list of available style sheets, one that the there are no style sheets
 * available, and then altering all the style sheet information.
 */
public class StyleSheetSelectionChooserDialog extends ButtonDialog {

    /**
     * Style sheet chooser title.
     */
    private static final String STYLE_SHEET_CHOOSER_TITLE       = "Style sheets chooser";
    
    /**
     * The default text describing what the selection is for.
     */
    private static final String STYLE_SHEET_SELECTION_LABEL = 
        "Select style sheets from list below:";
    
    /**
     * Text for when there are no style sheets available.
     */
    public static final String NO_STYLE_SHEETS = "No style sheets available";
    
    /**
     * The list of available style sheets for selection.
     */
    private JList availableStyleSheets;
    
    /**
     * Already associated style sheet ids. Style sheets on the page already.
     */
    private ArrayList<String> originalSheets;
    
    /**
     * Creates a new StyleSheetChooserDialog.
     * 
     * @param pagesView View of pages for location.
     */
    public StyleSheetSelectionChooserDialog(JComponent pagesView, ArrayList<String> originalSheets) {
        
        super(false);
        
        // This must be set before initialise, which reads it to filter the list.
        this.originalSheets = originalSheets;
        initialise();
        setTitle(STYLE_SHEET_CHOOSER_TITLE);
        addStandardButtons(false, true, true, false, this);
        packAndSetMinimumSize();
        setLocationRelativeTo(pagesView);
    }
    
    /**
     * Initialises, so that the style sheet selection list can be populated.
     */
    protected void initialise() {
        
        // All style sheet entities known to the entity store.
        EntityStoreTreeNode[] existingNodes =
            DesignerState.inst().entityStore().getEntityNodesForType("ET_STYLE_SHEET");
        
        String[] allStyleSheetsNames = EntityStoreTreeNode.getEntityNamesFromNodes(existingNodes);
        
        // Find the difference between these two.
        String[] availableStyleSheetsNames = removeExistingStyleSheetNames(
                allStyleSheetsNames, originalSheets);
        
        // With nothing left to add, a placeholder entry is shown instead. It can still be
        // selected, and getSelectedStyleSheets returns it like a name, so callers must compare
        // against NO_STYLE_SHEETS.
        if (ArrayUtil.isNullOrEmpty(availableStyleSheetsNames)) {
            availableStyleSheetsNames = new String[1];
            availableStyleSheetsNames[0] = NO_STYLE_SHEETS;
        }
        
        availableStyleSheets = new JList(availableStyleSheetsNames);
        // A fixed prototype sizes every cell from this one string instead of measuring each entry.
        availableStyleSheets.setPrototypeCellValue("MMMMMMMMMMMMMMMMM");
        availableStyleSheets.setCellRenderer(new StyleSheetPageCellRenderer());
        // Several sheets can be added at once.
        availableStyleSheets.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        
        // Now call super.initialise(), as it will call createContentsPanel().
        super.initialise();
    }
    
    /**
     * Takes the style sheet names that are already associated with the page and returns
     * all the style sheets that are available in the design space that are not already in
     * the original sheets array.
     * @param allStyleSheetsNames   All the style sheets names in the design space.
     * @param originalSheets        The original style sheets associated with the page.
     * @return                      All available style sheets.
     */
    private String[] removeExistingStyleSheetNames(
            String[] allStyleSheetsNames, ArrayList<String> originalSheets) {
        
        // Copy the array to an arraylist, as it's "easier" to work with.
        ArrayList<String> names = new ArrayList<String>(Arrays.asList(allStyleSheetsNames));
        // Matches are collected here and removed after the loop, because removing from names while
        // iterating would throw ConcurrentModificationException.
        ArrayList<String> remove = new ArrayList<String>();

        // Remove all the existing style sheets assocuated with the page.
        for (String name : names) {
            // originalSheets must be non-null. Matching is exact and case-sensitive.
            for (String sheetId : originalSheets) {
                if (sheetId.equals(name)) {
                    remove.add(name);
                }
            }
        }
        // Remove the list.
        names.removeAll(remove);
                
        // Return as an array.
        return names.toArray(new String[names.size()]);
    }

   /**
    * A panel with a list with the available style sheets to have associated with a page.
    * @return The panel containing the style sheets for selection.
    */
    protected JComponent createContentPanel() {
        
        JPanel panel = new JPanel(new BorderLayout());

        JLabel label = new JLabel(STYLE_SHEET_SELECTION_LABEL);

        JScrollPane scroll = new JScrollPane(availableStyleSheets);

        panel.add(label, BorderLayout.NORTH);
        panel.add(scroll, BorderLayout.CENTER);
        
        return panel;
    }
    
    /**
     * Gets the selection in the dialog. 
     * @return The selected style sheets.
     */
    public String[] getSelectedStyleSheets() {
        
        Object[] selected = availableStyleSheets.getSelectedValues();
                
        // getSelectedValues returns Object[], so entries are cast one by one. An empty selection
        // gives an empty array.
        String[] selectedNames = new String[selected.length];
        for (int i = 0; i < selected.length; i++) {
            selectedNames[i] = (String) selected[i];
        }
        return selectedNames;
    }
    
    /**
     * Renderer for the style sheet chooser.
     */
    private class StyleSheetPageCellRenderer extends DefaultListCellRenderer {
        
        /* (non-Javadoc)
         * @see javax.swing.DefaultListCellRenderer#getListCellRendererComponent
         * (javax.swing.JList, java.lang.Object, int, boolean, boolean)
         */
        public Component getListCellRendererComponent(
            JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus) {
            
            // The super call resets text, font and icon on this reused component, so the changes
            // below do not carry over to other cells.
            super.getListCellRendererComponent(
                list, value, index, isSelected, cellHasFocus);
            String valueStr = (String) value;
            
            // The placeholder is drawn bold with no icon; only real sheet names get the icon.
            if (StringUtil.areStringsEqual(NO_STYLE_SHEETS, valueStr)) {
                setFont(DesignerApplet.boldFont);
            } else {
                setIcon(DesignerIconFactory.Instance().getImageIcon("images/stylesheeticon.gif"));
            }
            
            return this;
        }
    }    
}
