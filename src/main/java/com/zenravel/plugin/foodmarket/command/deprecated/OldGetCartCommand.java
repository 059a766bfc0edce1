/*
 * Refreshes the cart and stores its view models, keyed by string, in the instruction's context
 * variable through the base class's saveInContext.
 */
package com.zenravel.plugin.foodmarket.command.deprecated;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.plugin.foodmarket.model.cart.Cart;

import java.util.HashMap;

public class OldGetCartCommand extends OldAbstractRefreshCartCommand {

	
	@Override
	protected void doCommand(IMobyContext context, Cart cart) {
		HashMap<String, IEntity> hashMap = cart.generateViewModels(context.getContext());
		// A null map is replaced by an empty one, so the variable is still written and success can
		// be reported.
		if(hashMap==null){
			hashMap = new HashMap<String, IEntity>();
		}
		
		try {
			saveInContext(context, hashMap);
		} catch (MobyKException e) {
			e.printStackTrace();
			commandFailed(context, REFRESH_ERROR_CODE, e.getMessage());
		}
		
	}

}
