package welteren;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.Language;
import com.evvalio.ufs.kernel.LanguageOptions;
import com.evvalio.ufs.runtime.UserState;
import com.evvalio.ufs.utility.LanguageUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

public class LanguageChooser 
{
	/**
	 * Decide on the language to use. The language which is best chosen for use is decided on in the following order
	 * <ul>
	 * <li> If the language option "use language parameter first" is enabled, then check if a "LANGUAGE" parameter is
	 * specified in the URL. Loose matching is used to try choose the most appropriate language between the users preference
	 * and that requested here, if it is admissible</li> 
	 * <li>If language option "use browser languages" is enabled, then check which language is enabled in browser, if any.</li>
	 * <li>Failing this, where both enabled options above are not found, then choose the default language. </li> 
	 * </ul>   
	 * @param request
	 * @param proxy
	 * @return
	 */
	public static String determineBestLanguage(HttpServletRequest request, IUFSServletContextProxy proxy, UserState userState) throws FormException
	{
		ArrayList<String> langs = new ArrayList<String>(); //preferred language list
		
		// check if languages are defined in the url
		LanguageOptions languageOptions = proxy.getLanguageOptions();
		if (languageOptions.isUseLanguageURLParameter())
		{
			String slang = request.getParameter("LANGUAGE");
			if  (!StringUtil.isStringNullOrEmpty(slang))
				langs.add(slang);
		} 
		
		// check if user defined a preferred language
		String preferredLanguage = userState.getPreferredLanguage();
	    if  (!StringUtil.isStringNullOrEmpty(preferredLanguage))
			langs.add(preferredLanguage);
		
		//check for browser languages
	    if (languageOptions.isUseBrowserLanguages())
	    {
			Enumeration locales = request.getLocales(); 
			while (locales.hasMoreElements()) 
			{
				Locale locale = (Locale)locales.nextElement();
				String slang = LanguageUtil.getLanguageId(locale);
				langs.add(slang);
			}
	    }
		
		//add the system default
		String defaultLang = proxy.getFormEngine().getLanguages().getDefaultLanguage();
		if  (defaultLang!=null)
			langs.add(defaultLang);
		
		//find the best match
		boolean looseMatch = true;
		for (String slang : langs)
		{
			Language lang = proxy.getFormEngine().getLanguages().findLanguage(slang, looseMatch);
			if  (lang!=null)
				return lang.getLanguageId();
		}
	
		//in theory we should never get here
		throw new FormException("No language was found. Should have at least found the default");
	}

}
