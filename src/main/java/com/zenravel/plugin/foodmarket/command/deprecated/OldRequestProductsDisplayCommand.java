/*
 * Loads product displays for a catalog node and its direct children into one context variable.
 * putInContext reads the "filter" argument of the request operation, finds the matching taxonomy,
 * queues its alias and each child's alias, and starts requestNext. requestNext runs one database
 * request at a time and merges each result map into a shared map. It calls itself from the success
 * callback until the queue is empty, then writes the merged map to the variable and reports
 * success. The queue and the merged map are instance fields that carry state across these chained
 * callbacks.
 */
package com.zenravel.plugin.foodmarket.command.deprecated;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.exception.ContextOperationException;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.action.connector.MappingArg;
import com.zenravel.client.android.mobyk.object.action.instruction.context.ContextInstructionParamsVo;
import com.zenravel.client.android.mobyk.object.action.instruction.context.ContextInstructionVo;
import com.zenravel.client.android.mobyk.object.action.instruction.context.RequestOperationVo;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;
import com.zenravel.core.data.instruction.context.PutSingleVariableCommand;
import com.zenravel.plugin.context.ContextProxy;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.context.model.VariableDefinitionVo;
import com.zenravel.plugin.foodmarket.FoodMarketPlugin;
import com.zenravel.plugin.foodmarket.model.ProductDisplay;
import com.zenravel.plugin.foodmarket.model.Taxonomy;
import com.zenravel.plugin.foodmarket.service.database.DatabaseManager;
import com.zenravel.plugin.foodmarket.service.database.IDatabaseManager;
import com.zenravel.plugin.proxy.CustomContextApiFacade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OldRequestProductsDisplayCommand extends PutSingleVariableCommand
{
    public final String TAG = "PutSingleVarCommand";
    /**
     * Aliases still to request, consumed from the front so requests go out in queue order.
     */
    private List<String> mWaitings = new ArrayList<>();
    /**
     * Product displays gathered so far, keyed as returned by the database; a key returned by a
     * later request replaces the earlier value.
     */
    private Map<String, ProductDisplay> mAllValues = new HashMap<>();

    /**
     * Returns "" when the operation is not a request operation or when no connector argument is
     * named "filter"; otherwise returns the first "filter" argument's translated value, cast to
     * String.
     */
    private String extractFilter(ContextInstructionParamsVo editParams)
    {
        ContextInstructionVo definition = editParams.getDefinition();

        if (!(definition.getOperation() instanceof RequestOperationVo))
        {
            return "";
        }

        RequestOperationVo requestOperationVo = (RequestOperationVo)definition.getOperation();

        // Retrieve the specific param "filter"
        for (MappingArg arg : requestOperationVo.getRequest().getConnectorAction().getConnectorParams().getArgs())
        {
            if (arg.getArgument().equals("filter"))
            {
                return (String)arg.getValueArgument().getTranslatedValue();
            }
        }

        return "";
    }

    private void requestNext(final Object data, final IMobyContext context, final ContextInstructionParamsVo editParams, final VariableDefinitionVo varDef)
    {
        final IDatabaseManager instance = DatabaseManager.getInstance();
        try
        {
            // Each call handles at most one alias. The next call is made only from the success
            // callback, so requests never overlap and a failure stops the chain without storing
            // anything.
            if (mWaitings.size() > 0)
            {
                String header = mWaitings.remove(0);
                instance.getProductsDisplayByAlias(context.getContext(), header, new IDatabaseManager.ICallbackRequest<Map<String, ProductDisplay>>()
                {
                    @Override
                    public void success(Map<String, ProductDisplay> entity)
                    {
                        mAllValues.putAll(entity);
                        requestNext(data, context, editParams, varDef);
                    }

                    @Override
                    public void failed(Throwable t)
                    {
                        commandFailed(context, 0, t.getLocalizedMessage());
                    }
                });
            }
            else
            {
                // With the queue drained, the script context is set on the content accessor again
                // before the merged map is stored under the variable's key.
                IContentAccessor contentAccessor = context.getContentAccessor();
                contentAccessor.setScriptContextContainer(editParams.getScriptContext());
                ApplicationUtils.putInContext(contentAccessor, varDef.getKey(), mAllValues);
                commandsucceeded(context, data);
            }
        }
        catch (ContextOperationException e)
        {
            // A ContextOperationException in this step ends the command as a failure with code 0.
            commandFailed(context, 0, e.getLocalizedMessage());
        }
    }

    @Override
    protected void putInContext(final IMobyContext context, final Object data)
    {
        try
        {
            final ContextInstructionParamsVo editParams = (ContextInstructionParamsVo)data;

            ContextProxy proxy = (ContextProxy) CustomContextApiFacade.getInstance().retrieveProxy("com.zenravel.plugin.context.ContextProxy");
            VariableDefinitionVo varDef = proxy.getVariableDefinitionByPath(editParams.getDefinition().getVariablePath());

            IContentAccessor context1 = context.getNotNullContentAccessor();
            context1.getContextContentAccessor().setScriptContainer(editParams.getScriptContext());

            IDatabaseManager instance = DatabaseManager.getInstance();

            // Example: a filter naming a node with two aliased children queues three aliases, the
            // node's first, and leads to three sequential requests.
            final String filter = extractFilter(editParams);
            Taxonomy tax = instance.getItemInCatalogByAlias(filter);
            if (tax != null)
            {
                if (tax.getAlias() != null)
                {
                    mWaitings.add(tax.getAlias());
                }
                // Children without an alias are skipped, and so is the node itself when its alias
                // is null; only direct children are queued, not deeper levels.
                for (Taxonomy root : tax.getChilds())
                {
                    if (root.getAlias() != null)
                    {
                        mWaitings.add(root.getAlias());
                    }
                }

                requestNext(data, context, editParams, varDef);
            }
            else
            {
                // When no taxonomy matches the filter, no request is made and the failure message
                // names the filter.
                commandFailed(context, FoodMarketPlugin.ERROR_CODE_UNKNOW, "Taxonomy " + filter + " not Found");
            }
        }
        catch (MobyKException e)
        {
            Log.e(TAG, e.getMessage(), e);
            commandFailed(context, FoodMarketPlugin.ERROR_CODE_UNKNOW, e.getMessage());
        }
    }

}
