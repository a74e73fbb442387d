/*
 * Builds an XML resource the way a form's runtime sets one up, so adapter tests can run without a
 * server. The constructor registers the schemas and named documents in an XMLResourceProp, lets
 * the XMLBeans binding implementation initialise the resource state and the shared Documents, and
 * wraps that state in a BindingResource. A proxy stands in for the resource request and records
 * into log and systemVariables. adapter() initialises any adapter against that request and
 * resource, so adapters made from one fixture see the same documents and records.
 */
package com.evvalio.ufs.xmlresource.adapters;

import com.evvalio.common.TypedProperties;
import com.evvalio.ufs.bindings.BindingResource;
import com.evvalio.ufs.bindings.Documents;
import com.evvalio.ufs.bindings.ResourceState;
import com.evvalio.ufs.mapping.CustomSource;
import com.evvalio.ufs.mapping.EbaseInternalResourceRequestInterface;
import com.evvalio.ufs.runtime.resources.RuntimeCustomSource;
import com.evvalio.ufs.xmlresource.core.server.binding.XMLBeansBindingImplementation;
import com.evvalio.ufs.xmlresource.core.shared.XMLDocument;
import com.evvalio.ufs.xmlresource.core.shared.XMLResourceProp;
import com.evvalio.xml.SchemaText;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * An XML resource as a form's runtime sets it up for its adapters: its schema and documents
 * initialised by the XMLBeans binding implementation, and a resource request that records what the
 * adapter logs and sets.
 */
public class AdapterFixture
{
	public static final String NS = "urn:ufs:test:orders";
	public static final String SCHEMA =
		"<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='" + NS + "' elementFormDefault='qualified'>"
		+ "<xs:element name='order'><xs:complexType><xs:sequence>"
		+ "<xs:element name='item' type='xs:string' maxOccurs='unbounded'/>"
		+ "</xs:sequence><xs:attribute name='id' type='xs:int' use='required'/></xs:complexType></xs:element>"
		+ "<xs:element name='summary' type='xs:string'/>"
		+ "</xs:schema>";
	/** the document 002_ufs's HttpRead servlet serves, in no namespace: root "{}A" */
	public static final String SAMPLE_SCHEMA = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
		+ "<xs:element name='A'><xs:complexType><xs:sequence><xs:element name='B' type='xs:string'/></xs:sequence></xs:complexType></xs:element>"
		+ "</xs:schema>";

	/**
	 * Created empty here and filled by initialiseDocuments in the constructor; tests then get and
	 * set documents in it by name.
	 */
	public final Documents documents = new Documents();
	public final List<String> log = new ArrayList<String>();
	public final HashMap<Object, Object> systemVariables = new HashMap<Object, Object>();
	public final EbaseInternalResourceRequestInterface request;
	public final BindingResource resource;

	/**
	 * Each even-indexed argument is a document name and the next is its root element, so an odd
	 * count fails on the missing root.
	 */
	public AdapterFixture(String... docs) throws Exception
	{
		this(new String[0], docs);
	}

	/**
	 * schemas: texts of further schemas; docs: pairs of document name and root element: its local
	 * name in NS, "{}name" in no namespace or "{namespace}name"
	 */
	public AdapterFixture(String[] schemas, String... docs) throws Exception
	{
		XMLResourceProp prop = new XMLResourceProp(null);
		prop.getUserSchemas().setSchemaText(new SchemaText("orders.xsd", SCHEMA, false), false);
		prop.getUserSchemas().setSchemaText(new SchemaText("samples.xsd", SAMPLE_SCHEMA, false), false);
		for (int i = 0; i < schemas.length; i++)
			prop.getUserSchemas().setSchemaText(new SchemaText("schema" + i + ".xsd", schemas[i], false), false);
		for (int i = 0; i < docs.length; i += 2)
		{
			XMLDocument doc = new XMLDocument(prop);
			doc.setName(docs[i]);
			// For example "{}A" gives A in no namespace, "{urn:x}y" is parsed by QName.valueOf
			// into y in urn:x, and "order" becomes order in NS.
			doc.setRootType(docs[i + 1].startsWith("{}") ? new QName(docs[i + 1].substring(2))
				: docs[i + 1].startsWith("{") ? QName.valueOf(docs[i + 1]) : new QName(NS, docs[i + 1]));
			prop.addDocument(doc);
		}
		XMLBeansBindingImplementation impl = new XMLBeansBindingImplementation();
		final ResourceState state = new ResourceState(impl, prop);
		// The state is initialised with the resource's properties before initialiseDocuments fills
		// documents from it, and the calls stay in that order.
		impl.resourceInitialised(state, prop);
		impl.initialiseDocuments(state, documents);
		resource = new BindingResource()
		{
			{
				// The anonymous subclass's initialiser sets the inherited resourceState field, so
				// this BindingResource only holds the state built above.
				resourceState = state;
			}
		};
		// The request returns this source, named ORDERS, from getRuntimeCustomSource.
		final RuntimeCustomSource source = new RuntimeCustomSource(null, new CustomSource("ORDERS"));
		request = (EbaseInternalResourceRequestInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[]{EbaseInternalResourceRequestInterface.class}, new InvocationHandler()
			{
				public Object invoke(Object proxy, Method m, Object[] args)
				{
					String name = m.getName();
					if (name.equals("getRuntimeCustomSource"))
						return source;
					// Calls whose names start with logForm append their first argument as a string
					// to log, and setSystemVariable records its name and value in systemVariables.
					if (name.startsWith("logForm"))
						log.add(String.valueOf(args[0]));
					else if (name.equals("setSystemVariable"))
						systemVariables.put(args[0], args[1]);
					else if (name.equals("getBinding") || name.equals("getHeadlessUserState"))
						return null;
					else if (m.getReturnType() == boolean.class)
						return false;
					return null;
				}
			});
	}

	/**
	 * Initialises the adapter with the properties, the recording request and the resource, and
	 * hands back the same adapter so a test can call execute on it at once.
	 */
	public <A extends XMLBeansAdapter> A adapter(A adapter, TypedProperties props) throws Exception
	{
		adapter.initialise(props.getProperties(), request, resource);
		return adapter;
	}
}
