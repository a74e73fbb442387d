/*
 * Maps each PrintForm to its PrintFormUpdate in a HashMap. A second addUpdate for the same form
 * replaces the first. getUpdatedForms returns the live key-set view.
 */
package com.evvalio.ufs.designer.client.printing.action;

import com.evvalio.ufs.printing.model.PrintForm;

import java.util.Collection;
import java.util.HashMap;

/**
 * Holds PrintFormUpdates for a collection of PrintForms
 */
public class PrintFormUpdateHolder
    {
    HashMap _updates = new HashMap();

    public void addUpdate(PrintForm printForm, PrintFormUpdate printFormUpdate)
        {
        _updates.put(printForm, printFormUpdate);
        }

    public Collection getUpdatedForms()
        {
        return _updates.keySet();
        }

    public PrintFormUpdate getUpdateForPrintForm(PrintForm printForm)
        {
        // Returns null for a form that has no update.
        return (PrintFormUpdate) _updates.get(printForm);
        }
    }
