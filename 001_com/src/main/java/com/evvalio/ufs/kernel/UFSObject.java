package com.evvalio.ufs.kernel;

import java.io.Serializable;

public class UFSObject implements Serializable{
    /**
     * Returns whether the state of this object is valid.
     * @return always true
     */
    
    public boolean isValid() {
        // No state is checked; every instance reports itself as valid.
        return true;
    }

}
