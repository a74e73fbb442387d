/*
 * Contract for editor view section plugins: update receives each change the view observes, and
 * getPropertiesLoader returns a loader for handled objects, otherwise null.
 */
package com.evvalio.ufs.designer.client.template.editor;

import com.evvalio.common.gui.dockingFramework.EditPropertiesLoader;

import java.util.Observable;

public interface PresentationTemplateEditorViewPlugin {
	
	public void update(Observable o, Object arg);
	public EditPropertiesLoader getPropertiesLoader(Object key);
}
