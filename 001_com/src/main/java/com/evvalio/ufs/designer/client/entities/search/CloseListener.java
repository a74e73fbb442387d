package com.evvalio.ufs.designer.client.entities.search;

/**
 * This listens for events when the search panel is closed in one way or another.
 */
public interface CloseListener
{

  /**
   * Called when the quick search panel is about to open its selected entity, so the owner can
   * close first.
   */
  public void close();
}
