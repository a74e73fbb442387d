package com.evvalio.ufs.designer.client.styleSheet.selection;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.common.gui.selection.SelectionChooserPanel;
import com.evvalio.common.gui.tables.EditablePopupCellEditor;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Editable popup cell editor for media. Provides a popup dialog to set the media for the cell being
 * edited. To be used in {@link JTable}s for the media column.
 */
public class StyleSheetMediaEditablePopupCellEditor extends EditablePopupCellEditor {
	
	/**
	 * The valid values for the media column of a HTML style sheet.
	 */
	private static String[] MEDIA_TYPES = new String[] {
		"all", "aural", "braille", "handheld", "print", "projection",
		"screen", "tty", "tv"
	};
	
	/**
	 * The table that this editor belongs to. Hence the type of cell being edited, and also
	 * where to position the popup dialog relative to.
	 */
	private JTable table;
	
	/**
	 * The text field lets media be typed directly, and the popup offers a pick list.
	 */
	public StyleSheetMediaEditablePopupCellEditor(JTable table) {
			
		super(new JTextField());
		this.table = table;
	}

	protected void popupButtonPushed(ActionEvent e) {
		
		// The row being edited.
		int selectedRow = table.getSelectedRow();
		// -1 means no row is selected; the popup is then not shown. The selected row is used, not
		// the editing row.
		if (selectedRow != -1) {	
		
			StyleSheetModel model = (StyleSheetModel) table.getModel();
			StyleSheetSelectionDisplayable styleSheet = model.getSheet(selectedRow);
	        // The row is fixed when the dialog opens, so OK writes back to that row.
	        MediaPopupDialog dialog = new MediaPopupDialog(styleSheet, selectedRow);
	        dialog.showModal();
		}
	}

    private class MediaPopupDialog extends ButtonDialog {
        
    	private SelectionChooserPanel selections;

    	private static final String SELECTED_BORDER_TEXT =	"Selected media types";
    	
    	private static final String SELECTION_BORDER_TEXT = "Available media types";
    	
    	private static final String DESCRIPTION = "<html>Media Selection</html>";
    	
    	/**
    	 * The style sheet its media is being edited.
    	 */
    	private StyleSheetSelectionDisplayable styleSheet;
    	
    	/**
    	 * The row of the {@link JTable} being edited.
    	 */
    	private int row;

        /**
         * Constructor that sets up the dialog.
         */
        private MediaPopupDialog(StyleSheetSelectionDisplayable styleSheet, int row) {
            super(false);
            
            setTitle("Style sheet media selection");
            this.styleSheet = styleSheet;
            this.row = row;
            // styleSheet must be assigned before initialise, which builds the content panel from
            // it.
            initialise();
            addStandardButtons(false, true, true, false, this);
            packAndSetMinimumSize();
            positionRelativeToOwner();
        }
    
        protected JComponent createContentPanel() {
            
            // Media already on the sheet stay selected even if they are not among MEDIA_TYPES. The
            // available list holds only known types not yet chosen.
            Collection<String> mediaList = getMediaList(styleSheet.getMedia());
            Collection<String> availableMediaList = getAvailableMediaTypes(mediaList);
            
            selections = new SelectionChooserPanel();
            selections.setSelections(availableMediaList, true);
            selections.setSelected(mediaList, false);
            selections.setDescriptionText(DESCRIPTION);
            selections.setSelectionsLabelBorderText(SELECTION_BORDER_TEXT);
            selections.setSelectedBorderText(SELECTED_BORDER_TEXT);
            return selections.initialiseContent();
        }
        
        /**
         * Gets the available media types that are not already selected.
         * @param usedMediaTypes the already selected media types
         * @return  The media types that are available to select.
         */
        private Collection<String> getAvailableMediaTypes(Collection<String> usedMediaTypes) {
        	// TreeSet gives alphabetical order and drops duplicates.
        	TreeSet<String> mediaList = new TreeSet<String>();
        	for (String media : MEDIA_TYPES) {
        		if (!usedMediaTypes.contains(media)) {
        			mediaList.add(media);
        		}
        	}
        	return mediaList;
        }

        public void onOK() {
        
            String newMedia = getMediaSelections();
            // The model is written only when the text changed and editing stopped. Stopping first
            // lets the editor commit its own value, so the dialog's value written next wins.
            if (!StringUtil.areStringsEqual(newMedia, styleSheet.getMedia())
            	&& stopCellEditing()) {
                // Update the media field in the table.
                table.getModel().setValueAt(newMedia, 
                        row, ((StyleSheetModel) table.getModel()).getMedia());
            }
            super.onOK();
        }

        /**
         * Runs after both OK and cancel. When OK found no change, this is where editing stops.
         */
        public void dispose() {
            
        	// The dialog has been cancelled or stored. Either way the cell editing should be stopped.
        	stopCellEditing();
            super.dispose();
        }
        
        /**
         * Example: "print" and "screen" selected give "print, screen". With nothing selected the
         * result is null, not "".
         */
        public String getMediaSelections() {
        
            Collection<String> selectionList = selections.getSelectedItems();
            StringBuilder sb = new StringBuilder();
            
            Iterator<String> selectionI = selectionList.iterator();
            while (selectionI.hasNext()) {
                sb.append(selectionI.next());
                if (selectionI.hasNext()) {
                    sb.append(", ");
                }
            }
            String media = sb.toString();
            return StringUtil.isStringNullOrEmpty(media)
            	? null
        		: media;
        }
        
        /**
         * Takes the comma separated media and returns a list object of styles.
         * @param media the comma separated media to convert to a list.
         * @return  A Collection of media types.
         */
        private Collection<String> getMediaList(String media) {
            
            TreeSet<String> mediaList = new TreeSet<String>();
            if (!StringUtil.isStringNullOrEmpty(media)) {
                // Splits on commas and trims each entry, so "print, screen" gives {print, screen}.
                String[] split = media.split(",");
                for (String m : split) {
                    mediaList.add(m.trim());
                }
            }
            return mediaList;
        }
    }
}
