package com.evvalio.ufs.designer.client.pageDesign.controls.printing.pagebreak;

import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertiesLoader;

/**
 * Properties loader for page breaks. It skips layout properties entirely.
 */
public class PageBreakPropertiesLoader extends ControlPropertiesLoader {
        
    // a page break has no layout properties
    protected void loadLayoutProperties() {
    }
}
