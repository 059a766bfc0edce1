package com.zenravel.connector.model.mapping;

import java.util.ArrayList;
import java.util.List;

/**
 * How a connector response becomes mobyts of one family: entity is the path of the items in the
 * response, mobytUid the field whose value becomes the mobyt uid, fields the mapped fields.
 */
public class MappingFamily {

    private Integer famId;
    private String entity;
    private Integer mobytUid;
    private List<MappingField> fields = new ArrayList<>();

    public Integer getFamId() {
        return famId;
    }

    public void setFamId(Integer famId) {
        this.famId = famId;
    }

    public String getEntity() {
        return entity;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public Integer getMobytUid() {
        return mobytUid;
    }

    public void setMobytUid(Integer mobytUid) {
        this.mobytUid = mobytUid;
    }

    public List<MappingField> getFields() {
        return fields;
    }

    public void setFields(List<MappingField> fields) {
        this.fields = fields;
    }
}
