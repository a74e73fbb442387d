package com.evvalio.ufs.texts;

/**
 * Marker interface for text related classes.
 */
public interface Txt {

}
