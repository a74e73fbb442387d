/*
 * Gives static access to the Form behind a UFSFormInterface through its package-private runtime
 * wrapper getter.
 */
package com.evvalio.ufs.kernel;

public class UFSFormInterfaceAccess {
    
    
    public static Form getFormInternal(UFSFormInterface ufsFormInterface) {
        return ufsFormInterface.getRuntimeHeadlessWrapper().getRuntimeHeadless().getForm();
    }

}
