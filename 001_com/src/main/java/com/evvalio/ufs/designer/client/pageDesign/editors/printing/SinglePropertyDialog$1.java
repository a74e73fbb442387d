/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.evvalio.ufs.designer.client.pageDesign.editors.printing;

class SinglePropertyDialog$1 {}
