/*
 * Maps each bindable name to a distinct int id, numbered densely from 0 to 71 in character-code
 * order of the names, so one number can identify one variable or property in data-binding calls.
 * Java copies static final int constants into the code that reads them, so a changed number here
 * reaches only callers that are rebuilt as well.
 */
package net.cylalix.app.eyu;

public class BR {
  /**
   * Id 0 is reserved for the whole-object case: in Android data binding, a change notice with this
   * id refreshes every bound property rather than a single one.
   */
  public static final int _all = 0;

  public static final int adapter = 1;

  public static final int attach = 2;

  public static final int attachUrl = 3;

  /**
   * The order is by character code, where 'U' (85) sorts before '_' (95), which sorts before 'm'
   * (109), giving attachUrl 3, attach_tag 4 and attachment 5.
   */
  public static final int attach_tag = 4;

  public static final int attachment = 5;

  public static final int bean = 6;

  public static final int chatListener = 7;

  public static final int chatMessage = 8;

  public static final int check = 9;

  public static final int commentList = 10;

  public static final int commentMsg = 11;

  public static final int commentNum = 12;

  public static final int content = 13;

  public static final int count = 14;

  public static final int current = 15;

  public static final int data = 16;

  public static final int desc = 17;

  public static final int discussChatMsg = 18;

  public static final int entity = 19;

  public static final int expand = 20;

  public static final int forwardFile = 21;

  public static final int forwardImage = 22;

  public static final int forwardMessage = 23;

  public static final int forwardMsgList = 24;

  public static final int forwardVideo = 25;

  public static final int groupCategoryId = 26;

  public static final int guidanceExtraBean = 27;

  public static final int hasMsg = 28;

  public static final int hasPraise = 29;

  public static final int imgDownloadState = 30;

  public static final int isRead = 31;

  public static final int item = 32;

  public static final int itemHandler = 33;

  public static final int lastIndex = 34;

  public static final int likeCount = 35;

  public static final int likeList = 36;

  public static final int linkBean = 37;

  public static final int listener = 38;

  public static final int lookNumber = 39;

  public static final int markBean = 40;

  public static final int menu = 41;

  public static final int message = 42;

  public static final int msg = 43;

  public static final int mychannel = 44;

  public static final int name = 45;

  public static final int plus = 46;

  public static final int position = 47;

  public static final int present = 48;

  public static final int presenter = 49;

  public static final int readNumber = 50;

  public static final int recommendAppBean = 51;

  public static final int replyMenu = 52;

  public static final int replyMsg = 53;

  public static final int resId = 54;

  public static final int rownumStr = 55;

  public static final int selected = 56;

  public static final int senderType = 57;

  public static final int showAdd = 58;

  public static final int showQuoteAnimal = 59;

  public static final int state = 60;

  public static final int template = 61;

  /**
   * Names that differ only by a suffix, such as template and template2, still get separate ids 61
   * and 62, so each one refers to its own binding slot.
   */
  public static final int template2 = 62;

  public static final int text = 63;

  public static final int thumbPath = 64;

  public static final int tipDialog = 65;

  public static final int tipInfo = 66;

  public static final int title = 67;

  public static final int topicData = 68;

  public static final int voiceClick = 69;

  public static final int voicePlaying = 70;

  /**
   * 71 is the highest id, so all 72 ids from 0 to 71 are in use with no gaps.
   */
  public static final int voiceRead = 71;
}
