/*
 * A serializable snapshot of one class vote. It holds top-level counts and timing, plus a tree of
 * Questions, each with Options, each with the ids of the students who chose it. Getters return the
 * stored fields and lists as they are, with no copy and no null check, so a missing list comes
 * back as null.
 */
package com.cylalix.eschoolbag.mobclass.ui.vote.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A vote as the PC reports it: id, title, type, state, elapsed seconds, counts and its questions with the students behind each option.
 */
public class VoteDetailInfo implements Serializable {
    private String classVoteId;
    private String classVoteTitle;
    private int voteType;
    private int voteState;
    /**
     * Elapsed seconds, kept raw; any formatting into a clock string happens outside this class.
     */
    private int startSeconds;
    private int questionNum;
    /**
     * votedNum and unvotedNum are stored as reported, and nothing here checks them against the
     * student ids under the options.
     */
    private int votedNum;
    private int unvotedNum;
    private List<Questions> questions;

    public String getClassVoteId() {
        return classVoteId;
    }

    public String getClassVoteTitle() {
        return classVoteTitle;
    }

    public int getVoteType() {
        return voteType;
    }

    public int getVoteState() {
        return voteState;
    }

    public int getStartSeconds() {
        return startSeconds;
    }

    public int getQuestionNum() {
        return questionNum;
    }

    public int getVotedNum() {
        return votedNum;
    }

    public int getUnvotedNum() {
        return unvotedNum;
    }

    public List<Questions> getQuestions() {
        return questions;
    }


    /**
     * It is serializable too, because serializing a VoteDetailInfo also writes its questions list.
     * A non-serializable element would throw NotSerializableException.
     */
    public static class Questions implements Serializable {
        private String id;
        private String title;
        private java.util.List<Options> options;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public java.util.List<Options> getOptions() {
            return options;
        }
    }

    public static class Options implements Serializable {
        private String id;
        private String title;
        /**
         * The students who picked this option; it may be empty, or null if it was never set.
         */
        private java.util.List<Integer> studentIds;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public java.util.List<Integer> getStudentIds() {
            return studentIds;
        }
    }
}
