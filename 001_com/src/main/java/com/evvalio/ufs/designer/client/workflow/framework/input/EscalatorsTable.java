/*
 * Builds a Swing table for editing the escalators of one workflow node. Each row is an
 * EscalatorData copy of an Escalator, sorted by escalation interval, and EscalatorsTableModel maps
 * the six columns onto its fields. Mode, trigger node and process are edited through combo boxes.
 * The time interval is edited through a TimeIntervalWrapper shown as text and changed in a
 * TimeIntervalChooser dialog. The last column is a button that opens
 * EscalatorAdditionalPropertiesDialog. Edits stay on the copies until
 * EscalatorData.updateEscalator writes them back onto an Escalator.
 */
package com.evvalio.ufs.designer.client.workflow.framework.input;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dialogs.ModalDialog;
import com.evvalio.common.gui.tables.JTableUtil;
import com.evvalio.ufs.configuration.FieldInputTypes;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.HTMLText;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.client.SpinnerFactory;
import com.evvalio.ufs.designer.client.component.AbstractEditableTable;
import com.evvalio.ufs.designer.client.component.EditableRowBasedTableModel;
import com.evvalio.ufs.designer.server.WFActivityCommand;
import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.utility.DynamicTimeInterval;
import com.evvalio.ufs.utility.TimeInterval;
import com.evvalio.ufs.workflow.designer.model.drawingElement.WFNodePrimitive;
import com.evvalio.ufs.workflow.server.ServerConstants;
import com.evvalio.ufs.workflow.server.process.AssignableDefinable;
import com.evvalio.ufs.workflow.server.process.Escalator;
import com.evvalio.ufs.workflow.server.process.Node;
import com.evvalio.ufs.workflow.server.process.ProcessNodeI;
import com.evvalio.ufs.workflow.server.process.ProcessVersion;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Table panel bound to one node and one process version; both are held for the table's lifetime
 * and read by the inner classes.
 */
public class EscalatorsTable extends AbstractEditableTable
implements ServerConstants
{
    /**
     * Process version used to list and look up nodes, to fill the attribute list and to ask the
     * server which nodes are interactive tasks.
     */
    private ProcessVersion _processVersion;
    /**
     * Node whose escalators are shown; it also supplies the operating language for descriptions
     * and the node id for the interactive-task check.
     */
    private WFNodePrimitive _nodePrimitive;

    /**
     * Column indices; they must match the order of _columnHeaders and the cases in the model's
     * getValueAt, setValueAt and getColumnClass.
     */
    final int COLUMN_NAME                   = 0;
    final int COLUMN_CONTINGENT_NODE     = 1;
    final int COLUMN_MODE                   = 2;
    final int COLUMN_PROCESS                = 3;
    final int COLUMN_TIME_INTERVAL          = 4;
    final int COLUMN_EXTRA_PROPS            = 5;

    /**
     * The length of this array sets the model's column count, so adding a header also needs a
     * matching index constant and model case.
     */
    final String[] _columnHeaders =
    {
        "Name", "Trigger node", "Start from trigger node's...",

        "Escalation process", "Time interval", "..."
    };

    /**
     * Display strings for the two trigger modes; the model stores them as 1 for start time and 2
     * for completion time.
     */
    protected static final String MODE_START_TIME       = "start time";
    protected static final String MODE_COMPLETION_TIME  = "completion time";

    /**
     * Creates a new EscalatorsTable object.
     *
     * @param nodePrimitive _nodePrimitive
     * @param processVersion _processVersion
     */
    public EscalatorsTable(WFNodePrimitive nodePrimitive, ProcessVersion processVersion)
    {
        super(processVersion,false);
        _nodePrimitive = nodePrimitive;
        _processVersion = processVersion;
        // The model works on copies of the node's escalators, so editing the table does not change
        // the node's list directly.
        _tableModel = new EscalatorsTableModel(nodePrimitive.getEscalators());
        // The column lookups below rely on the columns created from this model, so the model must
        // be set first.
        _table.setModel(_tableModel);

        // Construct cell editors
        TableColumn col = _table.getColumnModel().getColumn(COLUMN_MODE);
        // The items must equal MODE_START_TIME and MODE_COMPLETION_TIME exactly, because
        // setValueAt compares the chosen string against them.
        JComboBox comboBox = new JComboBox();
        comboBox.addItem(MODE_START_TIME);
        comboBox.addItem(MODE_COMPLETION_TIME);
        col.setCellEditor(new DefaultCellEditor(comboBox));

        col = _table.getColumnModel().getColumn(COLUMN_CONTINGENT_NODE);
        comboBox = new JComboBox();
        // This placeholder must match the literal that getValueAt returns and setValueAt tests,
        // which maps it to contingent id -1.
        comboBox.addItem("-- Please select --");
        Iterator iterator = _processVersion.nodes();
        String name;

        Node node;

        // Offers every node except escalators, the start node, the end node and nodes with a null
        // or empty name; names are listed because setValueAt turns the chosen name back into an id
        // through getNodeByName.
        while (iterator.hasNext())
        {
            node = (Node) iterator.next();
            // The short-circuit order means name is only assigned and tested after the first three
            // checks pass.
            if ((node instanceof Escalator) == false
            && (node.equals(_processVersion.getStart()) == false)
            && (node.equals(_processVersion.getEnd()) == false)
            && (((name = node.getName()) != null) && (name.length() > 0)))
            {
                // Two nodes that share a name appear twice but resolve to whatever single node
                // getNodeByName returns for that name.
                comboBox.addItem(name);
            }
        }

        col.setCellEditor(new DefaultCellEditor(comboBox));

        col = _table.getColumnModel().getColumn(COLUMN_PROCESS);
        comboBox = new JComboBox();
        // Choosing this placeholder stores a null sub-process name, and a null name is shown as
        // the placeholder again.
        comboBox.addItem("-- Please select --");

        // Process names come from the designer's shared state when the table is built; null and
        // empty names are skipped.
        final String[] wfProcessNameArray = DesignerState.inst().entityTypes().getWFProcessEntityType().getWFProcessNames();
        for (int i=0; i<wfProcessNameArray.length; i++)
        {
                String procName = wfProcessNameArray[i];

            if ((procName != null) && (procName.length() > 0))
            {
                comboBox.addItem(procName);
            }
        }

        col.setCellEditor(new DefaultCellEditor(comboBox));

        // These editors and renderers are chosen by column class, so they rely on getColumnClass
        // returning TimeIntervalWrapper for the interval column and Escalator for the
        // extra-properties column.
        _table.setDefaultEditor(TimeIntervalWrapper.class, new TimeIntervalEditor());
        _table.setDefaultRenderer(TimeIntervalWrapper.class, new TimeIntervalRenderer());
        // The Escalator class works only as a lookup key here; the cell value itself is the row's
        // EscalatorData.
        _table.setDefaultEditor(Escalator.class, new AdditionalPropsEditor());
        _table.setDefaultRenderer(Escalator.class, new AdditionalPropsRenderer());

        col = _table.getColumnModel().getColumn(COLUMN_EXTRA_PROPS);
        // Keeps the extra-properties column narrow, just wide enough for its "..." button.
        col.setMaxWidth(20);

        for (int i = 0; i < _columnHeaders.length; i++)
        {
            // Sizes every column to its widest cell through JTableUtil.
            JTableUtil.setColumnWidthToWidestCell(_table, i, 1.0, 0, true, true, 100);
        } // for

        // The listener receives this table, which gives it access to getPopupMenu and
        // displayAdditionalProperties.
        _table.addMouseListener(new EscalatorsTableMouseListener(this));
        // With single selection, getSelectedRow names exactly one row for the popup action.
        _table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        setPreferredSize(new Dimension(600, 100));
    }

    protected EditableRowBasedTableModel getTableModel()
    {
        return _tableModel;
    }

    public JTable getTable()
    {
        return _table;
    }

    /**
     * Formats only the largest nonzero unit among months, weeks and days. For example, 2 weeks and
     * 3 days gives "2 weeks", and 3 days with the working-days flag gives "3 working days". A
     * dynamic interval shows its process attribute name instead.
     */
    private static String GetTimeIntervalString(final TimeIntervalWrapper timeIntervalWrapper)
    {
        final TimeInterval timeInterval = timeIntervalWrapper.getTimeInterval();
        if (timeInterval instanceof DynamicTimeInterval)
        {
            return ((DynamicTimeInterval)timeInterval).getDynamicProcessAttributeName();
        }
        else
        {
            if (timeInterval.getMonths() > 0)
            {
                int months = timeInterval.getMonths();
                return months + " month" + ((months > 1) ? "s" : "");
            }
            else if (timeInterval.getWeeks() > 0)
            {
                int weeks = timeInterval.getWeeks();
                return weeks + " week" + ((weeks > 1) ? "s" : "");
            }
            else if (timeInterval.getDays() > 0)
            {
                int days = timeInterval.getDays();
                return days + (timeIntervalWrapper.isWorkingDaysOnly() ? " working" : "") + " day" + ((days > 1) ? "s" : "");
            }
            else
            {
                // The hour, minute and second branch. For 1 hour, 0 mins and 30 secs it gives "1
                // hour", a space, "0 min" (because hours and secs are both set), a space and "30
                // secs". All zeros gives "zero".
                int hours = timeInterval.getHours();
                int mins = timeInterval.getMinutes();
                int secs = timeInterval.getSeconds();

                StringBuffer timeStr = new StringBuffer();
                if (hours > 0)
                {
                    timeStr.append(hours + " hour" + ((hours > 1) ? "s" : ""));
                }
                if (hours > 0 && (mins > 0 || secs > 0))
                {
                    timeStr.append(" ");
                }
                // The minutes part is also written when it is zero but sits between nonzero hours
                // and seconds, so the output reads "1 hour 0 min 30 secs" rather than skipping a
                // unit.
                if (mins > 0 || (hours > 0 && secs > 0))
                {
                    timeStr.append(mins + " min" + ((mins > 1) ? "s" : ""));
                }
                if ((hours > 0 || mins > 0) && secs > 0)
                {
                    timeStr.append(" ");
                }
                if (secs > 0)
                {
                    timeStr.append(secs + " sec" + ((secs > 1) ? "s" : ""));
                }
                if (timeStr.length() == 0)
                {
                    timeStr.append("zero");
                }
                return timeStr.toString();
            }
        }
    }

    /**
     * Builds a fresh menu on each call, holding a single action that works on the selected row.
     */
    public JPopupMenu getPopupMenu()
    {
        JPopupMenu popupMenu = new JPopupMenu();
        popupMenu.add(new AdditionalPropertiesAction("Edit additional properties..."));
        return popupMenu;
    }

    private class AdditionalPropertiesAction extends AbstractAction
    {
        public AdditionalPropertiesAction(final String name)
        {
            super(name);
        }

        public void actionPerformed(final ActionEvent e)
        {
            // getSelectedRow returns -1 when no row is selected, which the range check in
            // displayAdditionalProperties ignores.
            displayAdditionalProperties(_table.getSelectedRow());
        }
    }

    /**
     * Out-of-range rows, including -1, do nothing. Otherwise it asks the server whether the node
     * is an interactive task, then opens the dialog on the row's EscalatorData itself rather than
     * a copy.
     */
    public void displayAdditionalProperties(final int selectedRow)
    {
        if (selectedRow >= 0 && selectedRow < _table.getRowCount())
        {
            final boolean supportsASsignmentInheritance = isInteractiveTask(_nodePrimitive.getNode().getId());
            new EscalatorAdditionalPropertiesDialog((EscalatorData)((EscalatorsTableModel)_tableModel).getRowAt(selectedRow),
                                                                                                                                                                                            _processVersion,
                                                                                                                                                                                            supportsASsignmentInheritance);
        }
    }

    /**
     * Sends COMMAND_GET_INTERACTIVE_TASKS with the process version under the current session, and
     * expects a List of node ids back. A null reply counts as false.
     */
    private boolean isInteractiveTask(final int nodeId)
    {
        final WFActivityCommand clientCommand = new WFActivityCommand(ServerCommander.Instance().getSessionId(), null);
        clientCommand.addParameter("COMMAND_GET_INTERACTIVE_TASKS", _processVersion);
        final List interactiveTasks = (List)ServerCommander.Instance().callServer(clientCommand);
        // contains uses Integer.equals, so only Integer ids in the reply can match the boxed node
        // id.
        return (interactiveTasks != null && interactiveTasks.contains(new Integer(nodeId)));
    }

    ////////////////////////////////////////////////////////////////

    /**
     * EscalatorsTableModel
     */
    class EscalatorsTableModel extends EditableRowBasedTableModel
    {
        /** The rows */
        List _rows = null;

        /** Key column (numeric constant) */
        public static final int KEY_COLUMN    = 0;

        /** Value column (numeric constant) */
        public static final int VALUE_COLUMN  = 1;

        /**
         * EscalatorsTableModel constructor for EscalatorsTableModel
         */
        public EscalatorsTableModel(final List escalators)
        {
            // Each Escalator becomes an EscalatorData, which copies its scalar fields and
            // parameter maps; edits are made on these row objects.
            _rows = new ArrayList(escalators.size());

            // Copy the rows so we can change them without directly affecting the list they come from
            Iterator iterator = escalators.iterator();
            Escalator escalator;
            while (iterator.hasNext())
            {
                escalator = (Escalator)iterator.next();
                _rows.add(new EscalatorData(escalator));
            } // while

            // Sorting uses EscalatorData.compareTo, so rows load in ascending escalation interval.
            // Rows added later keep their insert position and are not re-sorted.
            Collections.sort(_rows);
        }

        public int getColumnCount()
        {
            return _columnHeaders.length;
        }

        public int getRowCount()
        {
            if (_rows != null) return _rows.size();
            return 0;
        }

        public Object getValueAt(final int rowIndex, final int columnIndex)
        {
            // An out-of-range row gives null for every column.
            if ((rowIndex < _rows.size()) && (rowIndex >= 0))
            {
                EscalatorData escalator = (EscalatorData)_rows.get(rowIndex);
                switch (columnIndex)
                {
                    case COLUMN_NAME:
                    {
                        return escalator.name;
                    }

                    case COLUMN_CONTINGENT_NODE:
                    {
                        // A contingent id of -1 means no trigger node is chosen. Any other id is
                        // shown by looking up that node's current name.
                        if (escalator.contingentId != -1)
                        {
                            return _processVersion.getNode(escalator.contingentId).getName();
                        } // if
                        else
                        {
                            return "-- Please select --";
                        } // else
                    }

                    case COLUMN_MODE:
                    {
                        // Mode codes other than 1 and 2 give null, so the cell renders empty.
                        switch (escalator.escalationTimeMode)
                        {
                            case 1:
                            {
                                return MODE_START_TIME;
                            }
                            case 2:
                            {
                                return MODE_COMPLETION_TIME;
                            }
                        }

                        return null;
                    }

                    case COLUMN_PROCESS:
                    {
                        if (escalator.subProcessName != null)
                        {
                            return escalator.subProcessName;
                        }
                        else
                        {
                            return "-- Please select --";
                        }
                    }

                    case COLUMN_TIME_INTERVAL:
                    {
                        // A new wrapper is built on each call. The working-days flag is the
                        // inverse of isAbsolute, so isAbsolute true shows as calendar time and
                        // false as working days.
                        return new TimeIntervalWrapper(escalator.escalationInterval, !escalator.isAbsolute);
                    }

                    case COLUMN_EXTRA_PROPS:
                    {
                        // Returns the row object itself so AdditionalPropsEditor can pass it to
                        // the properties dialog.
                        return escalator;
                    }

                    default:
                    {
                        return null;
                    }
                }
            }
            return null;
        }

        /**
         * The two custom classes select the editors and renderers registered in the table
         * constructor; other columns fall back to the base class.
         */
        public Class getColumnClass(final int column)
        {
            switch (column)
            {
                case COLUMN_TIME_INTERVAL: return TimeIntervalWrapper.class;
                case COLUMN_EXTRA_PROPS: return Escalator.class;
                default: return super.getColumnClass(column);
            }
        }

        /**
         * Note that this method is only called for _editable_ columns
         *
         * @param value
         * @param rowIndex
         * @param colIndex
         */
        public void setValueAt(final Object value, final int rowIndex, final int colIndex)
        {
            // Writes into the row's EscalatorData; out-of-range rows are ignored.
            if ((rowIndex < _rows.size()) && (rowIndex >= 0))
            {
                EscalatorData escalator = (EscalatorData)_rows.get(rowIndex);
                switch (colIndex)
                {
                    case COLUMN_NAME:
                    {
                        // The name is stored exactly as typed, including an empty string.
                        escalator.name = (String) value;
                        break;
                    }

                    case COLUMN_CONTINGENT_NODE:
                    {
                        if (!"-- Please select --".equals(value))
                        {
                            // The value must be a node name from the combo box, because the name
                            // is resolved to its node id here.
                            int nodeId = _processVersion.getNodeByName((String)value).getId();
                            escalator.contingentId = nodeId;
                        }
                        else
                        {
                            escalator.contingentId = -1;
                        }
                        break;
                    }

                    case COLUMN_MODE:
                    {
                        // A string that matches neither mode leaves the stored mode unchanged.
                        if (MODE_START_TIME.equals(value))
                        {
                            escalator.escalationTimeMode = 1;
                        } else if (MODE_COMPLETION_TIME.equals(value))
                        {
                            escalator.escalationTimeMode = 2;
                        }
                        break;
                    }

                    case COLUMN_PROCESS:
                    {
                        if (!"-- Please select --".equals(value))
                        {
                            escalator.subProcessName = (String)value;
                        }
                        else
                        {
                            escalator.subProcessName = null;
                        }
                        break;
                    }

                    case COLUMN_TIME_INTERVAL:
                    {
                        // The value comes from TimeIntervalEditor. The working-days flag is
                        // inverted back into isAbsolute, the reverse of getValueAt.
                        TimeIntervalWrapper iw = (TimeIntervalWrapper)value;
                        escalator.escalationInterval = iw.getTimeInterval();
                        escalator.isAbsolute = !iw.isWorkingDaysOnly();
                        break;
                    }

                    case COLUMN_EXTRA_PROPS:
                    {
                        // Replaces the whole row with the EscalatorData returned by
                        // AdditionalPropsEditor, which may be the same object or the one the
                        // dialog returned.
                        _rows.set(rowIndex, value);
                        break;
                    }
                }
            } // if
        }

        /**
         * Returns the name to give a specified column.
         *
         * @param columnIndex  the column index.
         *
         * @return The name.
         */
        public String getColumnName(final int columnIndex)
        {
            // Throws ArrayIndexOutOfBoundsException for an index outside the six headers.
            return _columnHeaders[columnIndex];
        }

        /**
         * Returns the rows in this escalators table model.
         *
         * @return The rows.
         */
        public List getRows()
        {
            // Returns the live list, so changes made by callers reach the model without any table
            // event.
            return _rows;
        }

        /**
         * Adds a new row
         *
         * @param kvp  the row to add.
         * @param row  the row index.
         */
        public void addRowAt(final Object kvp, final int row)
        {
            // The row must be an EscalatorData, since getValueAt casts to it. It is inserted
            // unsorted, and the whole table is refreshed.
            _rows.add(row, kvp);
            fireTableDataChanged();
        }

        /**
         * Removes a row
         *
         * @param row  the index of the row to remove.
         */
        public void removeRow(final int row)
        {
            // An invalid index throws from the list before any event fires.
            _rows.remove(row);
            fireTableDataChanged();
        }

        /**
         * Returns the row at a given index.
         *
         * @param row  the row.
         *
         * @return  The row.
         */
        public Object getRowAt(final int row)
        {
            return _rows.get(row);
        }

        /**
         * Returns <code>true</code> if the cell at the given row and column is editable, and <code>false</code> otherwise.
         *
         * @param row     the row.
         * @param column  the column.
         *
         * @return <code>true</code> if the cell at the given row and column is editable, and <code>false</code> otherwise.
         */
        public boolean isCellEditable(final int row, final int column)
        {
            // Every cell is editable, including the extra-properties column, so its button editor
            // receives clicks.
            return true;
        }

        public Object getEmptyRow()
        {
            // A new row has id -1, a zero-argument TimeInterval, start-time mode, no trigger node
            // and no process.
            return new EscalatorData();
        }
    }

    ////////////////////////////////////////////////////////////////

    class EscalatorData implements AssignableDefinable, ProcessNodeI, Comparable
    {
        /**
         * Stays -1 for rows made by the no-argument constructor; the copy constructor takes the
         * escalator's id.
         */
        private int id = -1;
        private String name = null;
        private String description = null;
        private TimeInterval escalationInterval = new TimeInterval();
        /**
         * True means the interval is not limited to working days; see the inversion in the model.
         */
        private boolean isAbsolute = true;
        /**
         * 1 is start-time mode and 2 is completion-time mode, matching the model's mapping.
         */
        private int escalationTimeMode = 1;
        private int contingentId = -1;
        private String subProcessName = null;

        private int assignmentMode = 1;
        private String assignmentExpression = null;
        private boolean inheritAssignment = true;
        /**
         * Empty maps by default, so new rows have no parameter mappings.
         */
        private Map inParamsMap = new HashMap(0);
        private Map outParamsMap = new HashMap(0);

        public EscalatorData()
        {
            // Bean
        }

        /**
         * Copies an Escalator's values. The parameter maps are copied into new HashMaps, so
         * editing a row's maps does not touch the escalator's maps before updateEscalator.
         */
        public EscalatorData(final Escalator escalator)
        {
            this.id = escalator.getId();
            this.name = escalator.getName();
            // The description is read in the process model's operating language, which ties this
            // inner class to the enclosing table's node.
            this.description = escalator.getDescription(_nodePrimitive.getProcessModel().getOperatingLanguage());
            this.escalationInterval = escalator.getEscalationInterval();
            this.isAbsolute = escalator.isEscalationAbsolute();
            this.escalationTimeMode = escalator.getEscalationTimeMode();
            this.contingentId = escalator.getContingentId();
            this.subProcessName = escalator.getSubProcessName();

            this.assignmentMode = escalator.getAssignmentMode();
            this.assignmentExpression = escalator.getNativeAssignmentExpression();
            this.inheritAssignment = escalator.inheritsAssigment();
            this.inParamsMap = new HashMap(escalator.getInParamsMap());
            this.outParamsMap = new HashMap(escalator.getOutParamsMap());
        }

        public String getAssignmentExpression()
        {
            return assignmentExpression;
        }

        public void setAssignmentExpression(String assignmentExpression)
        {
            this.assignmentExpression = assignmentExpression;
        }

        public int getAssignmentMode()
        {
            return assignmentMode;
        }

        public void setAssignmentMode(int assignmentMode)
        {
            this.assignmentMode = assignmentMode;
        }

        public String getSubProcessName()
        {
            return subProcessName;
        }

        public Map getOutParamsMap()
        {
            return outParamsMap;
        }
        public Map getInParamsMap()
        {
            return inParamsMap;
        }

        public String getDescription()
        {
            return description;
        }

        public void setDescription(String description)
        {
            this.description = description;
        }

        /**
         * Writes every edited field back onto the given escalator except the id. The description
         * is stored under the same operating language that was used to read it.
         */
        public void updateEscalator(Escalator escalator)
        {
            escalator.setName(name);
            escalator.setDescription(description, _nodePrimitive.getProcessModel().getOperatingLanguage());
            escalator.setEscalationInterval(escalationInterval);
            escalator.setEscalationAbsolute(isAbsolute);
            escalator.setEscalationTimeMode(escalationTimeMode);
            escalator.setContingentId(contingentId);
            escalator.setSubProcessName(subProcessName);
            escalator.setAssignmentMode(assignmentMode);
            escalator.setAssignmentExpression(assignmentExpression);
            escalator.setInheritAssignment(inheritAssignment);
            escalator.setInParamsMap(inParamsMap);
            escalator.setOutParamsMap(outParamsMap);
        }


        public int getId()
        {
            return id;
        }

        public void setId(int id)
        {
            this.id = id;
        }

        public String getName()
        {
            return name;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public TimeInterval getEscalationInterval()
        {
            return escalationInterval;
        }

        public void setEscalationInterval(TimeInterval escalationInterval)
        {
            this.escalationInterval = escalationInterval;
        }

        public boolean isAbsolute()
        {
            return isAbsolute;
        }

        public void setAbsolute(boolean absolute)
        {
            isAbsolute = absolute;
        }

        public int getEscalationTimeMode()
        {
            return escalationTimeMode;
        }

        public void setEscalationTimeMode(int escalationTimeMode)
        {
            this.escalationTimeMode = escalationTimeMode;
        }

        public int getContingentId()
        {
            return contingentId;
        }

        public void setContingentId(int contingentId)
        {
            this.contingentId = contingentId;
        }

        public void setSubProcessName(String subProcessName)
        {
            this.subProcessName = subProcessName;
        }

        public boolean isInheritAssignment()
        {
            return inheritAssignment;
        }

        public void setInheritAssignment(boolean inheritAssignment)
        {
            this.inheritAssignment = inheritAssignment;
        }

        public void setInParamsMap(Map inParamsMap)
        {
            this.inParamsMap = inParamsMap;
        }

        public void setOutParamsMap(Map outParamsMap)
        {
            this.outParamsMap = outParamsMap;
        }

        /**
         * Orders rows by escalation interval through TimeInterval.compareTo. When this row's
         * interval is null, it ties with another null interval and sorts before a non-null one. A
         * non-EscalatorData argument throws ClassCastException.
         */
        public int compareTo(Object o)
        {
            EscalatorData e = (EscalatorData)o;

            if (escalationInterval != null)
            {
                return escalationInterval.compareTo(e.escalationInterval);
            }
            else
            {
                return e.escalationInterval == null ? 0 : -1;
            }
        }
    }

    ////////////////////////////////////////////////////////////////

    /** Wraps an instance of TimeInterval so we can provide custom rendering and editing thereof */
    private class TimeIntervalWrapper
    {
        /**
         * Pairs an interval with a working-days flag; the renderer and chooser only use the flag
         * for intervals counted in days.
         */
        private TimeInterval _timeInterval;
        private boolean _isWorkingDaysOnly;

        public TimeIntervalWrapper(final TimeInterval timeInterval, final boolean workingDaysOnly)
        {
            _timeInterval = timeInterval;
            _isWorkingDaysOnly = workingDaysOnly;
        }

        public TimeInterval getTimeInterval()
        {
            return _timeInterval;
        }


        public void setTimeInterval(TimeInterval timeInterval)
        {
            _timeInterval = timeInterval;
        }

        public boolean isWorkingDaysOnly()
        {
            return _isWorkingDaysOnly;
        }

        public void setWorkingDaysOnly(boolean workingDaysOnly)
        {
            _isWorkingDaysOnly = workingDaysOnly;
        }
    }

    ////////////////////////////////////////////////////////////////

    class AdditionalPropsRenderer implements TableCellRenderer
    {
        // Button shown in every cell of the column
        JButton _button = null;


        public AdditionalPropsRenderer()
        {
            // One button is shared by every cell of the column, and the cell value is ignored.
            _button = new JButton();
            _button.setText("...");
            _button.setToolTipText("Edit additional escalator properties...");
        }




        public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus,  int row, int column)
        {
            return _button;
        }
    }

    ////////////////////////////////////////////////////////////////

    private class AdditionalPropsEditor extends AbstractCellEditor implements TableCellEditor, ActionListener
    {
        /**
         * Editor for the extra-properties column. It holds the row being edited and reuses one
         * dialog for all rows.
         */
        JButton _button;
        protected static final String EDIT = "edit";
        EscalatorAdditionalPropertiesDialog _propsDialog = null;
        EscalatorData _escalator = null;

        public AdditionalPropsEditor()
        {
            _button = new JButton();
            _button.setText("...");
            _button.setActionCommand(EDIT);
            _button.addActionListener(this);

            // The server is asked once, when the editor is built in the table constructor. Unlike
            // displayAdditionalProperties, this flag is not refreshed later.
            final boolean supportsAssignmentInheritance = isInteractiveTask(_nodePrimitive.getNode().getId());

            _propsDialog = new EscalatorAdditionalPropertiesDialog(_processVersion, supportsAssignmentInheritance);
        }

        /**
         * The EDIT command comes from the cell button. It loads the row into the dialog and shows
         * it beside the button. Any other action command takes the dialog's escalator as the new
         * value and hides the dialog.
         */
        public void actionPerformed(ActionEvent e)
        {
            if (EDIT.equals(e.getActionCommand())) {

                _propsDialog.setEscalator(_escalator);

                // Display the additional properties dialog.
                _propsDialog.setVisible(true, _button);
                // Stopping the edit makes the table read getCellEditorValue and pass it to
                // setValueAt for this column, which puts it into the row list.
                fireEditingStopped(); //Make the renderer reappear.

            } else { //User confirmed the additional properties dialog.

                _escalator = _propsDialog.getEscalator();
                _propsDialog.setVisible(false);
            }
        }

        //Implement the one CellEditor method that AbstractCellEditor doesn't.
        public Object getCellEditorValue() {
            // If the dialog was closed without confirming, this is still the row object given in
            // getTableCellEditorComponent.
            return _escalator;
        }

        //Implement the one method defined by TableCellEditor.
        public Component getTableCellEditorComponent(JTable table,
                                                     Object value,
                                                     boolean isSelected,
                                                     int row,
                                                     int column)
        {
            // The value is the EscalatorData that getValueAt returns for the extra-properties
            // column.
            _escalator = (EscalatorData)value;
            return _button;
        }
    }

    ////////////////////////////////////////////////////////////////

    class TimeIntervalRenderer extends DefaultTableCellRenderer
    {
        public TimeIntervalRenderer()
        {
            super();
        }

        /**
         * DefaultTableCellRenderer calls setValue for each cell it paints, so the interval cell
         * shows the same text as the editor's button.
         */
        public void setValue(Object value)
        {
            setText(GetTimeIntervalString((TimeIntervalWrapper)value));
        }
    }

    ////////////////////////////////////////////////////////////////

    private class TimeIntervalEditor  extends AbstractCellEditor implements TableCellEditor, ActionListener
    {
        TimeIntervalWrapper timeIntervalWrapper;
        JButton button;
        TimeIntervalChooser timeIntervalChooser;
        protected static final String EDIT = "edit";

        /**
         * The borderless, left-aligned button looks like a plain cell until it is clicked.
         */
        public TimeIntervalEditor()
        {
            button = new JButton();
            button.setActionCommand(EDIT);
            button.addActionListener(this);
            button.setBorderPainted(false);
            button.setHorizontalAlignment(SwingConstants.LEFT);

            // The chooser gets this editor as the listener for its OK button. An OK click arrives
            // here with the button's default action command, its "OK" label, which is not EDIT.
            timeIntervalChooser = new TimeIntervalChooser(button, this);
        }

        public void actionPerformed(ActionEvent e)
        {
            if (EDIT.equals(e.getActionCommand()))
            {
                // Loads the current cell value into the dialog before showing it, so the dialog
                // opens on this cell's interval.
                timeIntervalChooser.setTimeIntervalWrapper(timeIntervalWrapper);

                // Make the dialog appear.
                timeIntervalChooser.setVisible(true, button);
                // The table then reads getCellEditorValue. Cancel only hides the dialog, so the
                // value is still the wrapper loaded in getTableCellEditorComponent.
                fireEditingStopped(); //Make the renderer reappear.
            }
            else
            {
                // OK only takes effect when validation passes; otherwise the dialog stays open and
                // the stored wrapper is kept.
                final boolean validated = timeIntervalChooser.validateSelection();
                if (validated)
                {
                    timeIntervalWrapper = timeIntervalChooser.getTimeIntervalWrapper();
                    timeIntervalChooser.setVisible(false);
                }
            }
        }

        //Implement the one CellEditor method that AbstractCellEditor doesn't.
        public Object getCellEditorValue() {
            return timeIntervalWrapper;
        }

        //Implement the one method defined by TableCellEditor.
        public Component getTableCellEditorComponent(JTable table,
                                                     Object value,
                                                     boolean isSelected,
                                                     int row,
                                                     int column)
        {
            // Keeps the row's wrapper so Cancel returns it unchanged, and labels the button with
            // the same text the renderer uses.
            timeIntervalWrapper = (TimeIntervalWrapper)value;
            button.setText(GetTimeIntervalString(timeIntervalWrapper));
            return button;
        }
    }

    ////////////////////////////////////////////////////////////////

    private class TimeIntervalChooser extends ModalDialog implements ActionListener
    {
        /**
         * Five mutually exclusive interval kinds. Only the inputs of the selected kind are
         * enabled, and only they are read by getTimeIntervalWrapper.
         */
        JRadioButton _monthsRB = new JRadioButton();
        JRadioButton _weeksRB = new JRadioButton();
        JRadioButton _daysRB = new JRadioButton();
        JRadioButton _timeRB = new JRadioButton();
        JRadioButton _dynamicRB = new JRadioButton();
        JCheckBox _workingCB = new JCheckBox("Working days only");
        /**
         * Lists the process's date and time fields, with PLEASE_SELECT first.
         */
        JComboBox _dynamicAttribute;

        JSpinner _msSpinner = null, _sSpinner = null, _minSpinner = null, _hSpinner = null, _dSpinner = null, _wSpinner = null;

        /**
         * Editor that handles the OK button, including validation and closing.
         */
        private ActionListener _okListener;
        /**
         * Placeholder first entry in the attribute list; it is never stored, since
         * getTimeIntervalWrapper turns it into null.
         */
        private static final String PLEASE_SELECT = "Please Select";

        private static final String DYNAMIC_HELP =
            "Specify a process attribute to contain an <u>absolute</u> date/time to be<br>evaluated at runtime.";

        public final static String DOC_BOOKMARK = "#Escalator_time_interval";

        public TimeIntervalChooser(JButton button, ActionListener okListener) throws HeadlessException
        {
            // The dialog is parented to the frame that contains the cell button.
            super(JOptionPane.getFrameForComponent(button));

            setupPanel(okListener);
        }

        private void setupPanel(ActionListener okListener)
        {
            setTitle("Escalator Date/Time specification");

            // Stored before the buttons are built, because the OK button is wired to it below.
            _okListener = okListener;

            _msSpinner = new SpinnerFactory().createSpinner(0, 0);
            _wSpinner = new SpinnerFactory().createSpinner(0, 0);
            _dSpinner = new SpinnerFactory().createSpinner(0, 0);
            _hSpinner = new SpinnerFactory().createSpinner(0, 0);
            _minSpinner = new SpinnerFactory().createSpinner(0, 0);
            _sSpinner = new SpinnerFactory().createSpinner(0, 0);

            JLabel monthsLabel = new JLabel("Months");
            JLabel weeksLabel = new JLabel("Weeks");
            JLabel daysLabel = new JLabel("Days");
            JLabel timeLabel = new JLabel("Hours/mins/secs");

            JLabel dynamicLabel = new JLabel("Dynamic");
            JLabel dynamicHelpLabel = new JLabel(new HTMLText(DYNAMIC_HELP).toHTML());

            // The button group makes the five radio buttons exclusive. Each one also notifies this
            // dialog so actionPerformed can switch which inputs are enabled.
            ButtonGroup bg = new ButtonGroup();
            bg.add(_monthsRB);
            bg.add(_weeksRB);
            bg.add(_daysRB);
            bg.add(_timeRB);
            bg.add(_dynamicRB);

            _monthsRB.addActionListener(this);
            _weeksRB.addActionListener(this);
            _daysRB.addActionListener(this);
            _timeRB.addActionListener(this);
            _dynamicRB.addActionListener(this);

            _dynamicAttribute = buildProcessAttributeList();

            JPanel buttonPanel = new JPanel();
            JButton okButton = new JButton("OK");
            // OK is not handled in this dialog; validation and hiding happen in the listener
            // passed in.
            okButton.addActionListener(_okListener);
            JButton cancelButton = new JButton("Cancel");
            // Cancel only hides the dialog and changes no field or stored value.
            cancelButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    setVisible(false);
                }
            });
            JButton helpButton = new JButton("Help");
            helpButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Opens the help page at the escalator time-interval bookmark.
                    DesignerHelper.displayHelpPage("doc/Working_with_WfMS.htm" + DOC_BOOKMARK);
                }
            });
            buttonPanel.add(okButton);
            buttonPanel.add(cancelButton);
            buttonPanel.add(helpButton);

            // Build up some panels
            FormLayout layout1 = new FormLayout(
                    "4dlu, pref, 2dlu, pref, 6dlu, pref, 1dlu, pref, 6dlu, pref:grow, 1dlu, pref:grow, 4dlu, pref:grow, 1dlu, pref:grow, 4dlu",
                    "4dlu, pref,4dlu, pref, 4dlu, pref, 4dlu, pref, 4dlu, pref, 4dlu");
            // Odd columns are gaps, and components sit in columns 2 to 16. Each of rows 2, 4, 6
            // and 8 holds a radio button, a label and a spinner. The time row adds minute and
            // second spinners with unit labels, and the working-days box spans columns 10 to 16 on
            // the days row.
            PanelBuilder pb1 = new PanelBuilder(layout1);
            CellConstraints cc1 = new CellConstraints();
            pb1.add(_monthsRB, cc1.xy(2, 2));
            pb1.add(monthsLabel, cc1.xy(4, 2));
            pb1.add(_msSpinner, cc1.xy(6, 2));
            pb1.add(_weeksRB, cc1.xy(2, 4));
            pb1.add(weeksLabel, cc1.xy(4, 4));
            pb1.add(_wSpinner, cc1.xy(6, 4));
            pb1.add(_daysRB, cc1.xy(2, 6));
            pb1.add(daysLabel, cc1.xy(4, 6));
            pb1.add(_dSpinner, cc1.xy(6, 6));
            pb1.add(_workingCB, cc1.xyw(10, 6, 7));
            pb1.add(_timeRB, cc1.xy(2, 8));
            pb1.add(timeLabel, cc1.xy(4, 8));
            pb1.add(_hSpinner, cc1.xy(6, 8));
            pb1.add(new JLabel("h"), cc1.xy(8, 8));
            pb1.add(_minSpinner, cc1.xy(10, 8));
            pb1.add(new JLabel("mins"), cc1.xy(12, 8));
            pb1.add(_sSpinner, cc1.xy(14, 8));
            pb1.add(new JLabel("secs"), cc1.xy(16, 8));

            pb1.getPanel().setBorder(new TitledBorder("Specific date/time interval"));

            // Dynamic section: the help text spans the top row, the radio button and label sit
            // below it, and the attribute list is indented one step further.
            FormLayout layout2 = new FormLayout("4dlu, pref, 4dlu, 10dlu, pref, 4dlu, fill:pref:grow, 4dlu", "4dlu, pref, 4dlu, pref, 2dlu, pref, 4dlu");
            PanelBuilder pb2 = new PanelBuilder(layout2);
            CellConstraints cc2 = new CellConstraints();
            pb2.add(dynamicHelpLabel, cc1.xyw(2, 2, 6));
            pb2.add(_dynamicRB, cc2.xy(2, 4));
            pb2.add(dynamicLabel, cc1.xyw(4, 4, 2));
            pb2.add(new JLabel("Process Attribute:"), cc2.xy(5, 6));
            pb2.add(_dynamicAttribute, cc2.xy(7, 6));
            pb2.getPanel().setBorder(new TitledBorder("Dynamic date/time"));

            FormLayout layout3 = new FormLayout("4dlu, pref:grow, 4dlu", "4dlu, pref:grow, 4dlu, , pref:grow, 4dlu, pref, 4dlu");
            PanelBuilder pb3 = new PanelBuilder(layout3);
            CellConstraints cc3 = new CellConstraints();
            // Stacks the fixed-interval panel, the dynamic panel and the button row vertically.
            pb3.add(pb1.getPanel(), cc3.xy(2, 2));
            pb3.add(pb2.getPanel(), cc3.xy(2, 4));
            pb3.add(buttonPanel, cc3.xy(2, 6));

            setContentPane(pb3.getPanel());
            // Sizes the dialog to its content once. The layout is built a single time per chooser
            // and reused for each edit.
            pack();
        }

        /**
         * Collects the names of job-context fields whose input format FieldInputTypes.isDateOrTime
         * accepts, sorts them and puts PLEASE_SELECT at index 0. The list is built once, when the
         * dialog is created.
         */
        private JComboBox buildProcessAttributeList()
        {
            Vector attrs = new Vector();

            Iterator iter = _processVersion.getJobContext().getFields().values().iterator();
            while(iter.hasNext())
            {
                FormFieldI ff = (FormFieldI)iter.next();
                String type = ff.getInputFormat();
                if(FieldInputTypes.isDateOrTime(type))
                {
                    attrs.add(ff.getFieldName());
                }
            }

            Collections.sort(attrs);

            attrs.insertElementAt(PLEASE_SELECT, 0);

            return new JComboBox(attrs);
        }

        /**
         * Positions the dialog relative to the given component before showing it.
         */
        public void setVisible(boolean b, Component c)
        {
            this.setLocationRelativeTo(c);
            super.setVisible(b);
        }

        /**
         * Loads only the largest nonzero unit, like the renderer, and clicks its radio button. The
         * click fires actionPerformed, which enables the matching inputs. For 1 week and 3 days
         * the weeks spinner shows 1, and OK then yields an interval of exactly 1 week.
         */
        public void setTimeIntervalWrapper(final TimeIntervalWrapper timeIntervalWrapper)
        {
            final TimeInterval timeInterval = timeIntervalWrapper.getTimeInterval();
            if (timeInterval instanceof DynamicTimeInterval)
            {
                String attr = ((DynamicTimeInterval) timeInterval).getDynamicProcessAttributeName();

                // A missing attribute selects the placeholder. A name not in the list leaves the
                // selection unchanged, because JComboBox ignores unknown items when it is not
                // editable.
                if(StringUtil.isStringNullOrEmpty(attr)) attr = PLEASE_SELECT;

                _dynamicAttribute.setSelectedItem(attr);
                _dynamicRB.doClick();
            }
            else
            {
                if(timeInterval.getMonths() > 0)
                {
                    _msSpinner.setValue( new Integer( timeInterval.getMonths() ));
                    _monthsRB.doClick();
                }
                else
                {
                    if(timeInterval.getWeeks() > 0)
                    {
                        _wSpinner.setValue( new Integer( timeInterval.getWeeks() ));
                        _weeksRB.doClick();
                    }
                    else
                    {
                        // Spinners of other kinds keep earlier values. That is harmless because
                        // getTimeIntervalWrapper reads only the selected kind.
                        if( timeInterval.getDays() > 0 )
                        {
                            _dSpinner.setValue( new Integer( timeInterval.getDays() ));
                            _daysRB.doClick();
                            // The working-days box is only loaded for day intervals, the only case
                            // where it is read back.
                            _workingCB.setSelected(timeIntervalWrapper.isWorkingDaysOnly());
                        }
                        else
                        {
                            _hSpinner.setValue( new Integer( timeInterval.getHours() ));
                            _minSpinner.setValue( new Integer( timeInterval.getMinutes() ));
                            _sSpinner.setValue( new Integer( timeInterval.getSeconds() ));
                            _timeRB.doClick();
                        }
                    }
                }
            }
        }

        /**
         * Rejects only a dynamic interval with no attribute chosen. Fixed intervals pass,
         * including an all-zero one.
         */
        public boolean validateSelection()
        {
            if(_dynamicRB.isSelected() && ((String)_dynamicAttribute.getSelectedItem()).equals(PLEASE_SELECT))
            {
                DesignerHelper.displayErrorMessage(null, "Please select a process attribute");
                _dynamicAttribute.requestFocus();

                return false;
            }

            return true;
        }

        /**
         * Builds a new wrapper from the selected kind. The dynamic case maps the placeholder or an
         * empty choice to a null attribute name. Each fixed kind puts its spinner value in its own
         * argument position and sets the rest to zero.
         */
        public TimeIntervalWrapper getTimeIntervalWrapper()
        {
            TimeInterval timeInterval = null;
            boolean isWorkingDaysOnly = false;

            if (_dynamicRB.isSelected())
            {
                String attr = (String)_dynamicAttribute.getSelectedItem();
                if(StringUtil.isStringNullOrEmpty(attr) || attr.equals(PLEASE_SELECT)) attr = null;
                timeInterval = new DynamicTimeInterval(attr);
            }
            else
            {
                if (_monthsRB.isSelected())
                {
                    timeInterval = new TimeInterval(SpinnerFactory.getValue(_msSpinner), 0, 0, 0, 0, 0);
                }
                else if (_weeksRB.isSelected())
                {
                    timeInterval = new TimeInterval(0, SpinnerFactory.getValue(_wSpinner), 0, 0, 0, 0);
                }
                else if (_daysRB.isSelected())
                {
                    timeInterval = new TimeInterval(0, 0, SpinnerFactory.getValue(_dSpinner), 0, 0, 0);
                    // The working-days flag is only taken for day intervals and is false for every
                    // other kind.
                    isWorkingDaysOnly = _workingCB.isSelected();
                }
                else
                {
                    // Used when the time radio is selected and also when none is, so a dialog with
                    // no selection yields hours, minutes and seconds.
                    timeInterval = new TimeInterval(0, 0, 0, SpinnerFactory.getValue(_hSpinner), SpinnerFactory.getValue(_minSpinner), SpinnerFactory.getValue(_sSpinner));
                }
            }

            return new TimeIntervalWrapper(timeInterval, isWorkingDaysOnly);
        }

        /**
         * Enables only the inputs of the clicked kind and disables the rest. For the days kind
         * this also enables the working-days box, and for the dynamic kind the attribute list.
         */
        public void actionPerformed(ActionEvent e)
        {
            Object source = e.getSource();
            if (source == _monthsRB)
            {
                _msSpinner.setEnabled(true);
                _wSpinner.setEnabled(false);
                _dSpinner.setEnabled(false);
                _workingCB.setEnabled(false);
                _hSpinner.setEnabled(false);
                _minSpinner.setEnabled(false);
                _sSpinner.setEnabled(false);
                _dynamicAttribute.setEnabled(false);
            }
            else if (source == _weeksRB)
            {
                _msSpinner.setEnabled(false);
                _wSpinner.setEnabled(true);
                _dSpinner.setEnabled(false);
                _workingCB.setEnabled(false);
                _hSpinner.setEnabled(false);
                _minSpinner.setEnabled(false);
                _sSpinner.setEnabled(false);
                _dynamicAttribute.setEnabled(false);
            }
            else if (source == _daysRB)
            {
                _msSpinner.setEnabled(false);
                _wSpinner.setEnabled(false);
                _dSpinner.setEnabled(true);
                _workingCB.setEnabled(true);
                _hSpinner.setEnabled(false);
                _minSpinner.setEnabled(false);
                _sSpinner.setEnabled(false);
                _dynamicAttribute.setEnabled(false);
            }
            else if (source == _timeRB)
            {
                _msSpinner.setEnabled(false);
                _wSpinner.setEnabled(false);
                _dSpinner.setEnabled(false);
                _workingCB.setEnabled(false);
                _hSpinner.setEnabled(true);
                _minSpinner.setEnabled(true);
                _sSpinner.setEnabled(true);
                _dynamicAttribute.setEnabled(false);
            }
            else if (source == _dynamicRB)
            {
                _msSpinner.setEnabled(false);
                _wSpinner.setEnabled(false);
                _dSpinner.setEnabled(false);
                _workingCB.setEnabled(false);
                _hSpinner.setEnabled(false);
                _minSpinner.setEnabled(false);
                _sSpinner.setEnabled(false);
                _dynamicAttribute.setEnabled(true);
            }
        }
    }
}
