/*
 * Sets up the docking layout for the print form editor, using the same pattern as the component
 * editor's manager. The print canvas is the central view, and the fields, tables, pages and
 * properties frames are each added only when the edited component supports that view name. The
 * layout is stored under the system name plus "_printform". toggleMaximiseWorkspace moves the
 * canvas between the normal workspace and the maximise container, depending on which is currently
 * visible.
 */
package com.evvalio.ufs.designer.client.docking;

import com.evvalio.common.gui.docking.DockingUtil;
import com.evvalio.common.gui.dockingFramework.AbstractDockingManager;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.componentDesign.FormEditor;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.DockedFrameContainer;

import java.awt.Container;

public class PrintFormDockingManager extends AbstractDockingManager {

    protected FormEditor editor;

    protected static final int DEFAULT_LEFT_COLUMN_WIDTH = 200;
    protected static final int DEFAULT_RIGHT_COLUMN_WIDTH = 200;

    public static final String PRINT_PAGES_VIEW = "Pages";
    public static final String PRINT_FIELDS_VIEW = "Fields";
    public static final String PRINT_TABLES_VIEW = "Tables";
    public static final String PRINT_PROPERTIES_VIEW = "Properties";
    /**
     * Unlike the other names, this is not a display title; it is used only as the supportsUIFrame
     * key for the central canvas.
     */
    public static final String PRINT_CANVAS_VIEW = "PRINT_CANVAS_VIEW";

    public PrintFormDockingManager(Container container, FormEditor editor) {
        super(container);
        this.editor = editor;
        setLayoutDirectory(DesignerState.inst().getHomeDirectory());
        // The "_printform" suffix keeps this layout file apart from the component editor's "_form"
        // file in the same directory.
        setLayoutFileName(DesignerState.inst().getServerProperties().getSystemName().concat("_printform"));
        setFloatingTitle("Ebase Xi Designer");
        initialise();
    }

    /**
     * Add all frames to the docking framework
     */
    @Override
    public void addAllFrames() {

        // The canvas becomes the central view; the toggle below relies on this same canvas
        // instance being the one moved.
        if (editor.getComponent().supportsUIFrame(PRINT_CANVAS_VIEW)) {
            addCentralView(editor.getPrintCanvasView());
        }

        if (editor.getComponent().supportsUIFrame(PRINT_FIELDS_VIEW)) {
            DockableFrame frame = DockingUtil.createFrame(PRINT_FIELDS_VIEW, 4, 4, 1, true, "images/fieldsView.gif", editor.getPrintFormsFieldsView(), false, DEFAULT_LEFT_COLUMN_WIDTH, 300);
            addFrame(frame);
        }

        if (editor.getComponent().supportsUIFrame(PRINT_TABLES_VIEW)) {
            DockableFrame frame = DockingUtil.createFrame(PRINT_TABLES_VIEW, 4, 4, 1, true, "images/tableicon2.gif", editor.getPrintFormsTablesView(), false, DEFAULT_LEFT_COLUMN_WIDTH, 300);
            addFrame(frame);
        }

        if (editor.getComponent().supportsUIFrame(PRINT_PAGES_VIEW)) {
            DockableFrame frame = DockingUtil.createFrame(PRINT_PAGES_VIEW, 4, 8, 1, true, "images/page.gif", editor.getPrintPagesView(), false, DEFAULT_LEFT_COLUMN_WIDTH, DEFAULT_RIGHT_COLUMN_WIDTH);
            addFrame(frame);
        }

        if (editor.getComponent().supportsUIFrame(PRINT_PROPERTIES_VIEW)) {
            DockableFrame frame = DockingUtil.createFrame(PRINT_PROPERTIES_VIEW, 4, 4, 2, true, "images/Edit24.gif", editor.getPrintFormsPropertiesView(), false, DEFAULT_LEFT_COLUMN_WIDTH, 500);
            addFrame(frame);
        }
    }


    @Override
    public void toggleMaximiseWorkspace() {

        DockedFrameContainer container = getDockedFrameContainer();

        // Which container is visible decides the direction, so each call reverses the previous
        // one.
        boolean normalView = container.getNormalContainer().isVisible();

        if (normalView) {
            // Move workspace to maximise container
            container.getMaximizeContainer().add(editor.getPrintCanvasView());
            // Adding the canvas to another Swing container removes it from its current parent, so
            // the canvas is moved, not copied, before the maximise container is shown.
            container.showMaximizeContainer();
        } else {
            // Switch the workspace back to the normal view
            getWorkspace().add(editor.getPrintCanvasView());
            // The canvas is put back into the workspace before the normal container is shown, so
            // the normal view shows it again.
            container.showNormalContainer();
        }
    }
}
