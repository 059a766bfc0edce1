package com.zenravel.client.android.mobyk.object.modules.submodules;

import com.zenravel.client.android.mobyk.enums.ModuleType;
import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.modules.BlankPageModuleVo;

import org.json.JSONObject;

/**
 * Module vo representing : no-result modules, the blank page a body shows when it has no data.
 */
public class EmptyModuleVo extends BlankPageModuleVo {

    public EmptyModuleVo(JSONObject jsonObjet) throws MobyKException {
        super(jsonObjet);
    }

    @Override
    @Deprecated
    public ModuleType getType() {
        return ModuleType.EMPTY;
    }
}
