package com.evvenex.herolms.model;

/**
 * Holds one short leave type entry as six strings with getter and setter pairs, stored exactly as
 * passed in.
 */
public class ModelShortLeaveMaster {

    /**
     * The fields carry an s_ prefix but mirror the six fields of ModelLeaveMaster one for one;
     * each stays null until its setter runs, and no value is validated.
     */
    String s_id;
    String s_key_type;
    String s_key_description;
    String s_key_code;
    String s_created_by;
    String s_value_type;

    public String getS_id() {
        return s_id;
    }

    public void setS_id(String s_id) {
        this.s_id = s_id;
    }

    public String getS_key_type() {
        return s_key_type;
    }

    public void setS_key_type(String s_key_type) {
        this.s_key_type = s_key_type;
    }

    public String getS_key_description() {
        return s_key_description;
    }

    public void setS_key_description(String s_key_description) {
        this.s_key_description = s_key_description;
    }

    public String getS_key_code() {
        return s_key_code;
    }

    public void setS_key_code(String s_key_code) {
        this.s_key_code = s_key_code;
    }

    public String getS_created_by() {
        return s_created_by;
    }

    public void setS_created_by(String s_created_by) {
        this.s_created_by = s_created_by;
    }

    public String getS_value_type() {
        return s_value_type;
    }

    public void setS_value_type(String s_value_type) {
        this.s_value_type = s_value_type;
    }
}
