/*
 * Copies the availabilities carried by a refreshed cart into the context through the inherited
 * saveInContext. A failure with code 400 is reported when the cart has none or when saving throws.
 */
package com.zenravel.plugin.foodmarket.command.deprecated;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.plugin.foodmarket.model.cart.Cart;

import java.util.HashMap;

public class OldSetAvailibilitiesCommand extends OldAbstractRefreshCartCommand
{
    @Override
    protected void doCommand(IMobyContext context, Cart cart)
    {
        HashMap<String, IEntity> availabilities = cart.getAvailabilities();

        // A null map and an empty map are treated alike, as a failure rather than an empty save.
        if (availabilities != null && !availabilities.isEmpty())
        {
            try
            {
                saveInContext(context, availabilities);
            }
            catch (MobyKException e)
            {
                e.printStackTrace();
                commandFailed(context, 400, e.getLocalizedMessage());
            }
        }
        else
        {
            commandFailed(context, 400, "cart.getAvailabilities() null ...");
        }
    }
}
