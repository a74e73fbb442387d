/*
 * Marker type for bindings, with no members of its own.
 */
package com.evvalio.ufs.bindings;

public interface Binding
{}
