/*
 * Builds DeviceBoundViewModel instances that need a caller-supplied DeviceBoundState in addition
 * to injected dependencies. The factory stores one provider per dependency. get resolves each
 * provider once, passes the results along with the state to the constructor, and only then sets
 * the io dispatcher through DeviceBoundViewModel_MembersInjector. Because io is assigned after
 * construction, it is not yet set while the constructor runs. create and newInstance are static
 * helpers that build, respectively, the factory and a ViewModel without io.
 */
package com.braradex.app.device.vm;

import android.content.Context;

import com.braradex.app.device.domain.DeviceInfoListQueryUseCase;
import com.braradex.app.device.domain.DeviceOnlineStatusUseCase;
import com.braradex.app.device.domain.DeviceSimpleInfoUseCase;
import com.braradex.app.device.domain.DeviceThumbnailUseCase;
import com.braradex.app.device.domain.ServiceUrlUseCase;
import com.braradex.app.device.manager.DeviceGlobalManager;
import com.braradex.core.data.database.DaoWrapper;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class DeviceBoundViewModel_Factory {
  /**
   * Providers are stored, not resolved, so values are fetched again on every get call. Whether
   * that yields a new or a shared object depends on each provider.
   */
  private final Provider<DeviceInfoListQueryUseCase> deviceInfoQueryUseCaseProvider;

  private final Provider<DeviceOnlineStatusUseCase> deviceOnlineStatusUseCaseProvider;

  private final Provider<DeviceThumbnailUseCase> deviceThumbnailUseCaseProvider;

  private final Provider<ServiceUrlUseCase> serviceUrlUseCaseProvider;

  private final Provider<DeviceSimpleInfoUseCase> deviceSimpleInfoUseCaseProvider;

  private final Provider<DeviceGlobalManager> deviceFacadeManagerProvider;

  private final Provider<DaoWrapper> daoWrapperProvider;

  private final Provider<Context> contextProvider;

  private final Provider<CoroutineDispatcher> ioProvider;

  public DeviceBoundViewModel_Factory(
      Provider<DeviceInfoListQueryUseCase> deviceInfoQueryUseCaseProvider,
      Provider<DeviceOnlineStatusUseCase> deviceOnlineStatusUseCaseProvider,
      Provider<DeviceThumbnailUseCase> deviceThumbnailUseCaseProvider,
      Provider<ServiceUrlUseCase> serviceUrlUseCaseProvider,
      Provider<DeviceSimpleInfoUseCase> deviceSimpleInfoUseCaseProvider,
      Provider<DeviceGlobalManager> deviceFacadeManagerProvider,
      Provider<DaoWrapper> daoWrapperProvider, Provider<Context> contextProvider,
      Provider<CoroutineDispatcher> ioProvider) {
    this.deviceInfoQueryUseCaseProvider = deviceInfoQueryUseCaseProvider;
    this.deviceOnlineStatusUseCaseProvider = deviceOnlineStatusUseCaseProvider;
    this.deviceThumbnailUseCaseProvider = deviceThumbnailUseCaseProvider;
    this.serviceUrlUseCaseProvider = serviceUrlUseCaseProvider;
    this.deviceSimpleInfoUseCaseProvider = deviceSimpleInfoUseCaseProvider;
    this.deviceFacadeManagerProvider = deviceFacadeManagerProvider;
    this.daoWrapperProvider = daoWrapperProvider;
    this.contextProvider = contextProvider;
    this.ioProvider = ioProvider;
  }

  /**
   * Each call constructs a separate ViewModel. For example, two calls with different states
   * produce two instances, each with its own provider results and its own io assignment.
   */
  public DeviceBoundViewModel get(DeviceBoundState initialState) {
    // The argument order must match the DeviceBoundViewModel constructor, which takes the state
    // first and the Context last.
    DeviceBoundViewModel instance = newInstance(initialState, deviceInfoQueryUseCaseProvider.get(), deviceOnlineStatusUseCaseProvider.get(), deviceThumbnailUseCaseProvider.get(), serviceUrlUseCaseProvider.get(), deviceSimpleInfoUseCaseProvider.get(), deviceFacadeManagerProvider.get(), daoWrapperProvider.get(), contextProvider.get());
    // This must follow construction, because newInstance has no io parameter; without this step
    // the instance's io field stays unassigned.
    DeviceBoundViewModel_MembersInjector.injectIo(instance, ioProvider.get());
    return instance;
  }

  /**
   * Equivalent to calling the constructor with the same providers.
   */
  public static DeviceBoundViewModel_Factory create(
      Provider<DeviceInfoListQueryUseCase> deviceInfoQueryUseCaseProvider,
      Provider<DeviceOnlineStatusUseCase> deviceOnlineStatusUseCaseProvider,
      Provider<DeviceThumbnailUseCase> deviceThumbnailUseCaseProvider,
      Provider<ServiceUrlUseCase> serviceUrlUseCaseProvider,
      Provider<DeviceSimpleInfoUseCase> deviceSimpleInfoUseCaseProvider,
      Provider<DeviceGlobalManager> deviceFacadeManagerProvider,
      Provider<DaoWrapper> daoWrapperProvider, Provider<Context> contextProvider,
      Provider<CoroutineDispatcher> ioProvider) {
    return new DeviceBoundViewModel_Factory(deviceInfoQueryUseCaseProvider, deviceOnlineStatusUseCaseProvider, deviceThumbnailUseCaseProvider, serviceUrlUseCaseProvider, deviceSimpleInfoUseCaseProvider, deviceFacadeManagerProvider, daoWrapperProvider, contextProvider, ioProvider);
  }

  /**
   * Returns a ViewModel whose io field is still unassigned; a caller using this directly must set
   * io itself, as get does.
   */
  public static DeviceBoundViewModel newInstance(DeviceBoundState initialState,
      DeviceInfoListQueryUseCase deviceInfoQueryUseCase,
      DeviceOnlineStatusUseCase deviceOnlineStatusUseCase,
      DeviceThumbnailUseCase deviceThumbnailUseCase, ServiceUrlUseCase serviceUrlUseCase,
      DeviceSimpleInfoUseCase deviceSimpleInfoUseCase, DeviceGlobalManager deviceFacadeManager,
      DaoWrapper daoWrapper, Context context) {
    return new DeviceBoundViewModel(initialState, deviceInfoQueryUseCase, deviceOnlineStatusUseCase, deviceThumbnailUseCase, serviceUrlUseCase, deviceSimpleInfoUseCase, deviceFacadeManager, daoWrapper, context);
  }
}
