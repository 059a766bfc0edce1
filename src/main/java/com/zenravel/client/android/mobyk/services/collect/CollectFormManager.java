package com.zenravel.client.android.mobyk.services.collect;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.enums.ConnectorModeEnum;
import com.zenravel.client.android.mobyk.exception.RequestException;
import com.zenravel.client.android.mobyk.object.action.RequestTypeEnum;
import com.zenravel.client.android.mobyk.object.entity.MobytVo;
import com.zenravel.client.android.mobyk.object.entity.RequestVo;
import com.zenravel.client.android.mobyk.services.requestManager.CollectMobytRequestTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTaskDelegate;
import com.zenravel.client.android.mobyk.services.requestManager.connector.ConnectorCollectRequestTask;
import com.zenravel.client.android.mobyk.utils.PropertiesUtil;
import com.zenravel.connector.model.pojo.response.MakeCollectReponse;
import com.zenravel.connector.user.IUserSession;

import java.lang.ref.WeakReference;

/**
 * Sends an entity to be stored: to the platform, or to the connector of a CONNECTOR request (run
 * on the device, or by the platform in REMOTE_SERVER connector mode). The service class can be
 * replaced through the COLLECT service of the custom properties (see
 * ComponentFactoryV2.getCollectFormManager).
 */
public class CollectFormManager {

    /**
     * Outcome of a collect, on the UI thread.
     */
    public interface CollectListener {

        /**
         * @param idBdd uid of the stored entity
         */
        void collectFormDidFinish(String idBdd);

        void collectFormDidFail(RequestException requestException);
    }

    private final WeakReference<IMobyContext> contextRef;
    private CollectMobytRequestTask task;

    public CollectFormManager(IMobyContext context) {
        this.contextRef = new WeakReference<IMobyContext>(context);
    }

    public IMobyContext getContext() {
        return contextRef.get();
    }

    /**
     * @param entity    family of the entity, "#famId"
     * @param userUid   uid of the logged user sent as the author, or null
     * @param session   session of the logged user, or null
     */
    public void collectEntity(MobytVo mobyt, RequestVo request, String entity, String userUid, IUserSession session, final CollectListener listener) {
        IMobyContext context = getContext();

        String connectorUid = null;
        if (request != null && request.getRequestType() == RequestTypeEnum.CONNECTOR && request.getConnectorAction() != null) {
            connectorUid = request.getConnectorAction().getConnectorUid();
        }

        if (connectorUid != null && PropertiesUtil.getConnectorMode(context.getContext()) != ConnectorModeEnum.REMOTE_SERVER) {
            task = new ConnectorCollectRequestTask(context.getContext(), session);
        } else {
            task = new CollectMobytRequestTask(context.getContext(), session);
        }
        task.delegate = new RequestTaskDelegate() {
            @Override
            public void receiveResult(String method, Object result) {
                // A connector answers the id its server gave the entity; the platform answers the uid
                // of the stored entity as a plain JSON value.
                if (result instanceof MakeCollectReponse) {
                    listener.collectFormDidFinish(((MakeCollectReponse) result).getCollect());
                } else {
                    listener.collectFormDidFinish(result != null ? result.toString() : null);
                }
            }

            @Override
            public void receiveError(RequestException exception) {
                listener.collectFormDidFail(exception);
            }
        };

        int famId = Integer.parseInt(entity.replace("#", ""));
        task.collectMobyt(context, context.getApplicationId(), famId, userUid, mobyt, connectorUid);
    }
}
