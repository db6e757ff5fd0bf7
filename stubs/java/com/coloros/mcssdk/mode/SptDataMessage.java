// Stand-in for OPPO push's SptDataMessage: a pass-through data message.
package com.coloros.mcssdk.mode;

public class SptDataMessage extends BaseMode {
}
