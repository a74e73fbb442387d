package com.evvalio.ufs.workflow.resource.example;

import com.evvalio.ufs.workflow.resource.AssignmentExpressionComponent;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.regex.Pattern;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * There are two layouts. With pools, a Role/Person radio pair sits on row 0 and the name field on
 * row 1. Without pools, only the name row exists and _roleButton and _actorButton stay null. A
 * role is stored as ROLE(name) and a person as the bare name.
 */
public class AssignmentExpressionComponentImpl extends AssignmentExpressionComponent {

    private boolean _supportsPools = true;
    private JTextField _name = null;
    private JRadioButton _roleButton = null;
    private JRadioButton _actorButton = null;

    /**
     * Together these wrap a role name; for example, "sales" becomes "ROLE(sales)". extractRole
     * strips them off again.
     */
    protected static final String EXPRESSION_PREFIX = "ROLE(";
    protected static final String EXPRESSION_SUFFIX = ")";

    public AssignmentExpressionComponentImpl(boolean supportsPools) {
        _supportsPools = supportsPools;

        GridBagLayout grid = new GridBagLayout();
        setLayout(grid);

        // ypos is incremented only after the button row, so the name row lands on row 1 with pools
        // and on row 0 without them.
        int ypos = 0;
        GridBagConstraints constraints = null;
        // Add the role button if appropriate
        if (supportsPools) {
            _roleButton = new JRadioButton("Role");
            _actorButton = new JRadioButton("Person");

            ButtonGroup group = new ButtonGroup();
            group.add(_roleButton);
            group.add(_actorButton);
            // Empty label in the first column, above the name label
            JLabel dummy = new JLabel();
            constraints = new GridBagConstraints(0, ypos, // gridx, gridy
                    1, 1, // spans rows and columns
                    0.0, 0.0, // wx and wy
                    GridBagConstraints.NORTHEAST, // anchor
                    GridBagConstraints.NONE, // fill
                    new Insets(0, 0, 6, 12), 0, 0 // ipadx and ipady
                    ); // end of gridbagconstraints
            grid.setConstraints(dummy, constraints);
            add(dummy);

            // 1 grid will be the button
            constraints = new GridBagConstraints(1, ypos, // gridx, gridy
                    1, 1, // spans rows and columns
                    0.0, 0.0, // wx and wy
                    GridBagConstraints.NORTHEAST, // anchor
                    GridBagConstraints.NONE, // fill
                    new Insets(0, 0, 6, 12), 0, 0 // ipadx and ipady
                    ); // end of gridbagconstraints
            grid.setConstraints(_roleButton, constraints);
            add(_roleButton);

            // Next grid will be the button
            constraints = new GridBagConstraints(2, ypos++, 1, 1, // gridx, gridy, spans
                    0.0, 0.0, // wx, wy : do not grow
                    GridBagConstraints.NORTHWEST, // anchor, fill
                    GridBagConstraints.NONE, new Insets(0, 0, 6, 0), 0, 0 // ipadx and ipady
                    ); // end of gridbagconstraints
            grid.setConstraints(_actorButton, constraints);
            add(_actorButton);
            // Role is preselected, so getExpression wraps the name unless Person is chosen.
            _roleButton.setSelected(true);
        }

        // Add the name text component
        JLabel nameLabel = new JLabel("Name");
        constraints = new GridBagConstraints(0, ypos, // gridx, gridy
                1, 1, // spans rows and columns
                0.0, 0.0, // wx, wy : do not grow
                GridBagConstraints.NORTHWEST, // anchor, fill
                GridBagConstraints.HORIZONTAL, new Insets(supportsPools ? 0 : 12, 0, 0, 12), 0, 0 // ipadx and ipady
                ); // end of gridbagconstraints
        grid.setConstraints(nameLabel, constraints);
        add(nameLabel);

        _name = new JTextField();
        constraints = new GridBagConstraints(1, ypos, // gridx, gridy
                2, 1, // spans rows and columns
                1.0, 1.0, // wx, wy : grow
                GridBagConstraints.NORTHWEST, // anchor, fill
                GridBagConstraints.HORIZONTAL, new Insets(supportsPools ? 0 : 12, 0, 0, 0), 0, 0 // ipadx and ipady
                ); // end of gridbagconstraints
        grid.setConstraints(_name, constraints);
        add(_name);
    }

    /**
     * The expression may contain the 'role' designator
     */
    private String extractRole(String assignmentExpression) {
        // Both the prefix and the suffix must match. "ROLE(sales)" gives "sales", while a bare
        // actor id, null, or any other text gives "".
        if (assignmentExpression != null && assignmentExpression.startsWith(EXPRESSION_PREFIX)
                && assignmentExpression.endsWith(EXPRESSION_SUFFIX)) {
            return assignmentExpression.substring(EXPRESSION_PREFIX.length(), assignmentExpression.length()
                    - EXPRESSION_SUFFIX.length());
        } else {
            return "";
        }
    }

    /**
     * Sets the expression value for the component.
     */
    @Override
    public void setExpression(String assignmentExpression) {
        // With pools, a bare actor id selects Person and is shown as is; anything else selects
        // Role and shows the extracted role name.
        if (_supportsPools) {
            boolean isActor = assignmentExpression != null && assignmentExpression.length() > 0
                    && !(assignmentExpression.startsWith(EXPRESSION_PREFIX)
                            && assignmentExpression.endsWith(EXPRESSION_SUFFIX));
            if (isActor) {
                _actorButton.setSelected(true);
                _name.setText(assignmentExpression);
            } else {
                _roleButton.setSelected(true);
                _name.setText(extractRole(assignmentExpression));
            }
        } else {
            _name.setText(assignmentExpression);
        }
    }

    /**
     * Gets the expression value for the component.
     */
    @Override
    public String getExpression() {
        // The _supportsPools test must come first: _roleButton is null without pools, and the
        // short-circuit skips that call.
        if (_supportsPools && _roleButton.isSelected()) {
            return EXPRESSION_PREFIX + _name.getText() + EXPRESSION_SUFFIX;
        } else {
            return _name.getText();
        }
    }

    /**
     * Validate the name
     */
    @Override
    public boolean validateExpression() {
        String name = _name.getText();
        // This separate empty check is needed because the pattern uses *, which also accepts the
        // empty string.
        if (name.length() == 0) {
            return false;
        }

        // Only ASCII letters and digits are accepted, so a name such as "jo.smith" or "sales team"
        // is rejected. The check applies to the typed name, not to the wrapped ROLE(...) form.
        if (!Pattern.matches("[0-9A-Za-z]*", name)) {
            return false;
        }

        return true;
    }

    /**
     * Gets the error message associated with validation errors
     *  in this component
     */
    @Override
    public String getErrorMessage() {
        String name = _name.getText();
        boolean isRole = false;
        // _roleButton is null without pools, so the messages then always say "name".
        if (_roleButton != null) {
            isRole = _roleButton.isSelected();
        }
        if (name.length() == 0) {
            return "A " + (isRole ? "role" : "name") + " has not been set";
        }

        if (!Pattern.matches("[0-9A-Za-z]*", name)) {
            return (isRole ? "Role name " : "Name ") + name + " is not alphanumeric";
        }
        // A null return means the text is valid. These checks repeat those in validateExpression,
        // and the two methods must be kept in step.
        return null;
    }

    /**
     * Sets the editability of the name field and enables or
     * disables the role/person buttons.
     */
    @Override
    public void setEnabled(boolean enabled) {
        // This uses setEditable rather than setEnabled, so the text remains readable and
        // selectable while locked. The panel itself is not disabled.
        _name.setEditable(enabled);
        if (_roleButton != null) {
            _roleButton.setEnabled(enabled);
        }
        if (_actorButton != null) {
            _actorButton.setEnabled(enabled);
        }
    }

    /**
     * Shows both variants in one frame so the two layouts can be compared by eye.
     */
    public static void main(String argv[]) {

        JFrame frame = new JFrame();
        Container contentPane = frame.getContentPane();
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
        JLabel l1 = new JLabel("Supports pools");
        l1.setAlignmentX(.5f);
        contentPane.add(l1);
        contentPane.add(new AssignmentExpressionComponentImpl(true));

        JLabel l2 = new JLabel("ActorId ONLY");
        l2.setAlignmentX(.5f);
        contentPane.add(l2);
        contentPane.add(new AssignmentExpressionComponentImpl(false));

        frame.pack();
        frame.setVisible(true);

    }

}
