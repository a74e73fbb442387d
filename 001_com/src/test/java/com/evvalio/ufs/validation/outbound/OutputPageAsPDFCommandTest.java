/*
 * Builds and saves a form whose first page holds a SURNAME field control inside the page's first
 * panel. It then starts a form engine session for a user state, runs the form and sets the field
 * to Smith. An OUTPUTPAGE PDF command with a request script context generates output for two page
 * entries. The PDF must have two pages, each showing the field's label and value. A stub request
 * answering only getRequestURL is registered for the run, and it is removed and the engine session
 * ended however the run ends.
 */
package com.evvalio.ufs.validation.outbound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvalio.ufs.configuration.ControlConfig;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.designer.server.SvrEntityType;
import com.evvalio.ufs.designer.server.SvrEntityTypes;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormEngineContainer;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.UFSServletContextProxy;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormEngine;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.RequestScriptContext;
import com.evvalio.ufs.runtime.UserState;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.fields.FieldControl;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Test;

import welteren.HttpRegister;
import welteren.WebAppFixture;

/**
 * The OUTPUTPAGE PDF command on a running form's page: the runtime writes the page into a DOM and
 * the XHTML renderer makes the PDF of it, one document after another. The test starts behind the print feature's licence check
 * in OutputPageCommand.execute, with the page generation that execute hands on to.
 */
public class OutputPageAsPDFCommandTest
{
	@Test
	public void currentPageOfARunningFormBecomesAPdf() throws Exception
	{
		WebAppFixture.start();
		IUFSServletContextProxy proxy = UFSServletContextProxy.Instance();
		Entity entity = StandaloneUFSComponent.makeFormEntity("H12PAGE");
		SvrEntityType formType = SvrEntityTypes.lookup(entity.getEntityType());
		Form form = new Form("H12PAGE", "H12PROJECT");
		form.setFormType(0);
		formType.createFromDesigner(entity, form, new Object[] { "PAGE_1", "EN", Boolean.TRUE, Boolean.TRUE, Boolean.FALSE }, proxy, false);
		form = (Form) formType.loadFromRepository(entity, proxy);
		Page page = form.getFirstPage();
		FormField field = form.createNewFormField(form.getNextFieldId(), true);
		field.setFieldName("SURNAME");
		form.addField(field);
		// Gives the field's label a Local text in EN; both PDF pages must show it.
		form.getComponentTextsManager().updateLocalText(field.getFieldLabelTextReference(), "Surname label", "EN");
		ControlConfig fieldConfig = SystemConfigInstance.getInstance().getControlConfig().getConfig(FieldControl.class);
		// The control is made by the plugin configured for FieldControl and bound to the form
		// field by its id.
		FieldControl control = (FieldControl) fieldConfig.makePlugin().createControl(page);
		control.setFieldId(field.getFieldId());
		// The first child of the page's root control is taken as the panel that receives the new
		// control.
		Control panel = page.getRootControl().getChildControls().next();
		panel.addChildControl(control);
		formType.saveToRepository(form, proxy);

		HttpRegister.setValues((HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] { HttpServletRequest.class }, new InvocationHandler()
			{
				public Object invoke(Object p, Method m, Object[] args)
				{
					// Every other request method answers null; only the request URL, pointing at
					// the fixture's ufsmain, is given.
					return m.getName().equals("getRequestURL") ? new StringBuffer(WebAppFixture.url("ufsmain")) : null;
				}
			}), null);
		UserState userState = new UserState();
		FormEngine formEngine = FormEngineContainer.getFormEngine();
		userState.setFormEngine(formEngine);
		// Started before any request is made and ended in finally, so all form engine use lies
		// within the session.
		formEngine.startFormEngineSession(userState, true);
		ByteArrayOutputStream pdf;
		try
		{
			Request request = userState.newRequest();
			FormUserState formState = userState.setUserForm(entity, false);
			request.execute();
			// Set through the runtime field wrapper as if entered on the page, after the request
			// has run the form.
			formState.getRuntimeFormWrapper().getFieldWrapper("SURNAME").setValueFromPresentation("Smith");

			OutputPageAsPDFCommand command = (OutputPageAsPDFCommand) OutboundPageFactory.instance("PDF", "OUTPUTPAGE PDF", "H12");
			RequestScriptContext context = new RequestScriptContext(formState);
			context.setRequest(request);
			command.setScriptContext(context);
			// as OutputPageCommand.execute prepares the page info after its licence check
			EbasePageInfo pageInfo = request.getPageInfo();
			pageInfo.setPrintMode(true);
			pageInfo.setPreventJavascript(true);
			ArrayList<String> pages = new ArrayList<String>();
			// the current page, then the same page by name: one document each
			pages.add(null);
			pages.add("PAGE_1");
			// The two entries go into one output stream; the page count below shows each entry
			// became one PDF page.
			pdf = command.generateOutputFile(pageInfo, formState.getForm(), pages, false);
		}
		finally
		{
			formEngine.endFormEngineSession();
			HttpRegister.remove();
		}

		PDDocument doc = PDDocument.load(pdf.toByteArray());
		try
		{
			assertEquals(2, doc.getNumberOfPages());
			PDFTextStripper stripper = new PDFTextStripper();
			// PDFBox numbers pages from 1; each page is stripped on its own, so both must hold the
			// label and the value.
			for (int i = 1; i <= 2; i++)
			{
				stripper.setStartPage(i);
				stripper.setEndPage(i);
				String content = stripper.getText(doc);
				assertTrue(content, content.contains("Surname label"));
				assertTrue(content, content.contains("Smith"));
			}
		}
		finally
		{
			doc.close();
		}
	}
}
