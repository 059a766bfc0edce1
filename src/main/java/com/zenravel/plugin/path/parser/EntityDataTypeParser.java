package com.zenravel.plugin.path.parser;

import com.zenravel.plugin.context.accessor.IEntityContentAccessor;
import com.zenravel.plugin.path.utils.PathHelper;

/**
 * Reads one value of an entity: "$"-prefixed segments give its standard properties ($uid, $index,
 * $title, $state, $score, $distance, $language, $publishDate, $unPublishDate, $createdDate,
 * $updatedDate, $userUid, $userLogin, $userEmail, $userRole); "#12" reads field 12; any other
 * segment ("#title" or "title") reads the field of that alias.
 */
public class EntityDataTypeParser implements IDataTypeParser {
    @Override
    public Object getData(Object source, String path) {
        if (source instanceof IEntityContentAccessor) {
            IEntityContentAccessor accessor = (IEntityContentAccessor) source;
            // An accessor without entity (no selection) has no value.
            if (accessor.getData() == null) {
                return null;
            }
            if (path.startsWith("$")) {
                switch (path) {
                    case "$uid":
                        return accessor.getUid();
                    case "$index":
                        return accessor.getIndex();
                    case "$title":
                        return accessor.getTitle();
                    case "$state":
                        return accessor.getState();
                    case "$score":
                        return accessor.getScore();
                    case "$distance":
                        return accessor.getDistance();
                    case "$language":
                        return accessor.getLanguage();
                    case "$publishDate":
                        return accessor.getPublishDate();
                    case "$unPublishDate":
                        return accessor.getUnPublishDate();
                    case "$createdDate":
                        return accessor.getCreatedDate();
                    case "$updatedDate":
                        return accessor.getUpdatedDate();
                    case "$userUid":
                        return accessor.getUserUid();
                    case "$userLogin":
                        return accessor.getUserLogin();
                    case "$userEmail":
                        return accessor.getUserEmail();
                    case "$userRole":
                        return accessor.getUserRole();
                }
                return null;
            }
            Integer fieldId = PathHelper.getFieldId(path);
            if (fieldId != null) {
                return accessor.getFieldById(fieldId);
            }
            return accessor.getFieldByAlias(path.startsWith("#") ? path.substring(1) : path);
        }
        return null;
    }
}
