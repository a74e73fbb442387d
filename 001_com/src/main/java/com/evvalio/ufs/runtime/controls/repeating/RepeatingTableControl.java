/*
 * A table control bound to one field id that accepts no nested controls and supplies its own
 * default property values. The field id starts at -1 and is exposed as a persisted property
 * through its getter. Cloning remaps the id through the old-to-new field id map when one is given.
 * Defaults are written onto the default control's properties after the superclass defaults, and
 * that control's layout is set to a vertical box.
 */
package com.evvalio.ufs.runtime.controls.repeating;

import com.evvalio.ufs.configuration.ControlConfig;
import com.evvalio.ufs.kernel.ComponentHolder;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.runtime.controls.ContainerControl;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlWithFieldOrTable;
import com.evvalio.ufs.runtime.controls.ertc.PersistedProperty;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.controls.tables.CommonTableControl;
import com.evvalio.ufs.runtime.layouts.verticalBox.VerticalBoxLayout;

import java.util.HashMap;

public class RepeatingTableControl
    extends CommonTableControl
    implements ControlWithFieldOrTable
{
    /**
     * Bound field id; -1 until it is set by setFieldId or by a clone.
     */
    private int fieldId;

    public RepeatingTableControl()
    {
        this.fieldId = -1;
    }

    @Override
    public RepeatingTableControlProperties getControlProperties()
    {
        // Narrows the inherited properties object and relies on it having been created as a
        // RepeatingTableControlProperties.
        return (RepeatingTableControlProperties)super.getControlProperties();
    }

    @PersistedProperty()
    public int getFieldId()
    {
        return fieldId;
    }

    public void setFieldId(int fieldId)
    {
        this.fieldId = fieldId;
    }

    /**
     * getFopId and getSrcFopId both return null for this control.
     */
    public String getFopId()
    {
        return null;
    }

    public String getSrcFopId()
    {
        return null;
    }

    @Override
    public boolean canNestControl(Control child, Control beforeControl, boolean bypassDescendentCheck)
    {
        // Rejects every child whatever its position or the descendant check flag, and the type
        // check below likewise rejects every child type.
        return false;
    }

    @Override
    public boolean canNestControlType(ControlConfig childConfig, Control beforeControl, Object typeSpecific)
    {
        return false;
    }

    @Override
    public Object clone(Control parent, ComponentHolder holder, HashMap<Integer, Integer> oldToNewFieldIdMap,
                        String componentNamePrefix, Page page)
    {
        RepeatingTableControl clone =
            (RepeatingTableControl)super.clone(parent, holder, oldToNewFieldIdMap, componentNamePrefix, page);

        // With a null map, the field id is left as the superclass clone set it.
        if (oldToNewFieldIdMap != null)
        {
            // The map must contain this control's field id, including -1 if it was never set,
            // because a missing key returns null and unboxing it to int throws
            // NullPointerException.
            clone.setFieldId(oldToNewFieldIdMap.get(this.getFieldId()));
        }

        return clone;
    }

    @Override
    protected void createDefaultProperties(Control defaultControl)
    {
        // Superclass defaults are applied first, so values set below take precedence for any
        // property both set.
        super.createDefaultProperties(defaultControl);

        RepeatingTableControlProperties ctc = (RepeatingTableControlProperties)defaultControl.getControlProperties();

        // Navigation display and both alignments are set to fixed letter codes, and page numbers
        // are included.
        EBValueUtil.setToLocalValue(ctc.getNavigationDisplay(), "U");
        EBValueUtil.setToLocalValue(ctc.getNavigationAlignTop(), "C");
        EBValueUtil.setToLocalValue(ctc.getNavigationAlignBottom(), "C");
        EBValueUtil.setToLocalValue(ctc.getIncludePageNumbers(), true);

        // The info message and its prefix are both off by default.
        EBValueUtil.setToLocalValue(ctc.getShowInfoMessage(), false);
        EBValueUtil.setToLocalValue(ctc.getDisplayInfoPrefix(), false);

        // Inactive scroll icons are shown, but every icon value starts as an empty string.
        EBValueUtil.setToLocalValue(ctc.getShowInactiveScrollIcons(), true);
        EBValueUtil.setToLocalValue(ctc.getScrollToTopIcon(), "");
        EBValueUtil.setToLocalValue(ctc.getScrollToBottomIcon(), "");
        EBValueUtil.setToLocalValue(ctc.getScrollUpIcon(), "");
        EBValueUtil.setToLocalValue(ctc.getScrollDownIcon(), "");
        EBValueUtil.setToLocalValue(ctc.getInactiveScrollToTopIcon(), "");
        EBValueUtil.setToLocalValue(ctc.getInactiveScrollToBottomIcon(), "");
        EBValueUtil.setToLocalValue(ctc.getInactiveScrollUpIcon(), "");
        EBValueUtil.setToLocalValue(ctc.getInactiveScrollDownIcon(), "");
        // Result paging is limited to 10 pages by default.
        EBValueUtil.setToLocalValue(ctc.getMaxNumberOfResultPages(), 10);

        ((ContainerControl)defaultControl).setLayoutType(VerticalBoxLayout.class);

        // This is the same properties object as ctc, cast to the style interface to reach width;
        // the cast holds because RepeatingTableControlProperties extends RepeatingStyleProperties.
        RepeatingStyleProperties repProps = (RepeatingStyleProperties)defaultControl.getControlProperties();

        EBValueUtil.setToLocalValue(repProps.getWidth(), "Fill");
    }
}
