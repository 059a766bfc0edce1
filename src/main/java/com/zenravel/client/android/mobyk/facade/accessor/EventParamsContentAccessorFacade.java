/*
 * Reads event parameters from a map given through setParams and wraps known object types in
 * accessor facades. getParam wraps any IEntity value. The current body, previous body and current
 * element are read from the fixed keys "current_body", "previous_body" and "current_element" and
 * wrapped in module or element facades.
 */
package com.zenravel.client.android.mobyk.facade.accessor;

import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.modules.ModuleVo;
import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;
import com.zenravel.client.android.mobyk.view.module.ModuleView;
import com.zenravel.plugin.context.accessor.IEventParamsContentAccessor;
import com.zenravel.plugin.context.accessor.IModuleContentAccessor;

import java.util.Map;

public class EventParamsContentAccessorFacade implements IEventParamsContentAccessor {

    Map<String,Object> params;

    @Override
    public Object getData() {
        return null;
    }

    public Map<String, Object> getParams(){
        return this.params;
    }

    public void setParams(Map<String,Object> parameters){
        params = parameters;
    }

    /**
     * Returns null when no map is set or the name is absent. Values that are not entities,
     * including null entries, pass through unchanged.
     */
    @Override
    public Object getParam(String paramName) {
        if(params != null) {
            Object value = params.get(paramName);
            if(value instanceof IEntity) {
                return new EntityContentAccessorFacade((IEntity) value);
            }
            return value;
        }
        return null;
    }

    /**
     * Unlike getParam, this reads params without a null check, so setParams must be called first.
     * The stored object must be a ModuleView, and the facade's container is taken from that view's
     * element container.
     */
    @Override
    public IModuleContentAccessor getCurrentBody() {
        if(params.get("current_body") != null) {
            ModuleAccessorFacade moduleAccessorFacade = new ModuleAccessorFacade();
            moduleAccessorFacade.setModule((ModuleView)params.get("current_body"));
            moduleAccessorFacade.setContainer(moduleAccessorFacade.getModule().getElementContainer());
            return moduleAccessorFacade;
        }
        return null;
    }

    /**
     * The previous body is stored as a ModuleVo, not a view, so it is wrapped in
     * ModuleVoAccessorFacade instead.
     */
    @Override
    public IModuleContentAccessor getPreviousBody() {
        if(params.get("previous_body") != null) {
            ModuleVoAccessorFacade moduleAccessorFacade = new ModuleVoAccessorFacade();
            moduleAccessorFacade.setModule((ModuleVo) params.get("previous_body"));
            return moduleAccessorFacade;
        }
        return null;
    }

    @Override
    public Object getCurrentElement() {
        // Same precondition as getCurrentBody: params must be set, and the stored object must
        // implement ElementViewInterface.
        if(params.get("current_element") != null) {
            return new ElementAccessorFacade((ElementViewInterface) params.get("current_element"));
        }
        return null;
    }
}
