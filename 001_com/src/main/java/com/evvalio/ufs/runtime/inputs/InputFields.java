/*
 * Gathers the page's input fields in output order. Fields tagged with a pending id are held aside
 * until addPendingInputs releases that group and appends it to the end of the main list. serialize
 * writes only the main list, comma-separated, so pending fields that are never released are not
 * written.
 */
package com.evvalio.ufs.runtime.inputs;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;

public class InputFields {
    private ArrayList<InputField> inputFields;
    private HashMap<String,ArrayList<InputField>> pendingInputs;

    public InputFields() {
        inputFields = new ArrayList<InputField>();
        pendingInputs = new HashMap<String, ArrayList<InputField>>();
    }

    public void addInput(InputField input,String pendingId) {
        if (pendingId == null) {
            inputFields.add(input);
        } else {
            getPendingInputs(pendingId,true).add(input);
        }
    }

    /**
     * An unknown or already released id does nothing. Release removes the group, so a second call
     * for the same id adds nothing.
     */
    public void addPendingInputs(String pendingId) {
        ArrayList<InputField> pendingInputs = getPendingInputs(pendingId,false);
        if (pendingInputs != null) {
            inputFields.addAll(pendingInputs);
            removePendingInputs(pendingId);
        }
    }

    private void removePendingInputs(String pendingId) {
        pendingInputs.remove(pendingId);
    }

    private ArrayList<InputField> getPendingInputs(String pendingId,boolean create) {
        ArrayList<InputField> inputs = pendingInputs.get(pendingId);
        if (inputs == null && create) {
            inputs = new ArrayList<InputField>();
            pendingInputs.put(pendingId,inputs);
        }
        return inputs;
    }

    public  ArrayList<InputField> getInputFields() {return inputFields; }

    public PrintWriter        serialize(PrintWriter out) {
        boolean needsSep = false;

        for (InputField inputField : inputFields) {
            // The separator goes before every field except the first, giving output such as
            // "Ia,Ab,Vc".
            if (needsSep) out.print(",");
            else needsSep = true;
            inputField.serialize(out);
        }
        return out;
    }

}
