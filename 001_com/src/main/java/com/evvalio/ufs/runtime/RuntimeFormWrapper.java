package com.evvalio.ufs.runtime;

import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;

import java.util.HashMap;

/**
 * 
 * Wraps a UserState and a RuntimeForm to provide a view of a Form at runtime, in the context of a user.
 * 
 */
public class RuntimeFormWrapper extends RuntimeHeadlessWrapper {

  /**
   * Per-user cache of page wrappers keyed by runtime page, so each page keeps one wrapper for the
   * life of this form wrapper. The map is not synchronized.
   */
  private HashMap<RuntimePage, RuntimePageWrapper> pages = new HashMap<RuntimePage, RuntimePageWrapper>();

  /**
   * Just uses the super constructor
   * 
   * @param runtimeForm
   * @param userState
   */
  public RuntimeFormWrapper(RuntimeForm runtimeForm, FormUserState userState) {
    super(runtimeForm, userState);
  }

  public RuntimeForm getRuntimeForm() {
    return (RuntimeForm) getRuntimeHeadless();
  }

  @Override
  public FormUserState getUserState() {
    // The constructor only takes a FormUserState, so this cast holds for the state given there.
    return (FormUserState) super.getUserState();
  }

  /**
   * @return the Form definition for the UFS Form.
   */
  public Form getDesignedForm() {
    return getRuntimeForm().getForm();
  }

  private RuntimePageWrapper lazyLoadPageWrapper(RuntimePage rtPage) {
    // A null page, such as an unknown id or name or no current page, yields null and nothing is
    // cached.
    if (rtPage == null) {
      return null;
    }
    RuntimePageWrapper pageWrapper = pages.get(rtPage);
    if (pageWrapper == null) {
      pageWrapper = new RuntimePageWrapper(this, rtPage);
      pages.put(rtPage, pageWrapper);
    }
    return pageWrapper;
  }

  /**
   * @param page the page you want the wrapper for
   * @return the RuntimePageWrapper for the runtime page and the user represented by this user state wrapper.
   */
  public RuntimePageWrapper getPageWrapper(RuntimePage page) {
    return lazyLoadPageWrapper(page);
  }

  /**
   * @return the current RuntimePageWrapper for the current page in this form for the user represented by this user state wrapper.
   */
  public RuntimePageWrapper getCurrentPage() {
    return lazyLoadPageWrapper(getUserState().getCurrentRuntimePage());
  }

  public RuntimePageWrapper getPage(Integer pageId) {
    return lazyLoadPageWrapper(getRuntimeForm().getRuntimePage(pageId));
  }

  public RuntimePageWrapper getPage(String pageName) {
    return lazyLoadPageWrapper(getRuntimeForm().getRuntimePage(pageName));
  }

  public Integer getCurrentPageId() {
    return getUserState().getCurrentPageId();
  }

  public void setCurrentPageId(Integer id) {
    getUserState().setCurrentPage(id);
  }

  @Override
  protected RuntimeFieldWrapper makeRuntimeFieldWrapper(RuntimeHeadlessWrapper headlessWrapper, RuntimeField runtimeField) {
    // Factory for this form's field wrappers. The casts in getFormFieldWrapper rely on it
    // producing RuntimeFormFieldWrapper objects.
    return new RuntimeFormFieldWrapper((RuntimeFormWrapper) headlessWrapper, (RuntimeFormField) runtimeField);
  }

  /**
   * @param field the field you want the RuntimeFormFieldWrapper for
   * @return the RuntimeFormFieldWrapper for the field and the user represented by this user state wrapper.
   */
  public RuntimeFormFieldWrapper getFormFieldWrapper(RuntimeFormField field) {
    return (RuntimeFormFieldWrapper) getFieldWrapper(field);
  }

  /**
   * @param fieldName the field name you want the Wrapper for
   * @return the RuntimeFormFieldWrapper for the field name and the user represented by this user state wrapper.
   */
  public RuntimeFormFieldWrapper getFormFieldWrapper(String fieldName) {
    return (RuntimeFormFieldWrapper) getFieldWrapper(fieldName);
  }

  public RuntimeControl findRuntimeControlByUid(String controlUid) {
    return getRuntimeForm().findRuntimeControlByUid(controlUid);
  }

  @Override
  public boolean isInteractive() {
    // Forms always report true.
    return true;
  }

  public String getId() {
    return getDesignedForm().getId();
  }

  public int getSaveRestoreLifeTime() {
    return getDesignedForm().getSaveRestoreLifeTime();
  }

  public boolean isBrowserBackButtonSupported(IUFSServletContextProxy proxy) {
    return getDesignedForm().isBrowserBackButtonSupported(proxy);
  }
}
