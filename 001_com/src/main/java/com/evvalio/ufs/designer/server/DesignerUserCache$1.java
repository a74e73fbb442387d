/*
 * Package-private class with no members.
 */
package com.evvalio.ufs.designer.server;

class DesignerUserCache$1 {}
