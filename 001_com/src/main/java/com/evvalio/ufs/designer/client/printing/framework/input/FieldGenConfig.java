/*
 * Holds the choices a print page generator reads for one field: which drawing element type to use,
 * and flags for the label, the input element, the info text and dynamic growth. The constructor
 * takes the element type and the input flag from the field. When asked, it also walks every page's
 * control tree once and records the names of the pages that show the field, so isOnPage answers
 * from that stored set. The setters change the choices afterwards; nothing here builds elements.
 */
package com.evvalio.ufs.designer.client.printing.framework.input;

import com.evvalio.ufs.configuration.FieldDisplayTypes;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElementType;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.printing.model.drawingElement.InputFieldFactory;
import com.evvalio.ufs.runtime.controls.Control;

import java.util.HashSet;
import java.util.Iterator;

/**
 * What to generate on a print page for one form field: a label, an input element of the chosen
 * type and the info text. The input element defaults to the type that suits the field's display
 * type; fields displayed as labels get no input element.
 */
public class FieldGenConfig
{
    private FormField field;
    private DrawingElementType drawingElementType;
    private boolean genLabel = true;
    private boolean genInputElement;
    private boolean genInfo = false;
    private boolean dynamic = false;
    /**
     * Stays empty unless the constructor was called with findPages true, so isOnPage then returns
     * false for every page name.
     */
    private HashSet<String> pageNames = new HashSet<String>();

    public FieldGenConfig(FormField field)
    {
        this(field, false);
    }

    /**
     * @param findPages whether to look up the pages that show the field, for isOnPage
     */
    public FieldGenConfig(FormField field, boolean findPages)
    {
        this.field = field;
        drawingElementType = InputFieldFactory.getDefaultPrimitiveType(field);
        genInputElement = !FieldDisplayTypes.isLabel(field.getDisplayType());
        // A field with no root component has no pages to search, so pageNames stays empty instead
        // of the lookup failing.
        if (findPages && field.getRootComponent() != null)
        {
            for (Page page : field.getRootComponent().getPages().values())
            {
                // Pages are stored by name in a set, so two pages with the same name make one
                // entry.
                if (usesField(page.getRootControl()))
                    pageNames.add(page.getPageName());
            }
        }
    }

    /**
     * Depth-first search of a control tree. A control matches if it uses the field or its table
     * itself; otherwise each child is searched in turn, and the first match ends the search. For
     * example, root, then panel, then a text box using the field returns true at the text box
     * without visiting the later children.
     */
    private boolean usesField(Control control)
    {
        // Covers a page that has no root control, and ends the recursion.
        if (control == null)
            return false;
        if (control.usesFieldOrTable(field))
            return true;
        for (Iterator<Control> it = control.getChildControls(); it.hasNext();)
        {
            if (usesField(it.next()))
                return true;
        }
        return false;
    }

    public FormField getField()
    {
        return field;
    }

    public String getFieldName()
    {
        return field.getFieldName();
    }

    public boolean isOnPage(String pageName)
    {
        return pageNames.contains(pageName);
    }

    public DrawingElementType getDrawingElementType()
    {
        return drawingElementType;
    }

    public void setDrawingElementType(DrawingElementType drawingElementType)
    {
        this.drawingElementType = drawingElementType;
    }

    public boolean isGenLabel()
    {
        return genLabel;
    }

    public void setGenLabel(boolean genLabel)
    {
        this.genLabel = genLabel;
    }

    public boolean isGenInputElement()
    {
        return genInputElement;
    }

    public void setGenInputElement(boolean genInputElement)
    {
        this.genInputElement = genInputElement;
    }

    public boolean isGenInfo()
    {
        return genInfo;
    }

    public void setGenInfo(boolean genInfo)
    {
        this.genInfo = genInfo;
    }

    public boolean isDynamic()
    {
        return dynamic;
    }

    public void setDynamic(boolean dynamic)
    {
        this.dynamic = dynamic;
    }
}
