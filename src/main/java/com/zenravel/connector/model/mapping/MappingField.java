package com.zenravel.connector.model.mapping;

import java.util.ArrayList;
import java.util.List;

/**
 * Mapping of one mobyt field: its id (fid), its FieldType value (fidtype) and the source paths
 * its value is read from. concat, when set, joins several found values into one string.
 */
public class MappingField {

    private Integer fid;
    private Integer fidtype;
    private boolean filtrable;
    private boolean index;
    private String concat;
    private List<MappingValue> values = new ArrayList<>();

    public Integer getFid() {
        return fid;
    }

    public void setFid(Integer fid) {
        this.fid = fid;
    }

    public Integer getFidtype() {
        return fidtype;
    }

    public void setFidtype(Integer fidtype) {
        this.fidtype = fidtype;
    }

    public boolean isFiltrable() {
        return filtrable;
    }

    public void setFiltrable(boolean filtrable) {
        this.filtrable = filtrable;
    }

    public boolean isIndex() {
        return index;
    }

    public void setIndex(boolean index) {
        this.index = index;
    }

    public String getConcat() {
        return concat;
    }

    public void setConcat(String concat) {
        this.concat = concat;
    }

    public List<MappingValue> getValues() {
        return values;
    }

    public void setValues(List<MappingValue> values) {
        this.values = values;
    }
}
