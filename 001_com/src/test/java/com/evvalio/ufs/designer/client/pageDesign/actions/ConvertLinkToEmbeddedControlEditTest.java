/*
 * Checks that undoing ConvertLinkToEmbeddedControlEdit gives each converted control its own
 * overrides map back when the controls sit in different component holders. Controls are built
 * against a proxy page and a map of holders, both answering from this test instance's fields. Each
 * control is registered in controls so the page can find it by holder. The test records each
 * overrides value, performs and undoes the edit, and compares the values with equals.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import static org.junit.Assert.assertEquals;

import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.kernel.ComponentAccepter;
import com.evvalio.ufs.kernel.ComponentHolder;
import com.evvalio.ufs.kernel.UFSComponent;
import com.evvalio.ufs.runtime.FormEngine;
import com.evvalio.ufs.runtime.UserState;
import com.evvalio.ufs.runtime.controls.ComponentPageControl;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.SimpleControlContext;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Converting linked components to embedded ones, and undoing it.
 */
public class ConvertLinkToEmbeddedControlEditTest {

    /**
     * Holders by id, filled by linkedControl and read by each control's context.
     */
    private final HashMap<Integer, ComponentHolder> holders = new HashMap<Integer, ComponentHolder>();
    /**
     * Every control made by linkedControl; the page answers holder queries from this list.
     */
    private final ArrayList<Control> controls = new ArrayList<Control>();

    @BeforeClass
    public static void readSystemConfiguration() throws Exception {
        SystemConfigInstance.init();
    }

    /**
     * This page stub is a dynamic proxy that answers only getUniqueId and getComponentsForHolder;
     * every other method returns null. A method with a primitive return type would therefore
     * throw, so only object-returning methods may be called through it.
     */
    private final ComponentAccepter page = (ComponentAccepter) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {ComponentAccepter.class}, new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) {
                    if (method.getName().equals("getUniqueId")) {
                        return "PAGE1";
                    }
                    // Returns the controls whose containing holder id matches the holder in the
                    // first argument, in the order they were made.
                    if (method.getName().equals("getComponentsForHolder")) {
                        ArrayList<Control> components = new ArrayList<Control>();
                        for (Control control : controls) {
                            if (control.getContainingComponentHolderId() == ((ComponentHolder) args[0]).getId()) {
                                components.add(control);
                            }
                        }
                        return components;
                    }
                    return null;
                }
            });

    /**
     * A control linked through the given holder, whose overrides map holds one saved value.
     */
    private ComponentPageControl linkedControl(int holderId) {
        // A holder is created once per id and reused, so two controls linked through the same id
        // share one holder.
        if (!holders.containsKey(holderId)) {
            ComponentHolder holder = new ComponentHolder(page);
            holder.setHolderId(holderId);
            holders.put(holderId, holder);
        }
        ComponentPageControl control = Control.newInstance(ComponentPageControl.class, new SimpleControlContext() {
            public ComponentHolder getComponentHolder(int id) {
                return holders.get(id);
            }
        });
        control.setUid("UID" + holderId);
        control.setContainingComponentHolderId(holderId);
        HashMap<Enum, Object> overrides = new HashMap<Enum, Object>();
        // The saved value is a clone of the control's own displayOnly attribute value, not the
        // live attribute value itself.
        overrides.put(Control.Properties.displayOnly, control.getPropertyAsAttributeValue(Control.Properties.displayOnly).clone());
        control.setProperty(Control.Properties.overrides, (Object) overrides);
        controls.add(control);
        return control;
    }

    /**
     * Builds a component model whose editor does nothing on initialise and builds no actions or
     * menu; the form argument is null.
     */
    private static ComponentModel model() {
        ComponentEditor editor = new ComponentEditor() {
            public void initialise(DesignerFunctionFrame frame) { }
            public DefaultEditorActions initActions() { return null; }
            protected void buildMenu() { }
        };
        return new ComponentModel(null, new FormEngine(null, null, null), new UserState(), editor, null);
    }

    private static Object overridesOf(Control control) {
        return control.getPropertyAsAttributeValue(Control.Properties.overrides).getValue();
    }

    @Test
    public void undoGivesControlsOfEveryHolderTheirOverridesBack() {
        ComponentPageControl first = linkedControl(1);
        ComponentPageControl second = linkedControl(2);
        Object firstOverrides = overridesOf(first);
        Object secondOverrides = overridesOf(second);

        // The two controls use holders 1 and 2, so undo has to restore overrides across more than
        // one holder.
        ConvertLinkToEmbeddedControlEdit edit = new ConvertLinkToEmbeddedControlEdit(model(),
                new UFSComponent[] {first, second}, null);
        edit.perform();
        edit.undo();

        assertEquals(firstOverrides, overridesOf(first));
        assertEquals(secondOverrides, overridesOf(second));
    }
}
