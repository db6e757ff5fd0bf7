package com.cylalix.eschoolbag.mobclass.view.graffiti;

public class MosaicView extends android.view.View {
}
