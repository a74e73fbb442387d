// Stand-in for the commercial JIDE Docking Framework (com.jidesoft.docking, not on Maven Central):
// a plain Swing replacement with only the members the designer calls.
package com.jidesoft.docking;

/**
 * A window that holds floating frames.
 */
public interface FloatingContainer
{
}
