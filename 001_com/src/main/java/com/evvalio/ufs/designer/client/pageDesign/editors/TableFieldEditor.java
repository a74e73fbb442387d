/*
 * Handles designer interaction with a table control shown in the flying view. mousePressed routes
 * presses on named sub-controls. A double click on the title, info or trailer area opens the text
 * editor dialog for that text, and presses on the left or right scroll arrows move the runtime
 * table and announce the change. makeControlWidget builds a column resizer from the columns on the
 * current table page plus optional select and delete columns, and writeColumnWidths turns a resize
 * into one compound edit. Both share one slot layout: the select column first, then the data
 * columns, then the delete column last.
 */
package com.evvalio.ufs.designer.client.pageDesign.editors;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.actions.ResizeFieldColumnWidthEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.ResizeTableControlSelectableDeletableEdit;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.flyingView.FlyingView;
import com.evvalio.ufs.designer.client.texts.DesignerTextEditorDialog;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.controls.tables.TableControlProperties;
import com.evvalio.ufs.runtime.controls.tables.TableFieldControl;
import com.evvalio.ufs.runtime.controls.tables.columns.ColumnControl;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.TableColumnRuntimeControl;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.TableRuntimeControl;
import com.evvalio.ufs.texts.TextContainer;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JComponent;

/**
* This class loads the control editor for editing in the Designer.
* It lets the table texts be set with a double click, scrolls the table pages
* and shows a widget for resizing the column widths.
*/
public class TableFieldEditor extends ContainerEditor {

    public TableFieldEditor(final DesignerControl designerControl, final PageModel pageModel) {
        super(designerControl, pageModel);
    }

    @Override
    public boolean mousePressed(final String subCtrl, final MouseEvent e, final FlyingView flyingView) {
        // The text dialog opens only on a press with a click count of two, while scrolling runs on
        // every press regardless of click count.
        if (e.getClickCount() == 2) {
            doSetText(subCtrl, flyingView);
        }
        doScroll(subCtrl, flyingView);

        return true;
    }

    private void doScroll(final String subCtrl, final FlyingView flyingView) {
        // Sub-control names other than the two scroll arrows are ignored here.
        if (StringUtil.areStringsEqual(subCtrl, "LEFT_SCROLL")) {
            scroll(true, flyingView);
        } else if (StringUtil.areStringsEqual(subCtrl, "RIGHT_SCROLL")) {
            scroll(false, flyingView);
        }
    }

    private void scroll(final boolean left, final FlyingView flyingView) {
        // Scrolling changes the current user's form state on the runtime table found by the
        // control's uid, not the stored control definition.
        final FormUserState userState = model.getComponentModel().getUserState().getUserForm();
        final TableRuntimeControl tableRuntime =  (TableRuntimeControl)model.getRuntimePage().findRuntimeControlByUId(control.getUid());
        if (left) {
            tableRuntime.scrollLeft(userState);
        } else {
            tableRuntime.scrollRight(userState);
        }

        Control changed = null;
        // When no table page is current, the change carries a null control.
        if (tableRuntime.getCurrentTablePage(userState) != null) {
            changed = tableRuntime.getCurrentTablePage(userState).getControl();
        }
        final Change change = new Change(
                        flyingView,
                        Change.TABLE_SCROLL_CLICKED, changed);
        // Listeners learn of the scroll through a TABLE_SCROLL_CLICKED change whose source is the
        // flying view.
        model.getComponentModel().getComponentEditor().notifyChanged(change);
    }


    private void doSetText(final String subCtrl, final FlyingView flyingView) {
        String title = null;

        // -1 means no text was chosen. It stays -1 unless subCtrl is TABLE_TITLE, TABLE_INFO or
        // TABLE_TRAILER, and the early return then opens nothing. It also returns if the chosen
        // property yields -1.
        int textRefId = -1;
        final TableControlProperties tcp = ((TableFieldControl)control).getControlProperties();
        if (StringUtil.areStringsEqual(
                        "TABLE_TITLE",
                        subCtrl)) {
            title = "Set table title text";
            textRefId = EBValueUtil.getTextRefId(tcp.getTableHeaderText());
        } else if (StringUtil.areStringsEqual(
                        "TABLE_INFO",
                        subCtrl)) {
            title = "Set table information text";
            textRefId = EBValueUtil.getTextRefId(tcp.getTableInfoText());
        } else if (StringUtil.areStringsEqual(
                        "TABLE_TRAILER",
                        subCtrl)) {
            title = "Set table trailer text";
            textRefId = EBValueUtil.getTextRefId(tcp.getTableTrailerText());
        }

        if (textRefId == -1) {
            return;
        }

        final StandaloneUFSComponent component = model.getComponentModel().getComponent();

        // The dialog is opened read-only when the whole component is read-only or the control is a
        // linked component.
        final boolean readOnly =
            model.getComponentModel().getComponentEditor().isReadOnlyComponent()
            || control.isLinkedComponent();

        showTextDialog(
                        component,
                        textRefId,
                        title,
                        readOnly,
                        control,
                        flyingView);
    }

    private void showTextDialog(
        final StandaloneUFSComponent component,
        final int textRefId,
        final String title,
        final boolean readOnly,
        final TextContainer textContainer,
        final FlyingView flyingView) {

        // The dialog is shown modally in the user's designer language, with the control as the
        // text container. A FormException is reported in an error message with no parent component
        // instead of propagating.
        try {
            new DesignerTextEditorDialog(
                            model.getComponentModel().getFormWrapper(),
                            textRefId,
                            title,
                            component.getComponentTextsManager(),
                            DesignerApplet.APPLET.getUserLanguageId(),
                            flyingView.getComponentEditor(),
                            flyingView,
                            readOnly,
                            textContainer,
                            false).showModal();
        } catch (final FormException fe) {
            DesignerHelper.displayErrorMessage(
                            null,
                            fe.getMessage());
        }
    }

    @Override
	public JComponent makeControlWidget(final FlyingView flyingView) {
        // The user's form state and the designer-view flag, which is passed as the show-hidden
        // argument, decide which columns of the current table page the widget gets.
        final FormUserState formUserState = this.model.getComponentModel().getUserState().getUserForm();
        final TableRuntimeControl tableRuntime =  (TableRuntimeControl)this.model.getRuntimePage().findRuntimeControlByUId(this.control.getUid());
        final TableFieldControl tableControl	= (TableFieldControl)tableRuntime.getControl();
        final boolean showHidden = this.model.getComponentModel().getFormEngine().isShowDesignerView();

        final List<TableColumnRuntimeControl> columns = tableRuntime.getColumnsForPage(
            tableRuntime.getCurrentTablePage(formUserState),
            formUserState,
            showHidden);

        final boolean isSelectable		= tableControl.getControlProperties().getSelectable().getRuntimeValue(null)
                        .booleanValue();
        final boolean	isDelectable	= tableControl.getControlProperties().getDeletable().getRuntimeValue(null)
                        .booleanValue();

        final ResizerControl resizerControl = new ResizerControl();
        // The listener keeps the columns list captured here, so widths are written to the columns
        // that were on the page when the widget was built.
        resizerControl.addResizeListener(new ResizeListener(){
            public void columnResized() {
                writeColumnWidths(resizerControl, columns, flyingView);
            }
        });
        // The slot count is the page's columns plus one each for the select and delete columns.
        // Example: three columns with selectable and deletable set give five slots: 0 is select, 1
        // to 3 are data, and 4 is delete.
        int columnCount = columns.size();
        if(isSelectable){
            columnCount++;
        }
        if(isDelectable){
            columnCount++;
        }

        final String[] strWidths = new String[columnCount];
        int ci = 0;
        if (isSelectable) {
            resizerControl.addColumn(null);
            strWidths[ci++] = tableControl.getControlProperties().getSelectableWidth().getRuntimeValue(null);
        }
        for (final TableColumnRuntimeControl column : columns) {
            resizerControl.addColumn(null);
            strWidths[ci++] = ((ColumnControl)column.getControl()).getColumnWidth();
        }
        if (isDelectable) {
            resizerControl.addColumn(null);
            // ci is not advanced here because the delete slot is always the last one.
            strWidths[ci] = tableControl.getControlProperties().getDeletableWidth().getRuntimeValue(null);
        }

        resizerControl.setColumnWidths(strWidths);
        resizerControl.setFocusable(true);
        // Resizing is blocked for linked controls and read-only components, though the widths are
        // still set on the widget.
        final boolean enabled = !this.control.isLinkedComponent()
            && !model.getComponentModel().getComponentEditor().isReadOnlyComponent();
        resizerControl.setResizingAllowed(enabled);

        return resizerControl;
	}

    @Override
    public String getTitleForControlWidget() {
        return this.control.getCtrl();
    }

    private void writeColumnWidths(final ResizerControl resizerControl, final List<TableColumnRuntimeControl> columns, final FlyingView flyingView) {
        final String[] widths = resizerControl.getColumnWidths();
        final TableFieldControl	tableControl	= (TableFieldControl)this.control;
        // The select and delete flags are read here with getRuntimeValueForAllUsers, while
        // makeControlWidget used getRuntimeValue(null). The index arithmetic below relies on both
        // giving the answers that built the widget.
        final boolean isSelectable		= tableControl.getControlProperties().getSelectable().getRuntimeValueForAllUsers().booleanValue();
        final boolean isDeletable	= tableControl.getControlProperties().getDeletable().getRuntimeValueForAllUsers().booleanValue();
        // Data widths start after the select slot when there is one. Example: a selectable table
        // with three columns reads widths[1] to widths[3], and without the select column it reads
        // widths[0] to widths[2].
        final int widthIndex = isSelectable ? 1 : 0;

        final EbaseCompoundEdit	edit	= new EbaseCompoundEdit();
        edit.setDescription("Resize table control : " + this.control.getId() + " column widths");

        for(int i = 0; i < columns.size(); i++){
            final String width = widths[i + widthIndex];
            final ColumnControl column = (ColumnControl) columns.get(i).getControl();
            edit.addEdit(new ResizeFieldColumnWidthEdit(column, width, flyingView));
        }
        // The select and delete widths go into one edit. A width whose column is not shown keeps
        // its stored value, and only shown slots are taken from the resizer. Example: deletable
        // only gives deleteWidth = widths[last] with selectWidth unchanged.
        if(isSelectable || isDeletable){
            String selectWidth = tableControl.getControlProperties().getSelectableWidth().getRuntimeValue(null);
            if(isSelectable){
                selectWidth = widths[0];
            }
            String deleteWidth = tableControl.getControlProperties().getDeletableWidth().getRuntimeValue(null);
            if(isDeletable){
                deleteWidth = widths[widths.length-1];
            }
            edit.addEdit(new ResizeTableControlSelectableDeletableEdit(tableControl, selectWidth, deleteWidth, flyingView));
        }

        // All width changes are applied as a single edit described with the control id, and the
        // display-property change is announced only when that edit is significant.
        if(edit.isSignificant()){
            flyingView.getComponentEditor().performEdit(edit);
            final Change change = new Change(
                            flyingView,
                            Change.CONTROL_DISP_PROP_CHANGED, this.control);
            this.model.getComponentModel().getComponentEditor().notifyChanged(change);
        }
    }

}
