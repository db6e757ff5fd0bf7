package com.cylalix.xplayer;

public class SDL  {
}
