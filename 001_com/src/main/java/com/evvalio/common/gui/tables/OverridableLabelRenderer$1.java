/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.evvalio.common.gui.tables;

class OverridableLabelRenderer$1 {
}
