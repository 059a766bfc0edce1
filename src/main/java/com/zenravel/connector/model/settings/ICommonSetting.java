package com.zenravel.connector.model.settings;

import com.zenravel.connector.model.Parameter;

import java.util.Date;
import java.util.List;

/**
 * Identity and shared options of a connector. getSettingId names the Settings (arguments) the
 * connector needs, or null; getParameters lists the parameters sent with each call.
 */
public interface ICommonSetting {

    Boolean getUseDefaultValue();

    Boolean getUseAddReferentiel();

    Integer getAppId();

    Date getCreated();

    String getEncoding();

    String getName();

    List<Parameter> getParameters();

    Integer getSettingId();

    String getUid();

    Date getUpdated();
}
