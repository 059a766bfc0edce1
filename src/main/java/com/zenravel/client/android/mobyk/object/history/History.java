/*
 * Records one navigation step as a view-type IHistory entry. A step is identified by its module id
 * and request, which alone drive equals and hashCode. It also caches the step's body view, body
 * module data, mobyt list, cell and view contexts and navigation animation so the screen can be
 * restored. HistoryStack calls notifyAddToHistories when an entry is pushed and clearCache when it
 * trims old entries, and both callbacks release cached view state while leaving the identity
 * intact.
 */
package com.zenravel.client.android.mobyk.object.history;

import com.zenravel.client.android.mobyk.object.AnimationVo;
import com.zenravel.client.android.mobyk.object.entity.MobytListVo;
import com.zenravel.client.android.mobyk.object.entity.RequestParamsVo;
import com.zenravel.client.android.mobyk.object.modules.BodyModuleVo;
import com.zenravel.client.android.mobyk.object.modules.GalleryModuleVo;
import com.zenravel.client.android.mobyk.object.modules.MapModuleVo;
import com.zenravel.client.android.mobyk.view.module.BodyModuleView;
import com.zenravel.plugin.context.IContextContainer;

import java.util.Map;

public class History implements IHistory{
	private String modId;
	private RequestParamsVo request;
    /**
     * Maps keys to their context containers, held as given without copying.
     */
    private Map<String,IContextContainer>cellContext;

	private MobytListVo mobyts;
    private BodyModuleView bodyView;
    private BodyModuleVo bodyVo;
    private AnimationVo navigationAnimation;
    private IContextContainer viewContext;

	public String getModId() {
		return modId;
	}
	public void setModId(String modId) {
		this.modId = modId;
	}
	public RequestParamsVo getRequest() {
		return request;
	}
	public void setRequest(RequestParamsVo request) {
		this.request = request;
	}
	
	public void setMobyts(MobytListVo mobyts) {
		this.mobyts = mobyts;
	}
	@Override
	public int hashCode() {
        // Uses only request and modId, matching equals. For example, with request null and modId
        // "a", the result is 31 * (31 * 1 + 0) + "a".hashCode() = 961 + "a".hashCode().
        final int prime = 31;
        int result = 1;
        result = prime * result + ((request == null) ? 0 : request.hashCode());
        result = prime * result + ((modId == null) ? 0 : modId.hashCode());
        return result;
    }


    /**
     * This method compare class, request and module id.
     *
     */
	@Override
	public boolean equals(Object _obj) {
        if (this == _obj)
            return true;
        if (_obj == null)
            return false;
        if (getClass() != _obj.getClass())
            return false;
        // Cached views, lists and contexts are ignored, so two entries for the same module and
        // request are equal even when they hold different views.
        History other = (History) _obj;
        if (request == null) {
            if (other.request != null)
                return false;
        } else if (!request.equals(other.request))
            return false;
        if (modId == null) {
            if (other.modId != null)
                return false;
        } else if (!modId.equals(other.modId))
            return false;
        return true;
	}

    public void historyPushActualBodyModule(BodyModuleView _bodyModuleView){
        // Changing modId changes equality and hash. Unlike setBody, this keeps only the module
        // data and not the view itself.
        modId = _bodyModuleView.getModule().getUid();
        bodyVo = _bodyModuleView.getBodyModule();
    }

    public void setBody(BodyModuleView _bodyModuleView){
        bodyView = _bodyModuleView;
        bodyVo = _bodyModuleView.getBodyModule();
    }

    public BodyModuleView getBody() {
        return bodyView;
    }
	public MobytListVo getMobyts() {
		return mobyts;
	}

    public Map<String,IContextContainer> getCellContext(){
        return cellContext;
    }
    public void setCellContext(Map<String,IContextContainer> _cellContext){
        cellContext = _cellContext;
    }
    public void setNavigationAnimation(AnimationVo _params){
        navigationAnimation = _params;
    }
    public AnimationVo getNavigationAnimation(){
        return navigationAnimation;
    }

    public IContextContainer getViewContext() {
        return viewContext;
    }
    public void setViewContext(IContextContainer _viewContext) {
        viewContext = _viewContext;
    }

    public BodyModuleVo getBodyVo() {
        return bodyVo;
    }

    public void clearBody(){
        // bodyVo is kept, so the module data stays readable through getBodyVo after the view is
        // dropped.
        bodyView = null;
    }

    @Override
    public HistoryType getHistoryType() {
        // HistoryStack.getLastHistoryView checks for VIEW before casting an entry to History.
        return HistoryType.VIEW;
    }
    @Override
    public void clearCache() {
        if(getBody() != null) {
            // clearModule runs on the view before the reference is dropped, and modId, request and
            // bodyVo survive, so the entry's equality does not change.
            getBody().clearModule();
            clearBody();
        }
        if(getMobyts() != null){
            setMobyts(null);
        }
    }
    @Override
    public void notifyAddToHistories() {
        // Map and gallery modules release their body view once pushed to history
        if(getBody() != null && (getBody().getModule() instanceof MapModuleVo || getBody().getModule() instanceof GalleryModuleVo)) {
            // Other module types keep their view until clearCache runs, for example when
            // HistoryStack trims entries beyond MAX_CACHING_VIEW.
            getBody().clearModule();
            clearBody();
        }
    }
}
