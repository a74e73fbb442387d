/*
 * Declares an empty package-private class with no fields, methods or behaviour.
 */
package com.evvalio.ufs.designer.client.printing.framework;

class PagesTransferHandler$1 {}
