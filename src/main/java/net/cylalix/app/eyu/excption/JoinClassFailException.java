/*
 * Checked exception whose only data is the message passed straight to Exception.
 */
package net.cylalix.app.eyu.excption;

/**
 * 新加入的状态异常
 */
public class JoinClassFailException extends Exception
{
    public JoinClassFailException(String message)
    {
        super(message);
    }
}
