package com.evvalio.ufs.designer.server;

/**
 * Helper class to provide utility methods
 * for various functionality of the designer server side classes
 *
 */
public class DesignerServerHelper
{
	private static final String	ufs = "ufs";	
}
