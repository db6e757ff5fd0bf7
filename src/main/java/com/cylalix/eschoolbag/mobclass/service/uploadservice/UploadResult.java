package com.cylalix.eschoolbag.mobclass.service.uploadservice;

/**
 * Progress reply of the PC: result 000000 normal, 000001 error, 000002 offline.
 */
public class UploadResult {
    private String result;
    private String resultMsg;
    private Data data;

    public String getResult() {
        return result;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public Data getData() {
        return data;
    }


    public static class Data {
        private boolean IsFinish;
        private int CurrentSize;
        private int TotalSize;

        public int getCurrentSize() {
            return CurrentSize;
        }

        public int getTotalSize() {
            return TotalSize;
        }

        public boolean isIsFinish() {
            return IsFinish;
        }
    }
}
