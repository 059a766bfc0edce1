package com.zenravel.plugin.context.model;

/**
 * Type of a context variable, read from its definition string: "String", "Number", ... give that
 * type; "Entity&lt;Family&gt;" gives ENTITY of that family; "Collection&lt;key,Entity&lt;Family&gt;&gt;"
 * gives a multiple ENTITY of that family whose items are keyed by key (a "#fieldId" or an alias).
 */
public class ObjectDefinitionVo {

    private final ObjectTypeEnum type;
    private final boolean multiple;
    private final String entity;
    private final String entityKey;

    public ObjectDefinitionVo(ObjectTypeEnum type, boolean multiple, String entity, String entityKey) {
        this.type = type;
        this.multiple = multiple;
        this.entity = entity;
        this.entityKey = entityKey;
    }

    public ObjectTypeEnum getType() {
        return type;
    }

    public boolean isMultiple() {
        return multiple;
    }

    /**
     * @return the entity family, or null when the variable is not an entity
     */
    public String getEntity() {
        return entity;
    }

    /**
     * @return the key of the items of a collection, or null
     */
    public String getEntityKey() {
        return entityKey;
    }
}
