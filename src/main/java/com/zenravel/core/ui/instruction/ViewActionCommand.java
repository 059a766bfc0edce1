/*
 * Builds the macro command that runs one view instruction. It first tries the command class named
 * by the instruction through CommandFactory. If that yields nothing, it resolves a default command
 * from the MBVCoreUi resolver by operation type. initializeMacroCommand adds an
 * ElementsSelectorCommand as a further sub-command.
 */
package com.zenravel.core.ui.instruction;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.factory.CommandFactory;
import com.zenravel.client.android.mobyk.object.action.instruction.IInstruction;
import com.zenravel.client.android.mobyk.object.action.instruction.view.ViewInstructionVo;
import com.zenravel.core.ui.instruction.view.ElementsSelectorCommand;
import com.zenravel.plugin.proxy.MacroCommand;
import com.zenravel.plugin.proxy.SimpleCommand;

public class ViewActionCommand extends MacroCommand {

	/**
	 * Constructor
	 *
	 * @param mobyContext
	 * @param instructionVo
	 */
	public ViewActionCommand(IMobyContext mobyContext, IInstruction instructionVo) {
		SimpleCommand operationCommand = null;
		
		// Load custom class
		if (instructionVo != null && instructionVo.getCustomClass() != null){
			// The factory gets a null first argument here. The custom class wins only when it
			// returns a command; a null result falls through to the default lookup below.
			operationCommand = CommandFactory.getCommand(null, instructionVo.getCustomClass());
		}

		// Load default class
		if (operationCommand == null){
			// Strips the "view_" prefix from the type, so a type written "view_move" resolves the
			// object at "commands/move".
			String operationType = ((ViewInstructionVo)instructionVo).getOperation().getViewOperationType().replace("view_", "");
			operationCommand = (SimpleCommand) mobyContext.getResolverCustomClass().getCustomObject("MBVCoreUi", "commands/" + operationType);
		}

		addSubCommands(operationCommand);
	}

	@Override
	public boolean isAsync() {
		return false;
	}

	@Override
	public boolean isSingleInstance() {
		return false;
	}

	@Override
	public void initializeMacroCommand() {

		// Selector
		addSubCommands(new ElementsSelectorCommand());
	}
}
