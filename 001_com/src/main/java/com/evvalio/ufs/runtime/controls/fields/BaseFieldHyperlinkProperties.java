/*
 * Exposes a field's hyperlink settings as one nested property group that field property interfaces
 * can extend.
 */
package com.evvalio.ufs.runtime.controls.fields;

import com.evvalio.ufs.runtime.controls.ertc.NestedControlProperties;
import com.evvalio.ufs.runtime.controls.hyperlink.HyperlinkProperties;

public interface BaseFieldHyperlinkProperties
{
    @NestedControlProperties
    HyperlinkProperties getHyperlinkProperties();
}
