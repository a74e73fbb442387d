/*
 * Declares the hyperlink-specific properties on top of the nested state styles and the text
 * control properties: the link address, title, validation skipping, external URL flag and target.
 */
package com.evvalio.ufs.runtime.controls.hyperlink;

import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.texts.TextControlProperties;
import com.evvalio.ufs.texts.Txt;

public interface HyperlinkControlProperties extends HyperlinkProperties, TextControlProperties
{
    /**
     * Only href asks for text substitutions; none of these five properties supports components or
     * property sets.
     */
    @EBProperty(supportComponent = false, supportPropertySet = false, doTextSubstitutions = true)
    public EBValue<String> getHref();

    @EBProperty(supportComponent = false, supportPropertySet = false)
    public EBValue<Txt> getTitle();

    @EBProperty(supportComponent = false, supportPropertySet = false)
    public EBValue<Boolean> getSkipValidation();

    @EBProperty(supportComponent = false, supportPropertySet = false)
    public EBValue<Boolean> getUseExternalURL();

    @EBProperty(supportComponent = false, supportPropertySet = false)
    public EBValue<String> getTarget();

}
