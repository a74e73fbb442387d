package com.evvalio.ufs.runtime.controls.tables;

/**
 * A marker interface for controls that belong to table controls.
 */
public interface TableControlChildControl
{
}
