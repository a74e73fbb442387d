/*
 * Runtime control for a message control, which keeps its per-user state in plain ControlUserState
 * and hands all of its output to a single MessageControlWriter.
 */
package com.evvalio.ufs.runtime.runtimeControls.messages;

import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.controlWriters.messages.MessageControlWriter;
import com.evvalio.ufs.runtime.controls.Control;

public class MessageRuntimeControl extends RuntimeControl
{
	public MessageRuntimeControl( RuntimePage runtimePage,
								  Control     control
								 )
	{
		super( runtimePage, control, ControlUserState.class );
		setWriters( new MessageControlWriter() );
	}
}
