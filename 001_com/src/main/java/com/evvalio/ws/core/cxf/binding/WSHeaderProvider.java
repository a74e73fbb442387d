/*
 * A CXF data binding that only writes: createWriter hands out one shared HeaderWriter for every
 * class, and no reader is offered. A message must first be set on the writer through setProperty
 * under the Message class name, and it is held per thread; without it write does nothing. write
 * then finds the operation's definition under the "wsop" property and checks that the part belongs
 * to it and lies within the contents list. It hands the value to the service's streamer, and
 * streamer failures surface as CXF Faults.
 */
package com.evvalio.ws.core.cxf.binding;

import com.evvalio.ws.core.StreamerException;
import com.evvalio.ws.core.WSOperationDef;
import com.evvalio.ws.core.WSOperationPart;
import com.evvalio.ws.core.WSService;
import com.evvalio.ws.core.WSStreamer;

import java.util.Collection;
import java.util.List;

import javax.xml.stream.XMLStreamWriter;
import javax.xml.validation.Schema;

import org.apache.cxf.databinding.AbstractDataBinding;
import org.apache.cxf.databinding.DataReader;
import org.apache.cxf.databinding.DataWriter;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.message.Attachment;
import org.apache.cxf.message.Message;
import org.apache.cxf.message.MessageContentsList;
import org.apache.cxf.service.Service;
import org.apache.cxf.service.model.BindingOperationInfo;
import org.apache.cxf.service.model.MessagePartInfo;

/**
 * Data binding of the outgoing SOAP headers. Each outbound Header carries its WSOperationPart; the
 * value written is the one at the part's index in the message's contents list (the client's
 * arguments or the server's results), written by the service's streamer. Headers of other
 * operations than the message's are skipped.
 */
public class WSHeaderProvider extends AbstractDataBinding
{
	private WSService serviceDef;
	/**
	 * One writer serves every createWriter call; calls are kept apart only through its per-thread
	 * message.
	 */
	private HeaderWriter writer = new HeaderWriter();

	public WSHeaderProvider(WSService serviceDef)
	{
		this.serviceDef = serviceDef;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> DataWriter<T> createWriter(Class<T> cls)
	{
		return (DataWriter<T>)writer;
	}

	@Override
	public <T> DataReader<T> createReader(Class<T> cls)
	{
		return null;
	}

	@Override
	public Class<?>[] getSupportedReaderFormats()
	{
		return new Class<?>[0];
	}

	@Override
	public Class<?>[] getSupportedWriterFormats()
	{
		return new Class<?>[] { XMLStreamWriter.class };
	}

	@Override
	public void initialize(Service service)
	{
	}

	private class HeaderWriter implements DataWriter<XMLStreamWriter>
	{
		/**
		 * Held per thread because the single writer instance is shared across calls that may run
		 * on different threads.
		 */
		private final ThreadLocal<Message> message = new ThreadLocal<Message>();

		public void write(Object obj, XMLStreamWriter output)
		{
			Message message = this.message.get();
			// Objects other than parts, or a write before any message was set on this thread,
			// write nothing.
			if (!(obj instanceof WSOperationPart) || message == null)
				return;
			WSOperationPart part = (WSOperationPart)obj;
			BindingOperationInfo bop = message.getExchange().get(BindingOperationInfo.class);
			WSOperationDef opdef = bop == null ? null : (WSOperationDef)bop.getOperationInfo().getProperty("wsop");
			List contents = MessageContentsList.getContentsList(message);
			int index = part.getPartIndex();
			// A part of another operation is skipped, as is an index outside the list; e.g. index
			// 2 with a two-value list writes nothing.
			if (opdef == null || !opdef.getParts().contains(part) || contents == null || index < 0 || index >= contents.size())
				return;
			Object value = contents.get(index);
			WSStreamer streamer = serviceDef.getStreamer();
			// A null value, a removed one (REMOVED_MARKER) or a service without a streamer writes
			// no header.
			if (value == null || value == MessageContentsList.REMOVED_MARKER || streamer == null)
				return;
			try
			{
				streamer.writeParameter(part, output, value, message);
			}
			catch (StreamerException e)
			{
				// Reported as a CXF Fault, the unchecked exception this interface's write can
				// throw.
				throw new Fault(e);
			}
		}

		/**
		 * The MessagePartInfo is ignored; the part comes from obj itself.
		 */
		public void write(Object obj, MessagePartInfo part, XMLStreamWriter output)
		{
			write(obj, output);
		}

		public void setProperty(String key, Object value)
		{
			// Only the message property is kept; other keys are ignored.
			if (Message.class.getName().equals(key))
				this.message.set((Message)value);
		}

		public void setSchema(Schema s)
		{
		}

		public void setAttachments(Collection<Attachment> attachments)
		{
		}
	}
}
