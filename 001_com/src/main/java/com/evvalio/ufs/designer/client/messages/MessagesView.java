/*
 * Lets the user edit message texts in several languages side by side. The full message vector
 * comes from the function frame. A display vector holds only the messages of the languages chosen
 * in the list, plus blank placeholders, so each message id gets one row per chosen language. Add,
 * delete and text-detail actions change only the display vector, and Refresh merges it back into
 * the full vector before rebuilding it for the new language choice. The table selection decides
 * which actions are enabled and what the popup menu acts on.
 */
package com.evvalio.ufs.designer.client.messages;

import com.evvalio.common.gui.actions.AddAction;
import com.evvalio.common.gui.actions.DeleteAction;
import com.evvalio.common.gui.actions.EditAction;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.MessageTextDetailDialog;
import com.evvalio.ufs.designer.client.MessageValuesModel;
import com.evvalio.ufs.kernel.Language;
import com.evvalio.ufs.kernel.Message;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.table.TableColumn;

/**
 * Implements a view for editing message texts.
 *
 */
public class MessagesView extends JPanel implements ActionListener {

    private static final String DESCRIPTION = "Select languages to be displayed then click Refresh";
    private static final String REFRESH = "Refresh";
    
    private MessagesEditor editor;
    private MessageValuesModel messageModel;
    private JTable messageTable;
    private JScrollPane messagesScrollpane;
    
    private JPopupMenu messagesPopupMenu;
    private Vector <Message> displayMessages; // only contains messages which are displayed (based on chosen languages)
    /**
     * Replaced by the filled list in buildLanguagesPanel; this empty list only keeps the field
     * non-null until then.
     */
    private JList languages = new JList();
    /**
     * Every message of the function frame, across all languages, including those not currently
     * displayed.
     */
    private Vector <Message> messages;
    private Vector <String> chosenLanguages = new Vector(); // language strings
    private String projectId;
    

    /**
     * Pairs a language text with a done flag that starts out false.
     */
    public class LanguageSelection {
	
	String language;
	
	public LanguageSelection(String languageIn) {
	    language = languageIn;
	}
	
	boolean done = false;
    }
    
    /**
     * Constructor.
     *
     * @param editor the editor that this view displays in
     */
    public MessagesView(MessagesEditor editor) {
        super(new BorderLayout());

        this.editor = editor;
        
        // messages and projectId must be set before initialise, because buildDisplayVector reads
        // both.
        messages = editor.getFunctionFrame().getMessages().getMessages();
        projectId = editor.getProjectId();
        
        initialise();        
    }

    private void initialise() {
        
        // Create a language vector defaulted to the user's language.
        chosenLanguages.add(DesignerApplet.APPLET.getUserLanguageText());

        // The popup can use the action fields here because instance field initializers run before
        // the constructor body. The display vector is built before the table model is created.
        buildPopupMenu();
        buildDisplayVector();
        
        FormLayout layout = new FormLayout(
            "5dlu, pref:grow, 5dlu",    
            "5dlu, pref, 8dlu, pref:grow, 5dlu");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        pb.add(buildLanguagesPanel(), cc.xy(2, 2));
        pb.add(buildMessagesPanel(), cc.xy(2, 4, CellConstraints.FILL, CellConstraints.FILL));
        add(pb.getPanel(), BorderLayout.CENTER);
        // Reads messageTable, so it must run after the messages panel has been built.
        setActionStates();
    }

    private Component buildMessagesPanel() {
        
        messageModel = new MessageValuesModel(this);
        messageTable = new JTable(messageModel);
        // The listener handles double-click editing and the popup menu, and keeps the action
        // states in step with the selection.
        messageTable.addMouseListener(new MessagesTableMouseListener());
	setColumnWidths(messageTable);

        messagesScrollpane = new JScrollPane(messageTable);

        FormLayout layout = new FormLayout(
            "5dlu, pref:grow, 5dlu",    
            "5dlu, pref, pref:grow, 5dlu");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        pb.add(buildMessagesToolbar(), cc.xy(2, 2));
        pb.add(messagesScrollpane, cc.xy(2, 3, CellConstraints.FILL, CellConstraints.FILL));
        JPanel p = pb.getPanel();
	p.setBorder(BorderFactory.createTitledBorder("Messages"));
        return p;
    }

    /**
     * Registers the add, delete and edit actions on the given component through the editor, so
     * keyboard shortcuts run the same methods as the toolbar and popup.
     */
    public void registerKeyboardActions(JComponent comp) {
	
        editor.registerKeyboardAction(comp, addRowButton);
        editor.registerKeyboardAction(comp, removeRowButton);
        editor.registerKeyboardAction(comp, expandAction);
    }
    
    private void setColumnWidths(JTable table) {
        
	// Only the first NUM_FIELDS_LIST_VIEW columns are visited. The text column prefers 700 against
	// 50 each for id and language, so most of the width goes to the text.
	for (int i = 0; i < MessageValuesModel.NUM_FIELDS_LIST_VIEW; i++) {
	    
	    TableColumn col = table.getColumnModel().getColumn(i);
	    if (i == 0) {// message id
		col.setPreferredWidth(50);
	    } else if (i == 1) { // language
		col.setPreferredWidth(50);
	    } else if (i == 2) {  // message text
		col.setPreferredWidth(700);	    
	    }
	}
    }
  
    /**
     * Ends any cell edit in progress on the table through the function frame helper.
     */
    public void stopEdits() {
        DesignerFunctionFrame.stopTableEdit(messageTable);
    }

    /** Build messages vector from the display messages, preserving any messages for
     * languages which have not been chosen to be displayed.
     */
    public void buildMessageVector() {
        
        // Removing first keeps rows of the chosen languages from appearing twice, since every
        // display row is then added back. Blank placeholder rows are added too, so they become
        // stored messages with empty text.
        deleteChosenLanguageMessages();
        
        Enumeration <Message> e = displayMessages.elements();
        
        while (e.hasMoreElements()) {
            messages.add(e.nextElement());
        }
        Collections.sort(messages);
    }
    
    /**
     * Remove all messages for chosen languages.
     */
    public void deleteChosenLanguageMessages() {
        
        Enumeration <String> e1 = chosenLanguages.elements();
        while (e1.hasMoreElements()) {
            String chosenLang = e1.nextElement();
            // Walking backwards means removing index i never shifts the indices still to be
            // checked.
            for (int i = messages.size() - 1; i >= 0; i--) {
                Message m = messages.elementAt(i);
                // Matching is by language text, so each message's language id is mapped to its
                // text first.
                if (chosenLang.equals(DesignerState.inst().getLanguageTextFromId(m.getLanguage()))) {
                    messages.removeElementAt(i);
                }
            }
        }
    }
    
    /**
     * Create display messages vector, with a blank message for any languages not
     * represented in the messages vector.
     */
    public void buildDisplayVector() {
        
        // Only consecutive messages with the same id form a group, so same-id messages must be
        // adjacent in messages or they form separate groups. Example: with English and French
        // chosen and messages (1, English) and (2, French), id 1 adds its English row. Id 2 first
        // gives id 1 a blank French row, then adds its own French row. The final block gives id 2
        // a blank English row: four rows before sorting.
        Hashtable <String, String> langs = null;
        displayMessages = new Vector();
        int previousMessageId = -1;
        
        Enumeration <Message> e = messages.elements();
        while (e.hasMoreElements()) {
            Message m = e.nextElement();
            // -1 means no message has been seen yet, so the first message starts a group without
            // filling any gaps.
            if (previousMessageId == -1 || m.getMessageId() != previousMessageId) {
                // new message id
                if (previousMessageId != -1) {
                    // add empty entries for languages for which there is no message
                    Enumeration <String> e1 = chosenLanguages.elements();
                    while (e1.hasMoreElements()) {
                        String l = e1.nextElement();
                        // langs is keyed by language id, so the chosen text is mapped back to an
                        // id for the lookup.
                        if (!langs.containsKey(DesignerState.inst().getLanguageIdFromText(l))) {
                            displayMessages.add(new Message(previousMessageId, DesignerState.inst().getLanguageIdFromText(l), "", projectId));
                        }
                    }
                }                    
                // A fresh set of the language ids seen for this message id; its values are unused
                // placeholders.
                langs = new Hashtable(chosenLanguages.size());
                previousMessageId = m.getMessageId();
            }
            Enumeration <String> e1 = chosenLanguages.elements();
            while (e1.hasMoreElements()) {
                String chosenLang = e1.nextElement();
                // At most one chosen language can match a message, hence the break.
                if (chosenLang.equals(DesignerState.inst().getLanguageTextFromId(m.getLanguage()))) {
                    displayMessages.add(m);
                    langs.put(m.getLanguage(), "");
                    break;
                }
            }
        }
        // last message - add empty entries for languages for which there is no message
        if (previousMessageId != -1) {
            Enumeration <String> e1 = chosenLanguages.elements();
            while (e1.hasMoreElements()) {
                String l = e1.nextElement();
                if (!langs.containsKey(DesignerState.inst().getLanguageIdFromText(l))) {
                    displayMessages.add(new Message(previousMessageId, DesignerState.inst().getLanguageIdFromText(l), "", projectId));
                }
            }
        }                    

        Collections.sort(displayMessages);
        
    }
    
    public void buildPopupMenu() {
        
        messagesPopupMenu = new JPopupMenu();
        // The popup items share the delete and edit Action objects, so their enabled state follows
        // setActionStates.
        JMenuItem a = new JMenuItem(removeRowButton);
        JMenuItem b = new JMenuItem(expandAction);
        messagesPopupMenu.add(a);
        messagesPopupMenu.add(b);
    }
    
    /**
     * Returns the field itself, not a copy; showTextDetail and deleteRows treat table row indices
     * as positions in it.
     */
    public Vector <Message> getDisplayMessages() {
        return displayMessages;
    }
    
    private Component buildLanguagesPanel() {
        
        DefaultListModel languagesModel = new DefaultListModel();
        Enumeration <Language> e = DesignerApplet.APPLET.getEnabledLanguages().elements();
        // Stays at the first entry when no enabled language matches the user's language; if
        // several match, the last one wins.
        int selectedLang = 0;
        for (int i = 0; i < DesignerApplet.APPLET.getEnabledLanguages().size(); i++) {
            Language lang = e.nextElement();
            if (lang.getLanguageText().equals(DesignerState.inst().getLanguageTextFromId(DesignerState.inst().getUserLanguageId()))) {
                selectedLang = i;
            }
            languagesModel.addElement(lang.getLanguageText());
        }
        
        languages = new JList(languagesModel);
        languages.setVisibleRowCount(5);
        languages.setSelectedIndex(selectedLang);
        JScrollPane langScrollPane = new JScrollPane(languages);
        // The prototype value fixes the cell width without measuring every entry.
        languages.setPrototypeCellValue("mmmmmmmmmmmmmm");
        
        JButton refresh = new JButton(REFRESH);
        // The button's action command is its text, which actionPerformed compares with REFRESH.
        refresh.addActionListener(this);
        
        FormLayout layout = new FormLayout(
            "5dlu, pref, 5dlu, pref, 5dlu",    
            "5dlu, pref, 2dlu, pref, 5dlu");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        pb.addLabel(DESCRIPTION, cc.xy(2, 2));
        pb.add(langScrollPane, cc.xy(2, 4));
        pb.add(refresh, cc.xy(4, 4));
        pb.setBorder(BorderFactory.createTitledBorder("Languages"));
        return pb.getPanel();
    }
    
    public void showTextDetail() {
        // Uses the first selected row and ignores a missing or out-of-range selection. After the
        // dialog, the table and action states are refreshed.
        int sel = messageTable.getSelectedRow();
        if (sel != -1 && sel < displayMessages.size()) {
            Message m = displayMessages.get(sel);
            new MessageTextDetailDialog(m, messageModel);
            dataChanged();
        }
    }
    
    /**
     * Every change to the display vector ends here, so the table repaints and the actions match
     * the current selection.
     */
    private void dataChanged() {
        messageModel.fireTableDataChanged();        
        setActionStates();
    }
    
   /**
    * Takes the next id from the project's counter and adds one blank row per chosen language. With
    * no languages chosen, the id is used up but no row appears. New rows reach messages only when
    * buildMessageVector next runs.
    */
   public void addRow() {
       
        editor.setModified(true); 
	int nextMessageId = editor.getFunctionFrame().getProject().incrementMessageIdHighUsed();
        Enumeration <String> e = chosenLanguages.elements();
        while (e.hasMoreElements()) {
            String lang = e.nextElement();
            displayMessages.add(new Message(nextMessageId, DesignerState.inst().getLanguageIdFromText(lang), "", projectId));
        }
        dataChanged();
    }
   
    public void setChanged(boolean changed) {
        editor.setModified(changed);
    }

   public void deleteRows() {
       
        setChanged(true);        
        
	int[] rows = messageTable.getSelectedRows();
        int rowCount = rows.length;
        // Nothing is deleted unless at least one row is selected and every selected row is in
        // range.
        if (rows.length == 0) {
            return;
	}
        for (int i = 0; i < rowCount; i++) {
            if (!isValidRowSelection(rows[i])) {
                return;
            }
        }
        setChanged(true);
	// The messages are collected before any removal, because removing by index would shift the
	// selected indices that come later.
	Vector v = new Vector();
	for (int i = 0; i < rowCount; i++) {
            v.add(displayMessages.get(rows[i]));
	}
	Enumeration e = v.elements();
	while (e.hasMoreElements()) {
            Message m = (Message) e.nextElement();
            displayMessages.remove(m);
	}
	dataChanged();
    }

    private boolean isValidRowSelection(int row) {
        
        if (row == -1 | row >= displayMessages.size()) {
            return false;
        }
        return true;
    }
    
    public void actionPerformed(ActionEvent e) {

        String action = e.getActionCommand();
        if (action.equals(REFRESH)) {
            // Order matters: the display rows are merged back while chosenLanguages still names
            // their languages. Replacing the list first would drop the stored messages of newly
            // picked languages and leave old copies beside the display rows. An empty selection
            // shows no rows while messages stays intact.
            buildMessageVector();
            List langs = Arrays.asList(languages.getSelectedValues());
            chosenLanguages = new Vector<String>(langs);
            buildDisplayVector();
            dataChanged();
        }
    }
    
    private JToolBar buildMessagesToolbar() {
        
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.add(addRowButton);
        toolbar.add(removeRowButton);
        toolbar.add(expandAction);
      return toolbar;
    }

    
     public MessagesEditor getEditor() {
        return editor;
    }
    
    private void setActionStates() {
	// Adding and deleting are blocked in read-only mode, but the text detail stays available
	// whenever a row is selected.
	removeRowButton.setEnabled(!editor.isReadOnly() && messageTable.getSelectedRowCount() > 0);
	addRowButton.setEnabled(!editor.isReadOnly());
        expandAction.setEnabled(messageTable.getSelectedRowCount() > 0);
    }
    
    private Action addRowButton = new AddAction() {
        
        // Each action supplies its tooltip by overriding getTooltip of its base action.
        protected String getTooltip() { 
            return "Add a new message";
        }
        public void actionPerformed(ActionEvent e) {
	    addRow();
	}
    };
   
    private Action removeRowButton = new DeleteAction() {
        
        protected String getTooltip() { 
            return "Delete a message";
        }
        public void actionPerformed(ActionEvent e) {
            deleteRows();
        }
    };
    
    private Action expandAction = new EditAction() {
        
        protected String getTooltip() { 
            return "Edit message text";
        }
        public void actionPerformed(ActionEvent e) {
            showTextDetail();
            setActionStates();
        }
    };
    
    
    /**
     * Which mouse event is the popup trigger varies by platform, so presses, releases and single
     * clicks are all checked.
     */
    public class MessagesTableMouseListener implements MouseListener {

       public void checkPopup(MouseEvent e) {
            
            if (e.isPopupTrigger()) {
                int mouseLocy = e.getY();
                boolean rowIsSelected = false;
                int mouseRow = messageTable.rowAtPoint(e.getPoint());
                int [] selectedRows = messageTable.getSelectedRows();
                for (int i = 0; i < selectedRows.length; i++) {
                    if (selectedRows[i] == mouseRow) {
                        rowIsSelected = true;
                        break;
                    }
                }
                // A popup click outside the current selection selects just that row, so delete and
                // edit act on the row under the pointer. Inside a multi-row selection, the
                // selection is kept.
                if ( ! rowIsSelected) {
                    messageTable.setRowSelectionInterval(mouseRow, mouseRow);
                }
                messagesPopupMenu.show(e.getComponent(), e.getX(), mouseLocy);
            }
            // Runs on every event, not only popup triggers, so the button states follow selections
            // made by plain clicks.
            setActionStates();
        }
        
        public void mouseClicked(MouseEvent e) {
            
            // A double click opens the detail dialog; clicks with any other count go to checkPopup
            // instead.
            if (e.getClickCount() == 2) {
                showTextDetail();
            }
            else {
                checkPopup(e);
            }
        }

        public void mouseEntered(MouseEvent e) {}
        public void mouseExited(MouseEvent e) {}
        public void mousePressed(MouseEvent e) {
            checkPopup(e);
        }
        
        public void mouseReleased(MouseEvent e) {
            checkPopup(e);
        }
    }

    
}
