/*
 * Singleton that creates MockExamService from the Retrofit for the second native URL in
 * BuildConfigs. The URL is read on every call, so a changed address applies to the next call.
 */
package com.ixnevel.corelib.core.network;

import com.ixnevel.corelib.core.network.service.mockexam.MockExamService;
import com.singsound.mrouter.core.BuildConfigs;

/**
 * The practice server's services at the current native address.
 */
public class Api extends WrapperRetrofitManager {
    private static final Api INSTANCE = new Api();

    public static Api instance() {
        return INSTANCE;
    }

    public MockExamService getMockExamService() {
        return createRetrofit(BuildConfigs.getInstance().getNativeUrl2()).create(MockExamService.class);
    }
}
