/*
 * Runs a context instruction that writes data into a context variable by handing the work to a
 * sub-command. execute registers the instruction's trigger events on the activity, then looks up
 * the variable definition through the registered ContextProxy. The sub-command is either a custom
 * class named on the instruction or a resolver object under "mbvcoredata" keyed by the operation
 * type. Its listener turns the outcome into an ON_SUCCESS or ON_FAIL ContextEvent published on the
 * activity, and a success also sends the context-updated notification for the variable path.
 * finished unregisters the triggers through the weakly held context, so execute must run first.
 */
package com.zenravel.core.data.instruction;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.activity.RootControllerActivity;
import com.zenravel.client.android.mobyk.enums.CustomType;
import com.zenravel.client.android.mobyk.object.action.event.EventTypeEnum;
import com.zenravel.client.android.mobyk.object.action.event.MacroScriptVo;
import com.zenravel.client.android.mobyk.object.action.instruction.context.ContextInstructionParamsVo;
import com.zenravel.client.android.mobyk.object.action.instruction.context.ContextInstructionVo;
import com.zenravel.client.android.mobyk.utils.CustomProperties;
import com.zenravel.plugin.context.ContextEvent;
import com.zenravel.plugin.context.ContextProxy;
import com.zenravel.plugin.context.model.VariableDefinitionVo;
import com.zenravel.plugin.proxy.Command;
import com.zenravel.plugin.proxy.CommandListener;
import com.zenravel.plugin.proxy.CustomContextApiFacade;
import com.zenravel.plugin.proxy.SimpleCommand;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class PutInContextCommand extends SimpleCommand {

	private static final String TAG = "PutInContextCommand";

	/**
	 * Kept so cancel can detach this command's listener from the sub-command and cancel it.
	 */
	private SimpleCommand subCommand = null;
	/**
	 * Weak so the command does not keep the context alive; finished reads it to unregister
	 * triggers and then clears it.
	 */
	WeakReference<IMobyContext> contextRef = null;

	public void execute(IMobyContext context, Object data) {
		super.execute(context, data);
		contextRef = new WeakReference<IMobyContext>(context);
		ContextInstructionParamsVo params = (ContextInstructionParamsVo) data;

		ContextProxy contextProxy = (ContextProxy) CustomContextApiFacade.getInstance().retrieveProxy("com.zenravel.plugin.context.ContextProxy");

		// register to event
		if (params.getDefinition().getTriggers() != null) {
			for (String triger : params.getDefinition().getTriggers().keySet()) {
				List<MacroScriptVo> macroList = (List) params.getDefinition().getTriggers().get(triger);
				((RootControllerActivity) context.getContext()).registerEvent(triger, params.getDefinition(), macroList);
			}
		}

		VariableDefinitionVo variableDef = contextProxy.getVariableDefinitionByPath(params.getDefinition().getVariablePath());
		if (variableDef != null) {
			if (variableDef.getDefinition().isMultiple()) {
				executePutCollectionInContextCommand(context, params);
			} else {
				executePutSingleDataInContextCommand(context, params);
			}
		} else {
			Log.e(TAG, params.getDefinition().getVariablePath() + " not exist.");
			// An unknown variable path fails without creating a sub-command; the ON_FAIL event
			// then carries null params.
			commandFailed(context, params, null);
		}
	}

	@Override
	public void cancel() {
		// Clearing the listener before cancelling means this command's commandFailed is not
		// reached through that listener during the cancel.
		if (subCommand != null) {
			subCommand.setCommandListener(null);
			subCommand.cancel();
			subCommand = null;
		}
		super.cancel();
	}

	/**
	 * Returns null when the instruction names no custom class, when CustomProperties maps it to no
	 * class name under CustomType.ACTION, or when reflection fails (class not found, no public
	 * no-arg constructor, or not a SimpleCommand); callers then fall back to the resolver.
	 */
	private static SimpleCommand generateCustomCommand(ContextInstructionVo instruction) {
		String className = null;
		if (instruction.getCustomClass() != null && !instruction.getCustomClass().isEmpty()) {
			className = CustomProperties.getInstance().getCommandClassName(CustomType.ACTION, instruction.getCustomClass());
		}
		if (className != null && !className.equals("")) {
			try {
				Class clazz = Class.forName(className);
				return (SimpleCommand) clazz.getConstructor().newInstance();
			} catch (Exception e) {
				Log.e(TAG, "[generateCustomCommand] Failed to generate custom Command", e);
			}
		}
		return null;
	}

	private void executePutSingleDataInContextCommand(IMobyContext context, ContextInstructionParamsVo params) {
		subCommand = generateCustomCommand(params.getDefinition());
		if (subCommand == null) {
			// Strips the "context_" prefix from the operation value; for example, "context_add"
			// becomes "add", giving the resolver key "commands/add".
			String operation = params.getDefinition().getOperation().getOperationType().getValue2().replace("context_", "");
			subCommand = (SimpleCommand) context.getResolverCustomClass().getCustomObject("mbvcoredata", "commands/" + operation);
		}
		executeSubCommand(context, params);
	}

	private void executePutCollectionInContextCommand(IMobyContext context, ContextInstructionParamsVo params) {
		subCommand = generateCustomCommand(params.getDefinition());
		if (subCommand == null) {
			String operation = params.getDefinition().getOperation().getOperationType().getValue2().replace("context_", "");
			subCommand = (SimpleCommand) context.getResolverCustomClass().getCustomObject("mbvcoredata", "commands/" + operation);
		}
		executeSubCommand(context, params);
	}

	private void executeSubCommand(final IMobyContext context, final ContextInstructionParamsVo instructionParams) {

		// With neither a custom command nor a resolved one, the instruction fails at once.
		if (subCommand != null) {
			subCommand.setCommandListener(new CommandListener() {

				@Override
				public void commandStarted(Command command) {

				}

				@Override
				public void commandWillCanceled(Command command) {
					commandFailed(context, instructionParams, null);
				}

				@Override
				public void commandFinished(Command command, Object response) {
					Map<String, Object> eventParams = (Map<String, Object>) response;

					// Compared by reference, so only the very ContextProxy.STATE_OK object counts
					// as success; any other value, including a missing error_state, goes to
					// commandFailed.
					if (eventParams.get("error_state") == ContextProxy.STATE_OK) {
						commandsucceeded(context, instructionParams, eventParams);
					} else {
						commandFailed(context, instructionParams, eventParams);
					}
				}

			});

			// The sub-command receives the same params object, so both commands work on one
			// instruction definition.
			subCommand.execute(context, instructionParams);
		} else {
			commandFailed(context, instructionParams, null);
		}
	}

	protected void commandsucceeded(final IMobyContext context, ContextInstructionParamsVo instructionParams, Map<String, Object> params) {
		ContextEvent eventToPublish = new ContextEvent(EventTypeEnum.ON_SUCCESS, instructionParams.getDefinition(), params, instructionParams.getScriptContext());
		((MobyKActivity) context.getContext()).publish(context, eventToPublish, params);
		// Sent only after ON_SUCCESS is published, announcing the changed variable path to
		// context-update listeners.
		ContextProxy.sendContextUpdatedNotification(context.getContext(), instructionParams.getDefinition().getVariablePath());
		finished();
	}

	protected void commandFailed(IMobyContext context, ContextInstructionParamsVo instructionParams, Map<String, Object> params) {
		ContextEvent eventToPublish = new ContextEvent(EventTypeEnum.ON_FAIL, instructionParams.getDefinition(), params, instructionParams.getScriptContext());

		((MobyKActivity) context.getContext()).publish(context, eventToPublish, params);
		finished();
	}

	@Override
	public void finished() {
		// This is the ContextInstructionParamsVo passed to execute, so its triggers are the ones
		// registered there.
		ContextInstructionParamsVo instructionParams = (ContextInstructionParamsVo) getData();
		if (instructionParams.getDefinition().getTriggers() != null) {
			for (String trigger : instructionParams.getDefinition().getTriggers().keySet()) {
				((RootControllerActivity) contextRef.get().getContext()).unRegisterEvent(trigger, instructionParams.getDefinition());
			}
		}
		// Dropped once the triggers are unregistered so the context reference is not held after
		// completion.
		contextRef = null;

		super.finished();
	}

	@Override
	public boolean isSingleInstance() {
		return false;
	}

}
