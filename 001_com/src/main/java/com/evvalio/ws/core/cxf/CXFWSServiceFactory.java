/*
 * Builds a CXF service model at run time from a WSService definition instead of from an annotated
 * Java interface. create sets the address, gives the inner ReflectionFactory the service name,
 * installs a WSDataProvider as data binding, and lets the factory reflect over WSOperation. It
 * then adds one CXF operation per WSOperationDef, with request and response messages and header
 * parts. Body parts carry a CXFSchemaWrap so the data binding can find the WSOperationPart again.
 * Header objects are collected into two lists that are replaced on each create. createServer and
 * getEndPoint depend on create having run, since the endpoint is built there.
 */
package com.evvalio.ws.core.cxf;

import com.evvalio.common.StringUtil;
import com.evvalio.ws.core.WSOperation;
import com.evvalio.ws.core.WSOperationDef;
import com.evvalio.ws.core.WSOperationPart;
import com.evvalio.ws.core.WSService;
import com.evvalio.ws.core.cxf.binding.WSDataProvider;
import com.evvalio.ws.core.cxf.binding.WSHeaderProvider;

import java.io.IOException;
import java.util.ArrayList;

import javax.xml.namespace.QName;

import org.apache.cxf.BusException;
import org.apache.cxf.binding.soap.Soap11;
import org.apache.cxf.binding.soap.Soap12;
import org.apache.cxf.binding.soap.SoapBindingConfiguration;
import org.apache.cxf.binding.soap.SoapVersion;
import org.apache.cxf.databinding.DataBinding;
import org.apache.cxf.endpoint.Endpoint;
import org.apache.cxf.endpoint.Server;
import org.apache.cxf.endpoint.ServerImpl;
import org.apache.cxf.frontend.ServerFactoryBean;
import org.apache.cxf.headers.Header;
import org.apache.cxf.service.Service;
import org.apache.cxf.service.factory.ReflectionServiceFactoryBean;
import org.apache.cxf.service.model.InterfaceInfo;
import org.apache.cxf.service.model.MessageInfo;
import org.apache.cxf.service.model.MessagePartInfo;
import org.apache.cxf.service.model.OperationInfo;
import org.apache.cxf.service.model.ServiceInfo;
import org.apache.cxf.transport.ConduitInitiatorManager;
import org.apache.cxf.transport.DestinationFactoryManager;
import org.apache.cxf.transport.local.LocalTransportFactory;
import org.apache.cxf.xmlbeans.XmlBeansDataBinding;

@SuppressWarnings("deprecation")
public class CXFWSServiceFactory extends ServerFactoryBean
{
    private Endpoint endPoint;
    /**
     * Stored in the service map under the XmlBeansDataBinding.XMLBEANS_NAMESPACE_HACK key right
     * after the service is created.
     */
    private final static String NAMESPACE_HACK = "true";
    /**
     * Headers this side writes: on a client they are attached to the request message, on a server
     * to the response.
     */
    private ArrayList<Header> headersOut;

    private ArrayList<Header> headersIn;
    private WSDataProvider wsProvider;
    private WSHeaderProvider headerProvider;

    /**
     * Static, so one transport object is shared by every factory instance and registered on each
     * server-side bus.
     */
    private final static LocalTransportFactory localTransport = new LocalTransportFactory();

    /**
     * The constructor installs the ReflectionFactory, which create later casts back from
     * getServiceFactory.
     */
    public CXFWSServiceFactory()
    {
        super(new ReflectionFactory());
    }

    public Service create(String name, WSService serviceDef, boolean client, String url) throws Exception
    {
        setAddress(url);
        WSOperationDef[] operationDefs = serviceDef.getOperations();
        ReflectionFactory factory = (ReflectionFactory)super.getServiceFactory();

        // Set before factory.create so the service, port and port type names are derived from this
        // name and not from the service class.
        factory.setServiceName(name);
        this.wsProvider = new WSDataProvider(serviceDef);
        wsProvider.setBus(super.getBus());
        headerProvider = new WSHeaderProvider(serviceDef);
        super.getServiceFactory().setDataBinding(wsProvider);
        // The model reflected from WSOperation supplies the operation named invoke that may be
        // removed further down.
        super.setServiceClass(WSOperation.class);
        super.initializeServiceFactory();

        Service service = factory.create();
        service.put(XmlBeansDataBinding.XMLBEANS_NAMESPACE_HACK, NAMESPACE_HACK);
        headersOut = new ArrayList<Header>();
        headersIn = new ArrayList<Header>();

        boolean removeDefaultOp = true;

        // Only the first ServiceInfo receives the configured operations.
        ServiceInfo si = service.getServiceInfos().get(0);

        for (int i = 0; i < operationDefs.length; ++i) {
            WSOperationDef opDef = operationDefs[i];
            // Any definition named exactly "invoke" keeps the reflected operation, e.g. defs
            // "getQuote" and "invoke" leave removeDefaultOp false.
            if (isInvokeOperation(opDef))
                removeDefaultOp = false;
            addOperation(si, opDef, client, factory);
        }

        // Drop the default "invoke" operation unless the service defines one itself
        if (removeDefaultOp) {
            InterfaceInfo interfaceInfo = si.getInterface();
            QName invokeOpName = factory.getOperationName("invoke");
            OperationInfo op = interfaceInfo.getOperation(invokeOpName);
            if (op != null) {
                interfaceInfo.removeOperation(op);
            }
        }

        // Runs before createEndpoint so the endpoint's binding is built from this configuration.
        configureSoapVersionAndStyle(serviceDef);

        // Kept for createServer and getEndPoint; it stays null until create has run.
        endPoint = this.createEndpoint();

        if (!client)
            service.setInvoker(new CXFInvoker());

        if (!client)
            registerLocalTransport();

        return service;
    }
    
    /**
     * Uses the inherited bus and registers the shared local transport under one id, both as
     * destination factory and as conduit initiator, so the bus can serve and call in process.
     */
    private void registerLocalTransport()
    {
        DestinationFactoryManager dfm = bus.getExtension(DestinationFactoryManager.class);
        dfm.registerDestinationFactory(LocalTransportFactory.TRANSPORT_ID, localTransport);
        ConduitInitiatorManager extension = bus.getExtension(ConduitInitiatorManager.class);
        extension.registerConduitInitiator(LocalTransportFactory.TRANSPORT_ID, localTransport);
    }

    public ArrayList<Header> getHeadersOutbound()
    {
        return headersOut;
    }

    public ArrayList<Header> getHeadersInBound()
    {
        return headersIn;
    }

    /**
     * A style other than doc or rpc leaves the default style. SOAP 1.1 is checked first, so it
     * wins if both flags are set; with neither set the version stays the default.
     */
    private void configureSoapVersionAndStyle(WSService serviceDef)
    {
        String style = serviceDef.getStyle();

        SoapBindingConfiguration config = new SoapBindingConfiguration();
        if (StringUtil.areStringsEqual(style, WSService.STYLE_DOC))
            config.setStyle("document");
        else if (StringUtil.areStringsEqual(style, WSService.STYLE_RPC))
            config.setStyle("rpc");

        if (serviceDef.isSoap11Transport())
        {
            SoapVersion version = Soap11.getInstance();
            config.setVersion(version);
        }
        else if (serviceDef.isSoap12Transport())
        {
            SoapVersion version = Soap12.getInstance();
            config.setVersion(version);
        }
        super.setBindingConfig(config);
    }

    /**
     * Needs create to have run first so the endpoint passed in is not null.
     */
    public Server createServer() throws IOException, BusException {
        Server server = new ServerImpl(getBus(), getEndPoint(), getDestinationFactory(), getBindingFactory());
        return server;
    }

    public Endpoint getEndPoint() {
        return endPoint;
    }

    /**
     * Stores the definition and its SOAP action as operation properties. For an operation
     * "getQuote", messages named "getQuoteRequest" and "getQuoteResponse" are created in the
     * service namespace.
     */
    private void addOperation(ServiceInfo info, WSOperationDef operationDef, boolean isClient, ReflectionFactory factory) {
        InterfaceInfo interfaceInfo = info.getInterface();

        QName opQName = factory.getOperationName(operationDef.getOperationName());

        OperationInfo opInfo = interfaceInfo.addOperation(opQName);
        opInfo.setProperty("wsop", operationDef);
        opInfo.setProperty("action", operationDef.getSoapAction());

        String reqName = opInfo.getName().getLocalPart() + "Request";
        WSOperationPart[] inParts = operationDef.getParts(true, false, true, false);

        MessageInfo ininfo = createMessageInfo(reqName, opInfo, inParts, 0, 0, MessageInfo.Type.INPUT, factory);
        opInfo.setInput(reqName, ininfo);

        String resName = opInfo.getName().getLocalPart() + "Response";
        WSOperationPart[] outParts = operationDef.getParts(false, true, true, false);

        // Output body parts get part index -1, input body parts 0.
        MessageInfo outinfo = createMessageInfo(resName, opInfo, outParts, 0, -1, MessageInfo.Type.OUTPUT, factory);
        opInfo.setOutput(resName, outinfo);

        // Header parts get indices after the body parts, starting at 1. With two outbound headers
        // they take 1 and 2, and the inbound headers start at 3 from the returned value.
        int partIndex = 1;
        // The first two getParts flags are swapped by isClient, so a client attaches outbound
        // headers to its request while a server attaches them to its response.
        partIndex = createHeaderParts((isClient) ? ininfo : outinfo,
                operationDef.getParts(isClient, !isClient, false, true),
                partIndex, partIndex,
                headersOut,
                headerProvider,
                Header.Direction.DIRECTION_OUT);

        createHeaderParts((isClient) ? outinfo : ininfo,
                operationDef.getParts(!isClient, isClient, false, true),
                partIndex, partIndex,
                headersIn,
                wsProvider,
                Header.Direction.DIRECTION_IN);
    }

    private boolean isInvokeOperation(WSOperationDef opDef)
    {
        String opname = opDef.getOperationName();
        return StringUtil.areStringsEqual(opname, "invoke");
    }

    /**
     * Parts get consecutive message indices starting at paramIndex, and each WSOperationPart
     * records that same index, while every part shares one partIndex. Three input parts give
     * indices 0, 1, 2, all with part index 0.
     */
    private static MessageInfo createMessageInfo(String name,
                                                 OperationInfo cxfOpInfo,
                                                 WSOperationPart[] wsOpParts,
                                                 int paramIndex,
                                                 int partIndex,
                                                 MessageInfo.Type type,
                                                 ReflectionFactory factory) {
        MessageInfo msgInfo = cxfOpInfo.createMessage(factory.getOperationName(name), type);

        for (int i = 0; i < wsOpParts.length; ++i) {
            WSOperationPart wsOpPart = wsOpParts[i];
            QName partName = getPartName(wsOpPart);
            MessagePartInfo newPartInfo = msgInfo.addMessagePart(partName);
            newPartInfo.setElementQName(partName);
            wsOpPart.setParamIndex(paramIndex);
            wsOpPart.setPartIndex(partIndex);
            newPartInfo.setIndex(paramIndex++);
            // The WSDataProvider reader and writer recognise this wrapper and use the
            // WSOperationPart inside it.
            newPartInfo.setXmlSchema(new CXFSchemaWrap(wsOpPart));
        }

        return msgInfo;
    }

    /**
     * Returns the next free index. Each WSOperationPart gets partIndex as both its part and param
     * index, while the CXF part uses paramIndex. Both start equal and advance together. Parts are
     * flagged with "messagepart.isheader".
     */
    private static int createHeaderParts(MessageInfo msgInfo,
                                           WSOperationPart[] wsOpParts,
                                           int paramIndex,
                                           int partIndex,
                                           ArrayList<Header> headers,
                                           DataBinding provider,
                                           Header.Direction direction)
    {
        for (int i = 0; i < wsOpParts.length; ++i) {
            WSOperationPart wsOpPart = wsOpParts[i];
            wsOpPart.setPartIndex(partIndex);
            wsOpPart.setParamIndex(partIndex);
            QName partName = getPartName(wsOpPart);
            Header header = createHeader(partName, wsOpPart, provider, direction);
            header.setDirection(direction);
            headers.add(header);
            ++partIndex;
            MessagePartInfo newPartInfo = msgInfo.addMessagePart(partName);
            newPartInfo.setElementQName(partName);
            newPartInfo.setProperty("messagepart.isheader", true);
            newPartInfo.setIndex(paramIndex++);
        }
        return partIndex;
    }

    /**
     * Outbound headers carry the WSOperationPart itself, inbound ones a CXFSchemaWrap around it.
     */
    private static Header createHeader(QName name, WSOperationPart opPart, DataBinding provider, Header.Direction direction)
    {
        switch (direction)
        {
            case DIRECTION_OUT:
                return new Header(name, opPart, provider);

            case DIRECTION_IN:
                return new Header(name, new CXFSchemaWrap(opPart), provider);
        }
        return null;
    }

    /**
     * Parts without a name all fall back to the same unqualified name "unknown".
     */
    private static QName getPartName(WSOperationPart wsOpPart) {
        QName name = wsOpPart.getName();
        if (name == null) {
            name = new QName("unknown");
        }
        return name;
    }

    /**
     * The empty overrides skip the annotation check on the service class and stop the reflection
     * factory from building endpoints itself; the outer bean builds the endpoint in create.
     */
    private static class ReflectionFactory extends ReflectionServiceFactoryBean
    {
        private String serviceName;
        public ReflectionFactory() {
        }

        @Override
        protected void checkServiceClassAnnotations(final Class<?> sc)
        {
        }

        @Override
        protected void createEndpoints()
        {
        }

        @Override
        public String getServiceName()
        {
            // An unset or empty name falls back to the name the superclass derives.
            return (!StringUtil.isStringNullOrEmpty(serviceName)) ? serviceName : super.getServiceName();
        }

        public void setServiceName(String serviceName)
        {
            this.serviceName = serviceName;
        }

        @Override
        public QName getEndpointName()
        {
            // For a service named "Quote" this gives "QuotePort", and the port type below
            // "QuotePortType", both in the service namespace.
            return new QName(getServiceNamespace(), getServiceName() + "Port");
        }

        @Override
        public QName getInterfaceName()
        {
            return new QName(getServiceNamespace(), getServiceName() + "PortType");
        }

        public QName getOperationName(String operationName)
        {
            return new QName(getServiceNamespace(), operationName);
        }

    }
}
