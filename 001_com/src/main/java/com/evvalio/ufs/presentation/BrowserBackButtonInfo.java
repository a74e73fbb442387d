/*
 * Holds the from and to form ids and page names of one navigation, plus flags saying whether the
 * form or the page changed and whether the request was judged illegal. The four-argument
 * constructor fills the form-change side from two forms and their user states; setPageChanged
 * fills the page-change side. Both leave a page name unset when its page cannot be found.
 */
package com.evvalio.ufs.presentation;

import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.runtime.FormUserState;

import java.io.Serializable;

/**
 * Object to captures details surrounding a forward or back navigation event.  Used to ensure
 * that user is warned if they attempt to go back to a form which has already ended.
 */
public class BrowserBackButtonInfo implements Serializable {

	private String fromPage;
	private String toPage;
	private String fromForm;
	private String toForm;
	private boolean illegalRequest;
	private boolean formChangeRequest;
	private boolean pageChangeRequest;

	public BrowserBackButtonInfo() {
	}
	
	public BrowserBackButtonInfo(Form fromForm, FormUserState fromFus, Form toForm, FormUserState toFus) {
		formChangeRequest = true;
		this.fromForm = fromForm.getId();
		// Page names are copied only when the user state has a current page, so either name may
		// stay null.
		if (fromFus.getCurrentPage()!=null) {
			this.fromPage = fromFus.getCurrentPage().getPageName();
		}
		this.toForm = toForm.getId();
		if (toFus.getCurrentPage()!=null) {
			this.toPage = toFus.getCurrentPage().getPageName();
		}
	}

	public String getFromPage() {
		return fromPage;
	}
	public void setFromPage(String fromPage) {
		this.fromPage = fromPage;
	}
	public String getToPage() {
		return toPage;
	}
	public void setToPage(String toPage) {
		this.toPage = toPage;
	}
	public String getFromForm() {
		return fromForm;
	}
	public void setFromForm(String fromForm) {
		this.fromForm = fromForm;
	}
	public boolean isIllegalRequest() {
		return illegalRequest;
	}
	public void setIllegalRequest(boolean illegalRequest) {
		this.illegalRequest = illegalRequest;
	}
	public String getToForm() {
		return toForm;
	}

	public void setToForm(String toForm) {
		this.toForm = toForm;
	}

	public boolean isFormChangeRequest() {
		return formChangeRequest;
	}

	public void setFormChangeRequest(boolean formChangeRequest) {
		this.formChangeRequest = formChangeRequest;
	}

	public boolean isPageChangeRequest() {
		return pageChangeRequest;
	}

	public void setPageChangeRequest(boolean pageChangeRequest) {
		this.pageChangeRequest = pageChangeRequest;
	}
	
	public void setPageChanged(Page fromP, int toPageId, Form f) {
		this.pageChangeRequest = true;
		if (fromP!=null) {
			this.fromPage = fromP.getPageName();
		}
		// The target page is looked up by id in the given form; when it is not found, or fromP is
		// null, the earlier value of that name is kept.
		Page p = f.getPage(toPageId);
		if (p!=null) {
			this.toPage = p.getPageName();
		}		
	}

}
