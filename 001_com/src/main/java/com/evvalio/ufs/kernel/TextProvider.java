package com.evvalio.ufs.kernel;

/**
 * Marker interface for objects that provide texts.
 */
public interface TextProvider {
 }
