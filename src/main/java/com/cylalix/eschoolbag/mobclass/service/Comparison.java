/*
 * Holds a fixed table of command codes taken from CommandProtocol and reports whether a given code
 * is in it. The table is filled once, when the class is initialized, from the values the
 * CommandProtocol fields hold at that moment. Because those fields are plain static ints,
 * reassigning one afterward does not change the table. Lookup is a linear scan over the entries.
 */
package com.cylalix.eschoolbag.mobclass.service;

public class Comparison {

    /**
     * Covers every code from 1 to 153 declared in CommandProtocol, plus CloseWindow (553) and
     * MapToBoard, LeftNavigate and RightNavigate (570 to 572). Picture, resource, timer, other
     * pick and later codes are not listed.
     */
    private static int authorizedcommands[] = {
            CommandProtocol.SendBoardToAllStudents, CommandProtocol.StartWritingCollect,
            CommandProtocol.ZoomInWriting, CommandProtocol.StopWritingCollect,
            CommandProtocol.SwitchWritingQuestionIndex, CommandProtocol.WorksComparation,
            CommandProtocol.OpenWorkWindow, CommandProtocol.HideWorkWindow,

            CommandProtocol.StartInteractiveVote, CommandProtocol.WatchVoteDetail,
            CommandProtocol.WatchVoteDetailByGroup, CommandProtocol.WatchVoteDetailByPersonal,
            CommandProtocol.WatchVoteDetailBySelectItem, CommandProtocol.WatchVoteDetailByShowAnswer,
            CommandProtocol.WatchVoteDetailByHideAnswer, CommandProtocol.OpenSetVoteAnswer,
            CommandProtocol.SwitchVoteSelectItemType2Digital,
            CommandProtocol.SwitchVoteSelectItemType2Alphabet, CommandProtocol.SetVoteAnswer,
            CommandProtocol.SetVoteScore, CommandProtocol.StopInteractiveVote,
            CommandProtocol.StatisticalAnalysis,
            CommandProtocol.StatisticalAnalysisBySelection,
            CommandProtocol.StatisticalAnalysisByGroupCorrectRate,
            CommandProtocol.StudentScoreRanking,
            CommandProtocol.StudentScoreRankingByGroup,
            CommandProtocol.StudentScoreRankingByPersonal,
            CommandProtocol.InteractiveVoteOnceAgain, CommandProtocol.SetTime,
            CommandProtocol.SetTimeIn2Min, CommandProtocol.SetTimeIn3Min, CommandProtocol.SetTimeIn5Min,
            CommandProtocol.SetTimeIn10Min, CommandProtocol.SetTimeInfinite,
            CommandProtocol.HideInteractiveVoteToolBar,
            CommandProtocol.ShowInteractiveVoteToolBar, CommandProtocol.HideMoreWindow,
            CommandProtocol.ShowMoreWindow, CommandProtocol.OpenSendBoardToSelectedStudents,
            CommandProtocol.CloseSendBoardToSelectedStudents,
            CommandProtocol.SendBoardToSelectedStudents, CommandProtocol.StartTeacherScreenShare,
            CommandProtocol.StopTeacherScreenShare, CommandProtocol.StartStudentScreenMonitor,
            CommandProtocol.SwitchSelectedStudentToBigType,
            CommandProtocol.SwitchAllStudentsToSmallType, CommandProtocol.StopStudentScreenMonitor,
            CommandProtocol.StartStudentScreenShare, CommandProtocol.StopStudentScreenShare,
            CommandProtocol.LockStudentScreen, CommandProtocol.RestoreStudentScreen,
            CommandProtocol.RebootStudents, CommandProtocol.ShutdownStudents,
            CommandProtocol.StartUniqueAnswer, CommandProtocol.UniqueAnswerOnceAgain,
            CommandProtocol.StopUniqueAnswer, CommandProtocol.StartUniqueView,
            CommandProtocol.CloseWindow, CommandProtocol.MapToBoard,
            CommandProtocol.LeftNavigate, CommandProtocol.RightNavigate};

    /**
     * No instance is needed, since isInclude is static.
     */
    public Comparison() {
    }

    /**
     * Returns true as soon as command equals an entry, and false after scanning every entry
     * without a match. For example, 8 (HideWorkWindow) gives true and 9 gives false. 551
     * (StartPick) also gives false, because 553 is the only pick-related code in the table.
     */
    public static boolean isInclude(int command) {
        boolean isinclude = false;
        for (int i = 0; i < authorizedcommands.length; i++) {
            if (authorizedcommands[i] == command) {
                isinclude = true;
                break;
            }
        }

        return isinclude;
    }

}
