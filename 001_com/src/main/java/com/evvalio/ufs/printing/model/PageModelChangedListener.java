package com.evvalio.ufs.printing.model;

/**
 * The listener interface for receiving PageModelChangedEvent events.
 */
 public interface PageModelChangedListener{
     /**
      * Called with the event when the page model changes.
      */
     public void pageModelChanged( PageModelChangedEvent e );
 }
