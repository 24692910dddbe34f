/*
 * Builds MotionDetectionViewModel instances from a caller-supplied MotionDetectionState plus an
 * injected DaoWrapper and io dispatcher. Unlike the device-bound factory, io is passed through the
 * constructor, so the ViewModel is complete once newInstance returns and needs no later injection
 * step.
 */
package com.braradex.app.device.vm;

import com.braradex.core.data.database.DaoWrapper;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class MotionDetectionViewModel_Factory {
  private final Provider<DaoWrapper> daoWrapperProvider;

  private final Provider<CoroutineDispatcher> ioProvider;

  public MotionDetectionViewModel_Factory(Provider<DaoWrapper> daoWrapperProvider,
      Provider<CoroutineDispatcher> ioProvider) {
    this.daoWrapperProvider = daoWrapperProvider;
    this.ioProvider = ioProvider;
  }

  /**
   * Each call resolves both providers anew and returns a separate ViewModel.
   */
  public MotionDetectionViewModel get(MotionDetectionState initialState) {
    return newInstance(initialState, daoWrapperProvider.get(), ioProvider.get());
  }

  public static MotionDetectionViewModel_Factory create(Provider<DaoWrapper> daoWrapperProvider,
      Provider<CoroutineDispatcher> ioProvider) {
    return new MotionDetectionViewModel_Factory(daoWrapperProvider, ioProvider);
  }

  public static MotionDetectionViewModel newInstance(MotionDetectionState initialState,
      DaoWrapper daoWrapper, CoroutineDispatcher io) {
    return new MotionDetectionViewModel(initialState, daoWrapper, io);
  }
}
