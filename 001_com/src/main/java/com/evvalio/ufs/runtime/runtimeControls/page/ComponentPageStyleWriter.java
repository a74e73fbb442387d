/*
 * Component page style writer that adds nothing to inherited page styling.
 */
package com.evvalio.ufs.runtime.runtimeControls.page;

public class ComponentPageStyleWriter extends EbasePageStyleWriter
{
}
