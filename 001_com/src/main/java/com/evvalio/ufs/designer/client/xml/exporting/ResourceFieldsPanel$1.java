/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.evvalio.ufs.designer.client.xml.exporting;

class ResourceFieldsPanel$1
{
}
