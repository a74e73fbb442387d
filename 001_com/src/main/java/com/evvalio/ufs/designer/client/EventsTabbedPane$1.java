/*
 * An empty package-private class that declares no fields or methods.
 */
package com.evvalio.ufs.designer.client;

class EventsTabbedPane$1 // synthetic
{
}
