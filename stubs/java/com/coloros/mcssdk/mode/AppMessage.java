// Stand-in for OPPO push's AppMessage: a notification message.
package com.coloros.mcssdk.mode;

public class AppMessage extends BaseMode {
}
