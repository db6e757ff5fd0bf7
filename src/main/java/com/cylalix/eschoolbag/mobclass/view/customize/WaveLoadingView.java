package com.cylalix.eschoolbag.mobclass.view.customize;

public class WaveLoadingView extends android.view.View {
}
