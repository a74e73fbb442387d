/*
 * Maintains the shared texts as a table with one row per text id and chosen language. When the
 * language choice is confirmed, the SharedTexts entity is loaded from the server and flattened
 * into the inherited displayTexts list, which the SharedTextsModel reads directly. Creating,
 * deleting, renaming, pasting and flag changes all act on that list and set the model's changed
 * flag. On OK, the rows are regrouped by id into SharedText objects and sent back to the server.
 * Deleting or renaming a text first asks the server for references to it and refuses if any exist.
 */
package com.evvalio.ufs.designer.client.texts;

import com.evvalio.common.gui.panels.ButtonPanel;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.LoadFromServer;
import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.server.TextsCommand;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.SharedTexts;
import com.evvalio.ufs.kernel.idManager.AssistantManager;
import com.evvalio.ufs.runtime.controls.FormFragment;
import com.evvalio.ufs.texts.FormattedText;
import com.evvalio.ufs.texts.LanguageText;
import com.evvalio.ufs.texts.SharedText;
import com.evvalio.ufs.texts.Text;
import com.evvalio.ufs.texts.TextReference;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

/**
 * This defines the shared texts maintenance dialog.
 */
public class SharedTextsDialog extends TextsDialog {
    // All shared texts.
    private SharedTexts sharedTexts;

    // The Model of texts in this dialog.
    private SharedTextsModel sharedTextsModel;

    // The texts table
    private JTable sharedTextsTable;

    public SharedTextsDialog() {
        super("Shared texts maintenance");
    }

    protected JComponent createContentPanel() {
        // Setup models and tables.
        sharedTextsModel = new SharedTextsModel(this, displayTexts);
        sharedTextsTable = new JTable(sharedTextsModel);
        sharedTextsTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Widths come from the model's getColumnWidth, so the model must already be installed on
        // the table.
        setColumnWidths(sharedTextsTable);

        // Create a scroll pane and add the table
        JScrollPane scrollpane = new JScrollPane(sharedTextsTable);

        // Add mouse listeners for editing.
        sharedTextsTable.addMouseListener(new SharedTextsMouseListener(
            this, displayTexts, sharedTextsTable, scrollpane, readOnly));

        // Set the preferred size of the table.
        sharedTextsTable.setPreferredScrollableViewportSize(new Dimension(
            800, 500));
        // The mouse listener above receives readOnly as it stands at this point.
        scrollpane.setMinimumSize(new Dimension(800, 500));

        ButtonPanel textActionPanel = new ButtonPanel(ButtonPanel.HORZ,
            ButtonPanel.CENTER);
        JButton add = textActionPanel.addButton("Create new text", this);
        JButton remove = textActionPanel.addButton(
            "Delete text (in all languages)", this);

        // When the loaded entity is read-only, the buttons are disabled, and actionPerformed
        // checks readOnly again as well.
        add.setEnabled(!readOnly);
        remove.setEnabled(!readOnly);

        FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu",
            "5dlu, pref:grow, 5dlu, pref, 5dlu");

        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc1 = new CellConstraints();

        pb.add(scrollpane, cc1.xy(2, 2, CellConstraints.FILL,
            CellConstraints.FILL));
        pb.add(textActionPanel, cc1.xy(2, 4));

        return pb.getPanel();
    }

    public void actionPerformed(ActionEvent e) {
        // The dispatch compares button labels, so these strings must match the ones passed to
        // addButton exactly; all other buttons go to the inherited handler.
        JButton button = (JButton) e.getSource();
        if (button.getText().equals("Create new text") && !readOnly) {
            createNewText();
        }
        else if (button.getText().equals("Delete text (in all languages)")
                && !readOnly) {
            removeTexts();
        }
        else {
            super.actionPerformed(e);
        }
    }

    public void onOK() {
        // Pushes the edits to the server before the inherited OK handling runs.
        update();
        super.onOK();
    }

    private void removeTexts() {
        // Remove the selected text.
        ArrayList<DesignerSharedText> selections = new ArrayList<DesignerSharedText>();

        // Build up list of selections.
        int[] sels = sharedTextsTable.getSelectedRows();
        // Selected table rows are used directly as indices into displayTexts, since the model maps
        // row n to element n.
        for (int i = 0; i < sels.length; i++) {
            int sel = sels[i];
            DesignerSharedText dst = (DesignerSharedText) displayTexts
                    .get(sel);
            selections.add(dst);
        }

        if (selections.size() > 0) {
            if (!validateRemoval(selections))
                return;

            Iterator<DesignerSharedText> iter = selections.iterator();
            while (iter.hasNext()) {
                DesignerSharedText dst = iter.next();
                // Deleting by id removes every language row of that text. If several of its rows
                // were selected, the later passes find nothing left to remove.
                removeText(dst.getTextId());
            }
            sharedTextsModel.changed = true;
            sharedTextsModel.fireTableDataChanged();
        }
    }

    private void removeText(String textId) {
        Iterator<DesignerFormText> iter = displayTexts.iterator();
        while (iter.hasNext()) {
            // The cast holds because every row this dialog creates is a DesignerSharedText.
            DesignerSharedText dft = (DesignerSharedText) iter.next();
            if (dft.getTextId().equals(textId)) {
                iter.remove();
            }
        }
    }

    private boolean validateRemoval(ArrayList<DesignerSharedText> selections) {
        // Check each text id is deletable - therefore no references
        // should exist.
        HashMap<String, String> checkedTextIds = new HashMap<String, String>();
        Iterator<DesignerSharedText> iter = selections.iterator();
        while (iter.hasNext()) {
            DesignerSharedText dst = iter.next();
            // The map keeps a text that is selected in several languages from being sent to the
            // server more than once. The first text that has references stops the whole deletion,
            // so nothing is removed.
            if (!checkedTextIds.containsKey(dst.getTextId())) {
                if (referencesExist(dst.getTextId())) {
                    DesignerHelper
                            .displaySubstitutableErrorMessage(
                                null,
                                "Text $ cannot be deleted as references exist (see References - right click on Id).",
                                dst.getTextId());
                    return false;
                }
                checkedTextIds.put(dst.getTextId(), dst.getTextId());
            }
        }

        if (!DesignerHelper.displayConfirmationMessage(null,
                "Please confirm deletion of text(s)")) {
            return false;
        }

        return true;
    }

    // Asks the server whether anything references the given text.
    private boolean referencesExist(String textId) {
        return getReferencesToText(textId).size() > 0;
    }

    /**
     * Gets a unique id from the id assistant, seeded with the ids currently in the rows (including
     * unsaved ones), and adds one empty row per chosen language at the end of the list.
     */
    private void createNewText() {
        sharedTextsModel.changed = true;
        // Get the linked assistant for shared texts and generate a new
        // unique
        // name for this text.
        String textId = DesignerState
                .inst()
                .getIdManager()
                .getSharedTextAssistant(getSharedTextIds()).generateNewName();
        Iterator<String> iter = chosenLanguages.iterator();
        while (iter.hasNext()) {
            String lang = iter.next();

            // This SharedText is only used to read a format for the html flag of the new row.
            SharedText st = new SharedText(textId, false);
            st.addLanguageText(new LanguageText(lang, null));
            boolean html = "Html".equals(st.getFormat());

            DesignerSharedText dft = new DesignerSharedText(
                    new TextReference(textId, "Shared"), lang, "", html);
            // Marked as inserted to tell it apart from rows loaded from the server.
            dft.setInserted(true);
            displayTexts.add(dft);
        }

        sharedTextsModel.fireTableDataChanged();
    }

    private ArrayList<DesignerFormText> extractTextsToDisplay(
            ArrayList<SharedText> allTexts) {
        // For each text and chosen language there is one row; a language the text lacks shows as
        // an empty string. For example, two texts and three chosen languages give six rows.
        ArrayList<DesignerFormText> displayTexts = new ArrayList<DesignerFormText>();
        Iterator<SharedText> iter = allTexts.iterator();
        while (iter.hasNext()) {
            SharedText st = iter.next();
            for (String lang : chosenLanguages) {
                String text = st.getLanguageText(lang);
                if (text == null)
                    text = "";
                boolean html = "Html".equals(st.getFormat());
                DesignerSharedText dst = new DesignerSharedText(
                        new TextReference(st.getTextId(), "Shared"),
                        lang, text, html);
                displayTexts.add(dst);
            }
        }
        // The ordering comes from DesignerFormText's compareTo.
        Collections.sort(displayTexts);
        return displayTexts;
    }

    protected void setColumnWidths(JTable table) {
        TextsModel model = (TextsModel) table.getModel();
        for (int i = 0; i < model.getColumnCount(); i++) {
            TableColumn col = table.getColumnModel().getColumn(i);
            col.setPreferredWidth(model.getColumnWidth(i));
        }
    }

    public boolean displayLanguagesChoicePanel() {
        if (super.displayLanguagesChoicePanel()) {
            buildDisplayTexts();
            return true;
        }
        else {
            return false;
        }
    }

    private void update() {
        // Stop editing to ensure mid-edit changes are not lost.
        DesignerFunctionFrame.stopTableEdit(sharedTextsTable);

        // Without changes nothing is sent and open frames are not refreshed.
        if (sharedTextsModel.changed) {
            // The contents of displayTexts need to be pushed back to
            // sharedTexts - then update these on the server.
            HashMap<String, SharedText> sharedTexts = extractSharedTextsFromModel();

            try {
                // Update server.
                Entity shared = SharedTexts._makeEntity();

                // Only the languages displayed as rows are part of the rebuilt texts sent here.
                SharedTexts texts = new SharedTexts();
                texts.setTexts(sharedTexts);

                ServerCall.updateEntity(shared, null, texts);
                DesignerState.inst().getEntityCache().entityChanged(shared);
            }
            catch (ServerRequestException e) {
                DesignerHelper.displayErrorMessage(null, e.getMessage());
            }
            // Runs whether or not the server update succeeded.
            DesignerFunctionFrame.applet.getDesktop().refreshOpenFrames();
        }
    }

    private HashMap<String, SharedText> extractSharedTextsFromModel() {
        HashMap<String, SharedText> sharedTexts = new HashMap<String, SharedText>();
        Iterator<DesignerFormText> iter = displayTexts.iterator();
        while (iter.hasNext()) {
            DesignerFormText dst = iter.next();
            // Groups rows by id. For example, (T1, EN, "Hi") and (T1, FR, "Salut") become one
            // SharedText T1 with two language texts.
            SharedText st = sharedTexts
                    .get(dst.getTextId());
            if (st == null) {
                st = new SharedText(dst.getTextId(), false);
                sharedTexts.put(st.getTextId(), st);
            }
            st.addLanguageText(new LanguageText(dst.getLanguage(), dst
                    .getText()));
            // The format is set from each row, so the last row of an id decides it; setHtmlForText
            // keeps all rows of an id the same.
            if (dst.isHtml()) {
                st.setFormat("Html");
            }
            else {
                st.setFormat(null);
            }
        }
        return sharedTexts;
    }

    public Set<String> getSharedTextIds() {
        // Rebuilt from the current rows on every call, so unsaved new, pasted or renamed ids are
        // included.
        return extractSharedTextsFromModel().keySet();
    }

    public boolean validateTextIdRename(String oldTextId, String newTextId) {
        // A referenced id cannot be renamed. Otherwise the id assistant checks the new name
        // against the current ids, and its FormException message is shown on failure.
        if (referencesExist(oldTextId)) {
            DesignerHelper
                    .displaySubstitutableErrorMessage(null,
                        "Text $ cannot be renamed as references exist (see References - right click on Id)",
                        oldTextId);
            return false;
        }

        try {
            DesignerState
                    .inst()
                    .getIdManager()
                    .getSharedTextAssistant(getSharedTextIds())
                    .validateName(newTextId, oldTextId, false);
            return true;

        }
        catch (FormException e) {
            DesignerHelper.displayErrorMessage(null, e.getMessage());
            return false;
        }
    }

    public void renameText(String oldTextId, String newTextId) {
        Iterator<DesignerFormText> iter = displayTexts.iterator();
        while (iter.hasNext()) {
            DesignerFormText dft = iter.next();
            // Renames the rows of every language so that the grouping by id stays together.
            if (dft.getTextId().equals(oldTextId)) {
                dft.setTextId(newTextId);
            }
        }
    }

    private void buildDisplayTexts() {
        // load shared texts - and display entities based on
        // language choices
        try {
            LoadFromServer loader = new LoadFromServer();
            // Whether the table is editable follows the read-only state reported by the loader.
            loader.retrieveEntity_forceReadonly(SharedTexts._makeEntity()); 
            sharedTexts = (SharedTexts) loader.getObject();
            readOnly = loader.isReadOnly();
            // The TreeMap orders the texts by their key before they are flattened into rows.
            displayTexts = extractTextsToDisplay(new ArrayList<SharedText>(
                    new TreeMap(sharedTexts.getInnerMap()).values()));
        }
        catch (ServerRequestException e) {
            // On failure, the error is shown and sharedTexts and displayTexts keep their previous
            // values.
            DesignerHelper.displayErrorMessage(null, e);
        }

    }

    public List getReferencesToText(String textId) {
        TextsCommand clientCommand = new TextsCommand(
                DesignerState.inst().getSessionId());
        // The server returns the references as a List; SharedTextReferencesDialog casts its
        // elements to SharedTextReference, and this dialog only checks whether it is empty.
        clientCommand.addParameter("GET_SHARED_REFERENCES", textId);
        return (List) ServerCommander.Instance().callServer(clientCommand);
    }

    public void releaseLock() {
        // The lock is released on the shared texts entity, which has a null id.
        super.releaseLock(new Entity(null, "ET_SHARED_TEXTS"));
    }

    public void setHtmlForText(String textId, boolean html) {
        Iterator<DesignerFormText> iter = displayTexts.iterator();
        while (iter.hasNext()) {
            DesignerFormText dst = iter.next();
            if (dst.getTextId().equals(textId)) {
                dst.setHtml(html);
            }
        }
    }

    public DesignerSharedText[] getSelectedTexts() {
        ArrayList<DesignerFormText> selections = new ArrayList<DesignerFormText>();
        int[] sels = sharedTextsTable.getSelectedRows();
        for (int i = 0; i < sels.length; i++) {
            int sel = sels[i];
            DesignerFormText dft = displayTexts.get(sel);
            selections.add(dft);
        }
        // The rows are declared as DesignerFormText, but storing them in a DesignerSharedText
        // array works only because each row is one.
        return selections
                .toArray(new DesignerSharedText[selections.size()]);

    }

    public Text[] getSelectedTextObjects(DesignerSharedText[] selections) {
        List<Text> texts = new ArrayList<Text>();
        for (DesignerSharedText dft : selections) {
            // Looks the text up in sharedTexts as loaded from the server, not in the edited rows,
            // and adds one entry per selected row.
            Text text = sharedTexts.getText(dft.getTextId());
            texts.add(text);
        }
        return texts.toArray(new Text[texts.size()]);
    }

    /**
     * Paste in the texts in the fragment.
     */
    public void pasteTexts(FormFragment frag) {
        // Clone the fragment so that we are not tied up with copies etc.
        FormFragment clonedFragment = frag.cloneIt();

        // Texts are assigned a new id and are selected.
        AssistantManager idmanager = DesignerState
                .inst()
                .getIdManager()
                .getSharedTextAssistant(getSharedTextIds());

        // First build the new ids and add to the texts to display.
        List<String> newIds = new ArrayList<String>();
        // Each language text of each pasted text becomes its own row, marked as inserted, under
        // the new unique id.
        Iterator languageTexts;
        for (FormattedText text : clonedFragment.getTexts()) {
            // Give the text a new unique id.
            String newid = idmanager.makeUnique(text.getTextId());
            newIds.add(newid);

            languageTexts = text.getLanguageTextsIterator();
            while (languageTexts.hasNext()) {
                LanguageText lt = (LanguageText) languageTexts.next();
                boolean html = "Html".equals(text.getFormat());
                DesignerSharedText dft = new DesignerSharedText(
                        new TextReference(newid, "Shared"),
                        lt.getLanguageId(), lt.getText(),
                        html);
                dft.setInserted(true);
                displayTexts.add(dft);
                sharedTextsModel.changed = true;
            }
        }

        // Ensure the table now has the contents of the display texts.
        sharedTextsModel.fireTableDataChanged();

        // Now ensure the texts are tagged as selected.
        for (String newid : newIds) {
            // Runs after the table refresh, so the new rows exist in the table before their
            // indices are selected.
            markAsSelected(newid);
        }
    }

    public void markAsSelected(String textId) {
        Iterator iter = displayTexts.iterator();
        int i = 0;
        while (iter.hasNext()) {
            DesignerFormText dft = (DesignerFormText) iter.next();
            if (dft.getTextId().equals(textId)) {
                // Adds to the current selection rather than replacing it; the row index is the
                // position in displayTexts.
                sharedTextsTable.getSelectionModel()
                        .addSelectionInterval(i, i);
            }
            ++i;
        }
    }

}
