package net.cylalix.app.eyu.ui.work.spoken.adapter;

/**
 * Player of a spoken work's recordings, made on first use by the review lists.
 */
public class AudioPlayerUtil {
}
