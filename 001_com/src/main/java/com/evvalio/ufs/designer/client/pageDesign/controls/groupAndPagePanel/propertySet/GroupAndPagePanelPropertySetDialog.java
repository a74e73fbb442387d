/*
 * Supplies the property-set dialog for group and page panel controls. The constructor passes the
 * editor, controls, source view and copy flag to ControlPropertySetDialog, along with two fixed
 * integers. When the base dialog asks for its styling form, it receives a
 * GroupAndPagePanelPropertyForm.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.groupAndPagePanel.propertySet;

import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.pageDesign.controls.groupAndPagePanel.stylingAssistant.GroupAndPagePanelPropertyForm;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class GroupAndPagePanelPropertySetDialog extends ControlPropertySetDialog
{
    public GroupAndPagePanelPropertySetDialog( ComponentEditor editor, Control[] controls, Object srcView, boolean copy )
        throws PageContentsException
    {
        super( editor, controls, srcView, 200, 150, copy );
    }

    /**
     * @return a GroupAndPagePanelPropertyForm
     */
    @Override
    protected AssistantPropertiesForm createStylingAssistantForm( Control configureControl ) throws PageContentsException
    {
        // The form receives the dialog's presentation template, the control being configured, the
        // inherited xhtmlHeight as its preview height, and this dialog as its
        // AssistantStateChanges argument.
        return new GroupAndPagePanelPropertyForm( getPresentationTemplate(), configureControl, xhtmlHeight, this );
    }
}
