package com.braradex.core.common.service

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * The cache service routed at ARouterConstants.Service.ABI_CACHE_SERVICE; clear() runs off the main thread.
 */
interface ICacheService : IProvider {
    /**
     * May block until the cache is cleared, so call it off the main thread.
     */
    fun clear()
}
