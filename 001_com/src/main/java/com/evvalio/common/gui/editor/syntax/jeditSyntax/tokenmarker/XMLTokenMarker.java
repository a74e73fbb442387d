package com.evvalio.common.gui.editor.syntax.jeditSyntax.tokenmarker;

/**
 * XML token marker.
 * 
 * This is a subclass of the HTML token marker, created with
 * the flag passed to its constructor set to false.
 * 
 */
public class XMLTokenMarker extends HTMLTokenMarker
{
	public XMLTokenMarker()
	{
		// The false flag is the only thing that sets this apart from HTMLTokenMarker.
		super(false);
	}
}
