/*
 * Marker interface implemented by entity frames; declares no methods.
 */
package com.evvalio.ufs.designer.client;

public interface DesignerFunctionFrameInterface
{
}
