/*
 * Control whose properties getter casts the inherited result to IncludeControlProperties.
 */
package com.evvalio.ufs.runtime.controls;

public class IncludeControl extends Control {
    @Override
	public IncludeControlProperties getControlProperties() {
        return (IncludeControlProperties)super.getControlProperties();
    }
}
