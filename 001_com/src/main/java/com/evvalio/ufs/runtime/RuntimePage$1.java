/*
 * Declares an empty package-private class with no members.
 */
package com.evvalio.ufs.runtime;

class RuntimePage$1 {}
