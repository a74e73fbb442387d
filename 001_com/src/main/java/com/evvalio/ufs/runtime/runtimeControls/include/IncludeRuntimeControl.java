/*
 * Renders an include control: the writer resolves the control's file property for the current
 * user, then either draws a placeholder image in the designer or passes the file name to
 * IncludeWriter for live pages.
 */
package com.evvalio.ufs.runtime.runtimeControls.include;

import com.evvalio.common.NameValuePairImpl;
import com.evvalio.common.StringUtil;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.controlWriters.AbstractControlWriter;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.IncludeControlProperties;
import com.evvalio.ufs.utility.HttpUtil;

public class IncludeRuntimeControl extends RuntimeControl
{
    public IncludeRuntimeControl(RuntimePage runtimePage, Control control)
    {
        super(runtimePage, control, ControlUserState.class);
        // The writer is installed once here, and all rendering for this control goes through its
        // writeControl method.
        setControlWriter(new IncludeControlWriter());
    }
    
    private static class IncludeControlWriter extends AbstractControlWriter
    {
        public void writeControl(EbasePageInfo pageInfo, RuntimeControl runtimeControl, ControlUserState state, InheritableProperties inheritedProperties, boolean fill)	throws ControlWriterException
        {
            IncludeControlProperties includeControlProperties = (IncludeControlProperties) runtimeControl.getControlProperties();
    
            // The file name is the property's value for this user's state, so it can differ
            // between users and may be null or empty.
            String fileName = includeControlProperties.getFile().getRuntimeValue(state);
            
            if (pageInfo.getFormEngine().isDesigner())
            {
                // In the designer an unset file still gets a visible label: for example, null or
                // "" becomes "No file set".
                if (null == fileName || 0  == fileName.length())
                {
                    fileName = "No file set";
                }
                    
                NameValuePairImpl[] params = new NameValuePairImpl[2];
    
                params[0] = new NameValuePairImpl("icn", "images/ctrls/includectrl.png");
                params[1] = new NameValuePairImpl("txt", fileName);
    
                // The icon path and the label text are packed as UTF-8 encoded URL parameters onto
                // a local label image source.
                String url = HttpUtil.makeURLParametersString(params, /*encoding*/"UTF-8");
    
                pageInfo.htmlImgWriter().setSrc("local://label?" + url).write();
            }
            else if (!StringUtil.isStringNullOrEmpty(fileName))
            {
                new IncludeWriter().write(pageInfo, fileName);
            }
        }
    }
}
