/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.evvalio.ufs.runtime.runtimeControls.buttons;

class ButtonRuntimeControl$1
{
}
