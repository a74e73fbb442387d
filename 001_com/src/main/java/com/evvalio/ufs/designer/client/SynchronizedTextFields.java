/*
 * Copies the master field's text into the slave on every master caret move while syncing is on.
 * Syncing turns on whenever the two texts match, and it is checked again each time the master
 * gains focus.
 */
package com.evvalio.ufs.designer.client;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**<p>Synchronizes two textfields so that they always have the same text */
public class SynchronizedTextFields implements CaretListener,FocusListener{
	JTextField tfMaster;
	JTextField tfSlave;
	boolean syncOn = false;

	public SynchronizedTextFields(JTextField master,JTextField slave){
		tfMaster = master;
		tfSlave  = slave;
		master.addCaretListener(this);
		master.addFocusListener(this);
	if (master.getText().equals(slave.getText())) syncOn = true;
	}

	public void caretUpdate(CaretEvent e){
	String s = ((JTextField) e.getSource()).getText();
		if (tfMaster.getText().equals(tfSlave.getText())) syncOn = true;
		// Once syncing is on, copying continues even after the texts differ; only focusGained can
		// turn it off.
		if (syncOn) tfSlave.setText(tfMaster.getText());
	}

	@Override
	public void focusGained(FocusEvent e){
		syncOn = false;
		if (tfMaster.getText().equals(tfSlave.getText())) syncOn = true;
	}

	@Override
	public void focusLost(FocusEvent e){}

}
