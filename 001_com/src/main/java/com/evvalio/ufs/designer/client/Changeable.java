/*
 * Supplies the topic string that ChangePropagator uses as its subscription key.
 */
package com.evvalio.ufs.designer.client;

public interface Changeable
{
    public String getTopic();
}
