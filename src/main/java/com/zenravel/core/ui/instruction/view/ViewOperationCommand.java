/*
 * Applies one view operation from the parameter map, either to a whole module display or to each
 * element view picked by the selector. execute reads PARAM_VIEW_OPERATION and the
 * PARAM_VIEW_SELECTOR_RESULT list. It primes the context's content accessor with the event and
 * script-context entries of getData(), then wraps it in a PathParser that every helper uses to
 * resolve the operation's paths. Display refresh and the two background operations act on the body
 * or a container module. Every other type goes through a per-element dispatch to helpers for
 * background, font, content, reset, geometry, visibility and tags. Positions and sizes pass
 * through SizeUtils so design values become screen values.
 */
package com.zenravel.core.ui.instruction.view;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.enums.ContentSource;
import com.zenravel.client.android.mobyk.facade.accessor.ModuleAccessorFacade;
import com.zenravel.client.android.mobyk.object.action.instruction.math.MathOperationFormulaVo;
import com.zenravel.client.android.mobyk.object.action.instruction.math.MathOperationNumberVo;
import com.zenravel.client.android.mobyk.object.action.instruction.view.IViewOperation;
import com.zenravel.client.android.mobyk.object.action.instruction.view.PutTagsOperationVo;
import com.zenravel.client.android.mobyk.object.action.instruction.view.RemoveTagsOperationVo;
import com.zenravel.client.android.mobyk.object.action.instruction.view.SetBackgroundCellOperationVo;
import com.zenravel.client.android.mobyk.object.action.instruction.view.SetBackgroundOperationVo;
import com.zenravel.client.android.mobyk.object.action.instruction.view.SetBackgroundViewOperationVo;
import com.zenravel.client.android.mobyk.object.action.instruction.view.SetContentOperationVo;
import com.zenravel.client.android.mobyk.object.action.instruction.view.SetFontStyleOperationVo;
import com.zenravel.client.android.mobyk.object.action.instruction.view.SetRectOperationVo;
import com.zenravel.client.android.mobyk.object.action.instruction.view.SetResetElementOperationVo;
import com.zenravel.client.android.mobyk.object.action.instruction.view.SetVisibilityOperationVo;
import com.zenravel.client.android.mobyk.object.action.instruction.view.TranslationVo;
import com.zenravel.client.android.mobyk.object.elements.FontVo;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.view.element.ElementContentTypeEnum;
import com.zenravel.client.android.mobyk.view.element.ElementStateTypeEnum;
import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;
import com.zenravel.client.android.mobyk.view.module.BodyModuleView;
import com.zenravel.client.android.mobyk.view.module.ModuleView;
import com.zenravel.plugin.condition.ConditionParser;
import com.zenravel.plugin.condition.OperationUtils;
import com.zenravel.plugin.context.IContextContainer;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.path.parser.PathParser;
import com.zenravel.plugin.path.utils.PathHelper;
import com.zenravel.plugin.proxy.SimpleCommand;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ViewOperationCommand extends SimpleCommand {
	private static final String TAG = "ViewOperationCommand";

	@Override
	@SuppressWarnings("unchecked")
	public void execute(IMobyContext mobyContext, Object data) {
		super.execute(mobyContext, data);

		// Get Operation
		Map<String, Object> map = (Map<String, Object>) data;
		IViewOperation operation = (IViewOperation) map.get("PARAM_VIEW_OPERATION");	
		// This is the list ElementsSelectorCommand wrote. Only the element operations in the
		// default branch read it.
		List<ElementViewInterface> elements = (List<ElementViewInterface>) map.get("PARAM_VIEW_SELECTOR_RESULT");
		PathParser pathParser;

		// Get path parser
		IContentAccessor contentAccessor = mobyContext.getContentAccessor();
		// These two entries come from getData() rather than the data argument. They are set on the
		// accessor before the parser is built so operation paths can reach event parameters and
		// the script context.
		contentAccessor.setParamEvents((Map) ((Map<String, Object>) getData()).get("PARAM_EVENTS"));
		contentAccessor.setScriptContextContainer(((Map<String, IContextContainer>) getData()).get("PARAM_SCRIPT_CONTEXT"));
		pathParser = new PathParser(contentAccessor);

		// Display refresh and the two background operations ignore the element list. Every other
		// operation type goes through executeElementsInstruction.
		switch (operation.getOperationType()) {
		// ======================================
		// Exceptional cases

		// Refresh the display
		case REFRESH_DISPLAY:
			((ModuleAccessorFacade) contentAccessor.getViewContentAccessor().getBody()).getModule().refreshDisplay();
			break;

		// Set background view
		case SET_BACKGROUND_VIEW:
			executeBackgroundViewOperation((SetBackgroundViewOperationVo) operation, pathParser);
			break;

		// Set background cell
		case SET_BACKGROUND_CELL:
			executeBackgroundCellOperation((SetBackgroundCellOperationVo) operation, pathParser);
			break;

		// ======================================
		// Element operation
		default:
			executeElementsInstruction(mobyContext, elements, operation, pathParser);
			break;
		}

		// End of command
		finished();
	}



	/**
	 * Execute backgound Cell operation
	 * 
	 * @param operation
	 * @param pathParser
	 */
	protected void executeBackgroundCellOperation(SetBackgroundCellOperationVo operation, PathParser pathParser) {
		// The body's data is cast to BodyModuleView. When it is null the operation does nothing.
		BodyModuleView bodyModuleView = (BodyModuleView) pathParser.getContentAccessor().getViewContentAccessor().getBody().getData();
		if (bodyModuleView != null) {
			switch (operation.getType()) {
			case SKIN:
				// Only the skin and colour values come from paths; the shade is used as stored.
				bodyModuleView.drawCellBGSkinId(pathParser.parseInteger(operation.getSkinPath()));
				break;

			case SHADE:
				bodyModuleView.drawCellBGShade(operation.getShade());
				break;

			case COLOR:
				// Color.parseColor throws IllegalArgumentException for a string it cannot read, so
				// the colour path must resolve to a form such as "#RRGGBB".
				bodyModuleView.drawCellBGColor(Color.parseColor(pathParser.parseString(operation.getColorPath())));
				break;
			}
		}
	}

	/**
	 * Execute backgound View operation
	 * 
	 * @param operation
	 * @param pathParser
	 */
	protected void executeBackgroundViewOperation(SetBackgroundViewOperationVo operation, PathParser pathParser) {
		// The container path must resolve to a ModuleView. Drawing targets its background
		// container rather than the module view itself.
		ModuleView view = (ModuleView) pathParser.parse(operation.getContainerPath());
		if (view != null) {
			switch (operation.getType()) {
			case SKIN:
				view.drawBGSkinId(pathParser.parseInteger(operation.getSkinPath()), view.getBackgroundContainer());
				break;

			case SHADE:
				view.drawBGShade(operation.getShade(), view.getBackgroundContainer());
				break;

			case COLOR:
				view.drawBGColor(Color.parseColor(pathParser.parseString(operation.getColorPath())), view.getBackgroundContainer());
				break;
			}
		}
	}


	/**
	 * Execute element(s) instruction
	 * 
	 * @param elements
	 * @param operation
	 * @param pathParser
	 */
	protected void executeElementsInstruction(IMobyContext mobyContext, List<ElementViewInterface> elements, IViewOperation operation, PathParser pathParser) {
		// Runs the same operation once per selected element, in list order.
		for (ElementViewInterface element : elements) {

			// Set locales in accessor
			pathParser.getContentAccessor().setLocales(element.getElementVo().getLocales());
			
			// Operation
			switch (operation.getOperationType()) {
			case SET_BACKGROUND:
				executeBackgroundElementOperation(element, (SetBackgroundOperationVo) operation, pathParser);
				break;

			case SET_FONT_STYLE:
				setFontStyleOperation(mobyContext.getContext(), element, (SetFontStyleOperationVo) operation, pathParser);
				break;

			case SET_CONTENT:
				setContent(element, (SetContentOperationVo) operation, pathParser);
				break;

			case RESET_ELEMENT:
				resetPosition(mobyContext.getContext(), element, (SetResetElementOperationVo) operation, pathParser);
				break;

			// MOVE and RESIZE share setRect. Which of x, y, width and height change depends only
			// on which translations the operation carries.
			case MOVE:
				setRect(mobyContext.getContext(), (View) element, (SetRectOperationVo) operation, pathParser);
				break;

			case RESIZE:
				setRect(mobyContext.getContext(), (View) element, (SetRectOperationVo) operation, pathParser);
				break;

			case SET_VISIBILITY:
				setVisibility((View) element, (SetVisibilityOperationVo) operation, pathParser);
				break;

			case PUT_TAGS:
				putTags(element, (PutTagsOperationVo) operation);
				break;

			case REMOVE_TAGS:
				removeTags(element, (RemoveTagsOperationVo) operation);
				break;
			}
		}
	}

	/**
	 * Put tags
	 * 
	 * @param element
	 * @param operation
	 */
	protected void putTags(ElementViewInterface element, PutTagsOperationVo operation) {
		if (element != null){
			// Changes the element's own tag collection, which later tag selectors test with
			// containTag. A null element is ignored.
			element.getTags().addAll(operation.getValues());
		}
	}

	/**
	 * Remove tags
	 * 
	 * @param element
	 * @param operation
	 */
	protected void removeTags(ElementViewInterface element, RemoveTagsOperationVo operation) {
		if (element != null){
			element.getTags().removeAll(operation.getValues());
		}
	}

	/**
	 * Execute backgound oparation
	 * 
	 * @param element
	 * @param operation
	 * @param pathParser
	 */
	protected void executeBackgroundElementOperation(ElementViewInterface element, SetBackgroundOperationVo operation, PathParser pathParser) {
		// Alpha defaults to fully opaque when the operation has no alpha path.
		float alpha = 1F;

		if (element != null){

			// Get value
			if (operation.getAlphaPath() != null){
				// The alpha path is read as a percentage, so a value of 50 becomes 0.5F.
				alpha = pathParser.parseNumber(operation.getAlphaPath()).floatValue() / 100F;
			}

			switch (operation.getType()) {
			case SKIN:
				element.drawBGSkinId(pathParser.parseInteger(operation.getSkinPath()), alpha);
				break;

			case SHADE:
				element.drawBGShade(operation.getShade(), alpha);
				break;

			case COLOR:
				element.drawBGColor(Color.parseColor(pathParser.parseString(operation.getColorPath())), alpha);
				break;
			}
		}
	}

	/**
	 * Execute font operation
	 * 
	 * @param context
	 * @param view
	 * @param operation
	 * @param pathParser
	 */
	protected void setFontStyleOperation(Context context, ElementViewInterface view, SetFontStyleOperationVo operation, PathParser pathParser) {
		// Defaults give the value content in normal state, which applies to every property other
		// than LABEL and PROMPT.
		ElementContentTypeEnum contentType = ElementContentTypeEnum.VALUE;
		ElementStateTypeEnum stateType = ElementStateTypeEnum.NORMAL;

		// Each font part left without a path stays null in the FontVo passed to setFont.
		String name = operation.getFontNamePath() != null ? pathParser.parseString(operation.getFontNamePath()) : null;
		Integer size = operation.getFontSizePath() != null ? pathParser.parseInteger(operation.getFontSizePath()) : null;
		Integer color = operation.getFontColorPath() != null ? Color.parseColor(pathParser.parseString(operation.getFontColorPath())) : null;
		FontVo font = new FontVo();

		font.setColor(color);
		font.setSize(size);
		font.setName(name);

		// LABEL yields the pair (LABEL, PROMPT), PROMPT yields (VALUE, PROMPT), and any other
		// property keeps (VALUE, NORMAL).
		switch (operation.getProperty()) {
		case LABEL:
			contentType = ElementContentTypeEnum.LABEL;
			// falls through to PROMPT

		case PROMPT:
			stateType = ElementStateTypeEnum.PROMPT;
			break;

		default:
			break;
		}

		view.setFont(font, contentType, stateType);
	}

	/**
	 * Set the visibility in the view
	 * 
	 * @param view
	 * @param operation
	 * @param pathParser
	 */
	protected void setVisibility(View view, SetVisibilityOperationVo operation, PathParser pathParser) {
		Boolean isVisible = null;

		// Eval condition
		if (operation.getCondition() != null){
			// A condition takes precedence over the visibility path whenever both are set.
			isVisible = new ConditionParser(pathParser.getContentAccessor()).isTrueCondition(operation.getCondition());
		}

		// Eval content
		else {
			// The literals "true" and "false" are taken as they are without going through the
			// parser; any other text is resolved as a boolean path.
			switch (operation.getVisibilityPath()) {
			case "true":
				isVisible = true;
				break;
			case "false":
				isVisible = false;
				break;
			default:
				isVisible = pathParser.parseBoolean(operation.getVisibilityPath());
				break;
			}
		}

		((ElementViewInterface)view).hideElement(!isVisible);
	}

	/**
	 * Set the position and width/height
	 * 
	 * @param context
	 * @param view
	 * @param operation
	 * @param pathParser
	 */
	protected void setRect(Context context, View view, SetRectOperationVo operation, PathParser pathParser) {

		// Log
		Log.d(TAG, "[setRect] oldLayout: x:" + ((RelativeLayout.LayoutParams) view.getLayoutParams()).leftMargin + ", y:" + ((RelativeLayout.LayoutParams) view.getLayoutParams()).topMargin + " size:" + ((RelativeLayout.LayoutParams) view.getLayoutParams()).width + "x" + ((RelativeLayout.LayoutParams) view.getLayoutParams()).height);

		// Default value
		int newX = ((RelativeLayout.LayoutParams) view.getLayoutParams()).leftMargin, newY = (((RelativeLayout.LayoutParams) view.getLayoutParams())).topMargin, newWidth = ((RelativeLayout.LayoutParams) view.getLayoutParams()).width, newHeight = ((RelativeLayout.LayoutParams) view.getLayoutParams()).height;

		// Horizontal
		if (operation.getHorizontal() != null) {
			// Each axis starts from the current margin or size and is passed through
			// appliTranslation, which adds an offset or replaces the value when the translation is
			// absolute. For leftMargin 100 and a non-absolute offset of 20, newX is 100 plus the
			// scaled 20, truncated to int.
			newX = (int) appliTranslation(context, operation.getHorizontal(), ((RelativeLayout.LayoutParams) view.getLayoutParams()).leftMargin, pathParser);
		}

		// Vertical
		if (operation.getVertical() != null) {
			newY = (int) appliTranslation(context, operation.getVertical(), ((RelativeLayout.LayoutParams) view.getLayoutParams()).topMargin, pathParser);
		}

		// Width
		if (operation.getWidth() != null) {
			newWidth = (int) appliTranslation(context, operation.getWidth(), (((RelativeLayout.LayoutParams) view.getLayoutParams())).width, pathParser);

			// Cannot be negative
			if (newWidth < 0) {
				// A computed width below zero is clamped to 0.
				newWidth = 0;
			}
		}

		// Height
		if (operation.getHeight() != null) {
			newHeight = (int) appliTranslation(context, operation.getHeight(), (((RelativeLayout.LayoutParams) view.getLayoutParams())).height, pathParser);

			// Cannot be negative
			if (newHeight < 0) {
				// A computed height below zero is clamped to 0.
				newHeight = 0;
			}
		}

		// Create new layout
		RelativeLayout.LayoutParams newLayout = (RelativeLayout.LayoutParams) view.getLayoutParams();
		newLayout.width = newWidth;
		newLayout.height = newHeight;
		newLayout.topMargin = newY;
		newLayout.leftMargin = newX;

		// Set new default position
		view.setLayoutParams(newLayout);

		// Log
		Log.d(TAG, "[setRect] newLayout: x:" + newLayout.leftMargin + ", y:" + newLayout.topMargin + " size:" + newLayout.width + "x" + newLayout.height);
	}


	/**
	 * Scale all static numbers in formula
	 * 
	 * @param context
	 * @return
	 */
	public String scaleNumber(Context context, MathOperationFormulaVo mathFormula) {

		// Strips the variable paths from the pattern and keeps only digit runs. For "var1*2+10"
		// with variable "var1", the digit runs are [2, 10].
		String numberOnly = mathFormula.getFormulaPattern();

		for (String pathVar : mathFormula.getVariablesPath().keySet()) {
			numberOnly = numberOnly.replace(pathVar, "");
		}

		numberOnly = numberOnly.replaceAll("[^0-9]+", " ");
		String result = mathFormula.getFormulaPattern();

		List<String> numbers = Arrays.asList(StringUtils.split(numberOnly));
		int count = 0;

		// Replace each static number by an indexed item, protecting var/item paths
		// 1.replace the var path containing the number with [XXX]
		// 2.replace the item path containing the number with [YYY]
		// 3.replace the first occurrence of the number by item + index
		// 4.replace [XXX] back by var
		// 5.replace [YYY] back by item
		for (String item : numbers) {

			// Protect path
			if (result.contains("var" + item)) {
				// When a variable path such as var1 contains the current number, it is swapped for
				// [XXX] so its digits are not replaced. Any matching "item" path is swapped for
				// [YYY] in the same step.
				result = StringUtils.replace(StringUtils.replace(result, "var" + item, "[XXX]"), "item" + item, "[YYY]");
			}

			// The lookbehind skips digits that follow "item" plus up to nine digits, so earlier
			// placeholders are not renumbered. "var1*2+10" becomes "var1*item0+10" and then
			// "var1*item1"… ending as "var1*item0+item1".
			result = result.replaceFirst("(?<!item[0-9]{0,9})" + item, "item" + count);
			count++;

			// Reverse algo
			result = StringUtils.replace(StringUtils.replace(result, "[XXX]", "var" + item), "[YYY]", "item" + item);
		}

		// Scale all elements
		count = 0;
		Float scaleNumber;
		for (String item : numbers) {

			// Each placeholder is replaced, in order, by the SizeUtils scaled value of its number
			// in Float text form; for example, 2 is written as that scaled float's string.
			scaleNumber = SizeUtils.getOptimalSizeFloatValue(context,  Float.valueOf(item));
			result = StringUtils.replaceOnce(result, "item" + count, scaleNumber + "");
			count++;
		}

		return result;
	}

	/**
	 * Apply translate on value
	 * 
	 * @param translation
	 * @param currentValue
	 * @return
	 */
	private float appliTranslation(Context context, TranslationVo translation, float currentValue, PathParser pathParser) {
		// A null translation returns the current value unchanged.
		if (translation != null) {

			// Reset current value to 0 if type if absolute
			if (translation.getType() == TranslationVo.TranslateType.ABSOLUTE) {
				// An absolute translation ignores the current margin or size, so the offset alone
				// becomes the new value.
				currentValue = 0;
			}

			// Offset
			switch (translation.getOffset().getOperationType()) {
			case FORMULA:
				MathOperationFormulaVo mathFormula = (MathOperationFormulaVo) translation.getOffset();
				Map<String, Float> valuesMap = new HashMap<String, Float>();

				// Get values for the formula
				for (String pathVar : mathFormula.getVariablesPath().keySet()) {
					// Each formula variable is resolved from its path as a float and scaled by
					// SizeUtils before the formula runs. Static numbers in the pattern are scaled
					// by OperationUtils.scaleStaticNumberInFormula.
					valuesMap.put(pathVar, SizeUtils.getOptimalSizeFloatValue(context,  pathParser.parseFloat(mathFormula.getVariablesPath().get(pathVar))));
				}

				// Execute formula
				currentValue += OperationUtils.executeFormula(OperationUtils.scaleStaticNumberInFormula(context, mathFormula) , valuesMap);
				break;
			case NUMBER:
				MathOperationNumberVo mathNumber = (MathOperationNumberVo) translation.getOffset();
				Number number = pathParser.parseMathPath(mathNumber.getValue());
				// A path that resolves to null contributes an offset of 0.
				float value = number != null ? number.floatValue() : 0f;

				// Scale number
				if (PathHelper.getContentSourceTypeByPath(((MathOperationNumberVo) translation.getOffset()).getValue().getPath()) != ContentSource.ELEMENT) {
					value = SizeUtils.getOptimalSizeFloatValue(context, value);
				}

				currentValue += value;

				break;
			}
		}

		return currentValue;
	}

	/**
	 * Set a new content
	 * 
	 * @param view
	 * @param operation
	 * @param pathParser
	 */
	protected void setContent(ElementViewInterface view, SetContentOperationVo operation, PathParser pathParser) {		
		// The value path is resolved as string content and passed to the element together with the
		// operation's property.
		view.setContent(pathParser.parseStringContentPath(operation.getValuePath()), operation.getProperty()); 
	}

	/**
	 * Reset the element
	 *
	 * @param context
	 * @param element
	 * @param instruction
	 * @param pathParser
	 */
	protected void resetPosition(Context context, ElementViewInterface element, SetResetElementOperationVo instruction, PathParser pathParser) {

		// Set locales in accessor
		pathParser.getContentAccessor().setLocales(element.getElementVo().getLocales());
		
		// Background
		if (instruction.getProperties().contains("$bg")) {
			// Each property key present in the list restores one aspect from the element's stored
			// ElementVo; absent keys leave that aspect as it is.
			element.drawDefaultBg();
		}
		// Properties
		View view = (View) element;
		RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) (view.getLayoutParams());

		// Position
		if (instruction.getProperties().contains("rect/height")) {
			// Each of height, y, width and x is rebuilt from the ElementVo's design value through
			// SizeUtils.getOptimalHeight.
			layout.height = SizeUtils.getOptimalHeight(context, element.getElementVo().getHeight());
		}

		if (instruction.getProperties().contains("rect/y")) {
			layout.topMargin = SizeUtils.getOptimalHeight(context, element.getElementVo().getY());
		}

		if (instruction.getProperties().contains("rect/width")) {
			layout.width = SizeUtils.getOptimalHeight(context, element.getElementVo().getWidth());
		}

		if (instruction.getProperties().contains("rect/x")) {
			layout.leftMargin = SizeUtils.getOptimalHeight(context, element.getElementVo().getX());
		}

		// The layout is written back even when no rect key matched, which leaves the layout values
		// unchanged.
		view.setLayoutParams(layout);

		// Font style
		FontVo labelFont = null, valueFont = null;

		// Font face, size or color
		if (instruction.getProperties().contains("font/face") || instruction.getProperties().contains("font/size")
				|| instruction.getProperties().contains("font/color")) {

			// Any one of face, size or colour restores the whole normal-state label and value
			// fonts, not just the named part.
			labelFont = element.getElementVo().getFont(ElementContentTypeEnum.LABEL, ElementStateTypeEnum.NORMAL);
			valueFont = element.getElementVo().getFont(ElementContentTypeEnum.VALUE, ElementStateTypeEnum.NORMAL);
		}

		// Apply font
		if (labelFont != null) { element.setFont(labelFont, ElementContentTypeEnum.LABEL, ElementStateTypeEnum.NORMAL); }
		// A font is reapplied only when the ElementVo returned one for that content type.
		if (valueFont != null) { element.setFont(valueFont, ElementContentTypeEnum.VALUE, ElementStateTypeEnum.NORMAL); }

		// Value
		if (instruction.getProperties().contains("$value")) {
			// "$value" and "$label" reset their content separately, so either can be restored
			// alone.
			element.resetContent(ElementContentTypeEnum.VALUE);
		}

		// Label
		if (instruction.getProperties().contains("$label")) {
			element.resetContent(ElementContentTypeEnum.LABEL);
		}

		// Prompt
		if (instruction.getProperties().contains("$prompt")) {
			// Not handled
		}

		// Required message
		if (instruction.getProperties().contains("$requiredMessage")) {
			// Not handled
		}

		// Validator message
		if (instruction.getProperties().contains("$validatorMessage")) {
			// Not handled
		}

		// Switch label on
		if (instruction.getProperties().contains("$switchLabelOn")) {
			// Not handled
		}

		// Switch label off
		if (instruction.getProperties().contains("$switchLabelOff")) {
			// Not handled
		}

		// Visibility
		if (instruction.getProperties().contains("visible")) {
			// An element without visibility path is shown, as when it is drawn.
			((View) element).setVisibility(element.getElementVo().getVisibilityPath() == null || pathParser.parseBoolean(element.getElementVo().getVisibilityPath()) ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public boolean isSingleInstance() {
		return false;
	}
}
