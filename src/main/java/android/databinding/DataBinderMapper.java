/*
 * Resolves Android data binding lookups for this app's layouts through three separate tables: a
 * layout resource id to the binding class whose static bind call wraps an inflated view, a root
 * view tag string to that layout id, and a small integer id to a property name. A tag such as
 * "layout/menu_item_0" can be turned into R.layout.menu_item by getLayoutId, and that id handed to
 * getDataBinder to get a MenuItemBinding, so the two switches have to list the same layouts for
 * the round trip to work. The class keeps no instance state; the only shared data is the static
 * name array in InnerBrLookup, which the methods here only read. A lookup with no match ends in
 * null or 0 rather than an exception.
 */
package android.databinding;

import android.view.View;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.databinding.ActivityAddMusicNewBinding;
import net.cylalix.app.eyu.databinding.ActivityChatDiscussBinding;
import net.cylalix.app.eyu.databinding.ActivityChatRecordListBinding;
import net.cylalix.app.eyu.databinding.ActivityChatTxtEnlargeBinding;
import net.cylalix.app.eyu.databinding.ActivityDiscussListBinding;
import net.cylalix.app.eyu.databinding.ActivityDiscussMsgListBinding;
import net.cylalix.app.eyu.databinding.ActivityDiscussRankBinding;
import net.cylalix.app.eyu.databinding.ActivityDiscussRemindBinding;
import net.cylalix.app.eyu.databinding.ActivityForwardMsgBinding;
import net.cylalix.app.eyu.databinding.ActivityGroupActivityBinding;
import net.cylalix.app.eyu.databinding.ActivityImChatFileBinding;
import net.cylalix.app.eyu.databinding.ActivityMemberJoinSchoolApplyBinding;
import net.cylalix.app.eyu.databinding.ActivityModifyDiscussTopicBinding;
import net.cylalix.app.eyu.databinding.ActivityNoticeCenterClassifyBinding;
import net.cylalix.app.eyu.databinding.ActivitySearchChatHistoryBinding;
import net.cylalix.app.eyu.databinding.ActivitySearchChatMsgMemberListBinding;
import net.cylalix.app.eyu.databinding.ActivitySearchHistoryRecordBinding;
import net.cylalix.app.eyu.databinding.ActivitySearchMemberMsgBinding;
import net.cylalix.app.eyu.databinding.ActivitySearchMsgDatePickerBinding;
import net.cylalix.app.eyu.databinding.ActivitySearchMsgFilePreviewBinding;
import net.cylalix.app.eyu.databinding.ActivitySearchMsgImageBinding;
import net.cylalix.app.eyu.databinding.ActivitySearchMsgImgPreviewBinding;
import net.cylalix.app.eyu.databinding.ActivitySearchMsgVideoPlayerBinding;
import net.cylalix.app.eyu.databinding.AdapterAddMusicItemCategoryBinding;
import net.cylalix.app.eyu.databinding.AdapterAddMusicItemLocaleBinding;
import net.cylalix.app.eyu.databinding.AdapterAddMusicItemMusicBinding;
import net.cylalix.app.eyu.databinding.AdapterAddMusicItemNoMusicBinding;
import net.cylalix.app.eyu.databinding.AdapterAttachmentItemBinding;
import net.cylalix.app.eyu.databinding.AdapterGroupItemBinding;
import net.cylalix.app.eyu.databinding.AdapterLookReplyItemOneBinding;
import net.cylalix.app.eyu.databinding.AdapterLookReplyItemTwoBinding;
import net.cylalix.app.eyu.databinding.AdapterOperateItemBinding;
import net.cylalix.app.eyu.databinding.AdapterSearchResultContactBinding;
import net.cylalix.app.eyu.databinding.AdapterSearchResultDivideBinding;
import net.cylalix.app.eyu.databinding.AdapterSearchResultEmptyBinding;
import net.cylalix.app.eyu.databinding.AdapterSearchResultGroupChatBinding;
import net.cylalix.app.eyu.databinding.AdapterSearchResultMoreBinding;
import net.cylalix.app.eyu.databinding.AdapterSearchResultTitleBinding;
import net.cylalix.app.eyu.databinding.AttachFileBinding;
import net.cylalix.app.eyu.databinding.AttachItemBinding;
import net.cylalix.app.eyu.databinding.BottomTipDialogBinding;
import net.cylalix.app.eyu.databinding.ChatForwardDialogBinding;
import net.cylalix.app.eyu.databinding.ChatForwardItemAppRecommendBinding;
import net.cylalix.app.eyu.databinding.ChatForwardItemFileBinding;
import net.cylalix.app.eyu.databinding.ChatForwardItemForwardBinding;
import net.cylalix.app.eyu.databinding.ChatForwardItemImageBinding;
import net.cylalix.app.eyu.databinding.ChatForwardItemMsgBinding;
import net.cylalix.app.eyu.databinding.ChatForwardItemTextBinding;
import net.cylalix.app.eyu.databinding.ChatForwardItemVideoBinding;
import net.cylalix.app.eyu.databinding.ChatItemForwardBinding;
import net.cylalix.app.eyu.databinding.ChatItemHistoryTipBinding;
import net.cylalix.app.eyu.databinding.ChatItemImgBinding;
import net.cylalix.app.eyu.databinding.ChatItemModifyBinding;
import net.cylalix.app.eyu.databinding.ChatItemMsgBinding;
import net.cylalix.app.eyu.databinding.ChatItemMsgForTextBinding;
import net.cylalix.app.eyu.databinding.ChatItemMsgForTextSelfBinding;
import net.cylalix.app.eyu.databinding.ChatItemMsgSelfBinding;
import net.cylalix.app.eyu.databinding.ChatItemQuoteBinding;
import net.cylalix.app.eyu.databinding.ChatItemRecommendBinding;
import net.cylalix.app.eyu.databinding.ChatItemResourceBinding;
import net.cylalix.app.eyu.databinding.ChatItemSetTimeBinding;
import net.cylalix.app.eyu.databinding.ChatItemTemplate2Binding;
import net.cylalix.app.eyu.databinding.ChatItemTemplateBinding;
import net.cylalix.app.eyu.databinding.ChatItemTextBinding;
import net.cylalix.app.eyu.databinding.ChatItemTipBinding;
import net.cylalix.app.eyu.databinding.ChatItemVideoBinding;
import net.cylalix.app.eyu.databinding.ChatItemVoiceBinding;
import net.cylalix.app.eyu.databinding.ChatItemVoiceSelfBinding;
import net.cylalix.app.eyu.databinding.DiscussChatInputBinding;
import net.cylalix.app.eyu.databinding.DiscussChatItemMainLeftBinding;
import net.cylalix.app.eyu.databinding.DiscussChatItemMainMessageBinding;
import net.cylalix.app.eyu.databinding.DiscussChatItemMainRightBinding;
import net.cylalix.app.eyu.databinding.DiscussChatItemReplyAudioBinding;
import net.cylalix.app.eyu.databinding.DiscussChatItemReplyTextBinding;
import net.cylalix.app.eyu.databinding.DiscussChatItemSystemBinding;
import net.cylalix.app.eyu.databinding.DiscussChatItemTemplate2LeftBinding;
import net.cylalix.app.eyu.databinding.DiscussChatItemTemplate2RightBinding;
import net.cylalix.app.eyu.databinding.DiscussChatItemTemplateLeftBinding;
import net.cylalix.app.eyu.databinding.DiscussChatItemTemplateRightBinding;
import net.cylalix.app.eyu.databinding.DiscussMsgListItemBinding;
import net.cylalix.app.eyu.databinding.DiscussOperateItemBinding;
import net.cylalix.app.eyu.databinding.DiscussRankItemBinding;
import net.cylalix.app.eyu.databinding.DiscussRemindItemBinding;
import net.cylalix.app.eyu.databinding.DiscussTeamRankItemBinding;
import net.cylalix.app.eyu.databinding.DiscussTopicLayoutBinding;
import net.cylalix.app.eyu.databinding.DiscussTopicLinkItemBinding;
import net.cylalix.app.eyu.databinding.FragmentDiscussRankBinding;
import net.cylalix.app.eyu.databinding.FragmentDiscussTeamRankBinding;
import net.cylalix.app.eyu.databinding.ItemPickerDateDayItemBinding;
import net.cylalix.app.eyu.databinding.ItemSearchChatMsgTextBinding;
import net.cylalix.app.eyu.databinding.ItemSearchImageHeadBinding;
import net.cylalix.app.eyu.databinding.ItemSearchMsgAudioBinding;
import net.cylalix.app.eyu.databinding.ItemSearchMsgDatePickerBinding;
import net.cylalix.app.eyu.databinding.ItemSearchMsgFileBinding;
import net.cylalix.app.eyu.databinding.ItemSearchMsgImageBinding;
import net.cylalix.app.eyu.databinding.ItemSearchMsgVideoBinding;
import net.cylalix.app.eyu.databinding.MenuItemBinding;
import net.cylalix.app.eyu.databinding.ReplyDetailCommentBinding;
import net.cylalix.app.eyu.databinding.ReplyDetailMainBinding;
import net.cylalix.app.eyu.databinding.SearchMsgImagePreviewFragmentBinding;
import net.cylalix.app.eyu.databinding.VideoListItemBinding;

/**
 * Package-private, so only code inside android.databinding can create or call it, even though the
 * constructor and one overload of getDataBinder are declared public.
 */
class DataBinderMapper {
  final static int TARGET_MIN_SDK = 21;

  /**
   * Nothing is initialised because the class has no fields to fill; any two instances answer every
   * lookup the same way, so it does not matter how many are created.
   */
  public DataBinderMapper() {
  }

  /**
   * Picks the binding class for layoutId and calls its static bind(view, bindingComponent),
   * returning the result as the common ViewDataBinding type. The view is passed to that bind
   * method unchanged, so it should come from the same layout whose id selected the method. A
   * layoutId of 0, which getLayoutId returns for an unknown tag, matches no case because Android
   * resource ids are never zero, so the result is null.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Not given a starting value because every branch below, the default included, assigns it
    // exactly once; if the default branch were removed, Java's definite-assignment rule would
    // reject the return at the end of the method.
    ViewDataBinding binding;
    // Each case label is an R.layout field, which Java accepts only because those fields are
    // compile-time constants. Two labels with the same value would stop the class from compiling,
    // so two layouts can never reach the same branch. The order of the cases does not affect which
    // branch runs.
    switch(layoutId) {
      // Screen layouts come first. Each maps to the class named after the layout in camel case
      // with Binding appended, for example activity_add_music_new to ActivityAddMusicNewBinding,
      // and that naming makes the pairing easy to check by eye.
      case R.layout.activity_add_music_new:
      binding = ActivityAddMusicNewBinding.bind(view, bindingComponent);
        break;
      case R.layout.activity_chat_discuss:
      binding = ActivityChatDiscussBinding.bind(view, bindingComponent);
        break;
      case R.layout.activity_chat_record_list:
      binding = ActivityChatRecordListBinding.bind(view, bindingComponent);
        break;
      case R.layout.activity_chat_txt_enlarge:
      binding = ActivityChatTxtEnlargeBinding.bind(view, bindingComponent);
        break;
      case R.layout.activity_discuss_list:
      binding = ActivityDiscussListBinding.bind(view, bindingComponent);
        break;
      case R.layout.activity_discuss_msg_list:
      binding = ActivityDiscussMsgListBinding.bind(view, bindingComponent);
        break;
      case R.layout.activity_discuss_rank:
      binding = ActivityDiscussRankBinding.bind(view, bindingComponent);
        break;
      case R.layout.activity_discuss_remind:
      binding = ActivityDiscussRemindBinding.bind(view, bindingComponent);
        break;
      case R.layout.activity_forward_msg:
      binding = ActivityForwardMsgBinding.bind(view, bindingComponent);
        break;
      case R.layout.activity_group_activity:
      binding = ActivityGroupActivityBinding.bind(view, bindingComponent);
        break;
      case R.layout.activity_im_chat_file:
      binding = ActivityImChatFileBinding.bind(view, bindingComponent);
        break;
      case R.layout.activity_member_join_school_apply:
      binding = ActivityMemberJoinSchoolApplyBinding.bind(view, bindingComponent);
        break;
      case R.layout.activity_modify_discuss_topic:
      binding = ActivityModifyDiscussTopicBinding.bind(view, bindingComponent);
        break;
      case R.layout.activity_notice_center_classify:
      binding = ActivityNoticeCenterClassifyBinding.bind(view, bindingComponent);
        break;
      case R.layout.activity_search_chat_history:
      binding = ActivitySearchChatHistoryBinding.bind(view, bindingComponent);
        break;
      case R.layout.activity_search_chat_msg_member_list:
      binding = ActivitySearchChatMsgMemberListBinding.bind(view, bindingComponent);
        break;
      case R.layout.activity_search_history_record:
      binding = ActivitySearchHistoryRecordBinding.bind(view, bindingComponent);
        break;
      case R.layout.activity_search_member_msg:
      binding = ActivitySearchMemberMsgBinding.bind(view, bindingComponent);
        break;
      case R.layout.activity_search_msg_date_picker:
      binding = ActivitySearchMsgDatePickerBinding.bind(view, bindingComponent);
        break;
      case R.layout.activity_search_msg_file_preview:
      binding = ActivitySearchMsgFilePreviewBinding.bind(view, bindingComponent);
        break;
      case R.layout.activity_search_msg_image:
      binding = ActivitySearchMsgImageBinding.bind(view, bindingComponent);
        break;
      case R.layout.activity_search_msg_img_preview:
      binding = ActivitySearchMsgImgPreviewBinding.bind(view, bindingComponent);
        break;
      case R.layout.activity_search_msg_video_player:
      binding = ActivitySearchMsgVideoPlayerBinding.bind(view, bindingComponent);
        break;
      // Adapter item layouts follow. Adding a layout means adding one case here and one matching
      // tag case in getLayoutId. If only one side is added, a tag lookup either finds an id that
      // binds to null or fails to find an id for a layout that could be bound.
      case R.layout.adapter_add_music_item_category:
      binding = AdapterAddMusicItemCategoryBinding.bind(view, bindingComponent);
        break;
      case R.layout.adapter_add_music_item_locale:
      binding = AdapterAddMusicItemLocaleBinding.bind(view, bindingComponent);
        break;
      case R.layout.adapter_add_music_item_music:
      binding = AdapterAddMusicItemMusicBinding.bind(view, bindingComponent);
        break;
      case R.layout.adapter_add_music_item_no_music:
      binding = AdapterAddMusicItemNoMusicBinding.bind(view, bindingComponent);
        break;
      case R.layout.adapter_attachment_item:
      binding = AdapterAttachmentItemBinding.bind(view, bindingComponent);
        break;
      case R.layout.adapter_group_item:
      binding = AdapterGroupItemBinding.bind(view, bindingComponent);
        break;
      // The one and two variants are different layouts with different ids, so each needs its own
      // case. The id alone chooses the class, so a view is only ever bound with the class listed
      // for its own layout id.
      case R.layout.adapter_look_reply_item_one:
      binding = AdapterLookReplyItemOneBinding.bind(view, bindingComponent);
        break;
      case R.layout.adapter_look_reply_item_two:
      binding = AdapterLookReplyItemTwoBinding.bind(view, bindingComponent);
        break;
      case R.layout.adapter_operate_item:
      binding = AdapterOperateItemBinding.bind(view, bindingComponent);
        break;
      case R.layout.adapter_search_result_contact:
      binding = AdapterSearchResultContactBinding.bind(view, bindingComponent);
        break;
      case R.layout.adapter_search_result_divide:
      binding = AdapterSearchResultDivideBinding.bind(view, bindingComponent);
        break;
      case R.layout.adapter_search_result_empty:
      binding = AdapterSearchResultEmptyBinding.bind(view, bindingComponent);
        break;
      case R.layout.adapter_search_result_group_chat:
      binding = AdapterSearchResultGroupChatBinding.bind(view, bindingComponent);
        break;
      case R.layout.adapter_search_result_more:
      binding = AdapterSearchResultMoreBinding.bind(view, bindingComponent);
        break;
      case R.layout.adapter_search_result_title:
      binding = AdapterSearchResultTitleBinding.bind(view, bindingComponent);
        break;
      // The two attach layouts share a prefix but are separate resources, and each is bound
      // through its own class.
      case R.layout.attach_file:
      binding = AttachFileBinding.bind(view, bindingComponent);
        break;
      case R.layout.attach_item:
      binding = AttachItemBinding.bind(view, bindingComponent);
        break;
      // Layouts for the forward dialog and its item kinds come next (app recommend, file, forward,
      // image, msg, text and video), each with its own binding class.
      case R.layout.chat_forward_dialog:
      binding = ChatForwardDialogBinding.bind(view, bindingComponent);
        break;
      case R.layout.chat_forward_item_app_recommend:
      binding = ChatForwardItemAppRecommendBinding.bind(view, bindingComponent);
        break;
      case R.layout.chat_forward_item_file:
      binding = ChatForwardItemFileBinding.bind(view, bindingComponent);
        break;
      case R.layout.chat_forward_item_forward:
      binding = ChatForwardItemForwardBinding.bind(view, bindingComponent);
        break;
      case R.layout.chat_forward_item_image:
      binding = ChatForwardItemImageBinding.bind(view, bindingComponent);
        break;
      case R.layout.chat_forward_item_msg:
      binding = ChatForwardItemMsgBinding.bind(view, bindingComponent);
        break;
      case R.layout.chat_forward_item_text:
      binding = ChatForwardItemTextBinding.bind(view, bindingComponent);
        break;
      case R.layout.chat_forward_item_video:
      binding = ChatForwardItemVideoBinding.bind(view, bindingComponent);
        break;
      // Chat message item layouts follow. The pairs that differ only by a _self suffix, such as
      // chat_item_msg and chat_item_msg_self, are separate layouts with separate ids and separate
      // binding classes, so each side needs its own case.
      case R.layout.chat_item_forward:
      binding = ChatItemForwardBinding.bind(view, bindingComponent);
        break;
      case R.layout.chat_item_history_tip:
      binding = ChatItemHistoryTipBinding.bind(view, bindingComponent);
        break;
      case R.layout.chat_item_img:
      binding = ChatItemImgBinding.bind(view, bindingComponent);
        break;
      case R.layout.chat_item_modify:
      binding = ChatItemModifyBinding.bind(view, bindingComponent);
        break;
      case R.layout.chat_item_msg:
      binding = ChatItemMsgBinding.bind(view, bindingComponent);
        break;
      case R.layout.chat_item_msg_for_text:
      binding = ChatItemMsgForTextBinding.bind(view, bindingComponent);
        break;
      case R.layout.chat_item_msg_for_text_self:
      binding = ChatItemMsgForTextSelfBinding.bind(view, bindingComponent);
        break;
      case R.layout.chat_item_msg_self:
      binding = ChatItemMsgSelfBinding.bind(view, bindingComponent);
        break;
      case R.layout.chat_item_quote:
      binding = ChatItemQuoteBinding.bind(view, bindingComponent);
        break;
      case R.layout.chat_item_recommend:
      binding = ChatItemRecommendBinding.bind(view, bindingComponent);
        break;
      case R.layout.chat_item_resource:
      binding = ChatItemResourceBinding.bind(view, bindingComponent);
        break;
      case R.layout.chat_item_set_time:
      binding = ChatItemSetTimeBinding.bind(view, bindingComponent);
        break;
      // chat_item_template and chat_item_template2 are distinct ids. A name that is a prefix of
      // another has no effect here, because the switch compares whole int values and never names.
      case R.layout.chat_item_template:
      binding = ChatItemTemplateBinding.bind(view, bindingComponent);
        break;
      case R.layout.chat_item_template2:
      binding = ChatItemTemplate2Binding.bind(view, bindingComponent);
        break;
      case R.layout.chat_item_text:
      binding = ChatItemTextBinding.bind(view, bindingComponent);
        break;
      case R.layout.chat_item_tip:
      binding = ChatItemTipBinding.bind(view, bindingComponent);
        break;
      case R.layout.chat_item_video:
      binding = ChatItemVideoBinding.bind(view, bindingComponent);
        break;
      case R.layout.chat_item_voice:
      binding = ChatItemVoiceBinding.bind(view, bindingComponent);
        break;
      case R.layout.chat_item_voice_self:
      binding = ChatItemVoiceSelfBinding.bind(view, bindingComponent);
        break;
      // This is the one case where the class name does not follow the layout name:
      // dialog_bottom_confirm_tip maps to BottomTipDialogBinding. Searching for the layout name in
      // camel case will not find this class, and renaming either side means changing this line by
      // hand.
      case R.layout.dialog_bottom_confirm_tip:
      binding = BottomTipDialogBinding.bind(view, bindingComponent);
        break;
      // Discussion layouts follow, including left and right variants of the main and template
      // items. Each side of a pair has its own id and class, so each needs its own case.
      case R.layout.discuss_chat_input:
      binding = DiscussChatInputBinding.bind(view, bindingComponent);
        break;
      case R.layout.discuss_chat_item_main_left:
      binding = DiscussChatItemMainLeftBinding.bind(view, bindingComponent);
        break;
      case R.layout.discuss_chat_item_main_message:
      binding = DiscussChatItemMainMessageBinding.bind(view, bindingComponent);
        break;
      case R.layout.discuss_chat_item_main_right:
      binding = DiscussChatItemMainRightBinding.bind(view, bindingComponent);
        break;
      case R.layout.discuss_chat_item_reply_audio:
      binding = DiscussChatItemReplyAudioBinding.bind(view, bindingComponent);
        break;
      case R.layout.discuss_chat_item_reply_text:
      binding = DiscussChatItemReplyTextBinding.bind(view, bindingComponent);
        break;
      case R.layout.discuss_chat_item_system:
      binding = DiscussChatItemSystemBinding.bind(view, bindingComponent);
        break;
      case R.layout.discuss_chat_item_template2_left:
      binding = DiscussChatItemTemplate2LeftBinding.bind(view, bindingComponent);
        break;
      case R.layout.discuss_chat_item_template2_right:
      binding = DiscussChatItemTemplate2RightBinding.bind(view, bindingComponent);
        break;
      case R.layout.discuss_chat_item_template_left:
      binding = DiscussChatItemTemplateLeftBinding.bind(view, bindingComponent);
        break;
      case R.layout.discuss_chat_item_template_right:
      binding = DiscussChatItemTemplateRightBinding.bind(view, bindingComponent);
        break;
      case R.layout.discuss_msg_list_item:
      binding = DiscussMsgListItemBinding.bind(view, bindingComponent);
        break;
      case R.layout.discuss_operate_item:
      binding = DiscussOperateItemBinding.bind(view, bindingComponent);
        break;
      case R.layout.discuss_rank_item:
      binding = DiscussRankItemBinding.bind(view, bindingComponent);
        break;
      case R.layout.discuss_remind_item:
      binding = DiscussRemindItemBinding.bind(view, bindingComponent);
        break;
      case R.layout.discuss_team_rank_item:
      binding = DiscussTeamRankItemBinding.bind(view, bindingComponent);
        break;
      case R.layout.discuss_topic_layout:
      binding = DiscussTopicLayoutBinding.bind(view, bindingComponent);
        break;
      case R.layout.discuss_topic_link_item:
      binding = DiscussTopicLinkItemBinding.bind(view, bindingComponent);
        break;
      // The fragment layouts come next. Like every other branch, they bind the given view directly
      // and do not inflate anything.
      case R.layout.fragment_discuss_rank:
      binding = FragmentDiscussRankBinding.bind(view, bindingComponent);
        break;
      case R.layout.fragment_discuss_team_rank:
      binding = FragmentDiscussTeamRankBinding.bind(view, bindingComponent);
        break;
      // Layouts prefixed item_ follow, for the date picker and for the search result rows.
      case R.layout.item_picker_date_day_item:
      binding = ItemPickerDateDayItemBinding.bind(view, bindingComponent);
        break;
      case R.layout.item_search_chat_msg_text:
      binding = ItemSearchChatMsgTextBinding.bind(view, bindingComponent);
        break;
      case R.layout.item_search_image_head:
      binding = ItemSearchImageHeadBinding.bind(view, bindingComponent);
        break;
      case R.layout.item_search_msg_audio:
      binding = ItemSearchMsgAudioBinding.bind(view, bindingComponent);
        break;
      case R.layout.item_search_msg_date_picker:
      binding = ItemSearchMsgDatePickerBinding.bind(view, bindingComponent);
        break;
      case R.layout.item_search_msg_file:
      binding = ItemSearchMsgFileBinding.bind(view, bindingComponent);
        break;
      case R.layout.item_search_msg_image:
      binding = ItemSearchMsgImageBinding.bind(view, bindingComponent);
        break;
      case R.layout.item_search_msg_video:
      binding = ItemSearchMsgVideoBinding.bind(view, bindingComponent);
        break;
      // The remaining layouts complete the table. Each of them also has a matching tag case in
      // getLayoutId, so the tag to id to binding round trip covers them.
      case R.layout.menu_item:
      binding = MenuItemBinding.bind(view, bindingComponent);
        break;
      case R.layout.reply_detail_comment:
      binding = ReplyDetailCommentBinding.bind(view, bindingComponent);
        break;
      case R.layout.reply_detail_main:
      binding = ReplyDetailMainBinding.bind(view, bindingComponent);
        break;
      case R.layout.search_msg_image_preview_fragment:
      binding = SearchMsgImagePreviewFragmentBinding.bind(view, bindingComponent);
        break;
      case R.layout.video_list_item:
      binding = VideoListItemBinding.bind(view, bindingComponent);
        break;
      // Any id not listed above, such as a layout with no binding class or an id of another
      // resource type, ends here. No exception is thrown, so a caller that can pass such an id has
      // to check for null before using the result.
      default:
        binding = null;
    }
    // The method has a single exit, reached after exactly one branch has set binding.
    return binding;
  }

  /**
   * Overload for a binding whose layout has several root views. It returns null whatever the
   * arguments are, so this class never binds any of the layouts above through an array of views.
   */
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    return null;
  }

  /**
   * Maps a view tag of the form layout/<layout name>_0 back to that layout's R.layout id, and
   * returns 0 when the tag is null or names no listed layout. It switches on tag.hashCode() to
   * jump to at most one candidate, then confirms the match with equals, so a lookup costs one hash
   * and at most one string comparison. The returned id can be passed straight to getDataBinder.
   */
  int getLayoutId(String tag) {
    // The null check comes before hashCode because calling hashCode on null would throw
    // NullPointerException. A view with no tag therefore gets 0, the same answer as an unknown
    // tag.
    if (tag == null) {
      return 0;
    }
    // String.hashCode is fixed by the Java specification as s[0]*31^(n-1) + ... + s[n-1] in int
    // arithmetic, wrapping on overflow. The case constants below are therefore the same on every
    // JVM and device, and the wrap-around is why many of them are negative.
    final int code = tag.hashCode();
    // Cases are sorted by constant from most negative to most positive, which makes it easy to see
    // where a new entry belongs. Each block holds a single equals check because different strings
    // can share a hash. On a mismatch the break leaves the switch and reaches the final return 0.
    switch(code) {
      // Example trace: a tag equal to "layout/activity_discuss_msg_list_0" has the hash paired
      // with this case, so equals succeeds and the method returns
      // R.layout.activity_discuss_msg_list. Any other string with the same hash fails equals,
      // breaks out, and the method returns 0.
      case -1968551209: {
        // equals is exact and case-sensitive. A tag with different capitalisation or a suffix
        // other than _0 never returns this id, even when the rest of its text is the same.
        if(tag.equals("layout/activity_discuss_msg_list_0")) {
          return R.layout.activity_discuss_msg_list;
        }
        // Without this break, a failed comparison would run on into the following blocks and make
        // extra string comparisons before reaching return 0. It still could not return a wrong id,
        // because a string equal to a later tag would have that tag's hash and would have entered
        // that tag's case directly.
        break;
      }
      case -1919168650: {
        if(tag.equals("layout/fragment_discuss_team_rank_0")) {
          return R.layout.fragment_discuss_team_rank;
        }
        break;
      }
      case -1910694941: {
        if(tag.equals("layout/discuss_operate_item_0")) {
          return R.layout.discuss_operate_item;
        }
        break;
      }
      case -1890112032: {
        if(tag.equals("layout/activity_search_msg_video_player_0")) {
          return R.layout.activity_search_msg_video_player;
        }
        break;
      }
      case -1841158334: {
        if(tag.equals("layout/attach_file_0")) {
          return R.layout.attach_file;
        }
        break;
      }
      case -1812159471: {
        if(tag.equals("layout/adapter_search_result_contact_0")) {
          return R.layout.adapter_search_result_contact;
        }
        break;
      }
      case -1745312999: {
        if(tag.equals("layout/attach_item_0")) {
          return R.layout.attach_item;
        }
        break;
      }
      case -1620588118: {
        if(tag.equals("layout/adapter_search_result_divide_0")) {
          return R.layout.adapter_search_result_divide;
        }
        break;
      }
      case -1611664503: {
        if(tag.equals("layout/discuss_chat_item_reply_audio_0")) {
          return R.layout.discuss_chat_item_reply_audio;
        }
        break;
      }
      case -1600415780: {
        if(tag.equals("layout/discuss_chat_item_reply_text_0")) {
          return R.layout.discuss_chat_item_reply_text;
        }
        break;
      }
      // The one and two variants hash to nearby but different values, so each gets its own case.
      // If a new tag ever hashes to a constant already in use, its equals check must go inside
      // that existing block, because Java rejects a second case with the same value.
      case -1590575765: {
        if(tag.equals("layout/adapter_look_reply_item_one_0")) {
          return R.layout.adapter_look_reply_item_one;
        }
        break;
      }
      case -1585680431: {
        if(tag.equals("layout/adapter_look_reply_item_two_0")) {
          return R.layout.adapter_look_reply_item_two;
        }
        break;
      }
      case -1463608651: {
        if(tag.equals("layout/activity_chat_discuss_0")) {
          return R.layout.activity_chat_discuss;
        }
        break;
      }
      case -1434462100: {
        if(tag.equals("layout/chat_item_forward_0")) {
          return R.layout.chat_item_forward;
        }
        break;
      }
      case -1427179897: {
        if(tag.equals("layout/activity_modify_discuss_topic_0")) {
          return R.layout.activity_modify_discuss_topic;
        }
        break;
      }
      case -1414581882: {
        if(tag.equals("layout/adapter_search_result_more_0")) {
          return R.layout.adapter_search_result_more;
        }
        break;
      }
      case -1288167896: {
        if(tag.equals("layout/chat_item_text_0")) {
          return R.layout.chat_item_text;
        }
        break;
      }
      case -1172482212: {
        if(tag.equals("layout/chat_forward_item_video_0")) {
          return R.layout.chat_forward_item_video;
        }
        break;
      }
      case -1142840709: {
        if(tag.equals("layout/activity_search_chat_msg_member_list_0")) {
          return R.layout.activity_search_chat_msg_member_list;
        }
        break;
      }
      case -1018840922: {
        if(tag.equals("layout/activity_search_msg_date_picker_0")) {
          return R.layout.activity_search_msg_date_picker;
        }
        break;
      }
      case -1016650048: {
        if(tag.equals("layout/activity_search_msg_file_preview_0")) {
          return R.layout.activity_search_msg_file_preview;
        }
        break;
      }
      case -997430715: {
        if(tag.equals("layout/item_search_image_head_0")) {
          return R.layout.item_search_image_head;
        }
        break;
      }
      case -970793007: {
        if(tag.equals("layout/chat_item_msg_for_text_self_0")) {
          return R.layout.chat_item_msg_for_text_self;
        }
        break;
      }
      case -927272232: {
        if(tag.equals("layout/discuss_chat_input_0")) {
          return R.layout.discuss_chat_input;
        }
        break;
      }
      case -910126085: {
        if(tag.equals("layout/discuss_chat_item_main_message_0")) {
          return R.layout.discuss_chat_item_main_message;
        }
        break;
      }
      case -901411495: {
        if(tag.equals("layout/activity_discuss_list_0")) {
          return R.layout.activity_discuss_list;
        }
        break;
      }
      case -870330347: {
        if(tag.equals("layout/chat_forward_dialog_0")) {
          return R.layout.chat_forward_dialog;
        }
        break;
      }
      case -862709253: {
        if(tag.equals("layout/item_search_msg_file_0")) {
          return R.layout.item_search_msg_file;
        }
        break;
      }
      // "layout/chat_item_template_0" and "layout/chat_item_template2_0" are separate cases with
      // separate hashes. Since equals compares whole strings, neither tag can be mistaken for the
      // other even though one name starts with the other.
      case -822169291: {
        if(tag.equals("layout/chat_item_template_0")) {
          return R.layout.chat_item_template;
        }
        break;
      }
      case -786037754: {
        if(tag.equals("layout/fragment_discuss_rank_0")) {
          return R.layout.fragment_discuss_rank;
        }
        break;
      }
      case -780436487: {
        if(tag.equals("layout/item_search_msg_audio_0")) {
          return R.layout.item_search_msg_audio;
        }
        break;
      }
      case -737182361: {
        if(tag.equals("layout/activity_discuss_rank_0")) {
          return R.layout.activity_discuss_rank;
        }
        break;
      }
      case -731438956: {
        if(tag.equals("layout/adapter_operate_item_0")) {
          return R.layout.adapter_operate_item;
        }
        break;
      }
      case -709382362: {
        if(tag.equals("layout/chat_forward_item_forward_0")) {
          return R.layout.chat_forward_item_forward;
        }
        break;
      }
      case -684811581: {
        if(tag.equals("layout/discuss_msg_list_item_0")) {
          return R.layout.discuss_msg_list_item;
        }
        break;
      }
      case -678336676: {
        if(tag.equals("layout/video_list_item_0")) {
          return R.layout.video_list_item;
        }
        break;
      }
      case -590895115: {
        if(tag.equals("layout/chat_item_modify_0")) {
          return R.layout.chat_item_modify;
        }
        break;
      }
      case -589573724: {
        if(tag.equals("layout/activity_im_chat_file_0")) {
          return R.layout.activity_im_chat_file;
        }
        break;
      }
      case -537574016: {
        if(tag.equals("layout/activity_discuss_remind_0")) {
          return R.layout.activity_discuss_remind;
        }
        break;
      }
      case -320457937: {
        if(tag.equals("layout/activity_member_join_school_apply_0")) {
          return R.layout.activity_member_join_school_apply;
        }
        break;
      }
      case -291583600: {
        if(tag.equals("layout/discuss_chat_item_main_right_0")) {
          return R.layout.discuss_chat_item_main_right;
        }
        break;
      }
      case -246919543: {
        if(tag.equals("layout/adapter_search_result_group_chat_0")) {
          return R.layout.adapter_search_result_group_chat;
        }
        break;
      }
      case -161237257: {
        if(tag.equals("layout/adapter_add_music_item_no_music_0")) {
          return R.layout.adapter_add_music_item_no_music;
        }
        break;
      }
      case -135330241: {
        if(tag.equals("layout/chat_forward_item_app_recommend_0")) {
          return R.layout.chat_forward_item_app_recommend;
        }
        break;
      }
      case -110334645: {
        if(tag.equals("layout/activity_group_activity_0")) {
          return R.layout.activity_group_activity;
        }
        break;
      }
      case -80008643: {
        if(tag.equals("layout/chat_forward_item_file_0")) {
          return R.layout.chat_forward_item_file;
        }
        break;
      }
      case -59479975: {
        if(tag.equals("layout/discuss_team_rank_item_0")) {
          return R.layout.discuss_team_rank_item;
        }
        break;
      }
      case -49168605: {
        if(tag.equals("layout/chat_item_recommend_0")) {
          return R.layout.chat_item_recommend;
        }
        break;
      }
      case -46346539: {
        if(tag.equals("layout/discuss_chat_item_main_left_0")) {
          return R.layout.discuss_chat_item_main_left;
        }
        break;
      }
      case -42885411: {
        if(tag.equals("layout/discuss_chat_item_template2_right_0")) {
          return R.layout.discuss_chat_item_template2_right;
        }
        break;
      }
      case -38260502: {
        if(tag.equals("layout/activity_search_chat_history_0")) {
          return R.layout.activity_search_chat_history;
        }
        break;
      }
      case -26460194: {
        if(tag.equals("layout/reply_detail_main_0")) {
          return R.layout.reply_detail_main;
        }
        break;
      }
      case 282514015: {
        if(tag.equals("layout/chat_item_template2_0")) {
          return R.layout.chat_item_template2;
        }
        break;
      }
      case 286667836: {
        if(tag.equals("layout/chat_forward_item_image_0")) {
          return R.layout.chat_forward_item_image;
        }
        break;
      }
      case 317477294: {
        if(tag.equals("layout/chat_forward_item_text_0")) {
          return R.layout.chat_forward_item_text;
        }
        break;
      }
      case 333602654: {
        if(tag.equals("layout/item_search_msg_video_0")) {
          return R.layout.item_search_msg_video;
        }
        break;
      }
      case 338128345: {
        if(tag.equals("layout/activity_search_history_record_0")) {
          return R.layout.activity_search_history_record;
        }
        break;
      }
      case 368765417: {
        if(tag.equals("layout/discuss_chat_item_system_0")) {
          return R.layout.discuss_chat_item_system;
        }
        break;
      }
      case 371549738: {
        if(tag.equals("layout/adapter_add_music_item_locale_0")) {
          return R.layout.adapter_add_music_item_locale;
        }
        break;
      }
      // Round trip example: "layout/menu_item_0" passes this equals check and returns
      // R.layout.menu_item, and getDataBinder then maps that id to MenuItemBinding.
      case 439412095: {
        if(tag.equals("layout/menu_item_0")) {
          return R.layout.menu_item;
        }
        break;
      }
      case 440067671: {
        if(tag.equals("layout/chat_item_history_tip_0")) {
          return R.layout.chat_item_history_tip;
        }
        break;
      }
      case 528907774: {
        if(tag.equals("layout/adapter_search_result_empty_0")) {
          return R.layout.adapter_search_result_empty;
        }
        break;
      }
      case 554884173: {
        if(tag.equals("layout/activity_forward_msg_0")) {
          return R.layout.activity_forward_msg;
        }
        break;
      }
      case 558365922: {
        if(tag.equals("layout/chat_forward_item_msg_0")) {
          return R.layout.chat_forward_item_msg;
        }
        break;
      }
      case 564973582: {
        if(tag.equals("layout/adapter_add_music_item_category_0")) {
          return R.layout.adapter_add_music_item_category;
        }
        break;
      }
      case 592124450: {
        if(tag.equals("layout/chat_item_video_0")) {
          return R.layout.chat_item_video;
        }
        break;
      }
      case 641245418: {
        if(tag.equals("layout/chat_item_img_0")) {
          return R.layout.chat_item_img;
        }
        break;
      }
      // chat_item_msg and chat_item_msg_self have separate cases here, matching their separate
      // branches in getDataBinder, so each variant resolves to its own binding.
      case 645118248: {
        if(tag.equals("layout/chat_item_msg_0")) {
          return R.layout.chat_item_msg;
        }
        break;
      }
      case 651293634: {
        if(tag.equals("layout/chat_item_tip_0")) {
          return R.layout.chat_item_tip;
        }
        break;
      }
      // The tag uses the layout name dialog_bottom_confirm_tip, not the name of its binding class.
      // The id returned here is the one getDataBinder maps to BottomTipDialogBinding.
      case 660610411: {
        if(tag.equals("layout/dialog_bottom_confirm_tip_0")) {
          return R.layout.dialog_bottom_confirm_tip;
        }
        break;
      }
      case 700433372: {
        if(tag.equals("layout/chat_item_msg_for_text_0")) {
          return R.layout.chat_item_msg_for_text;
        }
        break;
      }
      case 747304243: {
        if(tag.equals("layout/discuss_rank_item_0")) {
          return R.layout.discuss_rank_item;
        }
        break;
      }
      case 756480284: {
        if(tag.equals("layout/reply_detail_comment_0")) {
          return R.layout.reply_detail_comment;
        }
        break;
      }
      case 768447769: {
        if(tag.equals("layout/chat_item_voice_0")) {
          return R.layout.chat_item_voice;
        }
        break;
      }
      case 790750227: {
        if(tag.equals("layout/item_search_chat_msg_text_0")) {
          return R.layout.item_search_chat_msg_text;
        }
        break;
      }
      case 792959976: {
        if(tag.equals("layout/discuss_chat_item_template2_left_0")) {
          return R.layout.discuss_chat_item_template2_left;
        }
        break;
      }
      case 803531578: {
        if(tag.equals("layout/discuss_remind_item_0")) {
          return R.layout.discuss_remind_item;
        }
        break;
      }
      case 803719139: {
        if(tag.equals("layout/chat_item_quote_0")) {
          return R.layout.chat_item_quote;
        }
        break;
      }
      case 823137225: {
        if(tag.equals("layout/chat_item_resource_0")) {
          return R.layout.chat_item_resource;
        }
        break;
      }
      case 845481033: {
        if(tag.equals("layout/adapter_search_result_title_0")) {
          return R.layout.adapter_search_result_title;
        }
        break;
      }
      case 927393090: {
        if(tag.equals("layout/activity_search_msg_image_0")) {
          return R.layout.activity_search_msg_image;
        }
        break;
      }
      case 1004137996: {
        if(tag.equals("layout/search_msg_image_preview_fragment_0")) {
          return R.layout.search_msg_image_preview_fragment;
        }
        break;
      }
      case 1015006255: {
        if(tag.equals("layout/discuss_topic_layout_0")) {
          return R.layout.discuss_topic_layout;
        }
        break;
      }
      case 1017634117: {
        if(tag.equals("layout/chat_item_set_time_0")) {
          return R.layout.chat_item_set_time;
        }
        break;
      }
      case 1035162017: {
        if(tag.equals("layout/activity_chat_record_list_0")) {
          return R.layout.activity_chat_record_list;
        }
        break;
      }
      case 1120106868: {
        if(tag.equals("layout/discuss_chat_item_template_left_0")) {
          return R.layout.discuss_chat_item_template_left;
        }
        break;
      }
      case 1224817175: {
        if(tag.equals("layout/adapter_add_music_item_music_0")) {
          return R.layout.adapter_add_music_item_music;
        }
        break;
      }
      case 1304515395: {
        if(tag.equals("layout/activity_notice_center_classify_0")) {
          return R.layout.activity_notice_center_classify;
        }
        break;
      }
      case 1327975604: {
        if(tag.equals("layout/chat_item_voice_self_0")) {
          return R.layout.chat_item_voice_self;
        }
        break;
      }
      case 1372885550: {
        if(tag.equals("layout/activity_add_music_new_0")) {
          return R.layout.activity_add_music_new;
        }
        break;
      }
      case 1390895310: {
        if(tag.equals("layout/item_picker_date_day_item_0")) {
          return R.layout.item_picker_date_day_item;
        }
        break;
      }
      case 1393364089: {
        if(tag.equals("layout/adapter_group_item_0")) {
          return R.layout.adapter_group_item;
        }
        break;
      }
      case 1448106501: {
        if(tag.equals("layout/chat_item_msg_self_0")) {
          return R.layout.chat_item_msg_self;
        }
        break;
      }
      case 1508733649: {
        if(tag.equals("layout/discuss_chat_item_template_right_0")) {
          return R.layout.discuss_chat_item_template_right;
        }
        break;
      }
      case 1591242133: {
        if(tag.equals("layout/discuss_topic_link_item_0")) {
          return R.layout.discuss_topic_link_item;
        }
        break;
      }
      case 1650713250: {
        if(tag.equals("layout/item_search_msg_date_picker_0")) {
          return R.layout.item_search_msg_date_picker;
        }
        break;
      }
      case 1770373593: {
        if(tag.equals("layout/activity_search_member_msg_0")) {
          return R.layout.activity_search_member_msg;
        }
        break;
      }
      case 1792752702: {
        if(tag.equals("layout/item_search_msg_image_0")) {
          return R.layout.item_search_msg_image;
        }
        break;
      }
      case 1882745208: {
        if(tag.equals("layout/activity_chat_txt_enlarge_0")) {
          return R.layout.activity_chat_txt_enlarge;
        }
        break;
      }
      case 1914038539: {
        if(tag.equals("layout/adapter_attachment_item_0")) {
          return R.layout.adapter_attachment_item;
        }
        break;
      }
      case 1943511667: {
        if(tag.equals("layout/activity_search_msg_img_preview_0")) {
          return R.layout.activity_search_msg_img_preview;
        }
        break;
      }
    }
    // Reached when tag is not null but no case matched, either because no constant equals its hash
    // or because the equals check in the matching case failed. Zero marks "no layout" since it is
    // never a valid resource id.
    return 0;
  }

  /**
   * Treats id as a position in InnerBrLookup.sKeys and returns the name stored there. For example,
   * 0 gives "_all", 1 gives "adapter" and 6 gives "bean". Out-of-range ids give null.
   */
  String convertBrIdToString(int id) {
    // Both bounds are checked so that a bad id returns null instead of throwing
    // ArrayIndexOutOfBoundsException. With the current array of length 72, -1 and 72 both give
    // null, and 71 gives "voiceRead".
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
      return null;
    }
    // Every entry in the array is a non-null literal, so any id that passes the bounds check
    // returns a non-null name.
    return InnerBrLookup.sKeys[id];
  }

  /**
   * Holding the array in a private nested class means Java initialises it only when sKeys is first
   * read. The array is therefore built on the first call to convertBrIdToString, not when
   * DataBinderMapper is loaded.
   */
  private static class InnerBrLookup {
    /**
     * A name's position is its id, and the names are kept in plain character order, which places
     * "_all" first and "attachUrl" before "attach_tag" because uppercase letters sort before the
     * underscore. Inserting a name shifts the id of every name after it by one, so an id held for
     * one of those names would then convert to a different name.
     */
    static String[] sKeys = new String[]{
        "_all"
        ,"adapter"
        ,"attach"
        ,"attachUrl"
        ,"attach_tag"
        ,"attachment"
        ,"bean"
        ,"chatListener"
        ,"chatMessage"
        ,"check"
        ,"commentList"
        ,"commentMsg"
        ,"commentNum"
        ,"content"
        ,"count"
        ,"current"
        ,"data"
        ,"desc"
        ,"discussChatMsg"
        ,"entity"
        ,"expand"
        ,"forwardFile"
        ,"forwardImage"
        ,"forwardMessage"
        ,"forwardMsgList"
        ,"forwardVideo"
        ,"groupCategoryId"
        ,"guidanceExtraBean"
        ,"hasMsg"
        ,"hasPraise"
        ,"imgDownloadState"
        ,"isRead"
        ,"item"
        ,"itemHandler"
        ,"lastIndex"
        ,"likeCount"
        ,"likeList"
        ,"linkBean"
        ,"listener"
        ,"lookNumber"
        ,"markBean"
        ,"menu"
        ,"message"
        ,"msg"
        ,"mychannel"
        ,"name"
        ,"plus"
        ,"position"
        ,"present"
        ,"presenter"
        ,"readNumber"
        ,"recommendAppBean"
        ,"replyMenu"
        ,"replyMsg"
        ,"resId"
        ,"rownumStr"
        ,"selected"
        ,"senderType"
        ,"showAdd"
        ,"showQuoteAnimal"
        ,"state"
        ,"template"
        ,"template2"
        ,"text"
        ,"thumbPath"
        ,"tipDialog"
        ,"tipInfo"
        ,"title"
        ,"topicData"
        ,"voiceClick"
        ,"voicePlaying"
        ,"voiceRead"
    };
  }
}
