/*
 * Points the shared button properties loader at the restore text, with the page's form as
 * container, id 5 and the label "Restore". loadProperties only defers to the base.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.buttons.button;

import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.texts.TextContainer;

public class RestoreButtonPropertiesLoader extends EbaseButtonPropertiesLoader {

    public void loadProperties() {
        super.loadProperties();
    }

    @Override
    TextContainer getTextContainer(Page page) {
        return page.getForm();
    }

    @Override
    int getTextRefId() {
        return 5;
    }

    @Override
    public String getTextDescription() {
        return "Restore";
    }

}
