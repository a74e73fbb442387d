/*
 * Runtime side of an email resource. It checks the definition is valid when initialised and sends
 * mail by passing itself, the user state and both attachment lists to a new Email object. For mail
 * content, it converts mapped field values to their internal value, with null turned into an empty
 * string.
 */
package com.evvalio.ufs.runtime.resources;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.mapping.Email;
import com.evvalio.ufs.mapping.EmailSource;
import com.evvalio.ufs.mapping.EmailTextAttachment;
import com.evvalio.ufs.mapping.Source;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.userState.FieldUserState;

import java.util.ArrayList;

import org.apache.log4j.Level;

public class RuntimeEmailSource extends RuntimeSource {

    private EmailSource emailSource;

    public RuntimeEmailSource(RuntimeBusinessView runtimeBusinessView, Source source) {
        super(runtimeBusinessView, source);
        // The definition must be an EmailSource; any other Source fails this cast.
        this.emailSource = (EmailSource) source;
    }

    @Override
    public void initialise() throws FormException {
        super.initialise();
        // An invalid definition is logged and thrown after base initialisation, so the runtime
        // source is never cached.
        if (!emailSource.isValid()) {
            String msg = "Email resource " + emailSource.getSourceId() + " is invalid";
            ELogger.log(Level.ERROR, msg, true);
            throw new FormException(msg);
        }
    }

    @Override
    public String sendMail(HeadlessUserState state, ArrayList<String> attachments, ArrayList<EmailTextAttachment> valueAttachments) throws FormException {
        // The debug messages bracket only a send that completes; if sendMail throws, no ended
        // message is logged.
        logStartedDebugMessage("sendmail");
        Email email = new Email(this);
        String response = email.sendMail(state, this, attachments, valueAttachments);
        logEndedDebugMessage("sendmail");
        return response;
    }


    // ----------------------------
    // Internal accessors
    // ---------------------------
    public EmailSource getEmailSource() {
        return emailSource;
    }

    @Override
    public String convertInternalToSource(HeadlessUserState userState, RuntimeFieldMapping runtimeFieldMapping) throws FormException {
        return convertInternalToSource(userState, runtimeFieldMapping, false);
    }

    @Override
    public String convertInternalToSource(HeadlessUserState userState, RuntimeFieldMapping runtimeFieldMapping, boolean unquoted) throws FormException {
        this.checkLegalConversion(runtimeFieldMapping);
        FieldUserState fieldUserState = runtimeFieldMapping.getRuntimeField().getFieldUserState(userState, false);
        String dataValue = runtimeFieldMapping.getRuntimeField().getInternalValue(fieldUserState);
        // Convert a null value to an empty string
        if (dataValue == null) return "";
        return dataValue;

    }
}
