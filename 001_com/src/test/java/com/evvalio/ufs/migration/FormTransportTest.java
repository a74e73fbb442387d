/*
 * Creates repositories through a proxy over RepositoryFixture, saves forms or a language in one,
 * and exports them to a temporary XML transport file with TransportProcessor. It then imports that
 * file and reads the result back from a repository. repository sets up caches and entity types
 * before it creates the base. Its proxy answers getLicenceManager and getElementFactory itself and
 * passes every other call to the base.
 */
package com.evvalio.ufs.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvalio.ufs.batch.RepositoryFixture;
import com.evvalio.ufs.cache.ehcache.EhCacheConfig;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.designer.server.DesignerParameters;
import com.evvalio.ufs.designer.server.SvrEntityTypes;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.Language;
import com.evvalio.ufs.kernel.UFSElementFactory;
import com.evvalio.ufs.kernel.repository.FormRepository;
import com.evvalio.ufs.kernel.repository.LanguageRepository;
import com.evvalio.ufs.licence.LicenceManager;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Vector;

import org.junit.Test;

/**
 * A form saved in one Derby repository is exported to a transport file and imported into a new,
 * empty repository, as the designer's export and import commands do it. The licence manager has
 * no licence, so licensed features stay off.
 */
public class FormTransportTest
{
	/** A repository proxy that also hands out an element factory and an unlicensed licence manager. */
	public static IUFSServletContextProxy repository() throws Exception
	{
		EhCacheConfig.create();
		EhCacheConfig.init(null);
		SvrEntityTypes.loadEntityTypes(SystemConfigInstance.init());
		final IUFSServletContextProxy base = RepositoryFixture.create();
		// Holds the licence manager and the element factory once made, so each proxy returns the
		// same two objects on every later call.
		final Object[] parts = new Object[2];
		return (IUFSServletContextProxy) Proxy.newProxyInstance(FormTransportTest.class.getClassLoader(),
		        new Class[] { IUFSServletContextProxy.class }, new InvocationHandler()
		        {
			        public Object invoke(Object proxy, Method m, Object[] args) throws Throwable
			        {
				        if (m.getName().equals("getLicenceManager"))
					        return parts[0] != null ? parts[0] : (parts[0] = new LicenceManager(null));
				        if (m.getName().equals("getElementFactory"))
					        return parts[1] != null ? parts[1] : (parts[1] = new UFSElementFactory((IUFSServletContextProxy) proxy));
				        try
				        {
					        return m.invoke(base, args);
				        }
				        catch (InvocationTargetException e)
				        {
					        // Unwrapping the reflective wrapper lets callers see the repository's
					        // own exception type.
					        throw e.getCause();
				        }
			        }
		        });
	}

	@Test
	public void exportedFormIsImportedIntoAnEmptyRepository() throws Exception
	{
		File file = exportForms("SHOP", "ORDERS");

		IUFSServletContextProxy target = repository();
		TransportProcessor tp = new TransportProcessor(target, file.getPath());
		// One exported form is expected to give exactly one entry in the transport list.
		Vector items = tp.getTransportList(false, false, file.getPath());
		assertEquals(1, items.size());
		// The selections are imported and the returned post-transport activities are then run.
		TransportProcessor.performPostTransportActivities(tp.importSelections(items, "tester", new DesignerParameters(target), false, new HashSet()));

		// Only the imported form is expected, written as form id slash project id.
		assertEquals("ORDERS/SHOP", forms(target));
		file.delete();
	}

	@Test
	public void exportedLanguageIsImportedBackAsOneLanguage() throws Exception
	{
		IUFSServletContextProxy proxy = repository();
		LanguageRepository.modifyLanguages(proxy, Arrays.asList(new Language("fr", true, null, true, "fr", null)), new String[0]);
		HashSet selections = new HashSet();
		selections.add(new TransportSelectionItem("Languages", "fr"));
		File file = File.createTempFile("LANG", ".xml");
		new TransportProcessor(proxy, file.getPath(), "tester", selections, false, true);

		TransportProcessor tp = new TransportProcessor(proxy, file.getPath());
		// The language is imported back into the repository it came from, and the count below must
		// stay one, so this import is expected not to add a copy.
		tp.importSelections(tp.getTransportList(false, false, file.getPath()), "tester", new DesignerParameters(proxy), false, new HashSet());

		assertEquals(1, LanguageRepository.getLanguages(proxy).size());
		file.delete();
	}

	/** Saves new forms of a project in a new repository and exports them to a transport file. */
	public static File exportForms(String projectId, String... formIds) throws Exception
	{
		IUFSServletContextProxy source = repository();
		HashSet selections = new HashSet();
		for (String formId : formIds)
		{
			Form form = new Form(formId, projectId);
			form.createNewTexts();
			new FormRepository().save(source, form);
			selections.add(new TransportSelectionItem("Forms", formId, projectId));
		}
		// File.createTempFile needs a prefix of at least three characters, so a shorter project id
		// makes it throw.
		File file = File.createTempFile(projectId, ".xml");
		new TransportProcessor(source, file.getPath(), "tester", selections, false, true);
		return file;
	}

	/** The form and project ids in a repository's forms table. */
	public static String forms(IUFSServletContextProxy proxy) throws Exception
	{
		Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
		ResultSet rs = con.createStatement().executeQuery("select form_id, project_id from forms order by 1");
		StringBuilder b = new StringBuilder();
		while (rs.next())
			b.append(b.length() > 0 ? "," : "").append(rs.getString(1).trim()).append('/').append(rs.getString(2).trim());
		con.close();
		return b.toString();
	}
}
