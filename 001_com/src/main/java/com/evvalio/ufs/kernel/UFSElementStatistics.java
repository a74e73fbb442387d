/*
 * Holds three int counters: requests, loads and updates. Each rises by one through its increment
 * method or is overwritten through its setter.
 */
package com.evvalio.ufs.kernel;

import java.io.Serializable;

/**
 * Serializable, so instances can be written with standard Java serialization.
 */
public class UFSElementStatistics implements Serializable {

    private int requests;
    private int loads;
    private int updates;

public int getLoads() {
	return loads;
}
public int getRequests() {
	return requests;
}
public int getUpdates() {
	return updates;
}
public void incrementLoads() {
	loads++;
}
public void incrementRequests() {
	requests++;
}
public void incrementUpdates() {
	updates++;
}
public void setLoads(int newLoads) {
	loads = newLoads;
}
public void setRequests(int newRequests) {
	requests = newRequests;
}
public void setUpdates(int newUpdates) {
	updates = newUpdates;
}
}
