/*
 * Drupal flavour of the authentication service: it swaps in Drupal commands, a
 * DrupalUserSessionManager and a Drupal session-validation class, all built with the same
 * DrupalConfigVo. validateSession asks the server at most once an hour, tracked in mNextRefresh as
 * epoch seconds. It may also start an anonymous authentication when no user session is stored and
 * push is enabled. Push link and unlink commands run only when the user is logged in and the
 * config enables push, and each one replaces any earlier command of the same kind.
 */
package com.zenravel.client.android.mobyk.services.auth;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.object.auth.DrupalConfigVo;
import com.zenravel.client.android.mobyk.object.auth.MurConfigVo;
import com.zenravel.client.android.mobyk.services.abstr.ActionCommandInterface;
import com.zenravel.client.android.mobyk.services.abstr.CommandListener;
import com.zenravel.client.android.mobyk.services.abstr.SimpleCommandInterface;
import com.zenravel.client.android.mobyk.services.auth.command.drupal.DrupalAuthenticateAnonymousCommand;
import com.zenravel.client.android.mobyk.services.auth.command.drupal.DrupalAuthenticateCommand;
import com.zenravel.client.android.mobyk.services.auth.command.drupal.DrupalForgotPasswordCommand;
import com.zenravel.client.android.mobyk.services.auth.command.drupal.DrupalLinkPushCommand;
import com.zenravel.client.android.mobyk.services.auth.command.drupal.DrupalLogoutCommand;
import com.zenravel.client.android.mobyk.services.auth.command.drupal.DrupalRegisterCommand;
import com.zenravel.client.android.mobyk.services.auth.command.drupal.DrupalUnlinkPushCommand;
import com.zenravel.client.android.mobyk.services.auth.command.drupal.DrupalUpdatePasswordCommand;
import com.zenravel.client.android.mobyk.services.auth.command.drupal.DrupalUpdateUserCommand;
import com.zenravel.client.android.mobyk.services.auth.command.drupal.DrupalValidateSessionSimpleCommand;
import com.zenravel.client.android.mobyk.services.auth.exception.MurException;
import com.zenravel.client.android.mobyk.utils.PreferenceUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.Map;

public class DrupalAuthenticateActionService extends MurAuthenticateActionService {


    private DrupalConfigVo config;

    /**
     * Leaves config null; only the validation class is set.
     */
    public DrupalAuthenticateActionService() {
        super();
        // validateSession builds this class through a public constructor taking (MobyKActivity,
        // DrupalConfigVo).
        validSessionCommandClass=DrupalValidateSessionSimpleCommand.class;
    }

    public DrupalAuthenticateActionService(DrupalConfigVo config) {
        super();
        this.config = config;
        validSessionCommandClass=DrupalValidateSessionSimpleCommand.class;
    }

    @Override
    protected void createUserSession(MobyKActivity root) {
        // The manager gets this service as delegate, so ssid changes it reports reach
        // ssidIdUpdated and ssidWillBeRemoved here.
        userSession = new DrupalUserSessionManager(root, config);
        userSession.myDelegate = this;
        userSession.loadSession();
    }

    public DrupalConfigVo getConfig() {
        return config;
    }

    @Override
    protected void initializeCommands(Map<String, ActionCommandInterface> actionCommands){
        // Not put in the action map; validateSession runs it directly, so it exists only after
        // this method has run.
        anonymousAuthenticateCommand = new DrupalAuthenticateAnonymousCommand(getRoot(),config);
        actionCommands.put("core.user.authenticate",new DrupalAuthenticateCommand(config));
        actionCommands.put("core.user.logout", new DrupalLogoutCommand(config));
        actionCommands.put("core.user.forgotPassword", new DrupalForgotPasswordCommand(config));
        actionCommands.put("core.user.register", new DrupalRegisterCommand(config));
        actionCommands.put("core.user.updateProfile", new DrupalUpdateUserCommand(config));
        actionCommands.put("core.user.updatePassword", new DrupalUpdatePasswordCommand(config));
    }

    @Override
    public void ssidIdUpdated(String id) {
        // Any running link command is detached and cancelled before a new one starts, so only the
        // newest reports to this service, whose commandIsCompleted clears the field by name.
        if(userSession.isLogged() && config.isPushEnabled()){
            if (pushLinkProfilCommand!=null){
                pushLinkProfilCommand.setListener(null);
                pushLinkProfilCommand.cancel();
                pushLinkProfilCommand=null;
            }
            pushLinkProfilCommand = new DrupalLinkPushCommand(getRoot(),config);
            pushLinkProfilCommand.setListener(DrupalAuthenticateActionService.this);
            pushLinkProfilCommand.execute();
        }
    }

    @Override
    public void ssidWillBeRemoved(String id) {
        // Same replacement pattern as ssidIdUpdated, applied to the unlink command.
        if(userSession.isLogged() && config.isPushEnabled()){
            if (pushUnlinkProfilCommand!=null){
                pushUnlinkProfilCommand.setListener(null);
                pushUnlinkProfilCommand.cancel();
                pushUnlinkProfilCommand=null;
            }
            pushUnlinkProfilCommand = new DrupalUnlinkPushCommand(getRoot(),config);
            pushUnlinkProfilCommand.setListener(DrupalAuthenticateActionService.this);
            pushUnlinkProfilCommand.execute();
        }
    }

    /**
     * Epoch seconds before which validateSession skips the server call; 0 forces a check.
     */
    private long mNextRefresh = 0;

    @Override
    protected boolean validateSession(boolean withRefresh, final MurCallback callback) {
        boolean logged = userSession.isLogged();
        if (withRefresh) {
            mNextRefresh = 0;
        }
        // Example: a success at 1000 s sets 4600, so a call at 2000 s without refresh skips the
        // server and reports the local state. After a failure the value is unchanged, so the next
        // call checks again.
        if (logged && (new Date().getTime()/1000)>=mNextRefresh ) {
            //Le User est logué, on valide la session auprès du serveur.
            if (validSessionCommand != null){
                // Detaching the listener first keeps the cancelled command from reaching the old
                // callback.
                validSessionCommand.setListener(null);
                validSessionCommand.cancel();
                validSessionCommand=null;
            }
            try {
                // The class must declare a public constructor with exactly these parameter types,
                // or NoSuchMethodException lands in the catch below.
                validSessionCommand = (SimpleCommandInterface) validSessionCommandClass.getConstructor(new Class[]{MobyKActivity.class, DrupalConfigVo.class
                }).newInstance(getRoot(),config);
                validSessionCommand.setListener(new CommandListener() {
                    @Override
                    public void commandIsCompleted(String commandName) {
                        validSessionCommand=null;
                    }
                    @Override
                    public void commandIsCanceled(String commandName) {
                        validSessionCommand=null;
                    }

                    @Override
                    public void commandHasFailed(int errorCode) {
                        if(callback!=null){
                            // Failure is reported as BAD_LOGIN, carrying only the numeric code in
                            // the message.
                            callback.commandFailed(new MurException("Error code : " + errorCode, MurException.MurExceptionType.BAD_LOGIN));
                        }
                    }

                    @Override
                    public void commandHasSucceeded(Object result) {
                        //Prochaine validation dans une heure.
                        mNextRefresh = (new Date().getTime()/1000)+3600;
                        if(callback!=null){
                            callback.commandSuccess(true);
                        }
                    }
                });

                validSessionCommand.execute();

            } catch (InvocationTargetException| IllegalAccessException | InstantiationException | IllegalArgumentException | NoSuchMethodException e) {
                e.printStackTrace();
                if(callback!=null){
                    // Reflection errors are reported as UNKNOW_ERROR with the original exception
                    // attached.
                    callback.commandFailed(new MurException(e.getMessage(),e,MurException.MurExceptionType.UNKNOW_ERROR));
                }
            }
        } else {
            //Pas de validation auprès du serveur, on renvoie l'état courant.
            if(callback!=null){
                callback.commandSuccess(logged);
            }
        }

        // Runs after either branch, whatever the validation result, whenever no user session is
        // stored in preferences and push is enabled.
        if(PreferenceUtils.getUserSession(getRoot()) == null && config.isPushEnabled()){
            anonymousAuthenticateCommand.execute();
        }

        // This is the login state read at the start, not the server's answer, which arrives later
        // through the callback.
        return logged;
    }

    @Override
    public MurConfigVo.ConfigType getConfigType() {
        return MurConfigVo.ConfigType.DRUPAL;
    }
}
