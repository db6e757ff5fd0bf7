package com.cylalix.eschoolbag.mobclass.view.pickerview.wheel;

public class WheelView extends android.view.View {
}
