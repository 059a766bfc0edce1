/*
 * Collects the element views of one module that an instruction's selector targets, and stores the
 * list back into the caller's parameter map. execute reads PARAM_VIEW_SELECTOR, resolves the
 * selector's container path to a ModuleView, and dispatches on selector type to an id, filter or
 * tag search. Each search walks the module's ElementVo list in order and finds each element's view
 * in the element container by its uid tag. The result goes under PARAM_VIEW_SELECTOR_RESULT, which
 * ViewOperationCommand reads as its target list.
 */
package com.zenravel.core.ui.instruction.view;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.facade.accessor.ElementAccessorFacade;
import com.zenravel.client.android.mobyk.object.action.instruction.selector.ISelector;
import com.zenravel.client.android.mobyk.object.action.instruction.selector.SelectorByFilterVo;
import com.zenravel.client.android.mobyk.object.action.instruction.selector.SelectorByIdVo;
import com.zenravel.client.android.mobyk.object.action.instruction.selector.SelectorByTagVo;
import com.zenravel.client.android.mobyk.object.elements.ElementVo;
import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;
import com.zenravel.client.android.mobyk.view.module.ModuleView;
import com.zenravel.plugin.condition.ConditionParser;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.path.parser.PathParser;
import com.zenravel.plugin.proxy.SimpleCommand;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ElementsSelectorCommand extends SimpleCommand {

	private static final String TAG = "ElementsSelectorCommand";

	@Override
	@SuppressWarnings("unchecked")
	public void execute(IMobyContext mobyContext, Object data) {
		super.execute(mobyContext, data);
		// Stays null when the container is not a ModuleView or the selector type matches no case,
		// so the map then receives null rather than an empty list.
		List<ElementViewInterface> elementsFound = null;

		if (data != null) {
			// Get Parameters
			Map<String, Object> map = (Map<String, Object>) data;
			// With no selector in the map, nothing is written to the result key and nothing is
			// logged.
			ISelector selector = (ISelector) map.get("PARAM_VIEW_SELECTOR");
			if (selector != null){

				// Get Module reference
				PathParser pathParser = new PathParser(mobyContext.getContentAccessor());
				Object result = pathParser.parse(selector.getPathContainer());
				// isAssignableFrom also accepts subclasses of ModuleView.
				if (ModuleView.class.isAssignableFrom(result.getClass())){

					// Selector from type
					switch (selector.getSelectorType()) {
					case BY_ID:
						elementsFound = getElementsById((SelectorByIdVo) selector, (ModuleView) result);
						break;
					case FILTER:
						elementsFound = getElementsByFilter(mobyContext.getContentAccessor(), (SelectorByFilterVo) selector, (ModuleView) result);
						break;
					case TAG:
						elementsFound = getElementsByTag((SelectorByTagVo) selector, (ModuleView) result);
						break;
					default:
						break;
					}
				}
				else {
					Log.e(TAG, "Error : " + result + " must be an ModuleView");
				}

				// Add elements found in map
				map.put("PARAM_VIEW_SELECTOR_RESULT", elementsFound);
			}
		} else {
			Log.e(TAG, "Error : Missing params");
		}

		// End of command
		finished();
	}


	/**
	 * Uses OR across tags. In normal mode an element is added when it holds any selector tag. In
	 * inverse mode every element is added first and then removed if it holds any of them. For tags
	 * [a, b], an element tagged b is kept normally and dropped when inverse.
	 */
	private List<ElementViewInterface> getElementsByTag(SelectorByTagVo selector, ModuleView moduleView) {
		List<ElementViewInterface> views = new ArrayList<ElementViewInterface>();
		ElementViewInterface elementView;

		// Loop on elements
		for (ElementVo element : moduleView.getModule().getElements()){

			// Get Element view
			elementView = (ElementViewInterface)moduleView.getElementContainer().findViewWithTag(element.getUid());
			// Elements whose view is not in the element container are skipped in both modes.
			if (elementView == null){
				continue;
			}

			// Add all element instead tagged elements
			if (selector.isInverse()){
				views.add(elementView);
			}

			for (String tag : selector.getTags()){
				if (elementView.containTag(tag)){

					// Add tagged element
					if (!selector.isInverse()){
						views.add(elementView);
					}
					// Remove if tagged
					else {
						// This removes the instance added just above, so an inverse match leaves
						// no trace.
						views.remove(elementView);
					}
					// Stopping at the first matching tag keeps an element from being added twice
					// in normal mode.
					break;
				}
			}
		}

		return views;
	}

	/**
	 * Builds one ConditionParser on the shared content accessor and evaluates the selector's
	 * condition once per element view. An element is kept when the condition is true for it.
	 */
	private List<ElementViewInterface> getElementsByFilter(IContentAccessor contentAccessorVo, SelectorByFilterVo selector, ModuleView moduleView) {
		ConditionParser conditionParser = new ConditionParser(contentAccessorVo);
		List<ElementViewInterface> views = new ArrayList<ElementViewInterface>();
		ElementViewInterface elementView;

		// Loop on elements
		for (ElementVo element : moduleView.getModule().getElements()){

			// Get Element view
			elementView = (ElementViewInterface)moduleView.getElementContainer().findViewWithTag(element.getUid());
			if (elementView == null){
				continue;
			}

			// Eval condition
			conditionParser.getContentAccessor().setRelativeAccessor(new ElementAccessorFacade(elementView));
			if (conditionParser.isTrueCondition(selector.getCondition())){
				views.add(elementView);
			}
		}

		return views;
	}

	private List<ElementViewInterface> getElementsById(SelectorByIdVo selector, ModuleView moduleView) {
		return getElements(selector.getValues(), moduleView, selector.isInverse());
	}

	/**
	 * Keeps an element when its uid is in the list XOR isInverse is set. For ids [e1] over
	 * elements e1, e2, normal mode gives [e1] and inverse mode gives [e2]. The result follows
	 * module order, not list order, and duplicate ids change nothing.
	 */
	private List<ElementViewInterface> getElements(List<String> elementsId, ModuleView moduleView, boolean isInverse) {
		List<ElementViewInterface> elementsFound = new ArrayList<ElementViewInterface>();
		ElementViewInterface elementView;

		// Loop on elements
		for (ElementVo element : moduleView.getModule().getElements()){

			// Add only id element in the list if isInverse is false
			if ((elementsId.contains(element.getUid()) && !isInverse) 
					// Add only element with id not included in the list if isInverse is true
					|| (!elementsId.contains(element.getUid()) && isInverse)){

				// Add elements found
				elementView = (ElementViewInterface)moduleView.getElementContainer().findViewWithTag(element.getUid());
				// A selected element with no view in the container is dropped silently.
				if (elementView != null){
					elementsFound.add(elementView);
				}
			}
		}

		return elementsFound;
	}

	@Override
	public boolean isSingleInstance() {
		return false;
	}
}
