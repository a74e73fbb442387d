/*
 * Contract for a docking-framework model that also carries a designer note and can return its
 * editor and its standalone component.
 */
package com.evvalio.ufs.designer.client.dockingFramework;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.AbstractModel;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;

public interface AbstractUFSComponentModel extends AbstractModel, DocumentationInterface {
	public AbstractEditor getEditor();
	public StandaloneUFSComponent getComponent();
}
