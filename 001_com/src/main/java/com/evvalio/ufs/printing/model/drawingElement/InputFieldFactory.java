/*
 * Chooses and builds the print input-field primitive for a form field. getDefaultPrimitiveType
 * maps the field's display type and list settings to an element type, and that type can be passed
 * as displayType to createInputField. createInputField then makes the matching primitive and binds
 * it to the field's id.
 */
package com.evvalio.ufs.printing.model.drawingElement;

import com.evvalio.ufs.configuration.FieldDisplayTypes;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElementType;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.printing.model.PrintPageModel;

public class InputFieldFactory {

    /**
     * Any unlisted type falls back to a text field; a tick list also copies the field's choices.
     * The field must not be null, since setField reads its id.
     */
    public static InputFieldPrimitive createInputField(FormField    field,
                                                DrawingElementType   displayType,
                                                PrintPageModel  model){

        InputFieldPrimitive primitive = null;
        if (displayType.equals(DrawingElementTypes.INPUT_TEXT_FIELD)){
            primitive = new TextFieldPrimitive(model);
        } else if (displayType.equals(DrawingElementTypes.INPUT_TEXT_AREA)) {
            primitive = new TextAreaPrimitive(model);
        } else if (displayType.equals(DrawingElementTypes.TICK_LIST)) {
            primitive = new TickListPrimitive(model);
            ((TickListPrimitive)primitive).setChoices(field);
        } else if (displayType.equals(DrawingElementTypes.CHECK_BOX)) {
            primitive = new CheckBoxPrimitive(model);
        } else { // any other type falls back to a text field
            primitive = new TextFieldPrimitive(model);
        }
        primitive.setField(field);
        return primitive;
    }



    /**
     * The order matters: a text or text-area display type wins even when lists exist. A select,
     * radio or checkbox with a static or dynamic list becomes a tick list. A listless checkbox
     * becomes a check box only for input format "BOOLEAN", e.g. "STRING" falls through to a text
     * field. Input format is read only in that branch, so it must be non-null there.
     */
    public static DrawingElementType getDefaultPrimitiveType(FormField field) {
        String inputFormat = field.getInputFormat();
        String displayType = field.getDisplayType();
        String staticList  = field.getStaticList();
        String dynamicList = field.getDynamicList();
        if (FieldDisplayTypes.isText(displayType)){
            return DrawingElementTypes.INPUT_TEXT_FIELD;
        } else if (FieldDisplayTypes.isTextArea(displayType)) {
            return DrawingElementTypes.INPUT_TEXT_AREA;
        } else if ((staticList != null || dynamicList != null) &&
                   (FieldDisplayTypes.isSelect(displayType) ||
                    FieldDisplayTypes.isRadio(displayType) ||
                    FieldDisplayTypes.isCheckbox(displayType))){
            return DrawingElementTypes.TICK_LIST;
        } else if (staticList == null && dynamicList == null && FieldDisplayTypes.isCheckbox(displayType) && inputFormat.equals("BOOLEAN")) {
            return DrawingElementTypes.CHECK_BOX;
        } else { // put everything else into a text field
            return DrawingElementTypes.INPUT_TEXT_FIELD;
        }
    }
}
