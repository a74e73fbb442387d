/*
 * Checks that ResourcesEditor, once its content panel is built, registers exactly one observer
 * when setUpUpdate is given an Observable. The frame is subclassed to supply a custom source, and
 * the resource entity types are refreshed first.
 */
package com.evvalio.ufs.designer.client.resource;

import static org.junit.Assert.assertEquals;

import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.ResourceFrame;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.mapping.CustomSource;

import java.util.Observable;

import org.junit.Test;

public class ResourcesEditorTest
{
    @Test
    public void builtPanelIsSubscribedToUpdates() throws Exception
    {
        SystemConfigInstance.init();
        DesignerState.inst().entityTypes().refreshResourceEntityTypes();
        final CustomSource source = new CustomSource("R1");
        ResourcesEditor editor = new ResourcesEditor(new ResourceFrame(new Entity("R1", "ETRES_XML"))
        {
            public CustomSource getSource()
            {
                return source;
            }
        });
        // The panel is built before setUpUpdate, which is the order under test.
        editor.makeContentPanel();
        Observable observable = new Observable();

        editor.setUpUpdate(observable);

        assertEquals(1, observable.countObservers());
    }
}
