package com.evvalio.ufs.designer.client.drawing.framework.input.interaction;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * This interface should be implemented by MouseInteractor classes.
 * 
 */
public interface MouseInteractor 
	extends MouseMotionListener, MouseListener {
}
