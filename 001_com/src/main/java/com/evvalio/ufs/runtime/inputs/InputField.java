package com.evvalio.ufs.runtime.inputs;

import com.evvalio.ufs.utility.jsScripting.JSNewInstance;

import java.io.PrintWriter;

/**
 *
 *      An input field on the output page.
 *
 *      Serialized as a one letter type prefix followed by the field name.
 *
 */


public abstract class InputField {


    private String name;

    public InputField(String name) {
        this.name = name;
    }


    public String getName() {
        return name;
    }

    public void serialize(PrintWriter out) {
        // "I" is the default prefix; subclasses write "A" or "V" instead, which deserialize maps
        // back to flags.
        out.print("I");
        out.print(getName());
    }

    public JSNewInstance makeJSNewInstance() {
        // null means this field has no client-side instance.
        return null;
    }



    }
