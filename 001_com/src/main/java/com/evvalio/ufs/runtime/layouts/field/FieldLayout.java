package com.evvalio.ufs.runtime.layouts.field;

import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.ertc.NestedControlProperties;
import com.evvalio.ufs.runtime.controls.properties.BackgroundStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.BorderStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.PaddingStyleProperties;
import com.evvalio.ufs.runtime.layouts.Layout;

/**
 * This class configures the layout of a field control.
 */
public abstract class FieldLayout extends Layout implements BorderStyleProperties, BackgroundStyleProperties {
    /**
     * Vertical alignment for the table.
     */
    @EBProperty
    public abstract EBValue<String> getVAlign();
    
    /**
     * Specifies the amount of space between cells in a table.
     */
    @EBProperty
    public abstract EBValue<String> getCellSpacing();
    
    /**
     * Specifies the amount of space between the cell wall and the cell's content in a table.
     */
    @EBProperty
    public abstract EBValue<String> getCellPadding();

    /**
     * Sets the width of the label boxes.
     */
    @EBProperty
    public abstract EBValue<String> getLabelWidth();
    
    /**
     * Sets the width of the editor boxes.
     */
    @EBProperty
    public abstract EBValue<String> getEditorWidth();

    /**
     * Sets the width for the information cell in the table.
     */
    @EBProperty
    public abstract EBValue<String> getInfoWidth();
    
    /**
     * Background settings for the label cells, held as a nested group rather than a single value.
     * The implementation reads it by nested index, which is numbered apart from the single-value
     * slots.
     */
    @NestedControlProperties
    public abstract BackgroundStyleProperties getLabelBackground();
    
    /**
     * Background settings for the editor cells, held as a nested group like the label background.
     */
    @NestedControlProperties
    public abstract BackgroundStyleProperties getEditorBackground();

    /**
     * Background settings for the information cells, held as a nested group.
     */
    @NestedControlProperties
    public abstract BackgroundStyleProperties getInfoBackground();

    /**
     * The horizontal alignment for the label cells.
     */
    @EBProperty
    public abstract EBValue<String> getLabelHAlign();
    
    /**
     * The horizontal alignment for the editor cells.
     */
    @EBProperty
    public abstract EBValue<String> getEditorHAlign();
    
    /**
     * The horizontal alignment for the information cells.
     */
    @EBProperty
    public abstract EBValue<String> getInfoHAlign();

    /**
     * The horizontal alignment for components that span the full row.
     */
    @EBProperty
    public abstract EBValue<String> getFullWidthHAlign();

    /**
     * The vertical alignment for the label cells.
     */
    @EBProperty
    public abstract EBValue<String> getLabelVAlign();
    
    /**
     * The vertical alignment for the editor cells.
     */
    @EBProperty
    public abstract EBValue<String> getEditorVAlign();
    
    /**
     * The vertical alignment for the information cells.
     */
    @EBProperty
    public abstract EBValue<String> getInfoVAlign();

    /**
     * The vertical alignment for components that span the full width of a row.
     */
    @EBProperty
    public abstract EBValue<String> getFullWidthVAlign();

    /**
     * Padding for the label cells, held as a nested group. Each side comes from
     * PaddingStyleProperties rather than one string value.
     */
    @NestedControlProperties
    public abstract PaddingStyleProperties getLabelPadding();

    /**
     * Padding for the editor cells, held as a nested group.
     */
    @NestedControlProperties
    public abstract PaddingStyleProperties getEditorPadding();

    /**
     * Padding for the information cells, held as a nested group.
     */
    @NestedControlProperties
    public abstract PaddingStyleProperties getInfoPadding();

    /**
     * Padding for components that span the full row, held as a nested group.
     */
    @NestedControlProperties
    public abstract PaddingStyleProperties getFullWidthPadding();

    /**
     * The CSS class name for the table.
     */
    @EBProperty
    public abstract EBValue<String> getTableClass();
    
    /**
     * The style applied to the table.
     */
    @EBProperty
    public abstract EBValue<String> getTableStyle();

    /**
     * The CSS class name for the label cell.
     */
    @EBProperty
    public abstract EBValue<String> getLabelCellClass();

    /**
     * The style applied to the label cell.
     */
    @EBProperty
    public abstract EBValue<String> getLabelCellStyle();

    /**
     * The CSS class name for the editor cell.
     */
    @EBProperty
    public abstract EBValue<String> getEditorCellClass();

    /**
     * The style applied to the editor cell.
     */
    @EBProperty
    public abstract EBValue<String> getEditorCellStyle();

    /**
     * The CSS class name for the help cell.
     */
    @EBProperty
    public abstract EBValue<String> getHelpCellClass();

    /**
     * The style applied to the help cell.
     */
    @EBProperty
    public abstract EBValue<String> getHelpCellStyle();

}
