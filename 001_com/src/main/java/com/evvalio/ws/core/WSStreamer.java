/*
 * Contract for converting operation parts and faults between StAX XML streams and objects, using a
 * map of declared namespaces alongside each reader. Failures are reported as StreamerException.
 */
package com.evvalio.ws.core;

import java.util.Map;

import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

public interface WSStreamer {

    Object readParameter(final WSOperationPart part,
                         XMLStreamReader reader,
                         Map declaredNamespaces) throws StreamerException;

    /**
     * The varargs are handed to the implementation as given; this contract places no meaning on
     * them.
     */
    void writeParameter(final WSOperationPart wsOperationPart,
                        XMLStreamWriter writer,
                        final Object value,
                        final Object... args
    ) throws StreamerException;


    Object readFault(final WSOperationDef operationDef,
                     XMLStreamReader reader,
                     Map declaredNamespaces) throws StreamerException;
}
