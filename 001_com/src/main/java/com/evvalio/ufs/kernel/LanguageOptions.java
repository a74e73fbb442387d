package com.evvalio.ufs.kernel;

import java.io.Serializable;

/**
 * The options applied to the UFS language behaviour
 */
public class LanguageOptions implements Serializable
{
        
    private String defaultLanguage = null; //The default language used when rendering
        
    private boolean useBrowserLanguages = false; //whether or not to use the preferred languages of the browser as the applied language
    
    private boolean useLanguageURLParameter = true;//whether or not to accept a language URL parameter when viewing a form
            
    /**
     * Null unless set through the constructor or setter.
     */
    private String systemCharset = null;
    
    /** constructors */   
    public LanguageOptions() {}
    
    /**
     * Sets all four options at once. The no-arg form keeps the field defaults, under which only
     * the URL parameter is accepted.
     */
    public LanguageOptions(String defaultLanguage, boolean useBrowserLanguages, boolean useLanguageURLParameter, String systemCharset)
    {
        this.defaultLanguage        = defaultLanguage;        
        this.useBrowserLanguages    = useBrowserLanguages;        
        this.useLanguageURLParameter= useLanguageURLParameter;        
        this.systemCharset          = systemCharset;        
    }
    
    public String getDefaultLanguage()
    {
        return defaultLanguage;
    }
    
    public void setDefaultLanguage(String defaultLanguage)
    {
        this.defaultLanguage = defaultLanguage;
    }
    
    public boolean isUseBrowserLanguages()
    {
        return useBrowserLanguages;
    }

    public void setUseBrowserLanguages(boolean useBrowserLanguages)
    {
        this.useBrowserLanguages = useBrowserLanguages;
    }

    public boolean isUseLanguageURLParameter()
    {
        return useLanguageURLParameter;
    }

    public void setUseLanguageURLParameter(boolean useLanguageURLParameter)
    {
        this.useLanguageURLParameter = useLanguageURLParameter;
    }

    public String getSystemCharset()
    {
        return systemCharset;
    }

    public void setSystemCharset(String systemCharset)
    {
        this.systemCharset = systemCharset;
    }    
}
