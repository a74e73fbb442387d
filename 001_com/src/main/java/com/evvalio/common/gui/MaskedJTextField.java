/*
 * Text field that filters key events against a mask string of allowed characters while masking is
 * enabled. processKeyEvent lets the editing and navigation keys in a fixed list through first,
 * then checks the typed character against the mask. By default the check ignores case and the mask
 * is letters, digits and space. setText applies the same mask to a whole string and ignores the
 * call if any character falls outside it.
 */
package com.evvalio.common.gui;

import java.awt.event.KeyEvent;
import java.util.Arrays;

import javax.swing.JTextField;

/** A JTextField that allows filtering of keys.
 */
@SuppressWarnings("serial")
public class MaskedJTextField extends JTextField
{
    /**
     * The trailing space in this mask and the other letter masks lets the space bar through.
     */
    public static final String MASK_ALPHA_LCASE = "abcdefghijklmnopqrstuvwxyz ";

    public static final String MASK_ALPHA_NUMERIC = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ ";

    public static final String MASK_ALPHA_UCASE = "ABCDEFGHIJKLMNOPQRSTUVWXYZ ";

    public static final String MASK_NUMERIC = "0123456789";

    /**
     * Only uppercase letters are listed, but with case ignored (the default) typed 'a' to 'f'
     * still pass.
     */
    public static final String MASK_HEXADECIMAL = "0123456789ABCDEF";

    /** These key codes are always allowed regardless of what the mask is */ 
    private final int[] ALWAYS_ALLOWED = {java.awt.event.KeyEvent.VK_BACK_SPACE,
                                          java.awt.event.KeyEvent.VK_DELETE,
                                          java.awt.event.KeyEvent.VK_UP,
                                          java.awt.event.KeyEvent.VK_DOWN,
                                          java.awt.event.KeyEvent.VK_LEFT,
                                          java.awt.event.KeyEvent.VK_RIGHT,
                                          java.awt.event.KeyEvent.VK_SHIFT,
                                          java.awt.event.KeyEvent.VK_HOME,
                                          java.awt.event.KeyEvent.VK_END};

    /**
     * When true, a character passes if either its uppercase or its lowercase form is in the mask.
     */
    private boolean ignoringCase = true;

    private boolean isMaskingEnabled = true;

    private String mask = MASK_ALPHA_NUMERIC; 
 
    public MaskedJTextField()
    {
        super(null, null, 0);
        Arrays.sort(ALWAYS_ALLOWED); 
    }

    public MaskedJTextField(int columns)
    {
        super(null, null, columns);
        Arrays.sort(ALWAYS_ALLOWED); 
    }

    public MaskedJTextField(String mask)
    {
        super(null, null, 0);
        Arrays.sort(ALWAYS_ALLOWED); 
        setMask(mask);
    }

    public String getMask()
    {
        return mask;
    }

    public boolean isIgnoringCase()
    {
        return ignoringCase;
    }

    public boolean isMaskingEnabled()
    {
        return isMaskingEnabled;
    }

    public void setIgnoringCase(boolean ignoringCase)
    {
        this.ignoringCase = ignoringCase;
    }

    public void setMask(String mask)
    {
        this.mask = mask;
    }

    public void setMaskingEnabled(boolean isMaskingEnabled)
    {
        this.isMaskingEnabled = isMaskingEnabled;
    }

    /**
     * Matches each character exactly, whatever the case setting and even when masking is disabled;
     * one bad character rejects the whole string. For example, "1F" passes the hexadecimal mask
     * but "1f" leaves the old text in place.
     */
    public void setText(String text)
    {
        for (int i = 0; i < text.length(); i++)
        {
            if (getMask().indexOf(text.charAt(i)) < 0) { return; }
        }

        super.setText(text);
    }

    protected void processKeyEvent(KeyEvent e)
    {
        // With masking off, every event reaches the normal text handling unfiltered.
        if (!isMaskingEnabled()) { super.processKeyEvent(e); return; }        

        char typed = e.getKeyChar();
        // Navigation keys are matched by key code on press and release events; key-typed events
        // carry the character instead, which the mask checks below.
        int code = e.getKeyCode();

        // The first thing we do is handle "always allowed" keys
        for (int i=0; i<ALWAYS_ALLOWED.length; i++) {
            if (ALWAYS_ALLOWED[i]==code) {
                super.processKeyEvent(e); 
                return;
            }
        }
        
        if (typed == '\b')
        {
            super.processKeyEvent(e);
        }

        // Now check out what we have left

        if (isIgnoringCase())
        {
            // Example with the hexadecimal mask: typed 'f' gives "F", which is found, so it
            // passes; typed 'g' matches neither form and is consumed.
            String tString = new String(typed + "");
            String ucase = tString.toUpperCase();
            String lcase = tString.toLowerCase();

            if ((getMask().indexOf(ucase) >= 0) || (getMask().indexOf(lcase) >= 0))
            {
                super.processKeyEvent(e);
            }
            else
            {
                // Consuming the event without passing it on leaves the document unchanged.
                e.consume();
            }
        }
        else
        {
            // Case-sensitive path: with the hexadecimal mask, 'f' is rejected and only 'F' passes.
            if (getMask().indexOf(typed) < 0)
            {
                e.consume();
            }
            else
            {
                super.processKeyEvent(e);
            }
        }
    }
}
