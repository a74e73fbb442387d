/*
 * Base class for image controls. It keeps the id of the event fired on click and reads its
 * settings through ImageControlProperties. When a copy is made with a non-empty prefix, it
 * rewrites field and variable references in the image URL and the hyperlink URL. clone lets the
 * superclass build the copy first, then reads each URL from this control and writes the adjusted
 * text onto the copy as a local value. Default property setup runs the superclass defaults first
 * and then adds default message styles.
 */
package com.evvalio.ufs.runtime.controls.images;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.ComponentHelper;
import com.evvalio.ufs.kernel.ComponentHolder;
import com.evvalio.ufs.kernel.EventType;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.ertc.PersistedProperty;
import com.evvalio.ufs.runtime.controls.messages.MessageProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;

import java.util.HashMap;

public class BaseImageControl extends Control
{
	
	/**
	 * Narrows the inherited properties by a cast, so the properties object of every subclass must
	 * implement ImageControlProperties or this throws ClassCastException.
	 */
	@Override
	public ImageControlProperties getControlProperties ()
	{
		return (ImageControlProperties) super.getControlProperties ();
	}
	
    /**
     * Id of the event raised for the On Click event type declared at the bottom of the class; it
     * is stored through the persisted getter below.
     */
    protected String onClickEventId;
	
	@Override
	public Object clone (Control parent, ComponentHolder holder, HashMap<Integer,Integer> oldToNewFieldIdMap, String prefix, Page page)
	{
		// The superclass copy must come first, because the clone's properties object has to exist
		// before its URL values can be overwritten.
		BaseImageControl clone = (BaseImageControl) super.clone (parent, holder, oldToNewFieldIdMap, prefix, page);
		
		ImageControlProperties imageProperties = this.getControlProperties();
		ImageControlProperties cloneImageProperties = clone.getControlProperties();

		// prefix field and component variable references that are part of the image URL
		// the image URL must be part of the source properties/user
		if (!StringUtil.isStringNullOrEmpty (prefix))
	    {
			// The URL is read as the value for all users, and only a non-empty value is rewritten.
			// A null or empty URL keeps whatever the superclass copied.
			String imageURL = imageProperties.getImageURL().getRuntimeValueForAllUsers();
			if (!StringUtil.isStringNullOrEmpty (imageURL))
			{
				// References are adjusted against the root component of this control's page, not
				// the page passed in for the clone.
				EBValueUtil.setToLocalValue (cloneImageProperties.getImageURL(), ComponentHelper.adjustFieldVariableReferenceForComponent (imageURL, getPage().getRootComponent(), prefix));
			}
			
			String hyperlinkURL = imageProperties.getHyperlinkURL().getRuntimeValueForAllUsers();
			if (!StringUtil.isStringNullOrEmpty (hyperlinkURL))
			{
				EBValueUtil.setToLocalValue (cloneImageProperties.getHyperlinkURL(), ComponentHelper.adjustFieldVariableReferenceForComponent (hyperlinkURL, getPage().getRootComponent(), prefix));
			}
	    }
		
		return clone;
	}

    /* (non-Javadoc)
     * @see com.evvalio.ufs.runtime.controls.Control#createDefaultProperties(com.evvalio.ufs.runtime.controls.Control)
     */
    @Override
    protected void createDefaultProperties (Control defaultControl)
    {
        super.createDefaultProperties (defaultControl);
        
        // The cast only succeeds when the default control's properties implement
        // MessageProperties, which ImageControlProperties extends.
        ControlUtil.configureDefaultMessageStyles((MessageProperties)defaultControl.getControlProperties());
    }

    /**
     * @return Returns the onClickEventId.
     */
    @PersistedProperty
    public String getOnClickEventId()
    {
        return onClickEventId;
    }
    
    /**
     * @param onClickEventId The onClickEventId to set.
     */
    public void setOnClickEventId(String onClickEventId)
    {
        this.onClickEventId = onClickEventId;
    }
	
	/**
	 * The annotation ties the 'M' event code to the onClickEventId property and names the methods
	 * that supply its container text and new id.
	 */
	@EventType(description="On Click", property = "onClickEventId", containerTxt="#getEventContainerTxt", newId="#getNewEventId")
    public static final char EVENT_TYPE_IMMED = 'M';
}
