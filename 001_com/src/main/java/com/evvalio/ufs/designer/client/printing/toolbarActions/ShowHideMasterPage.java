/*
 * Toggle that switches the print canvas between showing and hiding its master page and keeps an
 * icon-only toolbar button in step with the canvas. A click runs actionPerformed, which reads the
 * button's new selected state, updates the tooltip and applies ShowMasterAction or
 * HideMasterAction to the canvas. As a registered canvas listener, canvasChanged sets the button's
 * selection and tooltip from isShowingMasterPage, so changes made elsewhere also show on the
 * button. The inner button picks its icon from its selected state each time it paints.
 */
package com.evvalio.ufs.designer.client.printing.toolbarActions;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.drawing.framework.CanvasChangedListener;
import com.evvalio.ufs.designer.client.printing.action.HideMasterAction;
import com.evvalio.ufs.designer.client.printing.action.ShowMasterAction;
import com.evvalio.ufs.designer.client.printing.framework.PrintCanvas;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

public class ShowHideMasterPage extends AbstractAction implements CanvasChangedListener
{
    private PrintCanvas _canvas;
    private MyToggleButton _button;

    /**
     * Static icons shared by all instances: EDIT_ICON shows while the master is hidden, CLOSE_ICON
     * while it is shown.
     */
    private static final ImageIcon EDIT_ICON = DesignerIconFactory.Instance().getImageIcon("images/showmasterpageicon.gif");
    private static final ImageIcon CLOSE_ICON = DesignerIconFactory.Instance().getImageIcon("images/closemasterpageicon.gif");

    public ShowHideMasterPage(PrintCanvas canvas)
    {
        super("Show master", EDIT_ICON);

        _canvas = canvas;

        _button = new MyToggleButton();
        _button.setAction(this);
        // setAction copies the action's name onto the button, so the text is cleared afterwards to
        // leave only the icon.
        _button.setText(null);
        _button.setMargin(new Insets(0, 0, 0, 0));
        _button.setToolTipText("Show master page");

        // Registering in the constructor lets the button follow master page changes from the
        // start.
        _canvas.addCanvasChangedListener(this);
    }

    public JToggleButton getButton()
    {
        return _button;
    }

    public void actionPerformed(ActionEvent e)
    {
        Object src = e.getSource();

        // When the action runs, the toggle button has already flipped, so selected means the user
        // asked to show the master.
        if(_button.isSelected())
        {
            _button.setToolTipText("Close master page");
        }
        else
        {
            _button.setToolTipText("Show master page");
        }

        if(!_button.isSelected())
        {
            HideMasterAction hideMasterAction = new HideMasterAction();
            hideMasterAction.actOn(_canvas);
        }
        else
        {
            ShowMasterAction showMasterAction = new ShowMasterAction();
            showMasterAction.actOn(_canvas);
        }
    }

    public void canvasChanged()
    {
        if(_canvas.isShowingMasterPage())
        {
            _button.setToolTipText("Close master page");
            // setSelected does not fire the button's action, so syncing the button here does not
            // run show or hide again.
            _button.setSelected(true);
        }
        else
        {
            _button.setToolTipText("Show master page");
            _button.setSelected(false);
        }
    }

    class MyToggleButton extends JToggleButton
    {
        public MyToggleButton()
        {
            super();
        }

        public void paintComponent(Graphics g)
        {
            if (isSelected())
            {
                // The icon is chosen from the selection at paint time, so it follows both clicks
                // and canvasChanged without separate icon updates.
                setIcon(CLOSE_ICON);
            }
            else
            {
                setIcon(EDIT_ICON);
            }
            super.paintComponent(g);
        }
    }
}
