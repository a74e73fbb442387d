package com.evvalio.ufs.workflow.resource;

import javax.swing.JPanel;

/**
 * A Swing panel for editing an assignment expression. AssignmentHandler supplies one variant for
 * items that support pools and another for items that take only an actor id.
 */
public abstract class AssignmentExpressionComponent extends JPanel {

    /**
     * Set the text to display when the component is first displayed
     */
    public abstract void setExpression(String expression);

    /**
     * Returns the edited expression; this is the counterpart of setExpression.
     */
    public abstract String getExpression();

    /**
     * Validate the data contained within the component. Return
     * true if the data is valid, else false.
     */
    public abstract boolean validateExpression();

    /**
     * Get the message to be displayed on bad data.
     */
    public abstract String getErrorMessage();

    /**
     * Set the editable status of the component
     */
    @Override
    public abstract void setEnabled(boolean editable);

}
