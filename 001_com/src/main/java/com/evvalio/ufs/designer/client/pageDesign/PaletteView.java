/*
 * Builds a palette of control buttons, grouped as the system control configuration defines, from
 * which the user drags control types onto the design. loadPalette walks each group, keeps the
 * controls isAvailable accepts, adds a group header only when the group is named and has a
 * surviving control, and then one button per control. For components that are not read-only,
 * pressing a button starts a drag whose data is the control's id wrapped with the model in
 * ControlTypesTransferData.
 */
package com.evvalio.ufs.designer.client.pageDesign;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.PalettePanel;
import com.evvalio.ufs.configuration.ControlConfig;
import com.evvalio.ufs.configuration.ControlConfigs;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.dnd.BasicTransferable;
import com.evvalio.ufs.designer.client.pageDesign.dnd.ControlTypesTransferData;

import java.awt.BorderLayout;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.TransferHandler;

public class PaletteView extends JPanel {
    private PalettePanel ps;
    private ComponentModel model;

    public PaletteView(ComponentModel model) {
        super(new BorderLayout());
        this.model = model;
        ps = new PalettePanel();
        // Each call to loadPalette adds another scroll pane to this panel, at BorderLayout's
        // default centre position.
        loadPalette();
    }

    public void loadPalette() {
        ControlConfigs configs = SystemConfigInstance.getInstance().getControlConfig();
        String[] groups = configs.getControlGroups();
        for(String group : groups) {
            ControlConfig[] groupControl = configs.getControlsForGroup(group);
            ArrayList<ControlConfig> buttonsForGroup = new ArrayList<ControlConfig>();
            for(ControlConfig config : groupControl)
                if(isAvailable(config))
                    buttonsForGroup.add(config);

            // add the group for buttons if there is at least one button
            if(!StringUtil.isStringNullOrEmpty(group) && buttonsForGroup.size() > 0)
                ps.addGroup(group);

            // Buttons are added even for an unnamed group; the group passed is the control's own,
            // not the loop's header name.
            for(ControlConfig config : buttonsForGroup) {
                JButton button = ps.addButton(config.getDescription(), config.getIcon(), config.getControlGroup());
                // Read-only components get plain buttons with no listener or transfer handler, so
                // no drag can start.
                if(!model.getComponentEditor().isReadOnlyComponent()) {
                    button.addMouseListener(new PaletteMouseListener());
                    button.setTransferHandler(new ControlTransferHandler(config.getId()));
                }
            }
        }

        // No horizontal scrolling, so buttons must fit the viewport width.
        JScrollPane js = new JScrollPane(ps, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        add(js);
    }

    /**
     * Overridable filter for which controls appear; by default the configuration decides.
     */
    protected boolean isAvailable(ControlConfig config) {
        return config.isAvailable();
    }

    private class PaletteMouseListener extends MouseAdapter {
        public void mousePressed(MouseEvent e) {
            JComponent jc = (JComponent)e.getSource();
            TransferHandler th = jc.getTransferHandler();
            // The drag starts at once on press, with MOVE, which getSourceActions permits.
            th.exportAsDrag(jc, e, TransferHandler.MOVE);
        }
    }

    private class ControlTransferHandler extends TransferHandler {
        private String controlId;

        private ControlTransferHandler(String controlId) {
            this.controlId = controlId;
        }

        protected Transferable createTransferable(JComponent c) {
            // A fresh transferable per drag, carrying one control id.
            return new BasicTransferable(new ControlTypesTransferData(model, new String[]{controlId}), ControlTypesTransferData.FLAVOR);
        }

        /**
         * Left empty so a MOVE drop doesn't remove anything from the palette.
         */
        protected void exportDone(JComponent source, Transferable data, int action) { }

        public int getSourceActions(JComponent c) {
            return MOVE;
        }
    }
}
