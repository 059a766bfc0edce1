/*
 * Refreshes the cart and stores the formatted text of its total price in the instruction's context
 * variable.
 */
package com.zenravel.plugin.foodmarket.command.deprecated;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.plugin.foodmarket.model.cart.Cart;
import com.zenravel.plugin.foodmarket.model.commons.Price;

public class OldGetCartTotalPriceCommand extends OldAbstractRefreshCartCommand {

	@Override
	protected void doCommand(IMobyContext context, Cart cart) {
		Price total = cart.getTotal();
		// A missing total or a missing formatted string fails the command instead of writing null
		// into the variable.
		if(total==null){
			Log.e(TAG, "success: total == null ...");
			commandFailed(context, REFRESH_ERROR_CODE, "total == null");
			return;
		}
		String formatted = total.getFormatted();
		if(formatted==null){
			Log.e(TAG, "success: formatted == null ...");
			commandFailed(context, REFRESH_ERROR_CODE, "formatted == null");
			return;
		}
                
          
                
		try {
			// The formatted string is stored as is, not the Price object.
			saveInContext(context, formatted);
		} catch (MobyKException e) {
			e.printStackTrace();
			commandFailed(context, REFRESH_ERROR_CODE, e.getMessage());
		}
		
	}
	
}
