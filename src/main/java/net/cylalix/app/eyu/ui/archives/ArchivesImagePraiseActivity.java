package net.cylalix.app.eyu.ui.archives;

/** The picture view opened from chats and web pages (pictures that can be liked), same as ArchivesImageActivity. */
public class ArchivesImagePraiseActivity extends ArchivesImageActivity {
}
