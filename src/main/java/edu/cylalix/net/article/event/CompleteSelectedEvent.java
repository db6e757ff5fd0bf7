/*
 * An event with no fields, so subscribers can react only to its class.
 */
package edu.cylalix.net.article.event;

public class CompleteSelectedEvent {
    public CompleteSelectedEvent() {
    }
}
