/*
 * Parses a comma-separated list of serialized fields. Given the request parameters, it then marks
 * each field's position relative to the action that was submitted.
 */
package com.evvalio.ufs.runtime.inputs;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.ufs.runtime.parameters.RequestParameter;
import com.evvalio.ufs.runtime.parameters.RequestParameters;

import java.util.ArrayList;

public class InboundInputFields extends ArrayList<InboundInputField> {
    public static InboundInputFields deserialize(String txt) {

        String[] bits = StringArrayUtil.split(txt,",");
        InboundInputFields inputs = new InboundInputFields();
        for (String bit : bits) {
            InboundInputField field = InboundInputField.deserialize(bit);
            inputs.add(field);
        }
        return inputs;
    }

    public void setActionPoint(RequestParameters requestParameters) {
        boolean isAfterActionPoint = false;
        for (InboundInputField field : this) {
            RequestParameter parameter = requestParameters.getParameter(field.getName());
            // An action field counts as the action point only if the request holds its parameter.
            // For example, fields x, save (an action) and y, with save present, give x before,
            // save at and y after. If no action parameter is present, every field is marked
            // before.
            if (field.isAction() && (parameter != null)) {
                field.setIsActionPoint();
                isAfterActionPoint = true;
            } else {
                if (isAfterActionPoint) {
                    field.setIsAfterActionPoint();
                } else {
                    field.setIsBeforeActionPoint();
                }
            }
        }
    }
}
