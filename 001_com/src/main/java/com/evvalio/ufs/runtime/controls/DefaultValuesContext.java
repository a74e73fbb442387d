package com.evvalio.ufs.runtime.controls;

/**
 * A base interface that might/will provide a relatively long term home for holding application specific values like
 * selected Presentation Template, etc..
 *         <p/>
 *         Currently used in the propertyPanel where this is necessary to establish the current application
 *         context in which UFS is running.
 *         By changing the classes that implement this interface you will be able to scope this
 *         information to the needs of a specific UFS project.
 */
public interface DefaultValuesContext
{
   /**
    * Returns the holder rather than the template, so a template replaced with
    * setPresentationTemplate is seen by anyone keeping that holder.
    */
   public DefaultValues getDefaultValues();
}
