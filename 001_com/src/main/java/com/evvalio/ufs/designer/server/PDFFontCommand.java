/*
 * Lists the font families available in the server's local graphics environment as a string array,
 * in no set order.
 */
package com.evvalio.ufs.designer.server;

import com.evvalio.ufs.kernel.FormException;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.HashSet;
import java.util.Set;

public class PDFFontCommand extends ClientCommand
{
	public PDFFontCommand(String user)
	{
		super(user);
	}

	public Object execute() throws FormException
	{		
        Font[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
        // A set keeps each family once, since several fonts such as bold and italic faces share
        // one family name.
        Set fontNames = new HashSet();
        for (int i = 0; i < fonts.length; i++)
        {
			Font font = fonts[i];
			fontNames.add(font.getFamily());
		}
        return (String [])fontNames.toArray(new String[0]);
		
	}
}
