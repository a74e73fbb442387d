/*
 * Declares the per-cell field-layout properties: the CSS class and style for label, editor and
 * help cells, plus background, padding and horizontal and vertical alignment for label, editor,
 * info and full-width cells. Getters marked @EBProperty return one EBValue<String>, and those
 * marked @NestedControlProperties return a grouped property object. The set matches FieldLayout
 * without its table-wide members: VAlign, cell spacing and padding, the three widths, and table
 * class and style.
 */
package com.evvalio.ufs.runtime.layouts.field;

import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.ertc.NestedControlProperties;
import com.evvalio.ufs.runtime.controls.properties.BackgroundStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.BorderStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.LayoutCell;
import com.evvalio.ufs.runtime.controls.properties.PaddingStyleProperties;

public interface FieldLayoutCell extends LayoutCell, BorderStyleProperties, BackgroundStyleProperties {

    /**
     * Each cell kind has a class and style pair, so a cell can carry a CSS class name, inline
     * style text, or both.
     */
    @EBProperty
    public EBValue<String> getLabelCellClass();

    @EBProperty
    public EBValue<String> getLabelCellStyle();

    @EBProperty
    public EBValue<String> getEditorCellClass();

    @EBProperty
    public EBValue<String> getEditorCellStyle();

    @EBProperty
    public EBValue<String> getHelpCellClass();

    @EBProperty
    public EBValue<String> getHelpCellStyle();

    /**
     * Returns a whole background property group rather than a single value, so one call reaches
     * every background setting for the label cells.
     */
    @NestedControlProperties
    public BackgroundStyleProperties getLabelBackground();

    @NestedControlProperties
    public BackgroundStyleProperties getEditorBackground();

    @NestedControlProperties
    public BackgroundStyleProperties getInfoBackground();

    @NestedControlProperties
    public PaddingStyleProperties getFullWidthPadding();

    @NestedControlProperties
    public PaddingStyleProperties getLabelPadding();

    @NestedControlProperties
    public PaddingStyleProperties getEditorPadding();

    @NestedControlProperties
    public PaddingStyleProperties getInfoPadding();

    @EBProperty
    public EBValue<String> getFullWidthHAlign();

    @EBProperty
    public EBValue<String> getLabelHAlign();

    @EBProperty
    public EBValue<String> getEditorHAlign();

    @EBProperty
    public EBValue<String> getInfoHAlign();

    @EBProperty
    public EBValue<String> getFullWidthVAlign();

    @EBProperty
    public EBValue<String> getLabelVAlign();

    @EBProperty
    public EBValue<String> getEditorVAlign();

    @EBProperty
    public EBValue<String> getInfoVAlign();

}
