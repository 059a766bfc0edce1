/*
 * Resolves every entry of a list variable into a supplement and adds the result to the cart by
 * repeatedly re-entering its own success hook. On each entry the list is read from the context
 * under the variable's key, and the entry at position res.size() is resolved. A Product is
 * replaced by the database copy found by its product id, a Taxonomy is kept unchanged, and
 * anything else fails. When every entry is resolved, the cart receives the supplements, with a
 * breadcrumb if the context holds one, and the base success hook completes the command.
 */
package com.zenravel.plugin.foodmarket.command.deprecated;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.exception.ContextOperationException;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.action.instruction.context.ContextInstructionParamsVo;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.core.data.instruction.context.PutSingleVariableCommand;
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

public class OldSelectSupplementsCommand extends PutSingleVariableCommand
{
    private static final String TAG = "OldSelectSupplement";

    /**
     * Accumulates resolved supplements in list order; its size is the position of the entry
     * handled next.
     */
    private ArrayList<ISupplement> res;

    public OldSelectSupplementsCommand()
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
            // Finishing needs either no list and nothing resolved, or as many resolved supplements
            // as list entries. With a null list and nothing resolved, the left test short-circuits
            // before size() is called.
            if ((res.size() == 0 && mobytList == null) || res.size() == mobytList.size())
            {
                // On a fini de tourner
                // Add dans le panier
                String breadcrum = (String) ContextUtils.getValueInContext(context1, "custom_manage_pr_breadcrumb");
                if (breadcrum != null)
                {
                    Center.getInstance().addSupplement(context, breadcrum, res);
                }
                else
                {
                    Center.getInstance().addSupplement(context, res);
                }

                // The base success hook runs only once, after the cart has been given the
                // supplements.
                super.commandsucceeded(context, data);
            }
            else
            {
                // On va chercher chaque élément pour récupérer les infos sur chaque produit
                IEntity entitySel = mobytList.get(res.size());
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
                        commandFailed(context, FoodMarketPlugin.ERROR_CODE_NOT_FOUND, "Product " + ((Product) entitySel).getProductId() + "not found.");
                    }
                }
                else if (entitySel instanceof Taxonomy)
                {
                    // A Taxonomy entry is cast straight to ISupplement and needs no database
                    // lookup.
                    res.add((ISupplement)entitySel);
                    commandsucceeded(context, data);
                }
                else
                {
                    // An entry that is neither a Product nor a Taxonomy fails the whole command
                    // with the not-found code.
                    commandFailed(context, FoodMarketPlugin.ERROR_CODE_NOT_FOUND, "Product bad type.");
                }
            }
        }
        catch (MobyKException | ContextOperationException | FMException e)
        {
            // Lookup, database and cart exceptions are logged at debug level and turned into a
            // failure with the generic code.
            Log.d(TAG, e.getLocalizedMessage(), e);
            commandFailed(context, FoodMarketPlugin.ERROR_CODE_UNKNOW, e.getLocalizedMessage());
        }
    }
}
