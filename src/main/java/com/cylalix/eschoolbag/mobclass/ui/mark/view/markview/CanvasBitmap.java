package com.cylalix.eschoolbag.mobclass.ui.mark.view.markview;

public class CanvasBitmap  {
}
