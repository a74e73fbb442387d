/*
 * Marker field serialized as 'V' plus its name, which InboundInputField reads back as a validation
 * marker.
 */
package com.evvalio.ufs.runtime.inputs;

import java.io.PrintWriter;

public class ValidationMarkerField extends InputField {
    public ValidationMarkerField(String name) {
        super(name);
    }

    public void serialize(PrintWriter out) {
        out.print("V");
        out.print(getName());
    }

}
