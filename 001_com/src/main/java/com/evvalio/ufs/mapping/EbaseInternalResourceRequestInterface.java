package com.evvalio.ufs.mapping;

import com.evvalio.ufs.runtime.FormEngine;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.resources.CustomResourceUserState;
import com.evvalio.ufs.runtime.resources.RuntimeCustomSource;

/**
 * Extension of the ResourceRequestInterface. This interface is intended to support resources that are internal
 * to eBase and not customer developed. This provides access to core system functionality in a controlled manner.
 * <p>
 * NB This interface should NOT be used by customer developed extensions.
 */
public interface EbaseInternalResourceRequestInterface extends ResourceRequestInterface {

	/**
	 * Get the RuntimeCustomSource that this request belongs to.
	 *
	 * @return RuntimeCustomSource
	 */
	public RuntimeCustomSource getRuntimeCustomSource();

	/**
	 * Get the callback state for this resource.
	 *
	 * @return CustomResourceUserState
	 */
	public CustomResourceUserState getResourceState();

	/**
	 * Get the HeadlessUserState associated with this call.
	 * @return HeadlessUserState
	 */
	public HeadlessUserState getHeadlessUserState();

	/**
	 * Get the presentation value of the field, translating codes into descriptions based on the field
	 * code, if available.
	 *
	 * @param fieldId String
	 * @return String
	 */
   	public String getFieldPresentationValue( String fieldId );

   	/**
   	 * Convenience method to get the current FormRun's FormEngine.
   	 *
   	 * @return The current FormRun's FormEngine.
   	 */
   	public FormEngine getFormEngine();
}
