package com.cylalix.eschoolbag.mobclass.view.progress;

public class CircularProgressBar extends android.view.View {
}
