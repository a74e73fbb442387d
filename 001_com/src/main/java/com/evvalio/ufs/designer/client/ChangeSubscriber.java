package com.evvalio.ufs.designer.client;

/**
 * Implemented by anything registered with ChangePropagator. The string passed in is the topic, not
 * the Changeable.
 */
public interface ChangeSubscriber
{
    /**
     * Called when a change was made
     * @param context the changed topic
     * @param publisher
     */
    public void topicChanged(String context, ChangePublisher publisher);
}
