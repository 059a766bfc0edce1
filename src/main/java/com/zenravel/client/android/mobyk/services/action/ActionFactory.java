/*
 * Turns JSON descriptions into the framework's action, instruction, selector and operation
 * objects. getAction first asks CustomProperties for a class registered under the action's
 * customClass or uid and builds it reflectively through a JSONObject constructor; otherwise
 * getDefaultAction picks a built-in type from the type string or numeric id. generateInstructions
 * walks an array through generateInstruction, which dispatches on the first of the keys context,
 * view, action or plugin, so nested actions go through the same custom-class lookup. The other
 * generators map an enum parsed from a string field to a value-object class or null. All methods
 * are static and keep no state.
 */
package com.zenravel.client.android.mobyk.services.action;

import android.util.Log;

import com.zenravel.client.android.mobyk.enums.ActionType;
import com.zenravel.client.android.mobyk.enums.CustomType;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.action.ActionVo;
import com.zenravel.client.android.mobyk.object.action.AlertActionVo;
import com.zenravel.client.android.mobyk.object.action.ImagePickerActionVo;
import com.zenravel.client.android.mobyk.object.action.NotificationActionVo;
import com.zenravel.client.android.mobyk.object.action.ShareActionVo;
import com.zenravel.client.android.mobyk.object.action.TrackingActionVo;
import com.zenravel.client.android.mobyk.object.action.VideoActionVo;
import com.zenravel.client.android.mobyk.object.action.auth.MurAuthenticateActionVo;
import com.zenravel.client.android.mobyk.object.action.auth.MurForgotPasswordActionVo;
import com.zenravel.client.android.mobyk.object.action.auth.MurGenericActionVo;
import com.zenravel.client.android.mobyk.object.action.auth.MurLogoutActionVo;
import com.zenravel.client.android.mobyk.object.action.auth.MurRegisterActionVo;
import com.zenravel.client.android.mobyk.object.action.auth.MurUpdatePasswordActionVo;
import com.zenravel.client.android.mobyk.object.action.auth.MurUpdateProfileActionVo;
import com.zenravel.client.android.mobyk.object.action.collect.CollectActionVo;
import com.zenravel.client.android.mobyk.object.action.instruction.IInstruction;
import com.zenravel.client.android.mobyk.object.action.instruction.context.CalculateOperationVo;
import com.zenravel.client.android.mobyk.object.action.instruction.context.ContextInstructionVo;
import com.zenravel.client.android.mobyk.object.action.instruction.context.ContextOperationVo;
import com.zenravel.client.android.mobyk.object.action.instruction.context.CreateItemOperationVo;
import com.zenravel.client.android.mobyk.object.action.instruction.context.GetItemOperationVo;
import com.zenravel.client.android.mobyk.object.action.instruction.context.IContextOperation;
import com.zenravel.client.android.mobyk.object.action.instruction.context.RequestOperationVo;
import com.zenravel.client.android.mobyk.object.action.instruction.context.UpdateItemOperationVo;
import com.zenravel.client.android.mobyk.object.action.instruction.math.IMathOperation;
import com.zenravel.client.android.mobyk.object.action.instruction.math.MathOperationFormulaVo;
import com.zenravel.client.android.mobyk.object.action.instruction.math.MathOperationNumberVo;
import com.zenravel.client.android.mobyk.object.action.instruction.math.MathOperationTypeEnum;
import com.zenravel.client.android.mobyk.object.action.instruction.plugin.PluginInstructionVo;
import com.zenravel.client.android.mobyk.object.action.instruction.selector.ISelector;
import com.zenravel.client.android.mobyk.object.action.instruction.selector.SelectorByFilterVo;
import com.zenravel.client.android.mobyk.object.action.instruction.selector.SelectorByIdVo;
import com.zenravel.client.android.mobyk.object.action.instruction.selector.SelectorByTagVo;
import com.zenravel.client.android.mobyk.object.action.instruction.selector.SelectorTypeEnum;
import com.zenravel.client.android.mobyk.object.action.instruction.view.IViewOperation;
import com.zenravel.client.android.mobyk.object.action.instruction.view.PutTagsOperationVo;
import com.zenravel.client.android.mobyk.object.action.instruction.view.RefreshDisplayOperationVo;
import com.zenravel.client.android.mobyk.object.action.instruction.view.RemoveTagsOperationVo;
import com.zenravel.client.android.mobyk.object.action.instruction.view.SetBackgroundCellOperationVo;
import com.zenravel.client.android.mobyk.object.action.instruction.view.SetBackgroundOperationVo;
import com.zenravel.client.android.mobyk.object.action.instruction.view.SetBackgroundViewOperationVo;
import com.zenravel.client.android.mobyk.object.action.instruction.view.SetContentOperationVo;
import com.zenravel.client.android.mobyk.object.action.instruction.view.SetFontStyleOperationVo;
import com.zenravel.client.android.mobyk.object.action.instruction.view.SetRectOperationVo;
import com.zenravel.client.android.mobyk.object.action.instruction.view.SetResetElementOperationVo;
import com.zenravel.client.android.mobyk.object.action.instruction.view.SetVisibilityOperationVo;
import com.zenravel.client.android.mobyk.object.action.instruction.view.ViewInstructionVo;
import com.zenravel.client.android.mobyk.object.action.instruction.view.ViewOperationTypeEnum;
import com.zenravel.client.android.mobyk.utils.CustomProperties;
import com.zenravel.plugin.context.ContextOperationType;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classe de creation d'action pour le framework.
 */
public class ActionFactory {

    private static final String TAG = "ActionFactory";

    /**
     * Methode de creation d'action
     *
     * @param jsonObject l'objet Json contenant toutes les informations de l'action.
     * @return l'action requise.
     */
    public static ActionVo getAction(JSONObject jsonObject) throws MobyKException {
        // Either both branches assign act or an exception leaves the method, so the result is
        // never null.
        ActionVo act;
        try {
            // The uid is required: a missing @attributes object or uid key makes getJSONObject or
            // getString throw JSONException, which is rethrown below as MobyKException.
            String uid = jsonObject.getJSONObject("@attributes").getString("uid");
            // customClass replaces uid as the lookup key only when it is present and not JSON
            // null; for example attributes {uid: "a1"} look up "a1", while {uid: "a1",
            // customClass: "c2"} look up "c2".
            String customClass = (!jsonObject.getJSONObject("@attributes").isNull("customClass")) ? jsonObject.getJSONObject("@attributes").getString("customClass") : uid;
            // The lookup is scoped to CustomType.ACTION, and a registered name takes precedence
            // over every built-in type, even one that getDefaultAction knows.
            String classForResult = CustomProperties.getInstance().getViewClassName(CustomType.ACTION, customClass);
            // A null or empty class name means nothing is registered for the key, so the built-in
            // mapping is used.
            if (classForResult != null && !classForResult.equals("")) {
                Class<?> cls = Class.forName(classForResult);
                // The registered class must expose a public constructor taking a JSONObject;
                // loading, lookup and construction failures are each caught below.
                Constructor<?> cons = cls.getConstructor(JSONObject.class);
                act = (ActionVo) cons.newInstance(jsonObject);
            } else {
                act = getDefaultAction(jsonObject);
                // getDefaultAction reports its own failures by returning null, so that case
                // becomes an exception here to keep getAction's contract of a non-null result or a
                // throw.
                if (act == null) {
                    throw new MobyKException("[getAction] Failed to create Action");
                }
            }
        } catch (JSONException | InstantiationException | InvocationTargetException | NoSuchMethodException | IllegalAccessException | ClassNotFoundException e) {
            Log.e(TAG, "[getModuleVo] failed to load moduleVo", e);
            // The original exception is kept as the cause, so the underlying JSON or reflection
            // error stays visible to callers.
            throw new MobyKException(e.getMessage(), e);
        }

        return act;
    }

    /**
     * Does not throw for JSON or construction errors: they are logged and null is returned, since
     * act stays null until a constructor finishes.
     */
    public static ActionVo getDefaultAction(JSONObject jsonObject) {
        ActionVo act = null;
        String type = null;
        try {
            // An explicit type string wins; only without it is the integer id attribute translated
            // through ActionType to its key, so both routes feed the same switch on strings.
            if (jsonObject.getJSONObject("@attributes").has("type")) {
                type = jsonObject.getJSONObject("@attributes").getString("type");
            } else {
                // With neither type nor id present, getInt throws JSONException and the method
                // ends with a null result.
                int id = jsonObject.getJSONObject("@attributes").getInt("id");
                type = ActionType.getActionType(id).getKey();
            }
            // Keys are matched exactly and case-sensitively; any string not listed falls to the
            // default branch.
            switch (type) {
                case "core.action.share":
                    act = new ShareActionVo(jsonObject);
                    break;
                case "core.action.readVideo":
                    act = new VideoActionVo(jsonObject);
                    break;
                case "core.action.formCollect":
                    act = new CollectActionVo(jsonObject);
                    break;
                case "core.action.imagePicker":
                    act = new ImagePickerActionVo(jsonObject);
                    break;
                case "core.user.authenticate":
                    act = new MurAuthenticateActionVo(jsonObject);
                    break;
                case "core.user.logout":
                    act = new MurLogoutActionVo(jsonObject);
                    break;
                case "core.user.updatePassword":
                    act = new MurUpdatePasswordActionVo(jsonObject);
                    break;
                case "core.user.forgotPassword":
                    act = new MurForgotPasswordActionVo(jsonObject);
                    break;
                case "core.user.updateProfile":
                    act = new MurUpdateProfileActionVo(jsonObject);
                    break;
                // This key has no dedicated class and is carried by MurGenericActionVo.
                case "core.facebook.facebookConnect":
                    act = new MurGenericActionVo(jsonObject);
                    break;
                case "core.user.register":
                    act = new MurRegisterActionVo(jsonObject);
                    break;
                case "core.routing.alert":
                    act = new AlertActionVo(jsonObject);
                    break;
                case "core.routing.notification":
                    act = new NotificationActionVo(jsonObject);
                    break;
                case "core.tracking.sendEvent":
                    act = new TrackingActionVo(jsonObject);
                    break;
                default:
                    // Unknown types still produce a plain ActionVo rather than null, so only
                    // exceptions make this method return null.
                    act = new ActionVo(jsonObject);
            }
        } catch (MobyKException | JSONException e) {
            // The logged type stays null when the failure happened before the type was read.
            Log.e(TAG, "[getAction] Failed to create Action : " + type, e);
        }
        return act;
    }

    /**
     * Keeps array order and drops elements for which generateInstruction returns null; for example
     * three objects where one has none of the known keys give a list of two, and an empty array
     * gives an empty list.
     */
    public static List<IInstruction> generateInstructions(JSONArray array) throws MobyKException {
        try {
            List<IInstruction> result = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // An element that is not an object makes getJSONObject throw, which aborts the
                // whole list through the catch below instead of skipping that element.
                IInstruction instruction = generateInstruction(array.getJSONObject(i));
                if (instruction != null) {
                    result.add(instruction);
                }
            }
            return result;
        } catch (JSONException e) {
            throw new MobyKException(e.getMessage(), e);
        }
    }

    /**
     * Checks the keys in a fixed order and returns on the first hit, so an object holding both
     * view and action becomes a ViewInstructionVo and its action is not read.
     */
    public static IInstruction generateInstruction(JSONObject jsonObject) throws MobyKException {
        try {
            if (jsonObject.has("context")) {
                return new ContextInstructionVo(jsonObject.getJSONObject("context"));
            } else if (jsonObject.has("view")) {
                return new ViewInstructionVo(jsonObject.getJSONObject("view"));
            } else if (jsonObject.has("action")) {
                // Nested actions take the full getAction path, including custom classes, and its
                // MobyKException propagates unchanged.
                return getAction(jsonObject.getJSONObject("action"));
            } else if (jsonObject.has("plugin")) {
                return new PluginInstructionVo(jsonObject.getJSONObject("plugin"));
            }
            // None of the four keys is present; generateInstructions treats this null as an
            // element to skip.
            return null;
        } catch (JSONException e) {
            throw new MobyKException(e.getMessage(), e);
        }
    }

    /**
     * Unlike the instruction methods, JSON errors here and in the operation generators reach the
     * caller as JSONException.
     */
    public static ISelector generateSelector(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("selector")) {
            // Accepts either the selector object itself or a parent holding it under selector, so
            // {selector: {type: ...}} and {type: ...} are read the same way.
            jsonObject = jsonObject.getJSONObject("selector");
        }
        SelectorTypeEnum type = SelectorTypeEnum
                .getSelectorType(jsonObject.getString("type"));
        switch (type) {
            case BY_ID:
                return new SelectorByIdVo(jsonObject);
            case TAG:
                return new SelectorByTagVo(jsonObject);
            case FILTER:
                return new SelectorByFilterVo(jsonObject);
            default:
                break;
        }
        // Parsed selector types other than the three handled cases give null.
        return null;
    }

    /**
     * Unlike the selector, view and math generators, an unhandled operation type here falls back
     * to the generic ContextOperationVo instead of null.
     */
    public static IContextOperation generateContextOperation(JSONObject jsonObject) throws JSONException {
        ContextOperationType type = ContextOperationType
                .getObjectType(jsonObject.getString("operation"));
        switch (type) {
            case CALCULATE:
                return new CalculateOperationVo(jsonObject);
            case REQUEST:
                return new RequestOperationVo(jsonObject);
            case GET_ITEM:
                return new GetItemOperationVo(jsonObject);
            case CREATE_ITEM:
                return new CreateItemOperationVo(jsonObject);
            case UPDATE_ITEM:
                return new UpdateItemOperationVo(jsonObject);
            default:
                return new ContextOperationVo(jsonObject);
        }
    }

    public static IViewOperation generateViewOperation(JSONObject jsonObject) throws JSONException {
        ViewOperationTypeEnum type = ViewOperationTypeEnum
                .getOperationType(jsonObject.getString("operation"));
        switch (type) {
            // MOVE and RESIZE both build a SetRectOperationVo from the same object.
            case MOVE:
                return new SetRectOperationVo(jsonObject);
            case RESIZE:
                return new SetRectOperationVo(jsonObject);
            case SET_VISIBILITY:
                return new SetVisibilityOperationVo(jsonObject);
            case RESET_ELEMENT:
                return new SetResetElementOperationVo(jsonObject);
            case SET_CONTENT:
                return new SetContentOperationVo(jsonObject);
            case SET_FONT_STYLE:
                return new SetFontStyleOperationVo(jsonObject);
            case SET_BACKGROUND:
                return new SetBackgroundOperationVo(jsonObject);
            case SET_BACKGROUND_VIEW:
                return new SetBackgroundViewOperationVo(jsonObject);
            case SET_BACKGROUND_CELL:
                return new SetBackgroundCellOperationVo(jsonObject);
            case REFRESH_DISPLAY:
                return new RefreshDisplayOperationVo(jsonObject);
            case PUT_TAGS:
                return new PutTagsOperationVo(jsonObject);
            case REMOVE_TAGS:
                return new RemoveTagsOperationVo(jsonObject);
            default:
                break;
        }
        // Operation types without a case give null, so callers must check the result.
        return null;
    }

    /**
     * Only FORMULA and NUMBER produce objects; any other parsed type gives null.
     */
    public static IMathOperation generateMathOperation(JSONObject jsonObject) throws JSONException {
        MathOperationTypeEnum type = MathOperationTypeEnum
                .getOperationType(jsonObject.getString("operation"));
        switch (type) {
            case FORMULA:
                return new MathOperationFormulaVo(jsonObject);
            case NUMBER:
                return new MathOperationNumberVo(jsonObject);
            default:
                break;
        }
        return null;
    }
}
