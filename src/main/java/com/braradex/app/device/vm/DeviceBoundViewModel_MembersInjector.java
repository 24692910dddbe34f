/*
 * Sets the io coroutine dispatcher on an already built DeviceBoundViewModel by assigning its io
 * field directly. injectMembers pulls a dispatcher from the provider on each call. The static
 * injectIo lets a caller that already holds a dispatcher, such as DeviceBoundViewModel_Factory,
 * set it without this class's provider.
 */
package com.braradex.app.device.vm;

import com.braradex.core.common.dispatcher.Dispatcher;
import com.braradex.core.common.dispatcher.LatteDispatchers;

import dagger.MembersInjector;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class DeviceBoundViewModel_MembersInjector implements MembersInjector<DeviceBoundViewModel> {
  private final Provider<CoroutineDispatcher> ioProvider;

  public DeviceBoundViewModel_MembersInjector(Provider<CoroutineDispatcher> ioProvider) {
    this.ioProvider = ioProvider;
  }

  public static MembersInjector<DeviceBoundViewModel> create(
      Provider<CoroutineDispatcher> ioProvider) {
    return new DeviceBoundViewModel_MembersInjector(ioProvider);
  }

  @Override
  public void injectMembers(DeviceBoundViewModel instance) {
    injectIo(instance, ioProvider.get());
  }

  /**
   * The Dispatcher qualifier with LatteDispatchers.IO names which dispatcher binding is meant for
   * this field.
   */
  @Dispatcher(latteDispatcher = LatteDispatchers.IO)
  public static void injectIo(DeviceBoundViewModel instance, CoroutineDispatcher io) {
    instance.io = io;
  }
}
