/*
 * Carries the setup of a vote: a board count, the naming mode, single or multiple choice, a cap on
 * choices, and a list of VoteDsp entries, each holding an id, a name and an option count. The
 * public voteInfo field and its getter and setter all reach the same list.
 */
package com.cylalix.eschoolbag.mobclass.service.model.command;

import java.util.List;

public class VoteInfo {
    int boardCount;
    int voteModel;// 是记名、匿名
    int voteType;// 是单选、多选
    int limitVoteCount;// 多选的最多选择个数
    public List<VoteDsp> voteInfo;

    /**
     * Leaves every int at 0 and voteInfo null until the setters run.
     */
    public VoteInfo() {
        super();
    }

    /**
     * Stores the given list itself, not a copy, so later changes by the caller show through
     * getVoteInfo.
     */
    public VoteInfo(int boardCount, int voteModel, int voteType,
                    int limitVoteCount,
                    List<VoteDsp> voteInfo) {
        super();
        this.boardCount = boardCount;
        this.voteModel = voteModel;
        this.voteType = voteType;
        this.limitVoteCount = limitVoteCount;
        this.voteInfo = voteInfo;
    }

    public int getBoardCount() {
        return boardCount;
    }

    public void setBoardCount(int boardCount) {
        this.boardCount = boardCount;
    }

    public int getVoteModel() {
        return voteModel;
    }

    public void setVoteModel(int voteModel) {
        this.voteModel = voteModel;
    }

    public int getVoteType() {
        return voteType;
    }

    public void setVoteType(int voteType) {
        this.voteType = voteType;
    }

    public int getLimitVoteCount() {
        return limitVoteCount;
    }

    public void setLimitVoteCount(int limitVoteCount) {
        this.limitVoteCount = limitVoteCount;
    }

    public List<VoteDsp> getVoteInfo() {
        return voteInfo;
    }

    public void setVoteInfo(List<VoteDsp> voteInfo) {
        this.voteInfo = voteInfo;
    }

    /**
     * VoteDsp is an inner, non-static class, so creating one needs an enclosing VoteInfo instance,
     * as in info.new VoteDsp(id, name, count).
     */
    public class VoteDsp {
        String id;
        String name;
        int voteOptionCount;

        public VoteDsp(String id, String name, int voteOptionCount) {
            super();
            this.id = id;
            this.name = name;
            this.voteOptionCount = voteOptionCount;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getVoteOptionCount() {
            return voteOptionCount;
        }

        public void setVoteOptionCount(int voteOptionCount) {
            this.voteOptionCount = voteOptionCount;
        }

    }
}
