/*
 * Lists the client script entities in the designer store, leaving out any names passed in to
 * exclude, so the user can pick several to add. When nothing is left, a single placeholder entry
 * is shown in bold and the noneAvailable flag is set. getPageClientScripts() then returns null
 * rather than wrapping the placeholder as a script. Otherwise it builds one ClientScript per
 * selected name.
 */
package com.evvalio.ufs.designer.client.clientscripts;

import com.evvalio.common.ArrayUtil;
import com.evvalio.common.CollectionUtil;
import com.evvalio.common.StringArrayUtil;
import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.entities.EntityStoreTreeNode;
import com.evvalio.ufs.kernel.ClientScript;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class AddClientScriptDialog extends ButtonDialog {

    private String[] excludeScripts;
    private JList availableClientScriptJList;

    public static final String NO_CLIENT_SCRIPTS = "No client scripts available";
    /**
     * Set while the content panel is built; read by the renderer and by getPageClientScripts().
     */
    boolean noneAvailable;

    /**
     * Null excludeScripts is accepted and means no names are removed.
     */
    public AddClientScriptDialog(String[] excludeScripts) {
        super(false);
        this.excludeScripts = excludeScripts;
        // Builds the content panel, and with it the list, before the buttons are added and the
        // dialog is packed.
        initialise();
        addStandardButtons(false, true, true, true, this);
        packAndSetMinimumSize();
        positionRelativeToOwner();
        setTitle("Add New Client Script");
    }

    @Override
    protected JComponent createContentPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        HashSet<String> existingScriptNames = new HashSet<String>();
        if (excludeScripts != null) {
            CollectionUtil.addArrayToCollection(this.excludeScripts, existingScriptNames);
        }
        // Every client script entity in the store, before excluded names are filtered out.
        EntityStoreTreeNode[] existingNodes = DesignerState.inst().entityStore().getEntityNodesForType("ET_CLIENT_SCRIPT");

        String[] allClientScriptNames = EntityStoreTreeNode.getEntityNamesFromNodes(existingNodes);

        String[] availableClientScriptNames = removeExistingClientNames(allClientScriptNames, existingScriptNames);
        // Reset here so a rebuilt panel does not keep an earlier placeholder state.
        noneAvailable = false;

        // With no scripts left, the list holds only the placeholder text so it is not blank.
        if (ArrayUtil.isNullOrEmpty(availableClientScriptNames)) { // legit to have no available
            availableClientScriptNames = new String[1];
            availableClientScriptNames[0] = NO_CLIENT_SCRIPTS;
            noneAvailable = true;
        }
        availableClientScriptJList = new JList(availableClientScriptNames);

        // The prototype string fixes the cell width and height, so list size does not depend on
        // the longest script name.
        availableClientScriptJList.setPrototypeCellValue("MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM");
        availableClientScriptJList.setVisibleRowCount(20);
        availableClientScriptJList.setCellRenderer(new EbaseClientScriptCellRenderer());
        // Multiple-interval selection lets getPageClientScripts() return several scripts at once.
        availableClientScriptJList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        panel.add(new JScrollPane(availableClientScriptJList), BorderLayout.CENTER);
        return panel;
    }

	/**
	 *  This dialog can create multiple client scripts in one go !
	 **/
	public ClientScript[] getPageClientScripts() {
		// The only entry is the placeholder, so there is nothing real to return; callers must
		// handle null here, and an empty array when nothing is selected.
		if (noneAvailable) {
			return null;
		}
		Object selected[] = availableClientScriptJList.getSelectedValues();

		ClientScript[] clientScripts = new ClientScript[selected.length];

		int i=0;
		for (Object path : selected) {
			// Each selected name is used as both the script name and the script path.
			clientScripts[i] = new ClientScript(ClientScript.TYPE.CLIENT_SCRIPT);
			clientScripts[i].setScriptName((String) path);
			clientScripts[i].setScriptPath((String) path);
			++i;
		}

		return clientScripts;
	}

    /**
     * Keeps the order of allClientScriptNames; e.g. names [a, b, c] with b excluded give [a, c].
     */
    private static String[] removeExistingClientNames(String[] allClientScriptNames, HashSet<String> existingScriptNames) {
        if (existingScriptNames == null) {
            return allClientScriptNames;
        }
        ArrayList<String> names = new ArrayList<String>();
        for (String name : allClientScriptNames) {
            if (!existingScriptNames.contains(name)) {
                names.add(name);
            }
        }
        return StringArrayUtil.makeStringArray(names);
    }

    /**
     * Bolds the placeholder entry; when real scripts are listed, rows use the default font.
     */
    private class EbaseClientScriptCellRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if (noneAvailable) {
                setFont(DesignerApplet.boldFont);
            }
            return this;
        }
    }

    @Override
    protected String getHelpPage() {
        return "doc/Client_Script_Configuration_Dialog.htm";
    }
}
