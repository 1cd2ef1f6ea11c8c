package com.evvenex.herolms.model;

/**
 * Holds one leave type entry as six strings with getter and setter pairs. Setters store values
 * unchanged, and any field not set stays null.
 */
public class ModelLeaveMaster {

    /**
     * The id is kept as text, so no numeric conversion or validation happens in this class.
     */
    String id;
    String key_type;
    String key_description;
    String key_code;
    String created_by;
    String value_type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey_type() {
        return key_type;
    }

    public void setKey_type(String key_type) {
        this.key_type = key_type;
    }

    public String getKey_description() {
        return key_description;
    }

    public void setKey_description(String key_description) {
        this.key_description = key_description;
    }

    public String getKey_code() {
        return key_code;
    }

    public void setKey_code(String key_code) {
        this.key_code = key_code;
    }

    public String getCreated_by() {
        return created_by;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public String getValue_type() {
        return value_type;
    }

    public void setValue_type(String value_type) {
        this.value_type = value_type;
    }
}
