package com.cylalix.xplayer;

public class SDLJoystickHandler_API12 extends SDLJoystickHandler {
}
