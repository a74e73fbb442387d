/*
 * Adds the linked, hover, visited and active state styles as nested property groups on top of the
 * text control properties.
 */
package com.evvalio.ufs.runtime.controls.hyperlink;

import com.evvalio.ufs.runtime.controls.ertc.NestedControlProperties;
import com.evvalio.ufs.runtime.controls.properties.TextCtrlProperties;

public interface HyperlinkProperties extends TextCtrlProperties
{
    @NestedControlProperties
    HyperlinkStateProperties getLinkedTextStyle();

    @NestedControlProperties
    HyperlinkStateProperties getHoverTextStyle();

    @NestedControlProperties
    HyperlinkStateProperties getVisitedTextStyle();

    @NestedControlProperties
    HyperlinkStateProperties getActiveTextStyle();
}
