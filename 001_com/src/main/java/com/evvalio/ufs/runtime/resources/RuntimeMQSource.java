/*
 * Connects an MQ-type mapping source to the runtime resource contract. The constructor casts the
 * generic Source to MQSource, and initialise rejects a definition that is not valid. The read and
 * writeMqMessage methods each build a fresh MQMsg around this object to exchange a message using
 * the user's state. Field values move between form fields and the message through the two
 * conversion methods, which check the mapped data types first and pass values through as strings.
 */
package com.evvalio.ufs.runtime.resources;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.mapping.MQMsg;
import com.evvalio.ufs.mapping.MQSource;
import com.evvalio.ufs.mapping.Source;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.userState.FieldUserState;

import org.apache.log4j.Level;

public class RuntimeMQSource extends RuntimeSource {

    /**
     * This is the same object the superclass holds as its Source, kept with its MQ type so
     * MQ-specific calls such as isValid need no cast.
     */
    private MQSource mqSource;

    public RuntimeMQSource(RuntimeBusinessView runtimeBusinessView, Source source) {
        super(runtimeBusinessView, source);
        // The cast throws ClassCastException if a Source that is not an MQSource is passed, so
        // this class must only be created for MQ sources.
        mqSource = (MQSource) source;
    }

    public void initialise() throws FormException {
        // The base initialisation runs first. An invalid MQ definition is then logged and raised
        // as a FormException naming the source id, so the problem is reported before any read or
        // write runs.
        super.initialise();
        if (!mqSource.isValid()) {
            String msg = "MQ resource " + mqSource.getSourceId() + " is invalid";
            ELogger.log(Level.ERROR, msg, true);
            throw new FormException(msg);
        }
    }

    public String read(String binding, HeadlessUserState state) throws FormException {
        // A new MQMsg is built on every call, so no message object carries over between reads or
        // writes.
        MQMsg mqMsg = new MQMsg(this);
        return mqMsg.readMQMsg(state);
    }

    public String writeMqMessage(boolean withWait,String binding, HeadlessUserState state) throws FormException {
        MQMsg mqMsg = new MQMsg(this);
        // The withWait flag goes straight to writeMQMsg, and its string result is returned
        // unchanged.
        return mqMsg.writeMQMsg(state,withWait);
    }

    public MQSource getMqSource() {
        return mqSource;
    }

    public String convertInternalToSource(HeadlessUserState userState, RuntimeFieldMapping runtimeFieldMapping) throws FormException {
        // Delegates to the three-argument form with unquoted set to false.
        return convertInternalToSource(userState,runtimeFieldMapping,false);
    }

    public String convertInternalToSource(HeadlessUserState userState, RuntimeFieldMapping runtimeFieldMapping, boolean unquoted) throws FormException {
        // Throws before any value is read if this source does not support the mapped source type,
        // or if the form-to-source conversion is not legal.
        checkLegalConversion(runtimeFieldMapping);
        FieldUserState fieldUserState = runtimeFieldMapping.getRuntimeField().getFieldUserState(userState, false);
        String dataValue = runtimeFieldMapping.getRuntimeField().getInternalValue(fieldUserState);
        // An unset field gives an empty string rather than null, so callers of this source always
        // receive a non-null string.
        if (dataValue == null) {
            return "";
        } else {
            return dataValue;
        }
    }

    public void convertSourceToInternal(HeadlessUserState userState, RuntimeFieldMapping runtimeFieldMapping, String dataValue) throws FormException {
        // The conversion check runs before anything is stored, so a rejected mapping leaves
        // neither the original value nor the field value changed.
        checkLegalConversion(runtimeFieldMapping);
        // Store the Original Value returned from Source so it can be inspected by later mapping rules
        // or field number rules.
        setOriginalSourceValue(userState, runtimeFieldMapping.getSourceField().getSourceFieldId(), dataValue);
        FieldUserState fieldUserState = runtimeFieldMapping.getRuntimeField().getFieldUserState(userState, true);
        // The raw message value is stored as the field's internal value without any type
        // conversion.
        runtimeFieldMapping.getRuntimeField().setInternalValue(fieldUserState, dataValue);
    }
}
