/*
 * Binds the shared resource actions to an MQ resource editor by passing the editor straight to the
 * base class.
 */
package com.evvalio.ufs.designer.client.mq.actions;

import com.evvalio.ufs.designer.client.resources.ResourceActions;
import com.evvalio.ufs.designer.client.resources.ResourceEditor;

public class MQResourceActions
	extends
		ResourceActions
{

	public MQResourceActions(ResourceEditor editor)
	{
		super(editor);
	}
}
