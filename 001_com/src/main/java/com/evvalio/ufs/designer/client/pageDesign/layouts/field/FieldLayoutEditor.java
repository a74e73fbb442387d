/*
 * Edits the field grid layout inside the page designer. addDNDDestinationsForChildren turns the
 * vertically stacked children into horizontal drop bands, one before each child and one after the
 * last. makeControlWidget builds a three-column resizer whose widths are read from the layout's
 * label, editor and info width properties. When a column is dragged, writeColumnWidths reads all
 * three widths back and applies them together as one compound control edit through the component
 * editor.
 */
package com.evvalio.ufs.designer.client.pageDesign.layouts.field;

import com.evvalio.common.gui.superlight.SLComponents;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.actions.CompoundControlEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.ControlPropertyEdit;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.editors.BaseLayoutEditor;
import com.evvalio.ufs.designer.client.pageDesign.editors.DNDDestination;
import com.evvalio.ufs.designer.client.pageDesign.editors.ResizeListener;
import com.evvalio.ufs.designer.client.pageDesign.editors.ResizerControl;
import com.evvalio.ufs.designer.client.pageDesign.flyingView.FlyingView;
import com.evvalio.ufs.designer.client.pageDesign.flyingView.FlyingViewPanel;
import com.evvalio.ufs.runtime.controls.ContainerControl;
import com.evvalio.ufs.runtime.controls.properties.EBValueDataImpl;
import com.evvalio.ufs.runtime.layouts.field.FieldLayout;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JComponent;

public class FieldLayoutEditor extends BaseLayoutEditor {

    public FieldLayoutEditor(ContainerControl control, PageModel model) {
        super(control, model);
    }

    /**
     * Each drop band runs from the vertical midpoint of the previous child to the midpoint of the
     * current child. The first band starts at the dropzone top and the last band ends at the
     * dropzone bottom. With an empty child list the loop runs once with both bounds null, so
     * nothing is added and the method returns false.
     */
    protected boolean addDNDDestinationsForChildren(FlyingViewPanel flyingViewPanel, Rectangle dropzoneBounds,
            DesignerControl container, SLComponents dndDestinations, ArrayList<DesignerControl> children) {

        Collection<DNDDestination> destinations = new ArrayList<DNDDestination>();
        // one drop position before each child plus one after the last child
        for (int i = 0; i < children.size() + 1; i++) {
            Rectangle prevBounds = i > 0 ? getControlLayoutLocation(flyingViewPanel, children.get(i - 1)) : null;
            Rectangle bounds = i < children.size() ? getControlLayoutLocation(flyingViewPanel, children.get(i)) : null;
            // A slot is skipped only when neither neighbour yields a layout location.
            if (prevBounds != null || bounds != null) {
                Rectangle indicator = new Rectangle(dropzoneBounds.x, 0, dropzoneBounds.width, 2);
                // The destination gets the child at i, or null for the slot after the last child;
                // the indicator is a 2 pixel line spanning the dropzone width.
                DNDDestination dndDestination = new DNDDestination(container, i < children.size() ? children.get(i) : null, indicator);
                dndDestination.x = dropzoneBounds.x;
                dndDestination.width = dropzoneBounds.width;
                dndDestination.y = prevBounds == null ? dropzoneBounds.y : prevBounds.y + prevBounds.height / 2;
                // Example: previous child at y=10 with height 20 and current child at y=40 with
                // height 20 gives a band y of 10+10=20 and a height of (40+10)-20=30.
                dndDestination.height = (bounds == null ? dropzoneBounds.y + dropzoneBounds.height : bounds.y + bounds.height / 2) - dndDestination.y;
                if (bounds != null && prevBounds != null) {
                    // The indicator sits midway between the previous child's bottom and the
                    // current child's top; with the same numbers it is (40+10+20)/2=35.
                    indicator.y = (bounds.y + prevBounds.y + prevBounds.height) / 2;
                } else if (bounds == null) {
                    // After the last child, the indicator goes one pixel below that child's bottom
                    // edge.
                    indicator.y = prevBounds.y + prevBounds.height + 1;
                } else {
                    // Before the first child, the indicator goes one pixel above that child's top
                    // edge.
                    indicator.y = bounds.y - 1;
                }
                destinations.add(dndDestination);
            }
        }
        for (DNDDestination dest : destinations) {
            dndDestinations.addComponent(dest);
        }
        return destinations.size() > 0;
    }

    /**
     * The three columns stand for the label, editor and help widths, in that order. Any drag of a
     * column fires the listener, which writes all three widths back at once.
     */
    public JComponent makeControlWidget(final FlyingView view) {
        // three columns: label, editor and help
        final ResizerControl resizerControl = new ResizerControl();

        resizerControl.addColumn(null);
        resizerControl.addColumn(null);
        resizerControl.addColumn(null);

        resizerControl.addResizeListener(new ResizeListener() {
            public void columnResized() {
                writeColumnWidths(resizerControl, view);
            }
        });
        FieldLayout layout = (FieldLayout) control.getLayout();
        String labelWidth = layout.getLabelWidth().getRuntimeValue(null);
        String editorWidth = layout.getEditorWidth().getRuntimeValue(null);
        String helpWidth = layout.getInfoWidth().getRuntimeValue(null);
        // This order must match the indices 0, 1 and 2 that writeColumnWidths uses when it reads
        // the widths back.
        String[] widths = new String[]{labelWidth, editorWidth, helpWidth};
        resizerControl.setColumnWidths(widths);
        resizerControl.setFocusable(true);

        // resizing is only allowed when the control is not linked and the component is not read-only
        boolean enabled = !control.isLinkedComponent() && !model.getComponentModel().getComponentEditor().isReadOnlyComponent();

        resizerControl.setResizingAllowed(enabled);
        return resizerControl;
    }

    /**
     * Each width is stored as a local value under the property path taken from the layout's
     * metadata. The three property edits are then grouped into one named compound edit so they are
     * performed together.
     */
    private void writeColumnWidths(ResizerControl resizerControl, FlyingView view) {
        String[] widths = resizerControl.getColumnWidths();

        FieldLayout layout = (FieldLayout) control.getLayout();
        String labelWidthPath = layout.getLabelWidth().getMetadata().getPath();
        String editorWidthPath = layout.getEditorWidth().getMetadata().getPath();
        String helpWidthPath = layout.getInfoWidth().getMetadata().getPath();

        ComponentEditor editor = model.getComponentModel().getComponentEditor();
        ControlPropertyEdit labelEdit = new ControlPropertyEdit(view, editor, control, labelWidthPath, EBValueDataImpl.makeLocalValue(widths[0]));
        ControlPropertyEdit editorEdit = new ControlPropertyEdit(view, editor, control, editorWidthPath, EBValueDataImpl.makeLocalValue(widths[1]));
        ControlPropertyEdit helpEdit = new ControlPropertyEdit(view, editor, control, helpWidthPath, EBValueDataImpl.makeLocalValue(widths[2]));

        // The individual edits have notification switched off and are only run as parts of the
        // compound edit built below.
        labelEdit.enabledNotify(false);
        editorEdit.enabledNotify(false);
        helpEdit.enabledNotify(false);

        CompoundControlEdit edit = new CompoundControlEdit("Field layout columns resized", view, editor, control);
        edit.addEdit(labelEdit);
        edit.addEdit(editorEdit);
        edit.addEdit(helpEdit);
        // The edit is performed through the view's component editor, while the property edits were
        // built with the model's component editor.
        view.getComponentEditor().performEdit(edit);
    }
}
