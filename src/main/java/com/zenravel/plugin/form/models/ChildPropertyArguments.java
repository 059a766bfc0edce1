package com.zenravel.plugin.form.models;

import com.google.gson.annotations.SerializedName;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.form.utils.PluginUtils;
import com.zenravel.plugin.path.parser.PathParser;

/**
 * The "args" object of a ChildProperty. "list" makes the cell a selectable list of the entities
 * found at the "source" path; the selection is written to the context variable "choiceVarName",
 * as the values of field "fieldChoiceId" when it is set, else as the entities themselves.
 */
public class ChildPropertyArguments {

    private static final String CONTEXT_ROOT = "context/";

    @SerializedName("list")
    private boolean mList;

    @SerializedName("source")
    private String mSource;

    @SerializedName("fieldChoiceId")
    private String mFieldChoiceId;

    @SerializedName("choiceVarName")
    private String mChoiceVarName;

    @SerializedName("header")
    private Header mHeader;

    public boolean isList() {
        return mList;
    }

    public String getSource() {
        return mSource;
    }

    public String getFieldChoiceId() {
        return mFieldChoiceId;
    }

    public String getChoiceVarName() {
        return mChoiceVarName;
    }

    public Header getHeader() {
        return mHeader;
    }

    /**
     * The data found at the source path, or null when there is none.
     */
    public Object getSourceObject(IContentAccessor accessor) {
        return new PathParser(accessor).parse(mSource);
    }

    /**
     * The current value of the choice variable, or null when no variable is named. The name is
     * lowercased, as FormCell does when it writes the selection.
     */
    public Object getChoiceObject(IContentAccessor accessor) {
        if (PluginUtils.isNullOrEmpty(mChoiceVarName)) {
            return null;
        }
        return new PathParser(accessor).parse(CONTEXT_ROOT + mChoiceVarName.toLowerCase());
    }
}
