/*
 * Implements a CXF data binding that hands reading and writing of message parts to the WSStreamer
 * of a WSService. Only parts whose schema object is a CXFSchemaWrap are streamed, using the
 * WSOperationPart it wraps. Other parts read as null and write nothing. The generic read methods
 * return the XML stream unchanged, and the generic write copies a stream reader or runs a writer
 * callback. The current Message reaches the reader and writer through setProperty. The reader
 * takes declared namespaces from it, and the writer passes it to the streamer.
 */
package com.evvalio.ws.core.cxf.binding;

import com.evvalio.ws.core.StreamerException;
import com.evvalio.ws.core.WSOperationPart;
import com.evvalio.ws.core.WSService;
import com.evvalio.ws.core.WSStreamer;
import com.evvalio.ws.core.cxf.CXFSchemaWrap;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.validation.Schema;

import org.apache.cxf.common.logging.LogUtils;
import org.apache.cxf.databinding.AbstractDataBinding;
import org.apache.cxf.databinding.DataReader;
import org.apache.cxf.databinding.DataWriter;
import org.apache.cxf.databinding.stax.XMLStreamWriterCallback;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.message.Attachment;
import org.apache.cxf.message.Message;
import org.apache.cxf.service.Service;
import org.apache.cxf.service.model.MessagePartInfo;
import org.apache.cxf.staxutils.StaxUtils;
import org.apache.ws.commons.schema.XmlSchemaAnnotated;
import org.w3c.dom.Node;

public class WSDataProvider extends AbstractDataBinding
{
    private WSService serviceDef;

    public WSDataProvider(WSService serviceDef)
    {
        this.serviceDef = serviceDef;
        // Every createReader and createWriter call returns a new instance, so each one
        // holds only the Message set on it.
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> DataReader<T> createReader(Class<T> cls)
    {
        // The requested class is not checked; each call gets its own reader.
        return (DataReader<T>)new XMLStreamDataReader();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> DataWriter<T> createWriter(Class<T> cls)
    {
        return (DataWriter<T>)new XMLStreamDataWriter();
    }

    @Override
    public Class<?>[] getSupportedReaderFormats()
    {
        return new Class<?>[] { XMLStreamReader.class };
    }

    /**
     * Node is listed as a supported writer format alongside XMLStreamWriter.
     */
    @Override
    public Class<?>[] getSupportedWriterFormats()
    {
        return new Class<?>[] { XMLStreamWriter.class, Node.class };
    }

    /**
     * No schemas or types are gathered from the service here.
     */
    @Override
    public void initialize(Service service)
    {

    }

    private class XMLStreamDataReader implements DataReader<XMLStreamReader>
    {
        private Message message;
        /**
         * Returns null when the part is not wrapped or the service has no streamer; a
         * StreamerException is rethrown as a CXF Fault.
         */
        public Object read(MessagePartInfo part, XMLStreamReader input)
        {
            XmlSchemaAnnotated type = part.getXmlSchema();

            if (type instanceof CXFSchemaWrap) {
                WSStreamer streamer = serviceDef.getStreamer();
                CXFSchemaWrap wrap = (CXFSchemaWrap)type;
                WSOperationPart opPart = wrap.getOpPart();
                // Without a message an empty map is used; with one, the map is whatever sits under
                // "DECLARED_NAMESPACES", which is null if that entry is absent.
                Map namespaces = (message != null) ? (Map) message.get("DECLARED_NAMESPACES") : new HashMap();
                if (streamer != null)
                {
                    try {
                        return streamer.readParameter(opPart, input, namespaces);
                    } catch (StreamerException e) {
                        throw new Fault(e);
                    }
                }
            }

            return null;
        }

        @Override
        public Object read(QName name, XMLStreamReader input, Class type)
        {
            // Ignores name and type and hands back the reader unconsumed, leaving parsing to the
            // caller.
            return input;
        }

        @Override
        public Object read(XMLStreamReader reader)
        {
            return reader;
        }

        public void setSchema(Schema s)
        {
        }

        @Override
        public void setAttachments(Collection<Attachment> attachments)
        {
        }

        @Override
        public void setProperty(String key, Object value)
        {
            // Only the entry keyed by the Message class name is kept; all other properties are
            // ignored.
            if (Message.class.getName().equals(key))
                this.message = (Message)value;
        }
    }

    private class XMLStreamDataWriter implements DataWriter<XMLStreamWriter>
    {
        /**
         * Localized logger used only to build the fault message below.
         */
        private final Logger LOG = LogUtils.getL7dLogger(XMLStreamDataWriter.class);
        private Message message;

        /**
         * Writes nothing if the part is not wrapped or there is no streamer; streamer failures
         * become a CXF Fault.
         */
        public void write(Object obj, MessagePartInfo part, XMLStreamWriter output)
        {
            XmlSchemaAnnotated type = part.getXmlSchema();

            if (type instanceof CXFSchemaWrap) {
                WSStreamer streamer = serviceDef.getStreamer();
                CXFSchemaWrap wrap = (CXFSchemaWrap)type;
                WSOperationPart opPart = wrap.getOpPart();

                if (streamer != null)
                {
                    try {
                        streamer.writeParameter(opPart, output, obj, message);
                    } catch (StreamerException e) {
                        throw new Fault(e);
                    }
                }
            }
        }

        @Override
        public void write(Object obj, XMLStreamWriter writer)
        {
            // A null object writes nothing. A reader is copied and closed even if the copy fails,
            // and any other type throws UnsupportedOperationException. Stream errors become a
            // Fault with the COULD_NOT_READ_XML_STREAM message.
            try {
                if (obj != null) {
                    if (obj instanceof XMLStreamReader) {
                        XMLStreamReader xmlStreamReader = (XMLStreamReader) obj;
                        try {
                            StaxUtils.copy(xmlStreamReader, writer);
                        } finally {
                            xmlStreamReader.close();
                        }
                    } else if (obj instanceof XMLStreamWriterCallback) {
                        ((XMLStreamWriterCallback)obj).write(writer);
                    } else {
                        throw new UnsupportedOperationException("Data types of " + obj.getClass() + " are not " +
                                "supported.");
                    }
                }
            } catch (XMLStreamException e) {
                throw new Fault(new org.apache.cxf.common.i18n.Message("COULD_NOT_READ_XML_STREAM", LOG), e);
            }
        }

        @Override
        public void setSchema(Schema s)
        {
        }

        @Override
        public void setAttachments(Collection<Attachment> attachments)
        {
        }

        @Override
        public void setProperty(String key, Object value)
        {
            if (Message.class.getName().equals(key))
                this.message = (Message)value;
        }
    }
}
