/*
 * Provides a toolbar of font, size, style, alignment and colour controls that apply Swing
 * StyledEditorKit actions to the primitive editor the canvas reports as current. The toolbar
 * registers as an editor listener on the canvas. editorChanged stores the new editor, enables the
 * controls and loads its primitive's text style into the font, size and colour controls, or
 * disables everything when there is no editor. The combo boxes and the colour button build a fresh
 * kit action on each use and fire it with the current editor as the event source. Kit actions act
 * on that source when it is a text component and otherwise on the focused text component.
 */
package com.evvalio.ufs.designer.client.printing.framework;

import com.evvalio.ufs.designer.client.printing.framework.input.StyleDialogMainPanel;
import com.evvalio.ufs.designer.client.printing.framework.input.editors.PrimitiveEditor;
import com.evvalio.ufs.printing.model.drawingElement.StyledPrimitive;
import com.evvalio.ufs.printing.style.Style;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JToolBar;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;

public class TextEditingToolbar extends JToolBar implements EditorChangeListener
{
    private PrintCanvas _canvas;
    /**
     * Null while no editor is active; every listener checks it before acting.
     */
    private PrimitiveEditor _currentEditor = null;
    
    JComboBox _fontChooser;
    JComboBox _fontSizes;
    JButton _colourButton;
    Action _boldAction;
    Action _italicAction;
    Action _underlineAction;
    Action _leftAlignAction;
    Action _centreAlignAction;
    Action _rightAlignAction;
    Action _justifiedAlignAction;

    public TextEditingToolbar(PrintCanvas canvas)
    {
        _canvas = canvas;
        _canvas.addEditorListener(this);
        
        // Font selector
        _fontChooser = new JComboBox(StyleDialogMainPanel.getVisibleFontNames());
        // JComboBox also fires action events when setSelectedItem is called, so when editorChanged
        // loads a style this listener runs too, with the new editor already stored.
        _fontChooser.addActionListener(
                new ActionListener()
                {
                        public void actionPerformed(ActionEvent e)
                        {
                            if (getCurrentEditor() != null){
                                JComboBox chooser = (JComboBox)e.getSource();
                                Action action = new StyledEditorKit.FontFamilyAction("Font name", (String)chooser.getSelectedItem());
                                action.actionPerformed(new ActionEvent(getCurrentEditor(), ActionEvent.ACTION_PERFORMED, "Font name"));
                            }
                        }
                }
        );
        // Capping the maximum size at the preferred size stops the toolbar layout from stretching
        // the combo box.
        Dimension size = _fontChooser.getPreferredSize();
        _fontChooser.setMaximumSize(size);
        add(_fontChooser);

        // Font size selector
        _fontSizes = new JComboBox(StyleDialogMainPanel.getFontSizes());
        _fontSizes.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        if (getCurrentEditor() != null){
                            JComboBox chooser = (JComboBox)e.getSource();
                            Action action = new StyledEditorKit.FontSizeAction("Font size", (Integer)chooser.getSelectedItem());
                            action.actionPerformed(new ActionEvent(getCurrentEditor(), ActionEvent.ACTION_PERFORMED, "Font size"));
                        }
                    }
                }
        );
        size = _fontSizes.getPreferredSize();
        _fontSizes.setMaximumSize(size);
        add(_fontSizes);
        
        // Bold
        _boldAction = new StyledEditorKit.BoldAction();
        // NAME becomes the visible label of the toolbar button created from the action.
        _boldAction.putValue(Action.NAME, "B");
		add(_boldAction);

        // Italic
        _italicAction = new StyledEditorKit.ItalicAction();
        _italicAction.putValue(Action.NAME, "I");
		add(_italicAction);
        
        // Underline
        _underlineAction = new StyledEditorKit.UnderlineAction();
        _underlineAction.putValue(Action.NAME, "U");
		add(_underlineAction);
        
        // Left align
        _leftAlignAction = new StyledEditorKit.AlignmentAction("<", StyleConstants.ALIGN_LEFT);
        _leftAlignAction.putValue(Action.NAME, "<");
        _leftAlignAction.putValue(Action.LONG_DESCRIPTION, "left align text");
		add(_leftAlignAction);
        
        // Centre align
        _centreAlignAction = new StyledEditorKit.AlignmentAction("><", StyleConstants.ALIGN_CENTER);
        _centreAlignAction.putValue(Action.NAME, "><");
        _centreAlignAction.putValue(Action.LONG_DESCRIPTION, "centre text");
		add(_centreAlignAction);
        
        // Right align
        _rightAlignAction = new StyledEditorKit.AlignmentAction(">", StyleConstants.ALIGN_RIGHT);
        _rightAlignAction.putValue(Action.NAME, ">");
        _rightAlignAction.putValue(Action.LONG_DESCRIPTION, "right align text");
		add(_rightAlignAction);
        
        // Justified align
        _justifiedAlignAction = new StyledEditorKit.AlignmentAction("<>", StyleConstants.ALIGN_JUSTIFIED);
        _justifiedAlignAction.putValue(Action.NAME, "<>");
        _justifiedAlignAction.putValue(Action.LONG_DESCRIPTION, "justified text");
		add(_justifiedAlignAction);
        
        // Text colour
        _colourButton = new JButton("A");
        _colourButton.setToolTipText("Set text colour");
        if (getCurrentPrimitive() != null){
            _colourButton.setForeground(getCurrentPrimitive().getStyle().getColourPlusTransparency("TEXT_COLOUR", "TEXT_TRANSPARENCY"));
        }
        _colourButton.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        if (getCurrentEditor() != null){
                            JButton button = (JButton)e.getSource();
                            // The dialog opens on the button's current foreground, which
                            // editorChanged keeps matched to the primitive's text colour.
                            Color colour = JColorChooser.showDialog(button, "Choose text colour", button.getForeground());
                            // Dialog cancelled
                            if (colour == null){
                                return;
                            }
                            // The button's foreground shows the chosen colour, so the next dialog
                            // opens on it.
                            button.setForeground(colour);
                            Action action = new StyledEditorKit.ForegroundAction("Text colour", colour);
                            action.actionPerformed(new ActionEvent(getCurrentEditor(), ActionEvent.ACTION_PERFORMED, "Text colour"));
                        }
                    }
                }
        );
        add(_colourButton);
        
        // Everything starts disabled until the canvas reports an editor.
        setActionsEnabled(false);
    }

    private PrimitiveEditor getCurrentEditor()
    {
        return _currentEditor;
    }

    /**
     * Returns null when no editor is active.
     */
    private StyledPrimitive getCurrentPrimitive()
    {
        if (_currentEditor != null){
            return _currentEditor.getPrimitive();
        }
        return null;
    }

    /**
     * The editor is stored before the combo selections are set, because setting them fires their
     * listeners, which read the current editor. Font name, size and colour plus transparency come
     * from the TEXT_ attributes of the primitive's style.
     */
    public void editorChanged(EditorChangedEvent e)
    {
        _currentEditor = e.getNewEditor();
        if (_currentEditor != null){
            setActionsEnabled(true);
            Style s = getCurrentPrimitive().getStyle();
            _fontChooser.setSelectedItem(s.getStringAttributeValue("TEXT_FONT_NAME"));
            _fontSizes.setSelectedItem(s.getIntegerAttributeValue("TEXT_FONT_SIZE"));
            _colourButton.setForeground(s.getColourPlusTransparency("TEXT_COLOUR", "TEXT_TRANSPARENCY"));
        }else{
            setActionsEnabled(false);
        }
    }

    /**
     * Disabling an Action also disables the toolbar button created from it, so one call covers
     * every control.
     */
    private void setActionsEnabled(boolean b)
    {
        _fontChooser.setEnabled(b);
        _fontSizes.setEnabled(b);
        _colourButton.setEnabled(b);
        _boldAction.setEnabled(b);
        _italicAction.setEnabled(b);
        _underlineAction.setEnabled(b);
        _leftAlignAction.setEnabled(b);
        _centreAlignAction.setEnabled(b);
        _rightAlignAction.setEnabled(b);
        _justifiedAlignAction.setEnabled(b);
    }

}
