/*
 * Fills a context variable with the whole product catalog, read asynchronously from the database
 * manager. It resolves the variable definition from the instruction's variable path and points the
 * context content accessor at the instruction's script context. It may collapse a map value to a
 * single entry. It then asks for the catalog and, inside the callback, writes the taxonomy map
 * into the variable and reports success or failure.
 */
package com.zenravel.plugin.foodmarket.command.deprecated;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.action.instruction.context.ContextInstructionParamsVo;
import com.zenravel.core.data.instruction.context.PutSingleVariableCommand;
import com.zenravel.plugin.context.ContextProxy;
import com.zenravel.plugin.context.accessor.IContextContentAccessor;
import com.zenravel.plugin.context.model.ObjectTypeEnum;
import com.zenravel.plugin.context.model.VariableDefinitionVo;
import com.zenravel.plugin.foodmarket.FoodMarketPlugin;
import com.zenravel.plugin.foodmarket.model.Taxonomy;
import com.zenravel.plugin.foodmarket.service.database.DatabaseManager;
import com.zenravel.plugin.foodmarket.service.database.IDatabaseManager;
import com.zenravel.plugin.proxy.CustomContextApiFacade;

import java.util.HashMap;
import java.util.Map;

public class OldRequestCatalogCommand extends PutSingleVariableCommand
{
    public final String TAG = "PutSingleVarCommand";

    @Override
    protected void putInContext(final IMobyContext context, final Object data)
    {
        try
        {
            final ContextInstructionParamsVo editParams = (ContextInstructionParamsVo)data;

            // The proxy is looked up by its class name. varDef, facade, context and data are final
            // so the anonymous callback below can use them.
            ContextProxy proxy = (ContextProxy) CustomContextApiFacade.getInstance().retrieveProxy("com.zenravel.plugin.context.ContextProxy");
            final VariableDefinitionVo varDef = proxy.getVariableDefinitionByPath(editParams.getDefinition().getVariablePath());

            final IContextContentAccessor facade = context.getNotNullContentAccessor().getContextContentAccessor();
            facade.setScriptContainer(editParams.getScriptContext());

            // A single entity variable only keeps the first value of a map
            if (editParams.getValueParams() != null &&
                    HashMap.class.isAssignableFrom(editParams.getValueParams().getClass()) &&
                    ((HashMap) editParams.getValueParams()).size() > 0 &&
                    !varDef.getDefinition().isMultiple() &&
                    varDef.getDefinition().getType() == ObjectTypeEnum.ENTITY)
            {
                // Replaces the map with the value of whichever entry the HashMap iterator yields
                // first, which is not insertion order; the change is made on the same params
                // object later passed to commandsucceeded.
                editParams.setValueParams(((Map.Entry) ((HashMap) editParams.getValueParams()).entrySet().iterator().next()).getValue());
            }

            DatabaseManager.getInstance().getCatalog(new IDatabaseManager.ICallbackRequest<Map<String, Taxonomy>>()
            {
                @Override
                public void success(Map<String, Taxonomy> entities)
                {
                    // A false result from putValueInVariable becomes a failure naming the variable
                    // key; only a true result reports success.
                    if (facade.putValueInVariable(entities, varDef))
                    {
                        commandsucceeded(context, data);
                    }
                    else
                    {
                        commandFailed(context, FoodMarketPlugin.ERROR_CODE_UNKNOW, "Failed put in " + varDef.getKey());
                    }
                }

                @Override
                public void failed(Throwable e)
                {
                    // A database failure is reported with the generic error code and the
                    // throwable's localized message.
                    commandFailed(context, FoodMarketPlugin.ERROR_CODE_UNKNOW, e.getLocalizedMessage());
                }
            });
        }
        catch (MobyKException e)
        {
            // Exceptions thrown while setting up, before the catalog request, are logged and
            // reported as a failure with the same generic code.
            Log.e(TAG, e.getMessage(), e);
            commandFailed(context, FoodMarketPlugin.ERROR_CODE_UNKNOW, e.getMessage());
        }
    }
}
