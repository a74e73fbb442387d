/*
 * Edits a margin style value through a modal dialog built around a MarginPanel seeded with the
 * property's current runtime value. The result is written back with changeProperty only when the
 * dialog returns OK.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.page.stylingAssistant.advanced;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.pageDesign.editors.printing.SinglePropertyDialog;
import com.evvalio.ufs.designer.client.pageDesign.editors.printing.margins.MarginPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.AdvancedProperty;
import com.evvalio.ufs.runtime.controls.properties.EBValue;

public class MarginEnumAdvancedProperty  extends PDFAdvancedProperty {


    public MarginEnumAdvancedProperty(AssistantModel model, AssistantControl control,
            String PropertyName, String PropertyToolTip, EBValue ebvalue) {
        super(model, control, PropertyName, PropertyToolTip, ebvalue);
    }

    /**
     * Returns this in every case; a cancelled dialog leaves the underlying value untouched.
     */
    public AdvancedProperty popup() {
        // The runtime value is cast to String, so a non-String value throws ClassCastException
        // before any dialog is shown.
        String value = (String) getUnderlyingEBValue().getRuntimeValueForAllUsers();
        MarginPanel panel = new MarginPanel(value, true);
        SinglePropertyDialog dialog = new SinglePropertyDialog(panel, "Margin Properties");
        String result = dialog.showModal();
        if (StringUtil.areStringsEqual(result,"OK")) {
            changeProperty(dialog.getStyleText());
        }
        return this;
    }
}
