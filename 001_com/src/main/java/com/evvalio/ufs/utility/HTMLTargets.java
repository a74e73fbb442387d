package com.evvalio.ufs.utility;

import com.evvalio.common.IdValuePair;
import com.evvalio.common.IdValuePairImpl;

/**
 * The predefined names of the HTML target attribute; other values name a window or frame.
 */
public class HTMLTargets {

    public static IdValuePair[] getHTMLTargets() {
        return new IdValuePair[] {
                new IdValuePairImpl<String, String>("_blank", "_blank"),
                new IdValuePairImpl<String, String>("_self", "_self"),
                new IdValuePairImpl<String, String>("_parent", "_parent"),
                new IdValuePairImpl<String, String>("_top", "_top") };
    }
}
