/*
 * Contract for starting a list request from a context and request parameters.
 */
package com.zenravel.client.android.mobyk.services.requestManager;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.object.entity.RequestParamsVo;

public interface IMobytRequest {

    public void getMobyts(IMobyContext context, RequestParamsVo paramsVo);

}
