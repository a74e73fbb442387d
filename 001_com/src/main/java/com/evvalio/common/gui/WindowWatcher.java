/*
 * Label that reports objects registered through the static addInstance and removeInstance calls.
 * While it is on screen, a Swing timer rewrites the label's text with the total every two seconds.
 * Its tooltip lists the count for each class as HTML lines and is placed above the label. The
 * counters are static and shared by every label and caller.
 */
package com.evvalio.common.gui;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JToolTip;
import javax.swing.Timer;
import javax.swing.ToolTipManager;

/** Can be added to toolbar to show some debug code regarding number of windows open */
public class WindowWatcher extends JLabel
{
	private Timer timer;
	private Point location;

	public WindowWatcher()
	{
	}


   	public void addNotify()
   	{
		super.addNotify();

   		// No listener is given; overriding fireActionPerformed makes each tick refresh the text.
   		// The timer started here is stopped in removeNotify.
   		timer = new Timer(2000, null)
		{
      		protected void fireActionPerformed(ActionEvent e)
      		{
				setText("" + instanceCount + " windows");
			}
		};
		timer.start();

		// Registration is needed because the tip text comes from the overridden getToolTipText,
		// not from setToolTipText.
		ToolTipManager.sharedInstance().registerComponent(this);
	}


   	public void removeNotify()
   	{
		super.removeNotify();
   		timer.stop();
	}

	// static methods to track instances
	public static int instanceCount = 0;
	public static HashMap<Class, Integer> instances = new HashMap<Class, Integer>();

	public static void addInstance(Class cls)
	{
		instanceCount++;

		Integer c = instances.get(cls);
		// The first instance of a class stores 1 and later ones increment it.
		instances.put(cls, (c == null ? 1 : ++c));
	}


	public static void removeInstance(Class cls)
	{
		instanceCount--;
		Integer c = instances.get(cls);

		// A class at count 1 is dropped from the map, so the tooltip lists only classes with live
		// instances.
		if (c == 1)
			instances.remove(cls);
		else
			instances.put(cls, --c);
	}



  	public String getToolTipText()
	{
		StringBuffer s = new StringBuffer();
		if (instances.size() > 0)
		{
			s.append("<html>");
			for (Iterator<Class> i = instances.keySet().iterator(); i.hasNext();)
			{
                Class cls = i.next();
				s.append(cls.getSimpleName() + ":" + instances.get(cls) + "<br>");
 			}
			s.append("</html>");
		}
		return s.toString();
    }


  	public Point getToolTipLocation(MouseEvent event)
	{
      	return this.location;
   	}


  	public JToolTip createToolTip()
	{
      	JToolTip tip = super.createToolTip();
      	tip.setTipText(getToolTipText());
        Dimension dim = tip.getPreferredSize();
      	// A negative y places the tip above the label with a 10-pixel gap.
      	this.location = new Point(0,-dim.height - 10);
      	return tip;
	}
}
