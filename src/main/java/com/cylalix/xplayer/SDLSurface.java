package com.cylalix.xplayer;

public class SDLSurface extends android.view.SurfaceView {
}
