package com.cylalix.eschoolbag.mobclass.view.pickerview.config;

/**
 * Settings of a wheel picker (its adapters carry one).
 */
public class PickerConfig {
}
