package com.evvenex.herolms.model;

/**
 * Holds the values for one chart entry: a name and value for a donut slice, and a name, target and
 * actual for a bar, all as strings.
 */
public class ModelPieChartValue {

    String donu_bg_name;
    /**
     * Values are text, so numeric use needs parsing by the caller; a null or non-numeric string is
     * not guarded here.
     */
    String donu_bg_value;
    String bar_chart_name;
    String bar_chart_target;
    String bar_chart_actual;

    public String getDonu_bg_name() {
        return donu_bg_name;
    }

    public void setDonu_bg_name(String donu_bg_name) {
        this.donu_bg_name = donu_bg_name;
    }

    public String getDonu_bg_value() {
        return donu_bg_value;
    }

    public void setDonu_bg_value(String donu_bg_value) {
        this.donu_bg_value = donu_bg_value;
    }

    public String getBar_chart_name() {
        return bar_chart_name;
    }

    public void setBar_chart_name(String bar_chart_name) {
        this.bar_chart_name = bar_chart_name;
    }

    public String getBar_chart_target() {
        return bar_chart_target;
    }

    public void setBar_chart_target(String bar_chart_target) {
        this.bar_chart_target = bar_chart_target;
    }

    public String getBar_chart_actual() {
        return bar_chart_actual;
    }

    public void setBar_chart_actual(String bar_chart_actual) {
        this.bar_chart_actual = bar_chart_actual;
    }
}
