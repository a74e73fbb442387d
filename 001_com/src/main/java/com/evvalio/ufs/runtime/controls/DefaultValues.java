package com.evvalio.ufs.runtime.controls;

import com.evvalio.ufs.kernel.presentation.PresentationTemplate;

/**
 * A convenient place to hold application specific values like selected Presentation Template, etc..
 *         <p/>
 *         Currently used in the propertyPanel where this is necessary to establish the current application
 *         context in which UFS is running.
 */
public class DefaultValues
{
   /**
    * Mutable: the template can be replaced after construction, so a later read can return a
    * different template than the one passed to the constructor.
    */
   private PresentationTemplate presentationTemplate;

   public DefaultValues(PresentationTemplate presentationTemplate)
   {
      this.presentationTemplate = presentationTemplate;
   }

   public PresentationTemplate getPresentationTemplate()
   {
      return presentationTemplate;
   }

   public void setPresentationTemplate(PresentationTemplate presentationTemplate)
   {
      this.presentationTemplate = presentationTemplate;
   }
}
