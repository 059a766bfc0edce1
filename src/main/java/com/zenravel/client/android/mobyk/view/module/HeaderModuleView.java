/*
 * Draws the header module directly in this layout and keeps its back, refresh and title elements
 * in step with the current body module. draw hides elements tagged $BACK and $REFRESH and keeps
 * the label whose uid is title. updateWithBody sets these elements for a given body and then
 * publishes ON_PRELOAD_VIEW through headerIsReady. Back stays hidden, refresh shows only when the
 * body has an entity, and the title is resolved from the body's header content path with its
 * locales. The saved path and locales let a later context update resolve the title text again.
 */
package com.zenravel.client.android.mobyk.view.module;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.enums.ElementType;
import com.zenravel.client.android.mobyk.object.action.event.EventTypeEnum;
import com.zenravel.client.android.mobyk.object.elements.ElementVo;
import com.zenravel.client.android.mobyk.object.entity.MobytListVo;
import com.zenravel.client.android.mobyk.object.modules.HeaderModuleVo;
import com.zenravel.client.android.mobyk.object.modules.ModuleVo;
import com.zenravel.client.android.mobyk.object.path.ContentPathVo;
import com.zenravel.client.android.mobyk.view.element.ElementContentTypeEnum;
import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;
import com.zenravel.client.android.mobyk.view.module.header.IHeaderModule;
import com.zenravel.plugin.path.parser.PathParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HeaderModuleView extends ModuleView implements IHeaderModule {

	private static final String TAG = "HeaderView";

	/**
	 * Header content path of the last body that had a title header, and null otherwise. Together
	 * with the locales, it allows the title to be refreshed.
	 */
	private ContentPathVo mTitlePath;

	private JSONObject mLocalesTitlePath;

	/**
	 * The label element whose uid is title, found during draw.
	 */
	private ElementViewInterface mTitleLabel;
	public HeaderModuleView(Context context) {
		super(context);
		throw new UnsupportedOperationException();
	}

	public HeaderModuleView(IMobyActivity activity, HeaderModuleVo moduleVo) {
		super(activity, moduleVo);
	}

	public HeaderModuleVo getHeaderModule() {
		return (HeaderModuleVo) getModule();
	}

	@Override
	public void setClickable(boolean clickable) {
		super.setClickable(clickable);
		for (ElementVo elementVo : getHeaderModule().getElements()) {
			// Element views are found by their uid tag.
			View elementView = getElementContainer().findViewWithTag(elementVo.getUid());
			if (elementView != null) {
				elementView.setClickable(clickable);
			}
		}
	}

	@Override
	public boolean draw() {
		boolean canBeDrawn = super.draw();
		if (canBeDrawn) {

			updateMedias(null, getElementContainer());

			if (getHeaderModule().getElements() != null) {
				for (ElementVo elementVo : getHeaderModule().getElements()) {
					// Each element is expected to have a view tagged with its uid in the
					// container.
					ElementViewInterface elementView = (ElementViewInterface) getElementContainer().findViewWithTag(elementVo.getUid());
					if (elementView.containTag("$BACK")) {
						View view = findViewWithTag(elementVo.getUid());
						if (view != null) {
				        	view.setVisibility(View.GONE);
					    }

					}
					if (elementView.containTag("$REFRESH")) {
						View view = findViewWithTag(elementVo.getUid());
						view.setVisibility(GONE);
					}

					if(elementVo.getType() == ElementType.LABEL){
						if(elementVo.getUid().equals("title")){
							mTitleLabel = elementView;
						}
					}
				}
			}

		}
		return canBeDrawn;
	}

	/**
	 * Must follow draw, because it looks up each element's view by uid and relies on the title
	 * label found there.
	 */
	public void updateWithBody(ModuleVo moduleVo, boolean animated) {
		if (getHeaderModule().getElements() != null) {
			for (ElementVo elementVo : getHeaderModule().getElements()) {
				ElementViewInterface elementView = (ElementViewInterface) getElementContainer().findViewWithTag(elementVo.getUid());
				if (elementView.containTag("$BACK")) {
					View view = findViewWithTag(elementVo.getUid());
					if (view != null) {
						if (animated) {
							view.setVisibility(View.GONE);
						} else {
							view.setVisibility(View.GONE);
						}
					}

				}
				if (elementView.containTag("$REFRESH")) {
					View view = findViewWithTag(elementVo.getUid());
					// The refresh element shows only for a body that carries an entity.
					if (moduleVo.getEntity() != null) {
						view.setVisibility(View.VISIBLE);
					} else {
						view.setVisibility(View.GONE);
					}

				}
				if(elementVo.getType() == ElementType.LABEL){
					if(elementVo.getUid().equals("title")){

						if(moduleVo.hasTitleHeader()) {
							// The parser's content accessor gets the body's locales before the
							// path is parsed, so the title resolves in those locales.
							PathParser pathParser = new PathParser(getMobyContext().getContentAccessor());

							pathParser.getContentAccessor().setLocales(moduleVo.getLocales());
							mTitlePath = moduleVo.getHeaderContentPath();
							mLocalesTitlePath = moduleVo.getLocales();
							elementView.setDefaultContent(pathParser.parseStringContentPath(moduleVo.getHeaderContentPath()));
						}else{
							// Clearing the saved path and locales stops
							// receiveContextUpdatedNotification from rewriting the title.
							mTitlePath = null;
							mLocalesTitlePath = null;
							elementView.setDefaultContent("");
						}
					}
				}
			}
		}

		headerIsReady();
	}

	public void updateBackButton(boolean hide) {
		if (getHeaderModule().getElements() != null) {
			for (ElementVo elementVo : getHeaderModule().getElements()) {
				// Matches elements by the plain BACK tag through getTags, not by containTag as
				// draw does.
				if (elementVo.getTags().contains("BACK")) {
					View view = findViewWithTag(elementVo.getUid());
					if (view != null) {
						if (hide) {
							view.setVisibility(View.GONE);
						}
					    else {
					    	   view.setVisibility(View.GONE);
						}
					}
				}
			}
		}
	}

	public void headerIsReady() {
		// Subscribers receive the current body and, only when one exists, the previous body.
		ModuleEvent event = new ModuleEvent(EventTypeEnum.ON_PRELOAD_VIEW, this);
		Map<String, Object> publishData = new HashMap<>();
		publishData.put("current_body", getMobyContext().getActualBodyModule());
		if(getMobyContext().getPreviousBodyModule() != null) {
			publishData.put("previous_body", getMobyContext().getPreviousBodyModule());
		}
		publish(getMobyContext(), event, publishData);
	}



	@Override
	public void receiveContextUpdatedNotification(String contextType) {
		if (getElementContainer() != null) {
			updateContextContentOfView(getElementContainer());
		}

		// Resolves the title again only after draw has found the title label and updateWithBody
		// has seen a title header.
		if(mLocalesTitlePath != null && mTitlePath != null && mTitleLabel != null) {

			PathParser pathParser = new PathParser(getMobyContext().getContentAccessor());
			pathParser.getContentAccessor().setLocales(mLocalesTitlePath);

			String content = pathParser.parseStringContentPath(mTitlePath);
			mTitleLabel.setContent(content, ElementContentTypeEnum.VALUE);
		}

	}

	@Override
	public RelativeLayout getBackgroundContainer() {
		return this;
	}

	@Override
	public RelativeLayout getElementContainer() {
		return this;
	}

	@Override
	public void refreshDisplay() {
	}

	@Override
	public void updateViewWithMobyts(MobytListVo entities) {
	}




}
