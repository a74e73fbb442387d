package com.evvalio.ufs.kernel;

/**
 * Implemented by users of text items.
 */
public interface TextUser {

    /**
     * When a text has been removed then this method will be called on the users of that text. The users
     * all have to decide how to deal with this removal.
     */
    public void notifyTextRemoved();

    /**
     * Gives the user the provider of its texts.
     */
    public void setProvider(TextProvider providerIn);
}
