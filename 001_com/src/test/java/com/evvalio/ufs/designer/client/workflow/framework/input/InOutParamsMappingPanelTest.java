/*
 * Checks that a failed change of the in/out owner leaves the panel's mappings as they were when
 * both parameter lookups throw. The panel's server-facing hooks are overridden to return empty
 * maps, no cell editors and no command. A background thread disposes the modal error dialogs so
 * the owner change can return.
 */
package com.evvalio.ufs.designer.client.workflow.framework.input;

import static org.junit.Assert.assertEquals;

import com.evvalio.ufs.designer.server.ClientCommand;
import com.evvalio.ufs.workflow.designer.model.DesignerWorkflowProcess;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.table.TableCellEditor;

import org.junit.Assume;
import org.junit.Test;

public class InOutParamsMappingPanelTest
{
    @Test
    public void aFailedParameterLookupKeepsTheCurrentMappings()
    {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        InOutParamsMappingPanel panel = new InOutParamsMappingPanel(null)
        {
            protected Map<String, InOutParamsMappingPanel.ValueAndTypePair> getInitialInParamsMap()
            {
                return new HashMap<String, InOutParamsMappingPanel.ValueAndTypePair>();
            }

            protected Map<String, InOutParamsMappingPanel.ValueAndTypePair> getInitialOutParamsMap()
            {
                return new HashMap<String, InOutParamsMappingPanel.ValueAndTypePair>();
            }

            protected TableCellEditor getAttributeCellEditor(JComboBox attributes, JComboBox tables, int column, boolean type)
            {
                return null;
            }

            protected ClientCommand getClientCommand()
            {
                return null;
            }

            // Both lookups throw, so setInOutOwner meets a failure for each direction.
            protected Map<String, String> getInParamsFromServer(String sourceId) throws Exception
            {
                throw new Exception("server down");
            }

            protected Map<String, String> getOutParamsFromServer(String sourceId) throws Exception
            {
                throw new Exception("server down");
            }
        };
        // The panel is built for the latest version of a new process before its maps are set.
        panel.buildPanel(new DesignerWorkflowProcess("P").getLatestProcessVersion());
        Map<String, InOutParamsMappingPanel.ValueAndTypePair> in = new HashMap<String, InOutParamsMappingPanel.ValueAndTypePair>();
        in.put("CUSTOMER", panel.new ValueAndTypePair("NAME", "String"));
        Map<String, InOutParamsMappingPanel.ValueAndTypePair> out = new HashMap<String, InOutParamsMappingPanel.ValueAndTypePair>();
        out.put("TOTAL", panel.new ValueAndTypePair("SUM", "Integer"));
        // One in mapping and one out mapping that must survive the failed owner change.
        panel.setInParamsMap(in);
        panel.setOutParamsMap(out);

        // Polls every 50 ms and disposes any showing JDialog; an interrupt during the sleep
        // returns at once, and otherwise the loop condition ends the thread.
        Thread closer = new Thread()
        {
            public void run()
            {
                // The error dialogs are modal; close each one as it shows.
                while (!isInterrupted())
                {
                    for (Window w : Window.getWindows())
                        if (w instanceof JDialog && w.isShowing())
                            w.dispose();
                    try
                    {
                        Thread.sleep(50);
                    }
                    catch (InterruptedException e)
                    {
                        return;
                    }
                }
            }
        };
        // As a daemon, the poller cannot keep the JVM alive on its own.
        closer.setDaemon(true);
        closer.start();
        try
        {
            panel.setInOutOwner("OTHER");
        }
        finally
        {
            // The interrupt sits in finally, so the poller stops even when setInOutOwner throws.
            closer.interrupt();
        }

        // Both getters must still give the plain values NAME and SUM, so the owner change has
        // neither replaced nor cleared either mapping.
        assertEquals("NAME", panel.getInParamsMap().get("CUSTOMER"));
        assertEquals("SUM", panel.getOutParamsMap().get("TOTAL"));
    }
}
