/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.evvalio.ufs.runtime.actions;

class RestoreRequestAction$1 {
}
