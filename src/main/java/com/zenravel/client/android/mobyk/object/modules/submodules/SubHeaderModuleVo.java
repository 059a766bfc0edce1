package com.zenravel.client.android.mobyk.object.modules.submodules;

import com.zenravel.client.android.mobyk.enums.ModuleType;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.modules.ModuleVo;

import org.json.JSONObject;

/**
 * Module vo representing : custom bars, the sub-modules a body shows at its top or bottom.
 */
public class SubHeaderModuleVo extends ModuleVo {

    public SubHeaderModuleVo(JSONObject jsonObjet) throws MobyKException {
        super(jsonObjet);
    }

    @Override
    @Deprecated
    public ModuleType getType() {
        return ModuleType.SUBHEADER;
    }

    @Override
    public boolean containElement() {
        return true;
    }

    /**
     * "top" (default) or "bottom".
     */
    public String getPosition() {
        String position = getModuleString("position");
        return position != null ? position : "top";
    }
}
