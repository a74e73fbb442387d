/*
 * Property panel control that edits a list of custom event handlers. Each handler is made by the
 * factory and shown as a row with its own delete icon, with an add icon below. The property value
 * is the handlers' formatted values joined into one delimited string, and setPropertyValue parses
 * such a string back into handlers. Every add or delete rebuilds the whole panel. registerListener
 * must be called before any user change, because the listener is then used without a null check.
 */
package com.evvalio.ufs.designer.client.htmlElementProperties.customEventHandlers;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.SidedLineBorder;
import com.evvalio.ufs.designer.client.htmlElementProperties.HtmlElementPropertiesConstants;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.ControlSelectionChangedListener;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.propertyPanelCSSControls.PropertyPanelCSSControl;
import com.evvalio.ufs.runtime.controls.HtmlElementPropertiesUtil;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CustomEventHandlerControl extends JPanel implements PropertyPanelCSSControl, EventHandlerChangedListener {
    private ControlSelectionChangedListener listener;

    private List<CustomEventHandler> eventHandlers = new ArrayList<CustomEventHandler>();
    /**
     * The last handler deleted, kept only so that its title row still shows when the list is
     * empty.
     */
    private CustomEventHandler dummyHandler;
    private List<JComponent> deleteButtons = new ArrayList<JComponent>();

    private JLabel addEventHandlerButton = new JLabel(HtmlElementPropertiesConstants.add_event_icon);

    private CustomEventHandlerFactory factory;
    private String descriptiveName;
    private JPanel panel;
    /**
     * Number of empty handlers created at start, and again when a loaded value yields none.
     */
    private int initialNumber;

    public CustomEventHandlerControl(String descriptiveName, CustomEventHandlerFactory factory, int initialNumber) {
        super(new BorderLayout());
        this.descriptiveName = descriptiveName;
        this.factory = factory;
        this.initialNumber = initialNumber;
        listenForNewEventHandlers();
        createInitialPanel();
    }

    private void listenForNewEventHandlers() {
        addEventHandlerButton.setToolTipText("Click to add an Event Handler");
        addEventHandlerButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // The new empty handler is appended, then the panel is rebuilt and the listener
                // told.
                createNewEventHandler();
                eventNumberChanged();
            }

        });
    }

    private void createNewEventHandler() {
        eventHandlers.add(factory.createNewEmpty(this));
    }

    private void createInitialPanel() {
        createInitialNumberOfEvents();
        buildColumnPanel();
    }

    private void createInitialNumberOfEvents() {
        for (int i = 0; i < initialNumber; i++) {
            createNewEventHandler();
        }
    }

    public void registerListener(ControlSelectionChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Called by a handler when it changes. Each handler is told the events currently in use, then
     * the property listener is notified.
     */
    public void eventHandlerChanged() {
        for (CustomEventHandler handler : eventHandlers) {
            handler.eventsChanged(getExistingEvents());
        }
        listener.propertyChanged(this);
    }

    public void setEditorEnabled(boolean enable) {
        for (CustomEventHandler eventHandler : eventHandlers) {
            eventHandler.setEnabled(enable);
        }
        for (JComponent deleteButton : deleteButtons) {
            deleteButton.setEnabled(enable);
        }
        addEventHandlerButton.setEnabled(enable);
    }

    public String getPropertyName() {
        return "";
    }

    public String getDescriptiveName() {
        return descriptiveName;
    }

    /**
     * Handlers whose formatted value is null or empty are left out, so blank new rows add nothing
     * to the stored value.
     */
    public String getPropertyValue() {
        ArrayList<String> events = new ArrayList<String>(eventHandlers.size());
        for (CustomEventHandler handler : eventHandlers) {
            String value = handler.formatForProperty();
            if (!StringUtil.isStringNullOrEmpty(value)) {
                events.add(value);
            }
        }
        return HtmlElementPropertiesUtil.createDelimitedListOfEvents(events);
    }

    /**
     * Replaces all handlers with ones built from the delimited string, skipping blank entries. If
     * none result, initialNumber empty ones are added, so "" with initialNumber 1 gives one blank
     * row. The listener is not notified.
     */
    public void setPropertyValue(String delimitedString) {
        eventHandlers.clear();
        for (String value : HtmlElementPropertiesUtil.getListOfEvents(delimitedString)) {
            if (!StringUtil.isStringNullOrEmpty(value)) {
                eventHandlers.add(factory.create(value, this));
            }
        }
        if (eventHandlers.size() == 0 && initialNumber > 0) {
            createInitialNumberOfEvents();
        }
        buildColumnPanel();
    }

    /**
     * Collected into a set, so two handlers on the same event count once.
     */
    private Set<String> getExistingEvents() {
        Set<String> events = new HashSet<String>(eventHandlers.size());
        for (CustomEventHandler handler : eventHandlers) {
            events.add(handler.getEvent());
        }
        return events;
    }

    private void buildColumnPanel() {
        // The previous panel is removed and all delete icons are dropped, since each rebuild
        // creates fresh ones.
        if (panel != null) {
            remove(panel);
        }
        deleteButtons.clear();
        // Columns: handler content at least 150dlu and growing, a gap, the 1px divider, a gap,
        // then the icon column.
        FormLayout layout = new FormLayout("max(150dlu;pref):grow, 2dlu, 1px, 2dlu, pref", "3dlu");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        Set<String> existingEvents = getExistingEvents();
        int row = 1;
        // With one handler the rows run: 1 top 3dlu, 2 gap, 3 title, 4 underline, 5 separator, 6
        // handler with its delete icon. addRow then adds rows 7 and 8, and the add icon goes in
        // row 8.
        row = addEventHandlers(pb, cc, existingEvents, row);
        row = addRow(pb, row);
        pb.add(addEventHandlerButton, cc.xy(5, row));
        // vertical divider line between the handlers and the buttons
        JPanel div = new JPanel();
        div.setBorder(new SidedLineBorder(Color.BLACK, true, true, false, false));
        // Spans from row 2 over rowCount - 2 rows: with 8 rows it covers rows 2 to 7, stopping
        // above the add icon's row.
        pb.add(div, cc.xywh(3, 2, 1, pb.getRowCount() - 2));
        // Bottom padding, appended after the divider height is computed so the divider does not
        // reach into it.
        pb.appendRow("5dlu");
        panel = pb.getPanel();
        add(panel, BorderLayout.CENTER);
    }

    private int addEventHandlers(PanelBuilder pb, CellConstraints cc, Set<String> existingEvents, int row) {
        boolean addedTitlePanel = false;
        // If the list is empty and no handler was ever deleted, the loop below adds nothing,
        // leaving only the add icon.
        if (eventHandlers.isEmpty() && dummyHandler != null) {
            row = addRow(pb, row);
            pb.add(dummyHandler.createTitlePanel(), cc.xy(1, row));
            row = underlineTitle(pb, cc, row);
        } else {
            for (final CustomEventHandler handler : eventHandlers) {
                // The title comes from the first handler only and is drawn once above all rows.
                if (!addedTitlePanel) {
                    row = addRow(pb, row);
                    pb.add(handler.createTitlePanel(), cc.xy(1, row));
                    row = underlineTitle(pb, cc, row);
                    addedTitlePanel = true;
                }
                row = addSeparatorRow(handler, pb, cc, row);
                // Each panel gets the set of events computed at the start of this rebuild.
                pb.add(handler.createPanel(existingEvents), cc.xy(1, row));
                pb.add(createDeleteButton(handler), cc.xy(5, row));
            }
        }
        return row;
    }

    /**
     * Appends a 1px row holding a top-bordered panel across all columns as the title underline,
     * and returns that row.
     */
    private int underlineTitle(PanelBuilder pb, CellConstraints cc, int row) {
        JPanel panel = new JPanel();
        panel.setBorder(new SidedLineBorder(Color.BLACK, true, false, false, false));
        pb.appendRow("1px");
        row++;
        pb.add(panel, cc.xyw(1, row, pb.getColumnCount()));
        return row;
    }

    /**
     * Appends a 5dlu row for the handler's separator and a pref row for its content, and returns
     * the content row.
     */
    private int addSeparatorRow(CustomEventHandler handler, PanelBuilder pb, CellConstraints cc, int row) {
        pb.appendRow("5dlu");
        pb.add(handler.addColumnSeparatorRow(), cc.xy(1, row + 1));
        pb.appendRow("pref");
        row += 2;
        return row;
    }

    /**
     * Appends a 3dlu gap row and a pref row, and returns the pref row's index, two past the input.
     */
    private int addRow(PanelBuilder pb, int row) {
        pb.appendRow("3dlu");
        pb.appendRow("pref");
        row += 2;
        return row;
    }

    private JComponent createDeleteButton(final CustomEventHandler handler) {
        JLabel delete = new JLabel(HtmlElementPropertiesConstants.delete_event_icon);
        delete.setToolTipText("Click to delete Event Handler");
        delete.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Deleting the last handler keeps it as dummyHandler so the title still appears.
                eventHandlers.remove(handler);
                if (eventHandlers.isEmpty()) {
                    dummyHandler = handler;
                }
                eventNumberChanged();
            }

        });
        deleteButtons.add(delete);
        return delete;
    }

    private void eventNumberChanged() {
        buildColumnPanel();
        // revalidate() makes Swing lay out the freshly swapped-in panel.
        revalidate();
        listener.propertyChanged(this);
    }

}
