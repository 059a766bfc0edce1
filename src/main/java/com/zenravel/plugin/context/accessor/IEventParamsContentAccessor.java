package com.zenravel.plugin.context.accessor;

/**
 * The parameters of the event that started the running script.
 */
public interface IEventParamsContentAccessor extends IAbstractContentAccessor {

    Object getParam(String paramName);

    IModuleContentAccessor getCurrentBody();

    IModuleContentAccessor getPreviousBody();

    Object getCurrentElement();
}
