/*
 * Inbound counterpart of a serialized InputField. deserialize reads the one-letter prefix ('A' for
 * action, 'V' for validation marker, anything else for neither) and keeps the rest as the name.
 * InboundInputFields later marks each field as before, at or after the action point. Key parts and
 * row parts are derived from the name through HTMLNames on first use and then cached.
 */
package com.evvalio.ufs.runtime.inputs;

import com.evvalio.ufs.runtime.runtimeControls.HTMLNames;

 /*   name                    - the name of the input field
*    isAction                - the field is a submit (action) field
*    isValidationMarker      - the field is a validation marker
*    relativeToActionPoint   - indicates if the parameter is BEFORE or AFTER the submit button click point,
*                              OR if the parameter IS the submit button
 */


public class InboundInputField {

    private String name;
    private boolean isAction;
    private boolean isValidationMarker;
    /**
     * -1 means before, 0 means at and 1 means after the action point. The value starts at 0, so a
     * field that was never marked reports isActionPoint.
     */
    private int relativeToActionPoint;
    private String[] keyParts;
    private String[] rowParts;


    public InboundInputField(String name,boolean isAction,boolean isValidationMarker) {
        this.name = name;
        this.isAction = isAction;
        this.isValidationMarker = isValidationMarker;
    }

    public static InboundInputField deserialize(String txt) {
        // Needs at least one character, because an empty string makes charAt throw. For example,
        // "Asave" gives the name "save" with isAction true.
        boolean isAction = txt.charAt(0) == 'A';
        boolean isValidationMarker = txt.charAt(0) == 'V';
        return new InboundInputField(txt.substring(1),isAction,isValidationMarker);
    }



    public String             getName() {
        return name;
    }

    public boolean            isAction() {
        return isAction;
    }

    public boolean            isValidationMarker() {
        return isValidationMarker;
    }

    public boolean            isBeforeActionPoint() {
        return relativeToActionPoint == -1;
    }

    public boolean            isAfterActionPoint() {
        return relativeToActionPoint == 1;
    }

    public boolean            isActionPoint() {
        return relativeToActionPoint == 0;
    }

    public void               setIsActionPoint() {
        this.relativeToActionPoint = 0;
    }

    public void               setIsBeforeActionPoint() {
        this.relativeToActionPoint = -1;
    }

    public void               setIsAfterActionPoint() {
        this.relativeToActionPoint = 1;
    }

    public String[]           getKeyParts() {
        if (keyParts == null) {
            keyParts = HTMLNames.makeKeyParts(name);
        }
        return keyParts;
    }

    public  String[]          getRowParts() {
        if (rowParts == null) {
            String[] kp = getKeyParts();
            // Fewer than three key parts gives an empty array rather than null, so later calls
            // reuse the cached result.
            if (kp.length < 3) {
                rowParts = new String[0];

            } else {
                rowParts = HTMLNames.makeRowParts(kp[2]);
            }
        }
        return rowParts;
    }


    /**
     * The row id is the third key part. A missing third part and the value "_" both give null.
     */
    public String getRowIdFromRequestParameter() {
        String rowId = null;
        String[] keyParts = getKeyParts();
        if (keyParts.length >= 3) {
            rowId = keyParts[2];
        }
        if ("_".equals(rowId)) rowId = null;
        return rowId;
    }
}
