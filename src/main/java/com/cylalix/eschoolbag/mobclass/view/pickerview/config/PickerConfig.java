package com.cylalix.eschoolbag.mobclass.view.pickerview.config;

public class PickerConfig  {
}
