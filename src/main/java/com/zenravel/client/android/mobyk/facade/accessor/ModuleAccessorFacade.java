/*
 * Exposes a displayed module to plugin code through IModuleContentAccessor. The module supplies
 * the uid, tags and data object. The RelativeLayout container is searched by view tag to find
 * single elements. Both fields are set through the setters before use, as ModulesAccessorFacade
 * does when it pairs a module with its element container.
 */
package com.zenravel.client.android.mobyk.facade.accessor;

import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;
import com.zenravel.client.android.mobyk.view.module.header.IModule;
import com.zenravel.plugin.context.accessor.IElementContentAccessor;
import com.zenravel.plugin.context.accessor.IModuleContentAccessor;

import java.util.List;

public class ModuleAccessorFacade implements IModuleContentAccessor {

    protected RelativeLayout container;
    protected IModule module;

    public RelativeLayout getContainer() {
        return container;
    }

    public void setContainer(RelativeLayout container) {
        this.container = container;
    }


    public IModule getModule() {
        return module;
    }

    public void setModule(IModule module) {
        this.module = module;
    }

    @Override
    public Object getData() {
        return module;
    }

    @Override
    public IElementContentAccessor getElement(String tag) {

        if (container != null) {
            // The view found by tag must implement ElementViewInterface, or the cast throws; each
            // successful lookup wraps it in a new ElementAccessorFacade.
            ElementViewInterface evi = (ElementViewInterface) this.container.findViewWithTag(tag);
            if (evi != null) {
                return new ElementAccessorFacade(evi);
            }
        }
        // Null when no container is set or no view carries the tag.
        return null;
    }

    @Override
    public List<String> getTags() {
        return module.getModule().getTags();
    }

    @Override
    public String getUid() {
        if (module != null) {
            return module.getModule().getUid();
        }
        return null;
    }

}
