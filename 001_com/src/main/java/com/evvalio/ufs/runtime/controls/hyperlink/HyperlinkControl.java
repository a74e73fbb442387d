/*
 * Adds a click event and a hyperlink-typed view of its properties to the text control it extends.
 * clone lets the superclass make the copy. Then, only when a non-empty component reference target
 * is given, it rewrites field references inside the source control's href and stores the result as
 * a local value on the copy. The click event id is plain state held in a field, with a setter and
 * a getter marked for persistence.
 */
package com.evvalio.ufs.runtime.controls.hyperlink;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.ComponentHelper;
import com.evvalio.ufs.kernel.ComponentHolder;
import com.evvalio.ufs.kernel.EventType;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ertc.PersistedProperty;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.controls.texts.TextControl;

import java.util.HashMap;

public class HyperlinkControl extends TextControl
{
    /**
     * Registers the click event type; the annotation ties it to the onClickEventId property that
     * holds the bound event's id.
     */
    @EventType(description = "On Click", property = "onClickEventId",
            containerTxt = "#getEventContainerTxt", newId = "#getNewEventId")
    public static final char EVENT_TYPE_IMMED = 'M';


    /**
     * Id of the event bound to a click; null until setOnClickEventId is called.
     */
    protected String onClickEventId;

    /**
     * Narrows the superclass result by a cast, so the properties object behind this control must
     * implement HyperlinkControlProperties or a ClassCastException follows.
     */
    @Override
	public HyperlinkControlProperties getControlProperties()
	{
		return (HyperlinkControlProperties) super.getControlProperties();
	}

    /**
     * Returns the superclass copy cast to HyperlinkControl; when the target id is null or empty,
     * the href is left exactly as the superclass copied it.
     */
    @Override
    public Object clone( Control parent, ComponentHolder dest, HashMap<Integer,Integer> fieldIdMap,
                            String adjustFieldRefsWhenReferencedOutsideCompToID, Page page)
    {
        HyperlinkControl newControl = (HyperlinkControl) super.clone(parent, dest, fieldIdMap,
                adjustFieldRefsWhenReferencedOutsideCompToID, page);
        // When cloned with a prefix, field references in the href are adjusted for the component
        if ( !StringUtil.isStringNullOrEmpty(adjustFieldRefsWhenReferencedOutsideCompToID) )
        {
            HyperlinkControlProperties oldCtrlProp = getControlProperties();
            HyperlinkControlProperties newCtrlProp = newControl.getControlProperties();

            // Reads the href from this source control, not from the copy, taking the value shared
            // by all users; a null or empty href is skipped, so the copy keeps whatever the
            // superclass gave it.
            String refURL = oldCtrlProp.getHref().getRuntimeValueForAllUsers();
            if ( !StringUtil.isStringNullOrEmpty(refURL))
                EBValueUtil.setToLocalValue(newCtrlProp.getHref(),
                        ComponentHelper.adjustFieldVariableReferenceForComponent( refURL,
                                getPage().getRootComponent(),
                                adjustFieldRefsWhenReferencedOutsideCompToID ));
        }
        return newControl;
    }

    /**
     * Marks the click event id as a persisted property, paired with the setter below.
     */
    @PersistedProperty
    public String getOnClickEventId()
    {
        return onClickEventId;
    }

    public void setOnClickEventId( String onClickEventId )
    {
        this.onClickEventId = onClickEventId;
    }
}
