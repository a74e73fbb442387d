/*
 * Gives page navigation data for one page within a form wrapper: next and previous page ids and
 * button visibility, with user overrides taking precedence over the designed page. Page user state
 * is fetched lazily from the form wrapper's user state; getters read a shared empty default when
 * none exists, while setters create the state, so reads never create per-user data.
 */
package com.evvalio.ufs.runtime;

import com.evvalio.ufs.kernel.Page;

public class RuntimePageWrapper {
    private RuntimeFormWrapper formWrapper;
    private RuntimePage runtimePage;
    private PageUserState userState= null;

    /**
     * Shared fallback for reads when no page user state exists; it is only read here.
     */
    private static PageUserState defaultUserState= new PageUserState();

    public RuntimePageWrapper(RuntimeFormWrapper formWrapper, RuntimePage runtimePage) {
        this.formWrapper= formWrapper;
        this.runtimePage= runtimePage;
        // Passes false, so state is looked up but not created; the field may stay null.
        userState= getUserState(false);
    }

    /**
     * Get data that is specific to this page.
     *
     */
    public PageUserState getUserState(boolean create) {
        // Once found, the state is cached; while it is null, each call asks the form's user state
        // again, creating it only when create is true.
        if (userState != null) {
            return userState;
        }else {
            userState=
                    formWrapper.getUserState().getPageUserState(runtimePage, create);
            return userState;
        }
    }

    public RuntimePage getRuntimePage() {
        return this.runtimePage;
    }

    public Page getDesignedPage() {
        return getRuntimePage().getPage();
    }

    private PageUserState getUserStateOrDefault() {
        return this.userState == null ? defaultUserState : userState;
    }

    public boolean isNextPageFinalPage() {
        return RuntimeForm.FINAL_PAGE_ID.equals(getNextPageId());
    }

    public boolean isFinalPage() {
        return runtimePage.isFinalPage();
    }

    /**
     * A user-set next page id wins. Otherwise, on a non-final page, the designed id is used, with
     * 0 mapped to FINAL_PAGE_ID, for example designed 0 gives FINAL_PAGE_ID and 7 gives 7. A final
     * page without an override returns null.
     */
    public Integer getNextPageId() {
        Integer nextPageId= getUserStateOrDefault().getNextPageId();
        if (nextPageId == null && !runtimePage.isFinalPage()) {
            int designed= getDesignedPage().getNextPageId();
            // zero is the final page
            return designed == 0 ? RuntimeForm.FINAL_PAGE_ID : designed;
        }else{
            return nextPageId;
        }
    }

    public void setNextPageId(Integer pageId) {
        getUserState(true).setNextPageId(pageId);
    }

    public Integer getPreviousPageId() {
        return getUserStateOrDefault().getPreviousPageId();
    }

    public void setPreviousPageId(Integer pageId) {
        getUserState(true).setPreviousPageId(pageId);
    }

    /**
     * The form wrapper resolves the id, which may be FINAL_PAGE_ID or null.
     */
    public RuntimePageWrapper getNextPage() {
        return formWrapper.getPage(getNextPageId());
    }

    public RuntimePageWrapper getPreviousPage() {
        return formWrapper.getPage(getPreviousPageId());
    }

    public boolean isNextPageButtonHidden() {
        return getUserStateOrDefault().isNextPageButtonHidden();
    }

    public void setNextPageButtonHidden(boolean hidden) {
        getUserState(true).setNextPageButtonHidden(hidden);
    }

    public boolean isPreviousPageButtonHidden() {
        return getUserStateOrDefault().isPreviousPageButtonHidden();
    }

    public void setPreviousPageButtonHidden(boolean hidden) {
        getUserState(true).setPreviousPageButtonHidden(hidden);
    }

    public RuntimeFormWrapper getFormWrapper() {
        return formWrapper;
    }
}
