/*
 * Declares an empty package-private class with no members.
 */
package com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties;

class AdvancedPropertyLabelRenderer$1 {}
