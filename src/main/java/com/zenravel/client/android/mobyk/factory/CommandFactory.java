/*
 * Builds a command for a command enum and an optional type. A class name that CustomProperties
 * maps to the type under COMMAND is created by reflection, and otherwise the enum picks a built-in
 * command.
 */
package com.zenravel.client.android.mobyk.factory;

import com.zenravel.client.android.mobyk.enums.CommandEnum;
import com.zenravel.client.android.mobyk.enums.CustomType;
import com.zenravel.client.android.mobyk.services.mobyts.command.LoadMobytCommand;
import com.zenravel.client.android.mobyk.utils.CustomProperties;
import com.zenravel.plugin.proxy.SimpleCommand;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class CommandFactory {


	private static String getName(CommandEnum ne)
	{
		String name=ne.toString().toUpperCase();
		return name;
	}



	private static SimpleCommand getDefaultCommand(CommandEnum ce)
	{
		if(ce!=null)
		{
			switch(ce)
			{
				case LOAD_MOBYT:

					return  new LoadMobytCommand();
			}
		}
		return  null;
	}

	public static SimpleCommand getCommand(CommandEnum ce, String type )
	{

		if(type!= null && !type.isEmpty() )
		{
			// Only a non-empty type triggers this lookup. The configured class needs a public
			// no-argument constructor. If the class cannot be found or built, the error is printed
			// and control falls through to the enum default.
			String sClass = CustomProperties.getInstance().getViewClassName(CustomType.COMMAND, type );
			if(sClass!=null&& !sClass.equals(""))
			{
				try
				{
					Class<?> ec =   Class.forName(sClass);
					Constructor constructor;

					constructor = ec.getConstructor();
					return (SimpleCommand) constructor.newInstance();
				} catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
					e.printStackTrace();
				}

			}

		}

		// LOAD_MOBYT gives a new LoadMobytCommand, while a null enum or any other value gives
		// null.
		return getDefaultCommand(ce);

	}

}
