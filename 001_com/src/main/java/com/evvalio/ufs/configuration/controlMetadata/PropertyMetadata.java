/*
 * Empty marker type letting value and nested metadata share one child list.
 */
package com.evvalio.ufs.configuration.controlMetadata;

public interface PropertyMetadata  {
}
