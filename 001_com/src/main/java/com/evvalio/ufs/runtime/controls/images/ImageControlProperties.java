/*
 * Property contract for image controls. It adds the image URL, alternative text, mouse-over text,
 * skip-validation flag and hyperlink settings to the image and message properties it extends. None
 * of these properties can come from a component or a property set.
 */
package com.evvalio.ufs.runtime.controls.images;

import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.messages.MessageProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.texts.Txt;

public interface ImageControlProperties extends ImageProperties, MessageProperties
{
    /**
     * Text substitution is turned on for the image URL, one of the two values
     * BaseImageControl.clone rewrites for prefixed copies.
     */
    @EBProperty (supportComponent=false, supportPropertySet=false, doTextSubstitutions=true)
    public EBValue<String> getImageURL ();

    @EBProperty (supportComponent=false, supportPropertySet=false)
    public EBValue<Txt> getAlternativeText();

    @EBProperty (supportComponent=false, supportPropertySet=false)
	public EBValue<Txt> getMouseOverText();
    
    /**
     * Boolean flags are typed EBValue<Boolean>, so their runtime values are objects rather than
     * primitives.
     */
    @EBProperty (supportComponent=false, supportPropertySet=false)
	public EBValue<Boolean> getSkipValidation();
    
    @EBProperty (supportComponent=false, supportPropertySet=false)
	public EBValue<Boolean> getDisplayAsHyperlink();
    
    @EBProperty (supportComponent=false, supportPropertySet=false)
	public EBValue<String> getHyperlinkTarget();
    
    /**
     * The hyperlink URL also has text substitution turned on, like the image URL, and is the other
     * value rewritten on clone.
     */
    @EBProperty (supportComponent=false, supportPropertySet=false, doTextSubstitutions=true)
	public EBValue<String> getHyperlinkURL();
}
