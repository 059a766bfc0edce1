package com.zenravel.connector.model.action;

import com.zenravel.connector.model.mapping.MappingFamily;
import com.zenravel.connector.model.settings.IActionSetting;

/**
 * Search action: the mapping of the response items to mobyts, the paths of the result count and
 * of the pagination tokens (each may be null), the pagination mode (a ModePaginateEnum value) and
 * the number of the first page in page mode.
 */
public interface ISearchActionSetting extends IActionSetting {

    MappingFamily getMappingFamily();

    String getEntityNumResults();

    String getEntityNextToken();

    String getEntityPreviousToken();

    String getModePaginate();

    Integer getDefaultPageStart();
}
