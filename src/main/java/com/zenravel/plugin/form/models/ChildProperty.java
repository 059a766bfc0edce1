/*
 * Holds a child property description that Gson fills from the keys named in its annotations: a
 * view uid, a list of components, a visibility variable, arguments and a validator. Most accessors
 * pass the call on to the arguments or validator object. When that object is null, they log an
 * error and return a fixed fallback: an empty string, 1 for the maximum selection or 0 for the
 * minimum. Visibility and the selection limits read content through an IContentAccessor that is
 * passed on each call and never stored.
 */
package com.zenravel.plugin.form.models;

import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.form.utils.PluginUtils;
import com.zenravel.plugin.path.parser.PathParser;

import java.util.ArrayList;

public class ChildProperty {

    private final String TAG = ChildProperty.class.getName();

    @SerializedName("viewUid")
    private String mViewUid;

    @SerializedName("components")
    private ArrayList<ChildComponent> mComponents;

    @SerializedName("visibilityVar")
    private String mVisibilityVar;

    @SerializedName("args")
    private ChildPropertyArguments mArgs;

    @SerializedName("validator")
    private ChildPropertyValidator mValidator;

    public String getViewUid() {
        return mViewUid;
    }

    /**
     * Returns false when no arguments were deserialized; otherwise the arguments decide whether
     * the data source is a list.
     */
    public boolean isDataSourceList() {
        if (mArgs == null)
            return false;

        return mArgs.isList();
    }

    /**
     * Return the given 'relativePath' in a format with argument 'sourcePath' included.
     * Accept following format :
     *      - @source
     *      - ./myPath
     *      - /context/myPath
     * @param relativePath to format
     * @return relative paths
     */
    public String getFullPath(String relativePath) {
        // Null or empty input is logged and returned unchanged, so a caller can get null back.
        if(PluginUtils.isNullOrEmpty(relativePath)) {
            Log.e(TAG, "relativePath null ...");
            return relativePath;
        }

        if(mArgs != null) {
            String sourcePath = mArgs.getSource();
            if(!PluginUtils.isNullOrEmpty(sourcePath)) {
                // Example with source "/context/items": "./name" becomes "/context/items/name",
                // and "@source" in any letter case yields "/context/items" itself. Any other path,
                // such as "/context/x", is returned as given.
                if (relativePath.startsWith("./")) {
                    return relativePath.replaceFirst("./", String.format("%s/", sourcePath));
                } else if (relativePath.equalsIgnoreCase("@source")) {
                    return sourcePath;
                } else {
                    // TODO : FormBloc : How to deal with /context, @component, @root and so forth
                    return relativePath;
                }
            } else {
                Log.e(TAG, "arguments.sourcePath null ...");
                return relativePath;
            }
        } else {
            Log.e(TAG, "arguments null ...");
            return relativePath;
        }
    }

    public ArrayList<ChildComponent> getComponents() {
        return mComponents;
    }

    public ChildPropertyArguments getArguments() {
        return mArgs;
    }

    /**
     * Multi-choice means the validator's maximum is above 1; with no validator the maximum falls
     * back to 1, so this returns false.
     */
    public boolean isMultiChoice(IContentAccessor accessor) {
        return getValidatorMaxSelection(accessor) > 1;
    }

    public String getArgumentFieldChoiceId() {
        if(mArgs != null) {
            return mArgs.getFieldChoiceId();
        } else {
            Log.e(TAG, "getArgumentFieldChoiceId: this.mArgs is null ...");
            return "";
        }
    }

    public String getArgumentChoiceVarName() {
        if(mArgs != null) {
            return mArgs.getChoiceVarName();
        } else {
            Log.e(TAG, "getArgumentFieldChoiceId: this.mArgs is null ...");
            return "";
        }
    }

    /**
     * With no validator, this defaults to a single selection (1).
     */
    public int getValidatorMaxSelection(IContentAccessor accessor) {
        if (mValidator != null) {
            return mValidator.getMaxItemSelected(accessor);
        } else {
            Log.e(TAG, "getArgumentFieldChoiceId: this.mArgs is null ...");
            return 1;
        }
    }

    /**
     * With no validator, the minimum is 0, so no selection is required.
     */
    public int getValidatorMinSelection(IContentAccessor accessor) {
        if (mValidator != null) {
            return mValidator.getMinItemSelected(accessor);
        } else {
            Log.e(TAG, "getArgumentFieldChoiceId: this.mArgs is null ...");
            return 0;
        }
    }

    /**
     * Uses the validator's own message when it is non-empty; otherwise it builds a French message
     * from the maximum, e.g. a maximum of 3 gives "Vous avez déjà sélectionné 3 éléments".
     */
    public String getValidatorMaxMessage(IContentAccessor accessor) {
        if (mValidator != null) {
            String notValidMaxItemMessage = mValidator.getNotValidMaxItemMessage(accessor);
            if (!PluginUtils.isNullOrEmpty(notValidMaxItemMessage)) {
                return notValidMaxItemMessage;
            }
        }
        return String.format("Vous avez déjà sélectionné %d éléments", getValidatorMaxSelection(accessor));
    }

    @SuppressWarnings("unused")
    public boolean isSavingIds() {
        // True when the arguments name a field choice id; null arguments yield "" and therefore
        // false.
        return !PluginUtils.isNullOrEmpty(getArgumentFieldChoiceId());
    }

    /**
     * A missing visibility variable or a null accessor both count as visible.
     */
    public boolean isVisible(IContentAccessor accessor) {
        if (!PluginUtils.isNullOrEmpty(mVisibilityVar)) {
            if (accessor != null) {
                PathParser pathParser = new PathParser(accessor);
                // Paths are resolved under /context/: "isShown" is read as "/context/isShown",
                // while "/context/isShown" is used as it is.
                if (mVisibilityVar.startsWith("/context/")) {
                    return parseBoolean(pathParser, mVisibilityVar);
                } else {
                    return parseBoolean(pathParser, "/context/".concat(mVisibilityVar));
                }
            } else {
                Log.e(TAG, "isVisible: accessor null ...");
                return true;
            }
        } else {
            return true;
        }
    }

    @SuppressWarnings("unused")
    public String getHeaderTitleAt(int index, IContentAccessor accessor) {
        if (mArgs != null) {
            Header header = mArgs.getHeader();
            if (header != null) {
                // The lookup of a title by index is left to Header; missing arguments or a missing
                // header give an empty string.
                return header.titleValue(index, accessor);
            }
        }
        return "";
    }

    /**
     * Accepts a Boolean, or a string equal to "true" or "false" in any letter case. Anything else,
     * including null or a string like "yes", resolves to true, so a value that cannot be read
     * keeps the element visible.
     */
    public Boolean parseBoolean(PathParser pathParser, String path) {
        Object parse = pathParser.parse(path);
        if (parse != null) {
            if (Boolean.class.isAssignableFrom(parse.getClass())) {
                return (Boolean) parse;
            } else if (String.class.isAssignableFrom(parse.getClass())) {
                String stringParse = (String) parse;
                if (stringParse.equalsIgnoreCase("true") || stringParse.equalsIgnoreCase("false")) {
                    return Boolean.valueOf(stringParse);
                }
            }
        }
        return true;
    }

}
