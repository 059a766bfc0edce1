/*
 * Root of the accessor tree handed to plugin scripts. Per-event state (locales, event parameters,
 * selected entity, script context container and relative accessor) is stored through setters. Each
 * getter call builds a new child accessor from that state and the current activity. The activity
 * is held weakly, so child accessors receive null once it is gone. Event parameters supply the
 * selected entity uid and the selected cell, so setParamEvents must come before the getters that
 * read them.
 */
package com.zenravel.client.android.mobyk.facade.accessor;

import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.plugin.context.IContextContainer;
import com.zenravel.plugin.context.accessor.IAbstractContentAccessor;
import com.zenravel.plugin.context.accessor.IApplicationContentAccessor;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.context.accessor.IContextContentAccessor;
import com.zenravel.plugin.context.accessor.IEntitiesContentAccessor;
import com.zenravel.plugin.context.accessor.IEventParamsContentAccessor;
import com.zenravel.plugin.context.accessor.IModulesContentAccessor;
import com.zenravel.plugin.context.accessor.IStaticContentAccessor;
import com.zenravel.plugin.context.accessor.IUserContentAccessor;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

public class RootContentAccessorFacade implements IContentAccessor {

	
	
	private IContextContainer mScriptContextContainer ;
	private JSONObject mLocales ;
	private IEntity mSelectedEntity ;

	
	private WeakReference<IMobyActivity> mRefContext ;

	@Override
	public IMobyActivity getContext() {
		if(this.mRefContext.get()!=null) {
			return  this.mRefContext.get();
		}else {
			return  null ;
		}
	}
	public RootContentAccessorFacade(IMobyActivity context) {
		mRefContext = new WeakReference<IMobyActivity>(context);
	}


	@Override
	public void prepareParsing() {
	}




	@Override
	public void setLocales(JSONObject locales) {
		mLocales = locales ;
	}

	private Map<String,Object> mParamEvents ;

	public Map<String, Object> getParamEvents() {
		return mParamEvents;
	}

	@Override
	public void setParamEvents(Map<String, Object> paramEvents) {
		mParamEvents = paramEvents;

	}


	@Override
	public IContextContentAccessor getContextContentAccessor() {
		return new ContextAccessorFacade(this.getContext(),mScriptContextContainer) ;
	}

	@Override
	public IEntitiesContentAccessor getEntitiesContentAccessor() {
		EntitiesContentAccessorFacade eaf = new EntitiesContentAccessorFacade() ;
		// Without a live activity or a body module, the accessor is returned with no entities and
		// no selection.
		if(getContext()!=null &&getContext().getActualBodyModule()!=null) {


			eaf.setMobyts(getContext().getActualBodyModule().getEntities());
			// Selection priority is: an entity set through setSelectedEntity, then the uid in the
			// "selected_entity" event parameter, then the body module's selected id. For example,
			// with no explicit entity and "selected_entity" mapped to "a1", the entity with uid
			// "a1" is looked up among the body's entities.
			if(mSelectedEntity!=null) {
				eaf.setSelectedMobyt(mSelectedEntity);
			}else if(this.getParamEvents()!=null && this.getParamEvents().get("selected_entity")!=null) {
				// The parameter must hold a String, since it is cast before the uid lookup.
				eaf.setSelectedMobyt(this.getContext().getActualBodyModule().getEntities().getMobytByUid((String)this.getParamEvents().get("selected_entity")));
			}else if (this.getContext().getActualBodyModule()!=null && this.getContext().getActualBodyModule().getSelectedMobytId() !=null) {
				eaf.setSelectedMobyt(this.getContext().getActualBodyModule().getEntities().getMobytByUid(this.getContext().getActualBodyModule().getSelectedMobytId()));
			}
		}
		return eaf;
	}
	@Override
	public IUserContentAccessor getUserContentAccessor() {
		// Reads the profile from the activity's authentication service, so it needs a live
		// activity.
		return new UserContentAccessorFacade(getContext(),this.getContext().getAuthenticateService().getProfile());
	}

	@Override
	public IApplicationContentAccessor getApplicationContentAccessor() {
		return new ApplicationContentAccessorFacade(this.getContext());
	}

	@Override
	public IStaticContentAccessor getStaticContentAccessor() {
		StaticContentAccessorFacade sca = new StaticContentAccessorFacade(this.getContext());
		// Locales given to setLocales reach the static accessor here; the value is null if
		// setLocales was never called.
		sca.setLocales(mLocales);
		return sca;
	}

	@Override
	public IEventParamsContentAccessor getEventParamsContentAccessor() {
		EventParamsContentAccessorFacade epc = new EventParamsContentAccessorFacade() ;
		// Hands over the current event parameter map, which is null if setParamEvents was never
		// called.
		epc.setParams(mParamEvents);
		return epc;
	}

	@Override
	public IModulesContentAccessor getViewContentAccessor() {
		ModulesAccessorFacade  maf = new ModulesAccessorFacade(this.getContext());
		// A "selectedCell" entry must be a RelativeLayout; it narrows body and selected-cell
		// lookups in the returned modules accessor to that cell.
		if(this.getParamEvents()!=null && this.getParamEvents().containsKey("selectedCell")) {
			maf.setSelectedContainer((RelativeLayout) this.getParamEvents().get("selectedCell"));
		}

		return maf;
	}

	
	/**
	 * Set from outside and returned as is; this class never builds it.
	 */
	private IAbstractContentAccessor mRelativeAccessor ;

	@Override
	public IAbstractContentAccessor getRelativeAccessor() {
		return this.mRelativeAccessor ;
	}
	
	@Override
	public void setRelativeAccessor(IAbstractContentAccessor relativeAccessor) {
		mRelativeAccessor = relativeAccessor ;
		
	}


	@Override
	public Object getData() {
		return null;
	}

	public IContextContainer getScriptContextContainer() {
		return mScriptContextContainer;
	}

	@Override
	public void setScriptContextContainer(IContextContainer scriptContextContainer) {
		mScriptContextContainer = scriptContextContainer;
	}

	@Override
	public void setSelectedEntity(IEntity selectedEntity) {
		mSelectedEntity = selectedEntity ;

	}

	@Override
	public IEntity getSelectedEntity() {
		return mSelectedEntity ;
	}
}
