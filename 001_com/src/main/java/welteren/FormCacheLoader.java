/*
 * Warms the form cache at startup by reading formCacheLoader.xml and fetching each listed form
 * once through the servlet context's proxy. init does nothing when EbaseContextListener reports a
 * failed initialisation or upgrade. Otherwise it registers a DummyHttpServletRequest on the
 * current thread through HttpRegister while loading and removes it in the finally block. XML
 * loading turns every error into AbortProcessException, which ends the run silently after the
 * cause was logged. A failure on one form is rolled back and logged, and the loop continues with
 * the next form.
 */
package welteren;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.batch.AbortProcessException;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.TransactionManager;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.logging.NoLevel;
import com.evvalio.ufs.utility.DummyHttpServletRequest;
import com.evvalio.xml.XMLException;
import com.evvalio.xml.XMLUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FormCacheLoader extends HttpServlet 
{

	private static final String MSG_PFX = "FormCacheLoader: ";
	private static final String FORM = "Form";
	private static final String PATH = "formCacheLoader.xml";
	private static final String XML_PATH = "/" + PATH;

	public FormCacheLoader() 
	{
		super();
	}	
	
	public void init()throws ServletException
	{
		if (EbaseContextListener.ebaseContextInitialisationFailure||EbaseContextListener.upgradeFailure )
		{
			return;
		}
		
		try
		{
			DummyHttpServletRequest dummyRequest=new DummyHttpServletRequest();
			// The response is null; registering the request lets code reached during form loading
			// that asks HttpRegister for the current request find one.
			HttpRegister.setValues(dummyRequest, null);
			
			/*
			 * Create array of forms to load from file
			 */
			
			ELogger.log(NoLevel.NO_LEVEL, MSG_PFX + "start", false);
			Document doc = loadXMLDocument();
			List forms = extractFormsFromDocument(doc);
			
			ServletContext servCtx = this.getServletConfig().getServletContext();
			// The Proxy context attribute must already be set when init runs; the cast expects an
			// IUFSServletContextProxy.
			IUFSServletContextProxy proxy = (IUFSServletContextProxy)servCtx.getAttribute("Proxy");
			loadForms(forms, proxy);
			ELogger.log(NoLevel.NO_LEVEL, MSG_PFX + "end", false);
		}
		catch (AbortProcessException ape)
		{
		}
		catch (Throwable t)
	    {
	    	ELogger.log(NoLevel.NO_LEVEL, MSG_PFX + "unexpected error " + t.getMessage(), false);
	    	t.printStackTrace();
	    }
		finally{
			HttpRegister.remove();
		}
	}
	
	private void loadForms(List forms, IUFSServletContextProxy proxy) throws AbortProcessException
	{
		/*
		 * Load forms.
		 * On error write audit trail message and continue
		 */

		Iterator iter = forms.iterator();
		while (iter.hasNext())
		{
			// Entries are the Strings added by extractFormsFromDocument; ids are upper-cased
			// before lookup, so myform and MYFORM load the same form.
			String formId = (String)iter.next();
			try
			{
				// Each form gets its own transaction, committed after the fetch or rolled back on
				// any error, so a failing form does not leave a transaction open for the next one.
				TransactionManager.createNewTransaction(proxy);
				Date before = new Date();
				proxy.getElementFactory().getForm(formId.toUpperCase());
				Date after = new Date();
				// Elapsed time is the wall-clock difference in milliseconds around the fetch
				// alone, excluding transaction start and commit.
				long elapsed = after.getTime()-before.getTime();
				ELogger.log(NoLevel.NO_LEVEL, MSG_PFX + formId + " loaded in " + elapsed + " msecs", false);
				TransactionManager.commitTransaction();
			}
			catch (FormException fe)
			{
				TransactionManager.rollbackTransactionIgnoreErrors();
				ELogger.log(NoLevel.NO_LEVEL, MSG_PFX + "error loading form " + formId + " " + fe.getMessage(), false);
			}
			catch (Throwable t)
			{
				TransactionManager.rollbackTransactionIgnoreErrors();
				ELogger.log(NoLevel.NO_LEVEL, MSG_PFX + "unexpected error loading form " + formId + " " + t.getMessage(), false);
				t.printStackTrace();
			}
		}
	}
	
	private String getDefaultLanguage(IUFSServletContextProxy proxy) throws AbortProcessException
	{
		/*
		 * Create new transaction - be sure to close it
		 */
		try
		{
			TransactionManager.createNewTransaction(proxy);
			String defaultLang = proxy.getFormEngine().getLanguages().getDefaultLanguage();
			TransactionManager.commitTransaction();
			return defaultLang;
		}
		catch (FormException fe)
		{
			TransactionManager.rollbackTransactionIgnoreErrors();
			ELogger.log(NoLevel.NO_LEVEL, MSG_PFX + "error reading system languages " + fe.getMessage(), false);
			throw new AbortProcessException();
		}
		
	}
	
	private ArrayList extractFormsFromDocument(Document doc) throws AbortProcessException
	{
		ArrayList forms = new ArrayList();
		// Every element named Form counts, at any depth. Only the value of its first child is
		// read, so <Form>ABC</Form> yields ABC, while an empty element or one starting with a
		// child element (whose node value is null) is skipped.
		NodeList list = doc.getElementsByTagName(FORM);
		
		/*
		 * 	Extract form names from document
		 */
		for (int i=0; i<list.getLength(); i++)
		{
			Node node = list.item(i);
			if (node instanceof Element)
			{
				Element element = (Element)node;
				Node firstChild = element.getFirstChild();
				if (firstChild != null)
				{
					String formName = firstChild.getNodeValue();
					if (!StringUtil.isStringNullOrEmpty(formName)) forms.add(formName);
				}
			}
		}
		return forms;
	}
	
	private Document loadXMLDocument() throws AbortProcessException
	{
		Document doc;
		
		try
		{				
			// The class is looked up by its fully qualified name and passed with XML_PATH so
			// XMLUtil can locate the resource.
			doc = XMLUtil.readFromResource(XML_PATH, Class.forName("welteren.FormCacheLoader"));
		}
		catch (XMLException xmle)
		{
			ELogger.log(NoLevel.NO_LEVEL, MSG_PFX + "XML document invalid - " + xmle.getMessage(), false);
			throw new AbortProcessException();
		}
		catch (ClassNotFoundException cnfe)
		{
			ELogger.log(NoLevel.NO_LEVEL, MSG_PFX + "internal error - " + cnfe.getMessage(), false);
			throw new AbortProcessException();
		}
		catch (Throwable t)
		{
			// Any other failure is logged as the file not being found, whatever its actual cause.
			ELogger.log(NoLevel.NO_LEVEL, MSG_PFX + "file " + PATH + " not found", false);
			throw new AbortProcessException();
		}
		
		return doc;
	}
}
