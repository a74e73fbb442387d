/*
 * Renders a field's info text by casting the generic runtime control to a field control and
 * handing all output to one shared info writer.
 */
package com.evvalio.ufs.runtime.controlWriters.fields;

import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.controlWriters.AbstractControlWriter;
import com.evvalio.ufs.runtime.runtimeControls.fields.FieldRuntimeControl;

public class FieldInfoControlWriter extends AbstractControlWriter
{

    FieldInfoWriter writer = new FieldInfoWriter();

	@Override
	public void writeControl(EbasePageInfo pageInfo, RuntimeControl runtimeControl, ControlUserState state, InheritableProperties inheritedProperties, boolean fill)
     throws ControlWriterException
    {
        // Any control other than a field fails this cast with ClassCastException. The fill flag is
        // not used.
        FieldRuntimeControl fieldControl = (FieldRuntimeControl) runtimeControl;
        writer.write(pageInfo, state, inheritedProperties, fieldControl);
	}

}
