/*
 * Turns the entries of a context list into supplements and adds them to the cart, one entry per
 * pass through the success hook. Each pass re-reads the list from the variable named by the
 * instruction and handles the entry at index res.size(). A Product is reloaded from the database
 * by its id and a Taxonomy is taken as is; the hook then calls itself. Once res holds as many
 * entries as the list, the supplements go to the cart and the base success hook runs.
 */
package com.zenravel.plugin.foodmarket.command.deprecated;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.exception.ContextOperationException;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.action.instruction.context.ContextInstructionParamsVo;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.core.data.instruction.context.PutItemVariableCommand;
import com.zenravel.core.data.utils.ContextUtils;
import com.zenravel.plugin.context.ContextProxy;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.context.model.VariableDefinitionVo;
import com.zenravel.plugin.foodmarket.FoodMarketPlugin;
import com.zenravel.plugin.foodmarket.model.ISupplement;
import com.zenravel.plugin.foodmarket.model.Product;
import com.zenravel.plugin.foodmarket.model.Taxonomy;
import com.zenravel.plugin.foodmarket.model.exception.FMException;
import com.zenravel.plugin.foodmarket.service.Center;
import com.zenravel.plugin.foodmarket.service.database.DatabaseManager;
import com.zenravel.plugin.proxy.CustomContextApiFacade;

import java.util.ArrayList;
import java.util.List;

public class OldSelectSupplementCommand extends PutItemVariableCommand
{
    private static final String TAG = "OldSelectSupplement";


    /**
     * Supplements resolved so far. Its size doubles as the index of the next list entry to handle,
     * and it lives as long as the command instance.
     */
    private ArrayList<ISupplement> res;

    public OldSelectSupplementCommand()
    {
        res = new ArrayList<>();
    }

    @Override
    protected void commandsucceeded(IMobyContext context, Object data)
    {
        try
        {
            final ContextInstructionParamsVo editParams = (ContextInstructionParamsVo)data;

            ContextProxy proxy = (ContextProxy) CustomContextApiFacade.getInstance().retrieveProxy("com.zenravel.plugin.context.ContextProxy");
            VariableDefinitionVo varDef = proxy.getVariableDefinitionByPath(editParams.getDefinition().getVariablePath());

            IContentAccessor context1 = context.getNotNullContentAccessor();
            context1.setScriptContextContainer(editParams.getScriptContext());

            List<IEntity> mobytList = ContextUtils.getEntitiesInContextByName(context1, varDef.getKey());
            // The left test lets an absent list with nothing resolved finish at once without
            // calling size() on null, which sends an empty supplement list to the cart.
            if ((res.size() == 0 && mobytList == null) || res.size() == mobytList.size())
            {
                // On a fini de tourner
                // Add dans le panier
                String breadcrum = (String) ContextUtils.getValueInContext(context1, "custom_manage_pr_breadcrumb");
                // When that context value is set, the supplements are added together with it;
                // otherwise they are added without one.
                if (breadcrum != null)
                {
                    Center.getInstance().addSupplement(context, breadcrum, res);
                }
                else
                {
                    Center.getInstance().addSupplement(context, res);
                }

                super.commandsucceeded(context, data);
            }
            else
            {
                // On va chercher chaque élément pour récupérer les infos sur chaque produit
                IEntity entitySel = mobytList.get(res.size());
                // Example: a list holding a Product and then a Taxonomy takes three passes. Index
                // 0 adds the reloaded product, index 1 adds the taxonomy, and the third pass sees
                // 2 == 2 and fills the cart.
                if (entitySel instanceof Product)
                {
                    // Ajout dans la liste des elements traités
                    Product p = DatabaseManager.getInstance().getProductById(((Product) entitySel).getProductId());
                    if (p != null)
                    {
                        // Recursif
                        res.add(p);
                        commandsucceeded(context, data);
                    }
                    else
                    {
                        // A product id with no database match stops the passes with the not-found
                        // code, and supplements already resolved are not added to the cart.
                        commandFailed(context, FoodMarketPlugin.ERROR_CODE_NOT_FOUND, "Product " + ((Product) entitySel).getProductId() + "not found.");
                    }
                }
                else if (entitySel instanceof Taxonomy)
                {
                    res.add((ISupplement)entitySel);
                    commandsucceeded(context, data);
                }
                else
                {
                    commandFailed(context, FoodMarketPlugin.ERROR_CODE_NOT_FOUND, "Product bad data.");
                }
            }
        }
        catch (MobyKException | ContextOperationException | FMException e)
        {
            // Errors from the lookups, the database or the cart are logged at debug level and
            // reported with the generic error code.
            Log.d(TAG, e.getLocalizedMessage(), e);
            commandFailed(context, FoodMarketPlugin.ERROR_CODE_UNKNOW, e.getLocalizedMessage());
        }
    }
}
