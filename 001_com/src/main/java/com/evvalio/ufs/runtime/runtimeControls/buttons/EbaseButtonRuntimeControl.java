/*
 * Abstract base for page-level buttons such as next page, previous page, commit, save and restore.
 * Subclasses supply the HTML name, alternate and visible text, sub-control name and an enablement
 * rule. isEnabled overrides that rule in designer view and in styling-assistant mode.
 * makeButtonRuntimeControl maps a type string to a new design control on the current page and the
 * matching runtime subclass, and initialises its properties.
 */
package com.evvalio.ufs.runtime.runtimeControls.buttons;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.buttons.FinishButtonControl;
import com.evvalio.ufs.runtime.controls.buttons.NextPageButtonControl;
import com.evvalio.ufs.runtime.controls.buttons.PrevPageButtonControl;
import com.evvalio.ufs.runtime.controls.buttons.RestoreButtonControl;
import com.evvalio.ufs.runtime.controls.buttons.SaveButtonControl;

public abstract class EbaseButtonRuntimeControl extends RuntimeControl
{


    public EbaseButtonRuntimeControl(RuntimePage runtimepage, Control control)
    {
        super(runtimepage, control, ControlUserState.class);
    }

    /**
     * Returns true here; subclasses may override it.
     */
    public boolean doOptionalValidation()
    {
        return true;
    }

    public abstract String getHtmlName();

    public abstract String getAlternateText(EbasePageInfo ebasepageinfo) throws FormException;

    public abstract String getButtonText(EbasePageInfo ebasepageinfo) throws FormException;

    public abstract String getSubControlName();

    public abstract boolean isButtonEnabled(EbasePageInfo ebasepageinfo);

    public boolean isEnabled(EbasePageInfo ebasepageinfo)
    {
        // Designer mode alone is not enough, since the designer view must also be shown. The
        // styling assistant also forces enablement, and otherwise the subclass's isButtonEnabled
        // decides.
        if (ebasepageinfo.getFormEngine().isDesigner() && ebasepageinfo.getFormEngine().isShowDesignerView())
            return true;
        return ebasepageinfo.getFormEngine().isStylingAssistant() || isButtonEnabled(ebasepageinfo);
    }

    public static EbaseButtonRuntimeControl makeButtonRuntimeControl(EbasePageInfo ebasepageinfo, String type)
    {
        // Stays null for an unrecognised type, including "Panel", which has a constant but no
        // branch. A null type also reaches that result, because the constants are the receivers of
        // equals.
        EbaseButtonRuntimeControl ebasebuttonruntimecontrol = null;
        Page page = ebasepageinfo.getUserForm().getCurrentPage();
        Control ebasebuttoncontrol;
        // Each branch creates the design control on the current page and the runtime subclass on
        // the current runtime page; "Commit" maps to the Finish classes.
        if ("Save".equals(type))
        {
            ebasebuttoncontrol = Control.newInstance(SaveButtonControl.class, page);
            ebasebuttonruntimecontrol = new SaveButtonRuntimeControl(ebasepageinfo.getUserForm().getCurrentRuntimePage(), ebasebuttoncontrol);
        } else
        if ("Restore".equals(type))
        {
            ebasebuttoncontrol = Control.newInstance(RestoreButtonControl.class, page);
            ebasebuttonruntimecontrol = new RestoreButtonRuntimeControl(ebasepageinfo.getUserForm().getCurrentRuntimePage(), ebasebuttoncontrol);
        } else
        if ("PrevPage".equals(type))
        {
            ebasebuttoncontrol = Control.newInstance(PrevPageButtonControl.class, page);
            ebasebuttonruntimecontrol = new PrevPageButtonRuntimeControl(ebasepageinfo.getUserForm().getCurrentRuntimePage(), ebasebuttoncontrol);
        } else
        if ("NextPage".equals(type))
        {
            ebasebuttoncontrol = Control.newInstance(NextPageButtonControl.class, page);
            ebasebuttonruntimecontrol = new NextPageButtonRuntimeControl(ebasepageinfo.getUserForm().getCurrentRuntimePage(), ebasebuttoncontrol);
        } else
        if ("Commit".equals(type))
        {
            ebasebuttoncontrol = Control.newInstance(FinishButtonControl.class, page);
            ebasebuttonruntimecontrol = new FinishButtonRuntimeControl(ebasepageinfo.getUserForm().getCurrentRuntimePage(), ebasebuttoncontrol);
        }
        // Control properties are initialised only when a type matched, so callers must handle a
        // null return.
        if (ebasebuttonruntimecontrol != null)
            ebasebuttonruntimecontrol.initialiseControlProperties();
        return ebasebuttonruntimecontrol;
    }

    /**
     * Type strings accepted by makeButtonRuntimeControl; they are the same literals compared
     * there.
     */
    public static final String NEXTPAGE = "NextPage";
    public static final String PREVPAGE = "PrevPage";
    public static final String FINISH = "Commit";
    public static final String SAVE = "Save";
    public static final String RESTORE = "Restore";
    public static final String PANEL = "Panel";
}
