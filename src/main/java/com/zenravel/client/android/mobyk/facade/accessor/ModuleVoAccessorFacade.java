/*
 * Fills the same accessor contract as ModuleAccessorFacade, but from a plain ModuleVo with no
 * views. Element lookup therefore always returns null, and only tags, uid and data come from the
 * value object given to setModule.
 */
package com.zenravel.client.android.mobyk.facade.accessor;

import com.zenravel.client.android.mobyk.object.modules.ModuleVo;
import com.zenravel.plugin.context.accessor.IElementContentAccessor;
import com.zenravel.plugin.context.accessor.IModuleContentAccessor;

import java.util.List;

public class ModuleVoAccessorFacade implements IModuleContentAccessor {

    ModuleVo module;


    @Override
    public IElementContentAccessor getElement(String tag) {
        // No view hierarchy is held, so no element can be found.
        return null;
    }

    @Override
    public List<String> getTags() {
        return module.getTags();
    }

    @Override
    public String getUid() {
        if (module != null) {
            return module.getUid();
        }
        return null;
    }

    @Override
    public Object getData() {
        return module;
    }

    public void setModule(ModuleVo moduleVo) {
        module = moduleVo;
    }
}
