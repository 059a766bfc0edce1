package com.zenravel.plugin.context.accessor;

/**
 * The modules on screen: header, footer, custom bar, no-result view, body and selected cell.
 */
public interface IModulesContentAccessor extends IAbstractContentAccessor {

    IModuleContentAccessor getHeader();

    IModuleContentAccessor getFooter();

    IModuleContentAccessor getCustomBar();

    IModuleContentAccessor getNoResult();

    IModuleContentAccessor getBody();

    IModuleContentAccessor getCellSelected();
}
