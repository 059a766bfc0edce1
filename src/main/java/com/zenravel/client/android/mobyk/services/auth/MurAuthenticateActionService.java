/*
 * Authentication action service: enable creates a session manager with this service as its
 * delegate, disable drops it, and initializeCommands maps the core.user.* action names to their
 * commands. It keeps at most one validation, push-link and push-unlink command at a time. Starting
 * one first detaches and cancels its predecessor, and the field is cleared when the command
 * completes or is cancelled, matched by name. Subclasses change behaviour by overriding
 * createUserSession, initializeCommands and validateSession, or by assigning
 * validSessionCommandClass. The MurAuthentificationAdapter getters answer from the session and
 * fall back to defaults when the user is logged out or the service is disabled.
 */
package com.zenravel.client.android.mobyk.services.auth;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.object.auth.MurConfigVo;
import com.zenravel.client.android.mobyk.object.auth.MurUserVo;
import com.zenravel.client.android.mobyk.services.abstr.AbstractMurActionService;
import com.zenravel.client.android.mobyk.services.abstr.ActionCommandInterface;
import com.zenravel.client.android.mobyk.services.abstr.CommandListener;
import com.zenravel.client.android.mobyk.services.abstr.SimpleCommandInterface;
import com.zenravel.client.android.mobyk.services.auth.command.MurAuthenticateCommand;
import com.zenravel.client.android.mobyk.services.auth.command.MurForgotPasswordCommand;
import com.zenravel.client.android.mobyk.services.auth.command.MurLinkPushProfileSimpleCommand;
import com.zenravel.client.android.mobyk.services.auth.command.MurLogoutCommand;
import com.zenravel.client.android.mobyk.services.auth.command.MurRegisterCommand;
import com.zenravel.client.android.mobyk.services.auth.command.MurUnlinkPushProfileSimpleCommand;
import com.zenravel.client.android.mobyk.services.auth.command.MurUpdatePasswordCommand;
import com.zenravel.client.android.mobyk.services.auth.command.MurUpdateProfileCommand;
import com.zenravel.client.android.mobyk.services.auth.command.MurValidateSessionSimpleCommand;
import com.zenravel.client.android.mobyk.services.auth.command.abstr.AbstractPushCommand;
import com.zenravel.client.android.mobyk.services.auth.exception.MurException;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class MurAuthenticateActionService extends AbstractMurActionService
	implements MurAuthentificationAdapter, CommandListener, MurUserSessionManagerDelegate{

	protected MurUserSessionManager userSession;
    /**
     * Package-visible, so the Drupal subclass in this package can assign and run it.
     */
    SimpleCommandInterface anonymousAuthenticateCommand;
    AbstractPushCommand pushLinkProfilCommand;
    AbstractPushCommand pushUnlinkProfilCommand;
    SimpleCommandInterface validSessionCommand;

    /**
     * The base validateSession instantiates this through a public constructor taking only
     * MobyKActivity; a subclass that sets another class must also supply the constructor its own
     * validateSession asks for.
     */
    protected Class<? extends SimpleCommandInterface> validSessionCommandClass = MurValidateSessionSimpleCommand.class;

	protected void createUserSession(MobyKActivity root){
        // The base manager gets no config.
        userSession = new MurUserSessionManager(root,null);
        userSession.myDelegate=this;
        userSession.loadSession();
	}

    protected void destroyUserSession(){
        // The delegate is cleared first so the dropped manager can no longer call back into this
        // service.
        userSession.myDelegate=null;
        userSession=null;
    }

	public MurUserSessionManager getUserSession(){
        return userSession;
    }

    /**
     * Reloads the stored session state before validating, so a login or logout saved elsewhere is
     * seen. Both steps use userSession without a null check, so enable must have run.
     */
    public void refreshSession(boolean withRefresh, MurCallback callback){
        userSession.loadSession();
        validateSession(withRefresh, callback);
    }

    /**
     * Returns true only when a server check was attempted, that is, when the user is logged in and
     * withRefresh is set; the answer then comes later through callback. Otherwise callback gets
     * the local login state at once and false is returned. Example: logged in with withRefresh
     * false gives callback.commandSuccess(true) and returns false.
     */
    protected boolean validateSession(boolean withRefresh, MurCallback callback) {

        if (userSession.isLogged() && withRefresh) {
            //Le User est logué, on valide la session auprès du serveur.
            if (validSessionCommand != null){
                // Detach before cancel, so the old command's callbacks no longer reach the old
                // listener.
                validSessionCommand.setListener(null);
                validSessionCommand.cancel();
                validSessionCommand=null;
            }

            try {
                validSessionCommand = (SimpleCommandInterface) validSessionCommandClass.getConstructor(new Class[]{MobyKActivity.class
                }).newInstance(getRoot());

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
                            // A failure maps to BAD_LOGIN with the numeric code in the message.
                            callback.commandFailed(new MurException("Error code : " + errorCode, MurException.MurExceptionType.BAD_LOGIN));
                        }
                    }

                    @Override
                    public void commandHasSucceeded(Object result) {
                        if(callback!=null){
                            callback.commandSuccess(true);
                        }
                    }
                });
                validSessionCommand.execute();

            } catch (InvocationTargetException | IllegalAccessException | InstantiationException | IllegalArgumentException | NoSuchMethodException e) {
                e.printStackTrace();
                if(callback!=null){
                    callback.commandFailed(new MurException(e.getMessage(),e,MurException.MurExceptionType.UNKNOW_ERROR));
                }
            }
            // Also reached when the reflective construction failed and the callback already got
            // UNKNOW_ERROR.
            return true;
        } else {
            //Pas de validation auprès du serveur, on renvoie l'état courant.
            if(callback!=null){
                callback.commandSuccess(userSession.isLogged());
            }
        }
        return false;

    }

	//**********************************************************
	// MurUserSessionManagerDelegate
	//**********************************************************
	@Override
	public void ssidIdUpdated(String id) {
        // Runs only for a logged-in user; the new command reports to this service, so
        // commandIsCompleted can clear the field.
        if(userSession.isLogged()){
            if (pushLinkProfilCommand!=null){
                pushLinkProfilCommand.setListener(null);
                pushLinkProfilCommand.cancel();
                pushLinkProfilCommand=null;
            }
            pushLinkProfilCommand = new MurLinkPushProfileSimpleCommand(getRoot());
            pushLinkProfilCommand.setListener(this);
            pushLinkProfilCommand.execute();
		}
	}

	@Override
	public void ssidWillBeRemoved(String id) {
        if(userSession.isLogged()){
            if (pushUnlinkProfilCommand!=null){
                pushUnlinkProfilCommand.setListener(null);
                pushUnlinkProfilCommand.cancel();
                pushUnlinkProfilCommand=null;
            }
            pushUnlinkProfilCommand = new MurUnlinkPushProfileSimpleCommand(getRoot());
            pushUnlinkProfilCommand.setListener(this);
            pushUnlinkProfilCommand.execute();
		}
	}

	//**********************************************************
	// Implementing CommandListener
	//**********************************************************
	@Override
	public void commandHasFailed(int errorCode) {

	}

	/**
	 * Push link and unlink outcomes are not acted on; only completion and cancellation matter
	 * here, because they clear the command fields.
	 */
	@Override
	public void commandHasSucceeded(Object result) {

	}
	@Override
	public void commandIsCanceled(String commandName) {
		// Each field is compared by command name, so a name shared by two tracked commands clears
		// both.
		if (validSessionCommand != null && validSessionCommand.getName().equals(commandName)) {
			validSessionCommand=null;
		}
		if (pushLinkProfilCommand != null && pushLinkProfilCommand.getName().equals(commandName)) {
			pushLinkProfilCommand=null;
		}
		if (pushUnlinkProfilCommand != null && pushUnlinkProfilCommand.getName().equals(commandName)) {
			pushUnlinkProfilCommand=null;
		}
	}

	@Override
	public void commandIsCompleted(String commandName) {
		// Same name matching as commandIsCanceled.
		if (validSessionCommand != null && validSessionCommand.getName().equals(commandName)) {
            validSessionCommand=null;
		}
		if (pushLinkProfilCommand != null && pushLinkProfilCommand.getName().equals(commandName)) {
            pushLinkProfilCommand=null;
		}
		if (pushUnlinkProfilCommand != null && pushUnlinkProfilCommand.getName().equals(commandName)) {
            pushUnlinkProfilCommand=null;
		}
	}

    //**********************************************************
    // MurAuthentificationAdapter interface
    //**********************************************************
	@Override
	public int getRoleId() {
        // Falls back to role 1 when the service is disabled or the user is logged out.
        if (userSession != null && userSession.isLogged()) {
            return userSession.getProfile().getRoleId();
        } else {
            return 1;
        }
	}

    @Override
    public boolean isLogged() {
        if (userSession != null && userSession.isLogged()) {
            return true;
        } else {
            return false;
        }
    }

	@Override
	public MurConfigVo.ConfigType getConfigType() {
		return MurConfigVo.ConfigType.ZENRAVEL;
	}
    @Override
    public MurUserVo getProfile() {
        if (userSession != null && userSession.isLogged()) {
            return userSession.getProfile();
        } else {
            return null;
        }
    }

    @Override
    public String getUserUid() {
        if (userSession != null && userSession.isLogged()) {
            return userSession.getProfile().getUserUid();
        } else {
            return null;
        }
    }



    //******************Action Service interface
    @Override
    public void enable(MobyKActivity root) {
        // Parent enable runs before the session is created, and the session manager is built with
        // the same root.
        super.enable(root);
        createUserSession(root);

    }

    @Override
    public void disable() {
        super.disable();
        // After this, userSession stays null until the next enable; the adapter getters check for
        // that.
        destroyUserSession();
    }

    @Override
    protected void initializeCommands(Map<String, ActionCommandInterface> actionCommands){
        // Each action name maps to one shared command instance; the Drupal subclass overrides this
        // method and registers its own commands under the same names.
        actionCommands.put("core.user.authenticate", new MurAuthenticateCommand());
        actionCommands.put("core.user.logout", new MurLogoutCommand());
        actionCommands.put("core.user.updatePassword", new MurUpdatePasswordCommand());
        actionCommands.put("core.user.forgotPassword", new MurForgotPasswordCommand());
        actionCommands.put("core.user.updateProfile", new MurUpdateProfileCommand());
        actionCommands.put("core.user.register", new MurRegisterCommand());
    }

}
