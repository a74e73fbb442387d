package com.evvalio.ufs.designer.client;

import java.util.Vector;

/**
 * Implemented by panels whose controls need extra script beyond what the panel itself shows, such
 * as an inbuilt search option.
 */
public interface ScriptConfigI
{
    /**
      * Returns any additional script that is required to implement the functionality displayed on
      * the panel. For example the control may have an inbuilt search option.
      */
    public Vector getGeneratedScripts();
}
