package com.cylalix.xplayer;

public class SDLActivity extends android.app.Activity {
}
