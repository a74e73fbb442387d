/*
 * An empty package-private class with no fields or methods.
 */
package com.evvalio.ufs.designer.client.entities.search;

class SearchHelper$1
{
}
