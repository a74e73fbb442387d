package com.evvalio.ufs.texts;

/**
 * Marker interface for text managers.
 */
public interface TextsManager {

}
