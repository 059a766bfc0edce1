/*
 * Resolves context variables by picking the container that matches each variable's scope, then
 * hands reads, writes and clears to that container. Variable definitions come from a proxy looked
 * up by class name on every call. The context is held through a weak reference, so the facade does
 * not keep it alive. Entity-typed values that are read back are wrapped in accessor facades, and a
 * list of multiple entities is first keyed by an entity alias. The script container is given at
 * construction and can be swapped later with setScriptContainer.
 */
package com.zenravel.client.android.mobyk.facade.accessor;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.plugin.context.ContextProxy;
import com.zenravel.plugin.context.IContextContainer;
import com.zenravel.plugin.context.PersistentContext;
import com.zenravel.plugin.context.accessor.IContextContentAccessor;
import com.zenravel.plugin.context.model.ObjectTypeEnum;
import com.zenravel.plugin.context.model.VariableDefinitionVo;
import com.zenravel.plugin.context.utils.ContextHelper;
import com.zenravel.plugin.proxy.CustomContextApiFacade;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ContextAccessorFacade implements IContextContentAccessor {

    /**
     * Once the referent is collected, getContext returns null, and the cell, module, persistent
     * and plugin scopes resolve no container.
     */
    private WeakReference<IMobyContext> mobyKContextWeakReference;
    private IContextContainer scriptContainer;

    public ContextAccessorFacade(IMobyContext mobyKContext, IContextContainer scriptContainer) {
        mobyKContextWeakReference = new WeakReference<IMobyContext>(mobyKContext);
        this.scriptContainer = scriptContainer;
    }

    /**
     * The proxy is fetched from the singleton on every call and never cached; the cast throws
     * ClassCastException if the registered object is not a ContextProxy.
     */
    protected ContextProxy getProxy(){
        return ((ContextProxy) CustomContextApiFacade.getInstance().retrieveProxy("com.zenravel.plugin.context.ContextProxy") );
    }

    protected IMobyContext getContext(){
        return mobyKContextWeakReference != null ? mobyKContextWeakReference.get() : null;
    }

    @Override
    public VariableDefinitionVo getVariableDefinitionByPath(String path) {
        return getProxy().getVariableDefinitionByPath(path);
    }

    @Override
    public VariableDefinitionVo getVariableDefinitionByName(String name) {
        return getProxy().getVariableDefinitionByName(name);
    }

    /**
     * Cell and module scopes need the context to be an IMobyActivity. Script scope returns the
     * field. Persistent scope needs a proxy and a live context, and builds a new PersistentContext
     * around mobyContext.getContext() on each call. Application scope asks the proxy, and plugin
     * scope asks ctx, the only branch that uses that argument. Any other case leaves the container
     * null.
     */
    private IContextContainer getContextContainer(IMobyContext ctx, VariableDefinitionVo definition){
        IContextContainer container = null;
        switch (definition.getScopeType()) {

            case CELL:
                if(getContext() instanceof IMobyActivity) {
                    container = ((IMobyActivity) getContext()).getActualCellContext();
                }
                break;
            case MODULE:
                if(getContext() instanceof IMobyActivity) {
                    container = ((IMobyActivity) getContext()).getBodyContext();
                }
                break;
            case SCRIPT:
                container = scriptContainer;
                break;
            case PERSISTENT:
                IMobyContext mobyContext = getContext();
                if(getProxy() != null && mobyContext != null) {
                    container = new PersistentContext(mobyContext.getContext());
                }
                break;
            case APPLICATION:
                if(getProxy() != null) {
                    container = getProxy().getApplicationContext();
                }
                break;
            case PLUGIN:
                if(ctx != null) {
                    container = ctx.getPluginContext();
                }
        }
        return container;
    }
    
    /**
     * Keys each IEntity by its string content under the definition's entity-key alias. Items that
     * are not IEntity, or that lack that alias, are dropped, and a repeated key replaces the
     * earlier entry. For example, alias values "a", "b", "a" give two entries, and the second "a"
     * wins.
     */
    private Map<String,IEntity> convertToMap(VariableDefinitionVo variable,List lstValue){
    	Map<String,IEntity> map = new HashMap<>();
    	for(Object value: lstValue){
    		if(value instanceof  IEntity){
    			IEntity entity = (IEntity) value;
    			if(entity.getContentByAlias(variable.getDefinition().getEntityKey()) != null){
    				map.put(entity.getStringContentByAlias(variable.getDefinition().getEntityKey()),entity);
    			}
    		}
    	}
    	
    	return map;
    }

    @Override
    public Object getValueInVariable(VariableDefinitionVo variable) {
        Object value = null;
        if(variable != null) {
            IContextContainer container = getContextContainer(getContext(),variable);
            if(container != null){
                value = container.getValueInVariable(getContext(), variable);
                // Only non-null, entity-typed values are wrapped; every other value is returned
                // exactly as the container gave it.
                if(variable.getDefinition().getType() == ObjectTypeEnum.ENTITY && value != null){
                	
                	// A List is first converted to a map keyed by alias. Any other multiple value
                	// is cast straight to Map, so it must already be a Map<String,IEntity>. A
                	// single value is cast to IEntity.
                	if(variable.getDefinition().isMultiple()){
                		if(value instanceof  List){
                			value = convertToMap(variable, (List) value);
                		}
                		value = new MapEntitiesContentAccessorFacade((Map<String,IEntity>)value);
                	}
                	else{
                		value = new EntityContentAccessorFacade((IEntity)value);
                	}
                }
            }
        }
        return value;
    }

    /**
     * Returns the container's result, or false when the variable is null or no container resolves
     * for its scope.
     */
    @Override
    public boolean putValueInVariable(Object value, VariableDefinitionVo variable) {
        boolean changed = false;
        if(variable != null) {
            IContextContainer container = getContextContainer(getContext(),variable);
            if(container != null){
                changed = container.putValueInVariable(getContext(),value,variable);
            }
        }
        return changed;
    }

    @Override
    public void clearValueInVariable(VariableDefinitionVo variable) {
        if(variable != null) {
            IContextContainer container = getContextContainer(getContext(),variable);
            if(container != null){
                container.clearValueInVariable(getContext(), variable);
            }
        }
    }

    /**
     * The definition is looked up by name first; if that lookup yields null, putValueInVariable
     * returns false without writing.
     */
    @Override
    public boolean putValueByName(String value, String name) {
        VariableDefinitionVo variableDefinitionVo = this.getVariableDefinitionByName(name);
        return this.putValueInVariable(value, variableDefinitionVo);
    }


    /**
     * Follows the same path as putValueInVariable after resolving the definition by path, with the
     * same false result on a null definition or a missing container.
     */
    @Override
    public boolean putValueByPath(Object value, String path) {
        boolean changed = false;
        VariableDefinitionVo variable = this.getVariableDefinitionByPath(path);
        if(variable != null) {
            IContextContainer container = getContextContainer(getContext(),variable);
            if(container != null){
                changed = container.putValueInVariable(getContext(),value,variable);
            }
        }
        return changed;
    }

    /**
     * Unlike the put methods, this one does not tolerate a missing container. requireNonNull
     * throws NullPointerException when the scope resolves nothing, for example cell scope outside
     * an IMobyActivity.
     */
    @Override
    public boolean putItem(Object value, VariableDefinitionVo variable) {
        return ContextHelper.putItem(getContext(), value, Objects.requireNonNull(getContextContainer(getContext(), variable)), variable);
    }

    @Override
    public void clearItem(Object value, VariableDefinitionVo variable) {
        ContextHelper.clearItem(getContext(), value, Objects.requireNonNull(getContextContainer(getContext(), variable)), variable);
    }

    /**
     * Later calls use this container for script-scoped variables.
     */
    @Override
    public void setScriptContainer(IContextContainer scriptContext){
        scriptContainer = scriptContext;
    }

    @Override
    public Object getData() {
        return null;
    }
}
