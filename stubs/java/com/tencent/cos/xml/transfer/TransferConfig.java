// Stand-in for Tencent COS's TransferConfig: transfer settings (the stand-in copies whole files).
package com.tencent.cos.xml.transfer;

public class TransferConfig {
    private TransferConfig() {
    }

    public static class Builder {
        public TransferConfig build() {
            return new TransferConfig();
        }
    }
}
