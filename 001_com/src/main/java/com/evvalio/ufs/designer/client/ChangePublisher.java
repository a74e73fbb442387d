package com.evvalio.ufs.designer.client;

/**
 * Marker interface
 */
public interface ChangePublisher
{
}
