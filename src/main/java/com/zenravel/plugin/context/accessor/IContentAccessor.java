/*
 * Declares the root accessor for content lookups. It exposes one accessor per source (static,
 * application, context, view, user, entities and event parameters) and the selected entity.
 * Setters let callers supply the selected entity, the script context container, event parameters,
 * locales and a relative accessor. The view accessor is typed as a modules accessor.
 */
package com.zenravel.plugin.context.accessor;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.plugin.context.IContextContainer;

import java.util.Map;

import org.json.JSONObject;

public interface IContentAccessor extends IAbstractContentAccessor {
    // Container
    IStaticContentAccessor getStaticContentAccessor();
    IApplicationContentAccessor getApplicationContentAccessor();
    IContextContentAccessor getContextContentAccessor();
    IModulesContentAccessor getViewContentAccessor();
    IUserContentAccessor getUserContentAccessor();
    IEntitiesContentAccessor getEntitiesContentAccessor();

    IEntity getSelectedEntity();
	 IEventParamsContentAccessor getEventParamsContentAccessor();
    // Setter
    void setSelectedEntity(IEntity entity);
    void setScriptContextContainer(IContextContainer scriptContextContainer);
	 //set the event parameters
	 void setParamEvents(Map<String, Object> paramEvents);
    // Preparing
    void prepareParsing();
    // Relative accessor
    IAbstractContentAccessor getRelativeAccessor();
    void setRelativeAccessor(IAbstractContentAccessor relativeAccessor);

    IMobyActivity getContext();

	 void setLocales(JSONObject jsonArrayLocales);
}
