package com.cylalix.eschoolbag.mobclass.view.graffiti;

public class CanvasBitmap  {
}
