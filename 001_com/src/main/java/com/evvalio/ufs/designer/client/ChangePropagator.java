package com.evvalio.ufs.designer.client;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * Routes change notifications by topic string. Subscribers register against a Changeable's topic,
 * and each publish to that topic calls every one of them back.
 */
public class ChangePropagator
{
    /**
     * Maps each topic string to an ArrayList of subscribers. A topic with no subscribers has no
     * entry.
     */
    protected HashMap _subscriptions;

    public ChangePropagator()
    {
        _subscriptions = new HashMap();
    }

    /**
     * This should be called in the subscriber's code and the context
     * should be set to an object that can be interpreted by the
     * subscriber. Interested parties should subscribe themselves.
     * @param sub
     * @param context
     */
    public void subscribe(ChangeSubscriber sub, Changeable context)
    {
        String topic = context.getTopic();
        ArrayList subscriptonsList = (ArrayList) _subscriptions.get(topic);
        if (subscriptonsList == null) {
            subscriptonsList = new ArrayList();
            _subscriptions.put(topic, subscriptonsList);
        }

        // A subscriber is held at most once per topic, so repeated subscribe calls do not cause
        // duplicate callbacks.
        if (!subscriptonsList.contains(sub)) {
            subscriptonsList.add(sub);
        }
    }

    /**
     * Usually called by subscribers. Allows them to unsubscribe from certain changes
     * @param sub
     * @param context
     */
    public void unsubscribe(ChangeSubscriber sub, Changeable context)
    {
        String topic = context.getTopic();
        ArrayList subscriptonsList = (ArrayList) _subscriptions.get(topic);
        if (subscriptonsList != null) {
            subscriptonsList.remove(sub);
            // The empty list is dropped, so the map only holds topics with at least one
            // subscriber.
            if (subscriptonsList.isEmpty()) {
                _subscriptions.remove(topic);
            }
        }
    }

    /**
     * Called by an object that made some changes to the data it owns.
     * @param publisher
     * @param context
     */
    public void publish(ChangePublisher publisher, Changeable context)
    {
        String topic = context.getTopic();
        ArrayList subscriptionsList = (ArrayList) _subscriptions.get(topic);
        // Publishing to a topic nobody subscribes to does nothing.
        if (subscriptionsList != null) {

            // Iterates over a copy, so a subscriber may subscribe or unsubscribe during its
            // callback without a ConcurrentModificationException. Such changes take effect from
            // the next publish.
            Iterator iter = ((Collection)subscriptionsList.clone()).iterator();
            while (iter.hasNext()) {
                ChangeSubscriber sub = (ChangeSubscriber)iter.next();
                sub.topicChanged(topic, publisher);
            }
        }
    }

    private void dumpDebugInfo() {

        System.out.println("-- Subscriptions -----------------------------------");
        // Copied into a TreeSet so the listing is sorted by topic.
        TreeSet subs = new TreeSet(_subscriptions.keySet());
        Iterator iter = subs.iterator();
        while (iter.hasNext()) {
            String topic = (String) iter.next();
            ArrayList subsObjs = (ArrayList) _subscriptions.get(topic);

            StringBuffer buf = new StringBuffer();
            buf.append("   --> ").append(topic).append(" : ");

            Iterator iter2 = subsObjs.iterator();
            while (iter2.hasNext()) {
                Object o = iter2.next();
                buf.append(o.getClass());

                if (iter2.hasNext())
                    buf.append(", ");
            }

            System.out.println(buf.toString());
        }
        System.out.println("----------------------------------------------------\n");
    }
}
