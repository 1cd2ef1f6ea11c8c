/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.evvenex.herolms.model;

public class ModelAttenLineChartValue {
}
