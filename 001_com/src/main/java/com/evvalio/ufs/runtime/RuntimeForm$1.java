/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.evvalio.ufs.runtime;

class RuntimeForm$1 {
}
