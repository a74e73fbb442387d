/*
 * Handles the user's save request and stores the whole user state so it can be restored later. The
 * constructor decides between two outcomes. If save-restore passwords are enabled but no password
 * was supplied, the action shows the SaveRestore popup instead of saving. Otherwise it writes
 * three save-restore cache entries under a new save ID: the user state, the user-to-form key
 * mapping, and a copy of every runtime form. The save ID is also sent to the browser as a cookie
 * name. planExecution appends this work to a standard plan that runs no validation events.
 */
package com.evvalio.ufs.runtime.actions;

import com.evvalio.common.ObjectCloner;
import com.evvalio.common.StringUtil;
import com.evvalio.ufs.cache.EbaseCache;
import com.evvalio.ufs.designer.server.LockManager;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Helper;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.repository.saveRestore.SaveRestoreUserRepository;
import com.evvalio.ufs.presentation.SimulatedPopupURLRequest;
import com.evvalio.ufs.runtime.EventScriptContext;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.RequestScriptContext;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.runtime.RuntimeHeadlessWrapper;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.UserMessage;
import com.evvalio.ufs.runtime.UserState;
import com.evvalio.ufs.runtime.events.Executable;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.runtime.events.SuspendableContainerExecutable;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.texts.SystemText;
import com.evvalio.ufs.texts.TextReference;
import com.evvalio.ufs.utility.CalendarDate;
import com.evvalio.ufs.utility.DateFormat;
import com.evvalio.ufs.utility.HttpUtil;

import welteren.HttpRegister;

import java.util.ArrayList;
import java.util.UUID;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class SaveRequestAction extends ValidatingRequestAction
{
  private static final Logger log = Logger.getLogger(SaveRequestAction.class);

  /**
   * True when the password popup must be shown instead of saving. The constructor sets it only if
   * save-restore passwords are enabled and the supplied password is null or empty.
   */
  private boolean displayInlineDialog;
  private String password;

  public SaveRequestAction(boolean isSaveRestorePassword, String password)
  {
    this.password = password;
    displayInlineDialog = isSaveRestorePassword && StringUtil.isStringNullOrEmpty(password);
  }

  @Override
  public String getLogMessage(Request request)
  {
    // A null message is returned when only the popup will be shown, because nothing has been saved
    // yet.
    return displayInlineDialog ? null : "User has clicked save form";
  }

  /**
   * Returning false switches off both the mandatory check and the built-in validators during
   * inbound processing, since the inherited defaults of those methods delegate here.
   */
  @Override
  protected boolean doInboundValidation(FormUserState userState)
  {
    return false;
  }

  /**
   * Both flags are false, so the standard plan holds no validation events, and the save or popup
   * step is its last child.
   */
  public Executable planExecution(Request request) throws FormException
  {
    SuspendableContainerExecutable plan = makeStandardPlan(request, false, false);

    plan.addChild(new ShowSaveDialogExecutable(displayInlineDialog, password));

    return plan;
  }

  private static class ShowSaveDialogExecutable implements Executable
  {
    private boolean displayInline;
    private String password;

    private ShowSaveDialogExecutable(boolean displayInline, String password)
    {
      this.displayInline = displayInline;
      this.password = password;
    }

    /**
     * The context must work as both a RequestScriptContext and an EventScriptContext, because each
     * branch casts it, and performSave casts it both ways.
     */
    public void execute(RunnableContext ctx) throws FormException
    {
      if (displayInline)
      {
        displaySavePopup((RequestScriptContext) ctx);
      }
      else
      {
        performSave((EventScriptContext) ctx);
      }
    }

    private void performSave(EventScriptContext ctx) throws FormException
    {
      HttpServletRequest httpRequest = HttpRegister.getHttpServletRequest();
      HttpServletResponse httpResponse = HttpRegister.getHttpServletResponse();
      IUFSServletContextProxy proxy = ctx.getFormEngine().getProxy();

      FormUserState userForm = ((RequestScriptContext) ctx).getFormUserState();
      RuntimeFormWrapper form = userForm.getRuntimeFormWrapper();

      // Locks are recorded on the form state before it is copied, so the saved state includes the
      // locks the user holds at save time.
      userForm.setLocksHeld(proxy.getLockManager().getLocksForUser(LockManager.getUniqueUserString(userForm)));

      // The cookie name doubles as the save ID that keys every cache entry written below.
      String id = addSaveCookie(form, httpRequest, httpResponse);

      // Any entries already under this ID are cleared before the new ones are written.
      deleteExistingUserState(id);
      save(id, userForm.getUserState(), form);

      ELogger.log(Level.INFO, "Save successful for form " + form.getId() + " with Save ID " + id, true);

      RuntimePage runtimePage = userForm.getCurrentRuntimePage();
      RuntimeControl rootRuntimeControl = runtimePage.getRootRuntimeControl();
      RuntimeHeadlessWrapper wrapper = ctx.getRuntimeWrapper();

      // The success message is attached to the root control of the current page, so it appears on
      // the page the user saved from.
      UserMessage message = wrapper.createBasicUserMessage(wrapper.getSystemText(SystemText.SAVE_SUCCESSFUL), 'W');
      rootRuntimeControl.addMessage(userForm, message);
    }

    private void deleteExistingUserState(String id)
    {
      deleteUserRuntimeFormMapping(id);
      deleteUserState(id);
    }

    /**
     * Writes happen in order: user state, then the mapping, then the forms. On a later failure,
     * entries already written are deleted before the FormException is thrown. If the mapping
     * fails, only the user state is removed; if the forms fail, the mapping and the state are both
     * removed.
     */
    private void save(String id, UserState userState, RuntimeFormWrapper form) throws FormException
    {
      if (saveUserState(id, userState, form))
      {
        ArrayList<RuntimeHeadless> forms = compileListOfAllUsersRuntimeForms(userState);

        if (saveUserRuntimeFormMapping(id, forms))
        {
          if (!saveRuntimeForms(forms))
          {
            if (log.isDebugEnabled())
            {
              log.debug("Failed to save the RuntimeForms for this user state ( " + id + "). Tiding up already created bits");
            }
            deleteExistingUserState(id);
            throw new FormException("Failed to Save");
          }
        }
        else
        {
          if (log.isDebugEnabled())
          {
            log.debug("Failed to save the User->RuntimeForm mappings for this user state ( " + id + "). Tiding up already created bits");
          }
          deleteUserState(id);
          throw new FormException("Failed to Save");
        }
      }
      else
      {
        throw new FormException("Failed to Save");
      }
    }

    private ArrayList<RuntimeHeadless> compileListOfAllUsersRuntimeForms(UserState userState)
    {
      // Each form in getAllUserForms contributes one RuntimeHeadless; the form stack size is used
      // only as the initial list capacity.
      ArrayList<RuntimeHeadless> headlesses = new ArrayList<RuntimeHeadless>(userState.getFormStackSize());
      for (FormUserState formState : userState.getAllUserForms())
      {
        headlesses.add(formState.getRuntimeHeadless());
      }
      return headlesses;
    }

    private boolean saveRuntimeForms(ArrayList<RuntimeHeadless> forms)
    {
      try
      {
        for (RuntimeHeadless headless : forms)
        {
          // The value stored is the object returned by ObjectCloner.deepCopy, not the live form,
          // and it is keyed by the form's cache key string, the same string recorded in the
          // mapping.
          EbaseCache.getSaveRestoreHeadlessCache().put(headless.getCacheKey().toString(),
                                                       (RuntimeHeadless) ObjectCloner.deepCopy(headless));
        }
        return true;
      }
      catch (Exception e)
      {
        log.error("Could not save User Runtime Forms", e);
      }
      return false;
    }

    private boolean saveUserRuntimeFormMapping(String id, ArrayList<RuntimeHeadless> headlesses)
    {
      try
      {
        ArrayList<String> keys = new ArrayList<String>(headlesses.size());
        for (RuntimeHeadless headless : headlesses)
        {
          keys.add(headless.getCacheKey().toString());
        }

        // The mapping lets a restore find every form key belonging to this save ID.
        EbaseCache.getSaveRestoreUserHeadlessMappingCache().put(id, keys);

        return true;
      }
      catch (Exception e)
      {
        log.error("Could not save User Runtime Form Mapping", e);
      }
      return false;
    }

    private void deleteUserRuntimeFormMapping(String id)
    {
      EbaseCache.getSaveRestoreUserHeadlessMappingCache().delete(id);
    }

    private boolean saveUserState(String id, UserState userState, RuntimeFormWrapper formWrapper)
    {
      try
      {
        // The DTO holds the expiry date, the password checksum (null when there is no password)
        // and a copied user state.
        SaveRestoreUserRepository.SaveRestoreUserDTO dto = new SaveRestoreUserRepository.SaveRestoreUserDTO(buildExpiryDate(formWrapper), encrypt(password), (UserState) ObjectCloner.deepCopy(userState));
        EbaseCache.getSaveRestoreUserCache().put(id, dto);
        return true;
      }
      catch (Exception e)
      {
        log.error("Could not save User State", e);
      }
      return false;
    }

    private void deleteUserState(String id)
    {
      EbaseCache.getSaveRestoreUserCache().delete(id);
    }

    private String buildExpiryDate(RuntimeFormWrapper form)
    {
      // The lifetime is in seconds and is truncated to whole days. For example, 172800 gives 2
      // days, so the expiry is today plus two days in yyyymmdd form. Any lifetime under 86400
      // gives today's date.
      int expiryNoDays = form.getSaveRestoreLifeTime() / 86400;
      CalendarDate cd = new CalendarDate();
      cd.set(cd.julianDay() + expiryNoDays);
      return DateFormat.getDateyyyymmdd(cd);
    }

    private String addSaveCookie(RuntimeFormWrapper form, HttpServletRequest request, HttpServletResponse response)
    {
      CalendarDate cd = new CalendarDate();
      String date = cd.date();
      String hour = Helper.toLeftPadZeros(cd.hour(), 2);
      String min = Helper.toLeftPadZeros(cd.minute(), 2);
      // The name has the form formId_uuid.date_HH.MM, with hour and minute zero-padded to two
      // digits. The random UUID keeps two saves of the same form in the same minute from sharing
      // an ID.
      String cookieName = form.getId() + "_" + UUID.randomUUID().toString() + "." + date + "_" + hour + "." + min;
      String cookieValue = date + " " + hour + ":" + min;

      final Cookie c = new Cookie(cookieName, cookieValue);
      // The cookie's max age uses the same lifetime in seconds that buildExpiryDate uses for the
      // stored expiry.
      c.setMaxAge(form.getSaveRestoreLifeTime());
      response.addCookie(c);

      return cookieName;
    }

    private void displaySavePopup(RequestScriptContext ctx) throws FormException
    {
      Request request = ctx.getRequest();
      Form form = request.getUserForm().getForm();

      TextReference tr = form.getSaveInfoTextReference();

      String URL;
      // The popup URL tells the SaveRestore page that this is a save and which text, by ID and
      // namespace, to display.
      URL = "SaveRestore" + "?saveForm=Y" +
            "&displayTextId=" + tr.getTextId() +
            "&displayTextNs=" + tr.getNamespace();

      URL = HttpUtil.encodeURL(URL);

      // The popup is not opened here; it is attached to the request as a simulated popup request.
      request.setSimulatedPopupRequest(new SimulatedPopupURLRequest(URL));
    }
  }

  /**
   * Computes a simple checksum of the password, or null when no password is given.
   */
  public static Integer encrypt(String password)
  {
    if (StringUtil.isStringNullOrEmpty(password))
    {
      return null;
    }

    // Each character adds its code multiplied by its position plus 19. For example, "ab" gives 1 +
    // 97×19 + 98×20 = 3804. Different passwords can produce the same value.
    Integer result = 1;

    if (!StringUtil.isStringNullOrEmpty(password))
    {
      char[] chars = password.toCharArray();

      for (int i = 0; i < chars.length; i++)
      {
        int charValue = (int) chars[i];
        result += charValue * (i + 19);
      }
    }

    return result;
  }
}
