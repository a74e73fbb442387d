/*
 * Page writer for one request that adds form-runtime helpers to HtmlPageWriter. It copies three
 * output flags from the request's form engine at construction and forwards control start and end
 * events to one optional listener. It queues designer and styling-assistant box attributes on the
 * driver when their flags allow, and writes spacers, text and buttons. writeButton chooses between
 * a JavaScript link with a hidden input and a plain HTML input, and registers the matching action
 * input on the request.
 */
package com.evvalio.ufs.runtime;

import com.evvalio.common.StringUtil;
import com.evvalio.html.pagewriter.HtmlPageWriter;
import com.evvalio.html.pagewriter.html.BaseElementWriter;
import com.evvalio.html.pagewriter.html.InputWriter;
import com.evvalio.ufs.designer.client.stylingAssistant.previewPanel.AssistantBoxOptions;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.HtmlElementPropertiesUtil;
import com.evvalio.ufs.runtime.controls.properties.HtmlElementProperties;
import com.evvalio.ufs.runtime.inputs.ActionInputField;
import com.evvalio.ufs.runtime.inputs.FakeActionInputField;
import com.evvalio.ufs.utility.jsScripting.JSGenerator;

public class EbasePageInfo extends HtmlPageWriter
{
    private Request request;
    private boolean printMode;
    private boolean renderDisplayOnly;
    /**
     * These three flags start from the form engine's settings and can be overridden per page
     * through their setters; they gate the attribute registration below.
     */
    private boolean addControlAttributes;
    private boolean addControlComments;
    private boolean addStylingAssistantAttributes;

    /**
     * At most one listener is held: setting a new one replaces the old, and null turns
     * notifications off.
     */
    private EBasePageInfoListener listener = null;

    protected EbasePageInfo(Request request) {
        this.request = request;
        this.addControlAttributes = request.getFormEngine().isAddControlAttributes();
        this.addControlComments = request.getFormEngine().isAddControlComments();
        this.addStylingAssistantAttributes = request.getFormEngine().isAddStylingAssistantAttributes();
    }

    public Request getRequest() {
        return request;
    }

    public void notifyStartControl(RuntimeControl runtimeControl, String partName) {
        if (listener != null) {
            listener.notifyStartControlPart(this, runtimeControl, partName);
        }
    }

    public void notifyEndControl(RuntimeControl runtimeControl, String partName) {
        if (listener != null) {
            listener.notifyEndControlPart(this, runtimeControl, partName);
        }
    }

    public EBasePageInfoListener getListener() {
        return listener;
    }

    public void setListener(EBasePageInfoListener listener) {
        this.listener = listener;
    }

    public void setPrintMode(boolean printMode) {
        this.printMode = printMode;
    }

    public boolean isPrintMode() {
        return printMode;
    }

    public boolean isRenderDisplayOnly() {
        return renderDisplayOnly;
    }

    public void setRenderDisplayOnly(boolean renderDisplayOnly) {
        this.renderDisplayOnly = renderDisplayOnly;
    }

    public boolean isAddControlAttributes() {
        return addControlAttributes;
    }

    public void setAddControlAttributes(boolean addControlAttributes) {
        this.addControlAttributes = addControlAttributes;
    }

    public boolean isAddControlComments() {
        return addControlComments;
    }

    public void setAddControlComments(boolean addControlComments) {
        this.addControlComments = addControlComments;
    }

    public boolean isAddStylingAssistantAttributes() {
        return addStylingAssistantAttributes;
    }

    public void setAddStylingAssistantAttributes(boolean addStylingAssistantAttributes) {
        this.addStylingAssistantAttributes = addStylingAssistantAttributes;
    }

    public FormUserState getUserForm() {
        return request.getUserForm();
    }

    public RuntimeFormWrapper getFormWrapper() {
        return request.getUserForm().getRuntimeFormWrapper();
    }
    
    public UserState getUserState() {
    	return request.getUserState();
    }

    /**
     * Reaches the engine through the user form, whereas the constructor reads its flags from
     * request.getFormEngine().
     */
    public FormEngine getFormEngine() {
    	return getUserForm().getFormEngine();
    }

    public DesignerBox createBox(Control control) {
        return new DesignerBox(control.getUid());
    }

    /**
     * Only when control attributes are on does the box's encoded string go to the driver under
     * BOX_ATTR; otherwise nothing is recorded.
     */
    public void registerDesignerBoxAttribute(DesignerBox box) {
        if(addControlAttributes) {
            getDriver().registerPendingAttribute(PresConsts.BOX_ATTR, box.createAttribute());
        }
    }

    public AssistantBoxOptions createStylingAssistantBox(Control control) {
    	return new AssistantBoxOptions(control.getUid());
    }

    public AssistantBoxOptions createStylingAssistantBox(Control control, String subId) {
    	return createStylingAssistantBox(control.getUid(), subId);
    }

    /**
     * Both other overloads produce a box keyed by the control uid; this one also sets the given
     * sub id on it.
     */
    public AssistantBoxOptions createStylingAssistantBox(String uid, String subId) {
    	AssistantBoxOptions box = new AssistantBoxOptions(uid);
    	box.setId(subId);
    	return box;
    }

    /**
     * Gated by addStylingAssistantAttributes, independently of the designer box flag.
     */
    public void registerAssistantBoxAttribute(AssistantBoxOptions box) {
        if(addStylingAssistantAttributes) {
            getDriver().registerPendingAttribute(PresConsts.ASSISTANT_ATTR, box.createAttribute());
        }
    }

    /**
     * Writes a span carrying the spacer4 class with a non-breaking space inside.
     */
    public void writeSpacer4() {
		htmlSpanWriter().setCssClass("spacer4").write();
		writeNbsp();
		htmlSpanWriter().writeAfter();
	}

    public void writeSpacer8() {
		htmlSpanWriter().setCssClass("spacer8").write();
		writeNbsp();
		htmlSpanWriter().writeAfter();
	}

    public boolean isJavascriptEnabled() {
    	return getUserState().isJavascriptEnabled();
    }

    /**
     * The link path needs both ifJS_writeAsLink and JavaScript enabled for the user; otherwise a
     * real input element is written. pendingInputId is passed to Request.addInput with the
     * registered action input, and this happens only when addValidationAction is true.
     */
    public void writeButton(RuntimeControl runtimeControl, HtmlElementProperties htmlElementProperties, String inputName, String inputId, String cssClass, String style, String imageName, String text, String altText, String title, boolean ifJS_writeAsLink, boolean addValidationAction, boolean doOptionalValidations, String pendingInputId, boolean containsHtml) {
        BaseElementWriter writer;
        boolean isJavascript = isJavascriptEnabled();

        if(ifJS_writeAsLink == true && isJavascript == true) {
            // The ".h" suffix is shared by the anchor's script call and the hidden input, so the
            // submitted name matches the registered FakeActionInputField.
            inputName += ".h";
            String jsEvent = JSGenerator.callMethod("javascript:com.evvalio.ufs.Main.inputSubmit",inputName);
            writer = htmlAWriter().setHref(jsEvent);

            if(htmlElementProperties != null && runtimeControl != null)
                writer = wrapWriter(writer, runtimeControl, htmlElementProperties);

            // increaseIndent here pairs with decreaseIndent on the closing anchor, and the image
            // or text written between them becomes the link content.
            writer.setCssClass(addIdToCssClass(cssClass, inputId)).setStyle(style).increaseIndent().write();

            if (!StringUtil.isStringNullOrEmpty(imageName) ) {
                htmlImgWriter()
                    .setSrc(imageName)
                    .setAlt(altText).setTitle(title)
                    .setCssClass(cssClass)
                    .setStyle(style)
                    .write();
            } else {
                addText(text,!containsHtml,false);
            }

            htmlAWriter()
                .decreaseIndent()
                .writeAfter();

            htmlInputWriter()
                .setType(InputWriter.TYPE_HIDDEN)
                .setName(inputName)
                .write();

            // Example: empty text and altText "Save" gives "Save"; with both empty, the suffixed
            // name such as "ok.h" is used.
            String val = (StringUtil.isStringNullOrEmpty(text)) ? ((StringUtil.isStringNullOrEmpty(altText)) ? inputName // SAME as name
                    : altText) : text;

            if(addValidationAction == true)
                getRequest().addInput(new FakeActionInputField(inputName, doOptionalValidations, null, val), pendingInputId);
        } else {
            // FULLY HTML
            InputWriter inputWriter = htmlInputWriter()
                .setName(inputName)
                .setAlt(altText);

            inputWriter.setCssClass(addIdToCssClass(cssClass, inputId)).setStyle(style);

            // As in the link path, a null or empty image name selects a submit input here.
            if (!StringUtil.isStringNullOrEmpty(imageName)) {
                 inputWriter
                    .setType(InputWriter.TYPE_IMAGE)
                    .setSrc(imageName)
                    .setTitle(title)
                    .setStyle(style);
            } else {
                 inputWriter
                        .setType(InputWriter.TYPE_SUBMIT)
                        .setTitle(title)
                        .setValue(text);
             }

            // Registered without a value, unlike the link path, and under the name without the
            // ".h" suffix.
            if(addValidationAction == true)
                getRequest().addInput(new ActionInputField(inputName, doOptionalValidations, null), pendingInputId);

            writer = inputWriter;
            // Properties are applied after the type, source and value are set, and only when both
            // a control and properties are given.
            if(htmlElementProperties != null && runtimeControl != null)
                writer = wrapWriter(writer, runtimeControl, htmlElementProperties);

            writer.write();
        }
    }

    /**
     * Examples: ("btn","b1") gives "b1 btn" and ("btn",null) gives "btn". An empty cssClass
     * returns inputId as it is, which may be null.
     */
    public String addIdToCssClass(String cssClass, String inputId) {
        if(StringUtil.isStringNullOrEmpty(cssClass))
            return inputId;

        StringBuilder sb = new StringBuilder();

        if(!StringUtil.isStringNullOrEmpty(inputId)) {
            sb.append(inputId).append(" "); // note the space here
        }

        sb.append(cssClass);
        return sb.toString();
    }

    /**
     * Null or empty text values write nothing; isHtml decides addText's second argument, as
     * containsHtml does in writeButton.
     */
    public void writeText(TextValue textValue){
		if(!TextValue.isNullOrEmpty(textValue))
			addText(textValue.getText(), !textValue.isHtml(), false);
	}

    /**
     * Returns the same writer it was given; with null properties it comes back untouched.
     */
    public BaseElementWriter wrapWriter(BaseElementWriter writer, RuntimeControl control, HtmlElementProperties properties) {
        if(properties != null) {
            HtmlElementPropertiesUtil.addElementPropertiesToWriter(writer,control,properties);
        }
        return writer;
    }
}
