/*
 * Empty package-private class whose only member is a no-argument constructor.
 */
package com.evvalio.ufs.migration;

class TransportItemMaker$1
{

    TransportItemMaker$1()
    {
    }
}
