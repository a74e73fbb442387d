package com.evvalio.ufs.designer.client;

import com.evvalio.common.ObjectCloner;
import com.evvalio.common.gui.components.ToggleButtonLabel;
import com.evvalio.common.gui.dialogs.ModalDialog;
import com.evvalio.common.gui.panels.GridBagPanel;
import com.evvalio.ufs.designer.server.CalendarCommand;
import com.evvalio.ufs.kernel.ExceptionWrapper;
import com.evvalio.ufs.kernel.calendar.NonWorkingDay;
import com.evvalio.ufs.kernel.calendar.OrganisationCalendar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

/**
 * Dialog box for viewing and editing the organisation's calendar. Non-working days
 * may be added or removed.
 * <p/>
 * Rule-imposed non-working days are displayed differently from explicits
 * and can't be toggled.
 * <p/>
 * One may set a description for a non-working day by clicking on it with
 * the right mouse button.
 * <p/>
 */
public class CalendarDialog extends ModalDialog {

    /**
     * NUM_DAYS is the number of grid columns, one per weekday.
     */
    private static final int NUM_WEEKS = 5,
                             NUM_DAYS  = 7;

    /**
     * If today's year is Y, the year list runs from Y-3 to Y+9: thirteen entries. The upper bound
     * is exclusive.
     */
    private static final int SHOW_YEARS_BEFORE_TODAY = 3,
                             SHOW_YEARS_AFTER_TODAY  = 10;

    /**
     * The array is ordered Sunday first, so Calendar day constants 1 to 7 map to indexes 0 to 6.
     */
    private static final String[] DAYS_OF_WEEK =  {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    private static final String[] MONTHS_OF_YEAR = {"January", "February", "March", "April", "May",
                                                    "June", "July", "August", "September", "October", "November", "December"};

    private JComboBox _yearChooser,
                      _monthChooser;

    private JButton _monthBack,
                    _monthForward;

    private MonthPanel _bodyPanel;

    /**
     * _orgCal receives the edits. _originalOrgCal is a deep copy taken at load or after the last
     * save. It is used for change detection and sent to the server as the optimistic-control copy.
     */
    private OrganisationCalendar _originalOrgCal = null,
                                 _orgCal         = null;


    public CalendarDialog() {
        super();
        setModal(true);
        setTitle("Organisation calendar");
        JPanel mainPanel = new JPanel(new BorderLayout());
        getContentPane().add(mainPanel);

        //load the calendar details from the server each time the dialog is opened
        try {
            // This must run before MonthPanel is built, because showMonth reads _orgCal. On
            // failure the constructor returns before creating any controls.
            loadNonWorkingDaysCache();
        } catch (Exception e) {
            DesignerHelper.displayErrorMessage(null, "Failed to load the organisation's calendar from the server." + ": " + e.getMessage());
            return;
        }

        // Preload the date to today.
        Calendar cal = Calendar.getInstance();

        // Combo box of years from three years ago up to the next ten years.

        _yearChooser = new JComboBox();
        int todaysYear = cal.get(Calendar.YEAR);
        for (int i = (todaysYear - SHOW_YEARS_BEFORE_TODAY);
             i < (todaysYear + SHOW_YEARS_AFTER_TODAY); i++) {
            // The year items are Integers, so every read of the year chooser casts to Integer.
            _yearChooser.addItem(new Integer(i));
        }

        _monthChooser = new JComboBox(MONTHS_OF_YEAR);

        _monthBack = new JButton("<");

        _monthBack.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // First month?
                int selectedIndex = _monthChooser.getSelectedIndex();

                if (selectedIndex > 0) {
                    _monthChooser.setSelectedIndex(selectedIndex - 1);

                    // Going back from February to January of the first listed year disables the
                    // back button.
                    if (selectedIndex == 1 &&
                        ((Integer)_yearChooser.getSelectedItem()).intValue() == todaysYear - SHOW_YEARS_BEFORE_TODAY) {
                        _monthBack.setEnabled(false);
                    }
                }
                else {
                    // Move on to the previous year.
                    int selYear = ((Integer)_yearChooser.getSelectedItem()).intValue();
                    if (selYear > todaysYear - SHOW_YEARS_BEFORE_TODAY) {
                        _monthChooser.setSelectedIndex(MONTHS_OF_YEAR.length - 1);
                        // Changing the month and then the year each fires ShowMonthAction, so the grid
                        // is redrawn twice.
                        _yearChooser.setSelectedItem(new Integer(selYear - 1));
                    }
                    else {
                        _monthBack.setEnabled(false);
                    }
                }
                _monthForward.setEnabled(true);
            }
        });

        _monthForward = new JButton(">");

        _monthForward.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Last month?
                int selectedIndex = _monthChooser.getSelectedIndex();

                if (selectedIndex < MONTHS_OF_YEAR.length - 1) {
                    _monthChooser.setSelectedIndex(selectedIndex + 1);

                    // Going forward from November to December of the last listed year (Y+9)
                    // disables the forward button.
                    if (selectedIndex == MONTHS_OF_YEAR.length - 2 &&
                        ((Integer)_yearChooser.getSelectedItem()).intValue() == todaysYear + SHOW_YEARS_AFTER_TODAY - 1) {
                        _monthForward.setEnabled(false);
                    }
                }
                else {
                    // Move on to the next year.
                    int selYear = ((Integer)_yearChooser.getSelectedItem()).intValue();
                    if (selYear < todaysYear + SHOW_YEARS_AFTER_TODAY - 1) {
                        _monthChooser.setSelectedIndex(0);
                        _yearChooser.setSelectedItem(new Integer(selYear + 1));
                    }
                    else {
                        _monthForward.setEnabled(false);
                    }
                }
                _monthBack.setEnabled(true);
            }
        });

        _bodyPanel = new MonthPanel();

        // Default to current date.
        int todaysMonth = getNormalisedMonth(cal);
        _yearChooser.setSelectedItem(new Integer(todaysYear));
        // The month is 1 to 12 and the combo index is 0 to 11, hence the minus one.
        _monthChooser.setSelectedIndex(todaysMonth - 1);

        // The listeners are added after the defaults are set, so the initial selection does not
        // redraw. MonthPanel already showed today's month.
        _monthChooser.addActionListener(new ShowMonthAction());
        _yearChooser.addActionListener(new ShowMonthAction());

        JPanel topPanel = new JPanel();
        topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.LINE_AXIS));
        topPanel.add(_yearChooser);
        topPanel.add(_monthChooser);
        topPanel.add(_monthBack);
        topPanel.add(_monthForward);

        JPanel bottomPanel = new JPanel();

        JButton saveButton = new JButton("Save changes");
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    save();
                }
                catch (Exception e1) {
                    DesignerHelper.displayErrorMessage(null, "Save failed: " + e1.getMessage());
                }
            }

        });

        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               // If saving fails, the dialog stays open so the edits are not lost.
               if (checkForChanges()) {
                   if (DesignerHelper.displayConfirmationMessage(null,
                                                                 "The calendar has been changed, do you want to save the changes before closing?")) {
                        try {
                            save();
                            close();
                        }
                        catch (Exception e1) {
                            DesignerHelper.displayErrorMessage(null, "Save failed: " + e1.getMessage());
                        }
                   }
                   else {
                       close();
                   }
               }
               else {
                   close();
               }
            }
        });

        bottomPanel.add(saveButton);
        bottomPanel.add(closeButton);

        mainPanel.add(topPanel, BorderLayout.NORTH);
        mainPanel.add(_bodyPanel, BorderLayout.CENTER);
        mainPanel.add(bottomPanel, BorderLayout.SOUTH);

        pack();
        setLocationRelativeTo(getOwner());
    }


    /**
     * Unsaved edits are any state where _orgCal differs from the copy taken at load or at the last
     * save.
     */
    private boolean checkForChanges() {
        return !_orgCal.equals(_originalOrgCal);
    }


    private int getNormalisedMonth(Calendar cal) {
        // January in the Calendar class is 0, which is ridiculous, I prefer
        // to think of Jan as the 1st month, obviously.
        return cal.get(Calendar.MONTH) + 1;
    }

    private class ShowMonthAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            _bodyPanel.showMonth(_monthChooser.getSelectedIndex() + 1,
                                 ((Integer)_yearChooser.getSelectedItem()).intValue());
        }
    }

    private class MonthPanel extends GridBagPanel {

        /**
         * Today's date is kept with a 1-based month, to match the month values passed to
         * makeDayButton.
         */
        private int _todaysMonth,
                    _todaysYear,
                    _todaysDayOfMonth;

        // Corresponding labels required for aiding the recycle of
        // components.
        private List _labels = new ArrayList();

        // Colours used for various buttons.
        private final Color WORKING_COLOR                  = Color.white,
                            NON_WORKING_COLOR_MANUAL       = new Color(150, 255, 100),
                            NON_WORKING_COLOR_FROM_RULE    = new Color(200, 255, 175),
                            WORKING_COLOR_OTHER_MONTH      = new Color(225, 225, 225),
                            NON_WORKING_COLOR_OTHER_MONTH  = new Color(150, 200, 100);


        public MonthPanel() {
            super();
            setBackground(Color.white);

            // Work out today's date-related info.
            Calendar cal = Calendar.getInstance();
            _todaysDayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
            _todaysMonth = getNormalisedMonth(cal);
            _todaysYear = cal.get(Calendar.YEAR);

            showMonth(_todaysMonth, _todaysYear);
        }


        public void showMonth(int month, int year) {

            // Clear the panel.
            clear();

            Calendar cal = Calendar.getInstance();
            // The month and year are set on a Calendar that starts at today. The week fields below
            // then decide the day.
            cal.set(Calendar.MONTH, month - 1); // January is 0, not 1!
            cal.set(Calendar.YEAR, year);

            // Find the first day of the week in the first week of the month.
            cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
            // Moves to the first occurrence of the week's first day within the month. If that
            // falls after the 1st, the grid steps back a week. For example, with Sunday-first
            // weeks and a month starting Wednesday, the first Sunday is the 5th, so the grid
            // starts on the Sunday before, which is in the previous month.
            cal.set(Calendar.DAY_OF_WEEK_IN_MONTH, 1);

            // If the first of the month is not the same day as the first day of the week.
            if (cal.get(Calendar.DAY_OF_MONTH) > 1) {
                cal.add(Calendar.WEEK_OF_YEAR, -1);
            }

            // Add in the column headings.
            for (int day = 0; day < NUM_DAYS; day++) {

                // Rotates the names to the locale's week start. With Monday first (2), column 0
                // gets index 1 "Mon" and column 6 gets (6+2-1)%7 = 0 "Sun".
                JLabel label = new JLabel(DAYS_OF_WEEK[(day + cal.getFirstDayOfWeek() - 1) % NUM_DAYS]);
                _labels.add(label);

                label.setHorizontalAlignment(SwingConstants.CENTER);
                label.setBackground(Color.darkGray);
                label.setForeground(Color.white);
                label.setOpaque(true);
                add(label, day, 0);
            }

            // Bang in the day buttons.
            int ypos = 1, xpos = 0;
            boolean done = false;

            while (!done) {
                int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
                int mmonth = getNormalisedMonth(cal);
                int yyear = cal.get(Calendar.YEAR);

                if (xpos == NUM_DAYS) {
                    // New row or end?
                    ypos++;
                    xpos = 0;

                    // Rows 1 to 6 are filled, so the grid always shows 42 days. That covers a
                    // month that spans six weeks.
                    if (ypos == NUM_DAYS) {
                        done = true;
                        continue;
                    }
                }

                // Days outside the requested month are drawn greyed. Only the month is compared,
                // not the year.
                ToggleButtonLabel button = makeDayButton(dayOfMonth, mmonth, yyear, mmonth == month);
                add(button, xpos++, ypos);

                // Adding to DAY_OF_YEAR rolls over into the next month or year.
                cal.add(Calendar.DAY_OF_YEAR, 1);
            }

            // Components were removed and added on a visible panel, so it is laid out and
            // repainted again.
            validate();
            repaint();
        }

        private ToggleButtonLabel makeDayButton(int dayOfMonth, int month, int year,
                                                boolean isThisMonth) {
            // Get the non-working day if it exists.
            NonWorkingDay nwd = _orgCal.getNonWorkingDay(year, month, dayOfMonth);

            // Create the button.
            ToggleButtonLabel button = new ToggleButtonLabel("" + dayOfMonth, false,
                                                    nwd == null || nwd.isExplicit());

            // Dates from the following month or the previous month are
            // displayed a little differently.
            if (isThisMonth) {
                if (nwd == null || nwd.isExplicit()) {
                    button.setPressedBackground(NON_WORKING_COLOR_MANUAL);
                }
                else {
                    button.setPressedBackground(NON_WORKING_COLOR_FROM_RULE);
                }

                button.setUnpressedBackground(WORKING_COLOR);
            }
            else {
                button.setPressedBackground(NON_WORKING_COLOR_OTHER_MONTH);
                button.setUnpressedBackground(WORKING_COLOR_OTHER_MONTH);
                button.setForeground(Color.gray);
            }

            _labels.add(button);


            // A selected button means a non-working day. Its description is stored as the rule and
            // shown as the tooltip.
            if (nwd != null) {

                // Set button 'on' state and description text.
                button.setSelected(true);

                if (nwd != null) {
                    button.setToolTipText(nwd.getRule());
                }
            }

            // Set border attribs for today.
            if (dayOfMonth == _todaysDayOfMonth && month == _todaysMonth
                && year == _todaysYear) {

                button.setBorder(BorderFactory.createLineBorder(Color.blue, 3));
            }
            else {
                // Other days get an empty 3-pixel border, so they stay the same size as today's
                // 3-pixel blue line border.
                button.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
            }

            // Rule-imposed days get no listeners.
            if (nwd == null || nwd.isExplicit()) {
                button.addActionListener(new NonWorkingDayActionListener(year, month, dayOfMonth));

                // Add popup menu for dates allowing a description to be set.
                button.addMouseListener(new DescriptionListener(year, month, dayOfMonth));
            }

            return button;
        }

        /**
         * Removes only what the previous showMonth added, then empties the list, so each month
         * starts from a bare grid.
         */
        private void clear() {
            for (Iterator iterator = _labels.iterator(); iterator.hasNext();) {
                JLabel label = (JLabel) iterator.next();
                remove(label);
            }
            _labels.clear();
        }
    }


    private class DescriptionListener extends MouseAdapter {

        private int _year,
                    _month,
                    _day;


        public DescriptionListener(int year, int month, int day) {
            super();
            _year = year;
            _month = month;
            _day = day;
        }

        //the popup trigger may come with the press or the release, depending on the platform
        public void mousePressed(MouseEvent e) {
            maybeDoPopup(e);
        }

        //allow right clicking to bring up option to add labels to particular calendar dates
        public void mouseReleased(MouseEvent e) {
            maybeDoPopup(e);
        }

        //if you right click on a non-working day you get offered a menu containing the option to set its description
        protected void maybeDoPopup(MouseEvent e) {

            // The menu is offered only for days that are non-working at the moment of the click.
            // Working days get no menu.
            if (e.isPopupTrigger()) {
                JPopupMenu popup = new JPopupMenu();

                ToggleButtonLabel button = (ToggleButtonLabel) e.getComponent();
                NonWorkingDay nwd = _orgCal.getNonWorkingDay(_year, _month, _day);

                if (nwd != null) {
                    popup.add(new SetDescriptionAction(nwd, button));
                    popup.show(button, e.getX(), e.getY());
                }
            }
        }

    }


    private class SetDescriptionAction extends AbstractAction {

        private NonWorkingDay    _day;
        private ToggleButtonLabel _button;


        public SetDescriptionAction(NonWorkingDay day, ToggleButtonLabel button) {
            super("Set description");
            _day = day;
            _button = button;
        }


        public void actionPerformed(ActionEvent e) {

            String desc = JOptionPane.showInputDialog(_button, "Enter a description for this non-working day",
                                                              "Holiday name", JOptionPane.PLAIN_MESSAGE);
            // A null result means the user cancelled. An empty string is stored as given.
            if (desc != null) {
                _day.setRule(desc);
                _button.setToolTipText(desc);
            }
        }
    }

    //deal with things like selecting and deselecting dates
    private class NonWorkingDayActionListener implements ActionListener {

        private int _year,
                    _month,
                    _day;


        public NonWorkingDayActionListener(int year, int month, int day) {
            super();
            _year = year;
            _month = month;
            _day = day;
        }


        public void actionPerformed(ActionEvent e) {

            ToggleButtonLabel toggleButton = (ToggleButtonLabel) e.getSource();
            // Selected means the day is now non-working.
            if (toggleButton.isSelected()) {
                _orgCal.addNonWorkingDay(_year, _month, _day);
            }
            else {
                _orgCal.removeNonWorkingDay(_year, _month, _day);
                // A removed day no longer has a description, so its tooltip is cleared.
                toggleButton.setToolTipText(null);
            }
        }
    }
    
	protected void loadNonWorkingDaysCache() throws Exception {
        CalendarCommand clientCommand = new CalendarCommand(ServerCommander.Instance().getSessionId());

        // Ask the server for the non-working days.
        clientCommand.addParameter("COMMAND_GET_NON_WORKING_DAYS", "");

        Object result = ServerCommander.Instance().callServer(clientCommand);
		//does the server spit an exception at us?
        if (result instanceof ExceptionWrapper){
            // The server returns failures wrapped instead of throwing them. Rethrowing lets the
            // caller show the message.
            throw ((ExceptionWrapper) result).exception;
        }
        _orgCal = (OrganisationCalendar) result;

        // Keep a copy of the original to check for changes.
        _originalOrgCal = (OrganisationCalendar) ObjectCloner.deepCopy(result);
    }

    protected void save() throws Exception {
        CalendarCommand clientCommand = new CalendarCommand(ServerCommander.Instance().getSessionId());

        // Send the non-working days to the server, along with the original for optimistic control.
        clientCommand.addParameter("COMMAND_SAVE_NON_WORKING_DAYS",_orgCal);
        clientCommand.addParameter("COMMAND_OPTIMISTIC_CONTROL", _originalOrgCal);

        Object result = ServerCommander.Instance().callServer(clientCommand);
        if (result instanceof ExceptionWrapper){
            // On failure _originalOrgCal is left unchanged, so a retry sends the same baseline.
            throw ((ExceptionWrapper) result).exception;
        }

        // The saved calendar becomes the new original.
        _originalOrgCal = (OrganisationCalendar) ObjectCloner.deepCopy(_orgCal);
    }
}
// End of class CalendarDialog.
