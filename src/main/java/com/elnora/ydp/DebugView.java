/*
 * What the debug presenter needs from its page: an ApiService for requests and the upgrade state
 * callback it inherits.
 */
package com.elnora.ydp;

import com.soldevel.common.mvp.IView;
import com.soldevel.network.api.ApiService;
import com.elnora.ydp.util.UpgradeUtil;

/**
 * 调试页：提供接口服务，接收升级检查的结果
 */
public interface DebugView extends IView, UpgradeUtil.OnUpgradeStateListener {

    ApiService getApiService();
}
