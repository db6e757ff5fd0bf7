// Stand-in for OPPO push's CommandMessage: the result of a command such as register.
package com.coloros.mcssdk.mode;

public class CommandMessage extends BaseMode {
}
