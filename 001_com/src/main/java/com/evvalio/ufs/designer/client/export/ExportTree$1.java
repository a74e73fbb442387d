/*
 * Declares an empty package-private class with no members.
 */
package com.evvalio.ufs.designer.client.export;

class ExportTree$1
{
}
