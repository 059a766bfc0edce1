/*
 * Recomputes a cart price preview after a context variable has been written. The base command
 * stores the value, then the success hook reads the list held in that variable, totals the prices
 * of its supplement entries and hands the total to the current cart item manager before reporting
 * success upward. A missing params object, context proxy, variable definition or list is logged
 * and ends the hook early, and nothing reports success or failure from here.
 */
package com.zenravel.plugin.foodmarket.command.deprecated;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.exception.ContextOperationException;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.action.instruction.context.ContextInstructionParamsVo;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.entity.MobytListVo;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;
import com.zenravel.core.data.instruction.context.PutSingleVariableCommand;
import com.zenravel.plugin.context.ContextProxy;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.context.model.VariableDefinitionVo;
import com.zenravel.plugin.foodmarket.model.ISupplement;
import com.zenravel.plugin.foodmarket.model.commons.Price;
import com.zenravel.plugin.foodmarket.service.Center;
import com.zenravel.plugin.proxy.CustomContextApiFacade;

import java.util.ArrayList;

public class OldPreviewPriceCommand extends PutSingleVariableCommand
{
    private static final String TAG = OldPreviewPriceCommand.class.getName();

    /**
     * Storing is left entirely to the base command; the price work happens only in the success
     * hook.
     */
    @Override
    protected void putInContext(IMobyContext context, Object data)
    {
        super.putInContext(context, data);
    }


    @Override
    protected void commandsucceeded(IMobyContext context, Object data)
    {
        try
        {
            // A MobyKException or ContextOperationException from this or any later lookup is
            // caught below and only printed; neither success nor failure is reported then.
            IContentAccessor notNullContentAccessor = context.getNotNullContentAccessor();
            ContextInstructionParamsVo editParams = (ContextInstructionParamsVo)data;
            if (editParams == null)
            {
                Log.e(TAG, "commandsucceeded: editParams null ...");
                return;
            }

            ContextProxy proxy = (ContextProxy)CustomContextApiFacade.getInstance().retrieveProxy("com.zenravel.plugin.context.ContextProxy");
            if (proxy == null)
            {
                Log.e(TAG, "commandsucceeded: proxy null ...");
                return;
            }

            // The definition is found by the instruction's variable path, but the list is then
            // read from the context under the definition's key, not the path.
            String variablePath = editParams.getDefinition().getVariablePath();
            VariableDefinitionVo varDef = proxy.getVariableDefinitionByPath(variablePath);
            if (varDef == null)
            {
                Log.e(TAG, "commandsucceeded: varDef null ...");
                return;
            }

            MobytListVo res = ApplicationUtils.getListEntitiesInContextByName(notNullContentAccessor, varDef.getKey());
            if (res == null)
            {
                Log.e(TAG, "commandsucceeded: entities nul ...");
                return;
            }

            ArrayList<IEntity> list = res.getMobytList();
            double amount = 0;
            // Only the first element's type is tested. A null list, an empty list or a
            // non-supplement first element leaves the total at 0, which is still sent to the
            // preview.
            if (list != null && !list.isEmpty() && list.get(0) instanceof ISupplement)
            {
                for (IEntity entity : list)
                {
                    double cents = 0;
                    Price price = ((ISupplement) entity).getPrice();
                    if (price != null)
                    {
                        cents = price.getAmount();
                    }
                    else
                    {
                        Log.e(TAG, "commandsucceeded: price == null ...");
                    }
                    // Amounts are in hundredths and become units through a double division: prices
                    // of 250 and 125 give 2.5 + 1.25 = 3.75, and an entry with no price adds 0.
                    amount += (cents / 100.);
                }
            }

            Center.getInstance().getCurrentCartItemManager().calculePreview(amount);

            // Reached only when every lookup succeeded; each early return above skips the base
            // success hook.
            super.commandsucceeded(context, data);
        }
        catch (MobyKException | ContextOperationException e)
        {
            e.printStackTrace();
        }
    }
}
