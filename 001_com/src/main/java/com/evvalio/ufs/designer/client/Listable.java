/*
 * Declares three list overloads: no arguments, a PrintWriter, or a PrintWriter with a nesting
 * level.
 */
package com.evvalio.ufs.designer.client;

import java.io.PrintWriter;

public interface Listable {

	public void list();

	public void list(PrintWriter out);

	public void list(PrintWriter out, int nesting);
}
