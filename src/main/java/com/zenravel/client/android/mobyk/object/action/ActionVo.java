/*
 * Builds an action from its JSON description and carries what a runner needs to execute it. The
 * constructor reads the uid, the custom class and the instruction key from "@attributes", then the
 * locales, the label, the event triggers, four content paths and an optional request. It then
 * reads extra fields that depend on the instruction key. Before running, preExecuteAction resolves
 * each content path to a string through a PathParser over the given content accessor and prepares
 * the request. getWaitingMobytFieldsId lists the field ids that those paths and the request wait
 * on.
 */
package com.zenravel.client.android.mobyk.object.action;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.enums.ActionType;
import com.zenravel.client.android.mobyk.enums.ArgumentType;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.AnimationVo;
import com.zenravel.client.android.mobyk.object.action.event.EventTypeEnum;
import com.zenravel.client.android.mobyk.object.action.event.ISubscriber;
import com.zenravel.client.android.mobyk.object.action.event.MacroScriptVo;
import com.zenravel.client.android.mobyk.object.action.instruction.IInstruction;
import com.zenravel.client.android.mobyk.object.action.instruction.InstructionTypeEnum;
import com.zenravel.client.android.mobyk.object.entity.RequestVo;
import com.zenravel.client.android.mobyk.object.path.ContentPathVo;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.path.parser.PathParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionVo implements Cloneable, IActionVo, IInstruction, ISubscriber {
	
	protected String	customClass;
	
	/**
	 * Instruction key such as "core.routing.linkView"; the constructor's switch and
	 * getTrackingLabel choose their behaviour by it.
	 */
	protected 	String 												mInstructionType;
	
	/**
	 * Set only when the JSON has no "type" attribute, or through setType; it stays null otherwise.
	 */
	@Deprecated
	protected ActionType type;
	
	private JSONObject 											locales;
	private 	String 													label;
	private 	String 													mEvent;

	/**
	 * Stays 0 unless the JSON gives "selectItem", or a "footerIndex" that is 0 or more.
	 */
	protected  	int 												selectFooterItem;
	protected 	ContentPathVo 							linkPath;
	protected 	ContentPathVo 							commentPath;
	protected 	ContentPathVo 							mediaPath;
	protected 	ContentPathVo 							titlePath;

	protected 	RequestVo 									request;

	protected 	int 												format;

	/**
	 * A uid used to identify this action.
	 */
	protected 	String 											uid;

	/**
	 * The resolved path values are null until preExecuteAction resolves their path or a setter
	 * fills them.
	 */
	protected 	String 											linkValue;
	protected 	String 											mediaValue;
	protected 	String 											titleValue;
	protected 	String 											commentValue;

	protected 	AnimationVo 							nextAnimation;
	protected 	AnimationVo 							backAnimation;

	/**
	 * Only makeGoToModuleAction changes these from JSON, so other instruction keys keep the
	 * defaults: no view, keep history, push in history, no scope.
	 */
	protected String 												viewUid = null;
	protected boolean 											clearHistory = false;
	protected boolean 											pushInHistory = true;
	protected ActionScopeType actionScopeType = null;

  /**
   * Maps an event key to its macro scripts; null when the JSON has no "triggers" object.
   */
  private Map<String, List<MacroScriptVo>> 		triggers;
  
  public String originElementUid;

	public ActionVo() {
	}

	public ActionVo(JSONObject json) throws MobyKException {
		try {
			uid = json.getJSONObject("@attributes").getString("uid");
			
			// isNull is true both for an absent key and for an explicit JSON null, so customClass
			// stays null in either case.
			if (!json.getJSONObject("@attributes").isNull("customClass")) {
				customClass = json.getJSONObject("@attributes").getString("customClass");
			}
			
			// A string "type" attribute wins; only without it is the numeric "id" required, and
			// the legacy ActionType's key becomes the instruction key.
			if (json.getJSONObject("@attributes").has("type")) {
				this.mInstructionType = json.getJSONObject("@attributes")
						.getString("type");
			} else {
				type = ActionType.getActionType(json.getJSONObject(
						"@attributes").getInt("id"));
				this.mInstructionType = type.getKey();
			}
			
			if(json.has("locales")) {
				locales = json.getJSONObject("locales");
			}
			
			if(json.has("label")) {
				label = json.getString("label");
			}
			
      if (json.has("triggers")) {
        triggers = new HashMap<String, List<MacroScriptVo>>();
        JSONObject triggersJSON = json.getJSONObject("triggers");
  
        for (Iterator<String> iterator = triggersJSON.keys(); iterator.hasNext();) {
          String compareKey = iterator.next();
          // Entries under the NONE event key are dropped, so they never reach the trigger map.
          if (!compareKey.equals(EventTypeEnum.NONE.getValue())) {
            List<MacroScriptVo> eventList = MacroScriptVo.generateTriggetEventList(triggersJSON.getJSONArray(compareKey));
            triggers.put(compareKey, eventList);
          }
        }
      }
			
			// Each path is built only when its key is present and not null; absent paths stay null
			// and are skipped in later resolution.
			if (!json.isNull("linkPath")) {
				linkPath = new ContentPathVo(json.getJSONObject("linkPath"));
			}
			if (!json.isNull("commentPath")) {
				commentPath = new ContentPathVo(
						json.getJSONObject("commentPath"));
			}
			if (!json.isNull("mediaPath")) {
				mediaPath = new ContentPathVo(json.getJSONObject("mediaPath"));
			}
			if (!json.isNull("titlePath")) {
				titlePath = new ContentPathVo(json.getJSONObject("titlePath"));
			}

			if (!json.isNull("request")) {
				request = new RequestVo(json.getJSONObject("request"));
			}

			// Keys not listed here read no extra fields; refresh and back need none.
			switch (this.mInstructionType) {
				case "core.routing.linkView":
				case "core.internal.goToFooterItem":
					makeGoToModuleAction(json);
				break;
			
				case "core.internal.selectFooterItem":
					// This key requires "selectItem"; without it the constructor fails.
					selectFooterItem = json.getInt("selectItem");
				break;

				case "core.routing.refresh":
					//Nothing to do
				break;

				case "core.routing.back":
				break;

				// dispatchEvent requires an "event" string, which getEvent later returns.
				case "core.routing.dispatchEvent":
					mEvent = json.getString("event");
				break;

				case "core.action.formSearch":
					searchAction(json);
				break;
			}
			
		} catch (JSONException e) {
			throw new MobyKException(e.getMessage(), e);
		}
	}

	public String getViewUid() {
		return this.viewUid;
	}

  public void setViewUid(String viewUid) {
    this.viewUid = viewUid;
  }

  public Map<String, List<MacroScriptVo>> getTriggers() {
    return triggers;
  }

	/**
	 * A form search reads the same navigation fields as a view link.
	 */
	private void searchAction(JSONObject json) throws JSONException {
		makeGoToModuleAction(json);
	}

	private void makeGoToModuleAction(JSONObject json) throws JSONException {
		// For example, a "footerIndex" of -1 is ignored and selectFooterItem keeps its current
		// value.
		if (!json.isNull("footerIndex") && json.getInt("footerIndex") >= 0) {
			selectFooterItem = json.getInt("footerIndex");
		}
		// An explicit "viewUid" takes precedence. Otherwise the loop overwrites viewUid on each
		// pass, so the last condition's "modId" is kept, and an empty array leaves it null.
		if (!json.isNull("viewUid")) {
			viewUid = json.getString("viewUid");
		} else if (!json.isNull("modulesCondition")) {
			// the last module condition wins
			for(int i = 0 ; i < json.getJSONArray("modulesCondition").length() ; i++) {
				viewUid = json.getJSONArray("modulesCondition").getJSONObject(i).getJSONObject("moduleCondition").getString("modId");
			}
		}
		
		// has() is true even for an explicit null, and getBoolean then fails, so these keys must
		// hold booleans when present.
		if (json.has("clearHistory")) {
			clearHistory = json.getBoolean("clearHistory");
		}
		if (json.has("addHistory")) {
			pushInHistory = json.getBoolean("addHistory");
		}
		if (json.has("scope")) {
			actionScopeType =  ActionScopeType.getScopeType(json.getString("scope"));
		}
		// Three cases: a missing key gives a slide to the right, an explicit null gives no
		// animation, and an object is parsed. Back animations default to a slide to the left.
		if (json.has("animationNext")) {
			if (!json.isNull("animationNext")) {
				nextAnimation = new AnimationVo(json.getJSONObject("animationNext"));
			} else {
				nextAnimation = new AnimationVo(AnimationVo.AnimationType.ANIMATION_NONE, null);
			}
		} else {
			nextAnimation = new AnimationVo(AnimationVo.AnimationType.ANIMATION_SLIDE, AnimationVo.AnimationDirection.ANIMATION_DIRECTION_RIGHT);
		}
		if (json.has("animationBack")) {
			if (!json.isNull("animationBack")) {
				backAnimation = new AnimationVo(json.getJSONObject("animationBack"));
			} else {
				backAnimation = new AnimationVo(AnimationVo.AnimationType.ANIMATION_NONE, null);
			}
		} else {
			backAnimation = new AnimationVo(AnimationVo.AnimationType.ANIMATION_SLIDE, AnimationVo.AnimationDirection.ANIMATION_DIRECTION_LEFT);
		}
	}

	@Override
	public InstructionTypeEnum getInstructionType() {
		return InstructionTypeEnum.ACTION;
	}

	@Override
	public String getInstruction() {
		return mInstructionType;
	}

	public void setInstruction(String pInstruction) {
		this.mInstructionType = pInstruction;
		
	}

	@Deprecated
	public ActionType getType() {
		return type;
	}

	@Deprecated
	public void setType(ActionType type) {
		this.type = type;
		// The deprecated type also overwrites the instruction key, so the two stay in step.
		setInstruction(this.type.getKey());
	}

	public boolean isClearHistory() {
		return clearHistory;
	}

	public void setClearHistory(boolean clearHistory) {
		this.clearHistory = clearHistory;
	}

	public int getSelectFooterItem() {
		return selectFooterItem;
	}

	public void setSelectFooterItem(int selectFooterItem) {
		this.selectFooterItem = selectFooterItem;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String pUid) {
		this.uid = pUid;
	}

	public int getFormat() {
		return this.format;
	}

	public String getEvent() {
		return mEvent;
	}

	@Override
	public List<Integer> getWaitingMobytFieldsId() {
		List<Integer> list = new ArrayList<Integer>();
		if(linkPath != null){
			list.addAll(linkPath.getWaitingFieldsId());
		}
		if(mediaPath != null){
			list.addAll(mediaPath.getWaitingFieldsId());
		}
		if(commentPath != null){
			list.addAll(commentPath.getWaitingFieldsId());
		}
		if(titlePath != null){
			list.addAll(titlePath.getWaitingFieldsId());
		}

		if(request != null) {
			list.addAll(request.getWaitingMobytFieldsId());
		}
		return list;

	}

	/**
	 * A path that is null leaves its value field as it was, so values set earlier by setters or by
	 * a previous call remain.
	 */
	public void preExecuteAction(IMobyContext context, IContentAccessor pContentAccessor) {

			PathParser parser = new PathParser(pContentAccessor);
			if (linkPath != null) {
				this.linkValue = parser.parseStringContentPath(linkPath);
			}
			if (mediaPath != null) {
				this.mediaValue = parser.parseStringContentPath(mediaPath);
			}
			if (titlePath != null) {
				this.titleValue = parser.parseStringContentPath(titlePath);
			}
			if (commentPath != null) {
				this.commentValue = parser.parseStringContentPath(commentPath);
			}

		// getRequest returns the request field, so this checks the same object that is then
		// prepared with the same accessor.
		if(getRequest() != null) {
			request.prepareRequest(pContentAccessor);
		}
	}
	
	public boolean isPushInHistory() {
		return pushInHistory;
	}

	public void setPushInHistory(boolean pushInHistory) {
		this.pushInHistory = pushInHistory;
	}

	public AnimationVo getNextAnimation() {
		return nextAnimation;
	}

	public void setNextAnimation(AnimationVo nextAnimation) {
		this.nextAnimation = nextAnimation;
	}

	public AnimationVo getBackAnimation() {
		return backAnimation;
	}

	public void setBackAnimation(AnimationVo backAnimation) {
		this.backAnimation = backAnimation;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// super.clone already copies every field. The reassignments below keep the same
		// references, except the animations, which are replaced by their own clone() results.
		// Paths and the request stay shared with the original.
		ActionVo o = (ActionVo)super.clone();
		if (o != null) {
			o.type = type;
			o.mInstructionType = mInstructionType;
			if (nextAnimation != null) {
				o.nextAnimation = (AnimationVo)nextAnimation.clone();
			}

			if (backAnimation != null) {
				o.backAnimation = (AnimationVo)backAnimation.clone();
			}

			o.originElementUid = originElementUid;
			o.request = request;
			o.selectFooterItem = selectFooterItem;
			o.format = format;
			o.uid = uid;
			o.pushInHistory = pushInHistory;
			o.clearHistory = clearHistory;
			o.actionScopeType = actionScopeType;
			o.linkPath = linkPath;
			o.commentPath = commentPath;
			o.titlePath = titlePath;
			o.mediaPath = mediaPath;
			o.linkValue = linkValue;
			o.commentValue = commentValue;
			o.titleValue = titleValue;
			o.mediaValue = mediaValue;
		}
		return o;
	}


	/**
	 * Only "core.action.openWebsite" with the URL argument returns the link value, which is null
	 * until the link path is resolved or set. Every other case returns an empty string.
	 */
	public String getTrackingLabel(ArgumentType argument) {
		switch (getInstruction()){
			case "core.action.openWebsite":
				if (ArgumentType.URL.compareTo(argument) == 0){
					return getLinkValue();
				}
				break;
		}
		return "";
	}
	@Override
	public JSONObject getLocales() {
		return locales;
	}
	
	@Override
	public String getInstructionLabel() {
		return label;
	}

	public String getLinkValue() {
		return linkValue;
	}

	public String getMediaValue() {
		return mediaValue;
	}

	public String getTitleValue() {
		return titleValue;
	}

	public String getCommentValue() {
		return commentValue;
	}

	public void setLinkValue(String linkValue) {
		this.linkValue = linkValue;
	}

	public void setCommentValue(String commentValue) {
		this.commentValue = commentValue;
	}

	@Override
	public String getSubscriberId() {
		// The action registers as a subscriber under its uid.
		return getUid();
	}
	
	public RequestVo getRequest() {
		return request;
	}
	
	@Override
	public String getCustomClass() {
		return this.customClass;
	}

	public ActionScopeType getActionScopeType() {
		return  this.actionScopeType;
	}

	@Override
	public int getServiceType() {
		return 3;
	}

	@Override
	public boolean isFinalInstruction() {
		// Every ActionVo reports itself as a final instruction.
		return true;
	}
}
