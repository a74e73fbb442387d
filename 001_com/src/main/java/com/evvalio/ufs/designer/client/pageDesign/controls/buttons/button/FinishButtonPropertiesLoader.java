/*
 * Properties loader for the finish button that labels its text row "Finish" and edits text id 3
 * held in the page's form.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.buttons.button;

import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.texts.TextContainer;

public class FinishButtonPropertiesLoader extends EbaseButtonPropertiesLoader {
    public void loadProperties() {
        // Adds nothing to the inherited loading.
        super.loadProperties();
    }

    public String getTextDescription() {
        return "Finish";
    }

    TextContainer getTextContainer(Page page) {
        return page.getForm();
    }

    int getTextRefId() {
        return 3;
    }
}
